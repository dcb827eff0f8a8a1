/*
 * Wraps whatever default uncaught-exception handler existed when it was built, and hands every
 * uncaught throwable straight on to it.
 */
package com.ixnetro.lot.crash;

import android.content.Context;

/**
 * 全局异常捕获
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context appContext;

    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context) {
        // The application context is kept, not the caller's context, so no activity is held alive
        // by this handler.
        this.appContext = context.getApplicationContext();
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        defaultHandler.uncaughtException(t, e);
    }

}
