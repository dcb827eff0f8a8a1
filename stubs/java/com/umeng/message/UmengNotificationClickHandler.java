// Stands in for Umeng push's com.umeng.message.UmengNotificationClickHandler (not served by any registry).
package com.umeng.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

/** Handles a tap on a push notification (opens the app) or its dismissal (removes it). */
public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        if (msg.clickOrDismiss) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        } else {
            dismissNotification(context, msg);
        }
    }

    /** Takes the message's notification off the status bar. */
    public void dismissNotification(Context context, UMessage msg) {
        int id = System.identityHashCode(msg);
        synchronized (UmengMessageHandler.shown) {
            UmengMessageHandler.shown.remove(id);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
