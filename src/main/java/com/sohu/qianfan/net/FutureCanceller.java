package com.sohu.qianfan.net;

import ep.bc_2;

import java.util.concurrent.Future;

class FutureCanceller extends ep.f_2 {
    final ImageFetcher dispatcher;
    final Future future;
    final bc_2.a_2 listener;

    FutureCanceller(ImageFetcher dispatcher, Future future, bc_2.a_2 listener) {
        this.dispatcher = dispatcher;
        this.future = future;
        this.listener = listener;
    }

    @Override
    public void a() {
        // cancel(false) does not interrupt a running fetch. The listener is notified only when the
        // cancel succeeded.
        if (future.cancel(false)) {
            listener.a();
        }
    }
}
