/*
 * Draws a circular record button and turns touches into recording events for a TouchCallback. A
 * press held for LONG_PRESS_DELAY_MS while idle lets a delayed message expand the white ring,
 * report onLongPressStart and move to STATE_PRESSED. On release, recordState decides between
 * click, cancel, pause and resume. setRecordState lets the owner drive the same state and picks a
 * shrink animation, an expand animation or a plain redraw from the old and new states. Both
 * animators write ringStrokeWidth and innerRadius, which onDraw reads together with geometry set
 * on the first draw that has a width.
 */
package com.sohu.qianliyanlib.videoedit.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IntDef;
import androidx.core.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.sohu.qianfan.R;

import app.util2.DensityUtil;

import android.animation.Animator;
import android.animation.ValueAnimator;

public class RecordButton extends View {
    private final static String TAG = RecordButton.class.getSimpleName();

    /**
     * Limits setRecordState arguments to the four state constants at compile time; the annotation
     * is not kept at run time, so other ints are not rejected there.
     */
    @IntDef({STATE_IDLE, STATE_PRESSED, STATE_RECORDING, STATE_PAUSED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    public static final int STATE_IDLE = 1;
    public static final int STATE_PRESSED = 2;
    public static final int STATE_RECORDING = 3;
    public static final int STATE_PAUSED = 4;

    /**
     * Read by the long-press handler, the touch switch, setRecordState and onDraw, which draws the
     * rounded square only in STATE_PAUSED and the hint text only in STATE_IDLE.
     */
    private int recordState = STATE_IDLE;

    private static final int LONG_PRESS_DELAY_MS = 600;
    private final static int MSG_LONG_PRESS = 111;
    /**
     * Main-looper handler used only for the delayed long-press message, so handleMessage runs on
     * the UI thread alongside touch and draw code.
     */
    private Handler handler;

    private int centerX = 0;
    private int centerY = 0;

    //  外圆，颜色白色，宽度为宽度百分比
    private float outerRatio = 0.5f;
    /**
     * Set on the first draw to a quarter of the view width, since outerRatio 0.5 of the width is
     * the diameter.
     */
    private float outerRadius;
    /**
     * Starts at SHRINK_RADIUS and is animated between that and maxInnerRadius; with
     * FILL_AND_STROKE the white disc reaches outerRadius plus half this width.
     */
    private float ringStrokeWidth;
    private RectF ringRect;
    private Paint ringPaint;

    //  内圆，颜色黄色
    private float maxInnerRadius;
    /**
     * Resting radius of the yellow disc, outerRadius minus STROKE_WIDTH, so a band of white shows
     * around it.
     */
    private float minInnerRadius;
    /**
     * Target of innerRadius during the expand animation.
     */
    private float maxCornerRadius;
    /**
     * Current yellow disc radius, written by both animators and reset to minInnerRadius when
     * geometry is computed.
     */
    private float innerRadius;
    /**
     * Side of the paused rounded square, fixed to minInnerRadius on the first draw.
     */
    private float squareSize;
    private RectF innerRect;
    private RectF squareRect;
    private Paint fillPaint;

//  hint文字
    private String hintText;
    private Paint textPaint;

    private int viewWidth;
    private int viewHeight;

    private int whiteColor;
    private int yellowColor;

    //  常量控制
    public static final int EXPAND_DURATION_MS = 300;
    /**
     * Pixel gap between outerRadius and minInnerRadius.
     */
    public static final int STROKE_WIDTH = 6;
    /**
     * Resting ring stroke width, restored by every shrink animation.
     */
    public static final int SHRINK_RADIUS = 16;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * May be null; every call site checks before calling.
     */
    public TouchCallback callback;

    public interface TouchCallback {
        void onLongPressStart();
        void onRecordPaused();
        void onRecordResumed();
        void onRecordCancelled();
        void onClick();
    }

    /**
     * Builds paints and the long-press handler; sizes that depend on the view width are left for
     * onDraw.
     */
    private void initView() {
        ringStrokeWidth = SHRINK_RADIUS;
        ringRect = new RectF();
        innerRect = new RectF();
        squareRect = new RectF();
        yellowColor = getResources().getColor(R.color.cover_yellow);
        whiteColor = getResources().getColor(R.color.white);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(yellowColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(getResources().getColor(R.color.black_text));
        int textSize = DensityUtil.dpToPx(getContext(), 12);
        Log.i(TAG, "init: textSize " + textSize);
        textPaint.setTextSize(textSize);
        hintText = getResources().getString(R.string.press_to_record);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);
        ringPaint.setColor(whiteColor);

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The state check drops a message that fires after the gesture has already left
                // STATE_IDLE. recordState is written only after onLongPressStart returns, so the
                // callback still sees STATE_IDLE, and any state it sets through setRecordState is
                // replaced by STATE_PRESSED.
                if (msg.what == MSG_LONG_PRESS && recordState == STATE_IDLE) {
                    startExpandAnimation();
                    if (callback != null) {
                        callback.onLongPressStart();
                    }
                    recordState = STATE_PRESSED;
                }
            }
        };
    }

