/*
 * Draws the ring at 200 by 200 into a bitmap with native graphics and checks that the centre pixel
 * is red, the colour given for the inner circle, so the outer fill does not paint over it.
 */
package com.sohu.qianfan.live.module.pilot;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The ring's inner circle shows its own fill colour inside the outer fill. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PilotPercentageRingTest {

    @Test
    public void theInnerCircleKeepsItsColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PilotPercentageRing ring = new PilotPercentageRing(activity);
        ring.setInsideCicle(Color.RED);
        // Measured and laid out by hand at an exact 200 px square, so the pixel at (100, 100) is
        // the ring's centre.
        ring.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // With native graphics mode the canvas draws real pixels into the bitmap, so getPixel
        // reads what the ring painted.
        ring.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(100, 100));
    }
}
