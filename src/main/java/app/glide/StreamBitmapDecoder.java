/*
 * Extends Glide's stream bitmap decoder so that each decode first passes the source stream, the
 * target size and the url from the request options to QFGlideModule.checkImageStream. It then
 * decodes that same stream through the superclass.
 */
package app.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.sohu.qianfan.net.QFGlideModule;

import java.io.IOException;
import java.io.InputStream;

/**
 * 对glide解码器进行定制：解码前先把图像流和url交给QFGlideModule检查
 */
public class StreamBitmapDecoder extends com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder {


    public StreamBitmapDecoder(Downsampler downsampler,
                               ArrayPool byteArrayPool) {
        super(downsampler, byteArrayPool);
    }

    /**
     * The same stream object goes first to the check and then to super.decode. If the check throws,
     * decoding is skipped.
     */
    @Override
    public Resource<Bitmap> decode(InputStream source, int width, int height, Options options)
            throws IOException {
        InputStream dest = source;
        // If no value was set under QFGlideModule.URL_KEY, options.get returns that option's
        // default value instead.
        String url = options.get(QFGlideModule.URL_KEY);
        QFGlideModule.checkImageStream(dest, width, height, url);
        return super.decode(source, width, height, options);
    }


}
