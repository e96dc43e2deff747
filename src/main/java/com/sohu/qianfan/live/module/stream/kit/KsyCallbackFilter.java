package com.sohu.qianfan.live.module.stream.kit;

import android.content.Context;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.util.gles.GLRender;

import filter.ExtraFilterCallback;

/**
 * The extra stage KsyStreamer puts at the end of the KSY filter chain: it hands frames on at the
 * stream's target size and carries the callback that works on them there.
 */
public class KsyCallbackFilter extends ImgTexFilter {
    private final Context context;
    private final KSYStreamer streamer;
    private final ExtraFilterCallback callback;
    private int targetWidth;
    private int targetHeight;

    public KsyCallbackFilter(Context context, GLRender glRender, KSYStreamer streamer, ExtraFilterCallback callback) {
        super(glRender);
        this.context = context;
        this.streamer = streamer;
        this.callback = callback;
    }

    /**
     * The size frames leave the chain with; KsyStreamer passes the streamer's target resolution.
     */
    public void setTargetSize(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
    }
}
