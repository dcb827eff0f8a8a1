package com.ixnetro.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * There is an active network that can be used.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    /**
     * The active network is connected, so data can pass.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager type of the connected network (TYPE_WIFI, TYPE_MOBILE ...), -1 with
     * none.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static String getNetworkName(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }
}
