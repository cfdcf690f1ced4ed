/*
 * Date formatting helpers built on SimpleDateFormat with the China locale, creating a new
 * formatter on each call.
 */
package com.example.nzkjcdz.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /** 按格式取当前时间,如"yyyy"、"MM" */
    public static String getSimpleDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** 某月最后一天,yyyy-MM-dd;month从1开始 */
    public static String getLastDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clearing resets the time fields, so the result is midnight of that day rather than the
        // current time.
        calendar.clear();
        // Calendar months are zero-based, hence month - 1; day 1 keeps the date valid before the
        // maximum is read.
        calendar.set(year, month - 1, 1);
        // getActualMaximum follows the month and year, e.g. month 2 of a leap year gives day 29
        // and month 4 gives day 30.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }
}
