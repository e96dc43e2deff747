// Stand-in for the GalleryPick library, which no registry serves: holds the current settings and opens the picker, or the camera, with them.
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yancy.gallerypick.activity.GalleryPickActivity;

public class GalleryPick {
    private static final GalleryPick INSTANCE = new GalleryPick();
    private GalleryConfig config;

    public static GalleryPick getInstance() {
        return INSTANCE;
    }

    public GalleryPick setGalleryConfig(GalleryConfig config) {
        this.config = config;
        return this;
    }

    public GalleryConfig getGalleryConfig() {
        return config;
    }

    /** Drops what the picker keeps between openings. This stand-in keeps nothing past one pick (the grid reads the device afresh each time, and the settings stay for a picker that is opening), so there is nothing to drop. */
    public void clear() {
    }

    public void open(Context context) {
        start(context, config != null && config.openCamera);
    }

    public void openCamera(Context context) {
        start(context, true);
    }

    private void start(Context context, boolean camera) {
        if (config == null || config.imageLoader == null) {
            throw new IllegalStateException("GalleryConfig with an ImageLoader must be set before opening the gallery");
        }
        Intent intent = new Intent(context, config.pickActivity);
        intent.putExtra(GalleryPickActivity.EXTRA_CAMERA, camera);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
