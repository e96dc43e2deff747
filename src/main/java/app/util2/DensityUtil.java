/*
 * Converts dp to pixels and back, and reports screen size from a context's display metrics. Every
 * dp-to-pixel method, whatever its name, ends in the private toPixels helper with one rounding
 * rule. Only getInstance and with build an instance; the static methods read density afresh on
 * each call.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Size;

/**
 * dp to pixel conversion, and the screen size. The forms without a Context use the system's
 * display metrics, which carry the same density as the app's.
 */
public final class DensityUtil {

    /**
     * Taken from the context given to getInstance; getScreenWidth and getScreenHeight read
     * widthPixels and heightPixels from it on each call.
     */
    private final DisplayMetrics metrics;

    private DensityUtil(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    /**
     * The screen of the given context, for getScreenWidth and getScreenHeight.
     */
    public static DensityUtil getInstance(Context context) {
        // Each call builds a new instance; nothing is cached between calls.
        return new DensityUtil(context.getResources().getDisplayMetrics());
    }

    public static DensityUtil with(Context context) {
        return getInstance(context);
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }

    public static Size getScreen(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    public static Size getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Takes a double so the double overloads round without first narrowing to float, while float
     * callers widen to double without loss. The cast truncates toward zero, and the shift of ±0.5
     * before it turns that into rounding half away from zero.
     */
    private static int toPixels(float density, double dp) {
        // Rounded half away from zero: 0.5dp at density 3 gives 2px, -5dp gives -15px.
        return (int) (dp * density + (dp >= 0 ? 0.5 : -0.5));
    }

    private static float density(Context context) {
        // A null context falls back to Resources.getSystem(); the overloads without a Context pass
        // null to take this path.
        return (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        return toPixels(density(null), dp);
    }

    public static int dp2px(Context context, float dp) {
        return toPixels(density(context), dp);
    }

    public static int dp2pxApp(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, double dp) {
        // At density 2.75, 10dp gives 27.5 + 0.5 = 28.0, so 28px.
        return toPixels(density(context), dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, double dp) {
        return toPixels(density(context), dp);
    }

    public static int dpToPixels(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int px2dp(Context context, float px) {
        float d = density(context);
        // The reverse of toPixels with the same half-away rounding. At density 3, 10px gives 3.33
        // + 0.5, which casts to 3dp; -10px gives -3.83, which casts to -3dp.
        return (int) (px / d + (px >= 0 ? 0.5f : -0.5f));
    }
}
