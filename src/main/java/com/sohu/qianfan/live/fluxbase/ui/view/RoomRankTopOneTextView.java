/*
 * Shows a "Top1 <name>" badge that fetches the first entry of a ranking for requestId, widens to
 * fit the name, stays for about eight seconds, then shrinks and hides while a bitmap shimmer
 * sweeps across it. Attaching to a window posts refreshTask after 60 s. The task fetches when no
 * name is cached or reset has cleared ready, then calls startAnimation, which runs the width and
 * shimmer animators and posts the next refresh. When no name is known, startAnimation posts
 * nothing and clears scheduled, so reset can start the cycle again. Detaching removes the pending
 * task and cancels both animators.
 */
package com.sohu.qianfan.live.fluxbase.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.ContributionBean;
import com.sohu.qianfan.bean.ContributionResultBean;

import app.net.ResponseCallback;
import app.util2.QianfanApi;

public class RoomRankTopOneTextView extends AppCompatTextView {
    public AnimatorSet animatorSet;
    /**
     * 60,000 ms between refreshes, and between retries after a failed fetch.
     */
    public final long refreshDelay = 60 * 1000L;

    public ValueAnimator shimmerAnimator;
    public Paint shimmerPaint;
    public Paint textPaint;
    public Rect destRect;
    public Rect srcRect;
    /**
     * Tells which bitmap is held in shimmerBitmap: true for the bottom one used past offset 200.
     */
    public boolean secondHalf;
    /**
     * Sweep position in 0..400, written by the shimmer animator; the animator finishes at 400,
     * where drawShimmer draws nothing, so the shimmer disappears when it ends.
     */
    public int shimmerOffset = 0;
    public Bitmap shimmerBitmap;
    /**
     * Set once a fetch succeeds; while true and a name is cached, refreshTask reuses that name
     * instead of fetching.
     */
    public boolean ready;
    public String topName;
    public String requestId;
    /**
     * True while a refresh is expected to be posted; it lets reset avoid posting a second one.
     */
    public boolean scheduled;
    /**
     * Collapsed width in pixels; the badge grows from it and shrinks back to it.
     */
    public int baseWidth;

    public RoomRankTopOneTextView(Context context) {
        super(context);
    }

    public RoomRankTopOneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomRankTopOneTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachToGroup(String requestId, ViewGroup viewGroup, ViewGroup.LayoutParams params) {
        applyStyle(requestId);
        viewGroup.addView(this, params);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShimmer(canvas);
    }

