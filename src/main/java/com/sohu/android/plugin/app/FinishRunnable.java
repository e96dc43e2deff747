/*
 * Finishes the receiver's activity and passes zero animations to overridePendingTransition, so it
 * closes with no transition.
 */
package com.sohu.android.plugin.app;

class FinishRunnable implements Runnable
{
    final FinishReceiver receiver;
    
    FinishRunnable(final FinishReceiver receiver) {
        super();
        this.receiver = receiver;
    }
    
    @Override
    public void run() {
        this.receiver.activity.finish();
        this.receiver.activity.overridePendingTransition(0, 0);
    }
}
