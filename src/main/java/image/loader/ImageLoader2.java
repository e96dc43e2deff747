package image.loader;

import android.content.Context;
import android.widget.ImageView;


/**
 * 图片加载API
 *
 */

public interface ImageLoader2 {
    /**
     * 设置图片给ImageView
     */
    void display(String imgId, ImageView imageView, app.image.ImageOptions options);

    /**
     * 设置图片给ImageView，使用默认参数
     */
    void displayWithDefaults(String imgId, ImageView imageView);


    /**
     * 清理本地缓存
     */
    void clearDiskCache(Context context);

    /**
     * 清理内存缓存
     */
    void clearMemoryCache(Context context);
}
