/*
 * Keeps the Application and an optional AppConfig in static fields so any code can reach them.
 * init must run before getContext, which returns null until then. init can also load version info,
 * then passes the Application to ContextHolder.
 */
package app.config2;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.ContextHolder;
import app.util2.AppVersion;

/**
 * 获取application传递过来的context的类
 */
public class AppHolder {

    public static Application application;

    /**
     * This is a boxed Boolean, so it must not be set to null: isReady would throw when a config is
     * set and the process is not the main one.
     */
    public static Boolean forceOn = false;

    public static AppConfig config;

    public static void init(@NonNull Application application, @Nullable AppConfig config, boolean tryLoadVersion) {
        AppHolder.application = application;
        AppHolder.config = config;
        if (tryLoadVersion) {
            AppVersion.loadVersionInfo(application);
        }
        ContextHolder.setApplication(application);
    }

    public static Context getContext() {
        return application;
    }

    /**
     * No config counts as ready; otherwise the main process is, and forceOn overrides any other.
     */
    public static boolean isReady() {
        return config == null || config.isMainProcess() || forceOn;
    }

}
