package util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.SoftReference;
import java.util.Stack;

/**
 * Registry of activities and fragments held by SoftReference, so the stacks do not keep them
 * alive. Entries whose referent was cleared remain until they are removed.
 */
public class ActivityStack {

    /**
     * Static, so every ActivityStack shares these two stacks.
     */
    public static final Stack<SoftReference<Activity>> activities = new Stack();
    public static final Stack<SoftReference<Fragment>> fragments = new Stack();

    public static final ActivityStack instance = new ActivityStack();


    /**
     * Gets the instance.
     *
     * @return the instance
     */
    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * Clear activities.
     */
    public void clearActivities() {
        activities.clear();
    }

    /**
     * Clear Fragments.
     */
    public void clearFragments() {
        fragments.clear();
    }

    /**
     * Find activity.
     *
     * @param className the class name
     * @return the activity
     */
    public Activity findActivity(String className) {
        // An unknown class name returns null. The match is on the exact class, so subclasses do
        // not match.
        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (Exception e) {
            cls = null;
        }

        if (cls != null) {
            // Searches from the top, so the most recently pushed match wins.
            for (int i = activities.size() - 1; i >= 0; --i) {
                if (activities.get(i).get() != null && activities.get(i).get().getClass().equals(cls)) {
                    return activities.get(i).get();
                }
            }
        }

        return null;
    }

    /**
     * Find Fragment.
     *
     * @param className the class name
     * @return the fragment
     */
    public Fragment findFragment(String className) {
        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (Exception e) {
            cls = null;
        }

        if (cls != null) {
            // Scans from the bottom, unlike findActivity, so the earliest pushed match wins.
            for (int i = 0; i < fragments.size(); ++i) {
                if (fragments.get(i).get() != null
                        && fragments.get(i).get().getClass().equals(cls)) {
                    return fragments.get(i).get();
                }
            }
        }

        return null;
    }

    /**
     * Removes the activity.
     *
     * @param activity the activity
     */
    public void removeActivity(Activity activity) {
        // Removes only the first entry matching by identity. An activity pushed twice keeps its
        // other entry. An activity that is not present is a no-op.
        int index = -1;

        for (int i = 0; i < activities.size(); ++i) {
            SoftReference reference = activities.get(i);
            if (reference != null && reference.get() != null && reference.get() == activity) {
                index = i;
                break;
            }
        }

        if (index > -1) {
            activities.remove(index);
        }

    }

    /**
     * Removes the fragment.
     *
     * @param fragment the Fragment
     */
    public void removeFragment(Fragment fragment) {
        // Removes only the first entry matching by identity. A fragment that is not present is a
        // no-op.
        int index = -1;

        for (int i = 0; i < fragments.size(); ++i) {
            SoftReference reference = fragments.get(i);
            if (reference != null && reference.get() != null && reference.get() == fragment) {
                index = i;
                break;
            }
        }

        if (index > -1) {
            fragments.remove(index);
        }

    }

    /**
     * Push activity.
     *
     * @param activity the activity
     */
    public void pushActivity(Activity activity) {
        // There is no duplicate check, so pushing the same activity twice adds two entries.
        SoftReference<Activity> curActivity = new SoftReference(activity);
        activities.add(curActivity);
    }

    /**
     * Push fragment.
     *
     * @param fragment the fragment
     */
    public void pushFragment(Fragment fragment) {
        // There is no duplicate check, so pushing the same fragment twice adds two entries.
        SoftReference<Fragment> curFragment = new SoftReference(fragment);
        fragments.add(curFragment);
    }

    /**
     * The most recently pushed activity of exactly this class, or null.
     */
    public Activity findStackActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; --i) {
            Activity activity = activities.get(i).get();
            if (activity != null && activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * The activities still alive, bottom first; a snapshot, so later pushes don't change it.
     */
    public static Stack<Activity> getActivityStack() {
        Stack<Activity> stack = new Stack<>();
        for (SoftReference<Activity> reference : activities) {
            Activity activity = reference.get();
            if (activity != null) {
                stack.add(activity);
            }
        }
        return stack;
    }

    /**
     * Finishes every activity above the bottom one, the home page the app started from.
     */
    public void returnToHome() {
        Stack<Activity> stack = getActivityStack();
        for (int i = stack.size() - 1; i > 0; --i) {
            stack.get(i).finish();
        }
    }

    /**
     * Finishes every activity in the stack.
     */
    public void finishAll() {
        for (Activity activity : getActivityStack()) {
            activity.finish();
        }
    }

    /**
     * Finishes every activity of exactly this class and drops it from the stack.
     */
    public void finishActivityByClass(Class<?> cls) {
        for (Activity activity : getActivityStack()) {
            if (activity.getClass().equals(cls)) {
                removeActivity(activity);
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity whose class is not one of these.
     */
    public void finishAllExcept(Class<?>... classes) {
        for (Activity activity : getActivityStack()) {
            boolean kept = false;
            for (Class<?> cls : classes) {
                if (activity.getClass().equals(cls)) {
                    kept = true;
                    break;
                }
            }
            if (!kept) {
                removeActivity(activity);
                activity.finish();
            }
        }
    }
}
