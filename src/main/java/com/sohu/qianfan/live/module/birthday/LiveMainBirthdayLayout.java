/*
 * Shows a birthday greeting overlay in a live room. When inflated, it fills the text and avatar
 * from the RoomInfoManager singleton. When attached, it either hides at once or plays a
 * scale-and-fade entrance after 600 ms. If room data is initialized, the anchor uid is recorded in
 * AppPrefs, and a later attach for a uid that AppPrefs reports as shown dismisses at once.
 * Otherwise a 6000 ms timer closes the overlay. Closing by button, back key or timer plays the
 * reverse animation, which ends in dismiss(), and adds a full-size BalloonFloatLayout behind the
 * grandparent's children; detaching removes that layer again.
 */
package com.sohu.qianfan.live.module.birthday;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;

import app.util.AppPrefs;

import app.image.ConfigHolder;

import app.log.qf.Logger;

import app.live2.RoomInfoManager;

/**
 * 生日直播间
 */
public class LiveMainBirthdayLayout extends FrameLayout implements View.OnClickListener, View.OnKeyListener {
    public TextView nameText;
    public ImageView avatarView;
    /**
     * Inflated child layer, removed and set to null on dismiss or close, so every later use checks
     * for null first.
     */
    public BalloonFloatLayout balloonBackground;
    /**
     * Balloon layer created lazily in the grandparent; while it is non-null, attachBalloon adds no
     * second layer.
     */
    public BalloonFloatLayout balloonLayout;
    public View contentView;
    public View bannerView;
    public TextView buttonView;
    public AnimatorSet showAnimator;
    public AnimatorSet hideAnimator;
    /**
     * Kept as a single instance so removeCallbacks can cancel the pending close before it is
     * posted again.
     */
    public Runnable autoHideRunnable;
    /**
     * When true, onAttachedToWindow skips the greeting entirely.
     */
    public boolean secondVisit;

    public LiveMainBirthdayLayout(@NonNull Context context) {
        this(context, null);
    }

