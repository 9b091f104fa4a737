/*
 * Binds the settings screen layout to a SettingViewModel, showing city, cache size, version and an
 * update notice, and wiring the city list, cache and logout views to model methods. The
 * constructor finds the views once. Changes to four observable model fields or to the model itself
 * set bits in mDirtyFlags and ask for a rebind. executeBindings then reads and clears those bits
 * under the object lock and rewrites only the views those bits cover. The check-update layout is
 * located by id but gets no text or listener here.
 */
package com.braledor.traffic.haikou.binding;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.ui.setting.SettingViewModel;

/**
 * 设置页面，包括 切换城市、清理缓存、检测更新、登出
 *
 */
public class ActivitySettingBinding extends ViewDataBinding {
    /**
     * Pending-change bits: 0x1 city, 0x2 has-update, 0x4 version, 0x8 cache size, 0x10 view model,
     * 0x20 full refresh; all access is under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    /* 切换城市布局*/
    @NonNull
    private final LinearLayout cityListLayout;

    /* 当前已选择的城市*/
    @NonNull
    private final TextView cityText;

    /* 检查更新 */
    @NonNull
    public final LinearLayout checkUpdateLayout;

    /* 清除缓存 */
    @NonNull
    private final LinearLayout cacheLayout;
    /**
     * Null until setViewModel runs; with no model every text is null and the three click targets
     * lose their listeners.
     */
    @Nullable
    private SettingViewModel viewModel;

    @NonNull
    private final LinearLayout rootLayout;

    /* 当前缓存大小*/
    @NonNull
    private final TextView cacheSizeText;

    /* 当前版本*/
    @NonNull
    private final TextView versionText;

    /* 是否有更新的提示*/
    @NonNull
    private final TextView updateText;

