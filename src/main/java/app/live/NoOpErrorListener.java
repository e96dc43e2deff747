/*
 * Volley error listener whose onErrorResponse ignores every error, so a failed request is silently
 * dropped.
 */
package app.live;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NoOpErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // no op
    }
}
