package com.sohu.qianfan.location;

/**
 * The app's location source: set the option, add listeners, start; a listener hears each fix or
 * failure until stop. destroy frees it for good.
 */
public interface LocationClient {
    void setLocationOption(QFLocationOption option);

    void addListener(LocationListener listener);

    void removeListener(LocationListener listener);

    void start();

    void stop();

    boolean isStarted();

    void destroy();
}
