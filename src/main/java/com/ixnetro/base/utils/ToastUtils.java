/*
 * Shows short toasts from any thread by posting the work to a Handler on the main looper. The
 * context is the Application held by AppConfig, so AppConfig.init must have run first. show and
 * showToast skip null or empty text, while showCenter does no such check and centers the toast.
 */
package com.ixnetro.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast简单的封装，获取context统一通过AppConfig注入
 *
 */
public class ToastUtils {
    private static Toast toast;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(final CharSequence text) {
        if (TextUtils.isEmpty(text)) return;
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(final CharSequence text) {
        show(text);
    }

    public static void showCenter(final CharSequence text) {
        showCenterToast(text, Toast.LENGTH_SHORT);
    }

    private static void showToast(final CharSequence text, final int duration) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each call makes a new Toast and stores it in the static field, replacing the
                // previous reference without cancelling that toast.
                toast = Toast.makeText(AppConfig.getInstance().getApplication(), text, duration);
                toast.show();
            }
        });

    }

    private static void showCenterToast(final CharSequence text, final int duration) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(AppConfig.getInstance().getApplication(), text, duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
