/*
 * When the search field gains focus, shows an empty hint layout if there is no history, or
 * otherwise a history list built from loadHistory. Losing focus changes nothing.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

import app.adapter.SearchHistoryAdapter;

class SearchFocusListener implements View.OnFocusChangeListener {

    final SearchActivity activity;

    SearchFocusListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (activity.isHistoryEmpty()) {
                activity.showHintLayout();
                activity.hintText.setText("");
            } else {
                // A new adapter is built on each focus, so the list shows history saved since the
                // last time.
                activity.historyAdapter = new SearchHistoryAdapter(activity, activity.loadHistory());
                activity.historyList.setAdapter(activity.historyAdapter);
                activity.showHistoryLayout();
            }
        }
    }
}
