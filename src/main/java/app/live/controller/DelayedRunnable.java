package app.live.controller;

/**
 * Starts publishing on the stream controller of the enclosing manager.
 */
class DelayedRunnable implements Runnable {
    final LivePublishManager.PublishStartThread outer;


    DelayedRunnable(LivePublishManager.PublishStartThread outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
                this.outer.outer.streamController.startPublish();
    }
}
