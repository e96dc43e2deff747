/*
 * Volley listener for String responses whose onResponse ignores the body it is given.
 */
package app.live;

import com.android.volley.Response;

final class NoOpStringResponseListener implements Response.Listener<String> {
    @Override
    public void onResponse(String response) {
        // no op
    }
}
