/*
 * Sends a log line through the storage provider's call method on the "slog" URI. The tag goes in
 * arg and the message and level go in extras. What happens next depends on the handler set on
 * PrefStorage, since the provider does not handle "write_log" itself.
 */
package com.sohu.qianfan.modules.storage.file;

import android.content.Context;
import android.os.Bundle;

import com.sohu.qianfan.modules.storage.QianFanProvider;

import app.config2.AppHolder;

public class QFSLogStorage {

    public static final String METHOD_WRITE_LOG = "write_log";

    public static final String EXTRA_LOG = "log";
    public static final String EXTRA_LEVEL = "level";

    private static Bundle invokeValue(Context context, String method, String arg, Bundle extras) {
        return context.getContentResolver()
                      .call(QianFanProvider.getStorageUri(context, "slog"), method, arg, extras);
    }

    /**
     * Uses the context from AppHolder and ignores the returned Bundle.
     */
    public static void writeLog(int level, String tag, String msg) {
        Bundle b = new Bundle();
        b.putString(EXTRA_LOG, msg);
        b.putInt(EXTRA_LEVEL, level);
        invokeValue(AppHolder.getContext(), METHOD_WRITE_LOG, tag, b);
    }
}
