/*
 * Holds drawable, color and string resource IDs for the navigation tabs, header and
 * pull-to-refresh labels. They are chosen once from two SwitchConfig flags when the shared
 * instance is first built. It also offers a grayscale filter for a whole activity window. The
 * fields are plain resource IDs, which callers must resolve through Android resources.
 */
package app.runtime;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.sohu.qianfan.R;

public class ThemeResources {

    public static ThemeResources instance;

    /**
     * The first caller builds the instance while holding the class lock. The second null check
     * stops a thread that waited on the lock from building another. Later calls return the cached
     * object, so its theme does not follow newer switch values unless instance is cleared.
     */
    public static ThemeResources getInstance() {
        if (instance == null) {
            synchronized (ThemeResources.class) {
                if (instance == null) {
                    instance = new ThemeResources();
                }
            }
        }
        return instance;
    }


    public int homeIconNormal;
    public int rankIconNormal;
    public int findIconNormal;
    public int mineIconNormal;

    public int homeIconSelected;
    public int rankIconSelected;
    public int findIconSelected;
    public int mineIconSelected;

    public int titleColor;
    public int subtitleColor;
    public int textColor;
    public int whiteBgText2Color;
    public int themeColor;

    public int homeSearchIcon;
    public int homeRankIcon;
    public int newsIcon;

    public int pullLabel;
    public int releaseLabel;
    public int refreshingLabel;

    public boolean yearTheme;
    public boolean whiteTheme;

    /**
     * The two flags choose independently. yearTheme picks the selected tab icons and the pull
     * labels, and whiteTheme picks the text and theme colors. For example, yearTheme true with
     * whiteTheme false gives the _year icons and the common_2C2830 title color.
     */
    public ThemeResources() {
        this.yearTheme = SwitchConfig.navigationSkin;
        this.whiteTheme = SwitchConfig.homeNavigation;

        // navigation tab icons
        homeIconNormal = R.drawable.ic_home_normal;
        rankIconNormal = R.drawable.ic_rank_normal;
        findIconNormal = R.drawable.ic_find_normal;
        mineIconNormal = R.drawable.ic_mine_normal;

        homeIconSelected = yearTheme ? R.drawable.ic_home_selected_year : R.drawable.ic_home_selected;
        rankIconSelected = yearTheme ? R.drawable.ic_rank_selected_year : R.drawable.ic_rank_selected;
        findIconSelected = yearTheme ? R.drawable.ic_find_selected_year : R.drawable.ic_find_selected;
        mineIconSelected = yearTheme ? R.drawable.ic_mine_selected_year : R.drawable.ic_mine_selected;

        whiteBgText2Color = R.color.white_bg_text2;

        pullLabel = yearTheme ? R.string.pull_happy_new_year : R.string.pull_to_refresh_pull_label;
        releaseLabel = yearTheme ? R.string.pull_happy_new_year : R.string.pull_to_refresh_release_label;
        // Under yearTheme, all three refresh states show the same string, so the pull, release and
        // refreshing labels no longer differ.
        refreshingLabel = yearTheme ? R.string.pull_happy_new_year : R.string.pull_to_refresh_refreshing_label;

        titleColor = whiteTheme ? R.color.common_C12D22 : R.color.common_2C2830;
        subtitleColor = whiteTheme ? R.color.common_FFCECE : R.color.common_999999;
        textColor = whiteTheme ? R.color.white : R.color.common_333333;
        themeColor = whiteTheme ? R.color.white : R.color.app_theme;

        homeSearchIcon = R.drawable.ic_home_page_search;
        homeRankIcon = R.drawable.icon_home_rank;
        newsIcon = R.drawable.icon_news;
    }

    /**
     * 全站变灰
     * @param activity 传入的宿主Activity，用于控制一个Activity变灰，Fragment不适用
     */
    public void applyGrayscale(Activity activity) {
        // The flag is read on each call, not copied at construction. When it is false, nothing is
        // done, and a filter set by an earlier call stays on the view.
        if (SwitchConfig.homeBlack) {
            View decorView = activity.getWindow().getDecorView();
            Paint paint = new Paint();
            ColorMatrix ma = new ColorMatrix();
            ma.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(ma));
            // Saturation 0 removes all color. Drawing the decor view through a hardware layer with
            // this paint grays every child view in the window.
            decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }
}
