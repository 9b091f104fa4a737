/*
 * Connects the login layout to a LoginViewModel in both directions. setViewModel and changes in
 * the model's observable fields set bits in mDirtyFlags and request a rebind. executeBindings then
 * snapshots those bits, reads only the model values they cover, re-registers those observables and
 * writes the results into the views. Two text watchers copy edits in the phone and verify-code
 * fields back into the model, and four small listener classes forward clicks to model methods.
 * Registration slots 0 to 4 match the dirty bits 1, 2, 4, 8 and 16.
 */
package com.braledor.traffic.haikou.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.ui.login.LoginViewModel;

public class ActivityLoginBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Left null, so the bindings array is filled only from the binding tags on views in the
     * layout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final Button loginButton;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final ImageView backButton;
    @NonNull
    private final EditText phoneEdit;
    @NonNull
    private final Button verifyCodeButton;
    @NonNull
    private final TextView agreementText;
    @NonNull
    public final EditText verifyCodeEdit;
    /**
     * While this is null, the views get null text, lose their click listeners and the verify-code
     * button stays enabled.
     */
    @Nullable
    private LoginViewModel viewModel;
    /**
     * Created on the first bind that has a model, then reused; each rebind only swaps the model it
     * forwards to.
     */
    private FinishClickListener finishListener;
    private VerifyCodeClickListener verifyCodeListener;
    private LoginClickListener loginListener;
    private AgreementClickListener agreementListener;
    // Writes the edited phone text back into the view model.
    private InverseBindingListener phoneWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textValue = TextViewBindingAdapter.getTextString(phoneEdit);
            LoginViewModel viewModel = ActivityLoginBinding.this.viewModel;
            // If either the model or its mPhone field is null, the edit stays only in the view.
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            boolean viewModelMPhoneJavaLangObjectNull = false;
            ObservableField<String> mPhone = null;
            if (viewModelJavaLangObjectNull) {

                mPhone = viewModel.mPhone;

                viewModelMPhoneJavaLangObjectNull = (mPhone) != (null);
                if (viewModelMPhoneJavaLangObjectNull) {
                    // Setting the field fires onChangePhone, which marks bit 4 and rebinds.
                    // TextViewBindingAdapter.setText skips the write when the text already
                    // matches, so the edit does not loop back.
                    mPhone.set(textValue);
                }
            }
        }

    };
    // Writes the edited verify code back into the view model.
    private InverseBindingListener verifyCodeWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textValue = TextViewBindingAdapter.getTextString(verifyCodeEdit);
            LoginViewModel viewModel = ActivityLoginBinding.this.viewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            boolean viewModelMVerifyCodeJavaLangObjectNull = false;
            ObservableField<String> mVerifyCode = null;
            if (viewModelJavaLangObjectNull) {

                mVerifyCode = viewModel.mVerifyCode;

                viewModelMVerifyCodeJavaLangObjectNull = (mVerifyCode) != (null);
                if (viewModelMVerifyCodeJavaLangObjectNull) {
                    // As with the phone watcher, this fires onChangeVerifyCode, which sets bit 2
                    // and triggers a rebind.
                    mVerifyCode.set(textValue);
                }
            }
        }

    };
    // Dirty bits: 1 verify code button text, 2 verify code, 4 phone,
    // 8 send-verify-code flag, 16 view model, 32 one-time setup.
    private long mDirtyFlags = -1L;

    public ActivityLoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // 5 is the number of observed-field slots this binding fills through updateRegistration.
        super(bindingComponent, view, 5);
        // Seven slots: the root at 0 and the six tagged views at 1 to 6.
        Object[] bindings = mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds);
        this.loginButton = (Button) bindings[5];
        // Each tag is cleared once its view is held in a field.
        this.loginButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.backButton = (ImageView) bindings[1];
        this.backButton.setTag(null);
        this.phoneEdit = (EditText) bindings[2];
        this.phoneEdit.setTag(null);
        this.verifyCodeButton = (Button) bindings[4];
        this.verifyCodeButton.setTag(null);
        this.agreementText = (TextView) bindings[6];
        this.agreementText.setTag(null);
        this.verifyCodeEdit = (EditText) bindings[3];
        this.verifyCodeEdit.setTag(null);
        setRootTag(view);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 32 is set, but every mask in executeBindings includes 32. A full invalidate
            // therefore refreshes every view and also installs the text watchers.
            this.mDirtyFlags = 32L;
        }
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 1 is routed to setViewModel; any other id returns false and changes nothing. A
        // value of another type throws ClassCastException.
        if (1 == variableId) {
            setViewModel((LoginViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable LoginViewModel viewModel) {
        // Moves the observer in slot 4 to the new model, so changes on an earlier model no longer
        // reach this binding.
        updateRegistration(4, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 16L;
        }
        // Notifies listeners of this binding that variable 1 changed, then schedules the rebind
        // that bit 16 asks for.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public LoginViewModel getViewModel() {
        return this.viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 button text, 1 verify code, 2
        // phone, 3 send flag, 4 model. Any other slot returns false.
        switch (localFieldId) {
            case 0:
                return onChangeVerifyCodeButtonText((ObservableField) object, fieldId);
            case 1:
                return onChangeVerifyCode((ObservableField) object, fieldId);
            case 2:
                return onChangePhone((ObservableField) object, fieldId);
            case 3:
                return onChangeSendVerifyCode((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeViewModel((LoginViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeVerifyCodeButtonText(ObservableField<String> VerifyCodeButtonText, int fieldId) {
        // Only fieldId 0 marks the field dirty. Any other property id returns false, which
        // requests no rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        return true;
    }

    private boolean onChangeVerifyCode(ObservableField<String> VerifyCode, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        return true;
    }

    private boolean onChangePhone(ObservableField<String> Phone, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        return true;
    }

    private boolean onChangeSendVerifyCode(ObservableBoolean SendVerifyCode, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        return true;
    }

    private boolean onChangeViewModel(LoginViewModel ViewModel, int fieldId) {
        // Uses bit 16, the same bit as setViewModel, so every view that depends on the model is
        // refreshed.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16L;
        }
        return true;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        String phoneDiffval = null;
        String verifyCodeDiffval = null;
        String verifyCodeButtonTextDiffval = null;
        LoginClickListener viewModelLoginEventAction = null;
        FinishClickListener viewModelFinishEventAction = null;
        VerifyCodeClickListener viewModelLoginVerifyCodeEventAction = null;
        AgreementClickListener viewModelAgreementEventAction = null;
        // Copies and clears the flags under the lock. Changes that arrive while the rest runs set
        // new bits and cause another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        LoginViewModel viewModel = this.viewModel;
        boolean viewModelSendVerifyCodeBoolean = false;
        boolean verifyCodeButtonEnabled = false;
        ObservableField<String> viewModelMVerifyCodeButtonText = null;
        ObservableField<String> viewModelMPhone = null;
        ObservableField<String> viewModelMVerifyCode = null;
        ObservableBoolean viewModelMSendVerifyCode = null;
        // 63 covers all six bits, so when none is set nothing is read from the model.
        if ((dirtyFlags & 63L) != 0) {


            // 49 is 32, 16 and 1. For example, flags of 1 pass this test but fail 48, 50, 52 and
            // 56, so only the button text is reread and written.
            if ((dirtyFlags & 49L) != 0) {

                if (viewModel != null) {
                    viewModelMVerifyCodeButtonText = viewModel.mVerifyCodeButtonText;
                }
                // Registering null when there is no model drops any observer left on an earlier
                // model's field.
                updateRegistration(0, viewModelMVerifyCodeButtonText);


                if (viewModelMVerifyCodeButtonText != null) {
                    verifyCodeButtonTextDiffval = viewModelMVerifyCodeButtonText.get();
                }
            }
            // 48 is 32 and 16, so listeners are refreshed only on setup or a model change, and
            // only when a model exists. Otherwise the locals stay null and the clicks are cleared
            // below.
            if (((dirtyFlags & 48L) != 0) && (viewModel != null)) {


                if (this.finishListener == null) {
                    this.finishListener = new FinishClickListener();
                }
                viewModelFinishEventAction = this.finishListener.setViewModel(viewModel);


                if (this.verifyCodeListener == null) {
                    this.verifyCodeListener = new VerifyCodeClickListener();
                }
                viewModelLoginVerifyCodeEventAction = this.verifyCodeListener.setViewModel(viewModel);


                if (this.loginListener == null) {
                    this.loginListener = new LoginClickListener();
                }
                viewModelLoginEventAction = this.loginListener.setViewModel(viewModel);


                if (this.agreementListener == null) {
                    this.agreementListener = new AgreementClickListener();
                }
                viewModelAgreementEventAction = this.agreementListener.setViewModel(viewModel);
            }
            // 50 is 32, 16 and 2: the verify code is reread on setup, a new model, or its own
            // change.
            if ((dirtyFlags & 50L) != 0) {

                if (viewModel != null) {
                    viewModelMVerifyCode = viewModel.mVerifyCode;
                }
                updateRegistration(1, viewModelMVerifyCode);


                if (viewModelMVerifyCode != null) {
                    verifyCodeDiffval = viewModelMVerifyCode.get();
                }
            }
            // 52 is 32, 16 and 4, covering the phone field in the same way.
            if ((dirtyFlags & 52L) != 0) {

                if (viewModel != null) {
                    viewModelMPhone = viewModel.mPhone;
                }
                updateRegistration(2, viewModelMPhone);


                if (viewModelMPhone != null) {
                    phoneDiffval = viewModelMPhone.get();
                }
            }
            // 56 is 32, 16 and 8.
            if ((dirtyFlags & 56L) != 0) {


                if (viewModel != null) {
                    viewModelMSendVerifyCode = viewModel.mSendVerifyCode;
                }
                updateRegistration(3, viewModelMSendVerifyCode);


                // If the model or its flag is null, the boolean stays false, so the button ends up
                // enabled.
                if (viewModelMSendVerifyCode != null) {
                    viewModelSendVerifyCodeBoolean = viewModelMSendVerifyCode.get();
                }

                // The button is disabled while mSendVerifyCode is set.
                verifyCodeButtonEnabled = !viewModelSendVerifyCodeBoolean;
            }
        }

        if ((dirtyFlags & 48L) != 0) {

            this.loginButton.setOnClickListener(viewModelLoginEventAction);

            this.backButton.setOnClickListener(viewModelFinishEventAction);

            this.verifyCodeButton.setOnClickListener(viewModelLoginVerifyCodeEventAction);

            this.agreementText.setOnClickListener(viewModelAgreementEventAction);
        }
        if ((dirtyFlags & 52L) != 0) {
            TextViewBindingAdapter.setText(this.phoneEdit, phoneDiffval);
        }
        // Bit 32 is set only by invalidateAll, so the watchers are attached on full invalidation,
        // not on every model change.
        if ((dirtyFlags & 32L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.phoneEdit, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, phoneWatcher);
            TextViewBindingAdapter.setTextWatcher(this.verifyCodeEdit, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, verifyCodeWatcher);
        }
        if ((dirtyFlags & 49L) != 0) {
            TextViewBindingAdapter.setText(this.verifyCodeButton, verifyCodeButtonTextDiffval);
        }
        if ((dirtyFlags & 56L) != 0) {

            this.verifyCodeButton.setEnabled(verifyCodeButtonEnabled);
        }
        if ((dirtyFlags & 50L) != 0) {
            TextViewBindingAdapter.setText(this.verifyCodeEdit, verifyCodeDiffval);
        }
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityLoginBinding) DataBindingUtil.inflate(inflater, R.layout.activity_login, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_login, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/activity_login_0".equals(view.getTag())) {
            return new ActivityLoginBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    /**
     * setViewModel returns null for a null model, so its result can go straight to
     * setOnClickListener and clear the click.
     */
    public static class FinishClickListener implements View.OnClickListener {
        private LoginViewModel viewModel;

        public FinishClickListener setViewModel(LoginViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Relies on a model having been set; executeBindings attaches this listener only after
            // setViewModel received a non-null model.
            this.viewModel.finish(view);
        }
    }


    /**
     * Forwards login button clicks to the model's login method, with the same null rule as
     * FinishClickListener.
     */
    public static class LoginClickListener implements View.OnClickListener {
        private LoginViewModel viewModel;

        public LoginClickListener setViewModel(LoginViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.viewModel.login(view);
        }
    }


    /**
     * Sends clicks on the agreement text to toAgreement on the model; it returns null from
     * setViewModel for a null model.
     */
    public static class AgreementClickListener implements View.OnClickListener {
        private LoginViewModel viewModel;

        public AgreementClickListener setViewModel(LoginViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.viewModel.toAgreement(view);
        }
    }


    /**
     * Routes verify-code button clicks to getVerifyCode on the held model.
     */
    public static class VerifyCodeClickListener implements View.OnClickListener {
        private LoginViewModel viewModel;

        public VerifyCodeClickListener setViewModel(LoginViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.viewModel.getVerifyCode(view);
        }
    }


}
