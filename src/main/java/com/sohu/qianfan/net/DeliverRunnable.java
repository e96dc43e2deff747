/*
 * Wraps one fetch as a Runnable for an executor; running it calls the dispatcher's fetchSync with
 * the stored fetch state and callback, on whichever thread runs it.
 */
package com.sohu.qianfan.net;

import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;

class DeliverRunnable implements Runnable {
    final ImageFetcher dispatcher;
    final FetchState request;
    final NetworkFetcher.Callback listener;

    DeliverRunnable(ImageFetcher dispatcher, FetchState request, NetworkFetcher.Callback listener) {
        this.dispatcher = dispatcher;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        dispatcher.fetchSync(request, listener);
    }
}
