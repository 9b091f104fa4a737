package com.braledor.traffic.haikou.kit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.braledor.traffic.haikou.App;

public class NotificationHelper {
    /**
     * Notifications must use this same id. A different id would make a separate channel and leave
     * this one behind.
     */
    public final static String CHANNEL_ID = "default";
    public final static String CHANNEL_NAME = "系统消息";

    public static void createDefaultChannel() {
        // Channels exist only from API 26. Earlier versions skip this entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setLightColor(Color.argb(255, 157, 220, 75));
            channel.setShowBadge(true);

            // Creating a channel whose id already exists does not reset the settings the user
            // chose, so this can be called more than once.
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    public static NotificationManager getNotificationManager(){
        return (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
