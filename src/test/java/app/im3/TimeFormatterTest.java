/*
 * bindMessageTime hides the label unless more than five minutes lie between a message and the one
 * before it; a shown time today reads as HH:mm:ss, an older one as the full date and time.
 */
package app.im3;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Private chat: a message shows its time only after a five-minute gap, as clock time today or a date long ago. */
@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    @Test
    public void timeShowsAfterAFiveMinuteGapOnly() {
        TextView label = new TextView(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();

        // A four-minute gap hides the label; at six minutes it shows the clock time of today's
        // message.
        TimeFormatter.bindMessageTime(label, now, now - 4 * 60_000);
        assertEquals(View.GONE, label.getVisibility());

        TimeFormatter.bindMessageTime(label, now, now - 6 * 60_000);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(now)), label.getText().toString());

        Calendar old = Calendar.getInstance();
        old.set(2001, Calendar.MARCH, 4, 5, 6, 7);
        // A previous time of 0 gives a huge gap, and a time in an earlier year is written with the
        // full yyyy-MM-dd HH:mm:ss pattern.
        TimeFormatter.bindMessageTime(label, old.getTimeInMillis(), 0);
        assertEquals("2001-03-04 05:06:07", label.getText().toString());
    }
}
