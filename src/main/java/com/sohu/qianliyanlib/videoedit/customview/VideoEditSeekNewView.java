/*
 * Draws a two-handle trim selector over a strip of video thumbnails and turns handle drags into
 * time values for a listener. setRecyclerViewWidth must run first, because it picks the mode from
 * the thumbnail count and sets the strip width. setVideo_length then reads both to derive the time
 * per pixel and the minimum span, and setMoveMTime supplies the base time added to every reported
 * position. Touches pick a handle on ACTION_DOWN; moves reposition it through updateFrontRect or
 * updateBackRect, and the listener is called back. dispatchDraw then paints shadows, handles and
 * the playback bar over the child views.
 */
package com.sohu.qianliyanlib.videoedit.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import androidx.core.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.sneagle.scaleview.DimensionScaler;
import com.sneagle.scaleview.ScaleRelativeLayout;
import com.sohu.qianliyanlib.util.LogUtil;

import com.sohu.qianfan.R;

public class VideoEditSeekNewView extends ScaleRelativeLayout {
    private static final String TAG = "VideoEditSeekNewView";
    private static final int SHADOW_COLOR = Color.parseColor("#000000");
    private static final int LINE_COLOR = Color.parseColor("#ffda44");
    private static final int THUMB_COLOR=Color.parseColor("#FFFFFF");
    private Drawable leftHandle;
    private Drawable rightHandle;
    /**
     * Each handle is handleWidth wide. The front handle sits just left of frontLinePos and the
     * back handle just right of backLinePos, so the selection lies strictly between the two icons.
     */
    private Rect frontHandleRect = new Rect();// 滑动图标矩形框边界和位置
    private Rect backHandleRect = new Rect();
    private Rect frontShadowRect = new Rect();// 阴影位置
    private Rect backShadowRect = new Rect();
    private Rect headShadowRect = new Rect();// 阴影位置
    private Paint maskPaint, linePaint;// 画笔
    /**
     * These x coordinates bound the selection. Both the top and bottom lines and all time
     * calculations measure from them.
     */
    private float frontLinePos, backLinePos;// 两条"|"的位置坐标
    private int handleWidth, handleHeight;// 滑块图标的宽高
    private float downX, downY, lastX, lastY;// 触摸动作记录点
    private float touchSlop;// 判定为滑动的最小距离
    private Context context;
    public DisplayMetrics displayMetrics;

    private int screenWidth; // 屏幕宽度
    private int itemCount;//item的数量

    /**
     * Pixel distance of the playback bar from the right edge of the front handle, set by
     * setPlayOffset.
     */
    private float progressOffset; //播放时移动的偏移量
    /**
     * Per the mode this is video_length or 30000 divided by the selectable width. For example,
     * 12000 over a 600 px strip gives 20 per pixel.
     */
    private float secondsPerPixel;// 每个像素点代表多少毫秒
    private int recyclerViewWidth;//缩略图的长度

    private Paint progressPaint;
    /**
     * Width of the playback bar in pixels; cornerRadius rounds its corners.
     */
    private int progressWidth = 4;
    private int cornerRadius = 2;
    private RectF progressRect = new RectF();

    //MODE_SHORT 缩略图少于10张
    //MODE_LONG 缩略图多于10张
    //MODE_EXACT 缩略图正好10张
    public static final int MODE_SHORT = 0x001;
    public static final int MODE_LONG = 0x002;
    public static final int MODE_EXACT = 0x003;

    /**
     * Set only by setRecyclerViewWidth. It picks the initial handle layout, the back-handle clamp
     * and the back shadow's right edge.
     */
    public int mode;//当前模式

    private int picturesWidth;

    private int maskColor = SHADOW_COLOR;
    private int lineColor = LINE_COLOR;

    private int viewWidth = -1;//SeekBarView的宽度
    /**
     * Stays -1 until a handle is first pressed, and only ACTION_DOWN assigns it. While it is -1,
     * drawSeekBar re-places both handles on every frame; after that, their positions come only
     * from drags.
     */
    private int selectedHandle = -1;//判断手指在操作谁?0:左边，1:右边
    /**
     * Minimum pixel gap kept between the two lines, equal to 5000 time units at the current scale.
     * With 20 per pixel it is 250 px.
     */
    private float minSpan;
    /**
     * Width of the selection in pixels. It scales playback progress and gives the reported
     * duration.
     */
    private float selectedWidth;// 选中区的宽度
    /**
     * Base time set from outside. It is added to each handle's pixel offset to form absolute start
     * and end times.
     */
    private int startTime;
    private SeekListener seekListener;

