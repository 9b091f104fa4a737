/*
 * Checks the ride-code screen end to end: it renders the QR image, scans it back with ZXing and
 * verifies the signed payload against the public key stored in LitePal. The verify helper splits
 * the decoded code into header, certificate and RSA signature block, opens the block with exponent
 * 65537 and returns the 50-byte body. The tests then read the body's timestamp, phone and city
 * fields. Other cases cover refreshing, certificate renewal, a logged-out user, an unusable
 * account and choosing a city.
 */
package com.braledor.traffic.haikou.ui.trans;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.TestSupport;
import com.braledor.traffic.haikou.binding.ActivityQrBinding;
import com.braledor.traffic.haikou.data.net.ApiClient;
import com.braledor.traffic.haikou.data.net.JsonBody;
import com.braledor.traffic.haikou.kit.AppPrefs;
import com.braledor.traffic.haikou.ui.login.LoginActivity;
import com.garlavex.bean.KeyBean;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrActivityTest {

    private static QrActivity start() {
        return Robolectric.buildActivity(QrActivity.class).setup().get();
    }

    /** The code image that QrActivity adds to qr_block (after refreshIcon). */
    private static ImageView image(QrActivity activity) {
        // Child 1 of qrBlock. Child 0 is refreshIcon, so the index depends on that order.
        return (ImageView) activity.getBinding().qrBlock.getChildAt(1);
    }

    private static boolean shown(QrActivity activity) {
        return image(activity).getVisibility() == View.VISIBLE;
    }

    /** What a scanner reads from the drawn code (a clean image: ZXing's pure-barcode mode). */
    static String scan(QrActivity activity) throws Exception {
        // Copies the bitmap's ARGB pixels row by row (stride w) into one array, the input
        // RGBLuminanceSource needs.
        Bitmap bitmap = ((BitmapDrawable) image(activity).getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // PURE_BARCODE tells the reader the image holds only the code with no skew, so no
        // finder-pattern search is needed.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    private static String keyN() {
        // The modulus, as hex, of the first stored key row. The tests read it again after a
        // renewal to see the new key.
        return DataSupport.findAll(KeyBean.class).get(0).getKeyN();
    }

    /**
     * Checks a "BS..." code: version, head, key index/version, length 251, the 155-byte cer, then
     * the user's signature block, which the public key keyN opens to 4B BB.. body SHA-1(cer+body) BC.
     * Returns the 50-byte body.
     */
    static byte[] verify(String code, String keyN) throws Exception {
        assertTrue(code, code.startsWith("BS"));
        // Drops "BS" and Base64-decodes the rest: 6 header bytes, 155 certificate bytes and a
        // 96-byte signature, 257 bytes in all.
        byte[] raw = Base64.getDecoder().decode(code.substring(2));
        assertEquals(6 + 155 + 96, raw.length);
        assertEquals(1, raw[1]);
        // Bytes 4 and 5 hold the length as a big-endian 16-bit value: 0x00, 0xFB gives 251, which
        // is 155 + 96.
        assertEquals(0xFB, ((raw[4] & 0xFF) << 8) | (raw[5] & 0xFF));
        byte[] cer = Arrays.copyOfRange(raw, 6, 161);
        // Raw RSA: signature^65537 mod n, with the signature read as unsigned. toByteArray may add
        // a leading sign byte or drop leading zeros, so the last 96 bytes are then taken.
        byte[] opened = new BigInteger(1, Arrays.copyOfRange(raw, 161, 257))
                .modPow(BigInteger.valueOf(65537), new BigInteger(keyN, 16)).toByteArray();
        opened = Arrays.copyOfRange(opened, opened.length - 96, opened.length);
        assertEquals(0x4B, opened[0]);
        assertEquals((byte) 0xBC, opened[95]);
        // Inside the 96 opened bytes: 0 holds 0x4B, 25..75 the 50-byte body, 75..95 the 20-byte
        // SHA-1 and 95 holds 0xBC.
        byte[] body = Arrays.copyOfRange(opened, 25, 75);
        MessageDigest sha1 = MessageDigest.getInstance("SHA1");
        sha1.update(cer);
        // The hash covers the certificate followed by the body, hence update(cer) before
        // digest(body).
        assertArrayEquals(sha1.digest(body), Arrays.copyOfRange(opened, 75, 95));
        return body;
    }

    private static String ascii(byte[] body, int from, int to) {
        // Fields are NUL-padded, so the padding is stripped. For example, an 11-digit phone in the
        // 16 bytes 8..24 comes back as those 11 characters.
        return new String(body, from, to - from, StandardCharsets.US_ASCII).replace("\0", "");
    }

    @Test
    public void loggedInShowsSignedCodeAndRefreshDrawsNewOne() throws Exception {
        TestSupport.loginAs("13800000061");
        QrActivity activity = start();
        TestSupport.waitFor(() -> shown(activity) && !activity.getCurrentViewModel().mRefreshing.get());

        String first = scan(activity);
        byte[] body = verify(first, keyN());
        // The first 8 body bytes are a big-endian long of epoch milliseconds, checked to be within
        // a minute of now.
        long time = ByteBuffer.wrap(body).getLong();
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 60_000);
        assertEquals("13800000061", ascii(body, 8, 24));
        assertEquals(activity.getColor(R.color.color_F35F60), activity.getBinding().qrHintText.getCurrentTextColor());

        // Two milliseconds pass, so the next code's timestamp must be strictly larger and the
        // payload different.
        Thread.sleep(2);
        activity.getBinding().refreshLayout.performClick();
        // Scanned at once without a wait: the refresh redraws the code synchronously with the
        // current key.
        String second = scan(activity);
        assertNotEquals(first, second);
        assertTrue(ByteBuffer.wrap(verify(second, keyN())).getLong() > time);
    }

    @Test
    public void codeStillShowsWhileDueCertificateIsRenewed() throws Exception {
        TestSupport.loginAs("13800000062");
        QrActivity activity = start();
        TestSupport.waitFor(() -> shown(activity) && !activity.getCurrentViewModel().mRefreshing.get());
        String oldKey = keyN();
        // past the refresh time, before the real expiry
        AppPrefs.saveCertRefreshTime(System.currentTimeMillis() / 1000);
        assertFalse(AppPrefs.isCurrentCertValid());

        activity.getBinding().refreshLayout.performClick();
        assertTrue(shown(activity));
        verify(scan(activity), oldKey);
        // The screen keeps the old code, verified with the old key, while the renewal runs in the
        // background.
        assertTrue(activity.getCurrentViewModel().mRefreshing.get());

        TestSupport.waitFor(() -> !activity.getCurrentViewModel().mRefreshing.get());
        assertNotEquals(oldKey, keyN());
        assertTrue(AppPrefs.isCurrentCertValid());
        // After the renewal the stored key has changed, and the redrawn code verifies with the new
        // key.
        verify(scan(activity), keyN());
    }

    @Test
    public void loggedOutShowsNoCodeAndTapLeadsToLogin() {
        // Starts the server without logging in, so the screen sees no user.
        TestSupport.server();
        QrActivity activity = start();
        ActivityQrBinding b = activity.getBinding();
        // The city name loads even when logged out, and it is a sign that the screen has finished
        // starting.
        TestSupport.waitFor(() -> "海口".equals(activity.getCurrentViewModel().mCurrentCity.get()));

        assertFalse(activity.getCurrentViewModel().mState.get());
        assertFalse(shown(activity));
        assertEquals(View.VISIBLE, b.cityLayout.getChildAt(0).getVisibility());
        assertEquals(View.GONE, b.cityLayout.getChildAt(1).getVisibility());
        assertEquals("去登录", ((TextView) b.refreshLayout.getChildAt(1)).getText().toString());
        assertEquals("登录后即可使用乘车码", b.qrHintText.getText().toString());
        assertEquals(activity.getColor(R.color.color_999999), b.qrHintText.getCurrentTextColor());

        // Logged out, refreshLayout's click leads to LoginActivity instead of drawing a code.
        b.refreshLayout.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unusableAccountHidesCode() {
        // The unpaid ride exists before login, but the first code is still drawn. Only the refresh
        // icon's state check sees the ride.
        TestSupport.server().recordRide("13800000063", "1路", 200);
        TestSupport.loginAs("13800000063");
        QrActivity activity = start();
        TestSupport.waitFor(() -> shown(activity) && !activity.getCurrentViewModel().mRefreshing.get());

        // the unpaid ride makes the account unusable
        activity.getBinding().refreshIcon.performClick();
        TestSupport.waitFor(() -> !activity.getCurrentViewModel().mState.get()
                && !activity.getCurrentViewModel().mRefreshing.get());
        assertEquals("0", AppPrefs.getUserState());
        assertFalse(shown(activity));
        assertEquals(View.VISIBLE, activity.getBinding().refreshIcon.getVisibility());
        assertEquals("账户暂不可用，点击图标刷新状态", activity.getBinding().qrHintText.getText().toString());
    }

    @Test
    public void chosenCityIsSavedAndCarriedInTheCode() throws Exception {
        TestSupport.loginAs("13800000064");
        QrActivity activity = start();
        TestSupport.waitFor(() -> shown(activity) && !activity.getCurrentViewModel().mRefreshing.get());
        TextView cityText = (TextView) activity.getBinding().cityLayout.getChildAt(2);
        assertEquals("海口", cityText.getText().toString());

        // Opens the city chooser. Item 1 in its dialog gives "三亚", whose code 460200 is saved.
        activity.getBinding().cityLayout.performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestSupport.waitFor(() -> "三亚".equals(cityText.getText().toString()));

        assertEquals("460200", AppPrefs.getCityCode());
        // Bytes 24..32 of the body carry the chosen city code in the newly drawn code.
        assertEquals("460200", ascii(verify(scan(activity), keyN()), 24, 32));
        TestSupport.waitFor(() -> "460200".equals(((Map) ApiClient.getService()
                .queryCityDefault(new JsonBody().toRequestBody()).blockingFirst().getData()).get("cityCode")));
    }
}
