/*
 * Calls the DateUtils formatting and day-counting methods directly. The day count is tested in UTC
 * with dates built from the current time, and the default zone is put back after each test.
 */
package com.sohu.qianfan.utils;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

/** Show times and countdowns in days: a show's start as day/hour/minute, whole days left until a date. */
public class DateUtilsTest {

    /**
     * Captured when the test instance is created, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void showTimeKeepsDayHourMinuteAndIsEmptyWhenUnreadable() {
        assertEquals("05日14时07分", DateUtils.formatShowTime("2024-03-05 14:07"));
        assertEquals("", DateUtils.formatShowTime("soon"));
    }

    @Test
    public void daysUntilCountsWholeDaysAheadAndZeroForThePast() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Milliseconds in a day. now - now % day is the start of today in UTC, which is why the
        // zone is set first.
        long day = 24 * 3600_000L;
        long now = System.currentTimeMillis();
        long midnight = now - now % day;

        // The last millisecond of the day after tomorrow gives 2. The last millisecond of today
        // gives 0, and so does a time three days ago.
        assertEquals(2, DateUtils.daysUntil(new Date(midnight + 2 * day + day - 1)));
        assertEquals(0, DateUtils.daysUntil(new Date(midnight + day - 1)));
        assertEquals(0, DateUtils.daysUntil(new Date(now - 3 * day)));
    }
}
