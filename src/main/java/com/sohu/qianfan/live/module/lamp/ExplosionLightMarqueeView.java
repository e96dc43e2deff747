/*
 * Draws a rectangular marquee frame: a nine-patch border image at the bottom, and on top of it a
 * ring of dots placed clockwise from the top-left corner along all four edges. onLayout turns the
 * view size into dot counts, dot spacing and four edge strips. onDraw paints the dots white into
 * an offscreen layer, then paints a diagonal gradient over the edge strips with SRC_IN, so the
 * colour shows only on the dots. Every third dot is drawn large, and the large set moves by one
 * dot on each 100 ms redraw while running is true; showFor starts that loop and hides the view
 * after the given time.
 */
package com.sohu.qianfan.live.module.lamp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.R;
import app.util2.DensityUtil;

/**
 * 跑马灯：底部是NinePatchDrawable，上面画白色圆点闪烁环绕，
 * 用离屏绘制加SRC_IN让渐变色只显示在圆点上，每100ms重绘一次切换大小圆点
 */

public class ExplosionLightMarqueeView extends View {
    /**
     * These sizes are in dp; initResources converts them to pixels with DensityUtil, so all
     * drawing below works in px.
     */
    private final int cornerDp = 10;
    private final int radiusDp = 8;
    private final int stepDp = 15;

    private final int colorStart = 0xFF00A2FF;
    private final int colorEnd = 0xFFF60019;

    /**
     * Start and end colours of the gradient, which runs from the top-left corner to the
     * bottom-right corner of the view.
     */
    private final int[] gradientColors = new int[]{colorStart,colorEnd};

    private final int colorBlack = 0xff000000;
    private final int colorWhite = 0xffffffff;

    private final int frameDelayMs = 100;
    /**
     * Selects which of the three dot phases is large; onDraw cycles it 0, 1, 2, 0 on each redraw
     * while running.
     */
    private int frame = 0;
    /**
     * onDraw schedules the next frame only while this is true, so clearing it ends the animation
     * after the frame in progress.
     */
    boolean running = true;

    private PorterDuffXfermode xfermode;

    private int viewWidth;
    private int viewHeight;
    private int cornerSize;
    private int circleRadius;
    private int stepSize; //步长
    private int countX;//圈圈之间的x间距个数
    private int countY;
    private float stepX;//实际一步的长度，因为后面要让圈圈铺满view，就只能在stepDp附近变了
    private float stepY;
    /**
     * Running dot index during one drawCircles pass; it is reset to 0 at the start of each pass
     * and advanced by pickRadius.
     */
    private int circleCount;
    /**
     * Edge strips cornerSize thick; top and bottom span the full width, while left and right leave
     * out the corners, so together they cover the frame once.
     */
    private Rect topRect;
    private Rect bottomRect;
    private Rect leftRect;
    private Rect rightRect;

    private Paint paint;
    private NinePatchDrawable borderDrawable;
    // 渐变色
    private LinearGradient gradient;
    /**
     * Kept for the resource and density lookups in initResources.
     */
    private Context context;

    public ExplosionLightMarqueeView(Context context) {
        this(context,null);
    }

