package com.ixnetro.lot.helper;

/**
 * desc   : 日志工具类
 */

public class LogUtils {

    /**
     * Each level forwards msg unchanged to a separate method of Timber.
     */
    public static void logError(String msg){
        timber.log.Timber.e(msg);
    }

    public static void logDebug(String msg){
        timber.log.Timber.d(msg);
    }

    public static void logInfo(String msg){
        timber.log.Timber.i(msg);
    }

    public static void logWarn(String msg){
        timber.log.Timber.w(msg);
    }

}
