package ni;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Answers the camera requests of the face-verification web page: a WebRTC permission request
 * (granted once the app holds the camera permission), or a file chooser asking for a recorded
 * video (answered with the clip the camera app records, request code 17). A denied permission
 * answers both with nothing, so the page can offer the button again.
 */
public class FaceVerifyManager {

    public static final int REQUEST_VIDEO = 17;

    private static final FaceVerifyManager INSTANCE = new FaceVerifyManager();

    public ValueCallback<Uri[]> fileCallback;
    public PermissionRequest permissionRequest;

    public static FaceVerifyManager getInstance() {
        return INSTANCE;
    }

    public void attachWebView(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public void setPermissionRequest(PermissionRequest request) {
        permissionRequest = request;
    }

    public void grantPermission() {
        if (permissionRequest != null) {
            permissionRequest.grant(permissionRequest.getResources());
            permissionRequest = null;
        }
    }

    public void setFileCallback(ValueCallback<Uri[]> callback) {
        // A chooser left unanswered must be answered before the next one, or the page stops asking.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = callback;
    }

    /**
     * Records the verification clip with the camera app, front camera first; the clip comes back
     * through onActivityResult.
     */
    public void recordVideo(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_VIDEO);
        } else {
            onPermissionDenied();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_VIDEO || fileCallback == null) {
            return;
        }
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        fileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        fileCallback = null;
    }

    public void onPermissionDenied() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        if (permissionRequest != null) {
            permissionRequest.deny();
            permissionRequest = null;
        }
    }
}
