/*
 * Runnable that turns pull-to-refresh back on for the owning fragment's refresh layout when it
 * runs.
 */
package anchor.apply;

class EnableFreshTask implements Runnable {
    final AnchorListFragment owner;

    EnableFreshTask(AnchorListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshLayout.setCanFresh(true);
    }

}