    public LiveMainBirthdayLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveMainBirthdayLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Asks the parent on every event not to intercept, so an ancestor such as a scrolling
     * container cannot take over a gesture that starts on this overlay.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If this is a second visit or the greeting was already shown for this anchor, the view is
        // hidden immediately, but the balloon layer is still added, only laid out without
        // animation.
        if (secondVisit || (getBaseDataService().isInitializedFlag() && AppPrefs.isBirthdayShown(getBaseDataService().getAnchorUid()))) {
            dismiss();
            attachBalloon(false);
            return;
        }
        // Uninitialized room data means the in-progress text is showing, so nothing is written to
        // AppPrefs and the timer closes the overlay instead.
        if (!getBaseDataService().isInitializedFlag()) {
            scheduleAutoHide();
        } else {
            AppPrefs.markBirthdayShown(getBaseDataService().getAnchorUid());
        }
        playShowAnimation();
    }

    /**
     * Inserts the layer at index 0 of the grandparent, so it sits behind its other children and
     * fills it. It does nothing when a layer already exists or there is no grandparent. When
     * withAnim is true, the balloon animations are restarted; when false, the balloons are only
     * laid out.
     */
    public final void attachBalloon(boolean withAnim) {
        if (balloonLayout == null && getParent() != null && getParent().getParent() != null) {
            ViewGroup parent = (ViewGroup) getParent().getParent();
            balloonLayout = new BalloonFloatLayout(getContext());
            parent.addView(balloonLayout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (withAnim) {
                balloonLayout.resetAnimations();
            } else {
                balloonLayout.layoutBalloons();
            }
        }
    }

    /**
     * Rescheduling cancels the queued run first, so the 6000 ms countdown restarts rather than two
     * closes being queued.
     */
    public final void scheduleAutoHide() {
        if (autoHideRunnable == null) {
            autoHideRunnable = new Runnable() {
                @Override
                public void run() {
                    close();
                }
            };
        } else {
            removeCallbacks(autoHideRunnable);
        }
        postDelayed(autoHideRunnable, 6000);
    }

    /**
     * Hides at once without animation; bannerView must already be found by onFinishInflate.
     */
    public final void dismiss() {
        if (balloonBackground != null) {
            removeView(balloonBackground);
            balloonBackground = null;
        }
        bannerView.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    /**
     * Removes the balloon layer from the grandparent and clears the field, so the next attach
     * creates a new one.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (balloonLayout != null) {
            balloonLayout.removeSelf();
            balloonLayout = null;
        }
    }

    /**
     * Builds the animator once. It scales contentView from 0 to 1 and fades bannerView from 0 to
     * 1, together over 600 ms. The start listener makes both visible and the end listener reveals
     * the inner balloon layer. The start itself is posted 600 ms later, so the overlay is fully
     * shown about 1200 ms after the call.
     */
    public final void playShowAnimation() {
        if (bannerView == null) {
            return;
        }
        if (showAnimator == null) {
            showAnimator = new AnimatorSet();
            ObjectAnimator ivAnimatorX = ObjectAnimator.ofFloat(contentView, "scaleX", 0.0f, 1.0f);
            ObjectAnimator ivAnimatorY = ObjectAnimator.ofFloat(contentView, "scaleY", 0.0f, 1.0f);

            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(bannerView, "alpha", 0f, 1.0f);
            animatorAlpha.setDuration(600);
            ivAnimatorX.setDuration(600);
            ivAnimatorY.setDuration(600);

            showAnimator.playTogether(ivAnimatorX, ivAnimatorY, animatorAlpha);
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    Logger.log("xx", "onAnimationStart");
                    contentView.setVisibility(View.VISIBLE);
                    if (bannerView != null) {
                        bannerView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Logger.log("xx", "onAnimationEnd");
                    if (balloonBackground != null) {
                        balloonBackground.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        // Hidden before the delayed start, so the content does not appear at full size during the
        // 600 ms wait.
        contentView.setVisibility(View.GONE);
        bannerView.setVisibility(View.GONE);
        if (balloonBackground != null) {
            balloonBackground.setVisibility(View.GONE);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showAnimator.start();
            }
        }, 600);
    }

    /**
     * Reverse of the show animation over 600 ms, ending in dismiss(). It is not restarted while
     * running, so repeated close calls do not jump it back to full size.
     */
    public final void playHideAnimation() {
        if (hideAnimator == null) {
            hideAnimator = new AnimatorSet();
            ObjectAnimator ivAnimatorX = ObjectAnimator.ofFloat(contentView, "scaleX", 1.0f, 0.0f);
            ObjectAnimator ivAnimatorY = ObjectAnimator.ofFloat(contentView, "scaleY", 1.0f, 0.0f);
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(bannerView, "alpha", 1.0f, 0.0f);

            hideAnimator.setDuration(600);
            hideAnimator.playTogether(ivAnimatorX, ivAnimatorY, animatorAlpha);
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        if (!hideAnimator.isRunning()) {
            hideAnimator.start();
        }
    }

    /**
     * Requires all these ids in the inflated layout; the key listener only receives the back key
     * once onVisibilityChanged has given this view focus.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOnKeyListener(this);
        nameText = (TextView) findViewById(R.id.tv_live_birthday_name);
        avatarView = (ImageView) findViewById(R.id.iv_live_birthday_avater);
        balloonBackground = (BalloonFloatLayout) findViewById(R.id.balloon_float_background);
        contentView = findViewById(R.id.rl_live_birthday_content);
        bannerView = findViewById(R.id.iv_live_birthday_banner);
        buttonView = (TextView) findViewById(R.id.tv_live_birthday_button);
        buttonView.setOnClickListener(this);
        findViewById(R.id.tv_live_birthday_button).setOnClickListener(this);

        // The greeting names the anchor only when room data is initialized; otherwise the
        // in-progress text is shown, which also hides the button.
        if (getBaseDataService().isInitializedFlag()) {
            showBirthdayText(getBaseDataService().getAnchorName());
        } else {
            showLiveInProgressText();
        }
        // Loads the avatar, falling back to the default header drawable on error.
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header)
                .displayWithDefaults(getBaseDataService().getAvatar2(), avatarView);
    }

    /**
     * Removes the inner balloon layer immediately, plays the hide animation and adds the animated
     * outer layer. Cancelling the callback first stops the timer from calling close again.
     */
    public final void close() {
        removeCallbacks(autoHideRunnable);
        if (balloonBackground != null) {
            removeView(balloonBackground);
            balloonBackground = null;
        }
        playHideAnimation();
        attachBalloon(true);
    }

    /**
     * Names longer than 8 characters are cut to their first 8. The span range starts after the
     * first line, so only the wish is 16 dp and pink. For example, name "小明" gives msg "亲爱的小明\n",
     * 6 characters, so both spans cover 6 to 14.
     */
    public final void showBirthdayText(String name) {
        SpannableStringBuilder title = new SpannableStringBuilder();
        String msg = name;
        if (!TextUtils.isEmpty(msg) && msg.length() > 8) {
            msg = msg.substring(0, 8);
        }
        msg = "亲爱的" + msg + "\n";
        title.append(msg);
        CharSequence desc = "千帆祝你生日快乐";
        title.append(desc);
        title.setSpan(new AbsoluteSizeSpan(16, true), msg.length(),
                title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_ff76a6)),
                msg.length(), title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameText.setText(title);
    }

    /**
     * Both spans are set before the second line is appended, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
     * appended text out of them, so only "主播生日派对进行中" is 16 dp and pink.
     */
    public final void showLiveInProgressText() {
        SpannableStringBuilder title = new SpannableStringBuilder();
        String msg = "主播生日派对进行中";
        CharSequence desc = "\n等你来狂欢";
        title.append(msg);
        title.setSpan(new AbsoluteSizeSpan(16, true), 0,
                title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_ff76a6)),
                0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.append(desc);
        nameText.setText(title);
        buttonView.setVisibility(GONE);
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_live_birthday_button:
                close();
                break;
        }
    }

    /**
     * 监听返回键事件
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (getVisibility() == View.VISIBLE) {
                // 隐藏View
                close();
                return true;
            }
        }
        return false;
    }

    /**
     * Focus follows only this view's own visibility; changes reported for ancestors are ignored,
     * so the view takes focus when shown and releases it when hidden.
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView != this) return;
        if (visibility == View.VISIBLE) {
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
        } else {
            setFocusable(false);
            setFocusableInTouchMode(false);
            clearFocus();
        }
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    public void setSecondVisit(boolean secondVisit) {
        this.secondVisit = secondVisit;
    }
}
