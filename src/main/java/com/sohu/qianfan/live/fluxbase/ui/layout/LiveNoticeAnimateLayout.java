/*
 * Shows a white 60dp notice bar that slides down into a parent and invites the user to open
 * notification settings. It slides back up by itself, when swiped up or when its guide button is
 * tapped. showIn adds the bar with an enter animation, and when that ends startAutoDismiss turns
 * on touch and click handling and a 6-second dismiss timer. A touch cancels the timer, and an
 * upward drag moves the bar with the finger. Releasing the bar while raised, or tapping the guide
 * button, runs dismissWithAnimation, which removes the view from its parent when it ends. Attach
 * and detach also switch the activity's immersive status bar mode when showIn asked for it.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.sohu.qianfan.R;

import app.util2.StatusBarUtils;
import app.util2.ViewUtils;
import app.util2.DebounceGuard;
import app.util2.DensityUtil;

import com.sohu.qianfan.push.PushUtils;

import app.live.control.LiveStatisticManager;

public class LiveNoticeAnimateLayout extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    /**
     * startAutoDismiss, the touch handlers and dismissWithAnimation all post or remove this one
     * instance, which is how the pending timer gets cancelled.
     */
    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            autoDismiss(LiveNoticeAnimateLayout.this);
        }
    };
    public float downX;
    public float downY;
    /**
     * Set to 60dp in pixels. showIn uses it as the layout height, and the enter animation uses it
     * as its start offset.
     */
    public int noticeHeight;
    /**
     * Raw screen Y of the last DOWN event, used as the baseline for the drag offset in onTouch.
     */
    public float touchStartRawY;
    /**
     * showIn sets this before the view is added, so onAttachedToWindow already sees the value.
     */
    public boolean immersiveStatusBar;

    public LiveNoticeAnimateLayout(Context context) {
        this(context, null);
    }

    public LiveNoticeAnimateLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveNoticeAnimateLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        noticeHeight = DensityUtil.dip2px(context, 60f);
        setBackgroundColor(Color.WHITE);
        // Inflates the guide layout as children of this view. The open button exists only after
        // this call, so its click listener is set right after.
        inflate(context, R.layout.layout_push_notice_guide, this);
        findViewById(R.id.btn_guide_notice_open).setOnClickListener(this);
    }

    private Animation getInAnimate() {
        // Starts one full bar height above the final position and ends at it, so the bar slides
        // down into view.
        Animation transAnim = new TranslateAnimation(0, 0, -noticeHeight, 0);
        transAnim.setDuration(300);
        transAnim.setInterpolator(new AccelerateInterpolator());
        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onEnterAnimationEnd(LiveNoticeAnimateLayout.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return transAnim;
    }

    public static void onEnterAnimationEnd(LiveNoticeAnimateLayout layout) {
        layout.startAutoDismiss();
    }

    /**
     * The listeners are set only here, after the enter animation, so touches and the timer start
     * once the bar has fully arrived. A click on the layout itself reaches onClick but matches no
     * id there.
     */
    public final void startAutoDismiss() {
        setOnTouchListener(this);
        setOnClickListener(this);
        postDelayed(dismissRunnable, 6000L);
    }

    /**
     * Does nothing when the parent is not attached to a window. The animation is set before
     * addView so it plays on the first draw after attaching. Calling this on a view that already
     * has a parent fails in addView.
     */
    public void showIn(@NonNull ViewGroup parent, boolean immersive) {
        if (!ViewCompat.isAttachedToWindow(parent)) {
            return;
        }
        immersiveStatusBar = immersive;
        setAnimation(getInAnimate());
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, noticeHeight));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!ViewCompat.isAttachedToWindow(this)) {
            return false;
        }
        boolean intercept = false;
        // Watches gestures without taking them at first, so the guide button still gets its taps.
        switch (ev.getAction()) {
            // Records the baseline here as well. Once the gesture is intercepted, onTouch receives
            // only the later events, not this DOWN.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchStartRawY = ev.getRawY();
                removeCallbacks(dismissRunnable);
                intercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveXDiff = ev.getX() - downX;
                float moveYDiff = ev.getY() - downY;
                // Movement of more than 10 px on either axis turns the gesture into a drag, and
                // the following events then go to onTouch.
                if (Math.abs(moveXDiff) > 10 || Math.abs(moveYDiff) > 10) {
                    intercept = true;
                }
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartRawY = event.getRawY();
                removeCallbacks(dismissRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                float diffY = event.getRawY() - touchStartRawY;
                // Only upward movement moves the bar. For example, DOWN at raw Y 300 and MOVE at
                // 260 give -40, so the bar is raised 40 px; dragging down leaves it where it is.
                if (diffY < 0) {
                    setTranslationY(diffY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Any upward offset at release dismisses the bar. The timer cancelled on DOWN is
                // not posted again, so a release without an offset leaves the bar showing.
                if (getTranslationY() < 0) {
                    dismissWithAnimation();
                }
                break;
        }
        // Consumes every event so the rest of the gesture stays with this view.
        return true;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    public static void autoDismiss(LiveNoticeAnimateLayout layout) {
        layout.dismissWithAnimation();
    }

    public final void dismissWithAnimation() {
        // Cancels the pending timer first, so a swipe or click dismissal is not followed by a
        // second one from the timer.
        removeCallbacks(dismissRunnable);
        // Moves from the current position to one full height above the layout position, minus the
        // offset the drag already applied. For example, height 180 px and translation -50 give an
        // end delta of -130, which with the translation makes -180, fully hidden.
        TranslateAnimation transAnim = new TranslateAnimation(0, 0, 0, -getHeight() - getTranslationY());
        transAnim.setDuration(300);
        transAnim.setInterpolator(new AccelerateInterpolator());
        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onExitAnimationEnd(LiveNoticeAnimateLayout.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(transAnim);
    }

    public static void onExitAnimationEnd(LiveNoticeAnimateLayout layout) {
        layout.removeSelf();
    }

    public final void removeSelf() {
        // Runs when the exit animation ends, and the detach that follows triggers
        // onDetachedFromWindow.
        ViewUtils.removeFromParent(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (immersiveStatusBar && getContext() instanceof Activity) {
            StatusBarUtils.setImmersiveMode((Activity) getContext(), true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Turns off the immersive mode that onAttachedToWindow turned on, and only when showIn
        // asked for it.
        if (immersiveStatusBar && getContext() instanceof Activity) {
            StatusBarUtils.setImmersiveMode((Activity) getContext(), false);
        }
        super.onDetachedFromWindow();
        // Drops any pending timer so it cannot fire after the view is removed.
        removeCallbacks(dismissRunnable);
    }

    @Override
    public void onClick(View v) {
        if (!ViewCompat.isAttachedToWindow(v)) {
            return;
        }
        // Ignores repeat clicks on the same view within 500 ms.
        if (DebounceGuard.isDebounced(v, 500L)) {
            return;
        }
        if (v.getId() == R.id.btn_guide_notice_open) {
            // Reports the click, opens the system notification settings, then slides the bar away.
            LiveStatisticManager.getInstance().reportCount(111123, 111);
            PushUtils.openNotificationSettings(getContext());
            dismissWithAnimation();
        }
    }
}
