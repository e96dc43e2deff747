/*
 * Static shortcuts that look up strings, dimensions and drawables through the application Context,
 * for code that has no Context of its own. Each call fetches Resources again.
 */
package app.util2;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.sohu.qianfan.base.BaseApplication;

/**
 * 获取Resource的方法
 */

public class ResourceUtils {

    public static Resources getResources2() {
        return BaseApplication.getContext().getResources();
    }

    public static String getString2(@StringRes int id) {
        return getResources2().getString(id);
    }

    public static String getFormattedString(@StringRes int id, Object... args) {
        return getResources2().getString(id,args);
    }

    public static float getDimension2(@DimenRes int id) {
        return getResources2().getDimension(id);
    }

    /**
     * Rounds the dimension to whole pixels and turns any non-zero value into at least 1 px,
     * whereas getDimensionPixelOffset2 truncates.
     */
    public static int getDimensionPixelSize2(@DimenRes int id) {
        return getResources2().getDimensionPixelSize(id);
    }

    public static int getDimensionPixelOffset2(@DimenRes int id) {
        return getResources2().getDimensionPixelOffset(id);
    }
    public static Drawable getDrawable2(@DrawableRes int id){
        // Uses Resources.getDrawable(int), which applies no theme.
        return getResources2().getDrawable(id);
    }

}
