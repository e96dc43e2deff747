/*
 * Base dialog whose subclass supplies a layout resource and may override background, gravity, dim,
 * animation and outside-touch behaviour; the constructor applies these in a fixed order. It
 * inflates the content, sets the background and reads gravity and full-screen mode. It then sizes
 * and positions the window by gravity, adds status-bar top padding for top, center and fill
 * layouts, and finally hands the view to onContentReady. Static helpers map a gravity to a window
 * animation, size and status-bar mode, and that mode is reapplied whenever the window regains
 * focus.
 */
package com.sohu.qianfan.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;

public abstract class CustomGravityDialog extends Dialog {

    public View contentView;
    public View decorView;
    public int gravity;
    public Context context;
    public boolean fullScreen;
    public boolean cancelOnOutsideTouch;

    public CustomGravityDialog(Context context) {
        this(context, R.style.GravityDialog);
    }

    /**
     * The hook methods run inside this constructor, before any subclass field initialisers, so
     * overrides cannot rely on subclass fields.
     */
    public CustomGravityDialog(Context context, int theme) {
        super(context, theme);
        // The no-title feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        decorView = getWindow().getDecorView();
        if (decorView == null) {
            throw new IllegalArgumentException("must init content VIEW");
        }
        // Inflating against the decor view without attaching turns the root's layout size
        // attributes into layout params; the setContentView branch below keeps them when present.
        contentView = LayoutInflater.from(context).inflate(getLayoutRes(context), (ViewGroup) decorView, false);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        if (lp != null) {
            setContentView(contentView, lp);
        } else {
            setContentView(contentView);//不带宽高的版本
        }
        decorView.setBackgroundResource(getBackgroundRes());
        // gravity must be set before setupWindow and applyStatusBarPadding, which both read it.
        gravity = getDefaultGravity();
        fullScreen = isFullScreen();
        setupWindow();
        applyStatusBarPadding();
        onContentReady(contentView);
    }

    public abstract int getLayoutRes(Context context);

    public int getBackgroundRes() {
        return R.color.black_80;
    }

    public boolean isFullScreen() {
        return false;
    }

    public float getDimAmount() {
        return 0;
    }

    public int getWindowAnimation() {
        return getWindowAnimation2(gravity);
    }

    public int getDefaultGravity() {
        return Gravity.TOP;
    }

    public void onContentReady(View v) {

    }

    public static int getWindowAnimation2(int gravity) {
        // Compares with ==, so combined values such as TOP|START match no branch and get the top
        // animation.
        if (gravity == Gravity.START || gravity == Gravity.LEFT) {
            return R.style.leftDialogWindowAnim;
        } else if (gravity == Gravity.END || gravity == Gravity.RIGHT) {
            return R.style.rightDialogWindowAnim;
        } else if (gravity == Gravity.TOP) {
            return R.style.topDialogWindowAnim;
        } else if (gravity == Gravity.BOTTOM) {
            return R.style.bottomDialogWindowAnim;
        } else if (gravity == Gravity.CENTER || gravity == Gravity.FILL) {
            return R.style.centerDialogWindowAnim;
        } else {
            return R.style.topDialogWindowAnim;
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        cancelOnOutsideTouch = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Outside touches are handled here only after cancellation was enabled through
        // setCanceledOnTouchOutside.
        if (!isShowing() || !cancelOnOutsideTouch || contentView == null)
            return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The release point is checked against the content's bounds in its parent; with
            // content spanning y 0 to 600, a release at y 800 dismisses the dialog and consumes
            // the event.
            float downY = event.getY();
            float downX = event.getX();
            float viewLeft = contentView.getLeft();
            float viewRight = contentView.getRight();
            float viewTop = contentView.getTop();
            float viewBottom = contentView.getBottom();
            if (downX < viewLeft || downX > viewRight || downY < viewTop || downY > viewBottom) {
                dismiss();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Whether a touch outside the content closes the dialog; subclasses override it.
     */
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    public void setupWindow() {
        // Goes through the override, so cancelOnOutsideTouch starts as isCanceledOnTouchOutside() says.
        setCanceledOnTouchOutside(isCanceledOnTouchOutside());

        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            throw new IllegalArgumentException("must create One Dialog Window first!");
        }
        applyWindowGravity(gravity, dialogWindow);
        dialogWindow.setWindowAnimations(getWindowAnimation());
    }

    public void applyWindowGravity(int gravity, Window window) {
        applyGravity(gravity, window, getDimAmount());
    }

    public static void applyGravity(int gravity, Window window, float dimAmount) {
        WindowManager.LayoutParams mLayoutParams = window.getAttributes();
        mLayoutParams.dimAmount = dimAmount;
        // Side gravities hide the status bar and give a full-height, content-width panel; center
        // wraps both dimensions. Bottom is full width without changing system UI flags, and fill
        // covers the window. Any other value is replaced by TOP with full width.
        if (gravity == Gravity.LEFT || gravity == Gravity.START || gravity == Gravity.RIGHT || gravity == Gravity.END) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setStatusBarMode(window, true);
            mLayoutParams.gravity = gravity;
            mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (gravity == Gravity.CENTER) {
            //居中
            setStatusBarMode(window, false);
            mLayoutParams.gravity = gravity;
            mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (gravity == Gravity.BOTTOM) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mLayoutParams.gravity = gravity;
            mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (gravity == Gravity.FILL) {
            setStatusBarMode(window, false);
            mLayoutParams.gravity = gravity;
            mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            setStatusBarMode(window, false);
            mLayoutParams.gravity = Gravity.TOP;
            mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(mLayoutParams);
    }

    public static void setStatusBarMode(Window window, boolean hideStatusBar) {
        // Layout-stable and layout-fullscreen let the window draw under the status bar; hiding
        // adds FULLSCREEN, otherwise the bar stays visible and is made transparent.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (hideStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        window.getDecorView().setSystemUiVisibility(flags);

    }

    public final void applyStatusBarPadding() {
        if (fullScreen) {
            return;
        }
        // Skipped in full-screen mode and for side and bottom gravities; the system
        // status_bar_height dimension is added to the existing top padding, while left, right and
        // bottom padding become 0.
        if (gravity == Gravity.TOP
                || gravity == Gravity.CENTER
                || gravity == Gravity.FILL) {
            //添加顶部padding
            int statusBarHeight = 0;
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            if (statusBarHeight > 0) {
                contentView.setPadding(0, statusBarHeight + contentView.getPaddingTop(), 0, 0);
            }
        }
    }

    public void setDialogHeight(int height) {
        Window dialogWindow = getWindow();
        // Overrides the size that applyGravity set in the constructor.
        WindowManager.LayoutParams mLayoutParams = dialogWindow.getAttributes();
        mLayoutParams.height = height;
        dialogWindow.setAttributes(mLayoutParams);
    }

    public void setDialogWidth(int width) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams mLayoutParams = dialogWindow.getAttributes();
        mLayoutParams.width = width;
        dialogWindow.setAttributes(mLayoutParams);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the status-bar mode from applyGravity each time focus returns; BOTTOM and
        // unmatched gravities are left as they are.
        if (hasFocus) {
            if (gravity == Gravity.LEFT || gravity == Gravity.START
                    || gravity == Gravity.RIGHT || gravity == Gravity.END) {
                setStatusBarMode(getWindow(), true);
            } else if (gravity == Gravity.CENTER || gravity == Gravity.TOP || gravity == Gravity.FILL) {
                setStatusBarMode(getWindow(), false);
            }
        }
    }

}
