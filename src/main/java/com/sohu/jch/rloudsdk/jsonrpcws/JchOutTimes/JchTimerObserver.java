package com.sohu.jch.rloudsdk.jsonrpcws.JchOutTimes;

/**
 * 超时观察者: JchOutTimer calls timeOut once its wait has run out, then drops it.
 */
public interface JchTimerObserver {
    void timeOut();
}
