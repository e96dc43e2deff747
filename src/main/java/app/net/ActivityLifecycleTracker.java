/*
 * Tracks live activities and their fragments so network requests can be torn down with the page
 * that issued them. Each created activity is pushed onto ActivityStack, recorded in
 * CallDispatcher's name and hash lists, and given the shared FragmentLifecycleTracker. On
 * destruction those steps are undone and cancelGroup is called with the activity's hashCode. A
 * counter detects when the last activity goes away; at that point all requests are cancelled, both
 * stacks are cleared and MainThread is released.
 */
package app.net;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.util.Map;

import util.ActivityStack;
import util.MainThread;

@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final FragmentLifecycleTracker fragmentCallbacks = new FragmentLifecycleTracker();
    public int activityCount;
    /**
     * Both reflected handles stay null if the lookup in the constructor throws;
     * onActivityDestroyed then falls back to plain decrementing.
     */
    public Object activityThread;
    public Field activitiesField;

    public ActivityLifecycleTracker(Context context) {
        try {
            final Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ++activityCount;
        ActivityStack.getInstance().pushActivity(activity);
        CallDispatcher.getInstance().activityNames.add(activity.getClass().getName());
        // 跟踪所有的Activity
        CallDispatcher.getInstance().trackedHashes.add(Integer.valueOf(activity.hashCode()));

        // Registered recursively (true), so fragments in child fragment managers are tracked too.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().removeActivity(activity);

        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
        }
        CallDispatcher.getInstance().activityNames.remove(activity.getClass().getName());
        // Integer.valueOf makes this remove by value; passing the int would call List.remove(int)
        // and remove by index.
        CallDispatcher.getInstance().trackedHashes.remove(Integer.valueOf(activity.hashCode()));
        CallDispatcher.getInstance().cancelGroup(activity.hashCode());
        // 用系统 ActivityThread 中记录的 Activity 数量校正计数
        try {
            // The count is reset to the size of the framework's activity map and then decremented
            // in finally, e.g. a map of 3 entries leaves 2; if reflection fails the running count
            // just drops by one.
            final Field field = this.activitiesField;
            if (field != null && activityThread != null) {
                final Map activities = (Map) field.get(activityThread);
                activityCount = activities.size();
            }
        } catch (final Exception ignored) {
        } finally {
            --activityCount;
        }
        // Zero means the last activity is gone, so every outstanding request and every tracked
        // page is released.
        if (0 == activityCount) {
            CallDispatcher.getInstance().cancelAll();
            ActivityStack.getInstance().clearActivities();
            ActivityStack.getInstance().clearFragments();
            // 彻底释放主线程
            MainThread.release();
        }
    }


}
