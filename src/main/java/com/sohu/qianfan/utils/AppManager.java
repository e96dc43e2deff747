/*
 * Keeps a process-wide stack of Activity objects and uses it to close screens one at a time, by
 * class, all but one class, or all at once before killing the process. The stack is a static field
 * created lazily by pushActivity or finishOthersExcept, so finishAll, getTopActivity and
 * findActivity expect one of those to have run first. Every finish path goes through
 * finishActivity, which calls finish() and also drops the entry, so the stack shrinks as screens
 * close. Both exit methods finish every tracked screen and then call System.exit(0); the provider
 * variant first calls a content provider method.
 */
package com.sohu.qianfan.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 *
 */
public class AppManager {
    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static AppManager INSTANCE = new AppManager();
    /**
     * Method name and provider address passed to ContentResolver.call by exitAppViaProvider.
     */
    public static final String EXIT_ACTION = "exit_app";
    public static final Uri EXIT_URI = Uri.parse("content://com.sohu.qianfan.storage/exit");
    /**
     * Activity栈
     */
    private static Stack<Activity> activityStack;

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /**
     * 结束所有的Activity
     *
     */
    public void finishAll() {
        // Loops on the top element instead of iterating by index, because finishActivity removes
        // each entry. It stops on an empty stack or a null top entry, since finishActivity ignores
        // null and the loop would otherwise spin on it.
        while (true) {
            if (activityStack.size() == 0) {
                break;
            }
            Activity activity = activityStack.lastElement();
            if (activity == null) {
                break;
            }
            finishActivity(activity);
        }
    }

    /**
     * 结束指定的Activity
     *
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            // Stack.remove drops only the first matching entry, so an activity pushed twice stays
            // in the stack once.
            activityStack.remove(activity);
        }
    }

    /**
     * 结束指定类名的Activity
     *
     */
    public void finishActivityOfClass(Class<?> clazz) {
        // findActivity returns null when nothing matches, and finishActivity then does nothing.
        Activity activity = findActivity(clazz);
        finishActivity(activity);
    }

    /**
     * 获取当前最顶部的activity,也就是新进的activity
     *
     */
    public Activity getTopActivity() {
        // Returns null on an empty stack instead of letting lastElement throw.
        return activityStack.size() > 0 ? activityStack.lastElement() : null;
    }

    /**
     * push 一个activity
     *
     */
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * finish others except
     *
     */
    public void finishOthersExcept(Class<?> clazz) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        for (int j = 0; j < activityStack.size(); j++) {
            // The comparison uses the exact runtime class, so instances of subclasses of clazz are
            // finished too.
            if (!activityStack.get(j).getClass().equals(clazz)) {
                finishActivity(activityStack.get(j));
                // 当前元素已移出栈，下一个元素移到了同一位置
                j--;
            }
        }
    }

    /**
     * find activity
     *
     */
    public Activity findActivity(Class<?> clazz) {
        Activity activity = null;
        // Scans from the bottom of the stack, so with several instances of clazz the oldest one is
        // returned.
        for (int i = 0; i < activityStack.size(); i++)
            if (activityStack.get(i).getClass().equals(clazz)) {
                activity = activityStack.get(i);
                break;
            }
        return activity;
    }

    /**
     *get activity stack
     * @return stack
     */
    public static Stack<Activity> getActivityStack() {
        // Returns the live stack itself, so changes made by callers affect the manager.
        return activityStack;
    }

    /**
     * 退出应用程序
     *
     */
    public void exitApp() {
        try {
            finishAll();
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * using com.sohu.qianfan.storage to exit app
     *
     */
    public void exitAppViaProvider(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // The provider call is outside the try block, so an exception from it reaches the caller
        // before any screen is finished.
        resolver.call(EXIT_URI, EXIT_ACTION, null, null);
        try {
            finishAll();
            System.exit(0);
        } catch (Exception e) {
        }
    }
}
