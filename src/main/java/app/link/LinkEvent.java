/*
 * Keyed envelope carrying link-show payloads; its one action key marks a successful result.
 */
package app.link;

import app.event.Envelope;

/**
 * Document:数据传递载体
 */
public class LinkEvent<T> extends Envelope<T> {

    public static final String ACTION_LINK_RESULT_SUCCESS = "link/get_link_result_success";

    public LinkEvent(String key, T payload) {
        super(key, payload);
    }
}
