package com.valsaro.qfsdkbase.utils;

import android.content.Context;

/**
 * Resources looked up by name, and strings read without a context at hand.
 */
public class ResourceUtils {

    /**
     * The id of a resource named like "@drawable/name" (or "drawable/name"); 0 when there is none.
     */
    public static int getIdentifier(String name, Context context) {
        String ref = name.startsWith("@") ? name.substring(1) : name;
        int slash = ref.indexOf('/');
        if (slash < 0) {
            return 0;
        }
        return context.getResources().getIdentifier(ref.substring(slash + 1), ref.substring(0, slash),
                context.getPackageName());
    }

    public static String getString(int resId) {
        return QfSdkInfo.getContext().getString(resId);
    }
}
