/*
 * Overlays two pill-shaped guide labels on a FrameLayout, a chat prompt at bottom-left and a gift
 * prompt at bottom-end, and briefly expands each one to draw attention. Each label is created
 * lazily on the first start call and added to the layout only while it has no parent. A start call
 * plays an AnimatorSet that widens the label from the collapsed to the expanded width and later
 * narrows it again; when the set ends, the hide method removes the label. Clicking a label posts
 * an event through Dispatcher on the default EventBus and removes the label. Detaching removes
 * both labels and stops their animations.
 */
package com.sohu.qianfan.live.guide;

import org.greenrobot.eventbus.EventBus;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;

import com.sohu.qianfan.R;


import app.event.Dispatcher;

import app.live2.LiveChatController;
import app.live2.EventKeys;

public class LiveGuideLayout extends FrameLayout implements View.OnClickListener {
    public TextView giftGuideView;
    public TextView msgGuideView;
    public AnimatorSet msgAnimator;
    public AnimatorSet giftAnimator;
    /**
     * Pixel sizes of the px_80 and px_320 dimension resources; they are the start and end widths
     * of every width animation, and the collapsed width is also the initial layout width.
     */
    public int guideCollapsedWidth, guideExpandedWidth;

    public LiveGuideLayout(@NonNull Context context) {
        super(context);
        initSizes();
    }

