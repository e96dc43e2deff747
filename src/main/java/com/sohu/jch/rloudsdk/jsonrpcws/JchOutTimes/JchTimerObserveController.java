package com.sohu.jch.rloudsdk.jsonrpcws.JchOutTimes;

/**
 * Told by JchOutTimer about each observer whose wait ran out, after the observer's own timeOut.
 */
public interface JchTimerObserveController {
    void onTimeOut(JchTimerObserver observer);
}
