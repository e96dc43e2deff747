package push;

import android.content.Intent;

/**
 * A push that opened the app: the intent to route, and the statistics attach of the push
 * (its extra "extra_push_stat_attach"). Posted sticky, so the home page gets it once it starts.
 */
public class PushIntentEvent {
    public final Intent intent;
    public final String payload;

    public PushIntentEvent(Intent intent, String payload) {
        this.intent = intent;
        this.payload = payload;
    }
}
