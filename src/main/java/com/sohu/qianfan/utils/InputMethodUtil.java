/*
 * Reports whether a soft keyboard appears to be on screen by comparing running processes with the
 * enabled input methods. InputMethodWatcher polls this check and tells an InputMethodStateListener
 * when the result changes.
 */
package com.sohu.qianfan.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.sohu.qianfan.base.QianFanContext;

import java.util.List;

public class InputMethodUtil {

    public static boolean isInputMethodActive() {
        InputMethodManager imm = (InputMethodManager) QianFanContext.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> methods = imm.getEnabledInputMethodList();

        ActivityManager manager = (ActivityManager) QianFanContext.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfoList = manager.getRunningAppProcesses();
        // Returns true as soon as a running process whose name equals an enabled input method's
        // package name has IMPORTANCE_VISIBLE. Any other importance value, including foreground,
        // counts as not shown.
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfoList) {
            for (InputMethodInfo method : methods) {
                if (procInfo.processName.equals(method.getPackageName())) {
                    if (procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public interface InputMethodStateListener {
        void onStateChanged(boolean state);
    }

}
