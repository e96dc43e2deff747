/*
 * Plays a short looping frame animation on this image, taking its frames from the shared
 * DrawableCache, and then hides itself. startAfterDelay waits 7000 ms before calling beginFrames.
 * beginFrames makes the view visible and reposts one runnable every tickDelay ms, and that
 * runnable updates the counters.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import ui.DrawableCache;

public class MarqueeAnimImage extends ImageView {
    public Context context;
    public DrawableCache frameProvider;

    public int elapsedTicks;
    public int imageIndex;
    public final int maxTicks = 140;
    public final int tickDelay = 100;

    public MarqueeAnimImage(Context context) {
        this(context,null);
    }

    public MarqueeAnimImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeAnimImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        frameProvider = DrawableCache.getInstance();
    }

    public void startAfterDelay() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                beginFrames();
            }
        }, 7000);
    }


    public final void beginFrames() {
        setVisibility(VISIBLE);
        elapsedTicks = 1;
        imageIndex = 1;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ticks start at 1 and rise by one per frame, so frames are drawn on runs 1 to
                // 139. The 140th run, about 14000 ms after beginFrames, hides the view.
                if (elapsedTicks >= maxTicks) {
                    elapsedTicks = 0;
                    setVisibility(GONE);
                    return;
                }
                // The frame index cycles 1, 2, 1, 2.
                if (imageIndex >= 3) {
                    imageIndex = 1;
                }
                setImageDrawable(frameProvider.getMarqueeIcon(imageIndex));
                imageIndex++;
                elapsedTicks++;
                postDelayed(this, tickDelay);
            }
        }, tickDelay);
    }
}
