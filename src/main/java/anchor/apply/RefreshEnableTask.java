/*
 * Posted by LiveHomeFragment 300 ms after a refresh ends; restores canFresh so setRefreshState may
 * start another refresh.
 */
package anchor.apply;

class RefreshEnableTask implements Runnable {
    final LiveHomeFragment owner;

    RefreshEnableTask(LiveHomeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        owner.refreshLayout.setCanFresh(true);
    }
}
