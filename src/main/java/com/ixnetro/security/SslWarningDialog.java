/*
 * Shows a confirmation dialog for an HTTPS certificate error and answers the given SslErrorHandler
 * with the user's choice. Confirm resumes loading through proceed. The negative button or
 * cancelling the dialog calls cancel instead. One shared instance is reached through getInstance.
 */
package com.ixnetro.security;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.SslErrorHandler;

/**
 * 自定义https证书错误提示框
 */
public class SslWarningDialog {
    private SslWarningDialog() {
    }

    public static SslWarningDialog getInstance() {
        return InstanceHolder.instance;
    }

    public void show(Context context, final SslErrorHandler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("该网站缺少安全证书，确认要继续访问？");
        builder.setPositiveButton("确定", (dialog, which) -> handler.proceed());
        builder.setNegativeButton("取消", (dialog, which) -> handler.cancel());
        // Cancelling with back or an outside touch also calls cancel, so the handler still gets an
        // answer when neither button is pressed.
        builder.setOnCancelListener(dialog -> handler.cancel());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * instance lazily through JVM class initialisation without explicit locking.
     */
    private static final class InstanceHolder {
        static SslWarningDialog instance = new SslWarningDialog();
    }
}
