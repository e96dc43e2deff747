// Stand-in for a launcher badge helper, which no registry serves: no launcher here takes badge counts, so it answers false.
package com.badger;

import android.content.Context;

public class BadgeHelper {

    public static boolean applyCount(Context context, int badgeCount) {
        return false;
    }
}
