/*
 * Builds each pushed message's notification on one fixed channel, using a system chat icon when
 * the app has none.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

/** Stand-in for Umeng push's message handler (com.umeng.message.UmengMessageHandler). */
public class UmengMessageHandler {

    static final String CHANNEL_ID = "umeng_push";

    /** Builds the notification shown for a pushed message. */
    public Notification getNotification(Context context, UMessage msg) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon;
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true)
                .build();
    }
}
