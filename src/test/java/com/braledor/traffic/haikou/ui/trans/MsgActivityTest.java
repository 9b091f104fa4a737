/*
 * Drives the message list screen, its home-page summary and the push-message path under
 * Robolectric, all through the shared MsgCache store and the app's preferences. Messages enter
 * either directly through MsgCache.addMsg or as JSON broadcast to MsgReceiver. The test then reads
 * the rows that MsgActivity renders, the home and mine fragments of MainActivity, the QR screen
 * state and the posted notifications. Every activity started here is kept in a list so that
 * tearDown can pause, stop and destroy it after each test.
 */
package com.braledor.traffic.haikou.ui.trans;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.TestSupport;
import com.braledor.traffic.haikou.binding.FragmentMainBinding;
import com.braledor.traffic.haikou.binding.FragmentMineBinding;
import com.braledor.traffic.haikou.data.cache.MsgCache;
import com.braledor.traffic.haikou.data.entity.MsgJG;
import com.braledor.traffic.haikou.kit.AppPrefs;
import com.braledor.traffic.haikou.kit.MsgReceiver;
import com.braledor.traffic.haikou.kit.NotificationHelper;
import com.braledor.traffic.haikou.ui.main.MainActivity;
import com.braledor.traffic.haikou.ui.main.MainActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {

    /**
     * Each controller built by start, in creation order, so tearDown can take them all down after
     * the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * Builds and sets up the activity, then runs the main looper until idle so that work posted
     * during creation (list binding, observers) has finished before the test reads any view.
     */
    private <T extends android.app.Activity> T start(Class<T> cls) {
        ActivityController<T> controller = Robolectric.buildActivity(cls).setup();
        controllers.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Reads a text view inside the given row, taken as a direct child of msgList, so the row must
     * already be laid out.
     */
    private static String text(MsgActivity activity, int row, int id) {
        View item = activity.getBinding().msgList.getChildAt(row);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void newestFirstAtMostTwenty() {
        // Twenty trip messages "1路".."20路", with no amount, status or time.
        for (int i = 1; i <= 20; i++) {
            MsgCache.addMsg(MainActivityTest.msg(MsgViewModel.MSG_TYPE_TRIP, i + "路", 0, null, null));
        }
        // A 21st message, of pay type, with amount 250 and status "1". It must become the newest
        // entry and push "1路" out of the 20-entry list.
        MsgCache.addMsg(MainActivityTest.msg(MsgViewModel.MSG_TYPE_PAY, "21路", 250, "1", "20260102103000"));
        MsgActivity activity = start(MsgActivity.class);

        List<MsgJG> shown = activity.getCurrentViewModel().getAdapter().getData();
        assertEquals(20, shown.size());
        assertEquals("21路", shown.get(0).getData().getLineName());
        assertEquals("20路", shown.get(1).getData().getLineName());
        // the 21st message pushed out the oldest
        assertEquals("2路", shown.get(19).getData().getLineName());

        // a pay message: pay name, amount and status; a trip message: line and stations
        assertEquals("微信", text(activity, 0, R.id.msg_title));
        // The amount 250 is shown divided by one hundred, with two decimals: 250 becomes "2.50元".
        assertEquals("2.50元", text(activity, 0, R.id.msg_detail));
        assertEquals("已支付", text(activity, 0, R.id.msg_status));
        assertEquals("通知21路", text(activity, 0, R.id.msg_notification));
        assertEquals("20路", text(activity, 1, R.id.msg_title));
        assertEquals("A站 → B站", text(activity, 1, R.id.msg_detail));
        // A trip row has no pay status, so its status view is hidden instead of left empty.
        assertEquals(View.GONE, activity.getBinding().msgList.getChildAt(1)
                .findViewById(R.id.msg_status).getVisibility());
    }

    @Test
    public void emptyStoreShowsNoMessages() {
        MsgActivity activity = start(MsgActivity.class);
        assertTrue(activity.getCurrentViewModel().getAdapter().getData().isEmpty());
        // With no data the list shows a single placeholder row, whose first child holds the empty
        // text.
        ViewGroup emptyRow = (ViewGroup) activity.getBinding().msgList.getChildAt(0);
        assertEquals("暂无消息", ((TextView) emptyRow.getChildAt(0)).getText().toString());
    }

    @Test
    public void clearEmptiesListAndHome() {
        MsgCache.addMsg(MainActivityTest.msg(MsgViewModel.MSG_TYPE_TRIP, "1路", 0, null, null));
        MsgCache.addMsg(MainActivityTest.msg(MsgViewModel.MSG_TYPE_PAY, "2路", 200, "0", null));
        // Home is built first and shows the two cached messages, so the clear action below must
        // also update a screen in another activity.
        FragmentMainBinding home = MainActivityTest.home(start(MainActivity.class));
        assertEquals(View.VISIBLE, home.layoutLine1.getVisibility());

        MsgActivity activity = start(MsgActivity.class);
        ViewGroup toolbar = activity.getBinding().toolbar;
        // the right-hand text of the toolbar is the clear action
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        // Lets the clear action and whatever it posts to the home fragment run before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getCurrentViewModel().getAdapter().getData().isEmpty());
        assertTrue(MsgCache.getMsgList().isEmpty());
        // After the clear, both home summary lines are hidden but keep their space (INVISIBLE, not
        // GONE), and the divider stays visible.
        assertEquals(View.INVISIBLE, home.layoutLine0.getVisibility());
        assertEquals(View.INVISIBLE, home.layoutLine1.getVisibility());
        assertEquals(View.VISIBLE, MainActivityTest.divider(home).getVisibility());
    }

    /** A message as the push service sends it: a broadcast to the app's receiver. */
    private static void push(String json) {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app, so only its own MsgReceiver receives the
        // JSON, passed as the EXTRA_MSG string.
        app.sendBroadcast(new Intent(MsgReceiver.ACTION_MSG).setPackage(app.getPackageName())
                .putExtra(MsgReceiver.EXTRA_MSG, json));
        // Runs the receiver and all the updates it posts before the caller checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedMessagesReachHomeListNotificationsAndUserState() {
        TestSupport.loginAs("13800000071");
        MainActivity main = start(MainActivity.class);
        FragmentMainBinding home = MainActivityTest.home(main);
        FragmentMineBinding mine = MainActivityTest.mine(main);
        QrActivity qr = start(QrActivity.class);
        // The QR screen must have drawn a code first, so the later change to unusable can be seen
        // to clear its state.
        TestSupport.waitFor(() -> qr.getCurrentViewModel().mQrCode.get() != null);

        // the bus reports the ride; the push service tells of the trip, then of the failed withholding
        TestSupport.server().recordRide("13800000071", "5路", 300);
        // msgType 1 is a trip message carrying the line and the in and out stations.
        push("{\"msgType\":1,\"data\":{\"lineName\":\"5路\",\"inStation\":\"A站\",\"outStation\":\"B站\","
                + "\"notification\":\"您已乘坐5路\"}}");
        // msgType 2 is a pay message with payStatus "0" and realAmount 200. It should turn the
        // user's state to "0".
        push("{\"msgType\":2,\"data\":{\"lineName\":\"5路\",\"payName\":\"微信\",\"payStatus\":\"0\","
                + "\"realAmount\":200,\"state\":0,\"notification\":\"5路扣款失败\"}}");

        assertEquals("2.00元", ((TextView) home.layoutLine0.getChildAt(1)).getText().toString());
        assertEquals("未支付", ((TextView) home.layoutLine0.getChildAt(2)).getText().toString());
        assertEquals("5路", ((TextView) home.layoutLine1.getChildAt(0)).getText().toString());
        assertEquals("0", AppPrefs.getUserState());
        assertEquals(main.getString(R.string.main_state_unusable), mine.userStateValue.getText().toString());
        assertFalse(qr.getCurrentViewModel().mState.get());
        assertEquals(View.VISIBLE, qr.getBinding().refreshIcon.getVisibility());

        // There is one notification per message, in push order: index 0 is the trip, index 1 the
        // pay message.
        List<Notification> shown = shadowOf(NotificationHelper.getNotificationManager()).getAllNotifications();
        assertEquals(2, shown.size());
        assertEquals(NotificationHelper.CHANNEL_ID, shown.get(1).getChannelId());
        assertEquals("5路扣款失败", shadowOf(shown.get(1)).getContentText().toString());
        assertEquals(MsgActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        MsgActivity list = start(MsgActivity.class);
        // The list shows the newest first, so row 0 is the pay message and row 1 the trip.
        assertEquals("5路扣款失败", text(list, 0, R.id.msg_notification));
        assertEquals("A站 → B站", text(list, 1, R.id.msg_detail));

        // not a message, or one without data: nothing stored, shown or changed
        AppPrefs.setUserState("1");
        push("not json");
        // Valid JSON with a type but no data object counts as no message.
        push("{\"msgType\":2}");
        assertEquals(2, MsgCache.getMsgList().size());
        assertEquals(2, shadowOf(NotificationHelper.getNotificationManager()).getAllNotifications().size());
        assertEquals("1", AppPrefs.getUserState());
    }
}
