/*
 * Drives the ride QR page. It works out from the saved token and user state whether a code may be
 * shown, keeps city and pay method in step with saved prefs, and produces the signed code that
 * QrActivity draws. loadCode signs at once while the current certificate is valid; otherwise it
 * starts applyCert, which makes a new key, waits until that key is stored, requests a certificate
 * and imports it. mRefreshing and mApplying are shared across these async paths, so hints and
 * button text stay consistent and loadCode starts no second application while one is running.
 */
package com.braledor.traffic.haikou.ui.trans;

import android.app.AlertDialog;
import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.view.View;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.data.entity.CertEntity;
import com.braledor.traffic.haikou.data.entity.CityEntity;
import com.braledor.traffic.haikou.data.entity.UserStateEntity;
import com.braledor.traffic.haikou.data.net.ApiClient;
import com.braledor.traffic.haikou.data.net.BaseObserver;
import com.braledor.traffic.haikou.data.net.JsonBody;
import com.braledor.traffic.haikou.kit.AppPrefs;
import com.braledor.traffic.haikou.ui.login.LoginActivity;
import com.garlavex.bean.KeyBean;
import com.garlavex.crypto.CertSignature;
import com.garlavex.crypto.HexUtils;
import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

import xuqk.github.zlibrary.basenet.BaseEntity;
import xuqk.github.zlibrary.basenet.RetrofitManager;
import xuqk.github.zlibrary.baseui.BaseViewModel;
import xuqk.github.zlibrary.baseui.PageNavigator;

/**
 * 乘车码：证书申请、签名码生成，当前城市与支付方式
 */
public class QrViewModel extends BaseViewModel<PageNavigator> {

    /** 签名码的头部（1字节）：乘车码类型 */
    private static final String CODE_HEAD = "01";

    /**
     * Filled by the static city helpers, which the settings page also uses with its own field.
     */
    public final ObservableField<String> mCurrentCity = new ObservableField<>();
    /**
     * Mirrors the saved pay name; only showPayWay sets it.
     */
    public final ObservableField<String> mCurrentPayWay = new ObservableField<>();
    /** 可以出示乘车码：已登录且用户状态可用 */
    public final ObservableBoolean mState = new ObservableBoolean();
    /**
     * True while a user-state query or a certificate application is running; while it is set,
     * onResume leaves the texts and the code alone.
     */
    public final ObservableBoolean mRefreshing = new ObservableBoolean();
    public final ObservableField<String> mQrHint = new ObservableField<>();
    public final ObservableField<String> mRefreshButtonText = new ObservableField<>();
    /** 当前的签名码，null 时不显示二维码 */
    public final ObservableField<String> mQrCode = new ObservableField<>();

    /** 正在申请证书 */
    private boolean mApplying;

    public QrViewModel(Context context) {
        super(context);
    }

    /**
     * 回到页面时：状态、城市、支付方式跟随本地保存的值，可出示时生成乘车码
     */
    public void onResume() {
        // Logged in means a token is saved; the state is usable only when the saved user state is
        // exactly "1".
        boolean loggedIn = AppPrefs.getToken() != null;
        mState.set(loggedIn && "1".equals(AppPrefs.getUserState()));
        showCity(mCurrentCity);
        showPayWay(loggedIn);
        // The running request sets texts and code when it ends, so resume does not override them.
        if (mRefreshing.get()) {
            return;
        }
        showIdleTexts();
        if (mState.get()) {
            loadCode();
        } else {
            // Not allowed to show: the code is cleared, so the activity hides the image.
            mQrCode.set(null);
        }
    }

    /**
     * 刷新按钮：未登录时去登录，不可用时查询用户状态，否则生成新的乘车码
     */
    public void refreshButton(View view) {
        if (AppPrefs.getToken() == null) {
            mNavigator.launchActivity(LoginActivity.class);
        } else if (!mState.get()) {
            requestUserState();
        } else {
            loadCode();
        }
    }

