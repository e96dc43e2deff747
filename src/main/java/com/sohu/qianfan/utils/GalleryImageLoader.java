/*
 * Serves thumbnails to the gallery picker's ImageLoader. displayImage loads a local photo path
 * through Glide into the picker's image view, center-cropped, with a placeholder shown while
 * loading.
 */
package com.sohu.qianfan.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.sohu.qianfan.R;
import com.yancy.gallerypick.inter.ImageLoader;
import com.yancy.gallerypick.widget.GalleryImageView;

import java.io.File;

import app.util.PhotoPicker;

class GalleryImageLoader implements ImageLoader {
    final PhotoPicker owner;

    GalleryImageLoader(PhotoPicker owner) {
        this.owner = owner;
    }

    @Override
    public void displayImage(Activity activity, Context context, String photoPath, GalleryImageView iv_image, int width, int height) {

        // Nothing is loaded for an empty path, a null view or a file that no longer exists, so the
        // view keeps whatever it showed before.
        if (!TextUtils.isEmpty(photoPath) && iv_image != null) {
            File file = new File(photoPath);
            if (file.exists()) {
                Glide.with(context).load("file://" + file.getAbsolutePath()).centerCrop().placeholder(R.mipmap.gallery_pick_photo).into(iv_image);
            }
        }
    }

    @Override
    public void clearCache() {

    }
}