    private boolean dragging = false;// 拖动起效
    /**
     * When this is true together with dragging, dispatchDraw skips the playback bar. In LONG mode
     * it also stops the parent from intercepting a handle touch.
     */
    private boolean scrolling;// 处理与视频同步的状态

    private int padding; //recyclerView的padding




    /**
     * Only the value 0 makes dispatchDraw cover the area left of the front line with the mask.
     */
    private int firstShadowFlag = -1;

    private int touchX;
    private int touchY;

    private int barColor=THUMB_COLOR;

    /**
     * Extra horizontal reach, in pixels, when hit-testing a handle: the press point is also tested
     * 10 px left and right.
     */
    private int touchTolerance=10;



    public VideoEditSeekNewView(Context context) {
        this(context, null);
    }

    public VideoEditSeekNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEditSeekNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setFocusable(false);
        setWillNotDraw(false);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Both handles use the same drawable, so handle sizes come from the left one. initMetrics must
     * follow, because padding depends on the context's resources.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        leftHandle = getResources().getDrawable(R.drawable.ic_action_seekbar_normal);
        rightHandle = getResources().getDrawable(R.drawable.ic_action_seekbar_normal);
        handleWidth = leftHandle.getIntrinsicWidth();
        handleHeight = leftHandle.getIntrinsicHeight();
        initMetrics();

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(5);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(maskColor);
        // An alpha of 176 out of 255 makes the black mask about two-thirds opaque, so the
        // thumbnails outside the selection stay faintly visible.
        maskPaint.setAlpha(176); //0-255

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(barColor);


    }



    /**
     * padding is the dimension resource scaled by DimensionScaler. It must equal the thumbnail
     * list's padding, since every handle position is offset by it.
     */
    private void initMetrics() {
        Log.i(TAG, "initMetrics: ");
        displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        padding = getResources().getDimensionPixelSize(R.dimen.size_50);
        padding= DimensionScaler.getInstance(context.getApplicationContext()).scale(padding);
        LogUtil.info(TAG, displayMetrics.toString());
        LogUtil.debug(TAG, "px_50" + padding);
    }

    private int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The width is captured only once, on the first draw. Later size changes do not update
        // viewWidth.
        if (viewWidth == -1)
            viewWidth = canvas.getWidth();
        drawShadows(canvas);
        // dispatchDraw is used instead of onDraw so these layers paint above the child thumbnails
        // rather than beneath them.
        if (firstShadowFlag == 0) {
            drawStartShadow(canvas);
        }
        drawSeekBar(canvas);
        // The bar is hidden only when a drag and a scroll are both active; either one alone still
        // draws it.
        if (!dragging||!scrolling) {
            drawPlayProgress(canvas);
        }


    }



    /**
     * 绘制视频两头的2条线和图标
     *
     * @param canvas
     */

    private void drawHandles(Canvas canvas) {
        canvas.save();
        // The stroke width is 5 and this line runs along y = 0, so part of the stroke lies above
        // the canvas.
        canvas.drawLine(frontLinePos, 0, backLinePos, 0, linePaint);
        // The bottom line is placed just above the handle's lower edge, so together the two lines
        // frame the selected range.
        canvas.drawLine(frontLinePos, handleHeight - 2, backLinePos, handleHeight - 2, linePaint);
        leftHandle.setBounds(frontHandleRect);
        leftHandle.draw(canvas);
        rightHandle.setBounds(backHandleRect);
        rightHandle.draw(canvas);
        canvas.restore();
    }

    /**
     * Before any handle is touched, this recomputes default positions on every draw. Once
     * selectedHandle is set, it only draws the rectangles left by the update methods.
     */
    public void drawSeekBar(Canvas canvas) {
        // 尚未拖动过滑块时，按模式摆放初始位置
        if (selectedHandle == -1) {
            if (mode == MODE_LONG) {
                // In LONG and EXACT mode the handles start at the view's edges, inset by padding.
                // Both lines then lie handleWidth inside those handles.
                frontHandleRect.set(padding, 0, padding + handleWidth, handleHeight);
                backHandleRect.set(viewWidth - handleWidth - padding, 0, viewWidth - padding, handleHeight);
                frontLinePos = padding + handleWidth;
                backLinePos = viewWidth - padding - handleWidth;
            } else {
                if (mode == MODE_SHORT) {
                    //右侧滑块紧跟在缩略图末尾
                    frontHandleRect.set(padding, 0, padding + handleWidth, handleHeight);
                    // Example: padding 50, handleWidth 40 and a 600 px strip put the front line at
                    // 90 and the back line at 690, so the selection equals the strip.
                    backHandleRect.set(picturesWidth + padding + handleWidth, 0, picturesWidth + padding + handleWidth + handleWidth, handleHeight);
                    frontLinePos = padding + handleWidth;
                    backLinePos = picturesWidth  + padding + handleWidth;

                    LogUtil.debug(TAG,"yellow_line_front = "+frontLinePos);
                    LogUtil.debug(TAG,"yellow_line_back = "+backLinePos);
                    LogUtil.debug(TAG,"yellow_line_duration = "+(backLinePos-frontLinePos));
                } else {
                    frontHandleRect.set(padding, 0, padding + handleWidth, handleHeight);
                    backHandleRect.set(viewWidth - padding-handleWidth, 0, viewWidth - padding, handleHeight);
                    frontLinePos = padding+handleWidth;
                    backLinePos =  viewWidth - padding-handleWidth;

                }
            }
        }
        drawHandles(canvas);
    }

    /**
     * 绘制两边的阴影
     *
     * @param canvas
     */

    private void drawShadows(Canvas canvas) {
        canvas.save();
        // With no drag yet in LONG mode, only the right padding area is masked. The front shadow
        // rect is still empty then, so it draws nothing.
        if (selectedHandle == -1 && mode == MODE_LONG) {
            backShadowRect.set(viewWidth - padding, 0, viewWidth, handleHeight);
        }
        canvas.drawRect(frontShadowRect, maskPaint);
        canvas.drawRect(backShadowRect, maskPaint);
        canvas.restore();

    }

    /**
     * Must be called after setRecyclerViewWidth, because every branch divides by a width that
     * depends on mode, picturesWidth, padding and handleWidth.
     */
    public void setVideo_length(long video_length) {

        if (mode == MODE_SHORT) {
            // In SHORT mode the whole video maps onto the thumbnails. For example, 12000 over 600
            // px gives 20 per pixel and a minSpan of 250 px.
            secondsPerPixel = (float) video_length / picturesWidth;
            minSpan = 5000 / secondsPerPixel;
            selectedWidth = picturesWidth;
        } else  if (mode == MODE_EXACT){
            // EXACT mode maps the whole video onto the screen width minus both handles and both
            // paddings. For example, 1080 − 80 − 100 gives 900 px.
            secondsPerPixel = (float) video_length / (screenWidth - handleWidth * 2 - padding * 2);
            minSpan = 5000 / secondsPerPixel;
            selectedWidth = screenWidth - handleWidth * 2 - padding * 2;
        } else {        //固定按30s计算
            // LONG mode fixes the visible window at 30000 whatever the video length. Over 900 px
            // that is about 33.3 per pixel, and minSpan is 150 px.
            secondsPerPixel = (float) 30000 / (screenWidth - handleWidth * 2 - padding * 2);
            minSpan = 5000 / secondsPerPixel;
            selectedWidth = screenWidth - handleWidth * 2 - padding * 2;
        }
        LogUtil.debug(TAG,"video_length_1_duration = "+(screenWidth - handleWidth * 2 - padding * 2));
        LogUtil.debug(TAG,"video_length_5_duration = "+minSpan);
        LogUtil.debug(TAG,"video_length_x_duration = "+selectedWidth);
        LogUtil.debug(TAG,"video_length="+video_length);
    }


    /**
     * 设置缩略图数量与单张宽度，并据此确定模式
     */

    public void setRecyclerViewWidth(int itemCount, int picWidth) {
        // More than ten items gives LONG, exactly ten gives EXACT, and fewer gives SHORT.
        this.itemCount = itemCount;
        if (itemCount > 10) {
            mode = MODE_LONG;
        } else {
            if (itemCount == 10) {
                mode = MODE_EXACT;
            } else {
                mode = MODE_SHORT;
            }
        }
        picturesWidth = itemCount * picWidth;

        // Example: 6 items of 100 px with handleWidth 40 and padding 50 give 600 and 690. 690 is
        // the strip's right end, used as the back shadow's right edge in LONG mode.
        recyclerViewWidth = picturesWidth + handleWidth + padding;

        LogUtil.debug(TAG,"recyclerPic_width = "+picturesWidth);
        LogUtil.debug(TAG,"recyclerViewWidth = "+recyclerViewWidth);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In SHORT and EXACT modes every touch is taken from the children, so the thumbnail list
        // cannot receive it.
        if (mode==MODE_SHORT||mode==MODE_EXACT){
            return true;
        }
        boolean intercepted = false;
        touchX= (int) ev.getX();
        touchY= (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.debug(TAG, "onInterceptTouchEvent_ACTION_DOWN");

                // In LONG mode only a press inside a handle rectangle is intercepted. Other
                // touches reach the thumbnail list, which can then scroll.
                if (frontHandleRect.contains(touchX,touchY) || backHandleRect.contains(touchX,touchY)) {
                    intercepted = true;
                }
                // While the strip is scrolling, the touch is left to the children even if it
                // landed on a handle.
                if (scrolling){
                    intercepted=false;
                }
                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
                LogUtil.debug(TAG, "onInterceptTouchEvent_ACTION_UP");
                break;
        }
        LogUtil.debug(TAG, "onInterceptTouchEvent_last_intercepted = " + intercepted);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.debug(TAG,"onTouchEvent====");
        LogUtil.debug(TAG,"event.getAction() = "+event.getAction());
        final int action = MotionEventCompat.getActionMasked(event);
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:// 按下
                downX = x;
                downY = y;
                // The front handle is tested first. If the widened hit areas of both handles
                // overlap, the front one wins.
                if (frontHandleRect.contains((int) x, (int) y)||frontHandleRect.contains((int) x+touchTolerance, (int) y)||frontHandleRect.contains((int) x-touchTolerance, (int) y)) {
                    Log.i(TAG, "frontSeekBarRect");
                    Log.i(TAG, "updateFrontRect:  x =" + frontShadowRect.right);
                    selectedHandle = 0;
                    dragging = true;
                    if (seekListener != null) {
                        seekListener.onDragStart();
                    }
                    invalidate();
                } else {
                    if (backHandleRect.contains((int) x, (int) y)||backHandleRect.contains((int) x+touchTolerance, (int) y)||backHandleRect.contains((int) x-touchTolerance, (int) y)) {
                        Log.i(TAG, "backSeekBarRect");
                        Log.i(TAG, "updateBackRect:  x =" + backShadowRect.right);
                        Log.i(TAG, "updateBackRect:  x =" + backHandleRect.left);
                        selectedHandle = 1;
                        dragging = true;
                        if (seekListener != null) {
                            seekListener.onDragStart();
                        }
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:// 移动
                if (dragging) {
                    // Moves that repeat the previous coordinates are ignored, so the listener is
                    // not called for them.
                    if (lastX != x || lastY != y) {
                        lastX = x;
                        lastY = y;
                        float spanX = Math.abs(downX - x);
                        Log.i(TAG, "onTouchEvent:  x " + x);
                        // The slop is measured from the press point, not from the previous move.
                        // Once exceeded, each later move updates the handle.
                        if (spanX > touchSlop) {
                            LogUtil.debug(TAG, "currentDrawbleSelected = " + selectedHandle);
                            int widthValue = handleWidth;
                            if (selectedHandle == 0) {
                                // The front line may move right only while it stays more than
                                // minSpan left of the back line.
                                if ((backLinePos - x > minSpan)) {
                                    updateFrontRect(x);
                                    // Within 10 px of the strip start, the line snaps back to its
                                    // origin so the reported start is exactly startTime. The
                                    // rectangles keep the dragged position.
                                    if (frontLinePos-padding- handleWidth<10){
                                        frontLinePos=padding+handleWidth;
                                    }
                                    // Example: with the line at 190, padding 50, handleWidth 40
                                    // and 20 per pixel, the start is startTime + 100 × 20 =
                                    // startTime + 2000.
                                    int startTimeCurrent = startTime + (int) (((frontLinePos-padding - handleWidth) * secondsPerPixel));
                                    LogUtil.debug(TAG, "MOVE_FRONT ="+ (int) (((frontLinePos-padding - handleWidth) * secondsPerPixel)));
                                    LogUtil.debug(TAG, "MOVE_FRONT_startTimeCurrent =" + startTimeCurrent);
                                    seekListener.onFrontTimeChanged(startTimeCurrent);
                                }
                            } else if (selectedHandle == 1) {
                                float backValueX;
                                // The back line is clamped to its initial right limit for the
                                // mode. In SHORT mode that is the end of the thumbnails, not the
                                // view edge.
                                if (mode == MODE_LONG) {
                                    backValueX = viewWidth - handleWidth - padding;
                                } else {
                                    if (mode == MODE_SHORT) {
                                        backValueX = picturesWidth + handleWidth + padding;
                                    } else {
                                        backValueX = viewWidth - handleWidth - padding;
                                    }
                                }
                                // Clamping before the span check means a finger dragged past the
                                // limit still pins the handle at the limit.
                                if (x > backValueX) {
                                    x = backValueX;
                                }
                                if (x - frontLinePos > minSpan) {
                                    updateBackRect(x);
                                    // Example: with the back line at 490, padding 50, handleWidth
                                    // 40 and 20 per pixel, the end is startTime + 400 × 20 =
                                    // startTime + 8000.
                                    int endTotime = startTime + (int) ((backLinePos-padding - widthValue) * secondsPerPixel);
                                    LogUtil.debug(TAG, "endTotime_yidong ="+ (int) ((backLinePos-padding- widthValue) * secondsPerPixel));
                                    LogUtil.debug(TAG, "endTotime ="+endTotime);
                                    seekListener.onEndTimeChanged(endTotime);
                                }
                            }
                            // This runs after either handle moves, even if the minSpan check
                            // blocked the update. In that case the duration is reported again
                            // unchanged.
                            selectedWidth = backLinePos - frontLinePos;
                            LogUtil.debug(TAG,"video_length_less_30_x_duration_MOVE_NEW = "+selectedWidth);
                            // Example: lines at 190 and 490 with 20 per pixel report a duration of
                            // 6000.
                            seekListener.onDurationChanged((long) (selectedWidth * secondsPerPixel));
                        }

                    }

                    break;
                }
                // 未在拖动时继续按抬起处理，只做重绘
            case MotionEvent.ACTION_UP:// 抬起
            case MotionEvent.ACTION_CANCEL:
                // onDragEnd fires only when a handle was being dragged, so plain taps or scroll
                // gestures do not end a drag.
                if (dragging) {
                    dragging = false;
                    if (seekListener != null) {
                        seekListener.onDragEnd();
                    }
                }
                invalidate();
                break;
        }
        // Always returning true claims the whole gesture, so later move and up events keep
        // arriving here.
        return true;
    }

    /**
     * The front shadow runs from the strip start to x. The handle icon sits on the shadow's right
     * end, and the line equals that end.
     */
    private void updateFrontRect(float x) {
        Log.i(TAG, "updateFrontRect:  x " + x + frontShadowRect.right);
        Log.i(TAG, "updateFrontRect:  x " + x + frontHandleRect.left);
        // A point left of the strip start is floored to 0, keeping the line at padding +
        // handleWidth or further right.
        int dis = (int) (x - padding-handleWidth);
        if (dis<0){
            dis=0;
        }
        LogUtil.debug(TAG,"dis = "+dis);
        // Example: x = 190 with padding 50 and handleWidth 40 gives dis 100, so the shadow is [90,
        // 190] and the handle is [150, 190].
        frontShadowRect.set(padding+handleWidth, 0, padding+handleWidth + dis, handleHeight);
        frontHandleRect.set(frontShadowRect.right - handleWidth, 0, frontShadowRect.right, frontShadowRect.bottom);
        frontLinePos = frontShadowRect.right;
        invalidate();
        LogUtil.debug(TAG,"updateFrontRect_yellow_line_front = "+frontLinePos);
    }

    private void updateBackRect(float backValue) {
        Log.i(TAG, "updateBackRect: backValue " + backValue);
        // The back shadow always starts at the new line and ends at the mode's right limit: the
        // strip end in SHORT, the view inset in EXACT, and recyclerViewWidth otherwise. The handle
        // icon starts at the line.
        if (mode==MODE_SHORT){
            backShadowRect.set((int)backValue, 0, picturesWidth+padding+handleWidth, handleHeight);
            Log.i(TAG, "updateShadowRect: backShadowRect " + backShadowRect.left);
            backHandleRect.set(backShadowRect.left, 0, backShadowRect.left + handleWidth, backShadowRect.bottom);
            Log.i(TAG, "updateShadowRect: backSeekBarRect " + backHandleRect.toShortString());
            backLinePos = backShadowRect.left;
        }else if (mode==MODE_EXACT){
            backShadowRect.set((int)backValue, 0, viewWidth - handleWidth-padding, handleHeight);
            Log.i(TAG, "updateShadowRect: backShadowRect " + backShadowRect.left);
            backHandleRect.set(backShadowRect.left, 0, backShadowRect.left + handleWidth, backShadowRect.bottom);
            Log.i(TAG, "updateShadowRect: backSeekBarRect " + backHandleRect.toShortString());
            backLinePos = backShadowRect.left;
        }else{
            backShadowRect.set((int) backValue, 0, recyclerViewWidth, handleHeight);
            Log.i(TAG, "updateShadowRect: backShadowRect " + backShadowRect.left);
            backHandleRect.set(backShadowRect.left, 0, backShadowRect.left + handleWidth, backShadowRect.bottom);
            Log.i(TAG, "updateShadowRect: backSeekBarRect " + backHandleRect.toShortString());
            backLinePos = backShadowRect.left;
        }
        invalidate();
    }


    public void setXduration2VideotimeListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    public void setMoveMTime(int moveToTime) {
        // This base is added to both start and end times, so it must be set before dragging for
        // the reported values to be absolute.
        this.startTime = moveToTime;
        LogUtil.debug(TAG,"startTimeFromOut = "+this.startTime);
    }


    public void drawStartShadow(Canvas canvas) {
        canvas.save();
        // This masks the strip from the left edge up to the front line's origin, covering the left
        // padding and the front handle's width.
        headShadowRect.set(0, 0, padding+handleWidth, handleHeight);
        canvas.drawRect(headShadowRect, maskPaint);
        canvas.restore();
        invalidate();
    }



    /**
     * Only 0 turns the start shadow on; any other value leaves it off.
     */
    public void setIsFirstShadow(int isFirstShadow) {
        this.firstShadowFlag = isFirstShadow;
    }


    private void drawPlayProgress(Canvas canvas) {
        canvas.save();
        // The bar starts at the front handle's right edge, which equals frontLinePos after a front
        // drag. It then advances by the offset.
        progressRect.set(frontHandleRect.right + progressOffset, 0, frontHandleRect.right + progressWidth + progressOffset, handleHeight);
        Log.i(TAG, "drawPlaySeekBar: " + progressRect.toShortString());
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
        canvas.restore();
    }

    public void setPlayOffset(int duration, int currentPosition, int start, int end) {
        // Example: a 300 px selection, a position 2000 past start and a duration of 6000 give an
        // offset of 100 px.
        progressOffset = selectedWidth * (currentPosition - start) / duration ;
        invalidate();
    }

    /**
     * This also forces a redraw, so the playback bar appears or disappears at once as the
     * scrolling state changes.
     */
    public void setScrolling(boolean isOnScrolled) {
        this.scrolling = isOnScrolled;
        LogUtil.debug(TAG,"isOnScrolled_&&&& = "+this.scrolling);
        invalidate();
    }


    /**
     * Callbacks for handle drags. Time values are startTime plus the pixel offset from the strip
     * start, multiplied by the time per pixel.
     */
    public interface SeekListener {
        void onDurationChanged(long duration);

        void onEndTimeChanged(int endTime);

        void onFrontTimeChanged(int startTimeCurrent);

        void onDragStart();

        void onDragEnd();
    }

}
