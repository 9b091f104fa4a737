/*
 * Turns one pushed message into local effects, in a fixed order. First it caches the message, then
 * posts it on the event bus, then updates the saved user state for pay messages, and finally shows
 * the notification.
 */
package com.braledor.traffic.haikou.kit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braledor.traffic.haikou.data.AppConstants;
import com.braledor.traffic.haikou.data.AppConstants.EventName;
import com.braledor.traffic.haikou.data.cache.MsgCache;
import com.braledor.traffic.haikou.data.entity.MsgJG;
import com.braledor.traffic.haikou.ui.trans.MsgViewModel;
import com.garlavex.crypto.JsonUtils;

import xuqk.github.zlibrary.basekit.EventBus;

/**
 * 推送消息：推送服务把一条 MsgJG 的 JSON 放在 EXTRA_MSG 中，以 ACTION_MSG 广播给本应用。
 * 存入消息缓存并通知首页；支付消息带有之后的用户状态；每条消息显示一条通知。读不出 data 的消息丢弃
 */
public class MsgReceiver extends BroadcastReceiver {

    public static final String ACTION_MSG = "com.braledor.traffic.haikou.action.MSG";
    public static final String EXTRA_MSG = "msg";

    @Override
    public void onReceive(Context context, Intent intent) {
        MsgJG msg = JsonUtils.fromJson(intent.getStringExtra(EXTRA_MSG), MsgJG.class);
        // Stops here when parsing gives no message or the message has no data, because every later
        // step reads getData.
        if (msg == null || msg.getData() == null) {
            return;
        }
        MsgCache.addMsg(msg);
        EventBus.getDefault().post(EventName.EVENT_RECEIVE_MSG, msg);
        if (msg.getMsgType() == MsgViewModel.MSG_TYPE_PAY) {
            // Stored as the same "1"/"0" string that MainViewModel.showUserState tests, so a pay
            // message carrying STATE_ON shows as usable on the next load of the mine tab.
            AppPrefs.setUserState(msg.getData().getState() == AppConstants.STATE_ON ? "1" : "0");
            EventBus.getDefault().post(EventName.EVENT_USER_STATUS_CHANGE, null);
        }
        NotificationHelper.showMsgNotification(msg.getData().getNotification());
    }
}
