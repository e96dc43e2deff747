/*
 * Gallery-pick callback for MyInfoActivity. It takes the first picked path and, if that file
 * exists, starts cropping it through PhotoPicker. All the other callbacks do nothing.
 */
package com.sohu.qianfan.ui.activity;

import android.net.Uri;
import android.text.TextUtils;

import app.util.PhotoPicker;
import com.yancy.gallerypick.bean.ImageItem;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.util.List;


class AvatarPickListener implements IHandlerCallBack {

    final MyInfoActivity activity;

    AvatarPickListener(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(List<String> list) {
        // A null or empty list means nothing was picked; only the first entry is used, even if
        // several come back.
        if (list == null || list.size() == 0) {
            return;
        }
        String file = list.get(0);
        if (TextUtils.isEmpty(file)) {
            return;
        }
        File f = new File(file);
        // Cropping starts only for a path that exists on disk; a missing file is ignored without
        // feedback.
        if (f.exists()) {
            PhotoPicker.getInstance().cropImage(activity, Uri.fromFile(f));
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public boolean onImageClick(ImageItem imageItem) {
        return false;
    }
}
