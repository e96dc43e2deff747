/*
 * Starts another installed app by its package name, using the launch intent the package manager
 * reports for it, with a shortcut for the package held in wechatPackage.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 拉起微信客户端
 */
public class WeChatLauncher {

    public static final String wechatPackage = "com.tencent.mm";

    /**
     * 根据应用包名拉起第三方应用
     *
     * @param context     context
     * @param packageName 第三方应用包名
     * @return success:true, 反之false
     */
    public static boolean launchApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        Intent mainIntent = packageManager.getLaunchIntentForPackage(packageName);
        // The package manager gives no launch intent when the package is not installed or has no
        // launcher activity, so false comes back without starting anything.
        if (mainIntent == null) {
            return false;
        }
        context.startActivity(mainIntent);
        return true;
    }

    /**
     * 拉起微信应用
     *
     * @param context context
     * @return success:true, 反之false
     */
    public static boolean launchWeChat(Context context) {
        return launchApp(context, wechatPackage);
    }

}
