package com.sohu.qianfan.location;

/**
 * Hears a LocationClient: each fix, or each failure with its code and message.
 */
public interface LocationListener {
    void onLocationSuccess(QFLocation location);

    void onLocationFailed(int code, String message);
}
