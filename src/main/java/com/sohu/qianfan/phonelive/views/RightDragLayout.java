/*
 * Draws two stacked children and lets the top one slide sideways: child 0 (back) fills the layout
 * minus its margins, and child 1 (front) is placed with its left edge at offsetRatio times its own
 * width, so 0 covers the back view and 1 moves the front view fully off to the right. Touches go
 * to a ViewDragHelper that tracks the right edge, with a gesture detector as a second chance to
 * intercept, unless a scrollable descendant under the finger can take a horizontal move first.
 * open() and close() animate the front view through the helper, computeScroll keeps that animation
 * going, and each call reports the new cover state to the listener. onMeasure must run before
 * onLayout, open or close, because it is what sets frontView and backView.
 */
package com.sohu.qianfan.phonelive.views;

import android.content.Context;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view group that can overlap and draggable. Consider this view group as a
 * FrameLayout when you want to use this class, only two children are permitted
 * and they will be treated as TOP view and BACK view respectively.
 */
public class RightDragLayout extends ViewGroup {

    /**
     * Margin in dp, turned into pixels at construction; being 0, edgeMarginPx is 0 as well.
     */
    private static final int DEFAULT_OFFSET = 0;
    /**
     * Minimum fling speed in dp per second, scaled by density into the pixel value the drag helper
     * expects.
     */
    private static final int DRAG_THRESHOLD = 400;
    /**
     * last touch position
     */
    private float lastX, lastY;

    /**
     * horizontal margin reserved beside the front view, in pixels
     */
    private int edgeMarginPx;

    boolean open;

    private GestureDetectorCompat gestureDetector;

    /**
     * Receives every touch event in onTouchEvent and decides interception in
     * onInterceptTouchEvent; its callback object is created here with this layout.
     */
    ViewDragHelper dragHelper;

    /**
     * Set only in onMeasure (front = child 1, back = child 0), so both stay null until the first
     * measure pass.
     */
    View frontView, backView;

    /**
     * Fraction of the front view's width used as its left edge in onLayout; open() and close() set
     * it to exactly 1 or 0.
     */
    float offsetRatio = 0;

    /**
     * whether touch events may be intercepted for dragging
     */
    boolean dragEnabled = true;

