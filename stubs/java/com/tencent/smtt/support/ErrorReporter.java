// Stands in for the X5 SDK's com.tencent.smtt.support.ErrorReporter (not served by any registry).
package com.tencent.smtt.support;

import android.util.Log;

public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    /** Records an error code with its message; {@code args} fill the message's format specifiers. */
    public static void report(int code, String message, Object... args) {
        String text = message;
        if (message != null && args != null && args.length > 0) {
            text = String.format(message, args);
        }
        Log.e(TAG, "error " + code + ": " + text);
    }
}
