/*
 * Keeps the plugin activities of one package on a stack of weak references, oldest at the bottom,
 * and decides on each launch whether to reuse one. findReusableActivity applies the intent's
 * clear-task, clear-top, single-top and reorder flags to the stack. When nothing is reused, the
 * class is instantiated through the plugin loader and pushed. Collected entries are dropped
 * whenever a scan meets them.
 */
package com.sohu.android.plugin.internal;

import android.content.ComponentName;
import android.content.Intent;

import com.sohu.android.plugin.app.BaseProxyActivity;
import com.sohu.android.plugin.app.PluginActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class PluginActivityManager {

  /**
   * Stack iterates from index 0, so the scans below visit the oldest activity first. Weak
   * references let collected activities fall out without an explicit remove.
   */
  private Stack<WeakReference<PluginActivity>>  activityStack = new Stack();
  private SHPluginMananger pluginManager;
  
  PluginActivityManager(){
    pluginManager = SHPluginMananger.mananger;
  }
  
  /**
   * Returns null when a new activity was created and attached to fromActivity's proxy. When an
   * activity is reused, its own proxy is returned after being given a fresh PluginActivity, and
   * fromActivity is pointed at the reused one.
   */
  public BaseProxyActivity launchPluginActivity(SHPluginLoader plugin,BaseProxyActivity fromActivity,Intent intent)
  {
    BaseProxyActivity proxyActivity = null;
    ComponentName component = intent.getComponent();
    String pluginName = component.getPackageName();
    String className = component.getClassName();
    PluginActivity activity = findReusableActivity(intent);
    if(activity == null){
      activity = createActivity(pluginName, className);
      fromActivity.setPluginActivity(activity);
      activity.attachBaseContext(pluginManager.loadPlugin(pluginName).getPluginBaseContext());
      activity.setPluginActivityManager(this);
    }else{
      proxyActivity = activity.getProxy();
      PluginActivity newactivity = new PluginActivity();
      newactivity.attachBaseContext(pluginManager.loadPlugin(pluginName).getPluginBaseContext());
      proxyActivity.setPluginActivity(newactivity);
      fromActivity.setPluginActivity(activity);
    }
    return proxyActivity;
  }
  
  public void removeActivity(PluginActivity activity){
    Iterator<WeakReference<PluginActivity>> it = activityStack.iterator();
    while (it.hasNext()) {
      WeakReference ref = it.next();
      PluginActivity na = (PluginActivity)ref.get();
      if (na == null || na == activity)
        it.remove();
    } 
  }
  
  // Applies the launch flags of the intent to the stack and returns an existing activity to reuse, if any.
  private PluginActivity findReusableActivity(Intent intent)
  {
    int flags;
    PluginActivity activity = null;
    ComponentName component = intent.getComponent();
    String pluginName = component.getPackageName();
    String className = component.getClassName();

    flags = intent.getFlags();
    // Clear-task finishes every tracked activity before any other flag is checked, so the scans
    // below see an empty stack.
    if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
      finishAllActivities();

    if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
      synchronized (activityStack) {
        Iterator<WeakReference<PluginActivity>> it = activityStack.iterator();
        while (it.hasNext()) {
          WeakReference<PluginActivity> ref = it.next();
          PluginActivity na = ref.get();
          if (na == null) {
            it.remove();
            continue;
          }
          // Once the oldest match is found, every live entry above it is removed, detached from
          // this manager and has its proxy finished. For example, stack A,B,C with target A leaves
          // only A.
          if (activity != null) {
            it.remove();
            na.setPluginActivityManager(null);
            na.getProxy().finish();
            continue;
          }

          if (matchesActivity(pluginName, className, na))
            activity = na;
          }
        }
    }
    if ((activity == null) && 
          ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
        activity = findTopActivity(component);
    }

    if ((activity == null) && 
          ((flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0)) {

        synchronized (activityStack) {
          WeakReference<PluginActivity> ref = null;
          Iterator<WeakReference<PluginActivity>> it = activityStack.iterator();
          while (it.hasNext()) {
            ref = it.next();
            PluginActivity na = ref.get();
            if (na == null) {
              it.remove();
              continue;
            }

            // The oldest match is taken out and its same reference is pushed again, moving it to
            // the top. ref still holds it because the loop breaks on the match.
            if (matchesActivity(pluginName, className, na)) {
              activity = na;
              it.remove();
              break;
            }
          }
          if (activity != null)
            activityStack.push(ref);
       }
    }
    return activity;
  }

  /**
   * Pops collected entries off the top until a live one appears, and returns it only if it matches
   * the component. A live top that does not match gives null and is not popped.
   */
  public PluginActivity findTopActivity(ComponentName component) {
    PluginActivity activity = null;
    while ((activity == null) && (!activityStack.isEmpty())) {
      WeakReference<PluginActivity> ref = activityStack.peek();
      activity = ref.get();
      if (activity == null) {
        activityStack.pop();
      }
      else
      {
        if (matchesActivity(component.getPackageName(), component.getClassName(), 
          activity)) {
          break;
        }
        activity = null;
        break;
      }
    }
    return activity;
  }

  private PluginActivity createActivity(String pluginName, String className)
  {
    try
    {
      // Checked exceptions from loading or instantiation are wrapped in RuntimeException; runtime
      // ones pass through unchanged.
      PluginActivity activity = (PluginActivity)pluginManager.loadPlugin(pluginName).newComponent(className);
      activityStack.push(new WeakReference<PluginActivity>(activity));
      return activity;
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Each live activity is detached before its proxy is finished. The whole stack, collected
   * entries included, is then cleared.
   */
  private void finishAllActivities() {
    Iterator<WeakReference<PluginActivity>> it = activityStack.iterator();
    while (it.hasNext()) {
      WeakReference<PluginActivity> ref = it.next();
      PluginActivity na = ref.get();
      if (na != null) {
        na.setPluginActivityManager(null);
        na.getProxy().finish();
      }
    }
    activityStack.clear();
  }

  private boolean matchesActivity(String pluginName, String className, PluginActivity activity)
  {
    // Matches on the activity's package name and runtime class name, not on the intent that
    // created it.
    return (activity.getPackageName().equals(pluginName)) && (activity.getClass().getName().equals(className));
  }
}