    public RightDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 2.75
        // gives 8.25 + 0.5 = 8.75, so 8 px.
        edgeMarginPx = (int) (DEFAULT_OFFSET * density + 0.5f);
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureListener(this));
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback(this));
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_RIGHT);
        // For example, at density 3 a fling must reach 400 * 3 = 1200 px per second.
        dragHelper.setMinVelocity(DRAG_THRESHOLD * density);
    }

    /**
     * set if front and back view is draggable
     */
    public void setDrag(boolean drag) {
        this.dragEnabled = drag;
        if (drag) {
            dragHelper.abort();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP land
        // in the default branch.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the reference for the horizontal delta measured on later
                // moves.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    if (MotionEventCompat.getPointerCount(event) > 0) {
                        // Pointer id 0 is the first finger; if it has lifted the index is -1, and
                        // the getX call that follows throws into the catch below.
                        int dragIndex = MotionEventCompat.findPointerIndex(event, 0);
                        float nowX = MotionEventCompat.getX(event, dragIndex);
                        float differX = nowX - lastX;
                        float nowY = MotionEventCompat.getY(event, dragIndex);
                        // Passes every nonzero leftward move and rightward moves under 20 px: a 30
                        // px move left (differX -30) is checked, a 25 px move right is not. If a
                        // child under the finger can scroll that way, the gesture is left to it.
                        if (differX != 0 && differX < 20f) {
                            if (canChildScroll(this, false, (int) differX, (int) nowX, (int) nowY)) {
                                lastX = nowX;
                                lastY = nowY;
                                return false;
                            }
                        }
                    }
                } catch (Exception e) {
                    // inconsistent pointer data: let the drag helper decide
                }
                break;
            default:
                break;
        }

        if (dragEnabled) {
            // Because of the short-circuit, the gesture detector only sees events the drag helper
            // declined to intercept.
            return dragHelper.shouldInterceptTouchEvent(event) || gestureDetector.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper gets every event even while dragging is disabled; the return value only
        // decides whether this view keeps the rest of the event stream.
        dragHelper.processTouchEvent(event);

        return dragEnabled;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        // A child asking not to be intercepted also switches dragging off here, and it stays off
        // until a later call with false or setDrag(true).
        dragEnabled = !disallowIntercept;
    }

    /**
     * any drag is forbidden when any possible children underneath can scroll.
     */
    protected boolean canChildScroll(View v, boolean checkV, int dx, int x, int y) {
        // Recursion walks from topmost to bottom children, turning the point into each child's
        // coordinates by adding the parent's scroll and subtracting the child's left and top.
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            // Count backwards - let topmost views consume scroll distance
            // first.
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                // The hit test uses plain layout bounds, so a child's translation or scale is not
                // taken into account.
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() && y + scrollY >= child.getTop()
                        && y + scrollY < child.getBottom()
                        && canChildScroll(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        // checkV is false for the first call, so the layout itself never counts. The sign is
        // flipped: a finger moving left (dx -15) asks whether the view can scroll toward positive
        // x, which is the content following the finger.
        return checkV && ViewCompat.canScrollHorizontally(v, -dx);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are taken as given whatever the spec mode, so wrap_content still fills the
        // space offered.
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        final int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);

        // Exactly two children are expected; with fewer, getChildAt(1) returns null.
        final View sliderView = getChildAt(1);
        final MarginLayoutParams lpSlider = (MarginLayoutParams) sliderView.getLayoutParams();
        // The front view's own width and height params apply, with edgeMarginPx and its horizontal
        // margins counted as used space.
        sliderView.measure(
                getChildMeasureSpec(widthMeasureSpec, edgeMarginPx + lpSlider.leftMargin + lpSlider.rightMargin,
                        lpSlider.width),
                getChildMeasureSpec(heightMeasureSpec, lpSlider.topMargin + lpSlider.bottomMargin, lpSlider.height));

        final View contentView = getChildAt(0);
        final MarginLayoutParams lpContent = (MarginLayoutParams) contentView.getLayoutParams();
        // The back view is forced to exactly the layout size minus its margins, whatever its own
        // params say.
        contentView.measure(
                MeasureSpec.makeMeasureSpec(w - lpContent.leftMargin - lpContent.rightMargin, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h - lpContent.topMargin - lpContent.bottomMargin, MeasureSpec.EXACTLY));

        frontView = sliderView;
        backView = contentView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left, top, right, bot;

        final View slideView = frontView;
        final View contentView = backView;

        MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
        left = lp.leftMargin;
        top = lp.topMargin;
        right = left + contentView.getMeasuredWidth();
        bot = top + contentView.getMeasuredHeight();
        contentView.layout(left, top, right, bot);

        lp = (MarginLayoutParams) slideView.getLayoutParams();
        // The left margin is not used here. For example, a front view 1080 px wide with ratio 1
        // starts at 1080, just past the right edge. A new layout pass puts the view back at this
        // position, wherever a drag has left it.
        left = (int) (slideView.getMeasuredWidth() * offsetRatio);
        top = lp.topMargin;
        right = left + slideView.getMeasuredWidth();
        bot = top + slideView.getMeasuredHeight();
        slideView.layout(left, top, right, bot);
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the slide one step; invalidating causes another draw, which
        // calls computeScroll again until settling ends.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // The default is margin params because onMeasure and onLayout cast every child's params to
        // MarginLayoutParams.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams lp) {
        return new MarginLayoutParams(lp);
    }

    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    public void close() {
        final View slideView = frontView;
        // The ratio is changed before the slide starts, so a layout pass during the animation
        // already places the view at its target.
        offsetRatio = 0;
        // smoothSlideViewTo only starts settling; the invalidate below is what gets computeScroll
        // called to carry it on.
        dragHelper.smoothSlideViewTo(slideView, 0, slideView.getTop());
        invalidate();
        if (stateListener != null) {
            // The listener hears about the new state as soon as the slide starts, not when it
            // ends.
            stateListener.onCoverStateChanged(true);
        }
    }

    public void open() {
        final View slideView = frontView;
        offsetRatio = 1;
        // The target left edge equals the view's width, which moves it fully to the right.
        dragHelper.smoothSlideViewTo(slideView, slideView.getWidth(), slideView.getTop());
        invalidate();
        if (stateListener != null) {
            stateListener.onCoverStateChanged(false);
        }
    }

    public void toggle() {
        // Exact comparisons: the ratio starts at 0 and only open() and close() change it, so the
        // first toggle opens.
        if (offsetRatio == 1) {
            close();
        } else if (offsetRatio == 0) {
            open();
        }
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Implemented by callers that want to hear about open() and close().
     */
    public static interface CoverStateChangeListener {
        /**
         * @param covered true when the front view is moved back over the back view.
         */
        void onCoverStateChanged(boolean covered);
    }

    /**
     * May be null; open() and close() check before calling it.
     */
    CoverStateChangeListener stateListener;

    public void setCoverStateChangeListener(CoverStateChangeListener listener) {
        this.stateListener = listener;
    }
}
