/*
 * Handles the delete icon of a search-history row: drops the keyword through the fragment and from
 * the adapter's list, then redraws the list.
 */
package app.music;

import android.view.View;

class DeleteHistoryListener implements View.OnClickListener {
    final SearchHistoryAdapter adapter;
    final String keyword;

    DeleteHistoryListener(SearchHistoryAdapter adapter, String keyword) {
        this.adapter = adapter;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        adapter.searchCallback.removeHistory(keyword);
        // remove(Object) drops only the first equal entry, so a duplicated keyword keeps its other
        // rows.
        adapter.items.remove(keyword);
        if (adapter.items.size() <= 0) {
            adapter.searchCallback.updateHistoryVisibility();
        }
        adapter.notifyDataSetChanged();
    }
}