    public int getRecordState() {
        return recordState;
    }

    /**
     * A repeated state is ignored. Leaving STATE_PRESSED for any other state plays the shrink
     * animation. Entering STATE_PRESSED from STATE_RECORDING plays the expand animation. Every
     * other change only redraws. For example, PRESSED to RECORDING sets the state first and then
     * shrinks the ring back to SHRINK_RADIUS over 600 ms.
     */
    public void setRecordState(@State int state) {
        if (recordState == state) {
            return;
        }
        if (state == STATE_IDLE) {
            if (recordState == STATE_PRESSED) {
                recordState = state;
                startShrinkAnimation();
            } else if (recordState == STATE_PAUSED) {
                recordState = state;
                invalidate();
            } else if (recordState == STATE_RECORDING) {
                recordState = state;
                invalidate();
            }
        } else if (state == STATE_RECORDING) {
            if (recordState == STATE_PRESSED) {
                recordState = state;
                startShrinkAnimation();
            } else if (recordState == STATE_PAUSED) {
                recordState = state;
                invalidate();
            } else if (recordState == STATE_IDLE) {
                recordState = state;
                invalidate();
            }
        } else if (state == STATE_PRESSED) {
            if (recordState == STATE_RECORDING) {
                recordState = state;
                startExpandAnimation();
            } else if (recordState == STATE_PAUSED) {
                recordState = state;
                invalidate();
            } else if (recordState == STATE_IDLE) {
                recordState = state;
                invalidate();
            }
        } else if (state == STATE_PAUSED) {
            if (recordState == STATE_PRESSED) {
                recordState = state;
                startShrinkAnimation();
            } else if (recordState == STATE_RECORDING) {
                recordState = state;
                invalidate();
            } else if (recordState == STATE_IDLE) {
                recordState = state;
                invalidate();
            }
        }
    }

