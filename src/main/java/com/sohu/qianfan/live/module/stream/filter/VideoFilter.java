package com.sohu.qianfan.live.module.stream.filter;

import android.support.annotation.Nullable;

import java.nio.ByteBuffer;

/**
 * A beauty and effect filter in the push stream's frame path: its beauty levels, the sticker and
 * prop it draws, and the calls that run it on each frame (renderTexture on a GL texture,
 * renderImage on raw image bytes, with setFrameData handing it the camera frame first).
 */
public interface VideoFilter {

    String getVersion();

    /**
     * The filter's kind, as a number the stream keeps per engine.
     */
    int getType();

    void init();

    void setEnabled(boolean enable);

    void setRenderEnabled(boolean enabled);

    void setEffectPath(@Nullable String path);

    void setPropPath(String path);

    float getColorLevel();

    void setColorLevel(float value);

    float getBlurLevel();

    void setBlurLevel(float value);

    float getCheekThinning();

    void setCheekThinning(float value);

    float getEyeEnlarging();

    void setEyeEnlarging(float value);

    void setLandscapeFlag(boolean isLandscape);

    void setFrameData(ByteBuffer buffer);

    /**
     * Draws the filter on inTexId into outBuffer's framebuffer and returns the texture to pass on.
     */
    int renderTexture(boolean set, int width, int height, int inTexId, int outTexId, int outBuffer);

    int renderImage(byte[] data, int format, int width, int height);

    void resetToDefault();

    void clearParams();

    void onDeviceLost();

    void release();
}