    /* 登出按钮*/
    @NonNull
    private final TextView logoutButton;
    /**
     * Created on the first pass with a non-null model and reused afterwards, so a model change
     * only retargets them.
     */
    private CityListClickListener cityListListener;
    private CacheClickListener cacheListener;
    private LogoutClickListener logoutListener;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // check_update is located by id and lands in slot 8, after the tagged views 0 to 7, which
        // is why mapBindings is asked for 9 entries.
        sViewsWithIds.put(R.id.check_update, 8);
    }

    public ActivitySettingBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five observable slots: 0 to 3 for the model's fields and 4 for the model itself,
        // matching onFieldChange.
        super(bindingComponent, root, 5);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        // Located by id, so its tag is left as it is.
        this.checkUpdateLayout = (LinearLayout) bindings[8];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.cityListLayout = (LinearLayout) bindings[1];
        this.cityListLayout.setTag(null);
        this.cityText = (TextView) bindings[2];
        this.cityText.setTag(null);
        this.cacheLayout = (LinearLayout) bindings[3];
        this.cacheLayout.setTag(null);
        this.cacheSizeText = (TextView) bindings[4];
        this.cacheSizeText.setTag(null);
        this.versionText = (TextView) bindings[5];
        this.versionText.setTag(null);
        this.updateText = (TextView) bindings[6];
        this.updateText.setTag(null);
        this.logoutButton = (TextView) bindings[7];
        this.logoutButton.setTag(null);
        // Attaches this binding to the root so it can be found again from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 falls inside every mask checked in executeBindings (0x20 & 0x31 = 0x20), so the
            // first pass fills every view.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Non-zero means executeBindings has not yet consumed some change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is accepted; other ids return false without side effects.
        if (1 == variableId) {
            setViewModel((SettingViewModel) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable SettingViewModel viewModel) {
        // Slot 4 watches the model itself; setting a different model moves the registration to it.
        updateRegistration(4, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x10 falls inside every mask, so the coming pass re-reads all four fields and
            // rebuilds the listeners.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
    * 具体信息的 view model

     */
    @Nullable
    public SettingViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case matches the slot number used with updateRegistration; unmatched slots return
        // false and schedule nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCurrentCity((ObservableField) object, fieldId);
            case 1 :
                return onChangeViewModelHasUpdate((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelCurrentVersion((ObservableField) object, fieldId);
            case 3 :
                return onChangeViewModelCacheSize((ObservableField) object, fieldId);
            case 4 :
                return onChangeViewModel((SettingViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCurrentCity(ObservableField<String> ViewModelCurrentCity, int fieldId) {
        // Only fieldId 0, meaning the whole observable changed, marks the bit and requests a
        // rebind by returning true.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasUpdate(ObservableBoolean ViewModelHasUpdate, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentVersion(ObservableField<String> ViewModelCurrentVersion, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCacheSize(ObservableField<String> ViewModelCacheSize, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(SettingViewModel ViewModel, int fieldId) {
        // A whole-model notification shares bit 0x10 with setViewModel and so refreshes every
        // view.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing in one locked step lets changes made during this pass schedule a
        // further pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String updateTextAndroidStringUpdate = null;
        java.lang.String cacheSizeTextGet = null;
        android.view.View.OnClickListener viewModelClearCacheAndroidViewViewOnClickListener = null;
        LogoutClickListener viewModelLogoutLogoutAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelRequestCityListCityClickAndroidViewViewOnClickListener = null;
        java.lang.String cityTextGet = null;
        boolean viewModelHasUpdateJavaLangBoolean = false;
        java.lang.String versionTextGet = null;
        SettingViewModel viewModel = this.viewModel;

        // 0x3f covers bits 0x1 to 0x20; with none set, nothing is rewritten.
        if ((dirtyFlags & 0x3fL) != 0) {
            // Only a new model or a full refresh (0x30) rebuilds the three listeners.
            if (((dirtyFlags & 0x30L) != 0)) {
                if (viewModel != null) {
                    viewModelClearCacheAndroidViewViewOnClickListener = (cacheListener == null) ? (cacheListener = new CacheClickListener()).setViewModel(viewModel) : cacheListener.setViewModel(viewModel);
                    viewModelLogoutLogoutAndroidViewViewOnClickListener = (logoutListener == null) ? (logoutListener = new LogoutClickListener()).setViewModel(viewModel) : logoutListener.setViewModel(viewModel);
                    viewModelRequestCityListCityClickAndroidViewViewOnClickListener = (cityListListener == null) ? (cityListListener = new CityListClickListener()).setViewModel(viewModel) : cityListListener.setViewModel(viewModel);
                }
            }
            android.databinding.ObservableField<String> viewModelCurrentCity = null;
            if ((dirtyFlags & 0x31L) != 0) {
                if (viewModel != null) {
                    viewModelCurrentCity = viewModel.mCurrentCity;
                }
        // Points slot 0 at the current model's city field, or drops it when there is no model.
        updateRegistration(0, viewModelCurrentCity);


                if (viewModelCurrentCity != null) {
                    cityTextGet = viewModelCurrentCity.get();
                }
            }
            android.databinding.ObservableBoolean viewModelHasUpdate = null;
            if ((dirtyFlags & 0x32L) != 0) {
                if (viewModel != null) {
                    viewModelHasUpdate = viewModel.mHasUpdate;
                }
        // Slot 1 follows the has-update flag, so toggling it rewrites updateText on the next pass.
        updateRegistration(1, viewModelHasUpdate);


                if (viewModelHasUpdate != null) {
                    viewModelHasUpdateJavaLangBoolean = viewModelHasUpdate.get();
                }
                if ((dirtyFlags & 0x32L) != 0) {
                    if(viewModelHasUpdateJavaLangBoolean) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // With hasUpdate false, or no model, the string stays null and the update notice
                // is cleared.
                if (viewModelHasUpdateJavaLangBoolean) {
                    updateTextAndroidStringUpdate = updateText.getResources().getString(R.string.update);
                }
            }
            android.databinding.ObservableField<String> viewModelCurrentVersion = null;
            if ((dirtyFlags & 0x34L) != 0) {
                if (viewModel != null) {
                    viewModelCurrentVersion = viewModel.mCurrentVersion;
                }
        // Slot 2 tracks the version field; a null model leaves versionText empty.
        updateRegistration(2, viewModelCurrentVersion);


                if (viewModelCurrentVersion != null) {
                    versionTextGet = viewModelCurrentVersion.get();
                }
            }
            android.databinding.ObservableField<String> viewModelCacheSize = null;
            if ((dirtyFlags & 0x38L) != 0) {
                if (viewModel != null) {
                    viewModelCacheSize = viewModel.mCacheSize;
                }
        // Slot 3 tracks the cache size field read into cacheSizeTextGet below.
        updateRegistration(3, viewModelCacheSize);


                if (viewModelCacheSize != null) {
                    cacheSizeTextGet = viewModelCacheSize.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x30L) != 0) {

            // With no model these listeners are null, which removes clicks left by a previous
            // model.
            this.cityListLayout.setOnClickListener(viewModelRequestCityListCityClickAndroidViewViewOnClickListener);
            this.cacheLayout.setOnClickListener(viewModelClearCacheAndroidViewViewOnClickListener);
            this.logoutButton.setOnClickListener(viewModelLogoutLogoutAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.cityText, cityTextGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.cacheSizeText, cacheSizeTextGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.versionText, versionTextGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // Runs whenever has-update or the model changes, so a switch from true to false clears
            // the text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.updateText, updateTextAndroidStringUpdate);
        }
    }
    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, which may be null.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil so inflating into a parent still yields this binding for
        // activity_setting.
        return (ActivitySettingBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.activity_setting, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, leaving the caller to attach the root view.
        return bind(inflater.inflate(R.layout.activity_setting, null, false), bindingComponent);
    }
    @NonNull
    public static ActivitySettingBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySettingBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the activity_setting layout tag; any other view throws before the
        // constructor reads the view tree.
        if (!"layout/activity_setting_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySettingBinding(bindingComponent, view);
    }

    /**
     * Each listener forwards clicks to one model method; setViewModel returns null for a null
     * model so executeBindings can assign and hand it over in one expression.
     */
    public static class CacheClickListener implements android.view.View.OnClickListener{
        private SettingViewModel viewModel;
        public CacheClickListener setViewModel(SettingViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            viewModel.clearCache(arg0);
        }
    }

    public static class CityListClickListener implements android.view.View.OnClickListener{
        private SettingViewModel viewModel;
        public CityListClickListener setViewModel(SettingViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            viewModel.requestCityList(arg0);
        }
    }

    public static class LogoutClickListener implements android.view.View.OnClickListener{
        private SettingViewModel viewModel;
        public LogoutClickListener setViewModel(SettingViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            viewModel.logout(arg0);
        }
    }
}
