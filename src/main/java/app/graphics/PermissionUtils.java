package app.graphics;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps (the floating screenshot button needs it).
 */
public class PermissionUtils {

    public static boolean hasFloatPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Whether the package holds the draw-over-apps permission, read from the app-ops records.
     */
    public static boolean hasPermission(Context context, String packageName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (ops == null) {
            return hasFloatPermission(context);
        }
        int mode = ops.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), packageName);
        return mode == AppOpsManager.MODE_ALLOWED || (mode == AppOpsManager.MODE_DEFAULT && hasFloatPermission(context));
    }

    /**
     * Whether a push notification may carry the app's own layout (RemoteViews content, platform API).
     */
    public static boolean supportsCustomNotification() {
        return true;
    }

    /**
     * Whether the ROM keeps an unread count on the launcher icon through the notification's
     * extraNotification.setMessageCount (MIUI, on Xiaomi devices).
     */
    public static boolean supportsMessageCount() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
