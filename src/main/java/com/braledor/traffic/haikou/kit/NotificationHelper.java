/*
 * Creates one notification channel and posts message notifications that open MsgActivity when
 * tapped. On Android 8 and later, createDefaultChannel must run before showMsgNotification,
 * because posts to a channel that doesn't exist are not shown.
 */
package com.braledor.traffic.haikou.kit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.braledor.traffic.haikou.App;
import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.ui.trans.MsgActivity;

public class NotificationHelper {
    public final static String CHANNEL_ID = "default";
    public final static String CHANNEL_NAME = "系统消息";

    /**
     * 每条消息一个通知 id，新消息不覆盖旧通知
     */
    private static int sNotificationId;

    public static void createDefaultChannel() {
        // Channels exist only from API 26; on older versions NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setLightColor(Color.argb(255, 157, 220, 75));
            channel.setShowBadge(true);

            getNotificationManager().createNotificationChannel(channel);
        }
    }

    /**
     * 在默认渠道上显示一条消息通知，点击打开消息页
     */
    public static void showMsgNotification(String text) {
        Context context = App.getContext();
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        Intent intent = new Intent(context, MsgActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.shouye)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();
        // Pre-increment gives ids 1, 2, 3 and so on, so each message keeps its own notification;
        // the in-memory counter starts over when the process restarts.
        getNotificationManager().notify(++sNotificationId, notification);
    }

    public static NotificationManager getNotificationManager(){
        return (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
