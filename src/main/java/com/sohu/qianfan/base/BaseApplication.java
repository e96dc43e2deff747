/*
 * Application that stores itself in a static instance during onCreate, records which process it
 * runs in, and initializes AppHolder with itself as both context and AppConfig. Static getters
 * hand out that instance or its application context. getIp caches a client IP looked up from
 * LiveConfig.
 */
package com.sohu.qianfan.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import app.camera.LiveConfig;
import app.config2.AppConfig;
import app.config2.AppHolder;
import app.util2.DeviceUtils;

public class BaseApplication extends MultiDexApplication implements AppConfig {

    /**
     * Set only in onCreate. The static getters dereference it, so getAppContext and getIp throw
     * NullPointerException if called before then.
     */
    public static BaseApplication instance;
    public int appType;

    public static Context getAppContext() {
        Context ctx = instance.getApplicationContext();
        return ctx;
    }

    public static Application getInstance() {
        return instance;
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Application getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //判断当前进程
        appType = DeviceUtils.getProcessType(this);
        AppHolder.init(this, this, true);

    }

    /**
     * The result is cached in ip: once ip is non-empty, it is returned without asking LiveConfig
     * again. If the lookup yields nothing, a fixed fallback literal is stored and returned.
     */
    public static String getIp() {
        if (TextUtils.isEmpty(instance.ip)) {
            instance.ip = LiveConfig.getUserIp();
        }
        if (TextUtils.isEmpty(instance.ip)) {
            instance.ip = "8.8.8.8";
        }
        return instance.ip;
    }

    public String ip = "";

    /**
     * The address the app reports when a caller has none of its own: getIp().
     */
    public static String getDefaultIp() {
        return getIp();
    }

    @Override
    public boolean isMainProcess() {
        return appType == 4097;
    }

}
