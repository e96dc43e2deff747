/*
 * An image source over one InputStream: readSize decodes only the bounds, and createRegionDecoder
 * builds a region decoder from the same stream.
 */
package app.image2;

import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

public class StreamImageSource implements ImageSource {
    public InputStream stream;

    public StreamImageSource(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public int[] readSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The Rect receives any padding and is then discarded. No copy of the bytes is kept, so
        // each method reads from wherever the shared stream's position currently is.
        BitmapFactory.decodeStream(stream, new Rect(), options);

        int w = options.outWidth;
        int h = options.outHeight;
        return new int[]{w, h};
    }

    @Override
    public BitmapRegionDecoder createRegionDecoder() throws IOException {
        return BitmapRegionDecoder.newInstance(stream, false);
    }
}
