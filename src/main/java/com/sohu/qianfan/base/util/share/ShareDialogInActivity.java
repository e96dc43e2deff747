/*
 * Hosts the share dialog as a platform DialogFragment and passes its lifecycle on to a
 * ShareDialogDelegate. The attach, configuration and create callbacks reach the delegate after the
 * super call. The dialog comes from the delegate, and both listeners are handed straight to it.
 * Exposure tracking records the window's root view in onCreateView when a window exists, and the
 * fragment's view in onViewCreated.
 */
package com.sohu.qianfan.base.util.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.actionhook.ExposureTracker;

public class ShareDialogInActivity extends DialogFragment {
    /**
     * Created with the field, so it exists before any lifecycle callback reaches it.
     */
    private ShareDialogDelegate delegate = new ShareDialogDelegate(this);

    /**
     * onAttach(Context) exists only from API 23, where the platform's implementation calls
     * onAttach(Activity) from its super call. On those releases the delegate therefore gets
     * attachActivity before attachContext; older releases call only the Activity form.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        delegate.attachContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        delegate.attachActivity(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return delegate.createDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // onCreateView runs after onCreateDialog, so the dialog normally exists; the null checks
        // skip tracking when it or its window does not.
        if (getDialog() != null && getDialog().getWindow() != null) {
            ExposureTracker.track(getClass().getName(), 3, getDialog().getWindow().getDecorView().getRootView());
        }
        delegate.onCreateView(inflater, container, savedInstanceState);
        // The delegate's own return value is not used; the view comes from the super call.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setDialogListener(ShareDialogCallbacks.ShareDialogListener listener) {
        delegate.setDialogListener(listener);
    }

    public void setShareListener(QFShareUtil.ShareCallback listener) {
        delegate.setShareListener(listener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ExposureTracker.track(getClass().getName(), 3, view);
    }
}