    public ExplosionLightMarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ExplosionLightMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Paint, sizes, border and xfermode are created only here, so the view has to be inflated
        // from XML before it is laid out and drawn.
        initResources();
    }

    public void showFor(int duration){
        setVisibility(VISIBLE);
        running = true;
        // Starts the first frame; after that onDraw reschedules itself. Calling showFor again
        // posts another hide task, and the earliest one to expire hides the view and stops the
        // loop.
        postInvalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared before hiding so that a pending redraw schedules no further frames.
                running = false;
                setVisibility(GONE);
            }
        },duration);
    }

    private void initResources(){
        cornerSize = DensityUtil.dip2px(context,cornerDp);
        circleRadius = DensityUtil.dip2px(context,radiusDp);
        stepSize = DensityUtil.dip2px(context,stepDp);

        paint = new Paint();
        paint.setColor(colorWhite);
        paint.setAntiAlias(true);

        borderDrawable = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.bd_hp_light_android);
        // SRC_IN keeps only the destination's coverage, so pixels drawn with it land only where
        // dots already exist in the layer.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;

        // Two step positions are held back for the corner dots. Example: width 400 px and stepSize
        // 45 px give floor(400/45)=8, so countX=6; the remainder 400%45=40 is spread over the 6
        // gaps, so stepX = 40/6 + 45 ≈ 51.67.
        countX = (int) Math.floor((float)viewWidth/ stepSize)-2;
        countY = (int) Math.floor((float)viewHeight/ stepSize)-2;
        stepX = viewWidth % stepSize /(float) countX + stepSize;
        stepY = viewHeight % stepSize  /(float) countY + stepSize;
        // Each rect is created on the first layout; later layouts move only the edges that depend
        // on the size, and coordinates fixed at 0 or cornerSize stay as created.
        if(topRect == null) {
            topRect = new Rect(0, 0, viewWidth, cornerSize);
        } else
        {topRect.right = viewWidth;}
        if(bottomRect == null) {
            bottomRect = new Rect(0, viewHeight - cornerSize, viewWidth, viewHeight);
        }else{
            bottomRect.top = viewHeight-cornerSize;
            bottomRect.right=viewWidth;
            bottomRect.bottom = viewHeight;
        }

        if(leftRect == null) {
            leftRect = new Rect(0, cornerSize, cornerSize, viewHeight - cornerSize);
        } else{
            leftRect.bottom = viewHeight-cornerSize;
        }
        if(rightRect == null) {
            rightRect = new Rect(viewWidth - cornerSize, cornerSize, viewWidth, viewHeight - cornerSize);
        }else{
            rightRect.left = viewWidth-cornerSize;
            rightRect.right = viewWidth;
            rightRect.bottom = viewHeight-cornerSize;
        }

        // Rebuilt on every layout so the gradient spans the current size.
        gradient = new LinearGradient(0f, 0f, viewWidth, viewHeight, gradientColors, null, Shader.TileMode.REPEAT);
        if(borderDrawable != null){
            borderDrawable.setBounds(0,0,viewWidth,viewHeight);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(borderDrawable != null) borderDrawable.draw(canvas);
        // 离屏绘制实现像 setMask(上层)的效果 就是渐变色盖在圆点上面
        int saved = canvas.saveLayer(0, 0, viewWidth, viewHeight, null,
                Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        // The dots go first because they form the destination that the SRC_IN strips are clipped
        // to.
        paint.setColor(colorWhite);
        drawCircles(canvas);

        paint.setXfermode(xfermode);
        drawGradientStrips(canvas);

        // Cleared so that the next frame's dots are drawn with normal compositing.
        paint.setXfermode(null);

        // Restoring composites the offscreen layer, now holding only the coloured dots, over the
        // border drawn before it.
        canvas.restoreToCount(saved);
        super.onDraw(canvas);
        if(running) {
            if (frame < 2) {
                frame+=1;
            } else {
                frame = 0;
            }
            postInvalidateDelayed(frameDelayMs);
        }
    }

    // 渐变色条纹
    private void drawGradientStrips(Canvas canvas){
        paint.setShader(gradient);
        canvas.drawRect(topRect,paint);
        canvas.drawRect(bottomRect,paint);
        canvas.drawRect(leftRect,paint);
        canvas.drawRect(rightRect,paint);
    }

    // 圈圈
    private void drawCircles(Canvas canvas){
        // The index restarts each pass, so the same dot positions get the same index on every
        // frame.
        circleCount=0;
        // 左上角
        // +cornerSize/2 是为了不让小点的圆心在view边上
        canvas.drawCircle(cornerSize/2,cornerSize/2,
                pickRadius(circleCount),paint);

        // An inset of half a corner keeps every dot centre off the view edge; the top row starts
        // one stepX to the right of the corner dot.
        int circleOffsetX = 0+cornerSize/2;
        int circleOffsetY = 0+cornerSize/2;
        //左上横排
        for(int i=0;i<countX;i++){
            // stepX认为是每次步长，但是因为最后有多余的位置，所以要平分，所以+stepX,然后在加各自之后
            canvas.drawCircle(circleOffsetX+stepX+i*stepX,circleOffsetY,
                    pickRadius(circleCount),paint);
        }

        // 右上角
        canvas.drawCircle(viewWidth-cornerSize/2,cornerSize/2,pickRadius(circleCount),paint);

        //右竖排
        circleOffsetX = viewWidth-cornerSize/2;
        // The right column starts one step below the top-right corner; this offset is truncated to
        // int, while the later dots add the float stepY.
        circleOffsetY = 0+cornerSize/2+(int)stepY;
        for(int i=0;i<countY;i++){
            canvas.drawCircle(circleOffsetX,circleOffsetY+i*stepY,
                    pickRadius(circleCount),paint);
        }

        // 右下角
        canvas.drawCircle(viewWidth-cornerSize/2,viewHeight-cornerSize/2,pickRadius(circleCount),paint);

        // 下边横排
        circleOffsetX = viewWidth-cornerSize/2;
        // The bottom row runs right to left and the left column bottom to top, so indices stay in
        // clockwise order and the large-dot phase travels around the frame.
        circleOffsetY = viewHeight-cornerSize/2;
        for(int i=0;i<countX;i++){
            canvas.drawCircle(circleOffsetX-stepX-i*stepX,circleOffsetY,
                    pickRadius(circleCount),paint);
        }

        // 左下角
        canvas.drawCircle(0+cornerSize/2,viewHeight-cornerSize/2,pickRadius(circleCount),paint);

        // 左边竖排
        circleOffsetX = 0+cornerSize/2;
        circleOffsetY = viewHeight-cornerSize/2-(int)stepY;
        for(int i=0;i<countY;i++){
            canvas.drawCircle(circleOffsetX,circleOffsetY-i*stepY,
                    pickRadius(circleCount),paint);
        }

    }

    /**
     * Receives the index before it is incremented, so the first dot gets 0. Example: circleRadius
     * 24 px gives 12 px for a large dot and (int)(12*0.7)=8 px for a small one; with frame 1, dots
     * 1, 4, 7 and so on are large.
     */
    private int pickRadius(int count){
        circleCount++;
        // 序号 %3 等于 frame 的圆点显示大，其余显示小
        return count % 3==frame ? circleRadius/2 : (int)(circleRadius/2*0.7f);
    }
}
