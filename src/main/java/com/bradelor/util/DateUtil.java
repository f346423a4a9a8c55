package com.bradelor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them ("yyyy-MM-dd HH:mm:ss", as GsonUtil reads them) and as the
 * screens show them.
 */
public class DateUtil {
    /** 服务器日期时间格式 */
    private static final String FORMAT_NORMAL = "yyyy-MM-dd HH:mm:ss";
    /** 显示的日期格式 */
    private static final String FORMAT_DATE = "yyyy-MM-dd";
    /** 显示到分钟的格式 */
    private static final String FORMAT_MINUTE = "yyyy-MM-dd HH:mm";

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    public static long currentDateTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * The current time in the server's format.
     */
    public static String currentDate() {
        return dateToStrNormal(new Date());
    }

    /**
     * Null when the text is not a server date time.
     */
    public static Date strToDate(String str) {
        if (StringUtil.isEmpty(str)) {
            return null;
        }
        try {
            return format(FORMAT_NORMAL).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A server date time as a date; text that is no server date time comes back as it is.
     */
    public static String strToStr(String str) {
        Date date = strToDate(str);
        return date == null ? StringUtil.getValue(str) : dateToStr(date);
    }

    public static String strToStrMinute(String str) {
        Date date = strToDate(str);
        return date == null ? StringUtil.getValue(str) : format(FORMAT_MINUTE).format(date);
    }

    public static String dateToStr(Date date) {
        return date == null ? "" : format(FORMAT_DATE).format(date);
    }

    /**
     * The date time in the server's format.
     */
    public static String dateToStrNormal(Date date) {
        return date == null ? null : format(FORMAT_NORMAL).format(date);
    }

    /**
     * The start of the given day; month runs from 1 to 12.
     */
    public static Date paramToDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }
}
