/*
 * Posts message 1 to the fragment's handler when MusicStatusUpdater completes, so the list is
 * revealed on that handler's looper thread.
 */
package app.effect;

import app.music2.MusicStatusUpdater;

class SyncFinishListener implements MusicStatusUpdater.Callback {

    final HotMusicFragment fragment;

    SyncFinishListener(HotMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        fragment.handler.sendEmptyMessage(1);
    }
}
