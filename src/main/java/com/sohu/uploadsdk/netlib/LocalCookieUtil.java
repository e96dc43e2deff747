/*
 * Stores a list of cookie strings in multi-process shared preferences as one semicolon-joined
 * value, and reads, checks or deletes that value; getCookies returns an empty string when nothing
 * is stored, and containCookie relies on that to report presence.
 */
package com.sohu.uploadsdk.netlib;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

public class LocalCookieUtil {

	private static final String KEY_COOKIE = "COOKIES";

	private static final String FILE_COOKIE = "COOKIES_PREF";

	/**
	 * A null or empty array leaves any stored value unchanged rather than clearing it.
	 */
	public static void saveCookies(Context context, JSONArray array) {
		if (array != null && array.length() != 0) {
			StringBuilder buffer = new StringBuilder();
			try {
				for (int i = 0; i < array.length(); i++) {
					buffer.append(array.optString(i));
                    // The separator goes only between entries, so ["a=1","b=2"] is stored as
                    // "a=1;b=2" with no trailing semicolon.
                    if (i < array.length() - 1) {
                    	buffer.append(";");
                    }
				}
				// commit writes synchronously, and any exception while building or saving is
				// swallowed, so the caller sees no error.
				context.getSharedPreferences(FILE_COOKIE,
						Context.MODE_MULTI_PROCESS)
						.edit()
						.putString(KEY_COOKIE, buffer.toString()).commit();
			} catch (Exception e) {
            }
		}
	}

	public static String getCookies(Context context) {
		return context.getSharedPreferences(FILE_COOKIE,
                Context.MODE_MULTI_PROCESS).getString(KEY_COOKIE, "");
	}

	public static boolean containCookie(Context context) {
		return !TextUtils.isEmpty(getCookies(context));
	}

	/**
	 * Returns the boolean from commit, which is true when the removal was written.
	 */
	public static boolean removeCookie(Context context) {
		return context
                .getSharedPreferences(FILE_COOKIE, Context.MODE_MULTI_PROCESS)
                .edit()
				.remove(KEY_COOKIE).commit();
	}

}