    // The shimmer runs over offsets 0..400: the top bitmap up to 200, the bottom bitmap after it.
    public final void drawShimmer(Canvas canvas) {
        if (shimmerOffset < 0 || shimmerOffset >= 400) return;
        // The sweep distance is width minus height, so a view no wider than it is tall gets no
        // shimmer.
        int shimmerRange = getWidth() - getHeight();
        if (shimmerRange <= 0) return;
        float shimmerStart = getHeight() / 2.6f;
        float srcLeft = 0;
        float srcRight = 1;
        float destLeft = 0;
        float destRight = 0;

        // The bitmap is decoded only on the first draw and when the offset crosses 200, not on
        // every frame.
        if (shimmerBitmap == null) {
            secondHalf = (shimmerOffset > 200);
            shimmerBitmap = BitmapFactory.decodeResource(getResources(), !secondHalf ? R.drawable.bg_rank_top_one_shimmer_top : R.drawable.bg_rank_top_one_shimmer_bottom);
        } else if ((shimmerOffset > 200) != secondHalf) {
            secondHalf = (shimmerOffset > 200);
            shimmerBitmap = BitmapFactory.decodeResource(getResources(), !secondHalf ? R.drawable.bg_rank_top_one_shimmer_top : R.drawable.bg_rank_top_one_shimmer_bottom);
        }

        int srcWidth = shimmerBitmap.getWidth();
        int srcHeight = shimmerBitmap.getHeight();

        srcRect.top = 0;
        srcRect.bottom = srcHeight;
        destRect.top = 0;
        destRect.bottom = getHeight();
        // Offset 250 gives srcRight 0.5 and destLeft 0.5, so the bottom bitmap's left half is
        // drawn from halfway along the range to width minus shimmerStart; at exactly 300 neither
        // branch runs and the whole bitmap fills the span.
        if (secondHalf) {
            if (shimmerOffset < 300) {
                srcRight = -2F + shimmerOffset / 100F;
                destLeft = 3F - shimmerOffset / 100F;
            } else if (shimmerOffset > 300) {
                srcLeft = -3F + shimmerOffset / 100F;
                destRight = -3F + shimmerOffset / 100F;
            }
            srcRect.left = (int) (srcWidth * srcLeft);
            srcRect.right = (int) (srcWidth * srcRight);
            destRect.left = (int) (shimmerStart + shimmerRange * destLeft);
            destRect.right = getWidth() - (int) (shimmerStart + shimmerRange * destRight);

            canvas.drawBitmap(shimmerBitmap, srcRect, destRect, shimmerPaint);
        } else {
            // Offset 50 gives srcLeft 0.5 and destRight 0.5, drawing the top bitmap's right half
            // at the start of the range; offset 150 draws its left half past the middle, and
            // exactly 100 draws it whole.
            if (shimmerOffset < 100) {
                srcLeft = 1F - shimmerOffset / 100F;
                destRight = 1F - shimmerOffset / 100F;
            } else if (shimmerOffset > 100) {
                srcRight = 2F - shimmerOffset / 100F;
                destLeft = -1F + shimmerOffset / 100F;
            }
            srcRect.left = (int) (srcWidth * srcLeft);
            srcRect.right = (int) (srcWidth * srcRight);
            destRect.left = (int) (shimmerStart + shimmerRange * destLeft);
            destRect.right = getWidth() - (int) (shimmerStart + shimmerRange * destRight);
            canvas.drawBitmap(shimmerBitmap, srcRect, destRect, shimmerPaint);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleRefresh();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the pending refresh from running on a detached view; onAttachedToWindow posts it
        // again on reattach.
        removeCallbacks(refreshTask);
        if (animatorSet != null) {
            // Listeners go first so that cancel cannot fire the end callback that hides the badge.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        if (shimmerAnimator != null) {
            shimmerAnimator.removeAllListeners();
            shimmerAnimator.cancel();
            shimmerAnimator = null;
        }
    }

    public final ValueAnimator createWidthAnimator(final View target, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updates that arrive after the target leaves the window are skipped instead of
                // changing its layout params.
                if (target == null || !ViewCompat.isAttachedToWindow(target)) {
                    return;
                }
                // The target must already have layout params, which attachToGroup gives it when
                // adding it to the group.
                target.getLayoutParams().width = (int) animation.getAnimatedValue();
                target.requestLayout();
            }
        });
        return animator;
    }

    public final void applyStyle(String requestId) {
        this.requestId = requestId;
        setBackgroundResource(R.drawable.shape_bg_gradient_ffca44_ffda44);
        setTextColor(0xff6d4d11);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9F);
        setSingleLine();
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(false);
        setPadding(getResources().getDimensionPixelSize(R.dimen.px_16), 0, 0, 0);
        baseWidth = getResources().getDimensionPixelSize(R.dimen.px_38);
        // Hidden until an expansion starts; the set's start listener then makes it visible.
        setVisibility(View.GONE);
    }

    public final void prepareShimmer() {
        if (shimmerAnimator == null) {
            // 400 steps over 7200 ms after a 500 ms delay is 18 ms per step; the listener
            // invalidates only when the integer offset changes.
            shimmerAnimator = ValueAnimator.ofInt(0, 400);
            shimmerAnimator.setInterpolator(new LinearInterpolator());
            shimmerAnimator.setDuration(7200L);
            shimmerAnimator.setStartDelay(500L);
            shimmerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int offset = (int) animation.getAnimatedValue();
                    if (shimmerOffset != offset) {
                        shimmerOffset = offset;
                        invalidate();
                    }
                }
            });
        }
        if (shimmerPaint == null) {
            shimmerPaint = new Paint();
        }
        if (destRect == null) {
            destRect = new Rect();
        }
        if (srcRect == null) {
            srcRect = new Rect();
        }
    }

    public void reset() {
        // Makes the next refreshTask run fetch again instead of reusing the cached name.
        ready = false;
        if (!scheduled) {
            scheduleRefresh();
        }
    }

    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(topName) && ready) {
                startAnimation();
            } else {
                // Fetches with requestId and argument 1; topName becomes the first list entry's
                // name, and an empty list keeps the previous name.
                QianfanApi.fetchChatpayRank(requestId, 1, new ResponseCallback<ContributionResultBean>() {
                    @Override
                    public void onSuccess(@NonNull ContributionResultBean data) {
                        ready = true;
                        if (data.getList().size() > 0) {
                            topName = data.getList().get(0).getName();
                        }
                    }

                    @Override
                    public void onErrorOrFail() {
                        // On failure it retries after 60 s, but only while no success has been
                        // seen and no cached name lets startAnimation post the next refresh.
                        if (!ready && TextUtils.isEmpty(topName)) {
                            postDelayed(refreshTask, refreshDelay);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // startAnimation then either shows the badge and schedules the next
                        // refresh, or clears scheduled when no name is known.
                        startAnimation();
                    }
                });
            }
        }
    };

    public final void startAnimation() {
        if (TextUtils.isEmpty(topName)) {
            scheduled = false;
            return;
        }
        String s = "Top1 " + topName;
        setText(s);
        // A new set is built because playTogether adds to an existing set, so reusing it would
        // replay the old width animators alongside the new ones; ending the old set first stops
        // any run still in progress, and its listeners are carried over.
        if (animatorSet != null) {
            animatorSet.end();
            AnimatorSet previousSet = animatorSet;
            animatorSet = new AnimatorSet();
            for (Animator.AnimatorListener listener : previousSet.getListeners()) {
                animatorSet.addListener(listener);
            }
        } else {
            animatorSet = new AnimatorSet();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.textsize_18));
        }

        // Expanded width is the collapsed width plus the measured text, e.g. 38 px plus 120 px of
        // text animates from 38 px to 158 px.
        int end = (int) (baseWidth + getPaint().measureText(s));
        ValueAnimator animatorIncrease = createWidthAnimator(this, baseWidth, end);
        animatorIncrease.setDuration(300);
        ValueAnimator animatorDecrease = createWidthAnimator(this, end, baseWidth);
        animatorDecrease.setDuration(300);
        // Both animators start together, so the shrink begins 8 s in, after the 300 ms growth, and
        // the set ends at about 8.3 s, when its end listener hides the badge.
        animatorDecrease.setStartDelay(8000);
        animatorSet.playTogether(animatorIncrease, animatorDecrease);
        animatorSet.start();
        prepareShimmer();
        shimmerAnimator.start();
        postDelayed(refreshTask, refreshDelay);
    }

    public final void scheduleRefresh() {
        // Removing first keeps this call from leaving two refreshes pending.
        scheduled = true;
        removeCallbacks(refreshTask);
        postDelayed(refreshTask, refreshDelay);
    }
}
