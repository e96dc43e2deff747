/*
 * Checks that a five-photo avatar layout draws a landscape photo into its slot as a visible
 * circle. Five solid red 200x100 bitmaps are handed to the layout, which is sized to 100x100 and
 * drawn onto a blank bitmap. One pixel inside the top centre slot must then not be fully
 * transparent.
 */
package avatarlayout;

import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Five avatars drawn as circles in their slots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiveAvatarLayoutTest {

    @Test
    public void aLandscapePhotoIsDrawnInItsOwnSlot() {
        List<Bitmap> photos = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // The photo is twice as wide as it is tall, so the layout has to fit a non-square
            // photo into a square slot.
            Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.RED);
            photos.add(photo);
        }
        FiveAvatarLayout layout = new FiveAvatarLayout(100, photos);
        layout.setSize(100, 100);
        // A new ARGB_8888 bitmap starts fully transparent, so any nonzero alpha at the probe point
        // can only come from the layout's drawing.
        Bitmap view = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

        layout.draw(new Canvas(view));

        // The top centre slot is the square from (30, 0) to (70, 40); its circle covers (35, 20).
        assertNotEquals(0, Color.alpha(view.getPixel(35, 20)));
    }
}
