package com.sohu.qianfan.live.fluxbase.manager;

import app.event.EventSource;

/**
 * The live room's events, posted on the EventBus (directly or through Dispatcher) for the room's
 * parts that subscribe to them.
 */
public class FluxManagerEvents {

    /**
     * The room's data should be fetched again.
     */
    public static class RefreshEvent implements EventSource.Event {
    }

    /**
     * A gift is to be sent: what to send, and whether the gift panel opens for it.
     */
    public static class GiftEvent implements EventSource.Event {
        public final Object data;
        public final boolean show;

        public GiftEvent(Object data, boolean show) {
            this.data = data;
            this.show = show;
        }
    }

    /**
     * A link-mic operation and its error code (0 when it went through).
     */
    public static class LinkOperateEvent implements EventSource.Event {
        public final int operate;
        public final int errorCode;

        public LinkOperateEvent(int operate, int errorCode) {
            this.operate = operate;
            this.errorCode = errorCode;
        }
    }

    /**
     * A named change for the room's views to show.
     */
    public static class UpdateEvent implements EventSource.Event {
        public final String action;

        public UpdateEvent(String action) {
            this.action = action;
        }
    }
}
