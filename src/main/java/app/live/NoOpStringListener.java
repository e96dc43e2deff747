/*
 * Volley String response listener that discards every response body passed to onResponse.
 */
package app.live;

import com.android.volley.Response;

final class NoOpStringListener implements Response.Listener<String> {
    @Override
    public void onResponse(String response) {
        // no op
    }
}
