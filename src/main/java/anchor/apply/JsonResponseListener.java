/*
 * Raw-string response handler for an image upload that parses the body as JSON itself. The dialog
 * is dismissed first. The upload counts as successful only when "status" equals "success", and in
 * that case "message" is passed on as the result string; any other status reports failure to the
 * MaterialUploadFragment.
 */
package anchor.apply;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class JsonResponseListener implements Response.Listener<String> {
    final MaterialUploadFragment owner;
    final Dialog dialog;
    final String path;
    final int position;
    final Bitmap bitmap;
    final ImageView imageView;

    JsonResponseListener(MaterialUploadFragment owner, Dialog dialog, String path, int position, Bitmap bitmap, ImageView imageView) {
        this.owner = owner;
        this.dialog = dialog;
        this.path = path;
        this.position = position;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    @Override
    public void onResponse(String response) {
        dialog.dismiss();
        String status = "";
        String data = "";
        // A parse failure or missing key is only printed. If "status" is absent the upload is
        // reported as failed, while a "success" status without "message" still succeeds with an
        // empty result string.
        try {
            JSONObject object = new JSONObject(response);
            status = object.getString("status");
            data = object.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(status) && TextUtils.equals(status, "success")) {
            owner.onUploadSuccess(path, position, data, bitmap, imageView);
        } else {
            owner.onUploadFailed(path, position);
        }
    }
}
