/*
 * Volley error handler for an image upload. It dismisses the progress dialog and reports the path
 * and slot position of the failed upload to MaterialUploadFragment.
 */
package anchor.apply;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UploadErrorListener implements Response.ErrorListener {
    final MaterialUploadFragment owner;
    final Dialog dialog;
    final String path;
    final int position;

    UploadErrorListener(MaterialUploadFragment owner, Dialog dialog, String path, int position) {
        this.owner = owner;
        this.dialog = dialog;
        this.path = path;
        this.position = position;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dialog.dismiss();
        owner.onUploadFailed(path, position);
    }
}
