/*
 * Links Fresco producer-context cancellation to a submitted fetch task by cancelling its Future
 * without interrupting a task already running.
 */
package com.sohu.qianfan.net;

import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.util.concurrent.Future;

class FutureCanceller extends BaseProducerContextCallbacks {
    final ImageFetcher dispatcher;
    final Future future;
    final NetworkFetcher.Callback listener;

    FutureCanceller(ImageFetcher dispatcher, Future future, NetworkFetcher.Callback listener) {
        this.dispatcher = dispatcher;
        this.future = future;
        this.listener = listener;
    }

    @Override
    public void onCancellationRequested() {
        // cancel returns false if the task already completed or was cancelled, and in that case
        // the callback is not notified.
        if (future.cancel(false)) {
            listener.onCancellation();
        }
    }
}
