/*
 * Sends the keyboard's search action through the search button's click handling.
 */
package com.sohu.qianfan.music.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key searches, as the search button does.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final MusicSearchActivity activity;

    SearchEditorActionListener(MusicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.searchButton.performClick();
            // Only the search action is consumed; any other action returns false, so the editor's
            // default handling still runs.
            return true;
        }
        return false;
    }
}
