// Stand-in for the libjpeg-turbo compression wrapper, which no registry serves: compresses with Android's own JPEG encoder.
package com.medivh.libjepgturbo.jepgcompress;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class CompressCore {

    /** Writes the bitmap to path as a JPEG of the given quality; false when it cannot be written. */
    public static boolean compressToFile(Bitmap bitmap, int quality, String path, boolean optimize) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
