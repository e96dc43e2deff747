/*
 * Universal Image Loader callback for loadAvatar: when loading finishes, it hands the decoded
 * bitmap to the BombUserImageView given at construction.
 */
package com.sohu.qianfan.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sohu.qianfan.live.module.bomb.BombUserImageView;

class AvatarLoadingListener extends SimpleImageLoadingListener {
    final ImageLoaderHelper owner;
    final BombUserImageView avatarView;

    AvatarLoadingListener(ImageLoaderHelper owner,BombUserImageView avatarView) {
        this.owner = owner;
        this.avatarView = avatarView;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);

        // The bitmap goes to the stored avatarView, not to the view argument, because loadImage
        // runs without a target view of its own.
        avatarView.setUserAvaterBitmap(loadedImage);
    }

}
