/*
 * Formats epoch-millisecond timestamps and counts of seconds into Chinese display strings:
 * countdowns to a deadline, relative "time ago" labels, smart date labels, and zero-padded clock
 * strings. The methods compare against System.currentTimeMillis using the default Calendar, time
 * zone and locale, so results depend on the current time and device settings. formatCountdownShort
 * passes to formatCountdown once a minute or more remains. padTwoDigits supplies the zero padding
 * for two of the clock formatters.
 */
package app.util2;

import android.text.TextUtils;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 格式时间工具
 */
public class TimeUtils {
    /**
     * The month and year constants assume 30 and 365 days.
     */
    public static final long YEAR_IN_SECONDS = 31536000L;
    public static final long MONTH_IN_SECONDS = 2592000L;
    public static final long DAY_IN_SECONDS = 86400L;
    public static final long HOUR_IN_SECONDS = 3600L;
    public static final long MINUTE_IN_SECONDS = 60L;

    public static final String FORMAT_MONTH_DAY_TIME = "MM-dd HH:mm";
    public static final String FORMAT_FULL_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 格式化剩余时间
     * @param endTime    截止时间 毫秒
     * @return  x天x时
     */
    public static String formatCountdown(long endTime ) {

        // Integer division truncates to whole seconds, e.g. 59.9 s left becomes 59.
        long remaining = (endTime- System.currentTimeMillis())/1000;
        if(remaining < 0){
            return "已结束";
        }

        // Any non-negative time under a minute is shown as one minute.
        if(remaining < MINUTE_IN_SECONDS){
            return "剩余1分钟"   ;
        }
        if(remaining < HOUR_IN_SECONDS) {
            // Minutes are truncated, e.g. 3599 s gives 59 minutes.
            return "还剩"+(int)(remaining/MINUTE_IN_SECONDS)+"分钟";
        }
        if (remaining < DAY_IN_SECONDS) {
            return "还剩" +(int)(remaining/HOUR_IN_SECONDS)+"小时";
        }
        // E.g. 95000 s gives day 1 and dayRemaining 8600, so hours is 2 and the result is 还剩1天2小时;
        // a leftover under an hour shows whole days only.
        int day = (int) (remaining / DAY_IN_SECONDS);
        int dayRemaining = (int) (remaining % DAY_IN_SECONDS);
        if (dayRemaining < HOUR_IN_SECONDS) {
            return "还剩" + day + "天";
        }
        int hours = dayRemaining / (int) HOUR_IN_SECONDS;
        return "还剩" + day + "天" + hours + "小时";
    }

    /**
     * 已结束时按资源中的格式输出，不足一分钟时输出剩余秒数
     */
    public static String formatCountdownShort(long endTime ){
        long now = System.currentTimeMillis();
        // Once the deadline has passed, the end time itself is formatted with the pattern from
        // resources.
        if(endTime<=now) {
            return new SimpleDateFormat(BaseApplication.getAppContext().getString(R.string.format_question_over_time),
                    Locale.getDefault()).format(new Date(endTime));
        }
        long reserve = endTime-now;
        if(0<=reserve && reserve<60*1000){
            // Because reserve is under 60 s, the seconds field of that Date equals the whole
            // seconds remaining, e.g. 42500 ms shows 还剩42秒.
            return  new SimpleDateFormat("还剩ss秒", Locale.getDefault()).
                format(new Date(reserve));
        }
        return formatCountdown(endTime);

    }


    /**
     * 格式化相对时间（x时间前）
     *
     * @param endTime 毫秒
     * @return 相对时间格式化
     */
    public static String formatRelativeTime(long endTime) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Calendar end= Calendar.getInstance();
        end.setTimeInMillis(endTime);

        // A future endTime gives a negative diff, so it falls into the 刚刚 branch.
        long diff=  ((now.getTimeInMillis()-end.getTimeInMillis())/1000);
        if(diff<60){
            return"刚刚";
        }


