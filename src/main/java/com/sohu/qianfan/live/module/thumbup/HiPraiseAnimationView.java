/*
 * Draws praise items on a see-through SurfaceView placed above other windows, with drawing done
 * off the main thread. The surface callbacks own the render thread: surfaceCreated starts one
 * bound to the holder, and surfaceDestroyed stops it and waits briefly, so drawing happens only
 * while a surface exists. start and stop, guarded by the started flag, switch the drawer on and
 * off independently of the surface, and addPraise passes each item's frame callback to the drawer.
 */
package com.sohu.qianfan.live.module.thumbup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import animation.frame.FrameCallbackProvider;
import brineto.ActivatableThread;
import brineto.PraiseCanvasDrawer;

/**
 * The transparent surface the floating praise hearts are drawn on. addPraise hands an item to a
 * PraiseCanvasDrawer between start and stop; while the surface exists a render thread draws the
 * drawer's items about 60 times a second. Finish callbacks of items come on the main thread.
 */
public class HiPraiseAnimationView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Sleep between frames; 1000 / 16 gives about 62 frames a second, not counting the time spent
     * drawing.
     */
    private static final long FRAME_MS = 16;

    private final PraiseCanvasDrawer drawer = new PraiseCanvasDrawer(new Handler(Looper.getMainLooper()));
    private RenderThread renderThread;
    private boolean started;

    public HiPraiseAnimationView(Context context) {
        this(context, null);
    }

    public HiPraiseAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // On top with a TRANSLUCENT format, the hearts float over the content beneath, and clear
        // pixels show it through.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    public void start() {
        if (started) return;
        started = true;
        drawer.start();
    }

    public void stop() {
        // The started flag makes repeated stop calls do nothing; stop also releases the drawer
        // after stopping it.
        if (!started) return;
        started = false;
        drawer.stop();
        drawer.release();
    }

    /**
     * Dropped unless the view was started.
     */
    public void addPraise(FrameCallbackProvider item) {
        if (item != null) {
            // Only the item's frame callback reaches the drawer; a null item is ignored.
            drawer.setFrameCallback(item.getFrameCallback());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A fresh thread each time, because a Thread can be started only once and the surface may
        // be created again after being destroyed.
        renderThread = new RenderThread(holder);
        renderThread.activate();
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (renderThread != null) {
            // Clearing running ends the loop after its current frame or sleep; join waits at most
            // 100 ms, so a slow frame can still be running when this returns.
            renderThread.running = false;
            try {
                renderThread.join(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than swallowing it.
                Thread.currentThread().interrupt();
            }
            renderThread = null;
        }
    }

    private class RenderThread extends ActivatableThread {
        private final SurfaceHolder holder;

        RenderThread(SurfaceHolder holder) {
            super("PraiseRenderThread");
            this.holder = holder;
        }

        @Override
        public void run() {
            while (running) {
                // lockCanvas can return null when the surface is not ready; that frame is skipped
                // but the loop still sleeps.
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    try {
                        drawer.draw(canvas);
                    } finally {
                        // Posting in finally unlocks the surface even when draw throws.
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
                try {
                    Thread.sleep(FRAME_MS);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep ends the thread.
                    return;
                }
            }
        }
    }
}
