/*
 * Process-wide delay queue for failed ResultRequests. enqueue records the time and starts a
 * background DispatchThread if none is alive. The thread polls every 100 ms, resends each request
 * that has waited more than 2000 ms through ApiRequests.getPayStatus with a ResponseListener, and
 * removes it from the list. It exits when the list is empty, and the next enqueue starts a new
 * one; both sides lock pending, so the worker check cannot race the exit.
 */
package com.sohu.qianfan.net;

import com.android.volley.AuthFailureError;
import com.sohu.qianfan.utils.ApiRequests;

import java.util.ArrayList;

public class RetryQueue {
    private static RetryQueue instance;

    private long timeoutMs = 2000;
    private final ArrayList<PendingRequest> pending = new ArrayList<>();
    private Thread worker;

    private RetryQueue() {
    }

    /**
     * Lazy singleton; the method lock keeps two callers from creating separate instances.
     */
    public synchronized static RetryQueue getInstance() {
        if (instance == null) instance = new RetryQueue();
        return instance;
    }

    public synchronized void enqueue(ResultRequest request) {
        synchronized (pending) {
            pending.add(new PendingRequest(request));

        if (worker == null || !worker.isAlive()) {
            worker = new DispatchThread();
            worker.start();
        }
        }
    }

    private void sendRequest(ResultRequest request) {
        try {
            // getParams is ResultRequest's override, which returns an empty map instead of null.
            // If it throws, nothing is sent, and the request has already left the list.
            ApiRequests.getPayStatus(request.getParams(), new ResponseListener(this, request));
        } catch (AuthFailureError ex) {
        }
    }

    private class DispatchThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            while (true) {
                try {
                    synchronized (pending) {
                        if (pending.size() <= 0) {
                            // Clears worker only if it still refers to this thread; enqueue checks
                            // worker under the same lock.
                            if (worker == this) worker = null;
                            return;
                        }

                        long now = System.currentTimeMillis();
                        for (int i = 0; i < pending.size(); i++) {
                            PendingRequest req = pending.get(i);
                            // Enqueued at t=0 and scanned at 2050, the request is sent; at exactly
                            // 2000 it waits for the next pass, so the real delay is a bit over
                            // 2000 ms.
                            if (now - req.timestamp > timeoutMs) {
                                sendRequest(req.request);
                                pending.remove(i);
                                // Steps back so the element shifted into index i after the removal
                                // is not skipped.
                                i--;
                            }
                        }
                    }

                    sleep(100);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    class PendingRequest {
        long timestamp;
        ResultRequest request;

        PendingRequest(ResultRequest request) {
            this.timestamp = System.currentTimeMillis();
            this.request = request;
        }
    }
}
