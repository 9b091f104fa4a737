/*
 * Static helpers that keep app state in a SharedPref store: phone, token with expiry, user state,
 * pay tool, city, and QR certificate timing. A few stand-alone helpers handle money text,
 * timestamp parsing and status bar height. Token reads rely on saveToken having stored an expiry
 * in epoch milliseconds. Certificate checks rely on saveCertRefreshTime and setCertRealExpireTime
 * having been given expiry times in seconds.
 */
package com.braledor.traffic.haikou.kit;

import com.braledor.traffic.haikou.App;
import com.braledor.traffic.haikou.data.AppConstants;

import java.util.Calendar;
import java.util.Formatter;

import xuqk.github.zlibrary.basekit.cache.SharedPref;

public class AppPrefs {

    /**
     * 获取prefs
     */
    public static SharedPref prefs() {
        // Looked up again from the application context on each call, so no Context has to be
        // passed in.
        return SharedPref.getInstance(App.getContext());
    }

    /**
     * 清空所有
     */
    public static void clearAll() {
        // Wipes every key, including the token and its expiry, so getToken returns null
        // afterwards.
        prefs().clear();
    }

    /**
     * 设置手机号
     */
    public static void setPhone(String phone) {
        prefs().putString("phone", phone);
    }

    /**
     * 获取手机号
     */
    public static String getPhone() {
        return prefs().getString("phone",null);
    }


    /**
     * 保存token和过期时间
     */
    public static void saveToken(String token,long expireTime) {
        prefs().putString("token", token);
        // The key tokenUpdateTime holds the absolute expiry in epoch milliseconds, not the time of
        // the update.
        prefs().putLong("tokenUpdateTime",expireTime);
    }


    /**
     * 获取token，已过期时返回null
     */
    public static String getToken(){
        long expireTime = prefs().getLong("tokenUpdateTime",0L);
        // An expiry that was never saved reads as 0, which is in the past, so getToken returns
        // null.
        if(expireTime < System.currentTimeMillis()) return null;

        return prefs().getString("token",null);
    }

    /**
     * 将token过期时间延长为当前时间起7天
     */
    public static void extendTokenExpiry(){
       // This only moves the expiry; if no token string was saved, getToken still returns null.
       prefs().putLong("tokenUpdateTime",System.currentTimeMillis() + AppConstants.ONE_WEEK_MILLIS);
    }

    /**
     * 设置用户状态
     */
    public static void setUserState(String state){
        prefs().putString("userState",state);
    }

    /**
     * 获取用户状态，未设置时为"1"
     */
    public static String getUserState(){
        return prefs().getString("userState","1");
    }


    /**
     * 设置支付工具id
     */
    public static void setPayId(String payId) {
        prefs().putString("payId", payId);
    }

    /**
     * 获取支付工具id
     */
    public static String getPayId() {
        return prefs().getString("payId", null);
    }

    /**
     * 设置支付工具名称
     */
    public static void setPayName(String payName) {
        prefs().putString("payName", payName);
    }

    /**
     * 获取支付工具名称
     */
    public static String getPayName() {
        return prefs().getString("payName", "无");
    }


    /**
     * 设置城市编码
     */
    public static void setCityCode(String cityCode) {
        prefs().putString("cityCode", cityCode);
    }

    /**
     * 获取城市编码
     */
    public static String getCityCode() {
        return prefs().getString("cityCode", "");
    }

    /**
     * 设置城市名称
     */
    public static void setCityName(String cityName) {
        prefs().putString("cityName", cityName);
    }

    /**
     * 获取城市名称
     */
    public static String getCityName() {
        return prefs().getString("cityName", "");
    }

    /**
     * 保存二维码刷新时间
     *
     * @param curTime 二维码过期时间，秒
     */
    public static void saveCertRefreshTime(long curTime) {
        // 二维码刷新时间：距真实过期时间剩余时长的一半
        long lastTime = curTime * 1000 - System.currentTimeMillis();
        // Example: now at 1,000,000 ms and curTime 1,600 s give lastTime 600,000 and a refresh
        // moment of 1,300,000 ms; an expiry already past gives a refresh moment before now, so
        // isCurrentCertValid returns false.
        long certRefreshTime = lastTime / 2 + System.currentTimeMillis();
        prefs().putLong("currentCertDuration", certRefreshTime);
    }

    /**
     * 当前二维码是否有效
     */
    public static boolean isCurrentCertValid() {
        long certRefreshTime = prefs().getLong("currentCertDuration", 0L);
        long curTime = System.currentTimeMillis();

        // Strict comparison: at exactly the refresh moment the cert is stale, and with nothing
        // saved (0) it is stale.
        if (certRefreshTime > curTime)
            return true;
        else
            return false;
    }

    /**
     * 设置二维码真实过期时间
     *
     * @param curTime 二维码过期时间，秒
     */
    public static void setCertRealExpireTime(long curTime) {
        // Stored in milliseconds so isCertRealValid can compare it directly with
        // System.currentTimeMillis().
        prefs().putLong("certRealExpireTime", curTime * 1000);
    }

    /**
     * 当前二维码是否真正有效，小于真实过期时间
     */
    public static boolean isCertRealValid() {
        long certRealExpireTime = prefs().getLong("certRealExpireTime", 0L);
        long curTime = System.currentTimeMillis();

        if (certRealExpireTime > curTime)
            return true;
        else
            return false;
    }


    public static String centsToYuan(String centNum) {
        // Integer.valueOf throws NumberFormatException on null or non-numeric text; "150" gives
        // 1.50 and "-5" gives -0.05.
        int cent = Integer.valueOf(centNum);
        double yuan = cent / 100.0;
        // The no-argument Formatter uses the default locale, so the decimal separator follows the
        // device locale.
        return new Formatter().format("%.2f", yuan).toString();
    }


    /**
     * 解析yyyyMMddHHmmss格式的时间为毫秒
     */
    public static long parseDateTimeToMillis(String str) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the -1, so "07" becomes month 6. Seconds take
        // everything from index 12, so input of 12 characters or fewer throws.
        calendar.set(Integer.valueOf(str.substring(0, 4)),
                Integer.valueOf(str.substring(4, 6)) - 1,
                Integer.valueOf(str.substring(6, 8)),
                Integer.valueOf(str.substring(8, 10)),
                Integer.valueOf(str.substring(10, 12)),
                Integer.valueOf(str.substring(12)));
        // set(...) keeps the milliseconds from getInstance(), so they are cleared here; the
        // device's default time zone applies.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = App.getContext().getResources().getIdentifier("status_bar_height", "dimen","android");
        // getIdentifier returns 0 when the resource is missing, in which case the height stays 0.
        if (resourceId > 0) {

            result = App.getContext().getResources().getDimensionPixelOffset(resourceId);

        }
        return result;

    }
}
