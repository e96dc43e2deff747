/*
 * Checks NumberFormatter: grouped thousands with two decimals (1234567.891 gives 1,234,567.89),
 * non-numeric text returned unchanged, and counts switching to 万 at 10000.
 */
package com.sohu.qianfan.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Counts and amounts the screens show: grouped thousands, and ten thousand and more in 万. */
public class NumberFormatterTest {

    @Test
    public void groupsThousandsAndKeepsTextThatIsNoNumber() {
        assertEquals("1,234,567.89", NumberFormatter.formatNumber(1234567.891));
        assertEquals("1,234.5", NumberFormatter.format("1234.5"));
        assertEquals("abc", NumberFormatter.format("abc"));
    }

    @Test
    public void countsFromTenThousandUpAreShownInWan() {
        assertEquals("9999", NumberFormatter.formatCount("9999"));
        assertEquals("1万", NumberFormatter.formatCount("10000"));
        // The spaces are trimmed, and 123456 / 10000 = 12.3456 is shown with one decimal as 12.3万.
        assertEquals("12.3万", NumberFormatter.formatCount(" 123456 "));
        assertEquals("n/a", NumberFormatter.formatCount("n/a"));
    }
}