    /**
     * A disabled button returns false so the gesture can go to other views; ACTION_DOWN returns
     * true so this view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (recordState == STATE_IDLE) {
                    // Only an idle press arms the long press; presses in STATE_RECORDING or
                    // STATE_PAUSED act on release instead.
                    handler.sendEmptyMessageDelayed(MSG_LONG_PRESS, LONG_PRESS_DELAY_MS);
                }
                return true;
            }
            // Still idle means the long-press message has not run, so it is removed and onClick
            // fires. A recording button pauses and a paused one resumes. A button held into
            // STATE_PRESSED reports a cancel and shrinks back to idle.
            case MotionEvent.ACTION_UP: {
                if (recordState == STATE_IDLE) {
                    startShrinkAnimation();
                    handler.removeMessages(MSG_LONG_PRESS);
                    if (callback != null) {
                        callback.onClick();
                    }
                } else if (recordState == STATE_RECORDING) {
                    if (callback != null) {
                        callback.onRecordPaused();
                    }
                    // The state changes after onRecordPaused returns, so a state set by the
                    // callback is replaced here; the same holds for the resume branch below.
                    recordState = STATE_PAUSED;
                    invalidate();
                } else if (recordState == STATE_PAUSED) {
                    if (callback != null) {
                        callback.onRecordResumed();
                    }
                    recordState = STATE_RECORDING;
                    invalidate();
                } else if (recordState == STATE_PRESSED) {
                    startShrinkAnimation();
                    if (callback != null) {
                        callback.onRecordCancelled();
                    }
                    recordState = STATE_IDLE;
                }
                //  falls through to the ACTION_CANCEL handling
            }
            // Reached both after ACTION_UP and on a real cancel; removing the message stops a long
            // press from firing once the finger is gone. After a release from STATE_PRESSED the
            // state is already idle, so the shrink below runs only for a cancel during a held
            // press.
            case MotionEvent.ACTION_CANCEL: {
                handler.removeMessages(MSG_LONG_PRESS);
                if (recordState == STATE_PRESSED) {
                    startShrinkAnimation();
                    recordState = STATE_IDLE;
                }
                return true;
            }
        }
        return true;
    }

    /**
     * The expand eases in; the shrink first dips below 0 and then passes 1 before settling, so
     * ring width and disc radius briefly move past both ends.
     */
    private final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private final Interpolator overshootInterpolator = new AnticipateOvershootInterpolator();

    /**
     * Shared by expand and shrink; each start cancels the previous animator so two never write the
     * same fields at once.
     */
    private ValueAnimator animator = null;

    private volatile boolean isAnimating = false;

    /**
     * Grows the ring stroke from its current width to maxInnerRadius and the disc from its current
     * radius to maxCornerRadius over EXPAND_DURATION_MS. Starting from current values lets it
     * continue where a cancelled shrink stopped. On a 200 px wide view the white disc grows from
     * radius 50 + 16/2 = 58 to 50 + 80/2 = 90, and the yellow disc from 44 to 66.
     */
    private void startExpandAnimation() {
        final float startRingWidth = ringStrokeWidth;
        final float endRingWidth = maxInnerRadius;
        final float startInnerRadius = innerRadius;
        final float endCornerRadius = maxCornerRadius;

        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(EXPAND_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = accelerateInterpolator.getInterpolation(animation.getAnimatedFraction());
                float newRingWidth = startRingWidth + (endRingWidth - startRingWidth) * progress;
                ringStrokeWidth = newRingWidth;
                float newInnerRadius = startInnerRadius + progress * (endCornerRadius - startInnerRadius);
                innerRadius = newInnerRadius;
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        isAnimating = true;
        animator.start();
    }


    /**
     * Returns the ring stroke to SHRINK_RADIUS and the disc to minInnerRadius over twice
     * EXPAND_DURATION_MS (600 ms), starting from current values so a half-finished expand reverses
     * without a jump.
     */
    private void startShrinkAnimation() {
        final float startRingWidth = ringStrokeWidth;
        final float endRingWidth = SHRINK_RADIUS;
        final float startInnerRadius = innerRadius;
        final float endInnerRadius = minInnerRadius;

        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(EXPAND_DURATION_MS * 2);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = overshootInterpolator.getInterpolation(animation.getAnimatedFraction());
                float newRingWidth = startRingWidth + (endRingWidth - startRingWidth) * progress;
                ringStrokeWidth = newRingWidth;
                float newInnerRadius = startInnerRadius + progress * (endInnerRadius - startInnerRadius);
                innerRadius = newInnerRadius;
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        isAnimating = true;
        animator.start();
    }

    /**
     * Geometry is computed while centerX, centerY or outerRadius is not positive, so a zero-sized
     * draw retries on the next one; once all three are positive, later size changes do not update
     * it. For a 200 px wide view: outerRadius 50, maxInnerRadius 180 − 100 = 80, minInnerRadius
     * 44, maxCornerRadius (int) min(72, 66) = 66.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();
        Log.i(TAG, "onDraw: " + viewWidth + " " + viewHeight);

        if (centerX <= 0 || centerY <= 0 || outerRadius <= 0) {
            centerX = viewWidth / 2;
            centerY = viewHeight / 2;
            if (viewWidth > 0) {
                outerRadius = viewWidth * outerRatio / 2;
                maxInnerRadius = viewWidth * 0.9f - outerRadius * 2;
                minInnerRadius = outerRadius - STROKE_WIDTH;
                maxCornerRadius = (int) Math.min(maxInnerRadius * 0.9, minInnerRadius * 1.5);
                innerRadius = minInnerRadius;
                squareSize = minInnerRadius;
            }
        }

        drawRing(canvas);
        // A paused button shows the rounded square in place of the disc, and drawRing outlines the
        // ring only in that state.
        if (recordState == STATE_PAUSED) {
            drawSquare(canvas);
        } else {
            drawCircle(canvas);
        }

        if (recordState == STATE_IDLE) {
            drawCenteredText(canvas, textPaint, hintText);
        }
    }

    /**
     * Centres the text on the whole canvas: the bottom of the box from metrics.top to
     * metrics.bottom goes to (height + textHeight) / 2, and the baseline sits metrics.bottom above
     * that.
     */
    private void drawCenteredText(Canvas canvas, Paint paint, String text) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.bottom - metrics.top;
        float baseLineOffsetY = canvas.getHeight() - (canvas.getHeight() - textHeight) / 2 - metrics.bottom;

        // 测量文本宽度
        float textWidth = paint.measureText(text);

        // 计算居中x坐标
        float textX = (canvas.getWidth() - textWidth) / 2;

        // 绘制文本
        canvas.drawText(text, textX, baseLineOffsetY, paint);

    }

