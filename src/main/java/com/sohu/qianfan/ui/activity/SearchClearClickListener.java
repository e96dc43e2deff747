/*
 * Clear action for the search screen: it empties the hint text, switches to the hint layout and
 * then calls clearHistory.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {

    final SearchActivity activity;

    SearchClearClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hintText.setText("");
        activity.showHintLayout();
        activity.clearHistory();
    }
}
