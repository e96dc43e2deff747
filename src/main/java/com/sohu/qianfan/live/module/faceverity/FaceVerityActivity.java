/*
 * Hosts a web page for face verification in a WebView and returns the page's integer result to the
 * activity that started it. startFaceVerity passes the page address as the "url" extra, and
 * initWebView loads it with JavaScript on, a chrome client and a JS bridge named "jSInterface".
 * requestCameraAndVerify checks the camera permission. It then starts the TRTC or the old-mode
 * flow, asks for the permission, or shows a dialog that sends the user to the app settings screen.
 * Permission answers and the return from settings come back through onRequestPermissionsResult and
 * onActivityResult, keyed by REQUEST_CAMERA_TRTC or REQUEST_CAMERA_OLD_MODE, and isOldMode carries
 * the mode flag across these callbacks.
 */
package com.sohu.qianfan.live.module.faceverity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;

import app.widget.DebugLogHelper;

import app.util2.DeviceUtils;

import ni.FaceVerifyManager;

import androidx.core.app.ActivityCompat;

import util.MainThread;

import androidx.core.content.ContextCompat;

public class FaceVerityActivity extends Activity {
    public static final int REQUEST_CODE_FACE = 10088;

    public static final String TAG = "FaceVerityActivity";

    public WebView webView;
    public H5FaceWebChromeClient chromeClient;

    /**
     * These two codes are used both for runtime permission requests and for the settings screen
     * opened by openAppSettings, so each callback can tell which flow to resume.
     */
    public static final int REQUEST_CAMERA_OLD_MODE = 11;
    public static final int REQUEST_CAMERA_TRTC = 12;
    /**
     * Holds the last value passed to requestCameraAndVerify; the permission and settings callbacks
     * read it, because Android does not hand it back with their results.
     */
    public boolean isOldMode;


