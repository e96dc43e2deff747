/*
 * Builds a messaging style from a string resource id, sets it on a notification helper made from
 * the Robolectric application context, and checks that the compat style's user display name is
 * that resource's text.
 */
package app.notify2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A messaging style made from a string resource. */
@RunWith(RobolectricTestRunner.class)
public class MessagingStyleBuilderTest {

    @Test
    public void aStyleMadeFromAResourceTakesItsTextWhenBound() {
        Context context = RuntimeEnvironment.getApplication();
        // Only the resource id goes to the constructor, and the expected text is resolved through
        // the same context that the helper is created with.
        MessagingStyleBuilder style = NotificationHelper.create(context)
                .setStyle(new MessagingStyleBuilder(android.R.string.ok));

        NotificationCompat.MessagingStyle compat = (NotificationCompat.MessagingStyle) style.getCompat();
        assertEquals(context.getText(android.R.string.ok).toString(), compat.getUserDisplayName().toString());
    }
}
