/*
 * Draws a rounded-corner triangle outline centred in a fixed 40dp square and loops an animation
 * over it. A second path traces the edges in 500ms, then traces them again while the canvas turns
 * the whole drawing through 120 degrees, and the cycle repeats. Two ValueAnimators share one
 * update listener that rebuilds animatedPath and rotationAngle. Their end listeners start each
 * other, and the rotating flag tells onDraw which phase is running. The cancelled flag, set by
 * stopAnimation and cleared by startAnimation, breaks that chain.
 */
package com.valsaro.qfsdkbase.view.refresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.sohu.qianfan.R;

/**
 * Custom UI,触发刷新时的三角形
 *       B
 *        
 *    A      C
 */
public class NewRotateImageView extends View {
    private static final String TAG = NewRotateImageView.class.getSimpleName();

    /**
     * Each of the two alternating phases lasts 500ms, so one full cycle of upright trace plus
     * rotated trace takes one second.
     */
    private static final int FIRST_DURATION = 500;
    private static final int SECOND_DURATION = 500;

    /**
     * Vertex coordinates are relative to the view centre, where onDraw translates the canvas; the
     * triangle's centroid sits at the origin and vertex B points toward +x.
     */
    private float vertexAX;
    private float vertexAY;
    private float vertexBX;
    private float vertexBY;
    private float vertexCX;
    private float vertexCY;
    /**
     * Point 5.5px along edge AB from A; every traced path starts here and the closing segment
     * returns here.
     */
    private float startX;
    private float startY;

    private Context context;

    private float sideLength;

    private Path trianglePath;
    private Path animatedPath;

    private ValueAnimator rotateAnimator;
    private ValueAnimator resetAnimator;

    private Paint paint;

    /**
     * False during the first phase and true during the second; onDraw uses it both to apply
     * rotationAngle and to swap the two colours.
     */
    private boolean rotating = false;
    private float rotationAngle;

    private int activeColor;
    private int inactiveColor;

    /**
     * Set before the animators are cancelled so the end callbacks fired by cancel() do not start
     * the other animator.
     */
    private boolean cancelled = false;

