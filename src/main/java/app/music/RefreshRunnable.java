/*
 * Redraws the one row at the DownloadClickListener's position when posted by postRefresh.
 */
package app.music;

class RefreshRunnable implements Runnable {
    final DownloadClickListener parent;

    RefreshRunnable(DownloadClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.adapter.notifyItemChanged(parent.position);
    }
}
