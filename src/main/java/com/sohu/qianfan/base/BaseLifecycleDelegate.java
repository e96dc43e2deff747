package com.sohu.qianfan.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * A part of a screen with its own lifecycle. A BaseFragmentActivity (addLifecycleListener) or a
 * BaseFragment (addListener) forwards its lifecycle to it; every hook is empty unless said
 * otherwise, so a part overrides what it needs.
 * <p>
 * The activity calls: onRestoreInstanceState when created, onViewCreated, onStart4 and onDetach once
 * its content is set, onShow when started, onReload when resumed, onDestroy5 when paused,
 * onLoadData when stopped, onDestroyView when restarted, onPause4 when destroyed, onNewIntent2,
 * onActivityResult4 and handleBackPressed. A fragment calls onAttach, onRestoreInstanceState,
 * onViewCreated, onViewStateRestored, onInitData, onInitPresenter, onCreate, onStart, onShow,
 * onReload, onLoadData, onPause, onDestroyView, onDestroy, onActivityResult and
 * onVisibilityChanged. The defaults below lead the activity's calls on to the hooks of the same
 * step.
 */
public class BaseLifecycleDelegate {

    public BaseFragmentActivity activity;

    /**
     * The fragment this part belongs to; null for a part of an activity.
     */
    public BaseFragment fragment;

    public void setActivity(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    // ---- creation --------------------------------------------------------------------------------

    public void onAttach(Context context) {
    }

    /**
     * The host is created. A part of an activity is created here (onCreate, onCreate7); a part of a
     * fragment gets onCreate7 with each view (onViewStateRestored), as onResume5 comes with each
     * onDestroyView.
     */
    public void onRestoreInstanceState(Bundle savedState) {
        if (fragment == null) {
            onCreate(savedState);
            onCreate7(savedState);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onCreate7(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view) {
    }

    public void onViewStateRestored(View view, Bundle savedInstanceState) {
        if (fragment != null) {
            onCreate7(savedInstanceState);
        }
    }

    public void onInitData() {
    }

    public void onInitPresenter() {
    }

    public void onStart4() {
    }

    public void onDetach() {
    }

    // ---- visible -----------------------------------------------------------------------------------

    /**
     * The host is started; a part of an activity starts here (onStart).
     */
    public void onShow() {
        if (fragment == null) {
            onStart();
        }
    }

    public void onStart() {
    }

    public void onReload() {
    }

    public void onVisibilityChanged(boolean isVisibleToUser) {
    }

    // ---- hidden ------------------------------------------------------------------------------------

    public void onDestroy5() {
    }

    public void onPause() {
    }

    /**
     * The host is stopped: onStop2.
     */
    public void onLoadData() {
        onStop2();
    }

    public void onStop2() {
    }

    // ---- destruction -------------------------------------------------------------------------------

    /**
     * The view goes: onResume5 undoes what onViewStateRestored set up.
     */
    public void onDestroyView() {
        onResume5();
    }

    public void onResume5() {
    }

    /**
     * The activity is destroyed: onDestroy.
     */
    public void onPause4() {
        onDestroy();
    }

    public void onDestroy() {
    }

    // ---- other ------------------------------------------------------------------------------------

    public void onNewIntent2(Intent intent) {
        onNewIntent(intent);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult4(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * True when this part took the back press, so the activity does not close.
     */
    public boolean handleBackPressed() {
        return false;
    }
}
