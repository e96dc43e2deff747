package app.glide;

import android.graphics.Bitmap;

import b5.u_2;

import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.sohu.qianfan.net.QFGlideModule;

import java.io.IOException;
import java.io.InputStream;

/**
 * 对glide解码器进行定制：解码前先把图像流和url交给QFGlideModule检查
 */
public class StreamBitmapDecoder extends app.glide.StreamBitmapDecoder {


    public StreamBitmapDecoder(Downsampler downsampler,
                               c5.b_2 byteArrayPool) {
        super(downsampler, byteArrayPool);
    }

    /**
     * The same stream object goes first to the check and then to super.b. If the check throws,
     * decoding is skipped.
     */
    @Override
    public u_2<Bitmap> b(InputStream source, int width, int height, y4.e_2 options)
            throws IOException {
        InputStream dest = source;
        String url = options.c(QFGlideModule.URL_KEY);
        QFGlideModule.checkImageStream(dest, width, height, url);
        return super.b(source, width, height, options);
    }


}
