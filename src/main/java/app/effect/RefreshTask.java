/*
 * Runs on the worker handler and sends message 1 so LocalMusicMessageCallback reloads the list.
 */
package app.effect;

class RefreshTask implements Runnable {
    final LocalMusicFragment fragment;

    RefreshTask(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.workHandler.sendEmptyMessage(1);
    }
}
