package app.util2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Process;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Facts about the device and the running process, and activity starts that survive a missing
 * target.
 */
public class DeviceUtils {

    /**
     * The app's main process.
     */
    public static final int PROCESS_MAIN = 4097;
    /**
     * Another process of the app that shows screens.
     */
    public static final int PROCESS_SUB = 4098;
    /**
     * A background-only process (push, remote service).
     */
    public static final int PROCESS_BACKGROUND = 4099;

    /**
     * PROCESS_MAIN when this process is named as the package, PROCESS_BACKGROUND for a process
     * whose name holds "push" or "remote", PROCESS_SUB for any other.
     */
    public static int getProcessType(Context context) {
        String packageName = context.getPackageName();
        String processName = getProcessName(context);
        if (processName == null || processName.equals(packageName)) {
            return PROCESS_MAIN;
        }
        if (processName.contains("push") || processName.contains("remote")) {
            return PROCESS_BACKGROUND;
        }
        return PROCESS_SUB;
    }

    private static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return null;
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) return null;
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) return info.processName;
        }
        return null;
    }

    /**
     * Whether a service of the given class name runs now.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) return false;
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the intent; false, and nothing started, when no activity takes it. A context that is
     * no activity starts it in a new task.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean startFragmentForResultSafely(Fragment fragment, Intent intent, int requestCode) {
        try {
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException | IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The status bar height in pixels, from the system dimen; 0 when the system has none.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether the phone is made by Meizu, whose navigation bar covers full-screen pages.
     */
    public static boolean isMeizuDevice() {
        return "meizu".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /**
     * Hides the navigation bar over the given window decor until the user swipes it back.
     */
    public static void hideNavigationBar(android.view.View decorView) {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
