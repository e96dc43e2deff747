/*
 * An image source backed by a file path: readSize decodes only the header for width and height,
 * and createRegionDecoder opens the same path for partial decoding.
 */
package app.image2;

import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;

import java.io.File;
import java.io.IOException;

public class FileImageSource implements ImageSource {
    public String path;

    public FileImageSource(String path) {
        this.path = path;
    }

    public FileImageSource(File file) {
        this.path = file.getAbsolutePath();
    }

    @Override
    public BitmapRegionDecoder createRegionDecoder() throws IOException {
        return BitmapRegionDecoder.newInstance(path, false);
    }

    @Override
    public int[] readSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // If the file cannot be read or decoded, BitmapFactory leaves outWidth at -1, so callers
        // should check the result before using it.
        int w = options.outWidth;
        int h = options.outHeight;
        return new int[]{w, h};
    }
}
