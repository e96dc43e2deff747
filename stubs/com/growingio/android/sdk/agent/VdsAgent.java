// Stand-in for the GrowingIO analytics SDK, which no registry serves: it records nothing; isRightClass really checks the class.
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

public class VdsAgent {

    /** True when the class named first (in JVM form, a/b/C) is, or extends, the class named last. */
    public static boolean isRightClass(String className, String methodName, String methodDesc,
                                       String targetClass) {
        try {
            ClassLoader loader = VdsAgent.class.getClassLoader();
            Class<?> self = Class.forName(className.replace('/', '.'), false, loader);
            Class<?> target = Class.forName(targetClass.replace('/', '.'), false, loader);
            return target.isAssignableFrom(self);
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public static void onClick(Object listener, View view) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showPopupMenu(PopupMenu menu) {
    }

    public static void showDialogFragment(DialogFragment fragment, FragmentManager manager, String tag) {
    }

    public static void showDialogFragment(androidx.fragment.app.DialogFragment fragment,
                                          androidx.fragment.app.FragmentManager manager, String tag) {
    }
}
