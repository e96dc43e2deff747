/*
 * Builds a speech-bubble tip: a text label on a rounded background, with a small downward triangle
 * centred beneath it, stacked vertically. setTip creates the children, measures the whole view to
 * record its size, and starts an endless up-and-down bounce. The bounce is cancelled on detach and
 * resumed on reattach. showTipPopup wraps a new tip in a non-focusable PopupWindow placed centred
 * above an owner view; it reads the size setTip measured, so setTip must run first.
 */
package com.sohu.qianliyanlib.customview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util2.DensityUtil;

import com.sohu.qianfan.R;

public class PopupTipView extends LinearLayout {
    private static final String TAG = "PopupTipView";

    /**
     * Given in dp and converted to pixels in setTip.
     */
    private int triangleSize = 10;
    /**
     * Applied as raw pixels (COMPLEX_UNIT_PX), so it is not scaled by screen density.
     */
    private int tipTextSize = 45;
    /**
     * Converted from dp to pixels in the constructor.
     */
    private int tipPadding = 10;
    private int fixHeight;
    /**
     * Converted to pixels in the constructor. It is both the bounce amplitude and the bottom
     * margin under the triangle, so the bounce has room inside the view.
     */
    private float bounceDistance = 10;

    private Context context;
    private ObjectAnimator bounceAnimator;

    public PopupTipView(Context context) {
        super(context);
        this.context = context;
        tipPadding = DensityUtil.dpToPx(this.context, tipPadding);
        bounceDistance = DensityUtil.dpToPx(this.context, bounceDistance);
    }

    /**
     * Appends new children on every call, so it is meant to be called once per view.
     */
    public void setTip(String tip) {

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout tipContainer = new FrameLayout(context);
        tipContainer.setBackgroundResource(R.drawable.publish_tv_enable_bg);

        TextView textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.black_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize);
        textView.setText(tip);

        FrameLayout.LayoutParams tvLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        // Horizontal margins are twice the vertical ones. With 10dp at a density of 3, that is
        // 60px left and right and 30px top and bottom.
        tvLp.leftMargin = 2 * tipPadding;
        tvLp.topMargin = tipPadding;
        tvLp.rightMargin = 2 * tipPadding;
        tvLp.bottomMargin = tipPadding;
        tipContainer.addView(textView, tvLp);

        LayoutParams tipContainerLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipContainerLp.gravity = Gravity.CENTER;
        addView(tipContainer, tipContainerLp);
        tipContainer.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TriangleReverseView triangleReverseView = new TriangleReverseView(context);
        int triangleSizeFix = DensityUtil.dpToPx(context, triangleSize);
        LayoutParams triLp = new LayoutParams(triangleSizeFix, triangleSizeFix);
        triLp.gravity = Gravity.CENTER_HORIZONTAL;
        // Pulls the triangle up one pixel into the bubble's bottom edge.
        triLp.topMargin = -1;
        triLp.bottomMargin = (int) bounceDistance;
        addView(triangleReverseView, triLp);

        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Adds the triangle size once more on top of the measured height; showTipPopup uses this
        // taller value to lift the popup.
        fixHeight = getMeasuredHeight() + triangleSizeFix;
        startBounce();

    }

    public int getFixHeight() {
        return fixHeight;
    }

    private void startBounce() {

        if (bounceAnimator == null) {
            // Built once and reused. It moves the view 0 to bounceDistance down over 600ms, then
            // back, forever.
            bounceAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, bounceDistance);
            bounceAnimator.setDuration(600);
            bounceAnimator.setRepeatMode(ValueAnimator.REVERSE);
            bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }

        bounceAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow cancels the animator, so a view that is attached again restarts its
        // bounce here.
        if (bounceAnimator != null && !bounceAnimator.isStarted()) {
            bounceAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public static PopupWindow showTipPopup(Context context, View owner, String tipText, PopupWindow
            .OnDismissListener dismissListener) {
        PopupTipView tipView = new PopupTipView(context);
        tipView.setTip(tipText);
        // Valid only because setTip has already measured the view.
        int tipWidth = tipView.getMeasuredWidth();
        int tipHeight = tipView.getFixHeight();
        PopupWindow popupWindow = new PopupWindow(tipView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }

        // Centres the tip horizontally over the owner. With an owner 200px wide and a tip 120px
        // wide, the offset is 40.
        int popupX = (owner.getWidth() - tipWidth) / 2;
        // showAsDropDown anchors below the owner's bottom-left corner, so shifting up by the
        // owner's height plus the tip height puts the tip above the owner. For heights of 100 and
        // 150 the offset is -250.
        int popupY = -(owner.getHeight() + tipHeight);
        popupWindow.showAsDropDown(owner, popupX, popupY);
        return popupWindow;
    }

}
