/*
 * Reports whether a package is installed by asking PackageManager for its info. Any exception,
 * including a missing package or a null context, counts as not installed.
 */
package app.telemetry;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageChecker {
    /**
     * 判断目标应用是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        return info != null;
    }
}
