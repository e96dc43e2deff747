/*
 * Checks TimeUtils' display strings against the current clock. formatSmartDate chooses a time, a
 * month-day or a full date by how far back a moment lies, and isSameDay compares with today.
 * formatCountdown and formatRelativeTime turn an offset from now into Chinese wording. The
 * duration formatters split a count of seconds into zero-padded fields.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/** Times as the message lists and countdowns show them. */
public class TimeUtilsTest {

    /**
     * Builds the expected text with the default locale.
     */
    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    @Test
    public void aMessageDateShowsTheTimeTodayTheDayThisYearAndTheFullDateBefore() {
        long now = System.currentTimeMillis();
        Calendar other = Calendar.getInstance();
        // Day 1 of this year, or day 2 when today is day 1, so the date lies in this year but is
        // never today.
        other.set(Calendar.DAY_OF_YEAR, other.get(Calendar.DAY_OF_YEAR) > 1 ? 1 : 2);
        Calendar lastYear = Calendar.getInstance();
        int today = lastYear.get(Calendar.DAY_OF_YEAR);
        lastYear.add(Calendar.YEAR, -1);
        // The day number is set after the year is moved back, so the date is today's day number in
        // last year.
        lastYear.set(Calendar.DAY_OF_YEAR, today);

        assertEquals(format("HH:mm", now), TimeUtils.formatSmartDate(now));
        // A value in seconds gives the same text as the same moment in milliseconds.
        assertEquals(format("HH:mm", now), TimeUtils.formatSmartDate(now / 1000));
        assertEquals(format("MM-dd", other.getTimeInMillis()), TimeUtils.formatSmartDate(other.getTimeInMillis()));
        assertEquals(format("yyyy-MM-dd", lastYear.getTimeInMillis()),
                TimeUtils.formatSmartDate(lastYear.getTimeInMillis()));
        // Zero gives an empty string rather than a date in 1970.
        assertEquals("", TimeUtils.formatSmartDate(0));
    }

    @Test
    public void sameDayIsTodayOfThisYearOnly() {
        Calendar lastYear = Calendar.getInstance();
        int today = lastYear.get(Calendar.DAY_OF_YEAR);
        lastYear.add(Calendar.YEAR, -1);
        lastYear.set(Calendar.DAY_OF_YEAR, today);
        assertTrue(TimeUtils.isSameDay(System.currentTimeMillis()));
        assertFalse(TimeUtils.isSameDay(lastYear.getTimeInMillis()));
        assertFalse(TimeUtils.isSameDay(0));
    }

    @Test
    public void aCountdownShowsWhatIsLeftInItsLargestUnits() {
        long now = System.currentTimeMillis();
        assertEquals("已结束", TimeUtils.formatCountdown(now - 5000));
        // Thirty seconds left shows 剩余1分钟, while 150 seconds shows 还剩2分钟, so whole minutes are
        // rounded down.
        assertEquals("剩余1分钟", TimeUtils.formatCountdown(now + 30_000));
        assertEquals("还剩2分钟", TimeUtils.formatCountdown(now + 150_000));
        assertEquals("还剩5小时", TimeUtils.formatCountdown(now + 5 * 3_600_000L + 60_000));
        // One day and thirty minutes shows only the days, while two days and three hours shows
        // both, so a zero hour part is left out.
        assertEquals("还剩1天", TimeUtils.formatCountdown(now + 86_400_000L + 1_800_000));
        assertEquals("还剩2天3小时", TimeUtils.formatCountdown(now + 2 * 86_400_000L + 3 * 3_600_000L + 60_000));
    }

    @Test
    public void aPastTimeShowsHowLongAgoWithinTheHour() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtils.formatRelativeTime(now - 30_000));
        // A time ten minutes in the future also reads as 刚刚.
        assertEquals("刚刚", TimeUtils.formatRelativeTime(now + 600_000));
        assertEquals("5分钟前", TimeUtils.formatRelativeTime(now - 5 * 60_000 - 1000));
    }

    @Test
    public void durationsAreShownInTwoDigitFields() {
        assertEquals("00:00", TimeUtils.formatMinuteSecond(0));
        assertEquals("00:45", TimeUtils.formatMinuteSecond(45));
        // 3605 seconds is 60 minutes and 5 seconds, and the minutes are not carried into hours.
        // formatHourMinute drops the seconds, so 3725 (1 h 2 min 5 s) gives 01:02. In formatHms
        // the hours go past 24.
        assertEquals("60:05", TimeUtils.formatMinuteSecond(3605));
        assertEquals("00:00", TimeUtils.formatHourMinute(59));
        assertEquals("01:02", TimeUtils.formatHourMinute(3725));
        assertEquals("25:02:05", TimeUtils.formatHms(25 * 3600 + 125));
    }
}
