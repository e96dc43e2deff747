/*
 * Makes a layout act like a dialog that drops in from the top: show and dismiss only change
 * visibility, and the overridden setVisibility plays an enter or exit animation and fires the show
 * or dismiss listener. That happens only when the view is attached and its visibility really
 * changes. Both animations are loaded lazily and reused, and subclasses can attach a listener to
 * the enter animation by overriding getAnimListener.
 */
package com.sohu.qianfansdk.idiom.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;

public class TopAnimGravityLayout extends FrameLayout implements DialogInterface {

    /**
     * Each animation is loaded on first use and then kept, so repeated show and dismiss cycles
     * reuse the same instance.
     */
    private Animation enterAnim;
    private Animation exitAnim;
    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnShowListener onShowListener;

    public TopAnimGravityLayout(@NonNull Context context) {
        super(context);
    }

    public TopAnimGravityLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopAnimGravityLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TopAnimGravityLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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

    /**
     * A layout set VISIBLE but not yet attached to a window still returns false here.
     */
    public boolean isAttachedAndVisible() {
        return ViewCompat.isAttachedToWindow(this) && getVisibility() == VISIBLE;
    }

    public void setOnShowListener(OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Animations and listener callbacks happen only through this branch. When the view is
        // detached, or the new value equals the current one (for example dismiss on a view that is
        // already GONE), the visibility is applied silently and neither listener fires.
        if (ViewCompat.isAttachedToWindow(this) && visibility != getVisibility()) {
            animateVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    /**
     * Any running animation is cancelled first, so rapid toggling never leaves an enter and an
     * exit animation overlapping. The listeners are called right after the animation starts, not
     * when it ends.
     */
    private void animateVisibility(int visibility) {
        if (enterAnim != null) {
            enterAnim.cancel();
        }
        if (exitAnim != null) {
            exitAnim.cancel();
        }
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
                if (exitAnim == null) {
                    exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.qfsdk_varietyshow_top_dialog_exit_anim);
                }
                setAnimation(exitAnim);
                exitAnim.start();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(this);
                }
                break;
            case View.VISIBLE:
                if (enterAnim == null) {
                    enterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.qfsdk_varietyshow_top_dialog_enter_anim);
                }
                // A subclass's override of getAnimListener supplies this listener. In this class
                // it returns null, so nothing is attached.
                if (getAnimListener() != null) {
                    enterAnim.setAnimationListener(getAnimListener());
                }
                setAnimation(enterAnim);
                enterAnim.start();
                if (onShowListener != null) {
                    onShowListener.onShow(this);
                }
                break;
        }
    }

    public Animation.AnimationListener getAnimListener() {
        return null;
    }
}
