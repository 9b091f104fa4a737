/*
 * Binds the activity_msg layout, a LinearLayout that holds a toolbar and a message RecyclerView,
 * to a MsgViewModel. The toolbar and the list are exposed as public fields for the activity to set
 * up itself. The view model is kept only as a reference, and no view reads a value from it, so
 * executeBindings just takes and clears the pending dirty bits.
 */
package com.braledor.traffic.haikou.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.ui.trans.MsgViewModel;

import xuqk.github.zlibrary.baseui.defiendview.UniformToolbar;

public class MsgActivityBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.msg_list, 2);
    }

    @NonNull
    public final RecyclerView msgList;
    @NonNull
    public final UniformToolbar toolbar;
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    private MsgViewModel viewModel;

    public MsgActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable local field, id 0, which onFieldChange treats as the view model.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root's tag is cleared; the toolbar and the list were found by id, so their tags
        // are left alone.
        this.rootLayout.setTag(null);
        this.msgList = (RecyclerView) bindings[2];
        this.toolbar = (UniformToolbar) bindings[1];
        setRootTag(root);
        // Sets bit 0x2, a full rebind, so hasPendingBindings stays true until the first
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 1 is the only accepted variable id; any other id returns false.
        if (1 == variableId) {
            setViewModel((MsgViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable MsgViewModel viewModel) {
        // Only stores the reference: no registration, dirty bit or rebind request follows, and
        // executeBindings reads nothing from it.
        this.viewModel = viewModel;
    }

    @Nullable
    public MsgViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((MsgViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(MsgViewModel object, int fieldId) {
        // Bit 0x1 marks a view-model change, and returning true asks the base class for a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the bits under the lock is all that this pass does, which is
            // enough for hasPendingBindings to report false afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static MsgActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MsgActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<MsgActivityBinding>inflate(inflater, R.layout.activity_msg, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static MsgActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MsgActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks the root's tag and binds it through bind.
        return bind(inflater.inflate(R.layout.activity_msg, null, false), bindingComponent);
    }

    @NonNull
    public static MsgActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MsgActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged as the activity_msg layout is accepted; any other view throws a
        // RuntimeException.
        if (!"layout/activity_msg_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MsgActivityBinding(bindingComponent, view);
    }
}
