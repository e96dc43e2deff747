/*
 * Base for a top-anchored panel that acts like a dialog inside the view tree. Each constructor
 * inflates the subclass layout into itself, lets the subclass find its views, then moves chosen
 * views below the status bar. show and dismiss only change visibility. The overridden
 * setVisibility plays a cached enter or exit animation and fires the show or dismiss listener, but
 * only when the view is attached and the visibility actually changes.
 */
package com.sohu.qianfansdk.varietyshow.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;

public abstract class TopAnimGravityLayout extends FrameLayout implements DialogInterface {

    protected Context context;
    private OnDismissListener onDismissListener;
    private OnShowListener onShowListener;
    private Animation enterAnim;
    private Animation exitAnim;

    public TopAnimGravityLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TopAnimGravityLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopAnimGravityLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TopAnimGravityLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * This runs inside the superclass constructor, so getLayoutId, initViews and getAdjustViews
     * are called before subclass field initializers; overrides must not depend on those fields.
     * Inflation must come first so initViews and getAdjustViews can find the inflated views.
     */
    private void init(@NonNull Context context) {
        this.context = context;
        int layoutId = getLayoutId();
        LayoutInflater.from(this.context).inflate(layoutId, this);
        initViews();
        applyStatusBarMargin(getAdjustViews());
    }

    // Pushes the given views down by the status bar height.
    private void applyStatusBarMargin(View[] views) {
        // A null or empty array, which is the default from getAdjustViews, leaves every margin
        // unchanged.
        if (views == null || views.length <= 0) {
            return;
        }
        int statusHeight = getStatusBarHeight();
        // If no status bar height resource is found, the height is 0 and nothing is shifted.
        if (statusHeight <= 0) {
            return;
        }
        for (View v : views) {
            if (v == null) {
                continue;
            }
            // Each view's layout params must be MarginLayoutParams or the cast throws. The height
            // is added to the existing top margin, so a 10px margin with a 24px status bar becomes
            // 34px.
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            param.topMargin += statusHeight;
            v.setLayoutParams(param);
        }
    }

    private int getStatusBarHeight() {
        int statusHeight = 0;
        // Looks up the platform status_bar_height dimension by name. getIdentifier returns 0 when
        // it is absent, which leaves the result at 0.
        int id = context.getResources().getIdentifier(
                "status_bar_height",
                "dimen",
                "android");
        if (id > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(id);
        }
        return statusHeight;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void dismiss() {
        setVisibility(GONE);
    }

    @Override
    public void cancel() {
    }

    public boolean isShowing() {
        // A view that is VISIBLE but detached does not count as showing.
        return ViewCompat.isAttachedToWindow(this) && getVisibility() == VISIBLE;
    }

    public void setOnShowListener(@Nullable OnShowListener listener) {
        onShowListener = listener;
    }

    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // While detached, including during construction, a change gets no animation and no
        // listener call. Setting the current visibility again also skips both.
        if (ViewCompat.isAttachedToWindow(this) && visibility != getVisibility()) {
            animateVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    private void animateVisibility(int visibility) {
        // Both animations are cancelled first, so switching partway through an animation leaves
        // only the new one running.
        if (enterAnim != null) {
            enterAnim.cancel();
        }
        if (exitAnim != null) {
            exitAnim.cancel();
        }
        switch (visibility) {
            case VISIBLE:
                if (enterAnim == null) {
                    enterAnim = AnimationUtils.loadAnimation(
                            getContext(),
                            R.anim.qfsdk_varietyshow_top_dialog_enter_anim);
                }
                // The subclass listener goes only on the enter animation and is set again on every
                // show. A null return keeps any listener set earlier.
                Animation.AnimationListener animListener = getAnimListener();
                if (animListener != null) {
                    enterAnim.setAnimationListener(animListener);
                }
                setAnimation(enterAnim);
                enterAnim.start();
                if (onShowListener != null) {
                    onShowListener.onShow(this);
                }
                break;
            // INVISIBLE and GONE share the exit animation and both notify the dismiss listener. As
            // with show, the listener fires when the animation starts, not when it ends.
            case INVISIBLE:
            case GONE:
                if (exitAnim == null) {
                    exitAnim = AnimationUtils.loadAnimation(
                            getContext(),
                            R.anim.qfsdk_varietyshow_top_dialog_exit_anim);
                }
                setAnimation(exitAnim);
                exitAnim.start();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hook for subclasses to observe the enter animation; the default null adds no listener.
     */
    @Nullable
    public Animation.AnimationListener getAnimListener() {
        return null;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected void initViews() {

    }

    /**
     * Views returned here get the status bar height added to their top margin once, during
     * construction; null elements are skipped.
     */
    protected View[] getAdjustViews() {
        return null;
    }
}
