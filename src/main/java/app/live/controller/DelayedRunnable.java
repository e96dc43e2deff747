package app.live.controller;

/**
 * Tells the enclosing manager's listener, on the handler's thread, that publishing has started.
 */
class DelayedRunnable implements Runnable {
    final LivePublishManager.PublishStartThread outer;


    DelayedRunnable(LivePublishManager.PublishStartThread outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
                this.outer.outer.listener.onPlayerStart();
    }
}