        if(diff<60*60){
            // E.g. diff 150 gives 2分钟前.
            return String.format("%s分钟前", diff/60);
        }
        if(diff<24*60*60){
            // Within 24 hours, the same day of the year shows hours ago; a different calendar day,
            // including one across a year boundary, shows 昨天 with the time.
            if(now.get(Calendar.DAY_OF_YEAR)==end.get(Calendar.DAY_OF_YEAR)){
                return  String.format("%s小时前", diff/60/60);
            }else{
                if(now.get(Calendar.DAY_OF_YEAR)-end.get(Calendar.DAY_OF_YEAR)==1 || end.get(Calendar.YEAR)!=now.get(Calendar.YEAR)){
                    return  new SimpleDateFormat("昨天 HH:mm", Locale.getDefault()).
                            format(new Date(endTime));
                }else{
                    if(end.get(Calendar.YEAR)!=now.get(Calendar.YEAR))
                    {
                        return  new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).
                                format(new Date(endTime));
                    }else{
                        return  new SimpleDateFormat(FORMAT_MONTH_DAY_TIME, Locale.getDefault()).
                                format(new Date(endTime));
                    }
                }
            }
        }else{
            // At 24 hours or more, 昨天 is used only for the previous day of the same year; other
            // dates show the full date when the year differs and month-day-time otherwise.
            if(now.get(Calendar.YEAR)==end.get(Calendar.YEAR)
                    && now.get(Calendar.DAY_OF_YEAR)-end.get(Calendar.DAY_OF_YEAR)==1){
                return  new SimpleDateFormat("昨天 HH:mm", Locale.getDefault()).
                        format(new Date(endTime));
            }
            if(end.get(Calendar.YEAR)!=now.get(Calendar.YEAR))
            {
                return  new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).
                        format(new Date(endTime));
            }else{
                return  new SimpleDateFormat(FORMAT_MONTH_DAY_TIME, Locale.getDefault()).
                        format(new Date(endTime));
            }

        }
    }

    /**
     * 按照给定的格式化输出对应的时间

     */
    public static String formatWithPattern(String pattern, long endTime) {
        // An empty pattern or a non-positive time yields an empty string.
        if (TextUtils.isEmpty(pattern) || endTime <= 0) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(endTime));
    }

    /**
     * 把一个日期分成 MM-dd HH:mm 时间
     *
     * @param endTime 毫秒
     * @return 分割为两份的时间
     */
    public static String[] splitDateTime(long endTime) {
        // The colon after the day lets the first ':' split the date from the time, e.g.
        // "03-15:08:30" becomes "03-15" and "08:30".
        String format = new SimpleDateFormat("MM-dd:HH:mm", Locale.getDefault()).format(new Date(
                endTime));
        return new String[]{format.substring(0, format.indexOf(":")),
                format.substring(format.indexOf(":") + 1, format.length())};
    }

    /**
     * 格式化智能时间
     */
    public static String formatSmartDate(long timestamp) {
        if (timestamp <= 0) {
            return "";
        } else if (String.valueOf(timestamp).length() == 10) {
            timestamp = timestamp * 1000;
        }

        Calendar messageTime = Calendar.getInstance();
        messageTime.setTimeInMillis(timestamp);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());

        int diffDay = messageTime.get(Calendar.DAY_OF_YEAR);
        int nowDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
        int diffYear = messageTime.get(Calendar.YEAR);
        int nowYear = nowCalendar.get(Calendar.YEAR);

        // Today shows HH:mm, other days of the same year show MM-dd, and other years show the full
        // date.
        if (diffDay == nowDay && diffYear == nowYear) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).
                format(new Date(timestamp));
        } else if (diffYear == nowYear) {
            return new SimpleDateFormat("MM-dd", Locale.getDefault()).
                format(new Date(timestamp));
        } else {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).
                format(new Date(timestamp));
        }
    }

    public static boolean isSameDay(long timestamp) {
        // 0 is treated as unset and never counts as today.
        if (timestamp == 0) {
            return false;
        }

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());

        int nowDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
        int nowYear = nowCalendar.get(Calendar.YEAR);

        // The calendar is reused only after today's day and year have been read from it.
        nowCalendar.setTimeInMillis(timestamp);
        int timDay = nowCalendar.get(Calendar.DAY_OF_YEAR);

        return nowDay == timDay && nowYear == nowCalendar.get(Calendar.YEAR);
    }


    /**
     * 以00:00格式输出
     */
    public static String formatHourMinute(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        // Under 60 s gives 00:00; otherwise seconds are dropped, e.g. 3725 gives "01:02".
        if (time < 60) {
            timeStr = "00:00";
        } else {
            hour = time / 3600;
            minute = time % 3600 / 60;
            timeStr = padTwoDigits(hour) + ":" + padTwoDigits(minute);
        }
        return timeStr;
    }

    /**
     * 输出00：00格式
     */
    public static String formatMinuteSecond(int time) {

        if (time <= 0) {
            return "00:00";
        }

        String timeStr = "";
        int minute = 0;
        int second = 0;
        if (time < 60) {
            second = time;
            timeStr = "00:" + padTwoDigits(second);
        } else {
            // Minutes are not capped at 59, e.g. 125 gives "02:05" and 3600 gives "60:00".
            minute = time / 60;
            second = time % 60;
            timeStr = padTwoDigits(minute) + ":" + padTwoDigits(second);
        }
        return timeStr;
    }

    public static String formatHms(long time) {
        // E.g. 3725 gives "01:02:05"; hours of 100 or more print all their digits.
        long hour = time / 3600;
        long minute = (time % 3600) / 60;
        long second = (time % 3600) % 60;
        return (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute) + ":"
                + (second < 10 ? "0" + second : second);
    }


    public static String padTwoDigits(int value) {
        // Negative values and values of 10 or more are returned unpadded, e.g. -5 gives "-5".
        if (value >= 0 && value < 10) {
            return "0" + Integer.toString(value);
        } else {
            return value + "";
        }
    }

}
