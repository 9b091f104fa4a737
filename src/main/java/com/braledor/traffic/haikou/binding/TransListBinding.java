/*
 * Binds the transaction-list layout and exposes its refreshList view. The binding has one
 * observable slot, which holds the view model, and keeps a dirty flag for it, but executeBindings
 * only clears the flags and writes to no view. setViewModel only stores the model. The static
 * inflate and bind methods build the binding from the activity_trans_list layout after checking
 * the root's tag.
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
import com.braledor.traffic.haikou.ui.trans.TransListViewModel;

import xuqk.github.zlibrary.baseui.defiendview.ZSwipeRecyclerView;

public class TransListBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final LinearLayout mRootLayout;
    @NonNull
    public final ZSwipeRecyclerView refreshList;
    private long mDirtyFlags = -1;
    @Nullable
    private TransListViewModel mViewModel;

    static {
        sViewsWithIds.put(R.id.refresh_list, 1);
    }

    public TransListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, numbered 0, matches the single case in onFieldChange. mapBindings
        // fills a two-element array: the root at 0 and refreshList at 1.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag (null);
        // Unlike the root, this view's tag is not cleared, because it was found by ID and not by a
        // binding tag.
        this.refreshList = (ZSwipeRecyclerView) bindings[1];
        setRootTag (root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 (2) is the rebind-everything flag here. Bit 0 (1) is set by onChangeViewModel.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 1:
                setViewModel((TransListViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((TransListViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModel(TransListViewModel ViewModel, int fieldId) {
        // Only a whole-object change (fieldId 0) marks the binding dirty. Other property ids
        // return false.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are cleared under the lock so that hasPendingBindings turns false. The
            // copied value is not used, because no view depends on the model.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static TransListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TransListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (TransListBinding) DataBindingUtil.inflate(inflater, R.layout.activity_trans_list, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static TransListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TransListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_trans_list, null, false), bindingComponent);
    }

    @NonNull
    public static TransListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TransListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the activity_trans_list layout tag. Any other tag, or none, makes
        // bind throw.
        if ("layout/activity_trans_list_0".equals(view.getTag())) {
            return new TransListBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void setViewModel(@Nullable TransListViewModel ViewModel) {
        // This only stores the model. It registers nothing and sets no dirty bit, so changes on
        // the model do not reach onFieldChange.
        this.mViewModel = ViewModel;
    }

    @Nullable
    public TransListViewModel getViewModel() {
        return this.mViewModel;
    }
}
