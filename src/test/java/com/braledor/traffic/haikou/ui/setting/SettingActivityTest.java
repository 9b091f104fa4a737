/*
 * Tests the settings and help screens through their rows, found by child index of the root layout.
 * The city test logs in and reads the server's default city. It then picks another city from the
 * dialog and checks that the choice is saved both locally and on the server. Other tests measure
 * and clear the cache directory, compare the app's version with the server's, log out, and open
 * the bundled manual page and the dialer from HelpContactActivity. Each test that sends requests
 * calls TestSupport.server() before building the activity.
 */
package com.braledor.traffic.haikou.ui.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.TestSupport;
import com.braledor.traffic.haikou.data.AppConstants;
import com.braledor.traffic.haikou.data.net.ApiClient;
import com.braledor.traffic.haikou.data.net.JsonBody;
import com.braledor.traffic.haikou.kit.AppPrefs;
import com.braledor.traffic.haikou.ui.login.LoginActivity;
import com.braledor.traffic.haikou.ui.web.WebViewActivity;
import com.garlavex.bean.SignatureBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xuqk.github.zlibrary.basekit.EventBus;
import xuqk.github.zlibrary.basenet.BaseEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Rows of activity_setting: 1 city, 2 cache, 3 check update, 4 about, 5 logout. */
    private static View row(SettingActivity activity, int index) {
        // The indexes follow the comment above; reordering the layout breaks every row and text
        // lookup.
        return ((ViewGroup) activity.getBinding().getRoot()).getChildAt(index);
    }

    private static TextView text(SettingActivity activity, int rowIndex, int childIndex) {
        // Child 1 of a row is its value text.
        return (TextView) ((ViewGroup) row(activity, rowIndex)).getChildAt(childIndex);
    }

    @Test
    public void cityChosenAndSaved() {
        TestSupport.server();
        TestSupport.loginAs("13900000502");
        SettingActivity activity = start();
        // no saved city yet: the server's default, which is then saved
        TestSupport.waitFor(() -> "海口".equals(text(activity, 1, 1).getText().toString()));
        // Once the default city is shown, its code is stored in AppPrefs as well.
        assertEquals("460100", AppPrefs.getCityCode());
        row(activity, 1).performClick();
        // The dialog appears asynchronously after the click, so the test waits for it.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("三亚", dialog.getItems()[1].toString());
        // Choosing the second item saves its code and name and updates the row's text.
        dialog.clickOnItem(1);
        TestSupport.waitFor(() -> "460200".equals(AppPrefs.getCityCode()));

        assertEquals("三亚", AppPrefs.getCityName());
        assertEquals("三亚", text(activity, 1, 1).getText().toString());
        // the stand-in keeps it as the user's default city
        BaseEntity def = ApiClient.getService().queryCityDefault(new JsonBody().toRequestBody()).blockingFirst();
        assertEquals("460200", ((Map) def.getData()).get("cityCode"));
    }

    @Test
    public void cacheSizeShownAndCleared() throws IOException {
        // Writes a 3000-byte file inside a subfolder of the cache dir, so the size shown must
        // count nested files.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "web");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "page.bin"))) {
            out.write(new byte[3000]);
        }
        SettingActivity activity = start();
        TextView size = text(activity, 2, 1);
        assertEquals(Formatter.formatFileSize(activity, 3000), size.getText().toString());

        // The click deletes everything under the cache dir, including the web folder itself, and
        // then shows a size of zero.
        row(activity, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Formatter.formatFileSize(activity, 0), size.getText().toString());
        assertEquals(0, activity.getCacheDir().listFiles().length);
    }

    @Test
    public void updateShownOnlyWhenServerIsNewer() throws Exception {
        TestSupport.server();
        SettingActivity activity = start();
        TextView update = text(activity, 3, 1);
        activity.getBinding().checkUpdateLayout.performClick();
        // The label is empty until the check returns, and it shows the update text when the
        // server's version is newer.
        TestSupport.waitFor(() -> update.getText().length() > 0);
        assertEquals(activity.getString(R.string.update), update.getText().toString());

        // the app becomes newer than the stand-in's newest version
        PackageInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName());
        // A versionCode of 100 puts the app ahead of the server, so the next check clears the
        // label and shows the up-to-date toast.
        info.versionCode = 100;
        activity.getBinding().checkUpdateLayout.performClick();
        TestSupport.waitFor(() -> update.getText().length() == 0);
        assertEquals(activity.getString(R.string.setting_up_to_date), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTokenAndCertificateAndOpensLogin() {
        TestSupport.server();
        TestSupport.loginAs("13900000503");
        // Saves one SignatureBean row so that the test can show logout deletes all of them.
        SignatureBean cert = new SignatureBean();
        cert.setKeyVersion("1");
        cert.save();
        List<String> events = new ArrayList<>();
        EventBus.Subscriber subscriber = (name, data) -> events.add(name);
        EventBus.getDefault().register(subscriber);
        try {
            SettingActivity activity = start();
            // Logout completes synchronously: the checks follow the click with no idling or
            // waiting.
            row(activity, 5).performClick();

            assertNull(AppPrefs.getToken());
            assertNull(AppPrefs.getPhone());
            assertTrue(DataSupport.findAll(SignatureBean.class).isEmpty());
            assertTrue(events.contains(AppConstants.EventName.EVENT_USER_STATUS_CHANGE));
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Unregistered in finally, so a failed assertion does not leave the subscriber on the
            // shared bus.
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void helpRowsOpenShippedPagesAndDial() {
        HelpContactActivity activity = Robolectric.buildActivity(HelpContactActivity.class).setup().get();
        // The manual button opens WebViewActivity with the bundled manual.html asset passed as
        // EXTRA_URL.
        activity.getBinding().manualButton.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/manual.html", page.getStringExtra(WebViewActivity.EXTRA_URL));

        // The contact button sends ACTION_DIAL with a tel: URI built from SERVICE_PHONE, which
        // opens the dialer without placing a call.
        activity.getBinding().contactServiceButton.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + AppConstants.SERVICE_PHONE), dial.getData());
    }
}
