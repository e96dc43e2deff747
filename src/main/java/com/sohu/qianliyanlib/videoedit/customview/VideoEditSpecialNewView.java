/*
 * A horizontal timeline layout that draws translucent colored bars for a list of audio segments
 * and a draggable slide handle marking the play position. setVideo_length fixes how many
 * milliseconds one pixel stands for across a track that is the screen width minus two side
 * margins. setMoveMTime sets the time at the track's left edge, and updatePlaySeekBarRect turns a
 * play time into the handle offset. dispatchDraw maps each segment's start and end times to
 * pixels, clips them to the track, then draws the handle, whose drawn bounds become the touch
 * target. Dragging the handle past the touch slop moves it and reports the time under the finger
 * to the PlaySeekListener.
 */
package com.sohu.qianliyanlib.videoedit.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.core.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.sneagle.scaleview.DimensionScaler;
import com.sneagle.scaleview.ScaleRelativeLayout;
import com.sohu.qianliyanlib.model.SpecialAudio;
import com.sohu.qianliyanlib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.R;

public class VideoEditSpecialNewView extends ScaleRelativeLayout {

    private static final String TAG = "VideoEditSpecialNewView";

    private Context context;
    public DisplayMetrics displayMetrics;
    private int screenWidth;

    /**
     * Milliseconds covered by one track pixel; it stays 0 until setVideo_length is called, and
     * every time-to-pixel conversion divides by it.
     */
    private float msPerPixel;

    /**
     * Scaled inset on each side; track pixel 0 sits at view x = sideMargin.
     */
    private int sideMargin;
    private float trackWidth;
    /**
     * downX is kept to measure drag distance against touchSlop; lastX and lastY drop move events
     * that repeat the previous position.
     */
    private float downX, downY;
    private float lastX, lastY;
    private float touchSlop;

    private static final int blackColor = Color.parseColor("#000000");

    private Paint paint;
    private int shadowColor = blackColor;

    /**
     * Bounds of the handle as last drawn; it is empty until the first draw, so no touch can start
     * a drag before then.
     */
    private Rect seekBarRect = new Rect();
    private boolean isDragging = false;
    /**
     * Time at the left edge of the track, subtracted in every time-to-pixel conversion.
     */
    private int startTime;
    private List<SpecialAudio> audioList = new ArrayList<>();

    private PlaySeekListener listener;
    /**
     * -1 means not yet known; the height is captured on the first dispatchDraw and kept
     * afterwards.
     */
    private int canvasHeight = -1;
    private int barHeight;
    private Drawable slideDrawable;
    private int slideWidth;
    /**
     * Extra horizontal reach in pixels on each side of the handle for starting a drag.
     */
    private int hitSlop = 10;
    private int handleHeight;

    public VideoEditSpecialNewView(Context context) {
        this(context, null);
    }

