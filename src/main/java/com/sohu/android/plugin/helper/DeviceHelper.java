/*
 * Stores update-check bookkeeping in private preferences: a global next-check time, and per
 * plug-in keys "<name>.checkTime", ".version", ".downloadId" and ".dependents". Getters read
 * single keys with 0 or empty defaults. Writes go through UpdateTaskBuilder, whose editor holds
 * every change until commit.
 */
package com.sohu.android.plugin.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sohu.android.plugin.utils.DeviceUUIDUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The device's ids and the plug-in update tasks kept for it: when to check next, and per plug-in
 * the download, its version and the plug-ins it brings along.
 */
public class DeviceHelper {
    /**
     * Process-wide, built from the first caller's context reduced to the application context.
     */
    private static DeviceHelper instance;
    private final Context context;
    private final SharedPreferences prefs;

    private DeviceHelper(Context context) {
        this.context = PluginHostHelper.getApplicationContext(context);
        this.prefs = this.context.getSharedPreferences("steamer_update_task", Context.MODE_PRIVATE);
    }

    public static synchronized DeviceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceHelper(context);
        }
        return instance;
    }

    public String getDeviceId() {
        return DeviceUUIDUtils.getGUDID(context);
    }

    public String getSid() {
        return DeviceUUIDUtils.getGUSID(context);
    }

    /**
     * 0 when no time is stored, as for the per-plug-in overload.
     */
    public long getNextCheckTime() {
        return prefs.getLong("checkTime", 0);
    }

    public long getNextCheckTime(String pluginName) {
        return prefs.getLong(pluginName + ".checkTime", 0);
    }

    /**
     * The plug-ins an update of pluginName installs, dependencies first and pluginName last.
     */
    public Collection<String> getDependentPlugins(String pluginName) {
        // Kept as one comma-joined string: "a,b,main" gives [a, b, main], and a missing or empty
        // value gives an empty list.
        String value = prefs.getString(pluginName + ".dependents", null);
        List<String> names = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            names.addAll(Arrays.asList(value.split(",")));
        }
        // A new mutable list on each call.
        return names;
    }

    /**
     * Both lookups give 0 when nothing is stored for the plug-in.
     */
    public int getLatestVersion(String pluginName) {
        return prefs.getInt(pluginName + ".version", 0);
    }

    public long getDownloadId(String pluginName) {
        return prefs.getLong(pluginName + ".downloadId", 0);
    }

    public UpdateTaskBuilder newBuilder() {
        return new UpdateTaskBuilder();
    }

    /**
     * Collects changes to the update tasks; nothing is stored before commit().
     */
    public class UpdateTaskBuilder {
        /**
         * One editor per builder, so two builders commit separately and the later commit wins on
         * shared keys.
         */
        private final SharedPreferences.Editor editor = prefs.edit();

        public UpdateTaskBuilder setCheckTime(long time) {
            editor.putLong("checkTime", time);
            return this;
        }

        public UpdateTaskBuilder setCheckTime(String pluginName, long time) {
            editor.putLong(pluginName + ".checkTime", time);
            return this;
        }

        public UpdateTaskBuilder setDependents(String pluginName, Collection<String> dependents) {
            // A null collection removes the key; an empty one stores "", which getDependentPlugins
            // also reads as empty.
            if (dependents == null) {
                editor.remove(pluginName + ".dependents");
            } else {
                editor.putString(pluginName + ".dependents", TextUtils.join(",", dependents));
            }
            return this;
        }

        public UpdateTaskBuilder setDownloadId(String pluginName, long downloadId) {
            editor.putLong(pluginName + ".downloadId", downloadId);
            return this;
        }

        public UpdateTaskBuilder setVersion(String pluginName, int version) {
            editor.putInt(pluginName + ".version", version);
            return this;
        }

        public void commit() {
            // Writes synchronously; the getters see the changes once this returns.
            editor.commit();
        }
    }
}
