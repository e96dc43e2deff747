/*
 * Calls showKeyboard when the timer fires, on the Timer's own thread rather than the UI thread.
 */
package com.sohu.qianfan.ui.activity;

import java.util.TimerTask;

class SearchTimerTask extends TimerTask {

    final SearchActivity activity;

    SearchTimerTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showKeyboard();
    }
}
