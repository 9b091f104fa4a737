/*
 * Holds the agreement screen's toolbar and web view, found once when the layout is inflated or
 * bound, so callers skip repeated view lookups. Static inflate and bind methods build an instance,
 * and the constructor maps the tree, tags the root with this binding and requests a first rebind.
 * The layout has no bound variables, so the dirty flag only records whether that rebind is still
 * pending.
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
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.braledor.traffic.haikou.R;

import xuqk.github.zlibrary.baseui.defiendview.UniformToolbar;

public class ActivityAgreementBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Begins fully set, then invalidateAll resets it to 1. It drops to 0 once executeBindings has
     * run.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final UniformToolbar toolbar;
    @NonNull
    public final WebView webView;

    static {
        // Gives the toolbar slot 1 and the web view slot 2 in the bindings array; slot 0 is the
        // root LinearLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.web_view, 2);
    }

    public ActivityAgreementBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // Three slots are filled: the root plus the two views located through sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's binding tag has served its purpose once captured, so it is cleared.
        this.rootLayout.setTag(null);
        this.toolbar = (UniformToolbar) bindings[1];
        this.webView = (WebView) bindings[2];
        // Attaches this binding to the root view so it can be retrieved from that view later.
        setRootTag(view);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // Queues a call to executeBindings instead of binding synchronously.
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
            // The flag is copied and reset under the lock; no view values depend on it here.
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
    public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Passes the parent and attach choice through to the inflater, then casts the binding that
        // DataBindingUtil returns for this layout.
        return (ActivityAgreementBinding) DataBindingUtil.inflate(inflater, R.layout.activity_agreement, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflation without a parent goes through bind, so the same tag check applies.
        return bind(inflater.inflate(R.layout.activity_agreement, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityAgreementBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAgreementBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for activity_agreement passes. Any other view throws a
        // RuntimeException quoting the tag it actually has.
        if ("layout/activity_agreement_0".equals(view.getTag())) {
            return new ActivityAgreementBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

}
