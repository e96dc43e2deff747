/*
 * Checks that the praise drawer still takes hearts after it is stopped and started again. A heart
 * animator handed over after the restart must be in the drawer's item queue once the drawing
 * thread's looper has run its pending work.
 */
package brineto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import animation.frame.FrameCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live room's floating praise hearts: the drawer queues the hearts it is handed while it runs. */
@RunWith(RobolectricTestRunner.class)
public class PraiseCanvasDrawerTest {

    @Test
    public void queuesHeartsAgainAfterARestart() {
        PraiseCanvasDrawer drawer = new PraiseCanvasDrawer(null);
        drawer.start();
        drawer.stop();
        drawer.start();
        FrameCallback heart = new PraiseAnimator(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1f, 1f, 2800, 0, 900, 0.45f);
        drawer.setFrameCallback(heart);
        // Runs whatever is pending on the drawing thread's looper, so any hand-off queued there
        // has happened before the queue is read.
        shadowOf(drawer.drawThread.getLooper()).idle();
        assertTrue(drawer.itemQueue.contains(heart));
        // Stops the drawer again so its thread does not run on past the test.
        drawer.stop();
    }
}
