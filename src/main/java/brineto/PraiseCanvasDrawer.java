/*
 * Keeps a bounded queue of praise animations and draws all of them on each draw call. Items are
 * added only while started: they are posted to a background handler thread, which offers them to
 * the queue. draw clears the canvas, gives each item the current uptime and removes finished ones,
 * posting onFinish to the callback handler for items that are finish listeners. start creates the
 * thread and handler, stop quits the thread and drops pending posts, and release empties the
 * queue.
 */
package brineto;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import animation.frame.FrameAnimator;
import animation.frame.FrameCallback;

import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 框架触发绘制
 */
public class PraiseCanvasDrawer implements FrameAnimator {

    public static final String TAG = "h";

    /**
     * Once 128 items are queued, offer returns false and further items are dropped.
     */
    public static final int MAX_QUEUE_SIZE = 128;
    public static RectF CLEAR_RECT = new RectF();
    public static Paint CLEAR_PAINT;

    static {
        CLEAR_PAINT = new Paint();
        CLEAR_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        CLEAR_PAINT.setColor(Color.TRANSPARENT);
    }

    public HandlerThread drawThread;
    public BlockingQueue<FrameCallback> itemQueue;

    //后台线程,用于添加绘制项
    public Handler drawHandler;

    //完成回调
    public Handler callbackHandler;

    public int queueCapacity = MAX_QUEUE_SIZE;

    public boolean running;

    public PraiseCanvasDrawer(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
        itemQueue = new ArrayBlockingQueue<>(queueCapacity);
    }


    @Override
    public void setFrameCallback(final FrameCallback item) {
        // Calls made before start or after stop are ignored.
        if (!running)
            return;
        if (drawHandler != null) {
            drawHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        getItemQueue(PraiseCanvasDrawer.this).offer(item);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public final void clearCanvas(Canvas canvas) {
        // Both steps erase the whole canvas to transparent, so icons from the last frame
        // disappear.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        CLEAR_RECT.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRect(CLEAR_RECT, CLEAR_PAINT);
    }

    @Override
    public void draw(Canvas canvas) {
        clearCanvas(canvas);
        drawItems(canvas);
    }

    /**
     * 所有item画到canvas
     */
    public final void drawItems(Canvas canvas) {
        Iterator<FrameCallback> it = itemQueue.iterator();
        while (it.hasNext()) {
            final FrameCallback item = it.next();
            if (item != null) {
                item.drawFrame(canvas, SystemClock.uptimeMillis());
                if (item.isReady()) {
                    // onFinish runs later on the callback handler's thread, not inside the draw
                    // pass; the item is removed either way.
                    if (callbackHandler != null && item instanceof PraiseFinishListener) {
                        callbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((PraiseFinishListener) item).onFinish();
                            }
                        });
                    }
                    // Removing through the iterator is allowed on ArrayBlockingQueue while other
                    // threads offer items.
                    it.remove();
                }
            }
        }

    }

    @Override
    public void start() {

        if (running)
            return;
        if (drawThread == null) {
            drawThread = new HandlerThread("DrawTask HandlerThread");
            drawThread.start();
            // A new thread needs a new handler, so any handler bound to the old looper is dropped
            // here.
            drawHandler = null;
        }
        if (drawHandler == null) {
            drawHandler = new Handler(drawThread.getLooper());
        }
        running = true;
    }

    @Override
    public void stop() {
        // Call only after start, once per start, because drawHandler and drawThread are used
        // without checks. Queued items stay until release.
        running = false;
        if (callbackHandler != null) {
            callbackHandler.removeCallbacksAndMessages(null);
        }

        drawHandler.removeCallbacksAndMessages(null);
        HandlerThread tmpDrawThread = drawThread;
        drawThread = null;
        tmpDrawThread.quit();
        try {
            // Waits at most 10 ms for the thread to end, then interrupts it.
            tmpDrawThread.join(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        tmpDrawThread.interrupt();
    }

    public static BlockingQueue<FrameCallback> getItemQueue(PraiseCanvasDrawer drawer) {
        return drawer.itemQueue;
    }

    @Override
    public void release() {
        itemQueue.clear();
    }

}
