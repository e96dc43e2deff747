package com.sohu.qianfan.live.module.faceverity;

import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import ni.FaceVerifyManager;

/**
 * Chrome client of the face-verification page. The page asks for the camera either as a WebRTC
 * permission request (the live mode) or through a file chooser for a recorded clip (the old mode);
 * both go through the activity's camera permission check, which then calls enterTrtcFaceVerify or
 * enterOldModeFaceVerify.
 */
public class H5FaceWebChromeClient extends WebChromeClient {

    public final FaceVerityActivity activity;

    public H5FaceWebChromeClient(FaceVerityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        FaceVerifyManager.getInstance().setPermissionRequest(request);
        activity.requestCameraAndVerify(true, false);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        FaceVerifyManager.getInstance().setFileCallback(filePathCallback);
        activity.requestCameraAndVerify(false, true);
        return true;
    }

    public void enterTrtcFaceVerify() {
        FaceVerifyManager.getInstance().grantPermission();
    }

    /**
     * The old mode answers the page's file chooser with a clip recorded by the camera app.
     */
    public void enterOldModeFaceVerify(boolean oldMode) {
        FaceVerifyManager.getInstance().recordVideo(activity);
    }
}
