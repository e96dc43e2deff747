/*
 * Glide view target that shows a loaded Bitmap or Drawable in its ImageView and records the
 * image's pixel size. After each resource is set, logRatioMismatch compares the image's aspect
 * ratio with the view's. Both ratios are truncated to two decimals. When they differ, it builds a
 * chain of class names from the Activity down to the view and posts it through uploadLog, together
 * with the image URI and both sizes. imageUri must be set beforehand with setImageUri, otherwise
 * the report carries "null".
 */
package app.imagelog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.util.UserPrefs;

import java.util.TreeMap;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import app.runtime.DeviceInfo;

import app.net.HttpRequest;

public class ImageViewTarget<Z> extends ViewTarget<ImageView, Z> {
    /**
     * Size of the last Bitmap or Drawable; a resource of any other type leaves the earlier values
     * in place.
     */
    public int imageHeight;
    public int imageWidth;
    public String imageUri;

    public ImageViewTarget(ImageView view) {
        super(view);
    }

    public void setImageUri(String uri){
         this.imageUri = uri;
    }

    @Override
    public void onResourceReady(@Nullable Z resource, @Nullable Transition<? super Z> transition) {
        if (resource instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) resource;
            view.setImageBitmap(bitmap);
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
        }else if(resource instanceof Drawable){
            Drawable drawable = (Drawable) resource;
            view.setImageDrawable(drawable);
            Rect rect = drawable.getBounds();
            // A Drawable's size comes from its bounds; while those are empty, logRatioMismatch
            // returns without reporting.
            imageWidth = rect.right - rect.left;
            imageHeight = rect.bottom - rect.top;
        }
        logRatioMismatch();

    }

    public final void logRatioMismatch() {
        if(imageHeight <=0 || imageWidth <=0){
            return;
        }
        float ratioView = ((float) view.getWidth()) /(float) view.getHeight();
        float ratioBitmap = ((float) imageWidth) / (float) imageHeight;

        // Truncating to two decimals ignores tiny differences: a 1080x720 image gives 1.5, a
        // 300x201 view gives 1.4925, truncated to 1.49, so the two differ and a report is sent.
        ratioBitmap = ((int)(ratioBitmap * 100))/100.0f;
        ratioView = (int)(ratioView * 100)/100.0f;

        if (ratioBitmap != ratioView) {
            String tag = "ratioBitmap is "+ratioBitmap+",ratioView is "+ratioView;
            String tag1 = "imageUri is "+imageUri;

            Context context = view.getContext();
            String activityName = "";
            if(context instanceof Activity){
                activityName+=((Activity) context).getClass().getSimpleName();
            }
            ViewParent parent = view.getParent();
            // Walks from the nearest parent up to the root, so the name reads Activity, then
            // parents innermost first, then the view's class; it starts with a dot when the
            // context is not an Activity.
            while (parent!=null){
                activityName+="."+parent.getClass().getSimpleName();
                parent = parent.getParent();
            }
            activityName +="."+view.getClass().getSimpleName();
            String tag2 = "tag is "+activityName;
            uploadLog(activityName,imageUri,view.getWidth(),view.getHeight());
        }
    }

    public final void uploadLog(String tag,String url,int targetWidth,int targetHeight) {
        // The TreeMap keeps parameters sorted by key; content holds CRLF-separated key:value
        // lines.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uuid", "android");
        params.put("auto", "1");
        params.put("type", "120");
        params.put("fileType", "0");
        params.put("model", Build.MODEL);
        params.put("os", "android" + " " + Build.VERSION.RELEASE);
        params.put("sver", "6.1.07");
        params.put("uid", UserPrefs.getUserId());
        params.put("network", DeviceInfo.getInstance().getNetworkType());
        String content = "tag:" + tag + "\r\n";
        content += "url:" + url + "\r\n";
        content += "targetSize:" + targetWidth+"x"+targetHeight + "\r\n";
        content += "picSzie:" + imageWidth+"x"+imageHeight + "\r\n";


        params.put("content", content);
        HttpRequest request = HttpRequest.post("https://collector.example/save.do", params);
        request.enqueue();
    }
}
