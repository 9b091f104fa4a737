/*
 * Tests MainActivity's two tabs and the fragments behind them. start builds the activity through
 * setup and idles the main looper, and tearDown takes any started controller through pause, stop
 * and destroy. Messages are put into MsgCache before start so that HomeFragment shows them. home
 * and mine return fragment bindings; mine first clicks its tab so MineFragment is attached. The
 * logged-in test uses TestSupport to record a ride on the server and log in before the activity
 * starts.
 */
package com.braledor.traffic.haikou.ui.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.TestSupport;
import com.braledor.traffic.haikou.binding.FragmentMainBinding;
import com.braledor.traffic.haikou.binding.MainActivityBinding;
import com.braledor.traffic.haikou.binding.FragmentMineBinding;
import com.braledor.traffic.haikou.data.cache.MsgCache;
import com.braledor.traffic.haikou.data.entity.MsgJG;
import com.braledor.traffic.haikou.kit.AppPrefs;
import com.braledor.traffic.haikou.ui.login.LoginActivity;
import com.braledor.traffic.haikou.ui.setting.HelpContactActivity;
import com.braledor.traffic.haikou.ui.setting.SettingActivity;
import com.braledor.traffic.haikou.ui.trans.MsgActivity;
import com.braledor.traffic.haikou.ui.trans.MsgViewModel;
import com.braledor.traffic.haikou.ui.trans.PayManagerActivity;
import com.braledor.traffic.haikou.ui.trans.QrActivity;
import com.braledor.traffic.haikou.ui.trans.TransListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    /**
     * Builds a message from a type, line, amount in cents, pay status and a yyyyMMddHHmmss time.
     * Payer and stations are fixed, and the notification text ends with the line name.
     */
    public static MsgJG msg(int type, String line, int cents, String payStatus, String time) {
        MsgJG.Data data = new MsgJG.Data();
        data.setLineName(line);
        data.setRealAmount(cents);
        data.setPayStatus(payStatus);
        data.setTransTime(time);
        data.setPayName("微信");
        data.setInStation("A站");
        data.setOutStation("B站");
        data.setNotification("通知" + line);
        MsgJG msg = new MsgJG();
        msg.setMsgType(type);
        msg.setData(data);
        return msg;
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Finishes the lifecycle of the activity a test started; controller stays null when a
            // test never called start.
            controller.pause().stop().destroy();
        }
    }

    public static FragmentMainBinding home(MainActivity activity) {
        // Takes the first HomeFragment among the attached fragments; get() throws if none is
        // attached.
        return ((HomeFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get()).getBinding();
    }

    public static FragmentMineBinding mine(MainActivity activity) {
        // Clicking the tab and idling moves the pager to the second page, so MineFragment exists
        // before it is looked up.
        activity.getBinding().mineTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((MineFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get()).getBinding();
    }

    private static String text(ViewGroup group, int index) {
        return ((TextView) group.getChildAt(index)).getText().toString();
    }

    /** The text shown when both lines are empty: the last child of the info area. */
    public static View divider(FragmentMainBinding home) {
        // It is GONE while one or two messages show and VISIBLE once the cache is empty.
        return home.infoLayout.getChildAt(home.infoLayout.getChildCount() - 1);
    }

    private static String nextStarted(MainActivity activity) {
        // Each call takes the next intent from the shadow's queue, so consecutive clicks are
        // checked in the order they happened.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsSwitchPagerAndLook() {
        // the launcher as the manifest names it
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher entry must resolve to MainActivity.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name);
        MainActivity activity = start();
        MainActivityBinding binding = activity.getBinding();
        int primary = ContextCompat.getColor(activity, R.color.colorPrimary);
        int grey = ContextCompat.getColor(activity, R.color.color_8E8E93);
        // The first page is selected at start: the home tab uses colorPrimary and the mine tab
        // grey.
        assertEquals(0, binding.mainPager.getCurrentItem());
        assertEquals(primary, binding.homeTab.getCurrentTextColor());
        assertEquals(grey, binding.mineTab.getCurrentTextColor());

        binding.mineTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, binding.mainPager.getCurrentItem());
        assertEquals(grey, binding.homeTab.getCurrentTextColor());
        assertEquals(primary, binding.mineTab.getCurrentTextColor());
        // The selected mine tab's top compound drawable must come from the gerenzhongxin_xuan
        // resource, compared by resource id.
        assertEquals(shadowOf(ContextCompat.getDrawable(activity, R.drawable.gerenzhongxin_xuan)).getCreatedFromResId(),
                shadowOf(binding.mineTab.getCompoundDrawables()[1]).getCreatedFromResId());

        binding.homeTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, binding.mainPager.getCurrentItem());
        assertEquals(primary, binding.homeTab.getCurrentTextColor());
    }

    @Test
    public void homeShowsNewestTwoMessages() {
        // Three messages are added oldest first; only the two newest are shown, so the first pay
        // message is dropped.
        MsgCache.addMsg(msg(MsgViewModel.MSG_TYPE_PAY, "老的", 100, "1", "20260101080000"));
        MsgCache.addMsg(msg(MsgViewModel.MSG_TYPE_TRIP, "1路", 0, null, "20260102090500"));
        MsgCache.addMsg(msg(MsgViewModel.MSG_TYPE_PAY, "2路", 200, "0", "20260102103000"));
        FragmentMainBinding home = home(start());

        // newest first: the unpaid pay message, then the trip
        assertEquals("2路", text(home.layoutLine0, 0));
        // 200 cents shows with two decimals, and pay status "0" shows the status label as visible
        // in red, 0xFFF35F60.
        assertEquals("2.00元", text(home.layoutLine0, 1));
        assertEquals("未支付", text(home.layoutLine0, 2));
        assertEquals(View.VISIBLE, home.layoutLine0.getChildAt(2).getVisibility());
        assertEquals(0xFFF35F60, ((TextView) home.layoutLine0.getChildAt(2)).getCurrentTextColor());
        // A yyyyMMddHHmmss time is shown as MM-dd HH:mm in the time block, one child per line.
        assertEquals("01-02 10:30", text(home.timeBlock, 0));
        assertEquals("1路", text(home.layoutLine1, 0));
        // A trip message hides the pay status label entirely.
        assertEquals(View.GONE, home.layoutLine1.getChildAt(2).getVisibility());
        assertEquals("01-02 09:05", text(home.timeBlock, 1));
        assertEquals(View.GONE, divider(home).getVisibility());
    }

    @Test
    public void homeWithOneMessageThenNone() {
        // 150 cents shows as 1.50. With one message the second line is INVISIBLE, keeping its
        // space, and the empty-state view stays GONE.
        MsgCache.addMsg(msg(MsgViewModel.MSG_TYPE_TRIP, "1路", 150, null, "20260102090500"));
        FragmentMainBinding home = home(start());
        assertEquals(View.VISIBLE, home.layoutLine0.getVisibility());
        assertEquals("1.50元", text(home.layoutLine0, 1));
        assertEquals(View.INVISIBLE, home.layoutLine1.getVisibility());
        assertEquals(View.GONE, divider(home).getVisibility());

        // the home page follows EVENT_CLEAR_MSG
        MsgCache.clearMsg();
        // Idling lets the clear reach the views before both lines are checked hidden and the
        // empty-state view shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, home.layoutLine0.getVisibility());
        assertEquals(View.INVISIBLE, home.layoutLine1.getVisibility());
        assertEquals(View.VISIBLE, divider(home).getVisibility());
    }

    @Test
    public void homeShortcutsOpenTheirScreens() {
        MainActivity activity = start();
        FragmentMainBinding home = home(activity);
        // Each click queues one start intent, which nextStarted takes right away.
        home.iconButton.performClick();
        assertEquals(QrActivity.class.getName(), nextStarted(activity));
        home.detailButton2.performClick();
        assertEquals(TransListActivity.class.getName(), nextStarted(activity));
        home.detailButton3.performClick();
        assertEquals(PayManagerActivity.class.getName(), nextStarted(activity));
        home.detailButton4.performClick();
        assertEquals(HelpContactActivity.class.getName(), nextStarted(activity));
        home.msgIcon.performClick();
        assertEquals(MsgActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void mineLoggedOutOpensLogin() {
        MainActivity activity = start();
        FragmentMineBinding mine = mine(activity);
        // When logged out, the phone shows main_not_login and the ticket count is 0. The account
        // row then opens LoginActivity, while the payment row opens PayManagerActivity without
        // requiring login.
        assertEquals(activity.getString(R.string.main_not_login), mine.phoneValue.getText().toString());
        assertEquals("0", mine.ticketValue.getText().toString());
        mine.llAccount.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        mine.llPayment.performClick();
        assertEquals(PayManagerActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void mineLoggedInShowsUserStateAndLogsOut() {
        // The ride of 300 cents is recorded before login, so the user state fetched for this phone
        // reports one ticket and an unusable account.
        TestSupport.server().recordRide("13800000041", "8路", 300);
        TestSupport.loginAs("13800000041");
        MainActivity activity = start();
        FragmentMineBinding mine = mine(activity);
        // The ticket count arrives from a request, so the test waits for it to read 1.
        TestSupport.waitFor(() -> "1".equals(mine.ticketValue.getText().toString()));
        assertEquals("13800000041", mine.phoneValue.getText().toString());
        // the unpaid ride makes the account unusable
        assertEquals(activity.getString(R.string.main_state_unusable), mine.userStateValue.getText().toString());
        // When logged in, the account row opens SettingActivity rather than LoginActivity.
        mine.llAccount.performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(activity));

        // Logout clears the token, starts LoginActivity and resets the page to the logged-out
        // values.
        mine.llLogout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        assertNull(AppPrefs.getToken());
        assertEquals(activity.getString(R.string.main_not_login), mine.phoneValue.getText().toString());
        assertEquals("0", mine.ticketValue.getText().toString());
    }
}
