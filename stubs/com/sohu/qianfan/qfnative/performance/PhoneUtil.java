// Stand-in for the native device check library (qfnative; its library is not in the tree and no registry serves it): with no native check, every device passes (1; 0 or less would end the app).
package com.sohu.qianfan.qfnative.performance;

import android.content.Context;

public class PhoneUtil {
    public static int check(Context context) {
        return 1;
    }
}
