/*
 * A support-library copy of the headless request fragment, with the same flow. newInstance stores
 * the array in the arguments, onCreate reads it back and retains the instance, and setCallback
 * fires the request once the array is present. The result is sorted into granted or refused, and
 * each permission is then marked as requested. It differs from the framework version in two ways.
 * It is attached through a support FragmentManager, and it asks ActivityCompat whether a rationale
 * would be shown.
 */
package com.sohu.qianfan.qfpermission;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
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
public final class PermissionApplyDialogFragment_v4 extends Fragment {
    /**
     * Package-private, unlike the framework fragment's public constant. Results with any other
     * code skip the callback.
     */
    static final int REQUEST_CODE = 1;
  /**
   * Private, so callers outside this class cannot read the arguments key.
   */
  private  static  final String PERMISSION_KEY = "permission_key";

    private PermissionManager.PermissionCallbackAdapter callback;

    public static final String TAG = PermissionApplyDialogFragment_v4.class.getSimpleName();
    /**
     * Filled from the arguments in onCreate. It is what setCallback requests.
     */
    private String[] permissions;

    public static PermissionApplyDialogFragment_v4 newInstance(String[] permissions) {

         Bundle  args = new Bundle();
        args.putStringArray(PERMISSION_KEY, permissions);
        PermissionApplyDialogFragment_v4 fragment = new PermissionApplyDialogFragment_v4();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * PermissionManager calls this after executePendingTransactions, so onCreate has already
     * filled permissions. A call made before that would store the callback and request nothing.
     */
    public void setCallback(  PermissionManager.PermissionCallbackAdapter callback) {
        this.callback = callback;
        if (this.permissions != null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());

        super.onCreate(savedInstanceState);
        // The retained instance survives activity recreation, keeping the callback for the result.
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
                // Example: with permissions {A, B, C} and results {GRANTED, DENIED, DENIED}, the
                // callback gets two NoPermission entries, for B and C.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        PermissionManager.NoPermission noPermission = new PermissionManager.NoPermission();
                        noPermission.permission = permissions[i];
                        // The ActivityCompat form of the rationale check gives the same answer
                        // through the support library. A false result after a refusal sets
                        // isAlwaysDenied.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                            noPermission.isAlwaysDenied = true;
                        }
                        noPermissions.add(noPermission);
                    }
                }

                if (noPermissions.isEmpty()) {
                    // Only reached when no entry was refused, which includes an empty result
                    // array.
                    callback.onGranted();
                } else {
                    callback.onDenied(noPermissions);
                }
            }
        }
        //标记已请求
        for (String permission : permissions) {
            // Every permission in the result is marked, even when the request code differs or no
            // callback is set.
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
