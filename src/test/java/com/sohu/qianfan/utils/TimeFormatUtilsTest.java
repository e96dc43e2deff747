/*
 * Checks TimeFormatUtils against the real clock and the default time zone. It covers durations and
 * a clock string from seconds, relative times from millisecond instants, a month/day time from
 * seconds, and the five-minute grouping test.
 */
package com.sohu.qianfan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/** The times the screens show: play lengths, the clock of a replay, comment times and "how long ago". */
public class TimeFormatUtilsTest {

    @Test
    public void durationAndClockSplitSecondsIntoHoursMinutesSeconds() {
        // 3725 s is 1 h 2 min 5 s. formatDuration drops the seconds once minutes are present, so
        // 125 gives only 2分钟, while formatClock keeps them and adds hours only when there are any.
        assertEquals("1小时02分钟", TimeFormatUtils.formatDuration(3725));
        assertEquals("2分钟", TimeFormatUtils.formatDuration(125));
        assertEquals("45秒", TimeFormatUtils.formatDuration(45));
        assertEquals("02:05", TimeFormatUtils.formatClock(125));
        assertEquals("01:02:05", TimeFormatUtils.formatClock(3725));
    }

    @Test
    public void relativeTimeStepsFromJustNowToYears() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeFormatUtils.formatRelativeTime(now - 30_000));
        // Each offset sits a little past its unit, so the value stays in its bucket even if the
        // clock moves before the call; 49 hours gives 2 days.
        assertEquals("5分前", TimeFormatUtils.formatRelativeTime(now - 5 * 60_000 - 10_000));
        assertEquals("3小时前", TimeFormatUtils.formatRelativeTime(now - 3 * 3600_000L - 60_000));
        assertEquals("2天前", TimeFormatUtils.formatRelativeTime(now - 49 * 3600_000L));
        assertEquals("1年前", TimeFormatUtils.formatRelativeTime(now - 400 * 24 * 3600_000L));
    }

    @Test
    public void commentTimeIsTodayOrMonthDayAndMessagesWithinFiveMinutesGroup() {
        long nowSec = System.currentTimeMillis() / 1000;
        assertTrue(TimeFormatUtils.formatSlashTime(nowSec).startsWith("今天 "));
        Calendar old = Calendar.getInstance();
        old.set(2001, Calendar.MARCH, 4, 5, 6, 0);
        // Calendar uses the default time zone, so this instant formats back to the month, day,
        // hour and minute it was set to.
        assertEquals("03/04 05:06", TimeFormatUtils.formatSlashTime(old.getTimeInMillis() / 1000));

        // The arguments may come in either order. 300 s apart still counts as within five minutes,
        // while 301 s does not.
        assertTrue(TimeFormatUtils.isWithinFiveMinutes(nowSec, nowSec - 300));
        assertFalse(TimeFormatUtils.isWithinFiveMinutes(nowSec - 301, nowSec));
    }
}
