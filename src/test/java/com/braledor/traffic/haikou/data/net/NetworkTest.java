/*
 * Drives real requests through ApiClient's service against the test server from
 * TestSupport.server(), which setUp makes available before every test. Each request is composed
 * with RetrofitManager's schedulers and subscribed with a Probe. The test then polls with waitFor
 * until the callback field it expects is set, since delivery is asynchronous. Covered cases
 * include the token being sent, 401 handling with and without the login screen in front, the
 * offline message, server failure messages, token extension on completion, logging that follows
 * KitConfig.DEBUG, and importing an issued certificate. AppPrefs and KitConfig.DEBUG are
 * process-wide, so the logging test sets DEBUG back to true and rebuilds the client in a finally
 * block.
 */
package com.braledor.traffic.haikou.data.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.braledor.traffic.haikou.App;
import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.data.entity.CertEntity;
import com.braledor.traffic.haikou.data.entity.LoginEntity;
import com.braledor.traffic.haikou.data.entity.UserStateEntity;
import com.braledor.traffic.haikou.kit.AppPrefs;
import com.braledor.traffic.haikou.ui.login.LoginActivity;
import com.braledor.traffic.haikou.ui.setting.AboutActivity;
import com.garlavex.bean.KeyBean;
import com.garlavex.crypto.CertSignature;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.HttpException;
import xuqk.github.zlibrary.basekit.config.KitConfig;
import xuqk.github.zlibrary.basenet.ApiClientHolder;
import xuqk.github.zlibrary.basenet.BaseEntity;
import xuqk.github.zlibrary.basenet.RetrofitManager;

