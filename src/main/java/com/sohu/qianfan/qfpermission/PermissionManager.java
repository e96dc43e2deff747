/*
 * Static entry points that check runtime permissions and request them when needed. Every request
 * overload reduces to an Activity plus a FragmentManager, framework or support, and calls
 * requestIfNeeded. requestIfNeeded grants at once below API 23. Otherwise it reports denial if
 * PermissionChecker.checkDenied finds anything in checkPermissions. Next it grants if
 * PermissionChecker.findUnrequested returns nothing for permissions. Otherwise it attaches a
 * headless fragment that asks the system, or it reports denial when every returned entry is
 * flagged always denied. Each path ends in exactly one onGranted or onDenied, either here or later
 * from the fragment.
 */
package com.sohu.qianfan.qfpermission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.CallSuper;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限检查
 * Example：
 *  PermissionManager.request(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionManager.PermissionCallbackAdapter() {
 *                     @Override
 *                     public void onGranted() {
 *                           //all permission granted
 *                     }
 *
 *                     @Override
 *                     public void onDenied(List<PermissionManager.NoPermission> noPermissions) {
 *                     //some permissions denied
 *                     }
 *                 });
 *
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionManager {


    /**
     * For a Context that is not an Activity, nothing is requested and the callback is never
     * called.
     */
    public static void request(Context context, String permissions[], PermissionCallbackAdapter callback) {

        if (context instanceof Activity) {
            // The same array serves as both the set to request and the set to check.
            request(((Activity)context), permissions, permissions, callback);
        }
    }


    public static void request(Fragment fragment, String permissions[], PermissionCallbackAdapter callback) {

        request(fragment, permissions, permissions, callback);
    }


    public static void request(Fragment fragment, String permissions[], String checkPermissions[], PermissionCallbackAdapter callback) {

        // The child fragment manager attaches the headless fragment under the calling fragment,
        // not its activity.
        requestIfNeeded(fragment.getActivity(), fragment.getChildFragmentManager(), permissions, checkPermissions, callback);
    }


    public static void request(android.support.v4.app.Fragment fragment, String[] permissions, PermissionCallbackAdapter callback) {

        request(fragment, permissions, permissions, callback);
    }

    /**
     * The support variant routes to the support FragmentManager overloads, so
     * PermissionApplyDialogFragment_v4 is used.
     */
    public static void request(android.support.v4.app.Fragment fragment, String[] permissions, String[] checkPermissions, PermissionCallbackAdapter callback) {

        requestIfNeeded(fragment.getActivity(), fragment.getChildFragmentManager(), permissions, checkPermissions, callback);
    }

    public static void request(Activity activity, String permissions[], PermissionCallbackAdapter callback) {
        request(activity, permissions, permissions, callback);

    }

    /**
     * checkPermissions lets a caller screen one set for existing denials while requesting another.
     */
    public static void request(Activity activity, String permissions[],String checkPermissions[], PermissionCallbackAdapter callback) {
        requestIfNeeded(activity, activity.getFragmentManager(), permissions,checkPermissions, callback);

    }

    /**
     * Example: permissions {A, B}. checkDenied returns nothing. findUnrequested returns B with
     * isAlwaysDenied false. The request array becomes {B}, needRequest turns true, and the
     * fragment asks for B.
     */
    private static void requestIfNeeded(Activity activity, FragmentManager fragmentManager, String permissions[], String checkPermissions[], PermissionCallbackAdapter callback) {
        //sdk低于6.0 无需请求
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted();
            return;
        }
        //检查当前被 永久禁止权限
        List<NoPermission> noPermissions = PermissionChecker.checkDenied(activity, checkPermissions);
        if (!noPermissions.isEmpty()) {
            callback.onDenied(noPermissions);
            return;
        }
        //找出还未请求过的权限
        noPermissions = PermissionChecker.findUnrequested(activity, permissions);
        if (noPermissions.isEmpty()) {
            callback.onGranted();
        } else {
            //合并
            String[] permissionsRequest = new String[noPermissions.size()];
            // One entry not flagged always denied is enough to show the fragment. The request
            // array then still includes the flagged entries.
            boolean needRequest = false;
            for (int i = 0; i < permissionsRequest.length; i++) {
                NoPermission noPermission = noPermissions.get(i);
                if (!noPermission.isAlwaysDenied) {
                    needRequest = true;
                }
                permissionsRequest[i] = noPermission.permission;
            }
            if (needRequest) {
                showFragment(permissionsRequest, fragmentManager, callback);
            } else {
                // Every entry is flagged always denied, so the list is reported without asking the
                // system.
                callback.onDenied(noPermissions);
            }
        }

    }

    /**
     * Same steps as the framework overload, ending in the support showFragment.
     */
    private static void requestIfNeeded(Activity activity, android.support.v4.app.FragmentManager fragmentManager, String permissions[], String checkPermissions[],
                                        PermissionCallbackAdapter callback) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted();
            return;
        }

        List<NoPermission> noPermissions = PermissionChecker.checkDenied(activity, checkPermissions);
        if (!noPermissions.isEmpty()) {
            callback.onDenied(noPermissions);
            return;
        }
        noPermissions = PermissionChecker.findUnrequested(activity, permissions);
        if (noPermissions.isEmpty()) {
            callback.onGranted();
        } else {
            String[] permissionsRequest = new String[noPermissions.size()];
            boolean needRequest = false;
            for (int i = 0; i < permissionsRequest.length; i++) {
                NoPermission noPermission = noPermissions.get(i);
                if (!noPermission.isAlwaysDenied) {
                    needRequest = true;
                }
                permissionsRequest[i] = noPermission.permission;
            }
            if (needRequest) {
                showFragment(permissionsRequest, fragmentManager, callback);
            } else {
                callback.onDenied(noPermissions);
            }

        }
    }


    private static void showFragment(String[] permissionsRequest, FragmentManager fragmentManager,
                                     PermissionCallbackAdapter callback) {
        // An existing fragment with this tag is reused as is. It keeps the array from its own
        // arguments, so permissionsRequest only reaches a newly created fragment.
        PermissionApplyDialogFragment fragment = (PermissionApplyDialogFragment) fragmentManager.findFragmentByTag
                (PermissionApplyDialogFragment.TAG);

        if (fragment == null) {
            fragment = PermissionApplyDialogFragment.newInstance(permissionsRequest);
            fragmentManager.beginTransaction().add(fragment, PermissionApplyDialogFragment.TAG).commitAllowingStateLoss();
            // Running the add now makes onCreate load the array before setCallback, which only
            // requests once the array is set.
            fragmentManager.executePendingTransactions();
        }
        // This replaces any earlier callback on a reused fragment and sends the request.
        fragment.setCallback(callback);
    }

    private static void showFragment(String[] permissionsRequest, android.support.v4.app.FragmentManager
            fragmentManager, PermissionCallbackAdapter callback) {
        PermissionApplyDialogFragment_v4 fragment = (PermissionApplyDialogFragment_v4) fragmentManager
                .findFragmentByTag
                (PermissionApplyDialogFragment_v4.TAG);

        // If another fragment type were registered under this tag, the cast above would throw. A
        // missing fragment is created instead.
        if (fragment == null) {
            fragment = PermissionApplyDialogFragment_v4.newInstance(permissionsRequest);
            fragmentManager.beginTransaction().add(fragment, PermissionApplyDialogFragment_v4.TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        fragment.setCallback(callback);
    }



    /**
     * Package-private; callers extend PermissionCallbackAdapter instead.
     */
    interface PermissionCallback {
        void onGranted();

        void onDenied(List<NoPermission> permissions);

    }

    /**
     * One refused permission. isAlwaysDenied is true when the fragment found that no rationale
     * would be shown.
     */
    public static class NoPermission {
        public String permission;
        public boolean isAlwaysDenied;
    }

    /**
     * Subclasses supply onGranted. The two lists accumulate across every onDenied call on the same
     * instance and are never cleared here.
     */
    public static abstract class PermissionCallbackAdapter  implements PermissionCallback {
        protected List<String> deniedPermissions = new ArrayList<>();
        protected List<String> requestedPermissions =  new ArrayList<>();



        /**
         * Overrides must call super or both lists stay empty. Every entry goes to
         * requestedPermissions; only always-denied ones also go to deniedPermissions.
         */
        @CallSuper
        @Override
        public void onDenied(List<NoPermission> permissions) {
            for (NoPermission noPermission : permissions) {
                this.requestedPermissions.add(noPermission.permission);
                if (noPermission.isAlwaysDenied) {
                    deniedPermissions.add(noPermission.permission);
                }
            }
        }
    }
}
