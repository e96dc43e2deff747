/*
 * Draws its own speech-bubble background: a rounded rectangle inset by legHeight on every side,
 * plus a triangular leg on one edge, placed along that edge by a relative offset. Leg size, side,
 * offset, corner radius and color come from XML attributes when present, and the layout pads
 * itself by legHeight so children stay inside the rectangle. It can also float as a tooltip in its
 * parent. computeAnchorPosition measures it, places it beside an anchor, keeps it within screen
 * width and moves the leg. showAt applies that position with setX/setY and optional bobbing, while
 * hide and the auto-dismiss runnable make it GONE.
 */
package com.sohu.qianfan.base.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;

public class BubbleRelativeLayout extends RelativeLayout {
    public final int textColor = 0xff3c3c3c;
    /**
     * Lower bound enforced in the constructor, so legHeight is always at least 30 px.
     */
    public final int minLegHeight = 30;
    /**
     * Read only when setText first creates the text view.
     */
    public float textSize = 12; // sp
    public int legHeight; // 腿长(px)
    public int legGravity; // 腿的方向
    public float legOffset; // 提供对上下偏移的**相对比率**
    public final float defaultLegOffset = 0.5f;
    public final int defaultBaseColor = 0xffffda44;
    /**
     * Zero makes onDraw use half the canvas height as the corner radius.
     */
    public int contentRadius; // 气泡圆角
    public int baseColor;

