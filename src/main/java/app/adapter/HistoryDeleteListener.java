/*
 * Deletes one search-history row when its delete button is tapped. It works directly on the
 * adapter's package-visible activity and list.
 */
package app.adapter;

import android.view.View;

class HistoryDeleteListener implements View.OnClickListener {
    final SearchHistoryAdapter adapter;
    final int position;

    HistoryDeleteListener(SearchHistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The activity is told first, while the entry is still in the list. remove then drops the
        // first equal string, and if the list is now empty the activity shows its hint before the
        // list redraws.
        adapter.activity.removeHistoryItem(adapter.history.get(position));
        adapter.history.remove(adapter.history.get(position));
        if (adapter.history.size() <= 0) {
            adapter.activity.showHintIfNoHistory();
        }
        adapter.notifyDataSetChanged();
    }
}
