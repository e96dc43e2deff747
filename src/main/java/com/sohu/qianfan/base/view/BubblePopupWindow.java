/*
 * Shows a non-focusable popup whose content is a BubbleRelativeLayout, placed beside an anchor
 * view on a chosen side with the bubble's leg pointing back at the anchor. show takes the anchor's
 * on-screen location and the content's natural measured size, shifts the window back inside the
 * screen width, and moves the leg offset by the same amount so the leg still meets the anchor.
 * showMessage builds a text bubble once and reuses it, and showMessageAutoDismiss posts a dismiss
 * runnable on the anchor. An optional endless animator bobs the window vertically through setLocY.
 * dismiss cancels the animator and the pending runnable.
 */
package com.sohu.qianfan.base.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Keep;

public class BubblePopupWindow extends PopupWindow {

    /**
     * Receives the leg side and offset in show, so it must be set through setBubbleView or
     * showMessage before any show call.
     */
    private BubbleRelativeLayout mBubbleView;
    private TextView mTextView;

    private ObjectAnimator mBubbleAnimator;
    /**
     * Position recorded when the bobbing animation starts; setLocY reuses mLocX so only the
     * vertical coordinate changes.
     */
    private int mLocX;
    private int mLocY;
    private Context mContext;
    private View.OnClickListener mListener;
    public BubblePopupWindow(Context context) {
        mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The window never takes focus from the screen below it. Clipping is off, so the computed
        // coordinates are used even when they fall partly off-screen. The transparent background
        // leaves only the bubble's own drawing visible.
        setFocusable(false);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mIsDissmiss = false;
    }

    /**
     * Passing the raw UNSPECIFIED constant as the spec makes the content report its natural size.
     * The content is measured again on every call, so the value tracks the current text.
     */
    private int getMeasureHeight() {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredHeight();
    }

    private int getMeasuredWidth() {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredWidth();
    }

