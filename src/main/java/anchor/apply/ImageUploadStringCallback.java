/*
 * Result callback for one image upload. It carries the file path, slot position, bitmap and target
 * ImageView of that upload. On either outcome it first dismisses the progress dialog, then reports
 * success with the returned string, or failure, to the MaterialUploadFragment.
 */
package anchor.apply;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;

class ImageUploadStringCallback extends ApiRequest.ResultCallback<String> {
    final MaterialUploadFragment owner;
    final Dialog dialog;
    final String path;
    final int position;
    final Bitmap bitmap;
    final ImageView imageView;

    ImageUploadStringCallback(MaterialUploadFragment owner, Dialog dialog, String path, int position, Bitmap bitmap, ImageView imageView) {
        this.owner = owner;
        this.dialog = dialog;
        this.path = path;
        this.position = position;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess(String result) {
        dialog.dismiss();
        owner.onUploadSuccess(path, position, result, bitmap, imageView);
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        dialog.dismiss();
        owner.onUploadFailed(path, position);
    }
}
