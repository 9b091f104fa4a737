/*
 * Exercises LoginActivity through its view tree. Helpers type into children of the root layout by
 * index, click, and then idle the main looper so posted work runs. The test server records the
 * codes it issues, which the tests read either to log in or to build a code that is sure to be
 * wrong. An EventBus subscriber collects event names to show whether a user-status change was
 * posted. Tests cover the 60-second countdown, phone checks made locally and by the server, login
 * success and failure, and the agreement page.
 */
package com.braledor.traffic.haikou.ui.login;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.TestSupport;
import com.braledor.traffic.haikou.data.AppConstants;
import com.braledor.traffic.haikou.kit.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import busservice.BusServiceStandIn;
import xuqk.github.zlibrary.basekit.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String PHONE = "13900000501";

    private BusServiceStandIn server;
    private LoginActivity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * Collects only event names; it is registered in setUp and unregistered in tearDown so it
     * never receives events from another test.
     */
    private final EventBus.Subscriber subscriber = (name, data) -> events.add(name);

    @Before
    public void setUp() {
        // The server is made available before the activity is built, so any request the screen
        // sends has somewhere to go.
        server = TestSupport.server();
        EventBus.getDefault().register(subscriber);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
    }

    /** Children of the login layout: 2 phone, 3 code, 4 code button, 5 login, 6 agreement. */
    private View view(int index) {
        // Depends on the child order given above; moving a view in the layout shifts these indexes
        // for every helper.
        return ((ViewGroup) activity.getBinding().getRoot()).getChildAt(index);
    }

    private void sendCode(String phone) {
        ((TextView) view(2)).setText(phone);
        view(4).performClick();
        // Runs what the click posted to the main looper, so button state is updated before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void login(String code) {
        ((TextView) view(3)).setText(code);
        view(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void codeSentAndCountdownRuns() {
        Button codeButton = (Button) view(4);
        sendCode(PHONE);
        assertFalse(codeButton.isEnabled());
        // Straight after the click, the label shows 60 and the button is disabled.
        assertEquals(activity.getString(R.string.login_countdown, 60), codeButton.getText().toString());
        TestSupport.waitFor(() -> server.lastCode(PHONE) != null);

        // Advancing the looper clock 20 s moves the label from 60 to 40. A further 41 s takes it
        // past zero, which re-enables the button with its normal label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(activity.getString(R.string.login_countdown, 40), codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertTrue(codeButton.isEnabled());
        assertEquals(activity.getString(R.string.login_get_code), codeButton.getText().toString());
    }

    @Test
    public void badPhoneRefused() {
        // Seven digits are refused locally: a toast is shown, the button stays enabled, and the
        // server records no code.
        sendCode("1390000");
        assertEquals(activity.getString(R.string.login_phone_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(view(4).isEnabled());
        assertNull(server.lastCode("1390000"));

        // 11 digits, refused by the server: the countdown ends and its message shows
        sendCode("29000000501");
        TestSupport.waitFor(() -> "手机号格式有误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view(4).isEnabled());
        // A server refusal also ends the countdown early, restoring the normal label.
        assertEquals(activity.getString(R.string.login_get_code), ((Button) view(4)).getText().toString());
    }

    @Test
    public void loginSavesTokenAndPhoneAndCloses() {
        sendCode(PHONE);
        TestSupport.waitFor(() -> server.lastCode(PHONE) != null);
        // Uses the code the server actually issued, so this login succeeds.
        login(server.lastCode(PHONE));
        // Success finishes the activity asynchronously; the token, phone and status event are
        // checked only after that.
        TestSupport.waitFor(activity::isFinishing);

        assertNotNull(AppPrefs.getToken());
        assertEquals(PHONE, AppPrefs.getPhone());
        assertTrue(events.contains(AppConstants.EventName.EVENT_USER_STATUS_CHANGE));
    }

    @Test
    public void emptyOrWrongCodeRefused() {
        // An empty code is refused before any request, showing the login_code_empty toast.
        login("");
        assertEquals(activity.getString(R.string.login_code_empty), ShadowToast.getTextOfLatestToast());

        sendCode(PHONE);
        TestSupport.waitFor(() -> server.lastCode(PHONE) != null);
        // Whichever of 000000 and 111111 differs from the issued code is sent, so the server must
        // reject it.
        String wrong = server.lastCode(PHONE).equals("000000") ? "111111" : "000000";
        login(wrong);
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // A wrong code leaves the screen open, saves no token and posts no event of any kind.
        assertFalse(activity.isFinishing());
        assertNull(AppPrefs.getToken());
        assertTrue(events.isEmpty());
    }

    @Test
    public void agreementShowsShippedPage() {
        // Child 6 starts AgreementActivity, which is then built from that same intent to check
        // that it loads the bundled agreement.html asset.
        view(6).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), started.getComponent().getClassName());

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, started).setup().get();
        WebView webView = agreement.getBinding().webView;
        assertEquals("file:///android_asset/agreement.html", shadowOf(webView).getLastLoadedUrl());

        // Clicking the first child finishes the login screen.
        view(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
