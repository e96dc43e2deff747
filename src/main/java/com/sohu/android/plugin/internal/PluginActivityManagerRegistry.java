/*
 * Hands out one activity manager per package name, creating it on the first request and returning
 * that same instance on every later call with the name.
 */
package com.sohu.android.plugin.internal;

import java.util.HashMap;
import java.util.Map;

public class PluginActivityManagerRegistry
{
  private static Map<String, PluginActivityManager> managersByPackage = new HashMap<String, PluginActivityManager>();

  public static PluginActivityManager getForPackage(String packageName)
  {
    PluginActivityManager am = managersByPackage.get(packageName);
    if (am == null) {
      am = new PluginActivityManager();
      managersByPackage.put(packageName, am);
    }
    return am;
  }
}
