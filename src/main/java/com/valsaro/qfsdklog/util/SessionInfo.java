package com.valsaro.qfsdklog.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.valsaro.qfsdkbase.utils.QfSdkInfo;

import java.io.File;
import java.util.UUID;

import app.util.UserPrefs;

/**
 * What a log record carries about this run of the app: the entry it was opened from, the run's own
 * id, the network, the signed-in passport, whether this is the first run after install, and
 * whether a SIM card is in.
 */
public class SessionInfo {

    /**
     * 本次打开会话的唯一编号, made once per process
     */
    private static final String START_ID = UUID.randomUUID().toString().replace("-", "");

    private static volatile String enterId = "";

    /**
     * A folder of the app's private files, made when missing.
     */
    public static String getDirPath(String name) {
        Context context = QfSdkInfo.getContext();
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getEnterId() {
        return enterId;
    }

    /**
     * 启动入口标识, set by whoever opens the app
     */
    public static void setEnterId(String id) {
        enterId = id == null ? "" : id;
    }

    public static String getStartId() {
        return START_ID;
    }

    public static String getNetworkType() {
        return app.runtime.DeviceInfo.getInstance().getNetworkType();
    }

    public static String getPassport() {
        String passport = UserPrefs.getPassport();
        return passport == null ? "" : passport;
    }

    /**
     * "1" on the first run after install, else "0".
     */
    public static String getIsNewUser() {
        return app.runtime.DeviceInfo.getInstance().isGuideEnabled() ? "1" : "0";
    }

    /**
     * "1" when a ready SIM card is in, else "0".
     */
    public static String getHasSim() {
        Context context = QfSdkInfo.getContext();
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY ? "1" : "0";
    }
}
