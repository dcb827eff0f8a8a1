/*
 * Formats the epoch milliseconds from TimeUtils.now() as date-time text in a fixed locale and the
 * device's default time zone.
 */
package com.ixnetro.lot.helper;

import com.ixnetro.base.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间文本
 */
public class DateUtil {

    /**
     * 当前(服务器)时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(TimeUtils.now()));
    }
}
