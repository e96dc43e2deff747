/*
 * Posted by ComputerLiveShowFragment after it leaves full screen; when run, it calls that
 * fragment's resetCover.
 */
package app.live.show;

class CoverLayoutRunnable implements Runnable {

    final ComputerLiveShowFragment fragment;

    CoverLayoutRunnable(ComputerLiveShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.resetCover();
    }
}
