/*
 * The contract for image inputs: a region decoder, and the size as {width, height}.
 */
package app.image2;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public interface ImageSource {
    BitmapRegionDecoder createRegionDecoder() throws IOException;

    int[] readSize();
}
