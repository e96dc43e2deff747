package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.util2.WeChatLauncher;

/**
 * Opens the app's shops on the shopping platforms: in the platform's own app when it is
 * installed, else the shop's page in a browser.
 */
public class ShopLauncher {

    public static final String TMALL_PACKAGE = "com.tmall.wireless";
    public static final String TAOBAO_PACKAGE = "com.taobao.taobao";
    public static final String JD_PACKAGE = "com.jingdong.app.mall";

    /**
     * Opens the Tmall app, on the given shop link when there is one. False when it isn't installed.
     */
    public static boolean tryOpenTmallApp(Context context, String shopUri) {
        return openInApp(context, TMALL_PACKAGE, shopUri);
    }

    /**
     * Opens the Tmall shop pages in the Taobao app, which shows them too. False when it isn't
     * installed.
     */
    public static boolean tryOpenTmallH5(Context context, String shopUri) {
        return openInApp(context, TAOBAO_PACKAGE, shopUri);
    }

    /**
     * Opens the JD app, on the given shop link when there is one. False when it isn't installed.
     */
    public static boolean tryOpenJdApp(Context context, String shopUri) {
        return openInApp(context, JD_PACKAGE, shopUri);
    }

    /**
     * Opens the shop's web page in a browser; false when nothing can show it.
     */
    public static boolean openShopUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    static boolean openInApp(Context context, String packageName, String shopUri) {
        if (context == null || context.getPackageManager().getLaunchIntentForPackage(packageName) == null) {
            return false;
        }
        if (TextUtils.isEmpty(shopUri)) {
            return WeChatLauncher.launchApp(context, packageName);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shopUri));
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return WeChatLauncher.launchApp(context, packageName);
        }
    }
}
