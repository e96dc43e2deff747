/*
 * Takes over vertical drags from its children when the finger moves down past the touch slop. That
 * happens only while the header offset is at least 0 and the bound list reports it cannot scroll
 * down. During such a drag, each move either scrolls the header through scrollBehaviorBy or pushes
 * dragOffset past appBarHeight. Downward moves in that range are damped to 30%, and the excess
 * goes to TouchListeners. Releasing while still past the header height sends onCancel.
 * appBarLayout is found on attach and must be a SmoothAppBarLayout child, since the touch handlers
 * use it without a null check.
 */
package com.sohu.qianfan.space.view.smoothbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import androidx.core.view.MotionEventCompat;

/**
 * SmoothCoordinatorLayout
 * turns downward drags on an expanded header into drag offsets for its listeners
 */
public class SmoothCoordinatorLayout extends CoordinatorLayout {

    public static final String TAG = SmoothCoordinatorLayout.class.getSimpleName();

    public SmoothAppBarLayout appBarLayout;
    /**
     * -1 means unset; onAttachedToWindow then fills it from ViewConfiguration.
     */
    public int touchSlop = -1;
    public int appBarHeight;
    public float downY;
    /**
     * Reset to appBarHeight on each down; only the amount above appBarHeight is reported to
     * listeners.
     */
    public float dragOffset;

    /**
     * Soft references let listeners be collected without being removed; cleared entries are
     * skipped but stay in the list.
     */
    public List<SoftReference<TouchListener>> listeners;

    public boolean dragging = false;

    public SmoothCoordinatorLayout(Context context) {
        super(context);
    }

    public SmoothCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * screen touch event
     */
    public interface TouchListener {

        /**
         * drag offset pixels
         */
        void onDragOffset(int offset);

        void onCancel();
    }

    public void addTouchListener(TouchListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // There is no duplicate check, so adding a listener twice makes it fire twice.
        listeners.add(new SoftReference<>(listener));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child instanceof SmoothAppBarLayout) {
                appBarLayout = (SmoothAppBarLayout) child;
                int h= appBarLayout.getHeight();
            }
        }
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (listeners != null) {
            // Listeners are discarded on detach and must be added again after reattaching.
            listeners.clear();
            listeners = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (appBarHeight == 0) {
            // The height is 0 before layout, so it is read again on each intercept until it is
            // nonzero.
            appBarHeight = appBarLayout.getHeight();
        }
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // A new gesture starts with dragOffset at the header height, so the first reported
                // offset is 0.
                dragOffset = appBarHeight;
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float curY = ev.getY();
                float deltaY = downY - curY;
                // deltaY is negative when the finger moves down: a down at 100 and a move to 130
                // give -30, which passes a slop of 24.
                if (deltaY < 0 && Math.abs(deltaY) > touchSlop) {
                    // finger moves down beyond the touch slop
                    if (appBarLayout.getCurOffset() >= 0) {
                        // header is fully expanded and the list is at its top
                        if (!appBarLayout.canScrollDown()) {
                            // drag the layout instead of recyclerView
                            downY = curY;
                            // downY is reset so the first move in onTouchEvent measures only
                            // further motion; returning true sends the rest of the gesture here.
                            dragging = true;
                            return true;
                        }
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float curY = ev.getY();
                float deltaY = downY - curY;
                // The same test covers gestures that reach onTouchEvent without having been
                // intercepted.
                if (!dragging) {
                    if (deltaY < 0 && Math.abs(deltaY) > touchSlop) {
                        // finger moves down beyond the touch slop
                        if (appBarLayout.getCurOffset() >= 0) {
                            // header is fully expanded and the list is at its top
                            if (!appBarLayout.canScrollDown()) {
                                // drag the layout instead of recyclerView
                                dragging = true;
                            }
                        }
                    }
                }
                if (dragging) {
                    downY = curY;
                    // past the header height the drag is reported to listeners, damped when pulling down
                    if (dragOffset - deltaY >= appBarHeight || dragOffset >= appBarHeight) {
                        if (deltaY < 0) {
                            dragOffset = dragOffset - deltaY * 0.3f;
                        } else {
                            dragOffset -= deltaY;
                        }
                        if (listeners != null && listeners.size() > 0) {
                            for (SoftReference<TouchListener> listener : listeners) {
                                if (listener.get() != null) {
                                    listener.get().onDragOffset((int) (dragOffset - appBarHeight));
                                }
                            }
                        }
                    } else {
                        // Below the header height, the raw delta moves the header through its
                        // behavior.
                        appBarLayout.scrollBehaviorBy((int) deltaY);
                    }
                    // The move is consumed here, so super never sees it.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onCancel is sent only if the drag ends above the header height; a drag that
                // returned to or below it sends nothing.
                if (dragging && dragOffset > appBarHeight && listeners != null && listeners.size() > 0) {
                    for (SoftReference<TouchListener> listener : listeners) {
                        if (listener.get() != null) {
                            listener.get().onCancel();
                        }
                    }
                }
                dragging = false;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
