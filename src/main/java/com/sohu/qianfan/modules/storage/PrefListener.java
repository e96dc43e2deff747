package com.sohu.qianfan.modules.storage;

import android.content.SharedPreferences;

public interface PrefListener {

    /**
     * Receives the changed key; sp is whatever the notifier passes.
     */
    void onPrefChanged(SharedPreferences sp, String key);
}
