/*
 * Handles message 2 from the worker on the fragment's main handler. When musicList has entries it
 * shows the list and redraws the adapter; otherwise it shows the empty view.
 */
package app.effect;

import android.os.Handler;
import android.os.Message;

class EmptyStateCallback implements Handler.Callback {
    final LocalMusicFragment fragment;

    EmptyStateCallback(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2) {
            if (fragment.musicList.size() > 0) {
                fragment.showList();
                fragment.adapter.notifyDataSetChanged();
            } else
                fragment.showEmptyView();
            return true;
        }
        return false;
    }
}