    /**
     * Order matters. The window is dismissed first, and then the animator is cancelled so it stops
     * calling update. mIsDissmiss is set so a pending auto-dismiss runnable will not act, the
     * runnable is removed from the anchor it was posted on, and the anchor reference is dropped.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mBubbleAnimator != null) {
            mBubbleAnimator.cancel();
        }
        mIsDissmiss = true;
        if (mShowView != null && runnable != null) {
            mShowView.removeCallbacks(runnable);
            runnable = null;
        }
        mShowView = null;
    }

    public void setBubbleView(BubbleRelativeLayout bubbleView) {
        mBubbleView = bubbleView;
        mBubbleView.setFitsSystemWindows(false);
        mBubbleView.setBackgroundColor(Color.TRANSPARENT);
        setContentView(mBubbleView);
    }

    /**
     * Replaces the WRAP_CONTENT size set in the constructor. The placement math in show still uses
     * the content's measured size, not these values.
     */
    public void setParam(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Note always make sure the directly set bubbleView {@link #setBubbleView(BubbleRelativeLayout)}
     *
     */
    public void show(View anchor) {
        show(anchor, Gravity.TOP, 0.5f,false);
    }

    public void show(View anchor, int gravity) {
        show(anchor, gravity, 0.5f, false);
    }

    /**
     * Worked example for TOP: anchor at x=100 with width 200 and a bubble 300 wide gives offx =
     * 100 + (200-300)/2 = 50, and offy is the anchor's top minus the bubble height. The sums use
     * integer division, so odd differences round toward zero.
     */
    public void show(View anchor, int gravity, float legOffset,boolean anim) {
        mShowView = anchor;
        mIsDissmiss = false;
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        int offx;
        int offy;
        // the leg points back toward the anchor, opposite to the requested side
        int legGravity;
        switch (gravity) {
            case Gravity.TOP:
                offx = anchorLoc[0] + (anchor.getWidth() - (getMeasuredWidth())) / 2;
                offy = anchorLoc[1] - (getMeasureHeight());
                legGravity = Gravity.BOTTOM;
                break;
            case Gravity.LEFT:
                offx = anchorLoc[0] - getMeasuredWidth();
                offy = anchorLoc[1] + (anchor.getHeight() - getMeasureHeight()) / 2;
                legGravity = Gravity.RIGHT;
                break;
            case Gravity.RIGHT:
                offx = anchorLoc[0] + anchor.getWidth();
                offy = anchorLoc[1] + (anchor.getHeight() - getMeasureHeight()) / 2;
                legGravity = Gravity.LEFT;
                break;
            default:
                offx = anchorLoc[0] + (anchor.getWidth() - (getMeasuredWidth())) / 2;
                offy = anchorLoc[1] + anchor.getHeight();
                legGravity = Gravity.TOP;
                break;
        }
        // if out of bounds horizontally, correct it.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Only the horizontal position is kept on screen. With a 1080 px screen, offx=900 and
        // width 300, the overflow is 120, so offx becomes 780 and legOffset becomes
        // 0.5+120/300=0.9. The leg then sits at x=1050, the anchor's center. The vertical position
        // is never corrected.
        if (getMeasuredWidth() + offx > metrics.widthPixels) {
            int correctOff = (getMeasuredWidth() + offx) - metrics.widthPixels;
            offx -= correctOff;
            legOffset += (float) correctOff / (float) getMeasuredWidth();
        } else if (offx < 0) {
            int correctOff = Math.abs(offx);
            offx += correctOff;
            legOffset -= (float) correctOff / (float) getMeasuredWidth();
        }
        // The leg side and offset are set before the window appears, so the first draw already
        // uses them.
        mBubbleView.setGravity(legGravity);
        mBubbleView.setLegOffset(legOffset);
        showAtLocation(anchor, Gravity.NO_GRAVITY, offx, offy);
        // Only TOP and BOTTOM requests bob. LEFT, RIGHT and other values are shown without
        // animation, even when anim is true.
        if (anim&&(gravity==Gravity.BOTTOM||gravity==Gravity.TOP)) {
            mLocX = offx;
            mLocY = offy;
            // Any earlier animator is cancelled so two animators never drive the position at once.
            if (mBubbleAnimator != null) {
                mBubbleAnimator.cancel();
            }
            // The "locY" property reaches the private setLocY by reflection, which is why that
            // setter carries @Keep. Each one-second cycle moves 20 px away from the anchor and
            // back, restarting until dismiss or the next animated show.
            mBubbleAnimator = ObjectAnimator.ofInt(this, "locY", mLocY, gravity == Gravity.TOP ? mLocY - 20 : mLocY + 20, mLocY);
            mBubbleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mBubbleAnimator.setRepeatMode(ObjectAnimator.RESTART);
            mBubbleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mBubbleAnimator.setDuration(1000);
            mBubbleAnimator.start();
        }
    }

    private final int TEXT_COLOR=0xff3c3c3c;
    /**
     * Returns this for chaining. The listener only takes effect on the next showMessage call,
     * which attaches it to the text view.
     */
    public BubblePopupWindow setClickListener(View.OnClickListener l){
        this.mListener=l;
      return  this;
    }
    /**
     * Defaults to placing the bubble below the anchor, without animation.
     */
    public void showMessage(View anchor,CharSequence message){
        showMessage(anchor,message,Gravity.BOTTOM,false);
    }
    public void showMessage(View anchor,CharSequence message,int gravity,boolean anim){
        // The text view and its bubble layout are created on the first call only. If setBubbleView
        // was called earlier, that content is replaced here. Later calls only swap the text and
        // the listener.
        if(mTextView==null){
            mTextView = new TextView(mContext);
            mTextView.setFitsSystemWindows(false);
            mTextView.setTextColor(TEXT_COLOR);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            // Padding values are raw pixels, not density-scaled.
            mTextView.setPadding(30,10,30,10);
            BubbleRelativeLayout layout = new BubbleRelativeLayout(mContext);
            layout.addView(mTextView);
            setBubbleView(layout);
        }
        mTextView.setText(message);
        mTextView.setOnClickListener(mListener);
        show(anchor , gravity , 0.5f,anim);
    }

    private boolean mIsDissmiss;

    /**
     * Same as the animated overload, with animation off.
     */
    public void showMessageAutoDismiss(View anchor,CharSequence message,int gravity,long autoDismissDelay){
        showMessageAutoDismiss(anchor,message,gravity,autoDismissDelay,false);
    }
    private Runnable runnable;
    private View mShowView;
    public void showMessageAutoDismiss(final View anchor,CharSequence message,int gravity,long autoDismissDelay, boolean anim){
        // A negative delay returns early, without showing anything.
        if(autoDismissDelay<0){
            return;
        }

        // One runnable instance is reused, so removeCallbacks can cancel the countdown from an
        // earlier call.
        if(runnable==null){
            runnable = new Runnable() {
                @Override
                public void run() {
                      // Skips the dismiss if the window was already dismissed or is no longer
                      // showing.
                      if(!mIsDissmiss&&isShowing()){
                          try{
                              dismiss();
                          }catch (Exception e){
                              e.printStackTrace();
                          }
                      }
                }
            };
        }
        // Removing before re-posting makes a repeated call restart the countdown instead of
        // stacking a second dismiss.
        anchor.removeCallbacks(runnable);
        showMessage(anchor,message,gravity,anim);
        // Posted on the anchor's message queue. dismiss removes it through mShowView, which show
        // sets to this anchor.
        anchor.postDelayed(runnable, autoDismissDelay);
    }

    /**
     * Animator target: moves the window to the new y and keeps mLocX and the current width and
     * height.
     */
    @Keep
    private void setLocY(int y) {
        update(mLocX, y, getWidth(), getHeight());
    }
}
