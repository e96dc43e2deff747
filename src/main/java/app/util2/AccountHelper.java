package app.util2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the next-show-time pickers.
 */
public class AccountHelper {

    /**
     * The item of the day wheel that shows the given date: the day wheel lists the days from
     * today on, item 0 being today, so this is the number of whole days from today to the date's
     * day (negative for a day before today).
     */
    public static int getMonthIndex(Date date) {
        Calendar today = Calendar.getInstance();
        clearTime(today);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        clearTime(day);
        // Both are midnights, so rounding absorbs a daylight-saving hour.
        return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / (double) (24 * 60 * 60 * 1000L));
    }

    /**
     * The time as "yyyy-MM-dd HH:mm:ss", the form the feedback page shows and reads back.
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
