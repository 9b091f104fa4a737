/*
 * Checks AppPrefs helpers for token and certificate expiry, cents-to-yuan and timestamp
 * conversion. It also checks that the app creates its notification channel at start and that
 * ImageBindings loads a circle image into a view. The token and cert tests first assert that
 * nothing is stored, so they rely on AppPrefs being empty when a test begins.
 */
package com.braledor.traffic.haikou.kit;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braledor.traffic.haikou.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

import static com.braledor.traffic.haikou.TestSupport.waitFor;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class KitTest {

    @Test
    public void tokenLastsUntilItsExpiryAndIsExtendedOnUse() {
        long now = System.currentTimeMillis();
        assertNull(AppPrefs.getToken());
        // A token is returned only while its expiry is in the future: now + 60 s reads back, now −
        // 1 ms reads as null.
        AppPrefs.saveToken("t1", now + 60_000);
        assertEquals("t1", AppPrefs.getToken());
        AppPrefs.saveToken("t1", now - 1);
        assertNull(AppPrefs.getToken());
        // Extending the expiry makes the expired token readable again, so an expired token stays
        // stored and only its time decides whether getToken returns it.
        AppPrefs.extendTokenExpiry();
        assertEquals("t1", AppPrefs.getToken());
        // clearAll removes the token itself, not just its expiry.
        AppPrefs.clearAll();
        assertNull(AppPrefs.getToken());
    }

    @Test
    public void certIsRefreshedAtHalfItsLifeAndValidUntilItsExpiry() {
        long nowSec = System.currentTimeMillis() / 1000;
        assertFalse(AppPrefs.isCurrentCertValid());
        assertFalse(AppPrefs.isCertRealValid());
        // Refresh time and real expiry are separate values in seconds. Setting both 600 s ahead
        // makes both checks true, and setting both 10 s in the past makes both false.
        AppPrefs.saveCertRefreshTime(nowSec + 600);
        AppPrefs.setCertRealExpireTime(nowSec + 600);
        assertTrue(AppPrefs.isCurrentCertValid());
        assertTrue(AppPrefs.isCertRealValid());
        AppPrefs.saveCertRefreshTime(nowSec - 10);
        AppPrefs.setCertRealExpireTime(nowSec - 10);
        assertFalse(AppPrefs.isCurrentCertValid());
        assertFalse(AppPrefs.isCertRealValid());
    }

    @Test
    public void amountsAndTimesFromTheServerAreConverted() throws Exception {
        // The input must be a whole number of cents: 1234 gives 12.34, 5 is padded to 0.05, and a
        // decimal string throws NumberFormatException.
        assertEquals("12.34", AppPrefs.centsToYuan("1234"));
        assertEquals("0.05", AppPrefs.centsToYuan("5"));
        assertThrows(NumberFormatException.class, () -> AppPrefs.centsToYuan("1.5"));
        long expected = new SimpleDateFormat("yyyyMMddHHmmss").parse("20260102030405").getTime();
        long parsed = AppPrefs.parseDateTimeToMillis("20260102030405");
        // Milliseconds are not reset, so the result lies within the named second.
        assertTrue(parsed >= expected && parsed < expected + 1000);
        // A string shorter than the fourteen-digit pattern throws StringIndexOutOfBoundsException
        // rather than returning a value.
        assertThrows(StringIndexOutOfBoundsException.class, () -> AppPrefs.parseDateTimeToMillis("2026"));
    }

    @Test
    public void appMakesTheNotificationChannelAtStart() {
        NotificationManager manager = App.getContext().getSystemService(NotificationManager.class);
        // The channel must exist right after startup without the test creating it, and its name
        // must equal CHANNEL_NAME.
        assertEquals(NotificationHelper.CHANNEL_NAME,
                manager.getNotificationChannel(NotificationHelper.CHANNEL_ID).getName().toString());
    }

    @Test
    public void circleImageIsLoadedIntoTheView() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File file = new File(activity.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes an 8×8 PNG to the cache dir so the loader reads from a real file path.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView imageView = new ImageView(activity);
        activity.setContentView(imageView, new LinearLayout.LayoutParams(40, 40));
        ImageBindings.loadCircleImage(imageView, file.getAbsolutePath());
        // Loading completes asynchronously; the only check is that a drawable eventually arrives.
        waitFor(() -> imageView.getDrawable() != null);
    }
}