import static com.braledor.traffic.haikou.TestSupport.loginAs;
import static com.braledor.traffic.haikou.TestSupport.server;
import static com.braledor.traffic.haikou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network jobs of ApiClient, AuthInterceptor and BaseObserver against the bus service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /** A BaseObserver that keeps what reached it. */
    static class Probe<T> extends BaseObserver<T> {
        /**
         * Each field holds the last value given to its callback, so a test waits on the one it
         * expects and asserts that the others stay null.
         */
        T success;
        Throwable fail;
        Throwable error;

        @Override
        public void onSuccess(T t) {
            success = t;
        }

        @Override
        public void onFail(Throwable e) {
            fail = e;
        }

        @Override
        public void onError(Throwable e) {
            // The base onError runs before error is set, so whatever it does (clearing the login,
            // or passing the error on to onFail as the login-screen test shows) has already
            // happened when the waiting test wakes and asserts.
            super.onError(e);
            error = e;
        }
    }

    /**
     * subscribeWith returns the same Probe it subscribed, so the caller gets an object whose
     * fields it can poll while the request is still running.
     */
    private static <T> Probe<T> call(Observable<T> request) {
        return request.compose(RetrofitManager.<T>observableSchedulers()).subscribeWith(new Probe<>());
    }

    @Before
    public void setUp() {
        server();
    }

    @Test
    public void storedTokenIsSent() {
        // loginAs stores a token the server accepts, and getUserState only returns state "1" if
        // that token is attached to the request.
        loginAs("13800000101");
        Probe<BaseEntity<UserStateEntity>> probe = call(ApiClient.getService().getUserState());
        waitFor(() -> probe.success != null);
        assertEquals("1", probe.success.getData().getUserState());
        assertNull(probe.fail);
    }

    @Test
    public void unauthorizedLogsOutAndOpensLogin() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // The token is unexpired locally, so the client still sends it, but the server does not
        // know it and answers 401; the phone is set so the test can see it cleared.
        AppPrefs.saveToken("NOT-A-TOKEN", System.currentTimeMillis() + 60_000);
        AppPrefs.setPhone("13800000102");
        Probe<BaseEntity<UserStateEntity>> probe = call(ApiClient.getService().getUserState());
        waitFor(() -> probe.error != null);

        // With another screen in front, the 401 reaches onError and not onFail, both token and
        // phone are emptied, and the login screen is started from the current activity.
        assertEquals(401, ((HttpException) probe.error).code());
        assertNull(probe.fail);
        assertNull(AppPrefs.getToken());
        assertNull(AppPrefs.getPhone());
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unauthorizedOnLoginScreenStaysThere() {
        // With LoginActivity in front, the same 401 goes to onFail instead, the phone is kept, and
        // no new screen is started.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        AppPrefs.setPhone("13800000103");
        Probe<BaseEntity<UserStateEntity>> probe = call(ApiClient.getService().getUserState());
        waitFor(() -> probe.error != null);

        assertEquals("13800000103", AppPrefs.getPhone());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(401, ((HttpException) probe.fail).code());
    }

    @Test
    public void offlineErrorsReadInvalidNetwork() {
        ConnectivityManager manager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the failure handed to onFail carries the app's
        // invalid_network string.
        shadowOf(manager).setActiveNetworkInfo(null);
        Probe<BaseEntity> probe = call(ApiClient.getService().sendVerifyCode(
                new JsonBody().put("phone", "123").toRequestBody()));
        waitFor(() -> probe.fail != null);
        assertEquals(App.getContext().getString(R.string.invalid_network), probe.fail.getMessage());
    }

    @Test
    public void failedResultReachesOnFailWithServerMessage() {
        String phone = "13800000104";
        // Requests a code only so that the server has one recorded for this phone; the response
        // itself is not observed.
        call(ApiClient.getService().sendVerifyCode(new JsonBody().put("phone", phone).toRequestBody()));
        waitFor(() -> server().lastCode(phone) != null);
        // Picks whichever of the two six-digit codes differs from the issued one: an issued 000000
        // gives 111111, and any other code gives 000000, so the login is always wrong.
        String wrong = server().lastCode(phone).equals("000000") ? "111111" : "000000";
        Probe<BaseEntity<LoginEntity>> probe = call(ApiClient.getService().login(
                new JsonBody().put("phone", phone).put("code", wrong).toRequestBody()));
        waitFor(() -> probe.fail != null);
        // A result the server marks as failed reaches onFail with the server's own message text
        // rather than as an HTTP error.
        assertEquals("验证码错误", probe.fail.getMessage());
        assertNull(probe.success);
    }

    @Test
    public void completionExtendsTokenExpiry() {
        String token = loginAs("13800000105");
        // The token is saved with only a minute left, so an extended expiry is easy to tell apart
        // from the saved one.
        AppPrefs.saveToken(token, System.currentTimeMillis() + 60_000);
        Probe<BaseEntity> probe = call(ApiClient.getService().queryCityDefault(new JsonBody().toRequestBody()));
        // Completing the call must push tokenUpdateTime beyond six days from now (6 × 86,400,000
        // ms), far past the minute saved above, while the token string stays unchanged.
        waitFor(() -> AppPrefs.prefs().getLong("tokenUpdateTime", 0L) > System.currentTimeMillis() + 6 * 86_400_000L);
        assertEquals(token, AppPrefs.getToken());
        assertTrue(probe.success != null);
    }

    @Test
    public void logLevelFollowsDebugSetting() throws Exception {
        try {
            KitConfig.DEBUG = false;
            // The client is built once and cached, so it is dropped after each change of DEBUG;
            // otherwise the second call would reuse the first call's logging setting.
            rebuildClient();
            Probe<BaseEntity> quiet = call(ApiClient.getService().queryCityDefault(new JsonBody().toRequestBody()));
            waitFor(() -> quiet.success != null);
            assertTrue(ShadowLog.getLogsForTag("ZApi").isEmpty());

            KitConfig.DEBUG = true;
            rebuildClient();
            Probe<BaseEntity> loud = call(ApiClient.getService().queryCityDefault(new JsonBody().toRequestBody()));
            waitFor(() -> loud.success != null);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ZApi");
            // With DEBUG on, the log holds both the request path and a body containing a cityCode
            // key, so bodies are logged and not just URLs.
            assertTrue(logs.stream().anyMatch(l -> l.msg.contains("channel/city/def")));
            assertTrue(logs.stream().anyMatch(l -> l.msg.contains("\"cityCode\"")));
        } finally {
            // Runs even when an assertion above fails, so later tests get a client built with
            // logging on.
            KitConfig.DEBUG = true;
            rebuildClient();
        }
    }

    @Test
    public void issuedCertificateImports() {
        loginAs("13800000106");
        String keyN = CertSignature.generateKeyN();
        // The certificate is applied for only after a KeyBean row exists.
        waitFor(() -> !DataSupport.findAll(KeyBean.class).isEmpty());
        Probe<BaseEntity<CertEntity>> probe = call(ApiClient.getService().applyCert(
                new JsonBody().put("keyN", keyN).toRequestBody()));
        waitFor(() -> probe.success != null);
        CertEntity cert = probe.success.getData();

        // The certificate goes through Gson as JSON into importCert. Afterwards the stored valid
        // time equals its curTime, which is in seconds and lies in the future.
        assertTrue(CertSignature.importCert(new Gson().toJson(cert)));
        assertEquals(cert.getCurTime(), CertSignature.loadValidTime());
        assertTrue(cert.getCurTime() > System.currentTimeMillis() / 1000);
    }

    /** Drops the built OkHttp client and service, so the next call builds them from NetSetting again. */
    private static void rebuildClient() throws Exception {
        // Nulls two static fields by reflection, client on ApiClientHolder and sService on
        // ApiClient; clearing only one would leave the cached service holding the old OkHttp
        // client.
        for (Class<?> holder : new Class<?>[]{ApiClientHolder.class, ApiClient.class}) {
            Field field = holder.getDeclaredField(holder == ApiClient.class ? "sService" : "client");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
