package com.sohu.qianfan.live.module.stream.filter;

import android.support.annotation.Nullable;

/**
 * A beauty filter of the KSY stream (KSYStream): the camera it works for, how it turns the
 * picture, its effect and style, and pausing it. The stream's extra stage (filterchain.StackedFilter)
 * renders the camera frames through it.
 */
public interface StreamFilter {

    void setFrontFacing(boolean front);

    void setMirrorEnabled(boolean enabled);

    void setFlip(boolean flip);

    void setEffect(@Nullable String type);

    void setStyle(@Nullable String styleId);

    void pause();

    void resume();

    void release();
}
