/*
 * Converts timestamps and durations to display strings in the default time zone and locale. Most
 * methods take seconds, multiply them by 1000 into a Date, and then choose among shared static
 * SimpleDateFormat patterns by comparing calendar fields with now. formatTimeOfDay,
 * formatFullDateTime, parseFullDateTime and formatRelativeTime take milliseconds instead. Labels
 * such as 今天 and 昨天 are literal pattern text, while suffixes such as 年前 are appended.
 * formatDuration and formatClock split an int count of seconds into hours, minutes and seconds.
 */
package com.sohu.qianfan.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间日期转换/格式化类
 */
public class TimeFormatUtils {
    /**
     * Unit constants in seconds, used by formatDuration and formatClock.
     */
    private static final long HOUR_SECONDS = 3600;
    private static final long MINUTE_SECONDS = 60;

    public static SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat monthDayTimeAltFormat = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat todayTimeFormat = new SimpleDateFormat("今天 HH:mm");
    public static SimpleDateFormat yesterdayTimeFormat = new SimpleDateFormat("昨天 HH:mm");

    /**
     * 86,400,000 ms, which still fits int arithmetic before it is widened to long. compareToDay
     * uses it as the width of the previous day.
     */
    private static long DAY_MILLIS = 1000 * 3600 * 24;

    /**
     * 格式化时间 HH:mm:ss
     *
     * @param time 毫秒
     */
    public static final String formatTimeOfDay(long time) {
        // Subtracting the zone's raw offset counters the offset the formatter applies in the
        // default zone, so an elapsed span in milliseconds prints as a clock reading. With no
        // daylight shift in effect, 3,723,000 ms gives 01:02:03.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(time - TimeZone.getDefault().getRawOffset());
    }

