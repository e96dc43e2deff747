/*
 * Carries a follow-status key and payload through the dispatcher to FocusStore.
 */
package focus;

import app.event.Envelope;

/**
 * 关注状态 Action
 */
public class FocusAction<T> extends Envelope<T> {
    public static final String UPDATE_FOLLOW_ACTION = "focus/update_anchor_follow";

    public FocusAction(String key, T payload) {
        super(key, payload);
    }

}