    public LiveGuideLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSizes();
    }

    public LiveGuideLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveGuideLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSizes();
    }

    public final void initSizes() {
        guideCollapsedWidth = getResources().getDimensionPixelSize(R.dimen.px_80);
        guideExpandedWidth = getResources().getDimensionPixelSize(R.dimen.px_320);
    }

    /**
     * Idempotent: the view is built once and kept across hides, and it is added only when it has
     * no parent, so repeated calls never add it twice.
     */
    public final void showMsgGuide() {
        if (msgGuideView == null) {
            msgGuideView = createGuideView(R.drawable.ic_live_guide_msg, R.dimen.px_18);
            msgGuideView.setText("点我和主播聊天~");
        }
        // After hideMsgGuide removes the view, it keeps the params from its previous add,
        // including the last animated width, and those params are reused here. New params are
        // built only on the very first show.
        FrameLayout.LayoutParams params = (LayoutParams) msgGuideView.getLayoutParams();
        if (msgGuideView.getParent() == null) {
            if (params == null) {
                int height = getResources().getDimensionPixelSize(R.dimen.px_80);
                int leftMargin = getResources().getDimensionPixelSize(R.dimen.px_20);
                int bottomMargin = getResources().getDimensionPixelSize(R.dimen.px_23);
                params = new LayoutParams(guideCollapsedWidth, height);
                params.bottomMargin = bottomMargin;
                params.leftMargin = leftMargin;
                params.gravity = Gravity.BOTTOM;
            }
            addView(msgGuideView, params);
        }
        msgGuideView.setOnClickListener(this);
    }

    /**
     * Builds an unattached label: 14sp dark text, single line, centered vertically, on the yellow
     * shape background, with the drawable on the left. Only the left padding differs between
     * callers; the right padding is always px_26 and the drawable gap is always px_12.
     */
    public final TextView createGuideView(@DrawableRes int leftDrawableId, @DimenRes int leftPaddingDimenRes) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF333333);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundResource(R.drawable.shape_solid_ffda44);
        textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawableId, 0, 0, 0);
        textView.setSingleLine(true);
        textView.setPadding(getResources().getDimensionPixelSize(leftPaddingDimenRes),
                0, getResources().getDimensionPixelSize(R.dimen.px_26), 0);

        int drawablePadding = getResources().getDimensionPixelSize(R.dimen.px_12);
        textView.setCompoundDrawablePadding(drawablePadding);
        return textView;
    }

    /**
     * Writes the animated int straight into the target's layout width each frame. A frame is
     * skipped when the target is null or ViewCompat.isAttachedToWindow returns false.
     */
    public final ValueAnimator createWidthAnimator(final View target, int startSize, int endSize) {
        ValueAnimator animator = ValueAnimator.ofInt(startSize, endSize);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The listener changes the existing LayoutParams object in place, so the target
                // must already have params; both show methods ensure this by adding the view with
                // params before animating.
                if (target != null && ViewCompat.isAttachedToWindow(target)) {
                    int width = (int) animation.getAnimatedValue();
                    target.getLayoutParams().width = width;
                    target.requestLayout();
                }
            }
        });
        return animator;
    }

    /**
     * Listeners are removed before cancel because cancelling a started set also reports an end,
     * and the end listener would call this method again.
     */
    public final void hideMsgGuide() {
        if (msgAnimator != null) {
            msgAnimator.removeAllListeners();
            msgAnimator.cancel();
            msgAnimator = null;
        }
        // Safe to call when the guide was never shown or is already removed; the parent check
        // skips removeView in both cases.
        if (msgGuideView != null && msgGuideView.getParent() != null) {
            removeView(msgGuideView);
        }
    }

    public final void hideGiftGuide() {
        if (giftAnimator != null) {
            giftAnimator.removeAllListeners();
            giftAnimator.cancel();
            giftAnimator = null;
        }
        if (giftGuideView != null && giftGuideView.getParent() != null) {
            removeView(giftGuideView);
        }
    }

    /**
     * Calling this again while a gift animation runs restarts it. The old listeners are removed
     * before cancel, because otherwise the end callback would run hideGiftGuide, remove the view
     * just shown and null giftAnimator before it is used below.
     */
    public void startGiftGuideAnimation() {
        showGiftGuide();

        if (giftAnimator != null) {
            giftAnimator.removeAllListeners();
            giftAnimator.cancel();
        } else {
            giftAnimator = new AnimatorSet();
        }

        // Expand right away, collapse again after the delay
        ValueAnimator expand = createWidthAnimator(giftGuideView, guideCollapsedWidth, guideExpandedWidth);
        expand.setDuration(300);

        ValueAnimator collapse = createWidthAnimator(giftGuideView, guideExpandedWidth, guideCollapsedWidth);
        collapse.setDuration(300);
        // Both animators are played together, so the start delay sets the timeline: the label
        // widens over 0–300 ms, stays wide, then narrows over 4000–4300 ms. The set ends when the
        // collapse finishes.
        collapse.setStartDelay(4000);

        giftAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Fires only on a natural finish or on an external cancel; internal restarts and
                // hides strip this listener before cancelling.
                hideGiftGuide();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        giftAnimator.playTogether(expand, collapse);
        giftAnimator.start();
    }

    /**
     * Same sequence as the gift guide, except the collapse starts at 5000 ms, so the chat label
     * stays expanded one second longer.
     */
    public void startMsgGuideAnimation() {
        showMsgGuide();

        if (msgAnimator != null) {
            msgAnimator.removeAllListeners();
            msgAnimator.cancel();
        } else {
            msgAnimator = new AnimatorSet();
        }

        // Expand right away, collapse again after the delay
        ValueAnimator expand = createWidthAnimator(msgGuideView, guideCollapsedWidth, guideExpandedWidth);
        expand.setDuration(300);

        ValueAnimator collapse = createWidthAnimator(msgGuideView, guideExpandedWidth, guideCollapsedWidth);
        collapse.setDuration(300);
        collapse.setStartDelay(5000);

        msgAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideMsgGuide();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        msgAnimator.playTogether(expand, collapse);
        msgAnimator.start();
    }

    /**
     * Mirrors showMsgGuide with the gift label, a px_23 left padding and bottom-end gravity, using
     * rightMargin instead of leftMargin.
     */
    public final void showGiftGuide() {
        if (giftGuideView == null) {
            giftGuideView = createGuideView(R.drawable.ic_live_guide_gift, R.dimen.px_23);
            giftGuideView.setText("给主播送礼吧~");
        }
        FrameLayout.LayoutParams params = (LayoutParams) giftGuideView.getLayoutParams();
        if (giftGuideView.getParent() == null) {
            if (params == null) {
                int height = getResources().getDimensionPixelSize(R.dimen.px_80);
                int rightMargin = getResources().getDimensionPixelSize(R.dimen.px_20);
                int bottomMargin = getResources().getDimensionPixelSize(R.dimen.px_23);
                params = new LayoutParams(guideCollapsedWidth, height);
                params.bottomMargin = bottomMargin;
                params.rightMargin = rightMargin;
                params.gravity = Gravity.BOTTOM | Gravity.END;
            }

            addView(giftGuideView, params);
        }
        giftGuideView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Labels are matched by identity with the cached views, so only the two guide views take
        // part. Each click posts its event first and then hides its guide, which also cancels the
        // pending collapse.
        if (v == giftGuideView) {
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new EventKeys.MarkPointEvent(null, true));
            hideGiftGuide();
        } else if (v == msgGuideView) {
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LiveChatController.ChatSendEvent(null, false, null, 0L));
            hideMsgGuide();
        }
    }

    /**
     * Stops both animations and removes both labels, so no width update runs against a detached
     * view and reattaching starts with no guides until a start method is called.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideGiftGuide();
        hideMsgGuide();
    }
}
