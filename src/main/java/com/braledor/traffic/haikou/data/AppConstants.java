/*
 * Groups the app's shared constants: on/off state flags, a week in milliseconds, service settings,
 * and nested classes of string keys for payment channels, order statuses, event-bus event names
 * and preference keys.
 */
package com.braledor.traffic.haikou.data;

public class AppConstants {

    public static final int STATE_OFF = 0;

    public static final int STATE_ON = 1;

    /**
     * 一周的毫秒数
     */
    public static final long ONE_WEEK_MILLIS = 1000 * 3600 * 24 * 7;


    /**
     * 服务热线
     */
    public static final String SERVICE_PHONE = "000000000000";

    /**
     * 微信 appId
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";


    // 支付渠道
    public static class PayChannel {
        /**
         * These values are Chinese text, not codes, so any match against them must use exactly
         * these characters.
         */
        public static final String PAY_WECHAT = "微信";
        public static final String PAY_ALIPAY = "支付宝";
        public static final String PAY_UNIONPAY = "银联";
    }

    // 订单状态
    public static class OrderStatus {

        /**
         * Statuses are strings, so they must be compared with equals rather than ==, and a numeric
         * status has to be turned into text first.
         */
        public static final String STATUS_0 = "0";
        public static final String STATUS_1 = "1";
        public static final String STATUS_2 = "2";
        public static final String STATUS_3 = "3";
        public static final String STATUS_4 = "4";
        public static final String STATUS_5 = "5";
    }

    // event
    public static class EventName {
        /**
         * Names used as keys on the event bus; MsgCache.clearMsg posts EVENT_CLEAR_MSG.
         */
        public static final String EVENT_USER_STATUS_CHANGE = "userStatusChange";
        public static final String EVENT_RECEIVE_MSG = "receiveMsg";
        public static final String EVENT_CLEAR_MSG = "clearMsg";
        public static final String EVENT_REPAY_SUCCESS = "repaySuccess";
    }

    // sp
    public static class SpKey {
        /**
         * Keys for values kept in preferences; MSG_JSON holds the whole cached message list as a
         * single JSON string.
         */
        public static final String PHONE = "phone";
        public static final String TOKEN = "token";
        public static final String TOKEN_UPDATE_TIME = "tokenUpdateTime";
        public static final String USER_STATE = "userState";
        public static final String PAY_ID = "payId";
        public static final String PAY_NAME = "payName";
        public static final String CITY_CODE = "cityCode";
        public static final String CITY_NAME = "cityName";
        public static final String CURRENT_CERT_DURATION = "currentCertDuration";
        public static final String CERT_REAL_EXPIRE_TIME = "certRealExpireTime";
        public static final String MSG_JSON = "msgJson";
    }

}
