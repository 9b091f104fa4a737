/*
 * Binds a transaction-detail screen's views to a TransDetailViewModel through the data-binding
 * framework. setViewModel or a change in one of the model's observable fields sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings then takes a snapshot of the bits, clears
 * them, reads only the dirty fields, and writes the matching text, colour, visibility and click
 * listener. Bit 8 (the view model) and bit 10 (rebind everything) are ORed into every field's
 * mask, so swapping the model or calling invalidateAll refreshes every view. The static inflate
 * and bind methods build the binding from the activity_trans_detail layout.
 */
package com.braledor.traffic.haikou.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.ui.trans.TransDetailViewModel;

public class TransDetailBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout mRootLayout;
    @NonNull
    private final TextView tvRealAmount;
    private ContinuePayClickListener mContinuePayListener;
    // bits 0-7 and 9: observed fields, bit 8: view model, bit 10: rebind everything
    private long mDirtyFlags = -1L;
    @NonNull
    private final TextView btnPay;
    @NonNull
    private final View viewPayDivider;
    @NonNull
    private final View viewBottomDivider;
    @NonNull
    private final TextView tvAmount;
    @NonNull
    private final TextView tvDiscountAmount;
    @NonNull
    private final TextView tvLine;
    @NonNull
    private final TextView tvPayName;
    @NonNull
    private final TextView tvReturnCode;
    @NonNull
    private final TextView tvTransId;
    @NonNull
    private final TextView tvTransTime;
    @Nullable
    private TransDetailViewModel mViewModel;

    /**
     * Gives the superclass 10 observable slots, numbered 0-9, which match the localFieldId values
     * in onFieldChange and updateRegistration. It then maps the layout's 12 bound views into an
     * array by index. Each view's layout tag is cleared once it has been looked up.
     */
    public TransDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the number of observable slots this binding can register.
        super(bindingComponent, root, 10);
        // Neither an include table nor an ID table is passed, so all 12 views are found by their
        // tagged index. The indices used below must match the layout's tag order.
        Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag (null);
        this.tvRealAmount = (TextView) bindings[1];
        this.tvRealAmount.setTag (null);
        this.btnPay = (TextView) bindings[10];
        this.btnPay.setTag (null);
        this.viewPayDivider = (View) bindings[11];
        this.viewPayDivider.setTag (null);
        this.tvReturnCode = (TextView) bindings[2];
        this.tvReturnCode.setTag (null);
        this.tvAmount = (TextView) bindings[3];
        this.tvAmount.setTag (null);
        this.tvDiscountAmount = (TextView) bindings[4];
        this.tvDiscountAmount.setTag (null);
        this.tvLine = (TextView) bindings[5];
        this.tvLine.setTag (null);
        this.tvPayName = (TextView) bindings[6];
        this.tvPayName.setTag (null);
        this.tvTransTime = (TextView) bindings[7];
        this.tvTransTime.setTag (null);
        this.tvTransId = (TextView) bindings[8];
        this.tvTransId.setTag (null);
        this.viewBottomDivider = (View) bindings[9];
        this.viewBottomDivider.setTag (null);
        // This sets the root's tag to this binding. invalidateAll then sets the rebind-everything
        // bit, so the first executeBindings pass fills every view.
        setRootTag (root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This replaces the flags rather than ORing into them. Bit 10 (1024) is part of every
            // mask in executeBindings, so this one bit forces every branch to run.
            this.mDirtyFlags = 1024;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including one left from a change that came in during a bind pass,
            // counts as pending.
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
                setViewModel((TransDetailViewModel) variable);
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
                return onChangeViewModelAmount((ObservableField) object, fieldId);
            case 1:
                return onChangeViewModelPayName((ObservableField) object, fieldId);
            case 2:
                return onChangeViewModelPayStatus((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeViewModelTransTime((ObservableField) object, fieldId);
            case 4:
                return onChangeViewModelReturnCode((ObservableField) object, fieldId);
            case 5:
                return onChangeViewModelDiscountAmount((ObservableField) object, fieldId);
            case 6:
                return onChangeViewModelLine((ObservableField) object, fieldId);
            case 7:
                return onChangeViewModelRealAmount((ObservableField) object, fieldId);
            case 8:
                return onChangeViewModel((TransDetailViewModel) object, fieldId);
            case 9:
                return onChangeViewModelTransId((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModelAmount(ObservableField<String> ViewModelAmount, int fieldId) {
        // fieldId 0 means the whole observable changed. Notifications for any other property id
        // are ignored and set no bit.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 0 (1) marks the amount field. Only the 1281 mask in executeBindings tests this
            // bit, so the change refreshes tvAmount alone.
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeViewModelPayName(ObservableField<String> ViewModelPayName, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 1 (2) marks the pay-name field, which feeds tvPayName through mask 1282.
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeViewModelPayStatus(ObservableBoolean ViewModelPayStatus, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 2 (4) marks pay status. Through mask 1284 it drives the visibility of the button
            // and dividers and the colour of the return-code text.
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeViewModelTransTime(ObservableField<String> ViewModelTransTime, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeViewModelReturnCode(ObservableField<String> ViewModelReturnCode, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 4 (16) marks the return-code field, which feeds tvReturnCode's text through mask
            // 1296.
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    private boolean onChangeViewModelDiscountAmount(ObservableField<String> ViewModelDiscountAmount, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    private boolean onChangeViewModelLine(ObservableField<String> ViewModelLine, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    private boolean onChangeViewModelRealAmount(ObservableField<String> ViewModelRealAmount, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    private boolean onChangeViewModel(TransDetailViewModel ViewModel, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 8 (256) marks the view model. Every mask in executeBindings includes 256, so a
            // change here re-reads every field.
            this.mDirtyFlags |= 256;
        }
        return true;
    }

    private boolean onChangeViewModelTransId(ObservableField<String> ViewModelTransId, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 9 (512) marks the transaction-id field. Mask 1792 is 1024 + 512 + 256.
            this.mDirtyFlags |= 512;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // The first phase reads the model into the locals below. The second phase, after the big
        // if block, writes only the views whose masks match. Locals that are skipped keep their
        // defaults but are never written, because the write guards reuse the same masks.
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A field that changes while views are
        // being written then sets a fresh bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String viewModelAmountGet = null;
        String viewModelPayNameGet = null;
        int visibileForPayResult = 0;
        TransDetailViewModel viewModel = this.mViewModel;
        String viewModelTransTimeGet = null;
        int colorTextPay = 0;
        ContinuePayClickListener viewModelContinuePayAndroidViewViewOnClickListener = null;
        String viewModelReturnCodeGet = null;
        String discountAmountText = null;
        String lineText = null;
        String realAmountText = null;
        String viewModelTransIdGet = null;
        // 2047 covers bits 0-10, so this block is skipped only when no observed bit is set.
        if ((2047 & dirtyFlags) != 0) {
            // Each mask is the field's own bit plus 256 (view model) plus 1024 (rebind all). For
            // example, a change in amount sets bit 1, so 1281 = 1024 + 256 + 1 matches. The 1282
            // and later masks do not match, so only tvAmount is rewritten.
            if ((dirtyFlags & 1281) != 0) {
                ObservableField<String> ViewModelAmount;
                if (viewModel != null) {
                    ViewModelAmount = viewModel.mAmount;
                } else {
                    ViewModelAmount = null;
                }
                // The current field is registered in slot 0 so its later changes arrive through
                // onFieldChange. When the view model is null, the field passed is null too.
                updateRegistration(0, ViewModelAmount);
                if (ViewModelAmount != null) {
                    viewModelAmountGet = ViewModelAmount.get();
                }
            }
            if ((dirtyFlags & 1282) != 0) {
                ObservableField<String> ViewModelPayName;
                if (viewModel != null) {
                    ViewModelPayName = viewModel.mPayName;
                } else {
                    ViewModelPayName = null;
                }
                updateRegistration(1, ViewModelPayName);
                if (ViewModelPayName != null) {
                    viewModelPayNameGet = ViewModelPayName.get();
                }
            }
            if ((dirtyFlags & 1284) != 0) {
                ObservableBoolean ViewModelPayStatus;
                boolean viewModelPayStatusGet = false;
                if (viewModel != null) {
                    ViewModelPayStatus = viewModel.mPayStatus;
                } else {
                    ViewModelPayStatus = null;
                }
                // Pay status is read before the visibility and colour are chosen. A null view
                // model leaves it false, which shows the button and dividers.
                updateRegistration(2, ViewModelPayStatus);
                if (ViewModelPayStatus != null) {
                    viewModelPayStatusGet = ViewModelPayStatus.get();
                }
                if ((dirtyFlags & 1284) != 0) {
                    if (viewModelPayStatusGet) {
                        dirtyFlags |= 4096;
                        dirtyFlags |= 16384;
                    } else {
                        dirtyFlags |= 2048;
                        dirtyFlags |= 8192;
                    }
                }
                // With pay status true, the pay button and both dividers are hidden.
                if (viewModelPayStatusGet) {
                    visibileForPayResult = View.GONE;
                } else {
                    visibileForPayResult = View.VISIBLE;
                }
                if (viewModelPayStatusGet) {
                    // The colour is looked up through tvReturnCode's context. The two colour
                    // resources depend only on pay status.
                    colorTextPay = getColorFromResource(this.tvReturnCode, R.color.color_999999);
                } else {
                    colorTextPay = getColorFromResource(this.tvReturnCode, R.color.color_F35F60);
                }
            }
            if ((dirtyFlags & 1288) != 0) {
                ObservableField<String> ViewModelTransTime;
                if (viewModel != null) {
                    ViewModelTransTime = viewModel.mTransTime;
                } else {
                    ViewModelTransTime = null;
                }
                updateRegistration(3, ViewModelTransTime);
                if (ViewModelTransTime != null) {
                    viewModelTransTimeGet = ViewModelTransTime.get();
                }
            }
            // Mask 1280 (view model or rebind all). The listener is built only when a view model
            // exists. Otherwise viewModelContinuePayAndroidViewViewOnClickListener stays null and
            // the button loses any earlier listener.
            if ((dirtyFlags & 1280) != 0 && viewModel != null) {
                if (this.mContinuePayListener == null) {
                    this.mContinuePayListener = new ContinuePayClickListener();
                    // The single listener instance is kept and reused. It is pointed at the
                    // current view model on each pass that matches 1280.
                    this.mContinuePayListener.setViewModel(viewModel);
                    viewModelContinuePayAndroidViewViewOnClickListener = this.mContinuePayListener;
                } else {
                    this.mContinuePayListener.setViewModel(viewModel);
                    viewModelContinuePayAndroidViewViewOnClickListener = this.mContinuePayListener;
                }
            }
            if ((dirtyFlags & 1296) != 0) {
                ObservableField<String> ViewModelReturnCode;
                if (viewModel != null) {
                    ViewModelReturnCode = viewModel.mReturnCode;
                } else {
                    ViewModelReturnCode = null;
                }
                updateRegistration(4, ViewModelReturnCode);
                if (ViewModelReturnCode != null) {
                    viewModelReturnCodeGet = ViewModelReturnCode.get();
                }
            }
            if ((dirtyFlags & 1312) != 0) {
                ObservableField<String> ViewModelDiscountAmount;
                if (viewModel != null) {
                    ViewModelDiscountAmount = viewModel.mDiscountAmount;
                } else {
                    ViewModelDiscountAmount = null;
                }
                updateRegistration(5, ViewModelDiscountAmount);
                if (ViewModelDiscountAmount != null) {
                    discountAmountText = ViewModelDiscountAmount.get();
                }
                // The discount text is always prefixed with "-", also when the field or the view
                // model is null.
                discountAmountText = "-" + discountAmountText;
            }
            if ((dirtyFlags & 1344) != 0) {
                ObservableField<String> ViewModelLine;
                if (viewModel != null) {
                    ViewModelLine = viewModel.mLine;
                } else {
                    ViewModelLine = null;
                }
                updateRegistration(6, ViewModelLine);
                if (ViewModelLine != null) {
                    lineText = ViewModelLine.get();
                }
                // A fixed suffix is appended after the line value, so the view shows the value
                // followed by that suffix.
                lineText = lineText + "公交";
            }
            if ((dirtyFlags & 1408) != 0) {
                ObservableField<String> ViewModelRealAmount;
                if (viewModel != null) {
                    ViewModelRealAmount = viewModel.mRealAmount;
                } else {
                    ViewModelRealAmount = null;
                }
                updateRegistration(7, ViewModelRealAmount);
                if (ViewModelRealAmount != null) {
                    realAmountText = ViewModelRealAmount.get();
                }
                // The real amount is prefixed with "-", the same way as the discount.
                realAmountText = "-" + realAmountText;
            }
            if ((dirtyFlags & 1792) != 0) {
                ObservableField<String> ViewModelTransId;
                if (viewModel != null) {
                    ViewModelTransId = viewModel.mTransId;
                } else {
                    ViewModelTransId = null;
                }
                // Slot 9 is used for the transaction id because slot 8 belongs to the view model
                // itself.
                updateRegistration(9, ViewModelTransId);
                if (ViewModelTransId != null) {
                    viewModelTransIdGet = ViewModelTransId.get();
                }
            }
        }
        // The write phase starts here. Each guard repeats its read-phase mask, so a view is
        // written only when its value was just computed.
        if ((dirtyFlags & 1408) != 0) {
            // tvRealAmount shows the negated real amount, not the amount field.
            TextViewBindingAdapter.setText(this.tvRealAmount, realAmountText);
        }
        if ((dirtyFlags & 1280) != 0) {
            // With a null view model this passes null and clears the button's click listener.
            this.btnPay.setOnClickListener(viewModelContinuePayAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 1284) != 0) {
            // The same value is used for the pay button and both dividers, so they are shown or
            // hidden together.
            this.btnPay.setVisibility(visibileForPayResult);
            this.viewPayDivider.setVisibility(visibileForPayResult);
            this.tvReturnCode.setTextColor(colorTextPay);
            this.viewBottomDivider.setVisibility(visibileForPayResult);
        }
        if ((dirtyFlags & 1296) != 0) {
            TextViewBindingAdapter.setText(this.tvReturnCode, viewModelReturnCodeGet);
        }
        if ((dirtyFlags & 1281) != 0) {
            TextViewBindingAdapter.setText(this.tvAmount, viewModelAmountGet);
        }
        if ((dirtyFlags & 1312) != 0) {
            TextViewBindingAdapter.setText(this.tvDiscountAmount, discountAmountText);
        }
        if ((dirtyFlags & 1344) != 0) {
            TextViewBindingAdapter.setText(this.tvLine, lineText);
        }
        if ((dirtyFlags & 1282) != 0) {
            TextViewBindingAdapter.setText(this.tvPayName, viewModelPayNameGet);
        }
        if ((1288 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.tvTransTime, viewModelTransTimeGet);
        }
        if ((dirtyFlags & 1792) != 0) {
            TextViewBindingAdapter.setText(this.tvTransId, viewModelTransIdGet);
        }
    }

    @NonNull
    public static TransDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TransDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds the binding class generated for it, then
        // casts it to this type.
        return (TransDetailBinding) DataBindingUtil.inflate(inflater, R.layout.activity_trans_detail, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static TransDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TransDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The view is inflated without a parent and then bound through bind, which checks its root
        // tag.
        return bind(inflater.inflate(R.layout.activity_trans_detail, null, false), bindingComponent);
    }

    @NonNull
    public static TransDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TransDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout tag. A view from any other layout, or one with no tag,
        // makes bind throw a RuntimeException.
        if ("layout/activity_trans_detail_0".equals(view.getTag())) {
            return new TransDetailBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void setViewModel(@Nullable TransDetailViewModel ViewModel) {
        // Registering the model in slot 8 re-targets the whole-object listener to the new model,
        // so changes on it set bit 256.
        updateRegistration(8, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 256 alone matches every field mask, so the next pass reads all fields from the
            // new model and registers them again.
            this.mDirtyFlags |= 256;
        }
        // Property id 1 is the same id that setVariable maps to the view model. Listeners on this
        // binding hear it as a change to that variable.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public TransDetailViewModel getViewModel() {
        return this.mViewModel;
    }

    /**
     * A single click handler is shared by all passes. The binding keeps one instance and changes
     * its target model instead of creating a new handler.
     */
    public static class ContinuePayClickListener implements View.OnClickListener {
        private TransDetailViewModel mViewModel;

        public ContinuePayClickListener setViewModel(TransDetailViewModel viewModel) {
            this.mViewModel = viewModel;
            // Returns null when given null, otherwise this listener, so a caller can tell whether
            // a target was set.
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Passes the clicked view on to the view model's continuePay.
            this.mViewModel.continuePay(arg0);
        }
    }
}
