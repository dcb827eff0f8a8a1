// Stands in for the Umeng common SDK's com.umeng.commonsdk.UMConfigure (not served by any registry); nothing leaves the device.
package com.umeng.commonsdk;

import android.content.Context;

/** Keeps the settings the app starts the Umeng SDKs with. */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static Context appContext;
    private static int deviceType;
    private static String pushSecret;

    /** Records the application, the kind of device and the push secret for the SDKs started after it. */
    public static synchronized void init(Context context, int type, String secret) {
        appContext = context.getApplicationContext();
        deviceType = type;
        pushSecret = secret;
    }
}
