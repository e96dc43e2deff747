/*
 * Lazily created singleton that carries a BigPictureConfig and a delete listener to the gallery.
 * Callers set the config, then startGallery checks it, stores the listener and launches
 * BigPictureActivity with the config as an Intent extra. The activity later fetches the listener
 * back through getListener.
 */
package com.sohu.qianfan.utils.photogallery;

import android.app.Activity;
import android.content.Intent;

/**
 * 管理图片预览的类
 * <p>
 * {@link BigPictureManager#getInstance()}->{@link BigPictureManager#setConfig(BigPictureConfig)}
 * ->{@link BigPictureManager#startGallery(Activity, OnPictureDeleteListener)}
 * <p>
 * 图片预览数据来源 {@link BigPictureConfig}
 */

public class BigPictureManager {

    public static BigPictureManager instance;

    public BigPictureConfig config;

    public OnPictureDeleteListener listener;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static BigPictureManager getInstance() {
        if (instance == null) {
            instance = new BigPictureManager();
        }
        return instance;
    }

    /**
     * 清除保存的{@link OnPictureDeleteListener}对象，单例持有它可能造成内存泄漏，请在
     * 页面销毁时调用这个方法
     */
    public void clearListener() {
        // Acts on the static instance, so it clears the listener that the gallery reads.
        if (instance != null) {
            instance.listener = null;
        }
    }


    public void startGallery(Activity from, OnPictureDeleteListener listener) {
        // Both checks throw IllegalAccessError before anything is stored or launched.
        if (config == null) {
            throw new IllegalAccessError("mConfig not be null");
        }
        if (config.paths.isEmpty()) {
            throw new IllegalAccessError("Config.Data isEmpty");
        }
        this.listener = listener;
        Intent intent = new Intent(from, BigPictureActivity.class);
        intent.putExtra(BigPictureActivity.EXTRA_DATA, config);
        from.startActivity(intent);
    }

    /**
     * position receives the index the picture had before it was removed.
     */
    public interface OnPictureDeleteListener {
        /**
         * 当点击删除图片时，通知其他页面刷新
         */
        void onDelete(String path, Object position);
    }

    public OnPictureDeleteListener getListener() {
        return listener;
    }

    public BigPictureManager setConfig(BigPictureConfig config) {
        this.config = config;
        return this;
    }
}
