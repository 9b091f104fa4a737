/*
 * Drives phone login. getVerifyCode checks the number, starts the resend countdown and asks the
 * server to send a code. login sends the phone and code and, on success, stores the session and
 * closes the page. The observable fields hold the screen state, and the countdown toggles
 * mSendVerifyCode and rewrites the button text. Requests are held in mDisposables and the timer in
 * mCountDownTimer, and onDestroy releases both.
 */
package com.braledor.traffic.haikou.ui.login;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.data.AppConstants;
import com.braledor.traffic.haikou.data.entity.LoginEntity;
import com.braledor.traffic.haikou.data.net.ApiClient;
import com.braledor.traffic.haikou.data.net.BaseObserver;
import com.braledor.traffic.haikou.data.net.JsonBody;
import com.braledor.traffic.haikou.kit.AppPrefs;

import io.reactivex.disposables.CompositeDisposable;
import xuqk.github.zlibrary.basekit.EventBus;
import xuqk.github.zlibrary.basekit.util.StringUtil;
import xuqk.github.zlibrary.basenet.BaseEntity;
import xuqk.github.zlibrary.basenet.RetrofitManager;
import xuqk.github.zlibrary.baseui.BaseViewModel;
import xuqk.github.zlibrary.baseui.PageNavigator;

/**
 * 手机号 + 短信验证码登录
 */
public class LoginViewModel extends BaseViewModel<PageNavigator> {

    /** 验证码重发倒计时，毫秒 */
    private static final long COUNTDOWN_MILLIS = 60 * 1000;

    public final ObservableField<String> mPhone = new ObservableField<>("");
    public final ObservableField<String> mVerifyCode = new ObservableField<>("");
    /**
     * Starts as the get-code label and shows the countdown while mSendVerifyCode is true.
     */
    public final ObservableField<String> mVerifyCodeButtonText = new ObservableField<>();
    /** 倒计时进行中，验证码按钮不可点 */
    public final ObservableBoolean mSendVerifyCode = new ObservableBoolean(false);

    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private CountDownTimer mCountDownTimer;

    public LoginViewModel(Context context) {
        super(context);
        mVerifyCodeButtonText.set(context.getString(R.string.login_get_code));
    }

    /**
     * 获取验证码：校验11位手机号，开始60秒倒计时并请求发送
     */
    public void getVerifyCode(View view) {
        String phone = mPhone.get();
        // matches tests the whole string, so it must be exactly eleven digits. Ten digits, spaces
        // or a "+86" prefix are rejected.
        if (phone == null || !phone.matches("\\d{11}")) {
            toast(mContext.getString(R.string.login_phone_invalid));
            return;
        }
        // The countdown starts before the request so the button is blocked at once. A failure
        // calls stopCountdown to re-enable it, while success leaves the 60 seconds running.
        startCountdown();
        mNavigator.showDialogWithText(mContext.getString(R.string.login_code_sending));
        mDisposables.add(ApiClient.getService()
                .sendVerifyCode(new JsonBody().put("phone", phone).toRequestBody())
                .compose(RetrofitManager.observableSchedulers())
                .subscribeWith(new BaseObserver<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        mNavigator.dismissDialog();
                        toast(mContext.getString(R.string.login_code_sent));
                    }

                    @Override
                    public void onFail(Throwable e) {
                        mNavigator.dismissDialog();
                        stopCountdown();
                        toast(e.getMessage());
                    }
                }));
    }

    /**
     * 登录：成功后保存token、有效期和手机号，通知用户状态变化并关闭页面
     */
    public void login(View view) {
        final String phone = mPhone.get();
        String code = mVerifyCode.get();
        // Only emptiness is checked, through StringUtil.isEmpty. Whether the phone and code match
        // is left to the server.
        if (StringUtil.isEmpty(phone) || StringUtil.isEmpty(code)) {
            toast(mContext.getString(R.string.login_code_empty));
            return;
        }
        mNavigator.showDialogWithText(mContext.getString(R.string.login_logging_in));
        mDisposables.add(ApiClient.getService()
                .login(new JsonBody().put("phone", phone).put("code", code).toRequestBody())
                .compose(RetrofitManager.observableSchedulers())
                .subscribeWith(new BaseObserver<BaseEntity<LoginEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<LoginEntity> entity) {
                        mNavigator.dismissDialog();
                        LoginEntity data = entity.getData();
                        // The expiry string is turned into milliseconds before it is saved with
                        // the token. The saved phone is the value captured when login was tapped,
                        // not any later edit of the field.
                        AppPrefs.saveToken(data.getToken(), AppPrefs.parseDateTimeToMillis(data.getExpireTime()));
                        AppPrefs.setPhone(phone);
                        // MainViewModel.isLogin reads the token saved just above, so anything that
                        // reloads user info after this event sees the user as logged in.
                        EventBus.getDefault().post(AppConstants.EventName.EVENT_USER_STATUS_CHANGE, null);
                        toast(mContext.getString(R.string.login_success));
                        mNavigator.finish();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        mNavigator.dismissDialog();
                        toast(e.getMessage());
                    }
                }));
    }

    public void toAgreement(View view) {
        mNavigator.launchActivity(AgreementActivity.class);
    }

    public void finish(View view) {
        mNavigator.finish();
    }

    private void startCountdown() {
        mSendVerifyCode.set(true);
        // Ticks every 1000 ms over 60,000 ms. The label rounds up: 59,400 ms left gives (59400 +
        // 999) / 1000 = 60, and 400 ms gives 1, so 0 is never shown. onFinish restores the button.
        mCountDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 向上取整，开始时显示60
                mVerifyCodeButtonText.set(mContext.getString(R.string.login_countdown,
                        (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                stopCountdown();
            }
        };
        // Shows 60 at once, the same value the rounded-up first tick gives.
        mVerifyCodeButtonText.set(mContext.getString(R.string.login_countdown, (int) (COUNTDOWN_MILLIS / 1000)));
        mCountDownTimer.start();
    }

    private void stopCountdown() {
        // stopCountdown runs both from a failed request and from the timer's onFinish, so the
        // timer may already be cleared. Setting the field to null keeps a later call from
        // cancelling again.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mSendVerifyCode.set(false);
        mVerifyCodeButtonText.set(mContext.getString(R.string.login_get_code));
    }

    private void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes pending requests so their callbacks do not drive the navigator after the
        // page is gone. The timer is cancelled so its ticks stop updating the fields.
        mDisposables.clear();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