    /**
     * 格式化时间 yyyy-MM-dd HH:mm:ss
     */
    public static final String formatFullDateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(time);
    }

    /**
     * time is in milliseconds, and the format-and-parse round trip drops its sub-second part. The
     * gap to now in whole seconds then picks the largest unit it strictly exceeds, truncated, with
     * years counted as 365 days. For example, 7,200 s gives 2小时前 and exactly 3,600 s gives 60分前. A
     * gap of 60 s or less, a future time, or a failed parse all keep 刚刚.
     */
    public static String formatRelativeTime(long time) {
        String timeText = "刚刚";
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();

        Date date = parseFullDateTime(time);
        if (date != null) {
            long diff = (now - date.getTime()) / 1000;
            if (diff > 365 * 24 * 3600) {
                timeText = (int) (diff / (365 * 24 * 3600)) + "年前";
            } else if (diff > 24 * 3600) {
                timeText = (int) (diff / (24 * 3600)) + "天前";
            } else if (diff > 3600) {
                timeText = (int) (diff / 3600) + "小时前";
            } else if (diff > 60) {
                timeText = (int) (diff / 60) + "分前";
            }
        }
        return timeText;
    }

    /**
     * 将 yyyy-MM-dd HH:mm:ss 字符串转换为 date
     */
    public static Date parseFullDateTime(long time) {
        // Formats the millisecond value and parses it back, so the result is the same instant with
        // its milliseconds dropped. A parse failure is printed and yields null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(formatFullDateTime(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 获取当前时间，格式为yyyy-MM-dd HH:mm:ss
     *
     * @return
     */
    public static String formatNow() {
        return fullDateTimeFormat.format(new Date());
    }

    /**
     * 如果是今天的， 格式化为HH:mm:ss, 如果不是今天格式化为 yyyy-MM-dd
     *
     * @param time 秒
     */
    public static String formatDateOrTime(long time) {
        // Today is decided by the deprecated Date year, month and day getters, which read the
        // default time zone. Any other day, including a future one, prints as a date.
        Date date = new Date(time * 1000);
        Date now = new Date();
        if (date.getYear() == now.getYear()
                && date.getMonth() == now.getMonth()
                && date.getDate() == now.getDate()) {
            return timeFormat.format(date);
        } else {
            return dateFormat.format(date);
        }
    }

    /**
     * 格式化为 yyyy-MM-dd HH:mm:ss
     *
     * @param time 秒
     */
    public static String formatDateTimeWithToday(long time) {
        Date date = new Date(time * 1000);
        return fullDateTimeFormat.format(date);
    }

    /**
     * 格式化为 yyyy-MM-dd HH:mm:ss
     *
     * @param time 秒
     */
    public static String formatDateTimeWithYesterday(long time) {
        Date date = new Date(time * 1000);
        return fullDateTimeFormat.format(date);
    }

    /**
     * 格式化为(yyyy-MM-dd HH:mm)
     *
     * @param time 秒
     * @return
     */
    public static String formatDateMinute(long time) {
        Date date = new Date(time * 1000);
        return dateMinuteFormat.format(date);
    }

    /**
     * 如果是今天，则格式化为 今天 HH:mm, 如果是昨天，则格式化为 昨天 HH:mm, 否则格式化为 MM-dd HH:mm
     *
     * @param time 秒
     */
    public static String formatChatTime(long time) {
        // The 昨天 branch needs the same year and month and a day-of-month exactly one lower, so the
        // day before the first of a month falls through to MM-dd HH:mm. Both MM-dd formats hold
        // the same pattern, so dates in other years also print without the year.
        Date date = new Date(time * 1000);
        Date now = new Date();
        if (date.getYear() == now.getYear()) {
            if (date.getMonth() == now.getMonth()) {
                if (date.getDate() == now.getDate()) {
                    return todayTimeFormat.format(date);
                } else if (now.getDate() - date.getDate() == 1) {
                    return yesterdayTimeFormat.format(date);
                } else {
                    return monthDayTimeAltFormat.format(date);
                }
            } else {
                return monthDayTimeAltFormat.format(date);
            }
        } else {
            return monthDayTimeFormat.format(date);
        }
    }

    /**
     * Picks HH:mm for today, MM-dd for another day of the current year, and yyyy-MM-dd for any
     * other year, all by Date getters in the default zone.
     */
    public static String formatDetailTime(long time) {
        Date date = new Date(time * 1000);
        Date now = new Date();
        if (date.getYear() == now.getYear()) {
            if (date.getMonth() == now.getMonth()) {
                if (date.getDate() == now.getDate()) {
                    return hourMinuteFormat.format(date);
                } else {
                    return monthDayFormat.format(date);
                }
            } else {
                return monthDayFormat.format(date);
            }
        } else {
            return isoDateFormat.format(date);
        }
    }

    /**
     * These are declared below the methods that use them, but all static fields are initialized
     * before any of these methods can be called from outside the class.
     */
    public static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    /**
     * 格式化为 MM-dd
     */
    public static String formatMonthDay(long time) {
        Date date = new Date(time * 1000);
        return monthDayFormat.format(date);
    }

    /**
     * 格式化为 yyyy-MM-dd
     */
    public static String formatDate(long time) {
        Date date = new Date(time * 1000);
        return dateFormat.format(date);
    }


    /**
     * 判断两个时间戳的时间差时候在5分钟以内
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isWithinFiveMinutes(long date1, long date2) {
        // Both arguments are read as seconds. A gap of 300 is within range and 301 is not, and the
        // order of the arguments doesn't matter.
        long diff = Math.abs(date2 - date1);
        if (diff <= 5 * 60) {
            return true;
        }

        return false;
    }

    /**
     * 比较one和another两天的大小
     *
     * @param one     格式为yyyy-MM-dd或者为yyyy-MM-dd HH格式
     * @param another 当传入的为yyyy-MM-dd格式时，后面的时间都为00：00
     * @return
     */
    public static int compareToDay(Date one, Date another) {
        // A null another means now.
        Date today = null;
        if (another == null) {
            today = new Date();
        } else {
            today = another;
        }
        int result = -1;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = format.format(today);
        try {
            // Parsing the yyyy-MM-dd text of another truncates it to local midnight. Let d be that
            // midnight minus one. The result is 0 when one falls in the 24 hours before that
            // midnight (one at 23:00 of the previous day gives d of an hour). It is 1 when one is
            // earlier still, and -1 when one is at or after midnight or parsing fails.
            Date formatDate = format.parse(todayStr);
            if (formatDate.getTime() - one.getTime() > 0 && formatDate.getTime() - one.getTime() <= DAY_MILLIS) {
                result = 0;
            } else if (formatDate.getTime() - one.getTime() > 0) {
                result = 1;
            }
        } catch (ParseException e) {
        }
        return result;
    }

    /**
     * 时长转换：X小时XX分钟 / X分钟 / X秒
     *
     * @param time
     * @return
     */
    public static String formatDuration(int time) {
        // For example, 3,725 s gives hour 1, remainder 125, minute 2 and second 5, printed as
        // 1小时02分钟 with the seconds dropped. 125 s gives 2分钟 and 45 s gives 45秒. Only the hours
        // form pads minutes to two digits.
        int hour = (int) (time / HOUR_SECONDS);

        int tempTime = (int) (time % HOUR_SECONDS);
        int minute = (int) (tempTime / MINUTE_SECONDS);
        tempTime = (int) (tempTime % MINUTE_SECONDS);
        int second = tempTime;
        DecimalFormat df = new DecimalFormat("00");
        StringBuilder sb = new StringBuilder();
        if (hour != 0) {
            sb.append(hour + "小时");
            sb.append(df.format(minute) + "分钟");
        } else if (hour == 0 && minute != 0) {
            sb.append(minute + "分钟");
        } else {
            sb.append(second + "秒");
        }
        return sb.toString();
    }

    /**
     * 格式化时间格式 (00:00)
     */
    public static String formatClock(int time) {
        StringBuilder sb = new StringBuilder();
        DecimalFormat format = new DecimalFormat("#00");
        // Under an hour prints mm:ss, otherwise HH:mm:ss, with each field at least two digits from
        // the #00 pattern. For example, 75 gives 01:15 and 3,725 gives 01:02:05.
        if (time < HOUR_SECONDS) {
            sb.append(format.format(time / MINUTE_SECONDS) + ":");
            sb.append(format.format(time % MINUTE_SECONDS));
        } else {
            sb.append(format.format(time / HOUR_SECONDS) + ":");
            int temp = (int) (time % HOUR_SECONDS);
            sb.append(format.format(temp / MINUTE_SECONDS) + ":");
            sb.append(format.format(temp % MINUTE_SECONDS));
        }

        return sb.toString();
    }

    public static SimpleDateFormat slashMonthDayTimeFormat = new SimpleDateFormat("MM/dd HH:mm");
    public static SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");

    public static String formatSlashTime(long time) {
        Date date = new Date(time * 1000);
        Date now = new Date();
        // The Calendar check catches yesterday across month and year boundaries before the
        // Date-getter checks run. Other days print MM/dd HH:mm, with no year even for other years.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        if (day.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return yesterdayTimeFormat.format(date);
        }
        if (date.getYear() == now.getYear()) {
            if (date.getMonth() == now.getMonth()) {
                if (date.getDate() == now.getDate()) {
                    return todayTimeFormat.format(date);
                } else if (now.getDate() - date.getDate() == 1) {
                    return yesterdayTimeFormat.format(date);
                } else {
                    return slashMonthDayTimeFormat.format(date);
                }
            } else {
                return slashMonthDayTimeFormat.format(date);
            }
        } else {
            return slashMonthDayTimeFormat.format(date);
        }
    }

    public static String formatSlashDateTime(long time) {
        Date date = new Date(time * 1000);
        Date now = new Date();
        if (date.getYear() == now.getYear()) {
            if (date.getMonth() == now.getMonth()) {
                if (date.getDate() == now.getDate()) {
                    return todayTimeFormat.format(date);
                } else if (now.getDate() - date.getDate() == 1) {
                    // yesterdayPrefixFormat holds no pattern letters, so this branch prints only
                    // the literal 昨天 followed by a space. Other days print yyyy/MM/dd without a
                    // time.
                    return yesterdayPrefixFormat.format(date);
                } else {
                    return slashDateFormat.format(date);
                }
            } else {
                return slashDateFormat.format(date);
            }
        } else {
            return slashDateFormat.format(date);
        }
    }

    public static SimpleDateFormat yesterdayPrefixFormat = new SimpleDateFormat("昨天 ");

}
