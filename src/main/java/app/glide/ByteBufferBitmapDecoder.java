/*
 * Extends Glide's ByteBuffer bitmap decoder so that each decode first passes a stream over the
 * buffer, the target size and the url from the request options to QFGlideModule.checkImageStream.
 * Only after that does the normal decode run on the same buffer.
 */
package app.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.sohu.qianfan.net.QFGlideModule;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import com.bumptech.glide.util.ByteBufferUtil;

/**
 * 对glide解码器进行定制：解码前先把图像流和url交给QFGlideModule检查
 */
public class ByteBufferBitmapDecoder extends com.bumptech.glide.load.resource.bitmap.ByteBufferBitmapDecoder {

    public ByteBufferBitmapDecoder(Downsampler downsampler) {
        super(downsampler);
    }

    /**
     * The url comes from the options under QFGlideModule.URL_KEY. If the check throws, super.decode is
     * never reached and nothing is decoded.
     */
    @Override
    public Resource<Bitmap> decode(ByteBuffer source, int width, int height, Options options)
            throws IOException {
        // The check takes an InputStream while this decoder receives a ByteBuffer, so
        // ByteBufferUtil wraps the buffer in a stream.
        InputStream is = ByteBufferUtil.toStream(source);
        String url = options.get(QFGlideModule.URL_KEY);
        QFGlideModule.checkImageStream(is, width, height, url);
        return super.decode(source, width, height, options);
    }


}
