package com.sohu.jch.rloudsdk.jsonrpcws.JchOutTimes;

/**
 * 超时管理: observers wait outTime milliseconds from registering; JchOutTimer is the implementation.
 */
public interface JchTimerObservable {
    void registerTimerObserver(JchTimerObserver observer);

    void unRegisterTimerObserver(JchTimerObserver observer);

    void registerTimerObserveController(JchTimerObserveController controller);

    void unRegisterTimerObserveController();

    void setOutTime(int outTime);

    void start();

    void close();
}
