/*
 * Plays queued display requests one at a time: flying-icon animations in a RelativeLayout and
 * timed images in a SimpleDraweeView. The enqueue methods add a request and call processQueue,
 * which starts the head request only in REST. Starting a request sets RUNNING and schedules a
 * handler callback that returns to REST and pulls the next request. pause, reset and enable change
 * the shared volatile state, so callbacks still pending find it changed and leave it alone.
 * Handler() binds to the Looper of the thread that builds the manager, so build it on a looper
 * thread.
 */
package com.sohu.qianfan.utils;

import com.facebook.drawee.backends.pipeline.Fresco;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayDeque;

public class ImageQueueManager {

    /**
     * REST is idle and ready, and RUNNING means a show is on screen; in PAUSE or DISABLE,
     * processQueue starts nothing.
     */
    public enum State {
        RUNNING, REST, PAUSE, DISABLE
    }

    volatile State state = State.REST;

    class Request {
        File file;
        int duration;
    }

    class LayoutRequest extends Request {
        RelativeLayout layout;
        int count;
    }

    class ImageRequest extends Request {
        SimpleDraweeView view;
    }

    final ArrayDeque<Request> queue = new ArrayDeque<>();

    private Handler handler = new Handler();

    /**
     * A count of zero or less is dropped here; a count from 1 to 9 is queued but discarded when it
     * reaches the head.
     */
    public synchronized void enqueueLayout(RelativeLayout layout, int count, File file, int duration) {
        if (count > 0) {
            LayoutRequest request = new LayoutRequest();
            request.count = count;
            request.layout = layout;
            request.file = file;
            request.duration = duration;
            queue.offer(request);
            processQueue();
        }
    }

    public synchronized void enqueueImage(File file, SimpleDraweeView view, int duration) {
        if (state == State.DISABLE) {
            return;
        }
        ImageRequest request = new ImageRequest();
        request.file = file;
        request.duration = duration;
        request.view = view;
        queue.offer(request);
        processQueue();
    }

    public void pause() {
        state = State.PAUSE;
    }

    public void resume() {
        if (state == State.PAUSE) {
            state = State.REST;
            processQueue();
        }
    }

    /**
     * Either argument may be null. DISABLE makes callbacks still pending from the current show
     * skip their return to REST, so nothing restarts until enable.
     */
    public void reset(SimpleDraweeView view, RelativeLayout layout) {
        state = State.DISABLE;
        queue.clear();
        if (animation != null) {
            animation.stop();
        }
        if (view != null) {
            view.setController(Fresco.newDraweeControllerBuilder().setUri("").build());
            view.requestLayout();
            view.invalidate();
        }
        if (layout != null) {
            layout.removeAllViews();
        }
    }

    public void enable() {
        state = State.REST;
    }

    final synchronized void processQueue() {
        if (state == State.REST) {
            // Cancels any pending nextRunnable, so a show started here, for instance after resume,
            // is not cut short by the previous image's scheduled advance.
            handler.removeCallbacks(nextRunnable);
            Request request = queue.poll();
            if (request != null) {
                if (request instanceof LayoutRequest) {
                    LayoutRequest layoutRequest = (LayoutRequest) request;
                    if (layoutRequest.count >= 10) { //数量太小 不执行动画
                        showLayout(layoutRequest.layout, layoutRequest.count, layoutRequest.file);
                    }
                } else {
                    ImageRequest imageRequest = (ImageRequest) request;
                    if (imageRequest.file != null) {
                        showImage(imageRequest.file, imageRequest.view, request.duration);
                    }
                }
            }
        }
    }

    private void showLayout(RelativeLayout layout, int count, File file) {
        state = State.RUNNING;
        FlyingIconAnimator.animateByCount(layout, file, count);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The RUNNING check keeps a PAUSE or DISABLE set during the show, and processQueue
                // then does nothing.
                if (state == State.RUNNING) {
                    state = State.REST;
                }
                processQueue();
            }
        }, 3500);
    }

    Animatable animation;

    /**
     * A missing file returns before RUNNING is set, so the state stays REST. Example: duration
     * 3000 clears the view at 3000 ms and advances the queue at 5000 ms.
     */
    private void showImage(File file, SimpleDraweeView view, int duration) {
        if (file == null || !file.exists()) {
            return;
        }
        state = State.RUNNING;
        Uri uri = Uri.parse("file://" + file.getAbsolutePath());
        view.setController(Fresco.newDraweeControllerBuilder().setUri(uri)
                .setControllerListener(new AnimationStartListener(this))
                .build());
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animation != null) {
                    animation.stop();
                }
                view.setController(Fresco.newDraweeControllerBuilder().setUri("").build());
            }
        }, duration);
        handler.postDelayed(nextRunnable, duration + 2000);
    }

    /**
     * One shared instance, so that processQueue can cancel it by identity with removeCallbacks.
     */
    private Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == State.RUNNING) {
                state = State.REST;
            }
            processQueue();
        }
    };
}
