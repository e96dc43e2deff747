package com.sohu.qianfan.live.ui.manager;

import app.live.controller.EventCenter;

/**
 * The room's views that the viewer opened over it (panels, dialogs): before the room moves to another
 * page they are closed, so the next room starts clean.
 */
public class LiveOperationManager {

    private static LiveOperationManager instance;

    public static synchronized LiveOperationManager getInstance() {
        if (instance == null) {
            instance = new LiveOperationManager();
        }
        return instance;
    }

    public void resetLiveViews() {
        EventCenter.getInstance().dispatchGlobal("close_all_dialog");
    }
}
