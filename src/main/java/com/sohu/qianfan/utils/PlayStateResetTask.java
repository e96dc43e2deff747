/*
 * Runnable that returns the shared ImageQueueManager to REST and resumes its queue, unless the
 * manager is paused, in which case it changes nothing.
 */
package com.sohu.qianfan.utils;

class PlayStateResetTask implements Runnable {
    final ImageQueueManager owner;

    PlayStateResetTask(ImageQueueManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.state != ImageQueueManager.State.PAUSE) {
            owner.state = ImageQueueManager.State.REST;
            owner.processQueue();
        }
    }
}
