/*
 * Banner image loader that shows a String URL in an ImageView through the shared image
 * configuration, using a color resource as the loading placeholder.
 */
package com.sohu.qianfan.utils;

import android.content.Context;
import android.widget.ImageView;

import com.sohu.qianfan.R;
import com.youth.banner.loader.ImageLoader;

import app.image.ConfigHolder;

public class AnchorPhotoGlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Any non-String path, null included, is ignored and the view is left untouched.
        if (!(path instanceof String)) {
            return;
        }
        String url = (String) path;
        ConfigHolder.getFreshConfig()
                .setLoadingResource(R.color.common_e5e5e5)
                .displayWithDefaults(url, imageView);
    }

}
