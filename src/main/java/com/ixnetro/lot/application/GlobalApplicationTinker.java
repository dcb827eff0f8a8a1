/*
 * Application entry point that hands every app callback, by class name, to MyApplicationLike
 * through the Tinker loader, with all patch types enabled.
 */
package com.ixnetro.lot.application;

import com.ixnetro.lot.helper.LogUtils;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class GlobalApplicationTinker extends TinkerApplication {
    public GlobalApplicationTinker() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.ixnetro.lot.application.MyApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
        LogUtils.logDebug("GlobalApplication init");
    }
}
