/*
 * Configures an Activity window's status bar: clearing its color, tinting it through
 * SystemBarTintManager with a color or drawable resource, laying content out beneath it, and
 * switching fullscreen and sticky immersive flags. Color and drawable parameters are resource ids
 * resolved through the Activity's resources, not ARGB values. Each tint method creates a new
 * SystemBarTintManager for the activity.
 */
package app.util2;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 沉浸式状态栏
 */
public class StatusBarUtils {

    public static void clearStatusBarColor(@NonNull Activity activity ) {
        // Window.setStatusBarColor requires API 21 or later.
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
    /**
     * 透明吸附
     *
     * @param activity
     * @param color    用于绘制状态栏的颜色resId（修改后会先做透明处理）
     */
    public static void setTranslucentStatusBar(Activity activity ,int color){
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the translucent flag is cleared and
        // DRAWS_SYSTEM_BAR_BACKGROUNDS is set. LAYOUT_FULLSCREEN lets content extend under the
        // bar. LAYOUT_STABLE keeps insets steady as the bars show and hide.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The tint manager then paints the requested color over the now transparent bar area.
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        // color is looked up as a resource, so passing a raw ARGB int makes getColor throw
        // Resources.NotFoundException.
        tintManager.setStatusBarTintColor(activity .getResources().getColor(color));
    }

    public static void setBlackStatusBar(Activity activity) {
        setTranslucentStatusBar(activity, android.R.color.black);
    }

    public static void setStatusBarDrawable(Activity activity, int drawableId) {
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        // BitmapFactory.decodeResource returns null for drawables that are not bitmap images, such
        // as XML shapes, so drawableId must name a bitmap.
        tintManager.setStatusBarTintDrawable(new BitmapDrawable(BitmapFactory.decodeResource(activity.getResources(), drawableId)));
    }

    public static void setStatusBarColor2(Activity activity, int color) {
        // Unlike setTranslucentStatusBar, this changes no window flags and only enables and colors
        // the tint.
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(activity.getResources().getColor(color));
    }

    /**
     * 全屏, 状态栏叠加在布局上
     *
     * @param topView 在顶部的view
     */
    public static void setFullScreenLayout(@NonNull Activity activity, @NonNull View topView,
            boolean fullscreen) {
        Window window = activity.getWindow();
        // A translucent status bar lets the layout draw beneath it.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The cast requires topView's parent to use MarginLayoutParams; any other layout params
        // throw ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) topView.getLayoutParams();
        if (!fullscreen) {
            // A negative margin equal to the status bar height pulls the top view up under the
            // bar, e.g. a 72 px bar gives topMargin -72. In fullscreen the bar is hidden, so the
            // margin returns to 0.
            layoutParams.topMargin = -DeviceUtils.getStatusBarHeight();
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            layoutParams.topMargin = 0;
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        topView.setLayoutParams(layoutParams);
    }

    public static void setImmersiveMode(@NonNull Activity activity, boolean visible) {
        View decorView = activity.getWindow().getDecorView();
        if (visible) {
            // When visible is true, FULLSCREEN with IMMERSIVE_STICKY hides the status bar and a
            // swipe shows it only briefly; the other branch leaves the bar shown while content
            // still lays out beneath it.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);

        } else {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
