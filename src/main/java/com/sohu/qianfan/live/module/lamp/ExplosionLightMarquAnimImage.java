/*
 * Frame animation for the marquee. start waits 7 s, then playFrames shows the view and, every 100
 * ms, swaps in marquee frames 1 and 2 in turn from DrawableCache. When the frame counter reaches
 * maxFrames, the view hides itself.
 */
package com.sohu.qianfan.live.module.lamp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import ui.DrawableCache;

/**
 * 跑马灯的逐帧动画
 */

public class ExplosionLightMarquAnimImage extends ImageView {
    int frameIndex;
    int cycleIndex;
    private final int maxFrames = 140;
    private final int frameInterval = 100;
    private Context context;
    DrawableCache frameProvider;

    public ExplosionLightMarquAnimImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        frameProvider = DrawableCache.getInstance();
    }

    public ExplosionLightMarquAnimImage(Context context) {
        this(context, null);
    }

    public ExplosionLightMarquAnimImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void start() {
        postDelayed(new Runnable() {

            @Override
            public void run() {
                playFrames();
            }
        }, 7 * 1000);
    }

    void playFrames() {
        setVisibility(VISIBLE);
        frameIndex = 1;
        cycleIndex = 1;
        postDelayed(new Runnable() {

            @Override
            public void run() {
                // frameIndex starts at 1 and rises once per tick, so 139 frames show and the 140th
                // tick hides the view, about 14 s after playFrames.
                if (frameIndex >= maxFrames) {
                    frameIndex = 0;
                    setVisibility(GONE);
                    return;
                }
                // cycleIndex runs 1, 2, 1, 2 and so on, reset to 1 when it reaches 3.
                if (cycleIndex >= 3) {
                    cycleIndex = 1;
                }
                setImageDrawable(frameProvider.getMarqueeFrame(cycleIndex));
                cycleIndex++;
                frameIndex++;
                // The same Runnable reposts itself until frameIndex reaches maxFrames.
                postDelayed(this, frameInterval);
            }
        }, frameInterval);
    }
}