    public Path legPath; // 腿路径
    public Path bubblePath;
    public RectF bounds;
    public Paint paint;
    /**
     * Created once by showTextAutoDismissAt and removed again by hide.
     */
    public Runnable hideRunnable;
    /**
     * Applied to the text view only when setText first creates it.
     */
    public Rect padding = new Rect(30, 10, 30, 10); // 上下左右边距
    public ObjectAnimator animator;
    public TextView textView;

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes, as when built in code, legGravity, legOffset, contentRadius and
        // baseColor keep their Java default of zero.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleRelativeLayout);
            legHeight = a.getDimensionPixelSize(R.styleable.BubbleRelativeLayout_legHeight, minLegHeight);
            legGravity = a.getInt(R.styleable.BubbleRelativeLayout_legGravity, Gravity.TOP);
            legOffset = a.getFloat(R.styleable.BubbleRelativeLayout_legOffset, defaultLegOffset);
            // Falls back to the current field value, which is zero at this point.
            contentRadius = a.getDimensionPixelSize(R.styleable.BubbleRelativeLayout_contentRadius, contentRadius);
            baseColor = a.getColor(R.styleable.BubbleRelativeLayout_baseColor, defaultBaseColor);
            a.recycle();
        }
        // Raises any smaller or missing leg height to minLegHeight.
        legHeight = Math.max(legHeight, minLegHeight); // 规定腿长
        // The paint takes baseColor now, so assigning baseColor later does not recolor the bubble.
        initPaint();
        // The leg path is sized from legHeight, so it is built only after legHeight is final.
        buildLegPath();
        // Padding matches the inset onDraw uses for the rectangle, which keeps children inside the
        // drawn body.
        setPadding(legHeight, legHeight, legHeight, legHeight);
    }

    public int getLegHeight() {
        return legHeight;
    }

    private void initPaint() {
        bounds = new RectF();
        paint = new Paint();
        paint.setColor(baseColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Softens the sharp corners of the drawn leg triangle by 8 px.
        paint.setPathEffect(new CornerPathEffect(8));
    }

    /**
     * The leg path points toward negative x with its tip at the origin. Each case rotates it so
     * the base faces the body, then translates the tip onto the requested edge. The position along
     * the edge is legOffset times the edge length, kept at least legHeight+contentRadius from
     * either end. Example: width 300, legHeight 30 and radius 0 give a limit of 30, so 0.95
     * becomes 270 instead of 285 and 0.05 becomes 30. A value of exactly 0.5 is never clamped. Any
     * other legGravity leaves the tip unrotated at the top-left corner.
     */
    public final Matrix createLegMatrix(float p_width, float p_height) {
        float baseSpace = legHeight + contentRadius;
        Matrix matrix = new Matrix();
        float p_LegWidth = 0.0f;
        float p_LegHeight = 0.0f;
        switch (legGravity) {
            case Gravity.TOP:
                p_LegWidth = legOffset * p_width;
                if (legOffset > 0.5f) {
                    p_LegWidth = Math.min(p_width - baseSpace, p_LegWidth);
                } else if (legOffset < 0.5f) {
                    p_LegWidth = Math.max(baseSpace, p_LegWidth);
                }
                // A 90° turn points the tip up, with the tip on the top edge at y=0.
                matrix.postRotate(90);
                break;
            case Gravity.BOTTOM:
                p_LegWidth = legOffset * p_width;
                if (legOffset > 0.5f) {
                    p_LegWidth = Math.min(p_width - baseSpace, p_LegWidth);
                } else if (legOffset < 0.5f) {
                    p_LegWidth = Math.max(baseSpace, p_LegWidth);
                }
                p_LegHeight = p_height;
                // A 270° turn points the tip down, with the tip on the bottom edge at p_height.
                matrix.postRotate(270);
                break;
            case Gravity.LEFT:
                p_LegHeight = legOffset * p_height;
                if (legOffset > 0.5f) {
                    p_LegHeight = Math.min(p_height - baseSpace, p_LegHeight);
                } else if (legOffset < 0.5f) {
                    p_LegHeight = Math.max(baseSpace, p_LegHeight);
                }
                break;
            case Gravity.RIGHT:
                p_LegWidth = p_width;
                p_LegHeight = legOffset * p_height;
                if (legOffset > 0.5f) {
                    p_LegHeight = Math.min(p_height - baseSpace, p_LegHeight);
                } else if (legOffset < 0.5f) {
                    p_LegHeight = Math.max(baseSpace, p_LegHeight);
                }
                // A 180° turn points the tip right, with the tip on the right edge at p_width.
                matrix.postRotate(180);
                break;
        }
        matrix.postTranslate(p_LegWidth, p_LegHeight);
        return matrix;
    }

    /***
     * 创建腿的细节。腿的的方向固定;仅偏移矩阵会变
     */
    public final void buildLegPath() {
        // The base is a vertical segment at x=1.5*legHeight spanning ±legHeight. The triangle is
        // therefore 2*legHeight wide and 1.5*legHeight long, so it reaches past the legHeight
        // inset into the body.
        legPath = new Path();
        legPath.moveTo(0, 0);
        legPath.lineTo(1.5f * legHeight, -legHeight);
        legPath.lineTo(1.5f * legHeight, legHeight);
        legPath.close();
    }

    /**
     * Only stores the value; it shows on the next draw.
     */
    public void setContentRadius(int contentRadius) {
        this.contentRadius = contentRadius;
    }

    /**
     * px ,上下左右边距值
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setInnerPadding(int left, int top, int right, int bottom) {
        // Reaches the text only if setText has not yet created the text view.
        padding.left = left;
        padding.top = top;
        padding.right = right;
        padding.bottom = bottom;
    }

    /**
     * 设置方向
     *
     * @param gravity
     */
    @Override
    public void setGravity(int gravity) {
        // Does not call super, so RelativeLayout child gravity is untouched. The value is read as
        // the leg side by createLegMatrix.
        this.legGravity = gravity;
    }

    /**
     * 相对于 gravity方向小三角的偏移比率
     *
     * @param offset
     */
    public void setLegOffset(float offset) {
        // Fraction along the leg's edge, where 0 is the start and 1 the end. createLegMatrix keeps
        // the leg clear of the corners.
        this.legOffset = offset;
    }

    /**
     * Besides hiding the view, stops the bobbing animator and any pending auto-hide.
     */
    public void hide() {
        setVisibility(GONE);
        if(animator!=null){
            animator.cancel();
            animator=null;
        }
        if(hideRunnable!=null){
            removeCallbacks(hideRunnable);
        }
    }

    /**
     * 显示气泡，内容为text
     *
     * @param anchor 标准view, anchor的中心位置作为锚点
     * @param gravity 出现在 anchor的哪个方向
     * @param text 文本
     * @param offsetX 小于0时使用计算得到的 x 位置
     * @param offsetY 小于0时使用计算得到的 y 位置
     */
    public void showWithText(View anchor,int gravity ,CharSequence text,int offsetX,int offsetY,boolean anim) {
        // The text is set first because computeAnchorPosition measures the view with its new
        // content.
        setText(text);
        showAt(anchor, gravity, offsetX, offsetY,anim);
    }

    /**
     * @return 计算得到真正显示的位置，左上角。
     */
    public int[] computeAnchorPosition(View anchor,int gravity) {
        // Takes the anchor's screen location and this view's natural measured size. The gravity
        // parameter is reused to hold the opposite leg side. Positions follow the same arithmetic
        // as BubblePopupWindow.show.
        int offx;
        int offy;
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        switch (gravity) {
            case Gravity.TOP:
                offx = anchorLoc[0] + (anchor.getWidth() - getMeasuredWidth()) / 2;
                offy = anchorLoc[1] - getMeasuredHeight();
                gravity = Gravity.BOTTOM;
                break;
            case Gravity.LEFT:
                offx = anchorLoc[0] - getMeasuredWidth();
                offy = anchorLoc[1] + (anchor.getHeight() - getMeasuredHeight()) / 2;
                gravity = Gravity.RIGHT;
                break;
            case Gravity.RIGHT:
                offx = anchorLoc[0] + anchor.getWidth();
                offy = anchorLoc[1] + (anchor.getHeight() - getMeasuredHeight()) / 2;
                gravity = Gravity.LEFT;
                break;
            default:
                offx = anchorLoc[0] + (anchor.getWidth() - getMeasuredWidth()) / 2;
                offy = anchorLoc[1] + anchor.getHeight();
                gravity = Gravity.TOP;
                break;
        }
        // if out of bounds horizontally, correct it.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // A local copy starts at 0.5 on every call, so any earlier offset is discarded. Example: a
        // 300 px bubble at offx -60 is moved to 0 and gets offset 0.3.
        float legOffset = defaultLegOffset;
        if (getMeasuredWidth() + offx > metrics.widthPixels) {
            int correctOff = (getMeasuredWidth() + offx) - metrics.widthPixels;
            offx -= correctOff;
            legOffset += (float) correctOff / (float) getMeasuredWidth();
        } else if (offx < 0) {
            int correctOff = Math.abs(offx);
            offx += correctOff;
            legOffset -= (float) correctOff / (float) getMeasuredWidth();
        }
        // Stores the leg side and offset on this view as a side effect of computing the position.
        setGravity(gravity);
        setLegOffset(legOffset);
        return new int[]{offx,offy};
    }

    public void showTextAutoDismissAt(View anchor,
                                   int gravity ,CharSequence text,long autoDismissDelay, int offsetX,int offsetY,boolean anim){
        // A negative delay returns early, without showing anything.
        if(autoDismissDelay<0){
            return;
        }
        if(hideRunnable==null){
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                      // Only hides if the bubble is still visible.
                      if(getVisibility()==View.VISIBLE ){
                          try{
                              hide();
                          }catch (Exception e){
                              e.printStackTrace();
                          }
                      }
                }
            };
        }
        // Clears any pending hide so repeated calls restart the countdown.
        removeCallbacks(hideRunnable);
        showWithText(anchor,gravity,text,offsetX,offsetY,anim);
        postDelayed(hideRunnable, autoDismissDelay);
    }

    public void showTextDefault(View anchor,int gravity,CharSequence text,boolean anim){
        // The -1 offsets make showAt apply both computed coordinates.
        showWithText(anchor,gravity,text,-1,-1,anim);
    }

    public void showTextAutoDismiss(View anchor,
                                    int gravity ,CharSequence text,long autoDismissDelay){
        // Always animated, and uses the computed position on both axes.
        showTextAutoDismissAt(anchor,gravity,text,autoDismissDelay,-1,-1,true);
    }
    /**
     * 显示气泡
     *
     * @param offsetX 小于0时使用计算得到的 x 位置
     * @param offsetY 小于0时使用计算得到的 y 位置
     */
    public void showAt(View anchor, int gravity ,int offsetX ,int offsetY,boolean anim) {
        // Always computed, which also updates the leg side and offset. Only the sign of each
        // offset matters: a non-negative value leaves that coordinate where it already is.
        int[] offset = computeAnchorPosition(anchor,gravity);
        if (offsetX < 0) {
            setX(offset[0]);
        }
        if (offsetY < 0) {
            setY(offset[1]);
        }
        setVisibility(VISIBLE);
        // Uses the requested anchor side, not the leg side, and bobs translationY 20 px away from
        // the anchor and back every second.
        if (anim&&(gravity==Gravity.BOTTOM||gravity==Gravity.TOP)) {
            if(animator!=null){
                animator.cancel();
            }
            animator = ObjectAnimator.ofFloat(this, "translationY", 0,
                    gravity == Gravity.TOP?-20:20, 0);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setRepeatMode(ObjectAnimator.RESTART);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setDuration(1000);
            animator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the endless animator before detaching so it does not keep running on a detached
        // view.
        if(animator!=null){
            animator.cancel();
            animator=null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The leg is added to the path and drawn first, then the body with the same paint, so the
        // two join into one shape.
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        if (bubblePath == null) {
            bubblePath = new Path();
        }
        // rewind clears the reused path each frame without reallocating it.
        bubblePath.rewind();
        bubblePath.addPath(legPath, createLegMatrix(w, h));
        canvas.drawPath(bubblePath, paint);
        // Inset by legHeight on every side, which leaves room for the leg on whichever edge it is
        // on.
        bounds.set(legHeight, legHeight, w - legHeight, h - legHeight);
        if (contentRadius > 0) {
            canvas.drawRoundRect(bounds, contentRadius, contentRadius, paint);
        } else {
            // Uses half the full canvas height, including the leg margins, as the radius.
            canvas.drawRoundRect(bounds, h / 2f, h / 2f, paint);
        }
    }

    /**
     * 仅提供TextView 显示
     */
    public void setText(CharSequence msg) {
        // Built once. removeAllViews leaves the text view as the only child, and later calls only
        // change the text.
        if (textView == null) {
            textView = new TextView(getContext());
            textView.setFitsSystemWindows(false);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            removeAllViews();
            LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(textView, 0, layoutParams);
        }
        textView.setText(msg);
    }

    /**
     * Only stores the size; it affects the text view only if setText has not yet created it.
     */
    public void setTextSize(float size) {
        this.textSize = size;
    }
}
