package com.sohu.qianfan.home;

/**
 * Whether a daily-task award has been taken since the app started.
 */
public class DailyTaskState {

    public static boolean awardReceived;

    public static void setAwardReceived(boolean received) {
        awardReceived = received;
    }
}
