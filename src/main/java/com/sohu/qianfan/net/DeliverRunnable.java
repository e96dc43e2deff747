package com.sohu.qianfan.net;

import ep.aa_2;
import ep.bc_2;

/**
 * Runs fetchSync with the given request and listener on whatever executor it is submitted to.
 */
class DeliverRunnable implements Runnable {
    final ImageFetcher dispatcher;
    final aa_2 request;
    final bc_2.a_2 listener;

    DeliverRunnable(ImageFetcher dispatcher, aa_2 request, bc_2.a_2 listener) {
        this.dispatcher = dispatcher;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        dispatcher.fetchSync(request, listener);
    }
}
