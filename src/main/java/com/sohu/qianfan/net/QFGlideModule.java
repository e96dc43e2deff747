package com.sohu.qianfan.net;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.InputStream;

import glidemodel.ImageUrl;
import glidemodule.ImageModule;

/**
 * 修改Glide的解码方式为ARGB_8888
 */

public class QFGlideModule implements ImageModule {

    public static ChangeQuickRedirect patchRedirect;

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
    public void registerComponents(Context context, Glide glide) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context, glide}, this, patchRedirect, false, 6933)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, glide}, this, patchRedirect, false, 6933);
            return;
        }
        // Lets Glide load ImageUrl models as an InputStream through ImageUrlLoader.Factory.
        glide.getRegistry().append(ImageUrl.class, InputStream.class, new ImageUrlLoader.Factory());
    }
}
