/*
 * Guides the user to grant the microphone permission, in one of two modes. Normally the agree
 * button requests RECORD_AUDIO, or opens the app settings when the request is judged permanently
 * denied, and the result reaches the PermissionCallback. In the denied-hint mode the text and the
 * agree button are replaced so that the button only opens the app settings, and showing the dialog
 * reports onDenied at once. A SharedPreferences flag records whether a request has been made, and
 * isPermissionPermanentlyDenied reads it. Each button also reports an event through LuckyManager.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.qfpermission.PermissionChecker;
import com.sohu.qianfan.qfpermission.PermissionManager;

import java.util.List;

import com.sohu.qianfan.R;
import com.sohu.qianfansdk.lucky.LuckyManager;

public class LuckyAudioPermissionGuideDialog extends LuckyBaseDialog {

    private static final String SP_NAME = "lucky_variety_show_sp";
    private static final String SP_KEY_AUDIO_PERMISSION_FLAG = "SP_KEY_AUDIO_PERMISSION";

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    private PermissionCallback callback; // 权限申请的回调

    /**
     * Read at click time by the cancel handler; dismiss resets it to false.
     */
    private boolean showDeniedHint;      // 是否展示权限被拒绝提示

    public LuckyAudioPermissionGuideDialog(@NonNull Context context) {
        super(context);
    }

    public LuckyAudioPermissionGuideDialog(@NonNull Context context, boolean showDeniedHint) {
        // The base constructor has already run initViews and bound the normal agree handler, so
        // setupDeniedHint, called after it, replaces that handler.
        this(context);
        this.showDeniedHint = showDeniedHint;
        if (showDeniedHint) {
            setupDeniedHint();
        }
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void initViews(View container) {
        bindAgreeButton();
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event code depends on the mode at the moment of the click, which is read
                // before dismiss resets it.
                LuckyManager.getInstance().reportEvent(showDeniedHint ? 117006 : 117004, "");
                dismiss();
            }
        });
    }

    private void setupDeniedHint() {
        ((TextView) findViewById(R.id.qfsdk_lucky_textview))
                .setText("恭喜成为本轮幸运观众，由于您未开启麦克风权限，本次连线失败，请马上前往设置开启，等待下次召唤");

        TextView agreeButton = (TextView) findViewById(R.id.btn_agree);
        agreeButton.setText("好的");
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts context to Activity without a check, so this mode needs an Activity
                // context.
                PermissionChecker.openAppSettings((Activity) context, -1);
                LuckyManager.getInstance().reportEvent(117005, "");
                dismiss();
            }
        });
    }

    private void bindAgreeButton() {
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismiss clears callback, so it is saved first and restored afterwards. This lets
                // the permission result still reach the caller after the dialog closes.
                final PermissionCallback pendingCallback = callback;
                dismiss();
                callback = pendingCallback;
                // A non-Activity context cannot be asked about the rationale, so it always takes
                // the request path.
                if (!(context instanceof Activity) || !isPermissionPermanentlyDenied((Activity) context)) {
                    requestAudioPermission();
                } else {
                    PermissionChecker.openAppSettings((Activity) context, -1);
                    if (callback != null) {
                        callback.onDenied();
                    }
                }
                LuckyManager.getInstance().reportEvent(117003, "");
            }
        });
    }

    // 申请权限跳转布局
    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_mic_permission_dialog;
    }

    private void requestAudioPermission() {
        PermissionManager.request(context, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionManager.PermissionCallbackAdapter() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied(List<PermissionManager.NoPermission> noPermissions) {
                super.onDenied(noPermissions);
                showToast("为了保证心愿被抽中，请开启麦克风权限");
                if (callback != null) {
                    callback.onDenied();
                }
            }
        });
        // Recorded right after the request is issued, whatever the user later answers.
        markPermissionAsked();
    }

    @Override
    public void show() {
        super.show();
        // The callback must be set before show for this immediate onDenied to be delivered.
        if (showDeniedHint && callback != null) {
            callback.onDenied(); // 权限被拒绝提示的情况
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showDeniedHint = false;
        callback = null;
    }

    private void showToast(@NonNull String streamInfo) {
        LuckyManager.getInstance().getToaster().showToast(streamInfo);
    }

    public static boolean hasAudioPermission(@NonNull Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isPermissionPermanentlyDenied(@NonNull Activity context) {
        // Runtime permissions start at Android M, so earlier versions are never treated as denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // 首次申请时尚未被拒绝
        if (isPermissionAsked(context)) {
            return false;
        }
        // Reached only once a request has been recorded; from then on, a false rationale answer is
        // returned as permanently denied.
        return !ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.RECORD_AUDIO);
    }


    private static boolean isPermissionAsked(@NonNull Context context) {
        SharedPreferences mPerferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Defaults to true when nothing is stored. markPermissionAsked writes false, so true means
        // no request has been recorded yet.
        return mPerferences.getBoolean(SP_KEY_AUDIO_PERMISSION_FLAG, true);
    }


    private void markPermissionAsked() {
        SharedPreferences mPerferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mPerferences.edit().putBoolean(SP_KEY_AUDIO_PERMISSION_FLAG, false).apply();
    }


}
