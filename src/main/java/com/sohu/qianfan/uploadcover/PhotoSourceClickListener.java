/*
 * Handles the two buttons of the photo-source popup. Each button closes the popup first. Then
 * either the camera starts with a new file as its output, or PhotoPicker opens with the activity's
 * pick listener.
 */
package com.sohu.qianfan.uploadcover;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.StoragePaths;

import app.util.PhotoPicker;

class PhotoSourceClickListener implements View.OnClickListener {

    final UpLoadCoverPicActivity activity;

    PhotoSourceClickListener(UpLoadCoverPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_take_photo:
                activity.menuWindow.dismiss();
                // Kept on the activity rather than in a local variable, because the camera writes
                // the picture to this file, given as EXTRA_OUTPUT. The file must still be
                // reachable when the result for request code 1 returns.
                activity.mPhotoFile = StoragePaths.createCameraFile();
                Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.mPhotoFile));
                activity.startActivityForResult(cameraIntent, 1);
                break;

            case R.id.bt_gallery:
                activity.menuWindow.dismiss();
                PhotoPicker.getInstance().pickImage(activity, activity.pickListener);
                break;
        }
    }
}
