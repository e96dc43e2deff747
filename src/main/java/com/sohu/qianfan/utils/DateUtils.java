/*
 * Static helpers that format times with SimpleDateFormat and count whole days until a date. Each
 * call builds its own formatter, so the methods share no state.
 */
package com.sohu.qianfan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatUnixSeconds(int secondTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The seconds are widened to long before the multiplication by 1000, so e.g. 1700000000
        // becomes 1700000000000 ms without int overflow.
        return sdf.format(new Long(new Long((long) secondTime) * 1000));
    }

    public static String formatMillis(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(millis);
    }

    public static String formatMillisWithPattern(long millis, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(millis);
    }

    public static String formatTodayCompact() {
        // Gives today's date as eight digits: year, month, day.
        return formatNowWithPattern("yyyyMMdd");
    }

    public static String formatNowWithPattern(String pattern) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern,
                Locale.CHINA);

        Date now = new Date();
        return sDateFormat.format(now);
    }

    /**
     * Reparses "yyyy-MM-dd HH:mm" text as day, hour and minute with Chinese unit characters;
     * unparseable input gives an empty string.
     */
    public static String formatShowTime(String time) {
        String formatTime = "";
        try {
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat df2 = new SimpleDateFormat("dd日HH时mm分");

            formatTime = df2.format(df1.parse(time));

        } catch (ParseException ignored) {
        }

        return formatTime;
    }

    /**
     * 得到时间间隔天数
     */
    public static int daysUntil(Date beginDate) throws ParseException {
        // Both dates are cut to midnight by formatting and reparsing them with a day-only pattern,
        // so the difference counts whole days. E.g. a beginDate two days ahead gives 2, and today
        // or any past date gives 0, because a difference that is not positive stays at 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdf.parse(sdf.format(beginDate));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sdf.parse(sdf.format(calendar.getTime())));
        //当前时间转换成毫秒
        long curDateTime = calendar.getTimeInMillis();
        //开始时间转换成毫秒
        calendar.setTime(date);
        long beginDateTime = calendar.getTimeInMillis();
        long betweenDate = 0L;
        if (((beginDateTime - curDateTime) / (60 * 60 * 1000 * 24)) > 0) {
            betweenDate = (beginDateTime - curDateTime) / (60 * 60 * 1000 * 24);
        }
        return Integer.parseInt(String.valueOf(betweenDate));
    }

}
