/*
 * Loads the cached messages into a single MsgAdapter on creation and can clear them. It also owns
 * the message type codes and the time formatter that MsgAdapter uses.
 */
package com.braledor.traffic.haikou.ui.trans;

import android.content.Context;

import com.braledor.traffic.haikou.data.cache.MsgCache;

import java.util.ArrayList;

import xuqk.github.zlibrary.baseui.BaseViewModel;
import xuqk.github.zlibrary.baseui.PageNavigator;

/**
 * 消息列表：MsgCache 中的消息，最新在前
 */
public class MsgViewModel extends BaseViewModel<PageNavigator> {

    /**
     * MsgJG.msgType：乘车消息（线路、上下车站）
     */
    public static final int MSG_TYPE_TRIP = 1;

    /**
     * MsgJG.msgType：支付消息（支付方式、金额、支付状态）
     */
    public static final int MSG_TYPE_PAY = 2;

    private final MsgAdapter mAdapter = new MsgAdapter();

    public MsgViewModel(Context context) {
        super(context);
    }

    @Override
    public void initOnCreate() {
        // The cache is read once, at creation; messages cached later appear only when the page is
        // created again.
        mAdapter.setNewData(MsgCache.getMsgList());
    }

    public MsgAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * 清空消息，首页随 EVENT_CLEAR_MSG 一起清空
     */
    public void clearMsg() {
        MsgCache.clearMsg();
        // A fresh empty list replaces the adapter data, so the empty view appears.
        mAdapter.setNewData(new ArrayList<>());
    }

    /**
     * yyyyMMddHHmmss 显示为 MM-dd HH:mm
     */
    public static String formatTime(String time) {
        // Null or shorter input is returned unchanged. Otherwise characters 4-5 give the month,
        // 6-7 the day, 8-9 the hour and 10-11 the minute; the year and seconds are dropped.
        if (time == null || time.length() < 12) {
            return time;
        }
        return time.substring(4, 6) + "-" + time.substring(6, 8) + " "
                + time.substring(8, 10) + ":" + time.substring(10, 12);
    }
}
