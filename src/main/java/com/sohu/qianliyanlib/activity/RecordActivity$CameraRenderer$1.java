/*
 * Runnable that makes the face detect icon of the renderer's activity visible; because it touches
 * a view, it must run on the UI thread.
 */
package com.sohu.qianliyanlib.activity;

import android.view.View;

class RecordActivity$CameraRenderer$1 implements Runnable {

    final com.sohu.qianliyanlib.activity.RecordActivity.CameraRenderer val$cameraRenderer;

    RecordActivity$CameraRenderer$1(com.sohu.qianliyanlib.activity.RecordActivity.CameraRenderer cameraRenderer) {
        this.val$cameraRenderer = cameraRenderer;
    }

    @Override
    public void run() {
        val$cameraRenderer.activity.faceDetectIcon.setVisibility(View.VISIBLE);
    }


}
