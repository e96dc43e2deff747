package com.sohu.qianfan.live.module.oneyuan;

/**
 * The one-yuan offer's events, posted on the EventBus.
 */
public class OneYuanEvent {

    /**
     * The offer dialog has closed.
     */
    public static class DismissEvent {
    }
}
