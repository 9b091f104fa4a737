/*
 * Binds the two bottom tabs and the pager of the activity_main layout to a MainViewModel. Setting
 * the view model, or a change in its mVisiblePagerPosition ObservableInt, sets bits in mDirtyFlags
 * and asks for a rebind. executeBindings then takes and clears those bits under the lock and
 * redraws both tabs. The tab whose index equals the pager position gets its selected drawable and
 * colorPrimary text, and the other tab gets its plain drawable and color_8E8E93. Both tabs share
 * one click listener that forwards each click to the view model's onViewClicked.
 */
package com.braledor.traffic.haikou.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.ui.main.MainViewModel;

import xuqk.github.zlibrary.baseui.defiendview.UnScrollableViewPager;

public class MainActivityBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.main_pager, 3);
        sViewsWithIds.put(R.id.divider, 4);
    }

    @NonNull
    public final View divider;
    @NonNull
    public final TextView homeTab;
    @NonNull
    public final TextView mineTab;
    @NonNull
    public final UnScrollableViewPager mainPager;
    /**
     * Kept across rebinds, so a new view model re-inits this same listener object instead of
     * allocating another.
     */
    private OnClickListenerImpl mViewModelOnClickListener;
    // Dirty bits: 0x1 visible pager position, 0x2 view model, 0x4 full rebind
    private long mDirtyFlags = -1;
    @NonNull
    private final ConstraintLayout constraintRoot;
    @Nullable
    private MainViewModel viewModel;

    public MainActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observable local fields: id 0 is the pager position and id 1 is
        // the view model, matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        // Returns five slots: 0 is the root, 1 and 2 are the tabs, and 3 and 4 are the views
        // listed in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.divider = (android.view.View) bindings[4];
        this.mainPager = (UnScrollableViewPager) bindings[3];
        this.constraintRoot = (ConstraintLayout) bindings[0];
        // The tags on views that carry expressions only serve to find them during mapping, so they
        // are cleared once the views are mapped.
        this.constraintRoot.setTag(null);
        this.homeTab = (TextView) bindings[1];
        this.homeTab.setTag(null);
        this.mineTab = (TextView) bindings[2];
        this.mineTab.setTag(null);
        setRootTag(root);
        // Starts with the full-rebind bit, so the first executeBindings paints both tabs even
        // before any view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed, because the full-rebind bit 0x4 alone already satisfies
            // both masks in executeBindings (0x7 and 0x6).
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit still set means executeBindings has not run since the last change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 1 is the only variable id this binding accepts; any other id returns false, so the
        // caller knows the value was not applied.
        if (1 == variableId) {
            setViewModel((MainViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable MainViewModel viewModel) {
        // Registers the view model under local id 1, which onFieldChange routes to
        // onChangeViewModel.
        updateRegistration(1, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x2 makes the next executeBindings re-init the click listener and re-read the
            // pager position from the new view model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public MainViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVisiblePagerPosition((ObservableInt) object, fieldId);
            case 1:
                return onChangeViewModel((MainViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeVisiblePagerPosition(ObservableInt object, int fieldId) {
        // Only fieldId 0, a change of the int value itself, marks the tabs dirty; returning true
        // tells the base class that a rebind is needed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModel(MainViewModel object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing under the lock means a change that arrives during this pass sets
            // fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MainViewModel viewModel = this.viewModel;
        int visiblePagerPosition = 0;
        boolean homeSelected = false;
        boolean mineSelected = false;
        Drawable homeTabDrawable = null;
        int homeTabColor = 0;
        Drawable mineTabDrawable = null;
        int mineTabColor = 0;
        OnClickListenerImpl viewModelOnClickListener = null;

        if ((dirtyFlags & 0x7L) != 0) {
            // The listener depends only on the view model or on a full rebind. A pager-position
            // change alone (0x1) leaves viewModelOnClickListener null, but the 0x6 check at the
            // end then skips setting it, so the tabs keep their current listener.
            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                if (mViewModelOnClickListener == null) {
                    mViewModelOnClickListener = new OnClickListenerImpl();
                }
                viewModelOnClickListener = mViewModelOnClickListener.init(viewModel);
            }
            ObservableInt viewModelVisiblePagerPosition = null;
            if (viewModel != null) {
                viewModelVisiblePagerPosition = viewModel.mVisiblePagerPosition;
            }
            // Re-registered on every pass under local id 0, so that a view model holding a
            // different ObservableInt is the one observed.
            updateRegistration(0, viewModelVisiblePagerPosition);
            // A missing view model or ObservableInt counts as position 0. Example: position 1
            // gives mineSelected true and homeSelected false, while position 2 makes both false,
            // so both tabs show their plain look.
            visiblePagerPosition = ((viewModelVisiblePagerPosition != null) ? viewModelVisiblePagerPosition.get() : 0);
            mineSelected = visiblePagerPosition == 1;
            homeSelected = visiblePagerPosition == 0;
            if ((dirtyFlags & 0x7L) != 0) {
                if (mineSelected) {
                    dirtyFlags |= 0x10L | 0x100L;
                } else {
                    dirtyFlags |= 0x8L | 0x80L;
                }
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if (homeSelected) {
                    dirtyFlags |= 0x40L | 0x400L;
                } else {
                    dirtyFlags |= 0x20L | 0x200L;
                }
            }

            // With position 0, the home tab gets shouye_xuanzhong and colorPrimary, and the mine
            // tab gets gerenzhongxin and color_8E8E93; position 1 swaps which tab gets the
            // selected pair.
            mineTabDrawable = getDrawableFromResource(mineTab, mineSelected ? R.drawable.gerenzhongxin_xuan : R.drawable.gerenzhongxin);
            mineTabColor = ((mineSelected) ? (getColorFromResource(mineTab, R.color.colorPrimary)) : (getColorFromResource(mineTab, R.color.color_8E8E93)));
            homeTabDrawable = getDrawableFromResource(homeTab, homeSelected ? R.drawable.shouye_xuanzhong : R.drawable.shouye);
            homeTabColor = ((homeSelected) ? (getColorFromResource(homeTab, R.color.colorPrimary)) : (getColorFromResource(homeTab, R.color.color_8E8E93)));
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // setDrawableTop places the chosen drawable above the tab's text.
            android.databinding.adapters.TextViewBindingAdapter.setDrawableTop(this.homeTab, homeTabDrawable);
            this.homeTab.setTextColor(homeTabColor);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableTop(this.mineTab, mineTabDrawable);
            this.mineTab.setTextColor(mineTabColor);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Both tabs get the same listener; onClick passes the clicked view through, so the
            // receiver can tell which tab fired.
            this.homeTab.setOnClickListener(viewModelOnClickListener);
            this.mineTab.setOnClickListener(viewModelOnClickListener);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private MainViewModel viewModel;

        /**
         * Returns null when given null, so executeBindings then clears the tabs' click listener
         * instead of installing one with no view model behind it.
         */
        public OnClickListenerImpl init(MainViewModel value) {
            this.viewModel = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            // executeBindings only installs this object after an init with a non-null view model,
            // which this call relies on.
            this.viewModel.onViewClicked(view);
        }
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_main and builds this binding; attachToRoot decides
        // whether the inflated view is added to root.
        return DataBindingUtil.<MainActivityBinding>inflate(inflater, R.layout.activity_main, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds the result, so the returned root view is not attached
        // anywhere.
        return bind(inflater.inflate(R.layout.activity_main, null, false), bindingComponent);
    }

    @NonNull
    public static MainActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MainActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root of the inflated activity_main layout carries this tag; a view from any other
        // layout fails here with a RuntimeException.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MainActivityBinding(bindingComponent, view);
    }
}
