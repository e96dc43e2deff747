package app.glide;

import android.graphics.Bitmap;

import b5.u_2;

import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.sohu.qianfan.net.QFGlideModule;

import j5.j_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 对glide解码器进行定制：解码前先把图像流和url交给QFGlideModule检查
 */
public class ByteBufferBitmapDecoder extends j_2 {

    public ByteBufferBitmapDecoder(Downsampler downsampler) {
        super(downsampler);
    }

    /**
     * The url comes from the options under QFGlideModule.URL_KEY. If the check throws, super.b is
     * never reached and nothing is decoded.
     */
    @Override
    public u_2<Bitmap> b(ByteBuffer source, int width, int height, y4.e_2 options)
            throws IOException {
        InputStream is = w5.a_2.f(source);
        String url = options.c(QFGlideModule.URL_KEY);
        QFGlideModule.checkImageStream(is, width, height, url);
        return super.b(source, width, height, options);
    }


}
