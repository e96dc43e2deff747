/*
 * Camera screen that scans QR codes and, for a scanned text that parses as a URL, sends a GET to
 * it and opens the success screen when that request succeeds. Decoding is switched off as soon as
 * a code is read, so one scan is handled at a time. resumeScanning turns decoding back on a second
 * after a malformed text or after the request finishes. A hint text flags unusable codes and
 * failed requests for three seconds.
 */
package com.sohu.qianfan.sweep;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.sohu.qianfan.qfpermission.PermissionManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import app.login2.LoginManager;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.runtime.StatsParams;
import app.stat.StatReporter;

public class QrScanActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener {

    public QRCodeReaderView qrCodeReaderView;
    public TextView tvNotFound;

    /**
     * Static entry point that opens the scanner only after camera permission is granted; a denial
     * is reported to stats with the denied list as JSON.
     */
    public static void startWithCameraPermission(Activity activity) {
        PermissionManager.request(activity, new String[]{Manifest.permission.CAMERA},
                new PermissionManager.PermissionCallbackAdapter() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(activity, QrScanActivity.class);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onDenied(@NonNull List<PermissionManager.NoPermission> list) {
                        super.onDenied(list);
                        StatReporter.reportAttach("deny|permission", new Gson().toJson(list), StatsParams.getInstance());
                        // The permission guide is shown only when the inherited denied-permission
                        // collection is non-empty.
                        if (!deniedPermissions.isEmpty()) {
                            PermissionGuideDialog.showActivityPermissionGuideDefault(activity, deniedPermissions);
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_sweep2, R.string.model_tv_scan);
        setUpViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera runs only while the activity is in the foreground, and onResume restarts it.
        qrCodeReaderView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        qrCodeReaderView.startCamera();
    }

    /**
     * Sends a single GET to the scanned URL, with no retry. The loading dialog is created first so
     * that the finish callback can dismiss it.
     */
    public final void requestUrlResult(String urlString) {
        final Dialog dialog = LoginManager.createLoadingDialog(mActivity);
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String result) throws Exception {
                super.onSuccess(result);
                TvSuccessActivity.start(mActivity);
                finish();
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                showNotFound();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
                // Re-enables the decoding that onQRCodeRead turned off, after a one-second delay.
                resumeScanning();
            }
        };
        HttpRequest.get(urlString).setRetry(false).enqueue(callback);
    }

    public final void setUpViews() {
        qrCodeReaderView = findViewById(R.id.qrdecoderview);
        tvNotFound = findViewById(R.id.tv_tv_not_found);

        TextView tvTitle = findViewById(R.id.tv_title_toolbar);
        tvTitle.setText(R.string.model_tv_scan);
        findViewById(R.id.iv_left_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setQRDecodingEnabled(true);
        qrCodeReaderView.setAutofocusInterval(2000L);
        qrCodeReaderView.setTorchEnabled(true);
        qrCodeReaderView.setFrontCamera();
        qrCodeReaderView.setBackCamera();
    }

    public final void showNotFound() {
        // Returning while the hint is visible keeps one pending hide per display, so repeated
        // failures don't stack timers.
        if (tvNotFound.isShown()) return;
        tvNotFound.setVisibility(View.VISIBLE);
        tvNotFound.postDelayed(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE rather than GONE, so the layout keeps the hint's space.
                tvNotFound.setVisibility(View.INVISIBLE);
            }
        }, 3000);
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // Stops further reads until this one is handled; both branches below lead back to
        // resumeScanning, either directly or through the request's onFinish.
        qrCodeReaderView.setQRDecodingEnabled(false);
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        try {
            // The URL constructor serves only as a syntax check; the object it builds is
            // discarded.
            new URL(text);
            requestUrlResult(text);
        } catch (MalformedURLException e) {
            // Text that isn't a well-formed URL shows the hint and rearms decoding without sending
            // any request.
            showNotFound();
            resumeScanning();
        }
    }


    public final void resumeScanning() {
        // Posting with a delay leaves a one-second gap, so the same code still in view is not read
        // again at once.
        qrCodeReaderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                qrCodeReaderView.setQRDecodingEnabled(true);
            }
        }, 1000);
    }
}
