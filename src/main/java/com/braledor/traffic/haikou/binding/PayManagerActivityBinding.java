/*
 * Shows or hides the two sections of activity_pay_manager, opened and unopened, based on two list
 * sizes held by a PayManagerViewModel. The view model and its two ObservableInt sizes are
 * observed, and each change sets its own bit in mDirtyFlags. executeBindings then re-reads only
 * the sizes whose section is affected by the bits that were set. A section goes GONE as a whole
 * (its four views together) when its size is 0 or there is no view model, and it becomes VISIBLE
 * for any other size.
 */
package com.braledor.traffic.haikou.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.ui.trans.PayManagerViewModel;

public class PayManagerActivityBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final View openedDivider;
    @NonNull
    public final TextView openedTitle;
    @NonNull
    private final View openedHeader;
    @NonNull
    public final RecyclerView openedList;
    @NonNull
    public final RecyclerView unopenedList;
    @NonNull
    private final View unopenedDivider;
    @NonNull
    private final TextView unopenedHeader;
    @NonNull
    private final View unopenedFooter;
    // Dirty bits: 0x1 opened list size, 0x2 unopened list size, 0x4 view model, 0x8 full rebind
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    private PayManagerViewModel viewModel;

    public PayManagerActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three observable local fields: 0 is the opened size, 1 is the unopened size and 2 is the
        // view model, matching the cases in onFieldChange.
        super(bindingComponent, root, 3);
        // Nine slots: 0 is the root, and 1 to 8 are the section views assigned below.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.openedDivider = (android.view.View) bindings[4];
        this.openedDivider.setTag(null);
        this.openedTitle = (TextView) bindings[1];
        this.openedTitle.setTag(null);
        this.openedHeader = (android.view.View) bindings[2];
        this.openedHeader.setTag(null);
        this.openedList = (RecyclerView) bindings[3];
        this.openedList.setTag(null);
        this.unopenedList = (RecyclerView) bindings[7];
        this.unopenedList.setTag(null);
        this.unopenedDivider = (android.view.View) bindings[6];
        this.unopenedDivider.setTag(null);
        this.unopenedHeader = (TextView) bindings[5];
        this.unopenedHeader.setTag(null);
        this.unopenedFooter = (android.view.View) bindings[8];
        this.unopenedFooter.setTag(null);
        setRootTag(root);
        // The full-rebind bit 0x8 is part of both section masks, so the first pass sets the
        // visibility of both sections.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed; 0x8 alone already satisfies 0xf, 0xd and 0xe.
            mDirtyFlags = 0x8L;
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
        // 1 is the only accepted variable id; any other id returns false, so the caller knows the
        // value was not applied.
        if (1 == variableId) {
            setViewModel((PayManagerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable PayManagerViewModel viewModel) {
        // Local id 2 routes the view model's own change notifications to onChangeViewModel.
        updateRegistration(2, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x4 is in both 0xd and 0xe, so a new view model refreshes both sections and
            // re-registers both sizes.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public PayManagerViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeOpenedListSize((ObservableInt) object, fieldId);
            case 1:
                return onChangeUnOpenedListSize((ObservableInt) object, fieldId);
            case 2:
                return onChangeViewModel((PayManagerViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeOpenedListSize(ObservableInt object, int fieldId) {
        // Only fieldId 0, a change of the int itself, marks the opened section dirty; returning
        // true asks for a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUnOpenedListSize(ObservableInt object, int fieldId) {
        // The same rule as above, but it sets bit 0x2, so only the unopened section is redone.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModel(PayManagerViewModel object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Zeroing under the lock means a size change arriving during this pass sets fresh bits
            // for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int openedVisibility = 0;
        int unopenedVisibility = 0;
        PayManagerViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is 0x1 (opened size), 0x4 (view model) and 0x8 (full rebind) together, so a
            // change to the unopened size alone (0x2) skips this block and leaves the opened views
            // untouched.
            if ((dirtyFlags & 0xdL) != 0) {
                ObservableInt viewModelOpenedListSize = null;
                if (viewModel != null) {
                    viewModelOpenedListSize = viewModel.mOpenedListSize;
                }
                // Re-registered on each pass under id 0, so the ObservableInt of whatever view
                // model is current is the one observed.
                updateRegistration(0, viewModelOpenedListSize);
                int openedListSize = 0;
                if (viewModelOpenedListSize != null) {
                    openedListSize = viewModelOpenedListSize.get();
                }
                // Example: a size of 3 gives VISIBLE, while a size of 0, or no view model at all,
                // gives GONE.
                boolean openedListEmpty = openedListSize == 0;
                if ((dirtyFlags & 0xdL) != 0) {
                    if (openedListEmpty) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
                // the opened section is hidden while its list is empty
                openedVisibility = ((openedListEmpty) ? (View.GONE) : (View.VISIBLE));
            }
            // 0xe is 0x2 (unopened size), 0x4 and 0x8 together, mirroring the opened-section mask.
            if ((dirtyFlags & 0xeL) != 0) {
                ObservableInt viewModelUnOpenedListSize = null;
                if (viewModel != null) {
                    viewModelUnOpenedListSize = viewModel.mUnOpenedListSize;
                }
                // Re-registered under id 1, so a later unopened-size change sets bit 0x2 through
                // onChangeUnOpenedListSize.
                updateRegistration(1, viewModelUnOpenedListSize);
                int unOpenedListSize = 0;
                if (viewModelUnOpenedListSize != null) {
                    unOpenedListSize = viewModelUnOpenedListSize.get();
                }
                boolean unOpenedListEmpty = unOpenedListSize == 0;
                if ((dirtyFlags & 0xeL) != 0) {
                    if (unOpenedListEmpty) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }
                // the unopened section is hidden while its list is empty
                unopenedVisibility = ((unOpenedListEmpty) ? (View.GONE) : (View.VISIBLE));
            }
        }

        // Same mask as the block that computes openedVisibility, so the value is written only when
        // it was computed; its default of 0 is never applied on its own.
        if ((dirtyFlags & 0xdL) != 0) {
            this.openedDivider.setVisibility(openedVisibility);
            this.openedTitle.setVisibility(openedVisibility);
            this.openedHeader.setVisibility(openedVisibility);
            this.openedList.setVisibility(openedVisibility);
        }
        // Guarded by 0xe for the same reason, so unopenedVisibility is applied only after it has
        // been computed.
        if ((dirtyFlags & 0xeL) != 0) {
            this.unopenedList.setVisibility(unopenedVisibility);
            this.unopenedDivider.setVisibility(unopenedVisibility);
            this.unopenedHeader.setVisibility(unopenedVisibility);
            this.unopenedFooter.setVisibility(unopenedVisibility);
        }
    }

    @NonNull
    public static PayManagerActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PayManagerActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_pay_manager and builds this binding; attachToRoot
        // decides whether the view is added to root.
        return DataBindingUtil.<PayManagerActivityBinding>inflate(inflater, R.layout.activity_pay_manager, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PayManagerActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PayManagerActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds the result, leaving the root view unattached.
        return bind(inflater.inflate(R.layout.activity_pay_manager, null, false), bindingComponent);
    }

    @NonNull
    public static PayManagerActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PayManagerActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout's root carries this tag; a view from any other layout fails here with a
        // RuntimeException.
        if (!"layout/activity_pay_manager_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PayManagerActivityBinding(bindingComponent, view);
    }
}