    /**
     * 查询用户状态，可用时生成乘车码
     */
    public void requestUserState() {
        if (AppPrefs.getToken() == null) {
            mNavigator.launchActivity(LoginActivity.class);
            return;
        }
        // The busy texts appear now; the doFinally below ends them unless a certificate
        // application has taken over.
        setRefreshing(true);
        ApiClient.getService().getUserState()
                .compose(RetrofitManager.observableSchedulers())
                .doFinally(() -> {
                    // 已转去申请证书时由申请结束刷新
                    if (!mApplying) {
                        finishRefreshing();
                    }
                })
                .subscribe(new BaseObserver<BaseEntity<UserStateEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<UserStateEntity> entity) {
                        // The returned state is saved first, so later resumes use it without
                        // asking again.
                        AppPrefs.setUserState(entity.getData().getUserState());
                        mState.set("1".equals(entity.getData().getUserState()));
                        // Refreshing ends before loadCode, so if loadCode starts applyCert, its
                        // own setRefreshing(true) is not undone here.
                        setRefreshing(false);
                        if (mState.get()) {
                            loadCode();
                        } else {
                            mQrCode.set(null);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        setRefreshing(false);
                        toast(mContext, e.getMessage());
                    }
                });
    }

    /**
     * 选择城市，换城市后码体随之改变，重新生成
     */
    public void changeCity(View view) {
        // The callback runs only after the server has accepted the city and the prefs hold its
        // code, which goes into the signed body.
        chooseCity(mContext, mNavigator, mCurrentCity, () -> {
            if (mState.get()) {
                loadCode();
            }
        });
    }

    /**
     * 切换支付方式
     */
    public void changePayWay(View view) {
        // Without a token, the login page opens instead of pay management.
        mNavigator.launchActivity(AppPrefs.getToken() == null ? LoginActivity.class : PayManagerActivity.class);
    }

    /**
     * 显示当前城市：本地保存的城市，未保存时取服务端的默认城市并保存（乘车码与设置共用）
     */
    public static void showCity(ObservableField<String> current) {
        // A saved non-empty name wins and no request is made; getCityName must return a string,
        // since isEmpty is called on it.
        if (!AppPrefs.getCityName().isEmpty()) {
            current.set(AppPrefs.getCityName());
            return;
        }
        ApiClient.getService().queryCityDefault(new JsonBody().toRequestBody())
                .compose(RetrofitManager.observableSchedulers())
                .subscribe(new BaseObserver<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        // The response data is untyped and read as a map through field; a missing
                        // cityName changes nothing.
                        String name = field(entity.getData(), "cityName");
                        // The saved name is checked again because the user may have chosen a city
                        // while the request was running, and that choice must not be overwritten.
                        if (AppPrefs.getCityName().isEmpty() && name != null) {
                            AppPrefs.setCityCode(field(entity.getData(), "cityCode"));
                            AppPrefs.setCityName(name);
                            current.set(name);
                        }
                    }

                    // Failure is silent; the field stays empty until a later call.
                    @Override
                    public void onFail(Throwable e) {
                    }
                });
    }

    /**
     * 选择城市（乘车码与设置共用）：列出开放城市，所选城市设为用户的默认城市后保存并显示，再执行 onChosen
     */
    public static void chooseCity(Context context, PageNavigator navigator, ObservableField<String> current,
                                  Runnable onChosen) {
        // The loading dialog covers the list request and is dismissed on both outcomes.
        navigator.showDialogWithText(context.getString(R.string.setting_loading));
        ApiClient.getService().getCityList()
                .compose(RetrofitManager.observableSchedulers())
                .subscribe(new BaseObserver<BaseEntity<List<CityEntity>>>() {
                    @Override
                    public void onSuccess(BaseEntity<List<CityEntity>> entity) {
                        navigator.dismissDialog();
                        // Names are copied in list order, so the dialog's index which maps
                        // straight back to the same CityEntity.
                        final List<CityEntity> cities = entity.getData();
                        String[] names = new String[cities.size()];
                        for (int i = 0; i < names.length; i++) {
                            names[i] = cities.get(i).getCityName();
                        }
                        // Closing the picker without a choice makes no request and leaves the city
                        // unchanged.
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.qr_choose_city)
                                .setItems(names, (dialog, which) ->
                                        setDefaultCity(context, navigator, cities.get(which), current, onChosen))
                                .show();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        navigator.dismissDialog();
                        toast(context, e.getMessage());
                    }
                });
    }

    /**
     * Sends the chosen cityCode through the same call showCity makes with an empty body. Only
     * after success are code and name saved and shown and onChosen run, so a failed request keeps
     * the old city.
     */
    private static void setDefaultCity(Context context, PageNavigator navigator, CityEntity city,
                                       ObservableField<String> current, Runnable onChosen) {
        navigator.showDialogWithText(context.getString(R.string.setting_loading));
        ApiClient.getService().queryCityDefault(new JsonBody().put("cityCode", city.getCityCode()).toRequestBody())
                .compose(RetrofitManager.observableSchedulers())
                .subscribe(new BaseObserver<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        navigator.dismissDialog();
                        AppPrefs.setCityCode(city.getCityCode());
                        AppPrefs.setCityName(city.getCityName());
                        current.set(city.getCityName());
                        if (onChosen != null) {
                            onChosen.run();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        navigator.dismissDialog();
                        toast(context, e.getMessage());
                    }
                });
    }

    /**
     * Shows the saved pay name at once; it asks the server for the default method only when logged
     * in with no payId saved.
     */
    private void showPayWay(boolean loggedIn) {
        mCurrentPayWay.set(AppPrefs.getPayName());
        if (AppPrefs.getPayId() != null || !loggedIn) {
            return;
        }
        ApiClient.getService().queryPayDefault(new JsonBody().toRequestBody())
                .compose(RetrofitManager.observableSchedulers())
                .subscribe(new BaseObserver<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        String payId = field(entity.getData(), "payId");
                        // Checked again because a method chosen in pay management while waiting
                        // wins over the server default.
                        if (AppPrefs.getPayId() == null && payId != null) {
                            AppPrefs.setPayId(payId);
                            AppPrefs.setPayName(field(entity.getData(), "payName"));
                            mCurrentPayWay.set(AppPrefs.getPayName());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                    }
                });
    }

    /**
     * 证书有效时直接签名；需刷新证书时先重新申请，证书未真正过期前仍显示用当前证书签的码
     */
    private void loadCode() {
        if (AppPrefs.isCurrentCertValid()) {
            showSignedCode();
            return;
        }
        // 申请中密钥已换，新证书到达前不再签名
        if (mApplying) {
            return;
        }
        if (AppPrefs.isCertRealValid()) {
            showSignedCode();
        }
        // Reached both when the certificate is due for refresh and when it is no longer really
        // valid.
        applyCert();
    }

    /**
     * 生成密钥并申请证书。generateKeyN 在另一线程里保存密钥，这里在后台等到保存的公钥就是它返回的那个，
     * 再申请证书，之后才会签名
     */
    private void applyCert() {
        // mApplying is set before anything async starts, so a loadCode from another trigger in the
        // meantime returns early.
        mApplying = true;
        setRefreshing(true);
        Observable.fromCallable(() -> {
            String keyN = CertSignature.generateKeyN();
            // Polls the stored key up to 500 times at 10 ms, about 5 seconds; if it never matches,
            // the loop just ends and the request still goes ahead with keyN.
            for (int i = 0; i < 500 && !keyN.equals(savedKeyN()); i++) {
                Thread.sleep(10);
            }
            return keyN;
        }).subscribeOn(Schedulers.io())
                .flatMap(keyN -> ApiClient.getService().applyCert(new JsonBody().put("keyN", keyN).toRequestBody()))
                .compose(RetrofitManager.observableSchedulers())
                .doFinally(() -> {
                    // Runs after success, failure or disposal, so mApplying does not stay set
                    // after the request ends.
                    mApplying = false;
                    finishRefreshing();
                })
                .subscribe(new BaseObserver<BaseEntity<CertEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<CertEntity> entity) {
                        CertEntity cert = entity.getData();
                        // The certificate goes to CertSignature as Gson JSON; a false result is
                        // handled like a failed request.
                        if (!CertSignature.importCert(new Gson().toJson(cert))) {
                            // The onFail below does not read its argument, so null is passed.
                            onFail(null);
                            return;
                        }
                        // Both certificate times are stored from the server's curTime value.
                        AppPrefs.saveCertRefreshTime(cert.getCurTime());
                        AppPrefs.setCertRealExpireTime(cert.getCurTime());
                        // Refreshing ends before signing, so showSignedCode is free to set the
                        // show hint.
                        setRefreshing(false);
                        // The state is checked again because it may have changed while the
                        // certificate was being requested.
                        if (mState.get()) {
                            showSignedCode();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // 密钥已换，旧证书不能再签新码
                        AppPrefs.setCertRealExpireTime(0);
                        setRefreshing(false);
                        // Clearing the code makes the activity show the refresh icon; the failure
                        // hint replaces the idle hint that setRefreshing(false) just set.
                        mQrCode.set(null);
                        mQrHint.set(mContext.getString(R.string.qr_hint_failed));
                    }
                });
    }

    /**
     * Returns the keyN of the first stored KeyBean row, or null when none is stored; null never
     * equals a generated key, so the wait loop keeps polling.
     */
    private static String savedKeyN() {
        List<KeyBean> keys = DataSupport.findAll(KeyBean.class);
        return keys == null || keys.isEmpty() ? null : keys.get(0).getKeyN();
    }

    /**
     * Signs a freshly built body under CODE_HEAD, so each call yields a new code that carries the
     * current time.
     */
    private void showSignedCode() {
        String code;
        // A runtime failure while signing is handled like an empty result: the code is cleared and
        // the failure hint shown.
        try {
            code = CertSignature.buildSignedCode(buildBody(), CODE_HEAD);
        } catch (RuntimeException e) {
            code = "";
        }
        if (code.isEmpty()) {
            mQrCode.set(null);
            mQrHint.set(mContext.getString(R.string.qr_hint_failed));
        } else {
            mQrCode.set(code);
            // While a refresh runs, the loading hint stays; setRefreshing(false) resets the hint
            // afterwards.
            if (!mRefreshing.get()) {
                mQrHint.set(mContext.getString(R.string.qr_hint_show));
            }
        }
    }

    /**
     * 签名码的50字节码体：0-7 生成时间（毫秒，大端），8-23 手机号（ASCII），24-31 城市编码（ASCII），
     * 其余及不足处补0
     */
    private static String buildBody() {
        // Bytes 32-49 are never written; the hex string is 100 characters long, two per byte.
        ByteBuffer body = ByteBuffer.allocate(50);
        // putLong writes big-endian, the ByteBuffer default, and moves the position to 8.
        body.putLong(System.currentTimeMillis());
        putAscii(body, 8, AppPrefs.getPhone(), 16);
        putAscii(body, 24, AppPrefs.getCityCode(), 8);
        return HexUtils.bytesToHex(body.array());
    }

    /**
     * A null value leaves its slot zero. Longer values are cut to max bytes, so a 20-character
     * phone keeps its first 16. Non-ASCII characters become '?' under US_ASCII.
     */
    private static void putAscii(ByteBuffer buffer, int offset, String value, int max) {
        if (value != null) {
            byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);
            // The position is set explicitly because each field has a fixed offset, whatever the
            // previous field wrote.
            buffer.position(offset);
            buffer.put(bytes, 0, Math.min(bytes.length, max));
        }
    }

    /**
     * On, it shows the busy button text and the loading hint; off, it restores the idle texts for
     * the current login and state.
     */
    private void setRefreshing(boolean refreshing) {
        mRefreshing.set(refreshing);
        if (refreshing) {
            mRefreshButtonText.set(mContext.getString(R.string.qr_refreshing));
            mQrHint.set(mContext.getString(R.string.qr_hint_loading));
        } else {
            showIdleTexts();
        }
    }

    /**
     * 请求结束（含未回调 onSuccess/onFail 的 401）时仍在刷新则结束刷新
     */
    private void finishRefreshing() {
        if (mRefreshing.get()) {
            setRefreshing(false);
        }
    }

    /**
     * Hint choice: not logged in gives the login hint, logged in and usable the show hint, logged
     * in but unusable the state hint.
     */
    private void showIdleTexts() {
        boolean loggedIn = AppPrefs.getToken() != null;
        mRefreshButtonText.set(mContext.getString(loggedIn ? R.string.qr_refresh : R.string.qr_to_login));
        mQrHint.set(mContext.getString(!loggedIn ? R.string.qr_hint_login
                : mState.get() ? R.string.qr_hint_show : R.string.qr_hint_state));
    }

    private static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 未指定类型的 data（JSON 对象）中的字符串字段
     */
    private static String field(Object data, String key) {
        Object value = data instanceof Map ? ((Map) data).get(key) : null;
        return value == null ? null : value.toString();
    }
}
