package com.sohu.android.plugin.keyvalue;

import android.content.Context;

/**
 * Reads the values plug-ins share with the host (such as a plug-in's "NAME.STeamerId").
 */
public class KVManager {

    public static String getValueFromThisApp(Context context, String key) {
        return KeyValueStore.getInstance(context).getString(key);
    }
}
