/*
 * Binds the QR screen layout to a QrViewModel, pushing six observable fields of the model into
 * text, visibility, color and click handling. The constructor finds the views once. Each observed
 * change sets one bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears
 * those bits under the object lock and updates only the views whose bits are set. City, pay way
 * and refresh-row clicks go through small listener objects that hold the model. Refresh-icon
 * clicks come back into this binding and read the model at click time. With no model, texts are
 * null and the not-ready layout shows.
 */
package com.braledor.traffic.haikou.binding;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.ui.trans.QrViewModel;

import xuqk.github.zlibrary.baseui.defiendview.UniformToolbar;

/**
 * 二维码界面, 展示二维码，切换支付方式<br/>
 * 显示登录/未登录状态
 *
 */
public class ActivityQrBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * Pending-change bits: 0x1 city, 0x2 pay way, 0x4 state, 0x8 refreshing, 0x10 QR hint, 0x20
     * refresh button text, 0x40 view model, 0x80 full refresh; -1L marks everything dirty until
     * the constructor's invalidateAll replaces it, and every access is guarded by
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;

    /* 所在城市区域 */
    @NonNull
    public final LinearLayout cityLayout;

    /* 支付方式区域 */
    @NonNull
    public final LinearLayout payWayLayout;

    /* 刷新 icon 区域*/
    @NonNull
    public final LinearLayout refreshLayout;

    /* 刷新 icon*/
    @NonNull
    public final ImageView refreshIcon;
    /**
     * Null until setViewModel runs; read once per executeBindings pass and again on each refresh
     * icon click.
     */
    @Nullable
    private QrViewModel viewModel;

    @NonNull
    private final LinearLayout rootLayout;

    /* 刷新按钮的文字*/
    @NonNull
    private final TextView refreshButtonText;

    /* 已选支付方式的变量 */
    @NonNull
    private final TextView payWayText;

    /* 乘车码不可用提示*/
    @NonNull
    private final TextView notReadyText;

    /* 可用时的当前城市标签*/
    @NonNull
    private final TextView readyText;

    /* 已选城市*/
    @NonNull
    private final TextView cityText;

    /**
     * Shown only while the model's state is true, like readyText, cityText and stateIcon.
     */
    @NonNull
    private final TextView tipView;

    /* 二维码上的提示*/
    @NonNull
    public final TextView qrHintText;

    /**
     * Located by id rather than by binding tag, and no expression writes to it.
     */
    @NonNull
    public final ConstraintLayout qrBlock;
    @NonNull
    public final ImageView stateIcon;
    /**
     * Located by id, like qrBlock, and left untouched by executeBindings.
     */
    @NonNull
    public final UniformToolbar toolbar;
    /**
     * These three listeners are created on the first pass that has a non-null model and reused
     * afterwards, so a new model only retargets the same objects.
     */
    private PayWayClickListener payWayListener;
    private RefreshClickListener refreshListener;
    private CityClickListener cityListener;
    /**
     * Attached to refreshIcon. It holds no view model; each click goes through _internalCallbackOnClick() with source id
     * 1 and reads the model current at that moment.
     */
    @Nullable
    private final android.view.View.OnClickListener requestStateListener;

    /**
     * The layout includes no other binding layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to slots in the bindings array for views that carry an id but no binding tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slots 13 and 14 sit after the tagged views 0 to 12, so mapBindings must be asked for 15
        // entries.
        sViewsWithIds.put(R.id.toolbar, 13);
        sViewsWithIds.put(R.id.qr_block, 14);
    }

    /**
     * The constructor is reached through bind(), which has already checked the root tag.
     */
    public ActivityQrBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven observable slots: 0 to 5 for the model's fields, 6 for the model itself, matching
        // the cases in onFieldChange.
        super(bindingComponent, root, 7);
        // Walks the root view tree and fills each slot from its binding tag or from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.cityLayout = (LinearLayout) bindings[1];
        // Clearing the binding tag on each tagged view leaves only the root tagged, through
        // setRootTag below.
        this.cityLayout.setTag(null);
        this.payWayLayout = (LinearLayout) bindings[11];
        this.payWayLayout.setTag(null);
        this.refreshLayout = (LinearLayout) bindings[8];
        this.refreshLayout.setTag(null);
        this.refreshIcon = (ImageView) bindings[6];
        this.refreshIcon.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.refreshButtonText = (TextView) bindings[10];
        this.refreshButtonText.setTag(null);
        this.payWayText = (TextView) bindings[12];
        this.payWayText.setTag(null);
        this.notReadyText = (TextView) bindings[2];
        this.notReadyText.setTag(null);
        this.readyText = (TextView) bindings[3];
        this.readyText.setTag(null);
        this.cityText = (TextView) bindings[4];
        this.cityText.setTag(null);
        this.tipView = (TextView) bindings[5];
        this.tipView.setTag(null);
        // Id-located views keep their tags, since mapBindings did not find them through one.
        this.qrBlock = (ConstraintLayout) bindings[14];
        this.qrHintText = (TextView) bindings[7];
        this.qrHintText.setTag(null);
        this.stateIcon = (ImageView) bindings[9];
        this.stateIcon.setTag(null);
        this.toolbar = (UniformToolbar) bindings[13];
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        this.requestStateListener = new OnClickListener(this, 1);
        // Without this first invalidation no values would reach the views until some model field
        // changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x80 falls inside every mask checked in executeBindings; for example 0x80 & 0xc1 =
            // 0x80, which is non-zero, so the next pass rewrites every view.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit set, including the constructor's initial state, means executeBindings still
            // has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 1 is the only one this layout declares; any other id returns false and
        // changes nothing.
        if (1 == variableId) {
            setViewModel((QrViewModel) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable QrViewModel viewModel) {
        // Registers the model in slot 6 so a whole-model notification reaches onChangeViewModel; a
        // different model replaces the old registration.
        updateRegistration(6, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        // Tells observers of this binding that variable 1 changed.
        notifyPropertyChanged(1);
        // Bit 0x40 falls inside every mask, so the coming pass re-reads every field and rebuilds
        // the listeners.
        super.requestRebind();
    }

    @Nullable
    public QrViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration; unknown slots return false
        // and schedule nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCurrentCity((ObservableField) object, fieldId);
            case 1 :
                return onChangeViewModelCurrentPayWay((ObservableField) object, fieldId);
            case 2 :
                return onChangeViewModelState((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelRefreshing((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelQrHint((ObservableField) object, fieldId);
            case 5 :
                return onChangeViewModelRefreshButtonText((ObservableField) object, fieldId);
            case 6 :
                return onChangeViewModel((QrViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCurrentCity(ObservableField<String> ViewModelCurrentCity, int fieldId) {
        // Only fieldId 0, a change of the whole observable, sets the bit; returning true is what
        // makes the binding schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentPayWay(ObservableField<String> ViewModelCurrentPayWay, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelState(ObservableBoolean ViewModelState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRefreshing(ObservableBoolean ViewModelRefreshing, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelQrHint(ObservableField<String> ViewModelQrHint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRefreshButtonText(ObservableField<String> ViewModelRefreshButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(QrViewModel ViewModel, int fieldId) {
        // Uses the same 0x40 bit as setViewModel, so a whole-model notification refreshes
        // everything, including the listeners.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the bits and zeroing them in one locked step means a change arriving during this
        // pass sets fresh bits and triggers another pass rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelRefreshButtonTextGet = null;
        java.lang.String viewModelCurrentPayWayGet = null;
        int viewModelStateViewGONEViewVISIBLE = 0;
        int viewModelStateViewVISIBLEViewGONE = 0;
        int viewModelStateColorF35F60Color999999 = 0;
        java.lang.String viewModelCurrentCityGet = null;
        QrViewModel viewModel = this.viewModel;
        java.lang.String viewModelQrHintGet = null;
        boolean viewModelRefreshingViewRefreshButtonViewIsClickableJavaLangBooleanFalse = false;
        android.view.View.OnClickListener viewModelRefreshViewRefreshButtonAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelChangePayWayViewChangePayWayButtonAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelChangeCityViewChangeCityAndroidViewViewOnClickListener = null;

        // 0xff covers bits 0x1 to 0x80; with none set, no view is touched.
        if ((dirtyFlags & 0xffL) != 0) {
            // Listeners depend only on the model, so only a new model or a full refresh (0xc0)
            // rebuilds them.
            if (((dirtyFlags & 0xc0L) != 0)) {
                if (viewModel != null) {
                    viewModelChangePayWayViewChangePayWayButtonAndroidViewViewOnClickListener = (payWayListener == null) ? (payWayListener = new PayWayClickListener()).setViewModel(viewModel) : payWayListener.setViewModel(viewModel);
                    viewModelChangeCityViewChangeCityAndroidViewViewOnClickListener = (cityListener == null) ? (cityListener = new CityClickListener()).setViewModel(viewModel) : cityListener.setViewModel(viewModel);
                }
            }
            android.databinding.ObservableField<String> viewModelCurrentCity = null;
            if ((dirtyFlags & 0xc1L) != 0) {
                if (viewModel != null) {
                    viewModelCurrentCity = viewModel.mCurrentCity;
                }
        // Registers slot 0 on the current field so its changes come back through onFieldChange;
        // with a null field the previous registration is dropped.
        updateRegistration(0, viewModelCurrentCity);


                if (viewModelCurrentCity != null) {
                    viewModelCurrentCityGet = viewModelCurrentCity.get();
                }
            }
            android.databinding.ObservableField<String> viewModelCurrentPayWay = null;
            if ((dirtyFlags & 0xc2L) != 0) {
                if (viewModel != null) {
                    viewModelCurrentPayWay = viewModel.mCurrentPayWay;
                }
        updateRegistration(1, viewModelCurrentPayWay);


                if (viewModelCurrentPayWay != null) {
                    viewModelCurrentPayWayGet = viewModelCurrentPayWay.get();
                }
            }
            android.databinding.ObservableBoolean viewModelRefreshing = null;
            // 0xc8 re-runs on a model change or a refreshing change, and the refresh-row listener
            // is rebuilt in the same block because the two are applied together below.
            if ((dirtyFlags & 0xc8L) != 0) {
                if (viewModel != null) {
                    viewModelRefreshViewRefreshButtonAndroidViewViewOnClickListener = (refreshListener == null) ? (refreshListener = new RefreshClickListener()).setViewModel(viewModel) : refreshListener.setViewModel(viewModel);
                    viewModelRefreshing = viewModel.mRefreshing;
                }
        updateRegistration(3, viewModelRefreshing);


                if (viewModelRefreshing != null) {
                    viewModelRefreshingViewRefreshButtonViewIsClickableJavaLangBooleanFalse = viewModelRefreshing.get();
                }
                // Clickable is the inverse of refreshing: while refreshing is true both refresh
                // views reject clicks, and with no model or field refreshing reads false, so they
                // stay clickable.
                viewModelRefreshingViewRefreshButtonViewIsClickableJavaLangBooleanFalse = ! viewModelRefreshingViewRefreshButtonViewIsClickableJavaLangBooleanFalse;
            }
            android.databinding.ObservableBoolean viewModelState = null;
            if ((dirtyFlags & 0xc4L) != 0) {
                if (viewModel != null) {
                    viewModelState = viewModel.mState;
                }
        // Slot 2 follows whichever state field the current model holds, or none.
        updateRegistration(2, viewModelState);


                boolean viewModelStateGet = false;
                if (viewModelState != null) {
                    viewModelStateGet = viewModelState.get();
                }
                if ((dirtyFlags & 0xc4L) != 0) {
                    if(viewModelStateGet) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                }
                // A true state hides notReadyText and shows readyText, cityText, tipView and
                // stateIcon. False does the reverse, and a missing model or field reads as false.
                viewModelStateViewGONEViewVISIBLE = ((viewModelStateGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                viewModelStateViewVISIBLEViewGONE = ((viewModelStateGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // True picks color_F35F60 and false picks color_999999, both resolved through
                // qrHintText's context.
                viewModelStateColorF35F60Color999999 = ((viewModelStateGet) ? (getColorFromResource(qrHintText, R.color.color_F35F60)) : (getColorFromResource(qrHintText, R.color.color_999999)));
            }
            android.databinding.ObservableField<String> viewModelQrHint = null;
            if ((dirtyFlags & 0xd0L) != 0) {
                if (viewModel != null) {
                    viewModelQrHint = viewModel.mQrHint;
                }
        updateRegistration(4, viewModelQrHint);


                if (viewModelQrHint != null) {
                    viewModelQrHintGet = viewModelQrHint.get();
                }
            }
            android.databinding.ObservableField<String> viewModelRefreshButtonText = null;
            // 0xe0 includes 0x20 for the button text plus the model and full-refresh bits.
            if ((dirtyFlags & 0xe0L) != 0) {
                if (viewModel != null) {
                    viewModelRefreshButtonText = viewModel.mRefreshButtonText;
                }
        updateRegistration(5, viewModelRefreshButtonText);


                if (viewModelRefreshButtonText != null) {
                    viewModelRefreshButtonTextGet = viewModelRefreshButtonText.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xc0L) != 0) {

            // When the model is null, both listeners are null here, which removes any click
            // handler a previous model left on these layouts.
            this.cityLayout.setOnClickListener(viewModelChangeCityViewChangeCityAndroidViewViewOnClickListener);
            this.payWayLayout.setOnClickListener(viewModelChangePayWayViewChangePayWayButtonAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            // Sets the listener and the clickable flag together, so the flag is reapplied whenever
            // the listener changes.
            ViewBindingAdapter.setOnClick(this.refreshLayout, viewModelRefreshViewRefreshButtonAndroidViewViewOnClickListener, viewModelRefreshingViewRefreshButtonViewIsClickableJavaLangBooleanFalse);
            // requestStateListener never changes, but its clickable flag follows refreshing just
            // like the refresh row.
            ViewBindingAdapter.setOnClick(this.refreshIcon, requestStateListener, viewModelRefreshingViewRefreshButtonViewIsClickableJavaLangBooleanFalse);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.refreshButtonText, viewModelRefreshButtonTextGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.payWayText, viewModelCurrentPayWayGet);
        }
        // All four state-driven visibilities and the hint color change together, so notReadyText
        // is never shown alongside readyText.
        if ((dirtyFlags & 0xc4L) != 0) {

            this.notReadyText.setVisibility(viewModelStateViewGONEViewVISIBLE);
            this.readyText.setVisibility(viewModelStateViewVISIBLEViewGONE);
            this.cityText.setVisibility(viewModelStateViewVISIBLEViewGONE);
            this.tipView.setVisibility(viewModelStateViewVISIBLEViewGONE);
            this.qrHintText.setTextColor(viewModelStateColorF35F60Color999999);
            this.stateIcon.setVisibility(viewModelStateViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.cityText, viewModelCurrentCityGet);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.qrHintText, viewModelQrHintGet);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel.requestUserState
        QrViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        // With no model set, an icon click does nothing.
        if (viewModelJavaLangObjectNull) {


            viewModel.requestUserState();
        }
    }
    @NonNull
    public static ActivityQrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component set through DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityQrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil so that inflating with a parent returns this binding type
        // for the activity_qr layout.
        return (ActivityQrBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.activity_qr, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityQrBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityQrBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and then binds, so the caller must attach the root view itself.
        return bind(inflater.inflate(R.layout.activity_qr, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityQrBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityQrBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the layout tag the data binding layout gives it; any other view,
        // including an untagged one, throws here before any field is read.
        if (!"layout/activity_qr_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityQrBinding(bindingComponent, view);
    }

    /**
     * Each click listener forwards to one model method; setViewModel returns this for a non-null
     * model and null otherwise, so executeBindings can create, store and hand over the listener in
     * one expression.
     */
    public static class CityClickListener implements android.view.View.OnClickListener{
        private QrViewModel viewModel;
        public CityClickListener setViewModel(QrViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            viewModel.changeCity(arg0);
        }
    }

    public static class RefreshClickListener implements android.view.View.OnClickListener{
        private QrViewModel viewModel;
        public RefreshClickListener setViewModel(QrViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            viewModel.refreshButton(arg0);
        }
    }

    public static class PayWayClickListener implements android.view.View.OnClickListener{
        private QrViewModel viewModel;
        public PayWayClickListener setViewModel(QrViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            viewModel.changePayWay(arg0);
        }
    }
}
