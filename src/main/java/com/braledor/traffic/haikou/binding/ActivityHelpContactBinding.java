/*
 * Exposes the three clickable rows of the help and contact screen (manual, feedback, contact
 * service) as fields, so screens can attach their own click handling. Instances come from the
 * static inflate and bind methods. The constructor resolves the views by id in one pass, tags the
 * root with this binding and marks it dirty. No variables or observable fields are bound, so
 * executeBindings does nothing but clear that flag.
 */
package com.braledor.traffic.haikou.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braledor.traffic.haikou.R;

public class ActivityHelpContactBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final LinearLayout manualButton;
    @NonNull
    public final LinearLayout feedbackButton;
    @NonNull
    public final LinearLayout contactServiceButton;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Any nonzero value signals a pending rebind. It is all bits at construction, 1 after
     * invalidateAll and 0 after executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        // Assigns slots 1 to 3 to manual, feedback and contact_service in that order, which is the
        // order the constructor reads them back by index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.manual, 1);
        sViewsWithIds.put(R.id.feedback, 2);
        sViewsWithIds.put(R.id.contact_service, 3);
    }

    public ActivityHelpContactBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // Four slots: the root at 0 and the three rows found by id.
        Object[] bindings = mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds);
        this.contactServiceButton = (LinearLayout) bindings[3];
        this.feedbackButton = (LinearLayout) bindings[2];
        this.manualButton = (LinearLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root had a binding tag to clear; the rows were found by id.
        this.rootLayout.setTag(null);
        // Records this binding on the root view so it can be fetched from that view again.
        setRootTag(view);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // Asks for executeBindings to run later rather than now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Takes and clears the flag inside the lock, which is what makes hasPendingBindings
            // return false afterwards.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @NonNull
    public static ActivityHelpContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityHelpContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil with the given parent and attach flag, and casts the
        // binding it returns.
        return (ActivityHelpContactBinding) DataBindingUtil.inflate(inflater, R.layout.activity_help_contact, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityHelpContactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityHelpContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent and then validates the root through bind.
        return bind(inflater.inflate(R.layout.activity_help_contact, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityHelpContactBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityHelpContactBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root from a different layout carries a different tag. It is rejected with a
        // RuntimeException that shows the tag found.
        if ("layout/activity_help_contact_0".equals(view.getTag())) {
            return new ActivityHelpContactBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

}
