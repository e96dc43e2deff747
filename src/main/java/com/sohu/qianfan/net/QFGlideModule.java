package com.sohu.qianfan.net;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.request.RequestOptions;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.IOException;
import java.io.InputStream;

import glidemodel.ImageUrl;
import com.bumptech.glide.module.GlideModule;

/**
 * 修改Glide的解码方式为ARGB_8888
 */

public class QFGlideModule implements GlideModule {

    public static ChangeQuickRedirect patchRedirect;

    private static final String TAG = "QFGlideModule";

    /**
     * The address of the image being decoded, which a request sets in its options so that the
     * decoders can name it in the image check.
     */
    public static final Option<String> URL_KEY = Option.memory("com.sohu.qianfan.net.QFGlideModule.url");

    /**
     * How far the check may read before the stream is reset for the decoder.
     */
    private static final int MARK_LIMIT = 5 * 1024 * 1024;

    /**
     * Reads the bounds of the image in the stream and resets it, so the decoder gets the stream
     * from its start. A stream that holds no image fails with an IOException naming the url; an
     * image that decodes to more than four times the pixels the target asks for is logged with
     * its url and size.
     */
    public static void checkImageStream(InputStream is, int width, int height, String url) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        is.mark(MARK_LIMIT);
        try {
            BitmapFactory.decodeStream(is, null, bounds);
        } finally {
            is.reset();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + url);
        }
        if (width > 0 && height > 0
                && (long) bounds.outWidth * bounds.outHeight > 4L * width * height) {
            Log.w(TAG, "image " + bounds.outWidth + "x" + bounds.outHeight + " (" + (long) bounds.outWidth * bounds.outHeight * 4
                    + " bytes) for a " + width + "x" + height + " target: " + url);
        }
    }

    /**
     * Every image decodes at 4 bytes per pixel. A 1080x1920 bitmap then takes 1080*1920*4 =
     * 8,294,400 bytes.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // When a Robust patch claims this method, the patched body runs and the code below is
        // skipped. The same guard opens every method in these files.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context, builder}, this, patchRedirect, false, 6932)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, builder}, this, patchRedirect, false, 6932);
            return;
        }
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context, glide}, this, patchRedirect, false, 6933)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, glide}, this, patchRedirect, false, 6933);
            return;
        }
        // Lets Glide load ImageUrl models as an InputStream through ImageUrlLoader.Factory.
        glide.getRegistry().append(ImageUrl.class, InputStream.class, new ImageUrlLoader.Factory());
    }
}