    public VideoEditSpecialNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEditSpecialNewView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setFocusable(false);
        setWillNotDraw(false);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        slideDrawable = getResources().getDrawable(R.drawable.video_slide);
        slideWidth = slideDrawable.getIntrinsicWidth();
        sideMargin = getResources().getDimensionPixelSize(R.dimen.size_54);
        // Each dimension is read in pixels, then passed through DimensionScaler before use.
        sideMargin = DimensionScaler.getInstance(context).scale(sideMargin);
        barHeight = getResources().getDimensionPixelSize(R.dimen.size_60);
        barHeight = DimensionScaler.getInstance(context).scale(barHeight);
        handleHeight = getResources().getDimensionPixelSize(R.dimen.size_86);
        handleHeight = DimensionScaler.getInstance(context).scale(handleHeight);
        initMetrics();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        LogUtil.d(TAG, "px_54=" + sideMargin);
    }

    private void initMetrics() {
        Log.i(TAG, "initMetrics: ");
        displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        LogUtil.i(TAG, displayMetrics.toString());
    }

    public void setVideo_length(long video_length) {
        // Example: 60000 ms on a 1080 px screen with sideMargin 54 gives a 972 px track and about
        // 61.7 ms per pixel. The screen width is used, not the view width.
        msPerPixel = ((float) video_length) / (screenWidth - 2 * sideMargin);
        trackWidth = screenWidth - 2 * sideMargin;
        LogUtil.d(TAG, "video_length_x_duration = " + trackWidth);
        LogUtil.d(TAG, "video_length=" + video_length);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.d(TAG, "onTouchEvent====");
        LogUtil.d(TAG, "event.getAction() = " + event.getAction());
        final int action = MotionEventCompat.getActionMasked(event);
        final float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                // The touch counts if the point, or the point moved hitSlop to the left or right,
                // lies inside the handle.
                if (seekBarRect.contains((int) x, (int) y) || seekBarRect.contains((int) x + hitSlop, (int) y) || seekBarRect.contains((int) x - hitSlop, (int) y)) {
                    Log.i(TAG, "playSeekBarRect");
                    Log.i(TAG, "playSeekBarRect:  x =" + seekBarRect.right);
                    Log.i(TAG, "playSeekBarRect:  x =" + seekBarRect.left);
                    // Only a press on the handle starts a drag; other presses are consumed and do
                    // nothing.
                    isDragging = true;
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isDragging) {
                    if (lastX != x || lastY != y) {
                        lastX = x;
                        lastY = y;
                        float diff = Math.abs(downX - x);
                        Log.i(TAG, "onTouchEvent:  x " + x);
                        // Distance is measured from the press point, so once the finger is past
                        // the slop every later move updates the handle.
                        if (diff > touchSlop) {
                            // Offset within the track; drawPlaySeekBar clamps it, but the time
                            // reported below uses the raw finger position, so it can fall before
                            // startTime or past the track end.
                            playX = (int) (x - sideMargin);
                            invalidate();
                            // Example: startTime 0, a track offset of 100 and 10 ms per pixel
                            // report 1000 ms. A listener must be set before a drag, because it is
                            // called without a null check.
                            int startTimeCurrent = startTime + (int) ((x - sideMargin) * msPerPixel);
                            LogUtil.d(TAG, "MOVE_FRONT_startTimeCurrent =" + startTimeCurrent);
                            listener.onPlaySeek(startTimeCurrent);
                        }
                    }
                    break;
                }
                // Not dragging: fall through and only redraw
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (isDragging) {
                    // Up or cancel always ends a drag, and the redraw shows the handle at its last
                    // offset.
                    isDragging = false;
                }
                invalidate();
                break;
            }

            default:
                break;
        }
        // Returning true for every event keeps this view receiving the whole gesture.
        return true;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (canvasHeight == -1) {
            canvasHeight = canvas.getHeight();
            LogUtil.d(TAG, "canvas_height=" + canvasHeight);
        }
        LogUtil.d(TAG, "list.SIZE = " + audioList.size());
        if (audioList.size() != 0) {
            for (int i = 0; i < audioList.size(); i++) {
                Rect rect = new Rect();
                // Segments that start before startTime are clamped to the track's left edge.
                int left_float = (int) ((audioList.get(i).startTime - startTime) / msPerPixel);
                if (left_float < 0) {
                    left_float = 0;
                }
                // Example: startTime 10000, a segment from 12000 to 15000, 10 ms per pixel and a
                // margin of 54 give left 254 and right 554.
                int left = left_float + sideMargin;
                int right = (int) ((audioList.get(i).endTime - startTime) / msPerPixel) + sideMargin;
                // A segment starting past the track end collapses to an empty rect at 0; one that
                // only ends past it is cut at the track end.
                if (left > trackWidth + sideMargin) {
                    left = 0;
                    right = 0;
                } else if (right > trackWidth + sideMargin) {
                    right = sideMargin + (int) trackWidth;
                }
                // The bar is barHeight tall and centered vertically in the cached canvas height.
                rect.set(left, (canvasHeight - barHeight) / 2, right, canvasHeight - (canvasHeight - barHeight) / 2);
                drawShadowRect(canvas, rect, audioList.get(i).color);
            }
        }
        drawPlaySeekBar(canvas);
    }

    private void drawShadowRect(Canvas canvas,
                                Rect rect, int color) {
        canvas.save();
        LogUtil.d(TAG, "color = " + color);
        paint.setColor(color);
        // The alpha is set after the color, so it replaces the color's own alpha with 204 on every
        // segment.
        paint.setAlpha((int) (255 * 0.8));
        canvas.drawRect(rect, paint);
        canvas.restore();

    }

    /**
     * 绘制播放进度条
     *
     * @param canvas
     */
    private void drawPlaySeekBar(Canvas canvas) {
        canvas.save();
        LogUtil.d(TAG, "x_location = " + playX);
        // Offsets below 10 px snap to the track start, and offsets past trackWidth stop at the
        // track end.
        if (playX < 10) {
            playX = 0;
        }
        if (playX > this.trackWidth) {
            playX = (int) this.trackWidth;
        }
        // Rebuilding seekBarRect here keeps the touch target equal to where the handle was last
        // drawn; the handle extends slideWidth to the right of the offset.
        seekBarRect.set(playX + sideMargin, 0, playX + slideWidth + sideMargin, canvasHeight);
        Log.i(TAG, "drawPlaySeekBar: " + seekBarRect.toShortString());
        slideDrawable.setBounds(seekBarRect);
        slideDrawable.draw(canvas);
        canvas.restore();
    }

    private int playX = 0;

    /**
     * 更新播放时播放进度条的位置
     *
     * @param startTimeFromOut
     */
    public void updatePlaySeekBarRect(int startTimeFromOut) {
        LogUtil.d(TAG, "updatePlaySeekBarRect_TIME = " + startTimeFromOut);
        // Example: a time of 15000 with startTime 10000 and 10 ms per pixel gives an offset of
        // 500.
        playX = (int) ((startTimeFromOut - startTime) / msPerPixel);
        LogUtil.d(TAG, "updatePlaySeekBarRect_x_location = " + playX);
        invalidate();
        LogUtil.d(TAG, "updatePlaySeekBarRect_playSeekBarRect = " + seekBarRect.toShortString());
    }

    public void setMoveMTime(int startTimeFromOut) {
        // No redraw is requested here; the new start applies on the next draw or position update.
        startTime = startTimeFromOut;
        LogUtil.d(TAG, "startTimeFromOut = " + startTime);
    }

    public void setVideoEditSpecialNewViewListener(PlaySeekListener listener) {
        this.listener = listener;
    }

    public void setAudioShadowRectList(List<SpecialAudio> list) {
        // The caller's list is kept, not copied, so later changes to it appear on the next redraw.
        audioList = list;
        LogUtil.d(TAG, "list.SIZE = " + audioList.size());
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event is intercepted, so children never receive touches and onTouchEvent handles
        // all of them.
        return true;
    }

    /**
     * Receives the time in milliseconds under the finger while the handle is dragged.
     */
    public interface PlaySeekListener {
        void onPlaySeek(int currentTime);
    }


}
