/*
 * Handles message 1 from SyncFinishListener: when musicList has entries, it shows the list and
 * rebinds the adapter. Any other what value returns false, so the Handler's own handling runs.
 */
package app.effect;

import android.os.Handler;
import android.os.Message;

class HotMusicHandlerCallback implements Handler.Callback {

    final HotMusicFragment fragment;

    HotMusicHandlerCallback(HotMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1: {
                if (fragment.musicList.size() > 0) {
                    fragment.showList();
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }
}
