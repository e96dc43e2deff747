package com.sohu.qianfan.qfpermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page of the system settings, where the user grants what a permission dialog
 * was denied. With a request code of 0 or more the caller gets onActivityResult on return; with
 * -1 the page is only started. Nothing opens where the system has no such page.
 */
public class SettingsLauncher {

    public static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    public static void startSettingsFromActivity(Activity activity, int requestCode) {
        Intent intent = settingsIntent(activity);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            return;
        }
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void startSettingsFromFragment(Fragment fragment, int requestCode) {
        Intent intent = settingsIntent(fragment.getActivity());
        if (fragment.getActivity().getPackageManager().resolveActivity(intent, 0) == null) {
            return;
        }
        if (requestCode >= 0) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
    }

    public static void startSettingsFromSupportFragment(androidx.fragment.app.Fragment fragment, int requestCode) {
        Intent intent = settingsIntent(fragment.requireContext());
        if (fragment.requireContext().getPackageManager().resolveActivity(intent, 0) == null) {
            return;
        }
        if (requestCode >= 0) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
    }
}
