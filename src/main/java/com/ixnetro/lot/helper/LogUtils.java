package com.ixnetro.lot.helper;

/**
 * desc   : 日志工具类
 */

public class LogUtils {

    /**
     * Each level forwards msg unchanged to a separate method of u782.u58f.u58f_2.
     */
    public static void logError(String msg){
        u782.u58f.u58f_2.֏(msg);
    }

    public static void logDebug(String msg){
        u782.u58f.u58f_2.ؠ(msg);
    }

    public static void logInfo(String msg){
        u782.u58f.u58f_2.ހ(msg);
    }

    public static void logWarn(String msg){
        u782.u58f.u58f_2.ށ(msg);
    }

}
