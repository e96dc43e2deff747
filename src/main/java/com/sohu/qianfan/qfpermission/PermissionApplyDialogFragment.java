/*
 * A headless fragment that sends one runtime permission request for the array stored in its
 * arguments and reports the outcome to a PermissionCallbackAdapter. newInstance puts the array in
 * the arguments bundle, and onCreate reads it back and retains the instance. setCallback stores
 * the callback and, once the array has been read, calls requestPermissions. The result handler
 * builds a NoPermission for each refused entry, calls onGranted or onDenied, and then marks every
 * returned permission as requested through PermissionChecker. setCallback therefore has to run
 * after onCreate, or no request is sent.
 */
package com.sohu.qianfan.qfpermission;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.sohu.qianfan.actionhook.ExposureTracker;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
@NBSInstrumented
public final class PermissionApplyDialogFragment extends Fragment {
    /**
     * Only results carrying this code reach the callback.
     */
    public static final int REQUEST_CODE = 1;
    public static final String PERMISSION_KEY = "permission_key";

    /**
     * Set by setCallback; while it is null, results still get marked as requested but nobody is
     * told.
     */
    private PermissionManager.PermissionCallbackAdapter callback;

    public static final String TAG = PermissionApplyDialogFragment.class.getSimpleName();
    private String[] permissions;

    public static PermissionApplyDialogFragment newInstance(String[] permissions) {

        Bundle args = new Bundle();
        args.putStringArray(PERMISSION_KEY, permissions);
        PermissionApplyDialogFragment fragment = new PermissionApplyDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(PermissionManager.PermissionCallbackAdapter callback) {
        this.callback = callback;
        // permissions is null until onCreate has run, so an earlier call only stores the callback.
        // Each later call sends a fresh request for the same array.
        if (this.permissions != null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the callback and the array across configuration changes, so
        // a pending result still finds them.
        setRetainInstance(true);
        permissions = getArguments().getStringArray(PERMISSION_KEY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE) {
            if (callback != null) {
                List<PermissionManager.NoPermission> noPermissions = new ArrayList<>();
                // grantResults and permissions are parallel arrays. Example: {A, B} with {GRANTED,
                // DENIED} yields one NoPermission for B.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        PermissionManager.NoPermission noPermission = new PermissionManager.NoPermission();
                        noPermission.permission = permissions[i];
                        // A refusal for which the system would not show a rationale is flagged
                        // isAlwaysDenied.
                        if (!getActivity().shouldShowRequestPermissionRationale(permissions[i])) {
                            noPermission.isAlwaysDenied = true;
                        }
                        noPermissions.add(noPermission);
                    }
                }

                // An empty grantResults array also leaves the list empty and so reports onGranted.
                if (noPermissions.isEmpty()) {
                    callback.onGranted();
                } else {
                    callback.onDenied(noPermissions);
                }
            }
        }
        //标记已请求
        for (String permission : permissions) {
            // Runs whatever the request code is and whether or not a callback exists.
            PermissionChecker.markRequested(getActivity(), permission);

        }

    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionStopped(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ExposureTracker.track(getClass().getName(), 3, view);
    }

    public   NBSTraceUnit _nbs_trace;
}
