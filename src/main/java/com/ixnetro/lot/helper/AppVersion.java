/*
 * Returns the versionName of this app's installed package, looked up through PackageManager by the
 * application context's package name; any exception during the lookup leaves the fixed default.
 */
package com.ixnetro.lot.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersion {
    public static String getVersionName(Context context) {
        String version = "0.9.0";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) { /* 包信息读取异常，直接使用默认值 */}
        return version;
    }
}
