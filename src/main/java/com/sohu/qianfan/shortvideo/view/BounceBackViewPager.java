/*
 * A ViewPager that gives a rubber-band pull when there is nowhere to page to: on a single page, or
 * when the gesture started on the first or last page. The drag moves the whole view by half the
 * finger movement through layout(), and ACTION_UP animates it back. originalBounds holds the
 * layout from before the first drag and is empty while undragged. atRest tells onTouchEvent
 * whether to consume moves instead of letting the pager scroll.
 */
package com.sohu.qianfan.shortvideo.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

import androidx.viewpager.widget.ViewPager;

public class BounceBackViewPager extends ViewPager {
    /**
     * The view moves half as far as the finger; a 30px move shifts it 15px.
     */
    public final static float DRAG_RATIO = 0.5f;
    /**
     * Measured per move event, not over the whole gesture, so a slow drag below 10px per event
     * never starts a pull.
     */
    public final static float DRAG_THRESHOLD = 10;
    /**
     * ACTION_DOWN 时所在页的位置
     */
    public int touchDownPage = 0;

    // 记录原始界面布局
    public Rect originalBounds = new Rect();

    // 是否处于静止状态
    public boolean atRest = true;

    // 上一次 Touch X 坐标
    public float mLastX = 0.0f;

    public BounceBackViewPager(Context context) {
        super(context);
    }

    public BounceBackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing if no drag recorded bounds, so ordinary page swipes are left alone.
     */
    public final void onTouchUp() {
        if (!originalBounds.isEmpty()) {
            animateBack();
        }
    }

    /**
     * The layout snaps back at once while the animation plays the visual return. Clearing the
     * bounds lets the next drag record fresh ones.
     */
    public final void animateBack() {
        TranslateAnimation anim = new TranslateAnimation(getLeft(), originalBounds.left, 0, 0);
        anim.setDuration(300);
        startAnimation(anim);
        layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
        originalBounds.setEmpty();
        atRest = true;
    }

    /**
     * Bounds are captured only on the first drag of a gesture, so later drags keep the untouched
     * position as the return target. deltaX 25 gives an int shift of 12, since 12.5 is truncated.
     */
    public final void dragLayout(float deltaX) {
        if (originalBounds.isEmpty()) {
            originalBounds.set(getLeft(), getTop(), getRight(), getBottom());
        }
        atRest = false;
        int right = (int) (DRAG_RATIO * deltaX);
        layout(getLeft() + right, getTop(), getRight() + right, getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = event.getX();
            // Captured on ACTION_DOWN so the edge-page decision uses the page where the gesture
            // began, even after the pager moves.
            touchDownPage = getCurrentItem();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // With one page, a pull is allowed in both directions.
                if (getAdapter().getCount() == 1) {
                    // 一个 page
                    float x = event.getX();
                    float deltaX = x - mLastX;
                    mLastX = x;
                    if (deltaX > DRAG_THRESHOLD) {
                        dragLayout(deltaX);
                    } else if (deltaX < -DRAG_THRESHOLD) {
                        dragLayout(deltaX);
                    } else if (!atRest) {
                        int right = (int) (DRAG_RATIO * deltaX);
                        if (getLeft() + right != originalBounds.left) {
                            layout(getLeft() + right, getTop(), getRight() + right, getBottom());
                        }
                    }
                } else if (touchDownPage == 0 || touchDownPage == getAdapter().getCount() - 1) {
                    float x = event.getX();
                    float deltaX = x - mLastX;
                    mLastX = x;
                    if (touchDownPage == 0) {
                        // 在第一个 page 向右拖动
                        if (deltaX > DRAG_THRESHOLD) {
                            dragLayout(deltaX);
                        } else if (!atRest) {
                            int right = (int) (DRAG_RATIO * deltaX);
                            // Small moves may shrink a rightward pull on the first page but never
                            // push the view left of where it started.
                            if (getLeft() + right >= originalBounds.left) {
                                layout(getLeft() + right, getTop(), getRight() + right, getBottom());
                            }
                        }
                    } else {
                        // 在最后一个 page 向左拖动
                        if (deltaX < -DRAG_THRESHOLD) {
                            dragLayout(deltaX);
                        } else if (!atRest) {
                            int right = (int) (DRAG_RATIO * deltaX);
                            // Mirror of the first-page case: the right edge never moves past its
                            // original position.
                            if (getRight() + right <= originalBounds.right) {
                                layout(getLeft() + right, getTop(), getRight() + right, getBottom());
                            }
                        }
                    }
                } else {
                    // 在中间拖动
                    atRest = true;
                }
                // While pulled, the event is consumed so the superclass does not also scroll
                // between pages.
                if (!atRest) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
}
