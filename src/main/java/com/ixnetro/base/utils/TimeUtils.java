package com.ixnetro.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * Server time minus device time, in ms, as last seen in the chat heartbeat.
     */
    public static long timeOffset = 0L;

    /**
     * The server's time now: the device clock corrected by timeOffset.
     */
    public static long now() {
        return System.currentTimeMillis() + timeOffset;
    }

    public static String formatTime(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /**
     * Today's times as HH:mm, earlier ones as MM-dd HH:mm.
     */
    public static String formatTime(long millis) {
        String pattern = getDayOffset(new Date(millis)) == 0 ? "HH:mm" : "MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * date holds epoch milliseconds as text; text that is no number comes back as it is.
     */
    public static String formatDate(String date, SimpleDateFormat format) {
        try {
            return format.format(new Date(Long.parseLong(date.trim())));
        } catch (NumberFormatException e) {
            return date;
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" (or just "yyyy-MM-dd HH:mm") into epoch milliseconds; 0 for
     * text that is neither.
     */
    public static long parseMillis(String time) {
        if (time == null) {
            return 0L;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime();
            } catch (ParseException e1) {
                return 0L;
            }
        }
    }

    /**
     * Days from the date at the start of text ("yyyy-MM-dd...") to today: 0 today, 1 yesterday,
     * -1 tomorrow.
     */
    public static int getDayOffset(String text) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text);
        return getDayOffset(date);
    }

    private static int getDayOffset(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        clearTime(day);
        Calendar today = Calendar.getInstance();
        clearTime(today);
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / 86400000.0);
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
