/*
 * Shows the anchor regulations page and, once the user agrees, starts the path to live publishing.
 * Agreeing dismisses the dialog and, if publish data was set through setPublishData, checks login
 * and then asks for storage, camera and microphone permissions through PermissionManager with a
 * RegulationsPermissionCallback. That callback reads the activity and publish data back through
 * the static accessors and opens the publish screen or a permission guide.
 */
package com.sohu.qianfan.live.components.wantshow;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.base.view.webapp.QFWebViewDialog;
import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.qfpermission.PermissionManager;

import app.util.UserPrefs;

import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;

public class RegulationsDialog extends DialogFragment implements View.OnClickListener {
    public final static String TAG = QFWebViewDialog.class.getSimpleName();

    // obtained from onAttach
    public Activity mActivity;
    public View rootView;
    public PublishData publishData;

    /**
     * A user who is not logged in is sent to login and nothing else happens, so they must agree
     * again afterwards. ifGame is passed on as the callback's requestCode, which a later retry
     * reads back.
     */
    public final void requestPermissionsAndStart(int ifGame, PublishData data) {
        if (!UserPrefs.isLoggedIn()) {
            LoginActivityDialog.startLoginActivity(mActivity);
            return;
        }
        final String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
        final String[] permissionsDescription = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
        // The description array holds the same four permission names as the request array.
        PermissionManager.request(mActivity,
                permissionsDescription,
                permissions,
                new RegulationsPermissionCallback(this, permissions, ifGame, data));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close_dialog) {
            dismiss();
        } else if (v.getId() == R.id.btn_agree) {
            dismiss();
            // Without publish data, agreeing does nothing beyond dismiss.
            if (publishData != null) requestPermissionsAndStart(publishData.ifGame, publishData);
        }
    }

    /**
     * This overload stores the activity only below Android M; the Context overload casts and
     * stores it on its own.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // before MarshMallow
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mActivity = activity;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // MarshMallow+
        mActivity = (Activity) context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view is built once and kept in rootView, so a later onCreateView returns the same
        // view and does not add the web page a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_regulations, container, false);
            rootView.findViewById(R.id.iv_close_dialog).setOnClickListener(this);
            rootView.findViewById(R.id.btn_agree).setOnClickListener(this);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            QFWebViewConfig config = new QFWebViewConfig();
            // The embedded page is shown without its own header and with autoClose set.
            config.showHeader = false;
            config.autoClose = true;
            transaction.add(R.id.layout_regulations,
                    QFWebViewDialog.createWithConfig("https://rules.example/help/h5/operation_standard/anchor.html", config));
            // Lets the add go through even after state is saved, at the cost that it may not be
            // restored.
            transaction.commitAllowingStateLoss();
        }
        return rootView;
    }

    /**
     * Static accessors let RegulationsPermissionCallback reach the dialog's activity and publish
     * data; they return the current field values, which may be null.
     */
    public static Activity getDialogActivity(RegulationsDialog dialog) {
        return dialog.mActivity;
    }

    public static PublishData getDialogPublishData(RegulationsDialog dialog) {
        return dialog.publishData;
    }

    /**
     * Runs the whole request again, login check included.
     */
    public static void retryPermissionRequest(RegulationsDialog dialog, int ifGame, PublishData data) {
        dialog.requestPermissionsAndStart(ifGame, data);
    }

    public void setPublishData(PublishData publishData) {
        this.publishData = publishData;
    }
}
