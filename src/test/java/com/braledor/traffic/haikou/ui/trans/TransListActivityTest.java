/*
 * Tests the ride list and ride detail screens against rides recorded on the test server: paging,
 * load-more failure and retry, pull-to-refresh, the detail fields and continue-pay. The list is
 * paged 20 at a time, and a footer row after the data shows loading, failure (tap to retry) or the
 * end. Tapping a row starts TransDetailActivity with an intent, and the test builds that activity
 * from the same intent. Every controller created here is torn down after each test.
 */
package com.braledor.traffic.haikou.ui.trans;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.TestSupport;
import com.braledor.traffic.haikou.binding.TransDetailBinding;
import com.braledor.traffic.haikou.kit.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import busservice.BusServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransListActivityTest {

    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Destroyed, so they leave the (JVM-wide) event bus. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /** A new user with rides "1路".."n路" of 2.00 each (the first two take a 1.00 ticket), all unpaid. */
    private static BusServiceStandIn rides(String phone, int n) {
        BusServiceStandIn server = TestSupport.server();
        for (int i = 1; i <= n; i++) {
            server.recordRide(phone, i + "路", 200);
        }
        return server;
    }

    private TransListActivity startList() {
        // The list's controller is kept for tearDown.
        ActivityController<TransListActivity> controller = Robolectric.buildActivity(TransListActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    private TransDetailActivity openDetail(TransListActivity list, int position) {
        // Waits until the row is laid out. Before that the RecyclerView has no holder for it and
        // the click target would be null.
        TestSupport.waitFor(() -> row(list, position) != null);
        row(list, position).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(TransDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the detail screen from the exact intent the list fired, so it gets the same ride
        // id.
        ActivityController<TransDetailActivity> controller = Robolectric.buildActivity(TransDetailActivity.class, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static RecyclerView recycler(TransListActivity a) {
        return a.getBinding().refreshList.getRecyclerView();
    }

    private static TransListAdapter adapter(TransListActivity a) {
        return (TransListAdapter) recycler(a).getAdapter();
    }

    private static int count(TransListActivity a) {
        return adapter(a).getData().size();
    }

    private static View row(TransListActivity a, int position) {
        RecyclerView.ViewHolder holder = recycler(a).findViewHolderForAdapterPosition(position);
        // Null when that position has no laid-out view yet, which lets callers poll with waitFor.
        return holder == null ? null : holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void scrollToEnd(TransListActivity a) {
        // Bringing the last item into view is what triggers loading the next page.
        recycler(a).scrollToPosition(recycler(a).getAdapter().getItemCount() - 1);
    }

    /** The load-more footer: the adapter's last row. */
    private static String footer(TransListActivity a) {
        // The adapter has one item more than its data (the footer), so the last index is the
        // footer row, itself a TextView.
        int last = recycler(a).getAdapter().getItemCount() - 1;
        View v = row(a, last);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static SwipeRefreshLayout swipe(TransListActivity a) {
        return (SwipeRefreshLayout) a.getBinding().refreshList.getChildAt(0);
    }

    /** What a pull-down gesture calls. */
    private static void pull(TransListActivity a) {
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener field
        // is read and called, as a real pull would.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe(a), "mListener");
        listener.onRefresh();
    }

    @Test
    public void pagesOfTwentyThenAShortLastPageAndPullStartsAgain() {
        rides("13800000081", 25);
        TestSupport.loginAs("13800000081");
        TransListActivity list = startList();
        // 25 rides, so the first page is full at 20 and starts with the newest ride, "25路".
        TestSupport.waitFor(() -> count(list) == 20 && row(list, 0) != null);
        assertFalse(swipe(list).isRefreshing());
        View newest = row(list, 0);
        assertEquals("25路", text(newest, R.id.trans_line));
        // 200 is shown as a charge with two decimals: "-2.00".
        assertEquals("-2.00", text(newest, R.id.trans_amount));
        assertEquals("未支付", text(newest, R.id.trans_pay_status));
        assertTrue(text(newest, R.id.trans_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        scrollToEnd(list);
        // Page two holds the remaining 5 rides, appended after the first 20, so the oldest ride
        // "1路" is index 24.
        TestSupport.waitFor(() -> count(list) == 25);
        assertEquals("1路", adapter(list).getData().get(24).getLineName());
        scrollToEnd(list);
        // A further scroll asks for one more page, gets nothing, and the footer says there is no
        // more, with 25 rows still shown.
        TestSupport.waitFor(() -> "没有更多了".equals(footer(list)));
        assertEquals(25, count(list));

        pull(list);
        // A pull loads page one again and replaces the list: the count drops back to 20 instead of
        // growing.
        TestSupport.waitFor(() -> count(list) == 20);
        assertEquals("25路", adapter(list).getData().get(0).getLineName());
    }

    @Test
    public void failedPagesShowFailureAndRetryAsksTheSamePage() {
        rides("13800000082", 25);
        TransListActivity list = startList();
        // not logged in: the first page fails (HTTP 401)
        TestSupport.waitFor(() -> !swipe(list).isRefreshing());
        assertEquals(0, count(list));

        String token = TestSupport.loginAs("13800000082");
        pull(list);
        TestSupport.waitFor(() -> count(list) == 20);

        // Removing the token makes only the next page fail, while the 20 loaded rows stay.
        AppPrefs.prefs().remove("token");
        scrollToEnd(list);
        TestSupport.waitFor(() -> "加载失败，点击重试".equals(footer(list)));
        assertEquals(20, count(list));

        AppPrefs.prefs().putString("token", token);
        // Position 20 is the footer, because the data holds 20 rows. Tapping it retries page two,
        // which brings in the last 5 rides with none skipped or repeated.
        row(list, 20).performClick();
        TestSupport.waitFor(() -> count(list) == 25);
        assertEquals("1路", adapter(list).getData().get(24).getLineName());
    }

    @Test
    public void tapOpensTheDetailOfThatRide() {
        BusServiceStandIn server = TestSupport.server();
        String transId = server.recordRide("13800000083", "8路", 250);
        server.recordRide("13800000083", "9路", 300);
        TestSupport.loginAs("13800000083");
        TransListActivity list = startList();
        TestSupport.waitFor(() -> count(list) == 2);
        // Newest first, so position 1 is the older ride, "8路".
        TransDetailActivity detail = openDetail(list, 1);
        TransDetailBinding b = detail.getBinding();

        assertEquals("8路公交", field(b, "tvLine"));
        // 2.50 less the 1.00 ticket gives a charge of 1.50.
        assertEquals("-1.50", field(b, "tvRealAmount"));
        assertEquals("2.50", field(b, "tvAmount"));
        assertEquals("-1.00", field(b, "tvDiscountAmount"));
        assertEquals(transId, field(b, "tvTransId"));
        assertEquals("0011", field(b, "tvReturnCode"));
        assertEquals(Color.parseColor("#F35F60"), ReflectionHelpers.<TextView>getField(b, "tvReturnCode").getCurrentTextColor());
        // The ride id starts with year and month digits, which appear as "yyyy-MM" at the start of
        // the shown time.
        assertEquals(transId.substring(0, 4) + "-" + transId.substring(4, 6), field(b, "tvTransTime").substring(0, 7));
        assertEquals(View.VISIBLE, pay(detail).getVisibility());
    }

    /** A view the binding keeps private. */
    private static String field(TransDetailBinding b, String name) {
        return ReflectionHelpers.<TextView>getField(b, name).getText().toString();
    }

    private static View pay(TransDetailActivity detail) {
        return ReflectionHelpers.getField(detail.getBinding(), "btnPay");
    }

    @Test
    public void continuePayPaysTheRideAndTheListReloads() {
        BusServiceStandIn server = rides("13800000084", 1);
        TestSupport.loginAs("13800000084");
        TransListActivity list = startList();
        TransDetailActivity detail = openDetail(list, 0);
        // The server pays only while this flag is set. The finally block resets it so later rides
        // on the same server are refused again.
        server.setBillingPays(true);
        try {
            pay(detail).performClick();
            TestSupport.waitFor(() -> pay(detail).getVisibility() == View.GONE);
        } finally {
            server.setBillingPays(false);
        }
        assertTrue(detail.getCurrentViewModel().mPayStatus.get());
        assertEquals("0000", field(detail.getBinding(), "tvReturnCode"));
        // The list screen, still alive, shows the ride as paid after the payment, without any
        // action on the list.
        TestSupport.waitFor(() -> row(list, 0) != null && "已支付".equals(text(row(list, 0), R.id.trans_pay_status)));
    }

    @Test
    public void continuePayRefusedShowsTheServerMessage() {
        rides("13800000085", 1);
        TestSupport.loginAs("13800000085");
        TransListActivity list = startList();
        TransDetailActivity detail = openDetail(list, 0);
        pay(detail).performClick();
        // With billing refused, the server's message arrives as a toast, and the pay button and
        // the list row are left unchanged.
        TestSupport.waitFor(() -> "扣款失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.getCurrentViewModel().mPayStatus.get());
        assertEquals(View.VISIBLE, pay(detail).getVisibility());
        assertEquals("未支付", text(row(list, 0), R.id.trans_pay_status));
    }
}
