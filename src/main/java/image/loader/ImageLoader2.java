package image.loader;

import android.content.Context;
import android.widget.ImageView;


/**
 * 图片加载API
 *
 */

public interface ImageLoader2 {
    /**
     * An avatar address as the room data gives it (URL-encoded) made ready to load: decoded as the
     * room's views decode it before display; an undecodable one is used as given.
     */
    static String buildAvatarUrl(String avatar) {
        try {
            return java.net.URLDecoder.decode(avatar, "utf-8");
        } catch (Exception e) {
            return avatar;
        }
    }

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
