/*
 * Static helpers: one maps an intent's action prefix to a third-party plugin package name, the
 * other reads the stop flag kept in a private shared-preferences file.
 */
package com.sohu.push.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PushUtils {

    /**
     * 根据intent的action前缀返回对应的第三方插件名,非第三方系统时返回null
     */
    public static String getPluginNameOfIntent(Intent intent) {
        // The prefix check runs only when a third-party plugin was detected for this OS; otherwise
        // every intent maps to null.
        if (!TextUtils.isEmpty(ThridPartUtils.getThridPartPlugigNameOfCurrentOS())) {
            String action = intent == null ? null : intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.startsWith("com.huawei.")) {
                    return "com.sohu.pushsdk.huawei";
                } else if (action.startsWith("com.xiaomi.")) {
                    return "com.sohu.pushsdk.xiaomi";
                }
            }
        }
        return null;
    }

    /**
     * <p>
     * 判断主推是否关闭
     */
    public static boolean isPushStoped(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("sohupush",
                        Context.MODE_PRIVATE);
        // Defaults to false when the flag was never written.
        return prefs.getBoolean("push_stoped", false);

    }

}
