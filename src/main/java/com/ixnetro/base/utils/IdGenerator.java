package com.ixnetro.base.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class IdGenerator {

    /**
     * A new unique id for a message, 32 hex digits.
     */
    public static String nextId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The device's Android id; a device without one gets an id made once and kept in preferences.
     */
    public static String generateDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String deviceId = PreferenceUtils.getString("key_device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = nextId();
            PreferenceUtils.putString("key_device_id", deviceId);
        }
        return deviceId;
    }
}
