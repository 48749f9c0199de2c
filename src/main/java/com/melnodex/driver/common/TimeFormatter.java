package com.melnodex.driver.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts. Order times come from the server as "yyyy-MM-dd HH:mm:ss"; a time that
 * doesn't parse gives "".
 */
public final class TimeFormatter {

    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeFormatter() {
    }

    /** Reformats a time from inPattern to outPattern; the weekday ("EEEE") follows the locale. */
    public static String formatDateTime(String time, String inPattern, String outPattern) {
        if (time == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(inPattern, Locale.getDefault()).parse(time);
            return new SimpleDateFormat(outPattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    /** A server time in the given pattern, e.g. "M月d日" or "HH:mm". */
    public static String formatDate(String time, String pattern) {
        return formatDateTime(time, SERVER_PATTERN, pattern);
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** A duration in minutes as "2小时5分钟", or "5分钟" under an hour. */
    public static String formatDuration(long minutes) {
        return minutes >= 60 ? (minutes / 60) + "小时" + (minutes % 60) + "分钟" : minutes + "分钟";
    }

    /** A wait in seconds as "mm:ss". */
    public static String formatWaitTime(long seconds) {
        return twoDigits((int) (seconds / 60)) + ":" + twoDigits((int) (seconds % 60));
    }

    public static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
