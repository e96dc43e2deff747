/*
 * Loads banner pictures for the banner widget: only BannerBean items are handled, and any other
 * path object leaves the ImageView untouched. Each bean's picture URL goes through the shared
 * fresh image config, with a color resource shown while loading.
 */
package com.sohu.qianfan.utils;

import android.content.Context;
import android.widget.ImageView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.BannerBean;
import com.youth.banner.loader.ImageLoader;

import app.image.ConfigHolder;

/**
 * 自定义轮播ImageLoader
 */

public class BannerGlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        if (!(path instanceof BannerBean)) {
            return;
        }

        BannerBean bannerBean = (BannerBean) path;

        ConfigHolder.getFreshConfig()
                .setLoadingResource(R.color.common_e5e5e5)
                .displayWithDefaults(bannerBean.getPicUrl(), imageView);
    }
}
