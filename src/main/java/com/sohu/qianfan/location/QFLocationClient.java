/*
 * Keeps one process-wide location client that forwards calls to a lazily built GDLocationClient
 * and remembers the last option so a rebuilt client starts with it.
 */
package com.sohu.qianfan.location;

import android.content.Context;

/**
 * The app's one location client. It runs on the AMap client (GDLocationClient); after destroy the
 * next use builds a fresh one, so one screen's destroy leaves the next screen a working client.
 */
public final class QFLocationClient implements LocationClient {

    private static QFLocationClient instance;

    private final Context context;
    private GDLocationClient client;
    private QFLocationOption option;

    private QFLocationClient(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the screen
        // that first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized QFLocationClient getInstance(Context context) {
        if (instance == null) {
            instance = new QFLocationClient(context);
        }
        return instance;
    }

    /**
     * Builds the inner client on first use and hands it the saved option; listeners added before a
     * destroy are not carried over and must be added again.
     */
    private GDLocationClient client() {
        if (client == null) {
            client = new GDLocationClient(context);
            if (option != null) {
                client.setLocationOption(option);
            }
        }
        return client;
    }

    @Override
    public void setLocationOption(QFLocationOption option) {
        // Saved before it is applied so that client() can give it to a client built after destroy.
        this.option = option;
        client().setLocationOption(option);
    }

    @Override
    public void addListener(LocationListener listener) {
        client().addListener(listener);
    }

    @Override
    public void removeListener(LocationListener listener) {
        if (client != null) {
            client.removeListener(listener);
        }
    }

    @Override
    public void start() {
        client().start();
    }

    @Override
    public void stop() {
        if (client != null) {
            client.stop();
        }
    }

    @Override
    public boolean isStarted() {
        return client != null && client.isStarted();
    }

    @Override
    public void destroy() {
        if (client != null) {
            client.destroy();
            client = null;
        }
    }
}
