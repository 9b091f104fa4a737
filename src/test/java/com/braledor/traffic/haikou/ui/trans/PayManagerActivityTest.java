/*
 * Tests the pay-way manager: opening a pay way through its sign page in a WebViewActivity, and
 * choosing which opened way is current. The test server from TestSupport answers the app's API and
 * also serves the sign page, which browse fetches over plain HTTP to play the user's browser.
 * Binding a pay way moves it from the unopened list to the opened one, and choosing an opened way
 * writes it to AppPrefs and to the server, and shows it on the QR screen.
 */
package com.braledor.traffic.haikou.ui.trans;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.TestSupport;
import com.braledor.traffic.haikou.binding.PayManagerActivityBinding;
import com.braledor.traffic.haikou.data.net.ApiClient;
import com.braledor.traffic.haikou.data.net.JsonBody;
import com.braledor.traffic.haikou.kit.AppPrefs;
import com.braledor.traffic.haikou.ui.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayManagerActivityTest {

    /** Opens the sign page as the user's browser would (GET), or submits its form (POST). */
    private static String browse(String url, String method) throws IOException {
        // A plain HttpURLConnection to the sign page URL, outside the app and its API client.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if ("POST".equals(method)) {
            // For POST, opening and then closing the output stream sends an empty form body, which
            // is enough to submit the form.
            connection.setDoOutput(true);
            connection.getOutputStream().close();
        }
        try (InputStream in = connection.getInputStream()) {
            // Reads the whole response as UTF-8 so the test can search it for the page's text.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The state label of the item at the given child position, which must already be laid out.
     */
    private static TextView itemState(RecyclerView list, int position) {
        return list.getChildAt(position).findViewById(R.id.pay_state);
    }

    @Test
    public void unopenedPayWayIsBoundThroughSignPage() throws Exception {
        TestSupport.loginAs("13800000071");
        ActivityController<PayManagerActivity> controller = Robolectric.buildActivity(PayManagerActivity.class).setup();
        PayManagerActivity activity = controller.get();
        PayManagerViewModel vm = activity.getCurrentViewModel();
        PayManagerActivityBinding b = activity.getBinding();
        // Waits for both the model count and the laid-out rows: the count can arrive before the
        // RecyclerView has drawn its children.
        TestSupport.waitFor(() -> vm.mUnOpenedListSize.get() == 3 && b.unopenedList.getChildCount() == 3);

        // nothing bound yet: the opened section is hidden
        assertEquals(View.GONE, b.openedTitle.getVisibility());
        assertEquals(View.GONE, b.openedList.getVisibility());
        assertEquals(View.VISIBLE, b.unopenedList.getVisibility());
        assertEquals("去开通", itemState(b.unopenedList, 1).getText().toString());

        // Opens the second unopened way. The start of the web page happens asynchronously, hence
        // the wait for a started activity.
        b.unopenedList.getChildAt(1).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra(WebViewActivity.EXTRA_URL);

        // The web screen is built from the very intent the pay manager fired, so it gets the same
        // URL extra.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // the toolbar's title (its 2nd child) and the page under it
        assertEquals("开通支付宝", ((TextView) web.getBinding().toolbar.getChildAt(1)).getText().toString());
        assertEquals(url, shadowOf(web.getBinding().webview).getLastLoadedUrl());
        assertTrue(browse(url, "GET").contains("确认开通"));
        assertTrue(browse(url, "POST").contains("支付宝 开通成功"));
        // The toolbar's first child is the back action, and it finishes the web screen.
        web.getBinding().toolbar.getChildAt(0).performClick();
        assertTrue(web.isFinishing());

        // back on the pay manager the lists load again
        controller.pause().resume();
        TestSupport.waitFor(() -> vm.mOpenedListSize.get() == 1 && b.openedList.getChildCount() == 1);
        assertEquals(2, vm.mUnOpenedListSize.get());
        assertEquals(View.VISIBLE, b.openedTitle.getVisibility());
        assertEquals("支付宝", ((TextView) b.openedList.getChildAt(0)
                .findViewById(R.id.pay_name)).getText().toString());
    }

    @Test
    public void chosenPayWayBecomesCurrentAndShowsOnQrScreen() throws Exception {
        TestSupport.loginAs("13800000072");
        for (String payId : new String[]{"01", "02", "03"}) {
            // Binds pay ids "01", "02" and "03" directly through the API, then posts to each
            // sign-notify URL as the sign page would, so every way is opened before the screen
            // starts.
            browse(ApiClient.getService().bindPay(new JsonBody().put("payId", payId).toRequestBody())
                    .blockingFirst().getData().getSignNotifyUrl(), "POST");
        }
        PayManagerActivity activity = Robolectric.buildActivity(PayManagerActivity.class).setup().get();
        PayManagerActivityBinding b = activity.getBinding();
        TestSupport.waitFor(() -> b.openedList.getChildCount() == 3);

        // everything bound: the unopened section is hidden
        assertEquals(View.GONE, b.unopenedList.getVisibility());
        // unopenedHeader, the 5th view of the layout
        assertEquals(View.GONE, ((ViewGroup) b.getRoot()).getChildAt(4).getVisibility());

        // The third opened way, "03". Its id and name are saved at once, so they are checked
        // without waiting.
        b.openedList.getChildAt(2).performClick();
        assertEquals("03", AppPrefs.getPayId());
        assertEquals("银联", AppPrefs.getPayName());
        // The "current" label and the server's default are updated asynchronously, so both are
        // polled. The server's value is read back with a fresh queryPayDefault call.
        TestSupport.waitFor(() -> "当前使用".contentEquals(itemState(b.openedList, 2).getText()));
        TestSupport.waitFor(() -> "03".equals(((Map) ApiClient.getService()
                .queryPayDefault(new JsonBody().toRequestBody()).blockingFirst().getData()).get("payId")));

        QrActivity qr = Robolectric.buildActivity(QrActivity.class).setup().get();
        // The QR screen shows the pay name from AppPrefs as the second child of its pay-way
        // layout.
        assertEquals("银联", ((TextView) qr.getBinding().payWayLayout.getChildAt(1)).getText().toString());
    }
}