    /**
     * Outside STATE_PAUSED this is a filled white disc whose radius grows with the stroke width;
     * in STATE_PAUSED it is a stroked ring of ringStrokeWidth on radius outerRadius.
     */
    private void drawRing(Canvas canvas) {
        canvas.save();
        float left = centerX - outerRadius;
        float top = centerY - outerRadius;
        float right = centerX + outerRadius;
        float bottom = centerY + outerRadius;
        ringRect.set(left, top, right, bottom);
        ringPaint.setStrokeWidth(ringStrokeWidth);
        if (recordState == STATE_PAUSED) {
            ringPaint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(ringRect, 0, 360, true, ringPaint);
        } else {
            ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawArc(ringRect, 0, 360, true, ringPaint);
        }
        canvas.restore();
    }

    private void drawCircle(Canvas canvas) {
        canvas.save();
        float left = centerX - innerRadius;
        float top = centerY - innerRadius;
        float right = centerX + innerRadius;
        float bottom = centerY + innerRadius;
        innerRect.set(left, top, right, bottom);
        canvas.drawArc(innerRect, 0, 360, true, fillPaint);
        canvas.restore();
    }

    /**
     * Corner radius is squareSize / 6, about 7.3 for a side of 44.
     */
    private void drawSquare(Canvas canvas) {
        canvas.save();
        float left = centerX - squareSize / 2;
        float top = centerY - squareSize / 2;
        float right = left + squareSize;
        float bottom = top + squareSize;
        squareRect.set(left, top, right, bottom);
        canvas.drawRoundRect(squareRect, squareSize / 6, squareSize / 6, fillPaint);
        canvas.restore();
    }

    /**
     * Same as assigning the public field; null turns all events off.
     */
    public void setTouchCallback(TouchCallback callback) {
        this.callback = callback;
    }

}
