// Stand-in for the GalleryPick library, which no registry serves: the settings of one pick.
package com.yancy.gallerypick.config;

import com.yancy.gallerypick.activity.GalleryPickActivity;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.inter.ImageLoader;

public class GalleryConfig {
    final ImageLoader imageLoader;
    final IHandlerCallBack callback;
    final String filePath;
    final String provider;
    final boolean openCamera;
    final boolean showCamera;
    final boolean multiSelect;
    final int maxSize;
    final boolean crop;
    final boolean showVideo;
    final boolean needStoragePermission;
    Class<?> pickActivity = GalleryPickActivity.class;

    private GalleryConfig(Builder b) {
        imageLoader = b.imageLoader;
        callback = b.callback;
        filePath = b.filePath;
        provider = b.provider;
        openCamera = b.openCamera;
        showCamera = b.showCamera;
        multiSelect = b.multiSelect;
        maxSize = b.maxSize;
        crop = b.crop;
        showVideo = b.showVideo;
        needStoragePermission = b.needStoragePermission;
    }

    /** The activity that shows the picker; it must extend GalleryPickActivity. */
    public void setPickActivity(Class<?> activityClass) {
        pickActivity = activityClass;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public IHandlerCallBack getIHandlerCallBack() {
        return callback;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getProvider() {
        return provider;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private ImageLoader imageLoader;
        private IHandlerCallBack callback;
        private String filePath = "/Gallery/Pictures";
        private String provider;
        private boolean openCamera;
        private boolean showCamera = true;
        private boolean multiSelect;
        private int maxSize = 9;
        private boolean crop;
        private boolean showVideo;
        private boolean needStoragePermission = true;

        public Builder imageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder iHandlerCallBack(IHandlerCallBack callback) {
            this.callback = callback;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setProvider(String provider) {
            this.provider = provider;
            return this;
        }

        public Builder isOpenCamera(boolean openCamera) {
            this.openCamera = openCamera;
            return this;
        }

        public Builder isShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder multiSelect(boolean multiSelect, int maxSize) {
            this.multiSelect = multiSelect;
            this.maxSize = maxSize;
            return this;
        }

        public Builder crop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public Builder isShowVideo(boolean showVideo) {
            this.showVideo = showVideo;
            return this;
        }

        public Builder isNeedStoragePermission(boolean needStoragePermission) {
            this.needStoragePermission = needStoragePermission;
            return this;
        }

        public GalleryConfig build() {
            return new GalleryConfig(this);
        }
    }
}
