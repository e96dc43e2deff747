/*
 * Keeps string values in one private SharedPreferences file named "sohusdk_kv", with single-key
 * reads and batched writes. getInstance builds one shared instance lazily, using double-checked
 * locking on the volatile field. The first caller's context decides which context backs it, and
 * later arguments are ignored. The public constructor can still create further instances over the
 * same file. Writes go through edit(), and nothing reaches storage until commit() is called.
 */
package com.sohu.android.plugin.keyvalue;

import android.content.Context;
import android.content.SharedPreferences;

import com.sohu.android.plugin.helper.PluginHostHelper;

public class KeyValueStore {
    private SharedPreferences preferences;
    private Context context;

    public static KeyValueStore getInstance(Context _context) {
        if (instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    instance = new KeyValueStore(PluginHostHelper.getApplicationContext(_context));
                }
            }
        }
        return instance;
    }

    private static volatile KeyValueStore instance;


    public KeyValueStore(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("sohusdk_kv", Context.MODE_PRIVATE);
    }




    public String getString(String key) {
        // Returns null when the key has never been written.
        return preferences.getString(key, null);
    }

    public class KeyValueEditor {
        SharedPreferences.Editor editor;

        public KeyValueEditor() {
            editor = preferences.edit();
        }

        public KeyValueEditor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public void commit() {
            // SharedPreferences.Editor.commit writes synchronously on the calling thread; its
            // boolean result is discarded here.
            editor.commit();
        }
    }

    public KeyValueEditor edit() {
        return new KeyValueEditor();
    }

}
