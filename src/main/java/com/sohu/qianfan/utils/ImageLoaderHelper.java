/*
 * Wraps the Universal Image Loader singleton with one shared set of display options: memory and
 * disk caching, RGB_565 bitmaps, and a single placeholder drawable for loading, empty URI and
 * failure. Every async call passes these options, so withPlaceholder changes them for all later
 * callers of the shared instance, not just the one that set them. displayImage2 and loadAvatar
 * route the URL through resolveUrl, while loadBitmapSync passes it straight to the loader.
 */
package com.sohu.qianfan.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.bomb.BombUserImageView;

public class ImageLoaderHelper {

    private static ImageLoaderHelper instance;
    /**
     * RGB_565 stores 2 bytes per pixel instead of 4 and drops the alpha channel.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.ic_error_default_header).showImageForEmptyUri(R.drawable.ic_error_default_header).showImageOnFail(R.drawable.ic_error_default_header).build();

    public static ImageLoaderHelper getInstance() {
        if (instance == null) {
            // Double-checked creation; the lock object is the ImageLoader class, not this one.
            synchronized (ImageLoader.class) {
                if (instance == null)
                    instance = new ImageLoaderHelper();
            }
        }
        return instance;
    }

    public static ImageLoaderHelper withPlaceholder(int placeholder) {
        instance = getInstance();
        // Replaces the shared options in place; nothing restores the default header placeholder
        // afterwards.
        instance.options = buildOptions(placeholder);
        return instance;
    }

    public static DisplayImageOptions buildOptions(int placeholder) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
        return builder.build();
    }


    public void displayImage2(String url, final ImageView imageView) {
        if (imageView != null) {
            ImageLoader.getInstance().displayImage(resolveUrl(url), imageView, options, new ImageDisplayListener(this));
        }

    }

    public void loadAvatar(final BombUserImageView avatarView, final String url, ImageSize size) {
        ImageLoader.getInstance().loadImage(resolveUrl(url), size, options, new AvatarLoadingListener(this,avatarView));
    }

    public static String resolveUrl(String url) {
        return url;
    }


    /**
     * Blocks the calling thread until the bitmap is loaded, and uses none of this helper's
     * options.
     */
    public Bitmap loadBitmapSync(String url) {
        return ImageLoader.getInstance().loadImageSync(url);
    }
}
