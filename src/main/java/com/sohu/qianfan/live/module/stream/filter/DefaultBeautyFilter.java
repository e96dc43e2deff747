package com.sohu.qianfan.live.module.stream.filter;

import android.content.Context;
import android.support.annotation.Nullable;

import app.beauty.SohuBeautyFilter;

/**
 * The stream's default beauty filter: the app's own face beauty (SohuBeautyFilter), set up from the
 * publish config's beauty parameters (JSON).
 */
public class DefaultBeautyFilter extends SohuBeautyFilter implements StreamFilter {

    public DefaultBeautyFilter(Context context, String filterConfig) {
        super(context, filterConfig);
    }

    /**
     * Front-camera pictures come mirrored.
     */
    @Override
    public void setFrontFacing(boolean front) {
        setMirrorEnabled(front);
    }

    @Override
    public void setMirrorEnabled(boolean enabled) {
        setMirror(enabled);
    }

    /**
     * A flipped picture is the mirrored one.
     */
    @Override
    public void setFlip(boolean flip) {
        setMirrorEnabled(flip);
    }

    /**
     * The effect is the sticker drawn over the face.
     */
    @Override
    public void setEffect(@Nullable String type) {
        setResourcePath(type);
    }

    /**
     * The face beauty has one style; a style id sets the gesture effect that goes with it.
     */
    @Override
    public void setStyle(@Nullable String styleId) {
        setStickerPath(styleId);
    }

    @Override
    public void pause() {
        setRenderEnabled(false);
    }

    @Override
    public void resume() {
        setRenderEnabled(true);
        resumeEngine();
    }
}
