/*
 * Resumes its owner's queue work: unless the owner's state is PAUSE, it sets the state to REST and
 * calls processQueue.
 */
package com.sohu.qianfan.utils;

class RestRunnable implements Runnable {

    final ImageQueueManager owner;

    RestRunnable(ImageQueueManager owner) {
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