    /**
     * Does nothing when there is no caller or the url is empty. The caller later gets requestCode
     * in onActivityResult, with the "rs" extra set by sendResult.
     */
    public static void startFaceVerity(Activity context, String url, int requestCode) {
        if (context ==null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, FaceVerityActivity.class);
        intent.putExtra("url", url);
        DeviceUtils.startActivityForResultSafely(context, intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_verity);
        initWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog belongs to this activity's window, so it is dismissed here rather than left
        // showing after the activity is destroyed.
        if (permissionDialog!=null){
            if (permissionDialog.isShowing()){
                permissionDialog.dismiss();
            }
            permissionDialog=null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // An empty grantResults array, which a cancelled request gives, falls through to break
            // and does nothing. A denial with no rationale to show, which is what a "don't ask
            // again" choice gives, opens the settings dialog; any other denial is reported through
            // onPermissionDenied.
            case REQUEST_CAMERA_TRTC: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        chromeClient.enterTrtcFaceVerify();
                    }else {
                        if(grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA)){
                            promptPermission(REQUEST_CAMERA_TRTC);
                        }else {
                            onPermissionDenied();
                        }
                        return;
                    }
                }
            }
            break;
            case REQUEST_CAMERA_OLD_MODE: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        chromeClient.enterOldModeFaceVerify(isOldMode);
                    }else {
                        // Any answer other than granted lands here. When no rationale should be
                        // shown, a long toast is added in front of the same settings dialog.
                        if(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA)){
                            Toast.makeText(this, "请前往设置->应用->权限中打开相机权限，否则功能无法正常运行", Toast.LENGTH_LONG).show();
                            promptPermission(REQUEST_CAMERA_OLD_MODE);
                        }else {
                            onPermissionDenied();
                        }
                    }
                }
            }
            break;
            default:
                break;
        }

    }

    /**
     * 用户拒绝了权限的提示
     */
    public final void onPermissionDenied() {
        Toast.makeText(this,
                "用户拒绝了权限,5秒后按钮可再点击"
                , Toast.LENGTH_SHORT).show();
        // Lets FaceVerifyManager react to the refusal, in addition to the toast above.
        FaceVerifyManager.getInstance().onPermissionDenied();
    }


    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent intent) {
        super.onActivityResult(requestcode, resultcode, intent);
        // Code 17 goes to FaceVerifyManager. The two camera codes arrive when the user comes back
        // from the settings screen; resultcode carries no permission state, so the check is simply
        // run again with the saved isOldMode.
        if (requestcode == 17) {
            FaceVerifyManager.getInstance().onActivityResult(requestcode, resultcode, intent);
        }else if(requestcode==REQUEST_CAMERA_TRTC){
            requestCameraAndVerify(true,isOldMode);
        }else if(requestcode==REQUEST_CAMERA_OLD_MODE){
            requestCameraAndVerify(false,isOldMode);
        }
    }

    /**
     * 检查是否获取摄像机权限
     */
    public final int checkPermissionGranted(String permission) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0才用动态权限
            result = ContextCompat.checkSelfPermission(this, permission);
        } else {
            PackageManager localPackageManager = getPackageManager();
            result = localPackageManager.checkPermission(permission, getPackageName());
        }
        return result;
    }

    public final void initWebView() {
        webView = (WebView) findViewById(R.id.main_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler sslHandler, SslError error) {
                // 证书不可信的页面不加载：页面能调用上报认证结果的接口
                sslHandler.cancel();
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = view.getUrl();
                return super.shouldOverrideUrlLoading(view, request);

            }


        });
        chromeClient = new H5FaceWebChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        // The whole user agent is replaced, not appended to, so the page sees only this string.
        webView.getSettings().setUserAgentString("qianfan_android");
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes jFaceVerityFunction to page scripts as window.jSInterface; it works only because
        // JavaScript is enabled on the line before.
        webView.addJavascriptInterface(new FaceVerityJsInterface(this), "jSInterface");

        FaceVerifyManager.getInstance().attachWebView(webView, getApplicationContext());

        // Without the extra the WebView stays blank and only the registrations above take effect.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            DebugLogHelper.log("FaceVerityActivity mWebView.loadUrl=" + url);
            webView.loadUrl(url);
        }

    }


    public void requestCameraAndVerify(boolean trtcFaceVerify,boolean isOldMode) {
        this.isOldMode=isOldMode;
        int hasCameraPermission = checkPermissionGranted(Manifest.permission.CAMERA);
        // For example, with trtcFaceVerify=false, isOldMode=true and the permission granted, this
        // skips to enterOldModeFaceVerify(true). Without the permission on API 23 or later, both
        // rationale branches request it with the same code, and a lasting refusal is then handled
        // in onRequestPermissionsResult.
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                if (shouldShowRequestPermissionRationale) {
                    if (trtcFaceVerify) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CAMERA_TRTC);
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CAMERA_OLD_MODE);
                    }
                } else {
                    //您已点击用户拒绝
                    if (trtcFaceVerify) {
                             ActivityCompat.requestPermissions(this,
                                     new String[]{Manifest.permission.CAMERA},
                                     REQUEST_CAMERA_TRTC);
                    }else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_OLD_MODE);
                    }
                }
            } else {
                if (trtcFaceVerify) {
                    promptPermission(REQUEST_CAMERA_TRTC);
                }else {
                    promptPermission(REQUEST_CAMERA_OLD_MODE);
                }
            }
        } else {
            //开启认证
            if (trtcFaceVerify) {
                chromeClient.enterTrtcFaceVerify();
            }else {
                chromeClient.enterOldModeFaceVerify(isOldMode);
            }
        }
    }


    /**
     * The dialog currently showing, or null. Each showPermissionDialog call overwrites it, and
     * both buttons and onDestroy set it back to null.
     */
    public AlertDialog permissionDialog;

    /**
     * 弹出权限提升对话框
     */
    public final void promptPermission(final int requestCode) {
        showPermissionDialog(requestCode);
    }

    /**
     * The dialog cannot be cancelled, so the user has to pick a button. OK opens settings with
     * requestCode, so onActivityResult runs the permission check again afterwards; Cancel reports
     * the denial to FaceVerifyManager.
     */
    public final void showPermissionDialog(int requestCode) {
        permissionDialog = new AlertDialog.Builder(this).setTitle("权限申请提示")
                .setMessage("请前往设置->应用->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null!=permissionDialog && permissionDialog.isShowing()){
                            permissionDialog.dismiss();
                        }
                        permissionDialog=null;
                        openAppSettingsFrom(FaceVerityActivity.this, requestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null!=permissionDialog && permissionDialog.isShowing()){
                            permissionDialog.dismiss();
                        }
                        permissionDialog=null;
                        FaceVerifyManager.getInstance().onPermissionDenied();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public static void openAppSettingsFrom(FaceVerityActivity activity, int requestCode) {
        activity.openAppSettings(requestCode);
    }



    /**
     * 获取应用设置页面
     */
    public final void openAppSettings(int requestCode) {
        Uri packageURI = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);

        // When nothing resolves, no settings screen opens and onActivityResult is never called, so
        // verification is not retried.
        if (getPackageManager().resolveActivity(intent, 0) != null) //查询intent是否有效，如果有效就转到设置页面，否则会导致程序异常(没有找到该activity-即intent是一个无效的意图)
        {
            startActivityForResult(intent, requestCode);
        }
    }



    public class FaceVerityJsInterface {
        public Context context;

        public FaceVerityJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void jFaceVerityFunction(int rs) {
            // Methods marked @JavascriptInterface run on a WebView background thread, while
            // sendResult calls setResult and finish, so the work is handed to
            // MainThread.runAndWait.
            MainThread.runAndWait(() -> {
                sendResult(rs);
            });

        }

        private void sendResult(int rs) {
            DebugLogHelper.log(TAG + " jFaceVerityFunction:" + rs);
            // Reuses the intent that launched this activity, so the result carries the original
            // "url" extra along with "rs".
            Intent intent = getIntent();
            intent.putExtra("rs", rs);
            setResult(RESULT_OK, intent);
            finish();
        }

    }
}
