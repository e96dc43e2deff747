/*
 * When a song status update completes, posts message 1 to the fragment's handler so the result
 * list refreshes on that handler's thread.
 */
package app.effect;

import app.music2.MusicStatusUpdater;

class LoadFinishCallback implements MusicStatusUpdater.Callback {
    final MusicSearchFragment fragment;

    LoadFinishCallback(MusicSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        fragment.handler.sendEmptyMessage(1);
    }
}
