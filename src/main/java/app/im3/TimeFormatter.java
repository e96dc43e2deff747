/*
 * Turns a timestamp into a label shown in a TextView, relative to the current clock.
 * bindMessageTime first decides whether a chat time label appears at all and, when shown, prints
 * down to seconds; bindDateText always prints a shorter label. Both compare the time against
 * midnight seven days ago, then against today's and yesterday's day of year, and pick a
 * SimpleDateFormat pattern in the default locale.
 */
package app.im3;

import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * sendTime is this message's time and msgTime the previous message's; a msgTime of 0 means
     * there is none, so the label always shows.
     */
    public static void bindMessageTime(TextView tv, long sendTime, long msgTime) {
        boolean showTime = false;
        // the time is only shown when more than five minutes passed since the previous message
        long timeThreshold = 5 * 60 * 1000;
        // Strictly greater: a gap of exactly 300000 ms hides the label, and 300001 ms shows it.
        if (msgTime == 0 || (sendTime - msgTime) > timeThreshold) {
            showTime = true;
        }
        if (!showTime) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            long nowTime = System.currentTimeMillis();
            Calendar calSend = Calendar.getInstance();
            calSend.setTimeInMillis(sendTime);
            Calendar calNow = Calendar.getInstance();
            calNow.setTimeInMillis(nowTime);

            Calendar calYesterday = Calendar.getInstance();
            calYesterday.setTimeInMillis(nowTime - 24 * 60 * 60 * 1000);

            // Midnight at the start of the day seven days ago; anything earlier gets the full date
            // and time, and later times fall through to the day checks.
            Calendar calWeek = Calendar.getInstance();
            calWeek.setTimeInMillis(nowTime - 7 * 24 * 60 * 60 * 1000);
            calWeek.set(Calendar.HOUR_OF_DAY, 0);
            calWeek.set(Calendar.MINUTE, 0);
            calWeek.set(Calendar.SECOND, 0);
            calWeek.set(Calendar.MILLISECOND, 0);

            // Day numbers are read from each Calendar in the default time zone, so the day checks
            // follow local days.
            int sendDay = calSend.get(Calendar.DAY_OF_YEAR);
            int yesterday = calYesterday.get(Calendar.DAY_OF_YEAR);
            int nowDay = calNow.get(Calendar.DAY_OF_YEAR);

            String formatResult;
            if (sendTime < calWeek.getTimeInMillis()) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale
                        .getDefault());
                formatResult = sdf.format(new Date(sendTime));
            } else {
                // Today prints the time only, yesterday puts a fixed label before the time, and
                // any other day in the window prints the weekday name from EEEE in the default
                // locale.
                if (sendDay == nowDay) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    formatResult = sdf.format(new Date(sendTime));
                } else if (sendDay == yesterday) {
                    SimpleDateFormat sdf = new SimpleDateFormat("昨天 HH:mm:ss", Locale.getDefault());
                    formatResult = sdf.format(new Date(sendTime));
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE HH:mm:ss", Locale.getDefault
                            ());
                    formatResult = sdf.format(new Date(sendTime));
                }
            }
            tv.setText(formatResult);
        }
    }

    /**
     * Same thresholds as bindMessageTime but with coarser text: older than the window gives
     * year/month/day, today gives hours and minutes, yesterday only the fixed label, and otherwise
     * the weekday.
     */
    public static void bindDateText(TextView timeText, long timestamp) {
        long nowTime = System.currentTimeMillis();
        Calendar calSend = Calendar.getInstance();
        String timeStampString = String.valueOf(timestamp);
        // a 10-digit timestamp is in seconds
        if (timeStampString.length() == 10) {
            timestamp *= 1000;
        }
        // Values of any other length, such as 13 digits, are used as milliseconds unchanged.
        calSend.setTimeInMillis(timestamp);
        Calendar calNow = Calendar.getInstance();
        calNow.setTimeInMillis(nowTime);

        Calendar calYesterday = Calendar.getInstance();
        calYesterday.setTimeInMillis(nowTime - 24 * 60 * 60 * 1000);

        Calendar calWeek = Calendar.getInstance();
        calWeek.setTimeInMillis(nowTime - 7 * 24 * 60 * 60 * 1000);
        calWeek.set(Calendar.HOUR_OF_DAY, 0);
        calWeek.set(Calendar.MINUTE, 0);
        calWeek.set(Calendar.SECOND, 0);
        calWeek.set(Calendar.MILLISECOND, 0);
        int sendDay = calSend.get(Calendar.DAY_OF_YEAR);
        int yesterday = calYesterday.get(Calendar.DAY_OF_YEAR);
        int nowDay = calNow.get(Calendar.DAY_OF_YEAR);

        if (timestamp < calWeek.getTimeInMillis()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            timeText.setText(sdf.format(new Date(timestamp)));

        } else {
            if (sendDay == nowDay) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                timeText.setText(sdf.format(new Date(timestamp)));

            } else {
                if (sendDay == yesterday) {
                    timeText.setText("昨天");

                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
                    timeText.setText(sdf.format(new Date(timestamp)));
                }
            }
        }
    }
}
