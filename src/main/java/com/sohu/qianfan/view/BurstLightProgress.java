/*
 * Draws a vertical gauge from four bitmaps: an empty header above an empty body, with the full
 * body bitmap revealed from the bottom up as the level rises from 0 to 30. A level is applied at
 * once through setCurrentProgress, or step by step through a SlowChangeTask posted by
 * setSlowChangeProgress. showLightMessage and showNextMessage first store the chosen LightMessage
 * on the host ShowActivity, then pass its light value on. The view measures itself to the size of
 * the empty bitmaps, and stepHeight ties each level to a fixed number of body pixels.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.LightMessage;
import com.sohu.qianfan.ui.activity.ShowActivity;

import java.util.LinkedList;

public class BurstLightProgress extends View {

    /**
     * Level at which the body is completely full; level 30, one above it, also lights the header.
     */
    private static final int MAX_PROGRESS = 29;
    int progress;
    private ShowActivity activity;
    private int progressWidth;
    private int totalHeight;
    private int emptyHeaderHeight;
    private int emptyBodyHeight;
    private int stepHeight;
    private Bitmap emptyHeaderBitmap;
    private Bitmap emptyBodyBitmap;
    private Bitmap fullHeaderBitmap;
    private Bitmap fullBodyBitmap;
    private LinkedList<LightMessage> messageQueue = new LinkedList<>();
    public boolean isAnimating = false;
    private Runnable hideRunnable = new LightHideTask(this);
    Runnable nextRunnable = new LightNextTask(this);

    public BurstLightProgress(Context context) {
        this(context, null);
    }

    public BurstLightProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a ShowActivity, or the cast throws ClassCastException. The empty
     * header's width sets the view width, and the body height divided by MAX_PROGRESS in integer
     * steps gives stepHeight. For a 300 px body that is 300 / 29 = 10, so level 28 fills 280 px
     * and the last 20 px appear only at level 29.
     */
    public BurstLightProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (ShowActivity) context;
        emptyHeaderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_light_empty_header);
        emptyBodyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_light_empty_body);
        fullHeaderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_light_full_header);
        fullBodyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_light_full_body);
        emptyHeaderHeight = emptyHeaderBitmap.getHeight();
        emptyBodyHeight = emptyBodyBitmap.getHeight();
        progressWidth = emptyHeaderBitmap.getWidth();
        totalHeight = emptyHeaderHeight + emptyBodyHeight;
        stepHeight = emptyBodyHeight / MAX_PROGRESS;
    }

    /**
     * Accepts only 0 to 30 and ignores a repeat of the current level, so a redraw happens only on
     * a real change; postInvalidate lets this be called off the UI thread.
     */
    public void setCurrentProgress(int progress) {
        if (progress <= 30 && progress >= 0 && this.progress != progress) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public void showLightMessage(final LightMessage message) {
        final LightMessage temp;
        // A null message is replaced by a fresh LightMessage built from null with upgradeCoin set,
        // so the activity's lastLightMessage is never null after this call.
        if (message == null) {
            temp = new LightMessage(null);
            temp.upgradeCoin = 88888;
        } else {
            temp = message;
        }
        activity.lastLightMessage = temp;
        setCurrentProgress(temp.light);
        setAlpha(1f);

        // Removing the pending hide task first means each call restarts a single 10-second timer
        // instead of stacking several.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 10000);
    }

    public void showNextMessage() {
        // An empty queue leaves everything unchanged, including isAnimating. Otherwise the message
        // is taken from the tail of the queue and stored on the activity before its light value is
        // read, and nextRunnable is scheduled 3 seconds out.
        if (messageQueue.size() > 0) {
            isAnimating = true;
            activity.lastLightMessage = messageQueue.removeLast();
            postDelayed(nextRunnable, 3000l);
            setSlowChangeProgress(activity.lastLightMessage.light);
        }
    }

    /**
     * Applies the same 0 to 30 and no-repeat checks as setCurrentProgress but does not change
     * progress itself; it only posts a SlowChangeTask for the target after 60 ms.
     */
    public void setSlowChangeProgress(int progress) {
        if (progress <= 30 && progress >= 0 && this.progress != progress) {
            postDelayed(new SlowChangeTask(this, progress), 60);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The empty bitmaps are always drawn first so that the fill is painted over them.
        canvas.drawBitmap(emptyHeaderBitmap, 0, 0, null);
        canvas.drawBitmap(emptyBodyBitmap, 0, emptyHeaderHeight, null);
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        // Levels 1 to 28 copy only the bottom stepHeight × progress rows of the full body onto the
        // bottom of the view. With stepHeight 10 and level 5, the last 50 source rows land on the
        // last 50 px of the view. Level 0 draws no fill.
        if (progress > 0 && progress < MAX_PROGRESS) {
            Rect rectSrc = new Rect(0, emptyBodyHeight - stepHeight * progress, progressWidth, emptyBodyHeight);
            Rect rectDst = new Rect(0, totalHeight - stepHeight * progress, progressWidth,
                    totalHeight);
            canvas.drawBitmap(fullBodyBitmap, rectSrc, rectDst, null);
        } else if (progress == MAX_PROGRESS) {
            canvas.drawBitmap(fullBodyBitmap, 0, emptyHeaderHeight, null);
        } else if (progress == 30) {
            canvas.drawBitmap(fullHeaderBitmap, 0, 0, null);
            canvas.drawBitmap(fullBodyBitmap, 0, emptyHeaderHeight, null);
        }
    }

    /**
     * Top edge of the fill in view coordinates: a 320 px tall view with stepHeight 10 at level 5
     * returns 270.
     */
    public int getProgressHeight() {
        return getHeight() - progress * stepHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(progressWidth, totalHeight);
    }

}
