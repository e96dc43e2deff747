/*
 * Handles the fragment's message 1 by showing the results pane and refreshing the adapter, but
 * only when musicList has entries.
 */
package app.effect;

import android.os.Handler;
import android.os.Message;

class ResultMessageHandler implements Handler.Callback {
    final MusicSearchFragment fragment;

    ResultMessageHandler(MusicSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        if (msg.what == 1) {
            if (fragment.musicList.size() > 0) {
                fragment.showResults();
                fragment.resultAdapter.notifyDataSetChanged();
            }
            // Message 1 counts as handled even with an empty list; other codes return false.
            handled = true;
        }
        return handled;
    }
}
