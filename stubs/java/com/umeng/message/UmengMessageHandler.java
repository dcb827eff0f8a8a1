// Stands in for Umeng push's com.umeng.message.UmengMessageHandler (not served by any registry).
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

import java.util.ArrayDeque;

/**
 * Handles arriving push messages: a custom message goes to {@link #dealWithCustomMessage}, a
 * notification message is shown in the status bar by {@link #dealWithNotificationMessage}.
 */
public class UmengMessageHandler {

    private static final String CHANNEL_ID = "umeng_push";
    /** Ids of the notifications on screen, oldest first. */
    static final ArrayDeque<Integer> shown = new ArrayDeque<>();
    private static long lastNotificationTime;

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /** Notification.DEFAULT_* flags for the message, from the agent's sound, light and mute settings. */
    public int getNotificationDefaults(Context context, UMessage msg) {
        PushAgent agent = PushAgent.getInstance(context);
        long now = System.currentTimeMillis();
        boolean muted = now - lastNotificationTime < agent.muteDurationSeconds * 1000L;
        int defaults = 0;
        if (!muted && agent.notificationPlaySound != 2) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (!muted && agent.notificationPlayLights != 2) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        return defaults;
    }

    /** Shows the message as a notification that opens the app. */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title)
                .setAutoCancel(true)
                .setDefaults(getNotificationDefaults(context, msg));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        int id = System.identityHashCode(msg);
        synchronized (shown) {
            int limit = PushAgent.getInstance(context).displayNotificationNumber;
            while (limit > 0 && shown.size() >= limit) {
                manager.cancel(shown.removeFirst());
            }
            shown.addLast(id);
        }
        manager.notify(id, builder.build());
        lastNotificationTime = System.currentTimeMillis();
    }
}
