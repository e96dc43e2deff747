package com.sohu.qianfan.live.guide;

import android.content.Context;

import app.live.control.LiveStatisticManager;

/**
 * Counts what a viewer does with the room's first-recharge prompt: shown (1), tapped (2), gone (3),
 * reported under the prompt's statistics event with the room's common parameters.
 */
public class GuideStatsTracker {

    public static final int STEP_SHOWN = 1, STEP_CLICKED = 2, STEP_GONE = 3;
    private static final int EVENT_FIRST_RECHARGE = 111079;
    private static GuideStatsTracker instance;

    public static synchronized GuideStatsTracker getInstance() {
        if (instance == null) {
            instance = new GuideStatsTracker();
        }
        return instance;
    }

    public void track(int step) {
        LiveStatisticManager.getInstance().reportCount(EVENT_FIRST_RECHARGE, step);
    }

    /**
     * The viewer tapped the prompt.
     */
    public static void track(Context context) {
        getInstance().track(STEP_CLICKED);
    }
}
