// Stand-in for the Umeng analytics SDK, which no registry serves: no analytics are collected or sent.
package com.umeng.analytics;

public class MobclickAgent {
    /** Signs the user out of the analytics profile; with no analytics there is nothing to clear. */
    public static void onProfileSignOff() {
    }
}
