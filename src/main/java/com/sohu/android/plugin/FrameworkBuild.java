/*
 * Holds the framework version number that ScookieInfo reports as parameter e.
 */
package com.sohu.android.plugin;

public class FrameworkBuild {
	public static int FRAMEWORK_VERSION = 20;
}
