/*
 * Shows a loading spinner with an optional message line below it, stacked vertically inside a
 * FrameLayout host. attachToLayout adds the view with parameters from createLayoutParams.
 * updateProgress moves the view when the mode changes and creates each child the first time it is
 * needed. Both children are torn down on detach, so the next updateProgress after reattaching
 * builds them again.
 */
package com.sohu.qianfan.live.fluxbase.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.customloading.CircularProgressView;
import com.sohu.qianfan.R;

import app.live2.OrientationManager;
import app.runtime.DeviceInfo;

public class LiveShowProgressView extends LinearLayout {
    public CircularProgressView progressBar;
    public TextView messageView;
    public static final int MODE_TOP = 0;
    public static final int MODE_CENTER = 1;
    /**
     * Mode whose parameters were last applied; updateProgress compares against it so layout params
     * are not reset on every call.
     */
    public int currentMode;

    public LiveShowProgressView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void attachToLayout(FrameLayout fl, int mode) {
        currentMode = mode;
        fl.addView(this, createLayoutParams(mode));
    }

    public final FrameLayout.LayoutParams createLayoutParams(int mode) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top placement applies only in portrait; in landscape the centered branch is used
        // whatever the mode.
        if (!OrientationManager.getInstance().isLandscape() && mode == MODE_TOP) {
            int height = DeviceInfo.getInstance().getScreenHeight();
            // Top margin is a fixed offset plus three eighths of the screen height, e.g. a 1920 px
            // tall screen adds 720 px below that offset.
            params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.px_190) + height * 3 / 8, 0, 0);
            params.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            params.setMargins(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
            params.gravity = Gravity.CENTER;
        }
        return params;
    }

    public void updateProgress(int mode, boolean show, CharSequence message) {
        if (mode != currentMode) {
            setLayoutParams(createLayoutParams(mode));
            currentMode = mode;
        }
        if (progressBar == null) {
            progressBar = new CircularProgressView(getContext());
            progressBar.setThickness(getResources().getDimensionPixelSize(R.dimen.px_6));
            progressBar.setIndeterminate(true);
            progressBar.setColor(getResources().getColor(R.color.app_theme));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, 100);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            addView(progressBar, 0, lp);
        }
        // GONE leaves no gap above the message, and the animation is started or stopped to match,
        // so a hidden spinner does not keep animating.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            progressBar.startAnimation();
        } else {
            progressBar.stopAnimation();
        }

        // A null or empty message hides the text but keeps the view instance for reuse.
        if (TextUtils.isEmpty(message)) {
            if (messageView != null) {
                messageView.setVisibility(View.GONE);
            }
        } else {
            if (messageView == null) {
                messageView = new TextView(getContext());
                messageView.setTextColor(getResources().getColor(R.color.white));
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_34));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                // Index 1 is valid because the spinner was added at index 0 earlier in this same
                // call.
                addView(messageView, 1, lp);
            }
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (progressBar != null) {
            progressBar.stopAnimation();
            // Children are removed and dropped, so updateProgress recreates them once the view is
            // attached again.
            removeView(progressBar);
            progressBar = null;
        }
        if (messageView != null) {
            removeView(messageView);
            messageView = null;
        }
        super.onDetachedFromWindow();
    }

    public void refreshLayoutParams() {
        // Rebuilds params for the same mode and picks up the current orientation, since
        // createLayoutParams reads it on each call.
        setLayoutParams(createLayoutParams(currentMode));
    }
}
