/*
 * Clicking the history footer clears the search box, switches to the results pane and wipes the
 * stored search history.
 */
package app.effect;

import android.view.View;

class ClearHistoryListener implements View.OnClickListener {
    final MusicSearchFragment fragment;

    ClearHistoryListener(MusicSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.searchInput.setText("");
        fragment.showResults();
        fragment.clearHistory();
    }
}
