/*
 * Volley error listener that does nothing with the VolleyError it receives, so failures produce no
 * visible effect.
 */
package app.live;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NoOpErrorResponseListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // no op
    }
}
