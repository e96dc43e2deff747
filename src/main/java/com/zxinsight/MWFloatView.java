/*
 * Shows a small translucent bar pinned to the left edge of the app window, made of an arrow, a
 * one-line title and a close control, for returning to a previous app. show() adds the layout to
 * the WindowManager only when MLink reports the float view as enabled, and dismiss() removes it
 * and drops the layout, so the next show() rebuilds everything through init(). onTouch turns
 * gestures into actions: a vertical drag moves the window, a short tap calls the click listener,
 * and a leftward swipe disables the float view and slides it away.
 */
package com.zxinsight;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zxinsight.common.util.DensityUtil;
import com.zxinsight.common.util.StringUtil;
import com.zxinsight.mlink.aba.BackView;
import com.zxinsight.mlink.aba.CloseView;
import com.zxinsight.mlink.aba.MWLayout;

import com.zxinsight.MLink;

public class MWFloatView implements View.OnTouchListener {
    private final String TAG = MWFloatView.class.getSimpleName();

    /**
     * Both sizes are in dp and are converted with DensityUtil.dip2px when the title's layout
     * params are built.
     */
    private int layout_height = 30;//title height
    private int layout_width = 70; //title width

    MWLayout mView;
    org.json.JSONObject dt;
    TextView mTextView;
    Context mContext;
    WindowManager mWM;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    /**
     * Threshold in raw screen pixels, not converted from dp, used to tell a tap from a swipe in
     * onTouch.
     */
    private int controlledSpace = 20;
    WindowManager.LayoutParams params;
    BackView arrowView;
    CloseView closeView;
    /**
     * True only while mView is attached to the WindowManager through show().
     */
    boolean isShow = false;
    MLinkAPI mLinkAPI;
    private View.OnClickListener mClickListener;

    public MWFloatView(Context context) {
        this(context, null);
    }

    /**
     * With a null context, init is skipped, so all view and window fields stay null.
     */
    public MWFloatView(Context context, String title) {
        if (context == null) {
            return;
        }
        // init must run first because setTitle writes to mTextView; a non-empty title given here
        // replaces the pre-app name set inside init.
        init(context);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    private void init(Context context) {
        dt = new org.json.JSONObject();
        mLinkAPI = MLinkAPIFactory.createAPI(context);
        mContext = context;
        params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // Not focusable keeps key input in the app's own window, and not touch modal lets touches
        // outside the bar reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mView = new MWLayout(mContext);
        mView.setBackgroundColor(ThemeColors.getBackgroundColor());
        mView.setAlpha(0.75f);
        mView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mView.setOnTouchListener(this);
        arrowView = new BackView(mContext, 12);
        // This local params hides the window params field until init returns.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params.leftMargin = DensityUtil.dip2px(context, 5);
        mView.addView(arrowView, params);
        mTextView = new TextView(mContext);
        mTextView.setTextColor(ThemeColors.getTextColor());
        mTextView.setTextSize(14);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setLines(1);
        if (!TextUtils.isEmpty(mLinkAPI.getPreAppName())) {
            setTitle(mLinkAPI.getPreAppName());
        }
        mTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // This default listener can be replaced through setOnClickListener; onTouch calls it
        // directly on a tap instead of relying on the view's own click handling.
        setOnClickListener(new FloatClickListener(this));
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, layout_width),
                DensityUtil.dip2px(context, layout_height));
        mView.addView(mTextView, params2);

        closeView = new CloseView(mContext, 14);
        closeView.setOnClickListener(new CloseClickListener(this));
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params3.leftMargin = DensityUtil.dip2px(context, 2);
        params3.rightMargin = DensityUtil.dip2px(context, 5);
        mView.addView(closeView, params3);
    }

    public void setTitle(String title) {
        if (StringUtil.isNotEmpty(title)) {
            mTextView.setText(title);
        }
    }

    public void setPreAppParam(org.json.JSONObject jparams) {
        if (jparams != null) {
            // A null argument keeps the previous object.
            dt = jparams;
        }
    }


    public MWFloatView show() {
        if (mView == null) {
            init(mContext);
        }
        if (isShow) {
            return this;
        }
        // A view that is still attached while isShow is false is removed first, because adding a
        // view that already has a parent would fail.
        if (mView.getParent() != null) {
            mWM.removeView(mView);
        }
        // The enabled check comes after the removal, so a disabled bar ends up detached.
        if(!MLink.getInstance(mContext).floatViewEnable()){
            return this;
        }
        mWM.addView(mView, params);
        isShow = true;
        return this;
    }

    public void dismiss() {
        if (isShow) {
            if (mView != null) {
                mWM.removeView(mView);
                // Nulling the view makes the next show() call init again, which also creates new
                // window params and resets any drag position.
                mView = null;
            }
            isShow = false;
        } else {
            mView = null;
        }
    }

    final void hide() {
        // With the flag cleared, later show() calls return without adding the view; the animation
        // then slides the bar 500 px left over 300 ms.
        MLink.getInstance(mContext).setFloatViewEnable(false);
        DebugLog.log("abac");
        ObjectAnimator animator = ObjectAnimator.ofFloat(mView, "translationX", 0, -500).setDuration(300);
        animator.addListener(new HideAnimatorListener(this));
        animator.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = params.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float eventX = event.getRawX();
                float eventY = event.getRawY();
                // Example: a press at x=300 and a release at x=310 with 3 px vertical movement
                // counts as a tap, while a release at x=250 with 5 px vertical movement gives
                // dx=-50 and hides the bar.
                if (Math.abs(eventX - initialTouchX) < controlledSpace && Math.abs(eventY - initialTouchY) < controlledSpace) {
                    if (mClickListener != null) {
                        mClickListener.onClick(v);
                    }
                } else if (eventX - initialTouchX < 0 && Math.abs(eventX - initialTouchX) > controlledSpace && Math.abs(eventY - initialTouchY) < controlledSpace) {
                    hide();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only y follows the finger, measured from the vertical center set by the gravity;
                // dragging down 40 px makes y equal to initialY+40.
                params.y = initialY + (int) (event.getRawY() - initialTouchY);
                mWM.updateViewLayout(mView, params);
                break;
        }
        // Returning true claims the gesture, so the MOVE and UP events that follow DOWN keep
        // arriving here.
        return true;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mClickListener = onClickListener;
    }
}
