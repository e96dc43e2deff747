// Stand-in for the maker's common toolbox SDK (com.android.sohu.sdk), which no registry serves: device facts.
package com.android.sohu.sdk.common.toolbox;

import android.os.Build;

public class DeviceUtils {

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
