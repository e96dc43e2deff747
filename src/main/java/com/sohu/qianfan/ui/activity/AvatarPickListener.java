package com.sohu.qianfan.ui.activity;

import android.net.Uri;
import android.text.TextUtils;

import com.sohu.qianfan.utils.GalleryPicker;

import java.io.File;
import java.util.List;

import picker.ImagePickCallback;

/**
 * Sends the first picked image to cropping. Other pick events are ignored.
 */
class AvatarPickListener implements ImagePickCallback {

    final MyInfoActivity activity;

    AvatarPickListener(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPickStart() {
    }

    @Override
    public void onPickSuccess(List<String> list) {
        // An empty or null pick list is treated as no selection.
        if (list == null || list.size() == 0) {
            return;
        }
        // Only the first path is used, even if several images were picked.
        String file = list.get(0);
        if (TextUtils.isEmpty(file)) {
            return;
        }
        File f = new File(file);
        // A path that no longer exists on disk is dropped silently.
        if (f.exists()) {
            GalleryPicker.getInstance().cropImage(activity, Uri.fromFile(f));
        }
    }

    @Override
    public void onPickCancel() {
    }

    @Override
    public void onPickFail() {
    }

    @Override
    public void onPickFinish() {
    }
}
