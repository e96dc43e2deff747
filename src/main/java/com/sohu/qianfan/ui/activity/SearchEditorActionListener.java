/*
 * Starts a search when the keyboard's search action fires and returns true so that event counts as
 * consumed. Every other action returns false, so default handling still runs.
 */
package com.sohu.qianfan.ui.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean processed = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.doSearch();
            processed = true;
        }
        return processed;
    }
}