    public NewRotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Qfsdk_Base_TriangleView);
        // The attribute value (default 24dp) is scaled by cos 30°, about 0.866, and the result is
        // used as the side of the drawn triangle: a 24px value gives a side of about 20.8px.
        sideLength = (float) (array.getDimension(R.styleable.Qfsdk_Base_TriangleView_qfsdk_base_side, DisplayUtils.dipToPx(context, 24)) * Math.cos(Math.PI / 6));
        array.recycle();

        init(context);
    }

    public NewRotateImageView(Context context) {
        this(context, null);
    }

    public NewRotateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {

        this.context = context;

        initGeometry();
        initPaint();
        initPath();
        initAnimators();
    }

    private void initGeometry() {

        // With side s, A and C lie at x = -s·√3/6 and B at x = s·√3/3, so the x values sum to zero
        // and A–C spans s vertically: an equilateral triangle with its centroid on the origin.
        vertexAX = (float) -(Math.sqrt(3) * sideLength / 6);
        vertexAY = -sideLength / 2;

        vertexBX = (float) (Math.sqrt(3) * sideLength / 3);
        vertexBY = 0f;

        vertexCX = (float) -(Math.sqrt(3) * sideLength / 6);
        vertexCY = +sideLength / 2;

        // (sin 60°, cos 60°) is the unit direction from A to B, so the start moves 5.5px along AB:
        // about +4.76px in x and +2.75px in y.
        startX = vertexAX + (float) (5.5 * Math.sin(Math.PI / 3));
        startY = vertexAY + (float) (5.5 * Math.cos(Math.PI / 3));
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DisplayUtils.dipToPx(context, 2));
        // Rounds the joins with a 10px radius; with the round caps this also softens the moving
        // end of the traced path.
        paint.setPathEffect(new CornerPathEffect(10));
        activeColor = context.getResources().getColor(R.color.qfsdk_base_bg_ed3e41);
        inactiveColor = context.getResources().getColor(R.color.qfsdk_base_bg_333333);
    }

    private void initPath() {
        trianglePath = new Path();
        trianglePath.moveTo(vertexAX, vertexAY);
        trianglePath.lineTo(vertexBX, vertexBY);
        trianglePath.lineTo(vertexCX, vertexCY);
        trianglePath.close();

        animatedPath = new Path();
    }

    private void initAnimators() {
        // Both animators run progress 0→1 with ease-in/out; the number given to PhaseListener
        // decides which animator the other starts when it ends.
        rotateAnimator = ValueAnimator.ofFloat(0f, 1f);
        rotateAnimator.setDuration(FIRST_DURATION);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimator.addUpdateListener(new ProgressUpdateListener());
        rotateAnimator.addListener(new PhaseListener(1));

        resetAnimator = ValueAnimator.ofFloat(0f, 1f);
        resetAnimator.setDuration(SECOND_DURATION);
        resetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        resetAnimator.addUpdateListener(new ProgressUpdateListener());
        resetAnimator.addListener(new PhaseListener(2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The view measures 40dp square (see onMeasure), so this puts the triangle's centroid on
        // the view centre.
        canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);

        // rotationAngle is only applied while rotating; in the first phase the triangle stays
        // upright even though the angle is still computed.
        if (rotating) {
            canvas.rotate(rotationAngle);
        }

        // The outline and the traced path swap colours between phases: first the trace is
        // activeColor over an inactiveColor outline, then the reverse.
        paint.setColor(rotating ? activeColor : inactiveColor);
        canvas.drawPath(trianglePath, paint);

        paint.setColor(rotating ? inactiveColor : activeColor);
        canvas.drawPath(animatedPath, paint);
    }

    /**
     * Rebuilds path as the part of the triangle traced so far, splitting progress into three equal
     * thirds, one per edge (start→B, B→C, C→A). Each edge's direction comes from the sign in front
     * of Math.abs, so it is tied to this vertex orientation. Example: progress 0.5 falls in the
     * second third with phaseProgress 0.5, giving start→B→midpoint of BC.
     */
    private void updatePath(Path path, float progress) {

        path.reset();
        path.moveTo(startX, startY);

        // Equals progress × 120, so the angle reaches 120 degrees at the end and the rotated
        // triangle lands back on its own outline; at progress 0.5 it is 60.
        rotationAngle = progress / (1f / 3) * 40;

        if (progress < (1f / 3)) {// 0-1
            float phaseProgress = progress / (1f / 3);
            float currentBx = startX + (Math.abs(vertexBX - startX) * phaseProgress);
            float currentBy = startY + (Math.abs(vertexBY - startY) * phaseProgress);
            path.lineTo(currentBx, currentBy);

        } else if (progress < (2f / 3)) {// 1-2
            float phaseProgress = (progress - (1f / 3)) / (1f / 3);
            path.lineTo(vertexBX, vertexBY);
            float currentCx = vertexBX - (Math.abs(vertexCX - vertexBX) * phaseProgress);
            float currentCy = vertexBY + (Math.abs(vertexCY - vertexBY) * phaseProgress);
            path.lineTo(currentCx, currentCy);

        } else if (progress < 1) {// 2-3
            float phaseProgress = (progress - (2f / 3)) / (1f / 3);
            path.lineTo(vertexBX, vertexBY);
            path.lineTo(vertexCX, vertexCY);
            // A and C share the same x, so only y moves on this edge and the x term stays zero.
            float currentAx = vertexCX + (Math.abs(vertexCX - vertexAX) * phaseProgress);
            float currentAy = vertexCY - (Math.abs(vertexCY - vertexAY) * phaseProgress);
            path.lineTo(currentAx, currentAy);

        } else if (progress >= 1) {
            path.lineTo(vertexBX, vertexBY);
            path.lineTo(vertexCX, vertexCY);
            path.lineTo(vertexAX, startY);
            path.close();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This size is replaced by the super.onMeasure call below, which receives EXACTLY 40dp
        // specs for both sides, so the view always measures 40dp square whatever its layout
        // params.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int food_h = View.MeasureSpec.makeMeasureSpec(DisplayUtils.dipToPx(getContext(), 40), MeasureSpec.EXACTLY);
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(DisplayUtils.dipToPx(getContext(), 40),
            MeasureSpec.EXACTLY), food_h);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the looping animators so they do not keep restarting each other and invalidating a
        // detached view.
        stopAnimation();
    }

    /**
     * Shared by both animators; it writes animatedPath and rotationAngle, which onDraw reads on
     * the next invalidate.
     */
    private class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float progress = (Float) animation.getAnimatedValue();
            updatePath(animatedPath, progress);
            invalidate();
        }
    }

    private class PhaseListener implements Animator.AnimatorListener {

        private int phase = 1;

        public PhaseListener(int phase) {
            this.phase = phase;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

            // Android also calls onAnimationEnd after cancel(), so without this check
            // stopAnimation would immediately restart the loop.
            if (!cancelled) {

                // The end of phase 1 switches to the rotated phase, and the end of phase 2 returns
                // to the upright trace, forming an endless loop.
                if (phase == 1) {
                    rotating = true;
                    resetAnimator.start();
                } else {
                    rotating = false;
                    rotateAnimator.start();
                }

            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

    }

    /**
     * Always begins from the upright first phase; clearing cancelled lets the end listeners keep
     * the loop going.
     */
    public void startAnimation() {
        rotating = false;

        if (rotateAnimator != null) {
            cancelled = false;
            rotateAnimator.start();
        }
    }

    public boolean isAnimating() {
        return (rotateAnimator != null && rotateAnimator.isRunning()) || (resetAnimator != null && resetAnimator.isRunning());
    }

    /**
     * Order matters: cancelled must already be true when cancel() triggers the end callbacks.
     */
    public void stopAnimation() {

        rotating = false;
        cancelled = true;
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }

        if (resetAnimator != null) {
            resetAnimator.cancel();
        }
    }

}
