/*
 * Lays out preview frames as child views in a horizontal strip and draws one of three seek
 * overlays on top of them, chosen by state: crop (two handles with the outside shaded), cut (a
 * single marker) or play (a thin line with the outside shaded). Every position is an int on the
 * 0..VALUE_RANGE scale, and onMeasure maps it to pixels through trackWidth; the update*Rects
 * methods do nothing until measuredWidth is non-zero. Touch events pick a handle on down, turn x
 * into a value on move, then call the setters, which notify listeners and move the PopupIndicator.
 * setDuration converts the duration limits into value limits, and the front and back setters
 * re-check those limits against each other.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import jj.R;

public class VideoEditSeekView extends ViewGroup implements PopupMarker.PopupIndicatorListener {

  public static final int STATE_PLAY = 1001;
  public static final int STATE_CROP = 1002;
  public static final int STATE_CUT = 1003;
  public static final int MAX_CROP_DURATION = 30_000_000;
  public static final int MIN_CROP_DURATION = 5_000_000;
  /**
   * The shared scale for every position value. It is mutable and static, so a change affects all
   * instances.
   */
  public static int VALUE_RANGE = 10000;

  private static final int POPUP_SHOW_DELAY = 150;
  private static final String TAG = "VideoEditSeekView";
  private static final int DEFAULT_SHADOW_COLOR = Color.parseColor("#000000");
  private static final int DEFAULT_PLAY_COLOR = Color.parseColor("#FFFFFF");
  /**
   * Selects which overlay dispatchDraw paints and how onTouchEvent reads gestures.
   */
  private int state = STATE_CROP;
  // 滑块图标高度
  private int seekIconHeight;
  // 视图宽
  private int measuredWidth;
  // 视图高
  private int measuredHeight;
  // 预览图区域宽
  private int trackWidth;
  // 预览图区域高
  private int trackHeight;
  // 单个预览图宽
  private int childWidth;
  // 单个预览图高
  private int childHeight;
  private Paint backgroundPaint;
  private Paint shadowPaint;
  private Paint spareFillPaint;
  private Paint extraFillPaint;
  private Paint playPaint;
  private Paint hintPaint;
  private PopupIndicator popupIndicator;
  // 视频时长
  private long duration;
  /**
   * Largest and smallest allowed gap between backValue and frontValue, in value units. setDuration
   * derives both.
   */
  private int maxCropRange = VALUE_RANGE;
  private int minCropRange = 0;
  private CropSeekUpdateListener cropListener;
  private CutSeekUpdateListener cutListener;
  private PlaySeekUpdateListener playListener;
  private float touchDownX;
  private float touchDownY;
  private float lastTouchX;
  private float lastTouchY;
  private float touchSlop;
  private Drawable seekDrawable;
  private Drawable seekDrawableAlt;
  private Drawable cutSeekDrawable;
  private int seekBarWidth;
  /**
   * Extra horizontal pixels on each side of a crop handle that still count as a hit. init replaces
   * the default with a dimension resource.
   */
  private int touchAreaEnlarge = 10;
  /**
   * Positions on the 0..VALUE_RANGE scale. The crop setters keep frontValue at or below backValue.
   */
  private int frontValue = 0;
  private int backValue = VALUE_RANGE;
  private int playValue = 0;
  private int cutValue = 0;
  private boolean dragging = false;
  /**
   * Which crop handle is being dragged: -1 for none, 0 for front, 1 for back. It is never reset on
   * touch up, so the last handle stays highlighted.
   */
  private int activeSeekBar = -1;
  private Rect boundsRect = new Rect();
  private Rect progressRect = new Rect();
  private Rect backShadowRect = new Rect();
  private Rect frontSeekBarRect = new Rect();
  private Rect backSeekBarRect = new Rect();
  private RectF playRect = new RectF();
  private RectF playTouchRect = new RectF();
  private Rect cutRect = new Rect();
  private int verticalPadding = 0;
  private int shadowColor = DEFAULT_SHADOW_COLOR;
  private int playColor = DEFAULT_PLAY_COLOR;
  private int playCornerRadius = 2;
  private int playLineWidth = 2;
  private String popupText = "";
  /**
   * Runs POPUP_SHOW_DELAY ms after it is posted. It shows the indicator at the current handle,
   * then restores the last text set through setPopupContent.
   */
  private Runnable popupRunnable = new Runnable() {
    @Override
    public void run() {
      updatePopup();
      setPopupText(popupText);
    }
  };

  /**
   * A null listener is ignored, so it cannot clear a listener already set. The same holds for the
   * other two setters.
   */
  public void setOnCropSeekUpdateListener(CropSeekUpdateListener listener){
    if (listener != null) {
      this.cropListener = listener;
    }
  }

  public void setOnCutSeekUpdateListener(CutSeekUpdateListener listener){
    if (listener != null) {
      this.cutListener = listener;
    }
  }

  public void setOnPlaySeekUpdateListener(PlaySeekUpdateListener listener){
    if (listener != null) {
      this.playListener = listener;
    }
  }

  public VideoEditSeekView(Context context) {
    this(context, null);
  }

  public VideoEditSeekView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VideoEditSeekView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // setWillNotDraw(false) is required so that onDraw runs for this ViewGroup; without it the
    // black background would not be painted.
    setFocusable(false);
    setWillNotDraw(false);
    init(context, attrs, defStyleAttr);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Paints a black fill over the track area between the two handle margins. Children are drawn
    // after this, on top of it.
    canvas.drawRect(boundsRect, backgroundPaint);
  }

  private void init(Context context, AttributeSet attrs, int defStyleAttr) {
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    // 扩大滑块的触摸区域
    touchAreaEnlarge = getResources()
            .getDimensionPixelOffset(R.dimen.crop_slider_touch_area_enlarge);
    seekDrawable = getResources()
            .getDrawable(R.drawable.ic_action_seekbar_normal);
    seekDrawableAlt = getResources()
            .getDrawable(R.drawable.ic_action_seekbar_normal);
    cutSeekDrawable = getResources()
            .getDrawable(R.drawable.ic_action_seekbar_cut);
    seekBarWidth = seekDrawable.getIntrinsicWidth();
    seekIconHeight = seekDrawable.getIntrinsicHeight();
    // Padding above and below the track is 5% of the icon height, for example 5 px for a 100 px
    // icon. The play line width reuses this value below.
    verticalPadding = (int) (seekIconHeight * 0.05);

    backgroundPaint = new Paint();
    backgroundPaint.setAntiAlias(true);
    backgroundPaint.setStyle(Paint.Style.FILL);
    backgroundPaint.setColor(Color.BLACK);

    shadowPaint = new Paint();
    shadowPaint.setAntiAlias(true);
    shadowPaint.setStyle(Paint.Style.FILL);
    shadowPaint.setColor(shadowColor);
    // An alpha of 156 out of 255 makes the shaded regions about 61% opaque.
    shadowPaint.setAlpha(156);

    spareFillPaint = new Paint();
    spareFillPaint.setAntiAlias(true);
    spareFillPaint.setStyle(Paint.Style.FILL);

    extraFillPaint = new Paint();
    extraFillPaint.setAntiAlias(true);
    extraFillPaint.setStyle(Paint.Style.FILL);

    playPaint = new Paint();
    playPaint.setAntiAlias(true);
    playPaint.setStyle(Paint.Style.FILL);
    playPaint.setColor(playColor);

    playLineWidth = verticalPadding;

    hintPaint = new Paint();
    hintPaint.setAntiAlias(true);
    hintPaint.setStyle(Paint.Style.FILL);

    // 展示提示框
    popupIndicator = new PopupIndicator(context, attrs, defStyleAttr,
            String.valueOf(VALUE_RANGE));
    popupIndicator.setListener(this);
  }

  public void setPopupContent(String text) {
    popupText = text;
    setPopupText(popupText);
  }

  /**
   * Passes a copy of the active handle's rect, shifted up by the view height, so that the stored
   * rect itself is left unchanged. In crop state, activeSeekBar -1 falls through to the back
   * handle.
   */
  private void updatePopup() {
    if (!this.isInEditMode()) {
      if (STATE_CROP == state) {
        Rect rect = (activeSeekBar==0 ? frontSeekBarRect : backSeekBarRect);
        Rect rect2 = new Rect(rect);
        rect2.offset(0, -measuredHeight);
        popupIndicator.showIndicator(this, rect2);
      } else if (STATE_CUT == state) {
        Rect rect = new Rect(cutRect);
        rect.offset(0, -measuredHeight);
        popupIndicator.showIndicator(this, rect);
      } else if (STATE_PLAY == state) {
        Rect rect = new Rect((int) playRect.left, (int) playRect.top, (int)playRect.right, (int)playRect.bottom);
        rect.offset(0, -measuredHeight);
        popupIndicator.showIndicator(this, rect);
      }
    }
  }

  private void hidePopup() {
    // Cancels a pending delayed show first, so a popup cannot appear after it has been hidden.
    removeCallbacks(popupRunnable);
    if (!isInEditMode()) {
      popupIndicator.dismiss();
    }
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Drops any pending show and dismisses the popup immediately, so nothing runs against a
    // detached view.
    removeCallbacks(popupRunnable);
    if (!isInEditMode()) {
      popupIndicator.dismissNow();
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Overlays are drawn after super.dispatchDraw, so they appear on top of the frame children.
    super.dispatchDraw(canvas);
    switch (state) {
      case STATE_CROP: {
        drawShadow(canvas);
        // 绘制两个可以左右滑动的 seek bar
        drawCropSeekBars(canvas);
        break;
      }
      case STATE_CUT: {
        drawCutSeekBar(canvas);
        break;
      }
      case STATE_PLAY: {
        drawShadow(canvas);
        drawPlaySeekBar(canvas);
        break;
      }
      default:
        break;
    }
  }

  // 绘制两个左右滑动的 seek bar 的阴影
  private void drawShadow(Canvas canvas) {
    canvas.save();
    // progressRect shades from the left margin up to the front position. backShadowRect shades
    // from the back position to the right margin.
    canvas.drawRect(progressRect, shadowPaint);
    canvas.drawRect(backShadowRect, shadowPaint);
    canvas.restore();
  }

  // 在阴影图层上 绘制左右两个 滑动标志
  private void drawCropSeekBars(Canvas canvas) {
    canvas.save();

    // 根据 activeSeekBar 是 -1、0 还是 1 决定当前拖动的滑块
    if (activeSeekBar == -1) {
      seekDrawableAlt.setBounds(frontSeekBarRect);
      seekDrawableAlt.draw(canvas);
      seekDrawableAlt.setBounds(backSeekBarRect);
      seekDrawableAlt.draw(canvas);
    } else if (activeSeekBar == 0) {
      Log.i(TAG, "drawCropSeekBar: " + activeSeekBar);
      seekDrawableAlt.setBounds(backSeekBarRect);
      seekDrawableAlt.draw(canvas);

      seekDrawable.setBounds(frontSeekBarRect);
      seekDrawable.draw(canvas);
    } else if (activeSeekBar == 1) {
      Log.i(TAG, "drawCropSeekBar: ");
      seekDrawableAlt.setBounds(frontSeekBarRect);
      seekDrawableAlt.draw(canvas);

      seekDrawable.setBounds(backSeekBarRect);
      seekDrawable.draw(canvas);
    }

    canvas.restore();
  }

  // 绘制 裁剪标志
  private void drawCutSeekBar(Canvas canvas) {
    canvas.save();
    Log.i(TAG, "drawCutSeekBar: " + cutRect.toShortString());
    cutSeekDrawable.setBounds(cutRect);
    cutSeekDrawable.draw(canvas);
    canvas.restore();
  }

  /**
   * 滑动视频播放标志
   * @param canvas
   */
  private void drawPlaySeekBar(Canvas canvas) {
    canvas.save();
    Log.i(TAG, "drawPlaySeekBar: " + playRect.toShortString());
    canvas.drawRoundRect(playRect, playCornerRadius, playCornerRadius,
            playPaint);
    canvas.restore();
  }

  public void setStatePlay() {
    // 播放状态
    state = STATE_PLAY;
    removeCallbacks(popupRunnable);
    // In play state the popup is shown right away, after the usual delay. Crop and cut instead
    // hide it until a handle is touched.
    postDelayed(popupRunnable, POPUP_SHOW_DELAY);
    invalidate();
  }

  public void setStateCrop() {
    // 裁剪状态
    state = STATE_CROP;
    hidePopup();
    invalidate();
  }

  public void setStateCut() {
    // 截取状态
    state = STATE_CUT;
    hidePopup();
    invalidate();
  }

  public int getImageWidth() {
    return childWidth;
  }

  public int getImageHeight() {
    // Equals trackHeight: the view height minus padding on both sides.
    return measuredHeight - verticalPadding * 2;
  }

  /**
   * Called after the back value changes. It moves the front value so the gap fits the limits. For
   * example, back 8000, front 2000 and max 5000 give a gap of 6000, so front becomes 3000.
   */
  private void enforceFrontRange() {
    long rangeValue = backValue - frontValue;
    if (rangeValue > maxCropRange) {
      // 当前选择的 区间 大于 最大区间的时候，向前面的坐标 补齐
      setFrontValue(backValue - maxCropRange);
    } else if (rangeValue < minCropRange) {
      // 当选择的 区间 小于 最小区间的时候，向前面补齐
      int temp = backValue - minCropRange;
      setFrontValue(temp < 0 ? 0 : temp);
    }
  }

  /**
   * Mirrors enforceFrontRange but moves the back value, capped at VALUE_RANGE. The two setters
   * call each other's enforcer, and the chain stops once the gap is within limits or a setter
   * rejects the value.
   */
  private void enforceBackRange() {
    long rangeValue = backValue - frontValue;
    if (rangeValue > maxCropRange) {
      // 当前选择的 区间 大于 最大区间的时候，向后面的坐标 补齐
      setBackValue(frontValue + maxCropRange);
    } else if (rangeValue < minCropRange) {
      // 当选择的 区间 小于 最小区间的时候，向后面补齐
      int temp = frontValue + minCropRange;
      setBackValue(temp > VALUE_RANGE ? VALUE_RANGE : temp);
    }
  }

  /**
   * Sets the video duration and derives the allowed crop range from it.
   *
   * @param mduration
   */
  public void setDuration(long mduration) {
    duration = mduration;
    // The limits are scaled to the whole duration. With duration 60,000,000, max is
    // 30e6/60e6*10000 = 5000 and min is 833. With duration 20,000,000, max is 15000, so any gap
    // passes. With 3,000,000, min would be 16666 and is capped at 10000. A duration of zero or
    // less keeps the previous limits.
    if (duration > 0) {
      // 同时限制 最大区间 和 最小区间
      maxCropRange = (int) ((float) MAX_CROP_DURATION / duration * VALUE_RANGE);
      minCropRange = Math.min((int) ((float) MIN_CROP_DURATION / duration * VALUE_RANGE),
          VALUE_RANGE);
    }
    enforceBackRange();
  }

  private void setFrontValue(int value) {
    // The value is ignored if it would pass backValue. Otherwise the play position jumps to the
    // new front, and the popup follows the handle only during a drag.
    if (frontValue != value && value <= backValue) {
      Log.i(TAG, "onTouchEvent: value " + value);
      frontValue = value;
      playValue = frontValue;
      updatePlayRects();
      updateFrontRects();
      if (!isInEditMode()) {
        if (dragging) {
          popupIndicator.moveIndicator(frontSeekBarRect.centerX());
        }
      }

      if (cropListener != null) {
        cropListener.onFrontValueChanged(value);
      }
      invalidate();
    }
    // Runs even when the value was rejected, so the back handle is always re-checked against the
    // limits.
    enforceBackRange();
  }

  private void setBackValue(int value) {
    // Accepts the value only if it stays at or above frontValue. Unlike setFrontValue, it does not
    // move the play position.
    if (backValue != value && frontValue <= value) {
      Log.i(TAG, "setBackValue: value " + value + "  " + (seekBarWidth + trackWidth));
      backValue = value;
      updateBackRects();
      if (!isInEditMode()) {
        if (dragging) {
          popupIndicator.moveIndicator(backSeekBarRect.centerX());
        }
      }

      if (cropListener != null) {
        cropListener.onBackValueChanged(value);
      }
      invalidate();
    }
    enforceFrontRange();
  }

  /**
   * The cut and play positions are kept equal, so moving the marker also moves the play line.
   */
  public void setCutValue(int value) {
    if (cutValue != value) {
      Log.i(TAG, "setCutValue: cutValue " + cutValue);
      cutValue = value;
      updateCutRects();
      // 播放的值 也要跟着设置
      playValue = cutValue;
      updatePlayRects();

      if (!isInEditMode()) {
        if (dragging) {
          popupIndicator.moveIndicator(cutRect.centerX());
        }
      }

      if (cutListener != null) {
        cutListener.onCutValueChanged(value);
      }

      invalidate();
    }
  }

  public void setPlayValue(int value) {
    // Calls made while the user drags are ignored, so outside progress updates cannot pull the
    // line away from the finger.
    if (!dragging) {
      updatePlayValue(value, false);
    }
  }

  /**
   * fromTouch limits onPlayValueChanged to user drags, so values pushed in by setPlayValue are not
   * reported back. The cut position follows the play value.
   */
  private void updatePlayValue(int value, boolean fromTouch) {
    if (playValue != value) {
      Log.i(TAG, "setPlayValue: playValue " + playValue);
      playValue = value;
      updatePlayRects();

      // 播放的时候，截取要跟着移动
      cutValue = playValue;
      updateCutRects();

      if (!isInEditMode()) {
        if (state == STATE_PLAY) {
          popupIndicator.moveIndicator((int)playRect.centerX());
        }
      }

      if (playListener != null && fromTouch) {
        playListener.onPlayValueChanged(value);
      }
      invalidate();
    }
  }

  private void setPopupText(String text) {
    // Empty or null text is skipped, and the indicator keeps its previous text.
    if (popupIndicator != null && !TextUtils.isEmpty(text)) {
      Log.i(TAG, "setPopupText: " + text);
      popupIndicator.updateText(text);
    }
  }

  public int getFrontValue() {
    return frontValue;
  }

  public int getBackValue() {
    return backValue;
  }

  public int getCutValue() {
    return cutValue;
  }

  public int getPlayValue() {
    return playValue;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) {
      return false;
    }
    int action = MotionEventCompat.getActionMasked(event);
    float touchX = event.getX();
    float touchY = event.getY();
    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        touchDownX = touchX;
        touchDownY = touchY;
        if (state == STATE_CROP) {
          // The point is tested at its own x and shifted by touchAreaEnlarge each way, which in
          // effect widens the handle by that amount on both sides. The front handle is checked
          // first, so it wins where the two overlap.
          if (frontSeekBarRect.contains((int) touchX, (int) touchY) ||
              frontSeekBarRect.contains(
                  (int) touchX + touchAreaEnlarge, (int) touchY) ||
              frontSeekBarRect.contains(
                  (int) touchX - touchAreaEnlarge, (int) touchY)) {
            Log.i(TAG, "onTouchEvent: frontSeekBarRect");
            activeSeekBar = 0;
            dragging = true;
            if (cropListener != null) {
              cropListener.onCropTouchDown(true);
            }
            removeCallbacks(popupRunnable);
            postDelayed(popupRunnable, POPUP_SHOW_DELAY);
            invalidate();
          } else if (backSeekBarRect.contains((int) touchX, (int) touchY) ||
              backSeekBarRect.contains(
                  (int) touchX + touchAreaEnlarge, (int) touchY) ||
              backSeekBarRect.contains(
                  (int) touchX - touchAreaEnlarge, (int) touchY)) {
            Log.i(TAG, "onTouchEvent: backSeekBarRect");
            activeSeekBar = 1;
            dragging = true;
            if (cropListener != null) {
              cropListener.onCropTouchDown(false);
            }
            removeCallbacks(popupRunnable);
            postDelayed(popupRunnable, POPUP_SHOW_DELAY);
            invalidate();
          }
        } else if (state == STATE_CUT) {
          // The cut marker has no enlarged hit area; play uses playTouchRect, which is wider than
          // the drawn line.
          if (cutRect.contains((int) touchX, (int) touchY)) {
            Log.i(TAG, "onTouchEvent: cutSeekBarRect");
            dragging = true;
            removeCallbacks(popupRunnable);
            postDelayed(popupRunnable, POPUP_SHOW_DELAY);
            invalidate();
          }
        } else if (state == STATE_PLAY) {
          if (playTouchRect.contains((int) touchX, (int) touchY)) {
            Log.i(TAG, "onTouchEvent: playSeekBarRect");
            dragging = true;
            invalidate();
          }
        }
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if (dragging) {
          // Skips MOVE events that repeat the last position, which avoids redundant value updates.
          if (lastTouchX != touchX || lastTouchY != touchY) {
            lastTouchX = touchX;
            lastTouchY = touchY;
            if (STATE_CROP == state || STATE_CUT == state) {
              float dx = Math.abs(touchDownX - touchX);
              Log.i(TAG, "onTouchEvent:  x " + touchX);
              // In crop and cut states, values change only after the finger has moved more than
              // touchSlop horizontally from the down point. Play drags follow the finger at once.
              if (dx > touchSlop) {
                int value = positionToValue((int) touchX);
                if (STATE_CUT == state) {
                  setCutValue(value);
                } else if (STATE_CROP == state) {
                  if (activeSeekBar == 0) {
                    setFrontValue(value);
                  } else if (activeSeekBar == 1) {
                    setBackValue(value);
                  }
                }
              }
            } else if (STATE_PLAY == state) {
              int value = positionToValue((int) touchX);
              updatePlayValue(value, true);
            }
          }
        }
      }
      break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL: {
        if (dragging) {
          dragging = false;
        }
        // In play state the popup stays visible, and onPlayTouchUp is sent on every up or cancel,
        // whether or not a drag took place.
        if (state != STATE_PLAY) {
          hidePopup();
        } else {
          if (playListener != null) {
            playListener.onPlayTouchUp();
          }
        }
        invalidate();
        break;
      }
      default:
        break;
    }
    // Every event is consumed while the view is enabled, so the view keeps receiving the rest of
    // the gesture after a down.
    return true;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    measuredWidth = resolveWidth(widthMeasureSpec);
    measuredHeight = resolveHeight(heightMeasureSpec);

    int drawableWidth = seekDrawable.getIntrinsicWidth();
    int drawableHeight = seekDrawable.getIntrinsicHeight();
    // The handle is scaled to the track height while keeping the drawable's aspect ratio. For
    // example, height 120, padding 5 and a 30x100 drawable give (110*30)/100 = 33 px.
    seekBarWidth = ((measuredHeight - verticalPadding * 2) * drawableWidth) / drawableHeight;

    // A handle-width margin on each side holds the handles at the extremes. Width 1080 leaves 1080
    // - 66 = 1014 px of track.
    trackWidth = measuredWidth - seekBarWidth * 2;
    trackHeight = measuredHeight - verticalPadding * 2;

    int frameCount = getChildCount();
    if(frameCount > 0) {
      // Frames share the track equally and are sized 9:16. With 10 children, each is 101 px wide
      // and 101*16/9 = 179 px tall, as an AT_MOST limit.
      childWidth = trackWidth / frameCount;
      childHeight = (childWidth * 16) / 9;

      int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
      int heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST);
      for (int i = 0, count = getChildCount(); i < count; i++) {
        final View child = getChildAt(i);
        child.measure(widthSpec, heightSpec);
      }
    }

    boundsRect.set(seekBarWidth, verticalPadding,
        measuredWidth - seekBarWidth, measuredHeight - verticalPadding);

    // The rects are rebuilt here because they depend on seekBarWidth, trackWidth and
    // measuredHeight, which were just computed.
    updateRects();
    updatePlayRects();
    updateCutRects();

    Log.i(TAG, "onMeasure: measuredWidth " + measuredWidth + " measuredHeight " + measuredHeight);
    setMeasuredDimension(measuredWidth, measuredHeight);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // A changed layout moves every anchor rect, so any popup that is showing is dismissed at once.
    if (changed) {
      removeCallbacks(popupRunnable);
      if (!isInEditMode()) {
        popupIndicator.dismissNow();
      }
    }

    int childTop = verticalPadding;
    int childBottom = measuredHeight - verticalPadding;
    for (int i = 0, count = getChildCount(); i < count; i++) {
      View child = getChildAt(i);
      int childLeft = seekBarWidth + childWidth * i;
      // Each child is centred vertically in the padded track. A 179 px child in a 110 px track
      // gets top 5 + (110 - 179)/2 = -29, so it extends past the padding.
      int childY = (int) (childTop + (((childBottom - childTop) - childHeight) * 0.5));
      child.layout(childLeft, childY, childLeft + childWidth, childY + childHeight);
    }
  }

  private void updateRects() {
    updateFrontRects();
    updateBackRects();
  }

  private void updateFrontRects() {
    if (frontValue >= 0 && measuredWidth > 0) {
      // The front handle sits just left of the front position, so at value 0 it fills the left
      // margin, from 0 to seekBarWidth.
      int progressWidth = (trackWidth * frontValue) / VALUE_RANGE;
      progressRect.set(seekBarWidth, 0, seekBarWidth + progressWidth,
          measuredHeight);

      frontSeekBarRect.set(progressRect.right - seekBarWidth, 0,
          progressRect.right, progressRect.bottom);
    }
  }

  private void updatePlayRects() {
    if (playValue >= 0 && measuredWidth > 0) {
      // The drawn line is playLineWidth wide, while the touch area spans five times that width on
      // each side. With a width of 5, the line is 5 px and the hit area 50 px.
      int rectX = seekBarWidth + trackWidth * playValue / VALUE_RANGE;
      float halfWidth = playLineWidth * 0.5f;
      float seekBarHalfWidth = playLineWidth*5;
      playRect.set(rectX - halfWidth, 0, rectX + halfWidth, measuredHeight);
      playTouchRect.set(rectX - seekBarHalfWidth, 0, rectX + seekBarHalfWidth, measuredHeight);
    }
  }

  private void updateCutRects() {
    if (cutValue >= 0 && measuredWidth > 0) {
      int rectX = seekBarWidth + trackWidth * cutValue / VALUE_RANGE;
      // The marker is centred on the position and is seekBarWidth wide, rounded down to an even
      // size. A width of 33 gives 16 px on each side.
      int halfWidth = (int) (0.5f*seekBarWidth);
      cutRect.set(rectX - halfWidth, 0, rectX + halfWidth, measuredHeight);
    }
  }

  private void updateBackRects() {
    if (backValue >= 0 && measuredWidth > 0) {
      // The back handle sits just right of the back position, so at VALUE_RANGE it fills the right
      // margin.
      int rectX = seekBarWidth + trackWidth * backValue / VALUE_RANGE;
      Log.i(TAG, "updateBackShadowRect: backValue " + backValue);
      backShadowRect.set(rectX, 0, measuredWidth - seekBarWidth, measuredHeight);
      Log.i(TAG, "updateShadowRect: backShadowRect " + backShadowRect.toShortString());
      backSeekBarRect.set(backShadowRect.left, 0, backShadowRect.left+seekBarWidth, backShadowRect.bottom);
      Log.i(TAG, "updateShadowRect: backSeekBarRect " + backSeekBarRect.toShortString());
    }
  }

  private int resolveWidth(int widthMeasureSpec) {
    MeasureSpec.getMode(widthMeasureSpec);
    // Returns the spec size whatever the mode, so wrap_content gets the parent's full size.
    return MeasureSpec.getSize(widthMeasureSpec);
  }

  private int resolveHeight(int heightMeasureSpec) {
    MeasureSpec.getMode(heightMeasureSpec);
    return MeasureSpec.getSize(heightMeasureSpec);
  }

  private int spToPx(float sp) {
    final float scale = getResources().getDisplayMetrics().scaledDensity;
    // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 at a scale of 2.75
    // gives 27.5 + 0.5, which becomes 28.
    return (int) (sp * scale + 0.5f);
  }

  private int dpToPx(float dp) {
    final float scale = getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }

  /**
   * Converts an x coordinate into a value, clamped to 0..VALUE_RANGE. With seekBarWidth 40 and
   * trackWidth 1000, x 540 gives 5000, x 30 gives 0 and x 1100 gives 10000. It returns 0 before
   * measurement.
   */
  private int positionToValue(int pos) {
    int value;
    if(trackWidth <= 0) {
      return 0;
    }

    int tempPos = pos - seekBarWidth;
    if (tempPos >= trackWidth) {
      value = VALUE_RANGE;
    } else if(tempPos <= 0) {
      value = 0;
    } else {
      value = (int) ((float) (1.0 * tempPos / trackWidth) * VALUE_RANGE);
    }
    return value;
  }

  public int getSeekBarWidth() {
    return seekBarWidth;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Intercepts every touch, so child frame views never receive touch events.
    return true;
  }

  @Override
  public void onPopupShown() {
  }

  @Override
  public void onPopupHidden() {
  }

  /**
   * Crop callbacks. onCropTouchDown says whether the front handle (true) or the back handle
   * (false) was grabbed, and the value callbacks report accepted positions only.
   */
  public interface CropSeekUpdateListener {
    public void onCropTouchDown(boolean frontSeek);
    public void onFrontValueChanged(int value);
    public void onBackValueChanged(int value);
  }

  public interface CutSeekUpdateListener {
    public void onCutValueChanged(int value);
  }

  /**
   * Play callbacks. Value changes come only from drags, and touch-up fires on any release in play
   * state.
   */
  public interface PlaySeekUpdateListener {
    public void onPlayValueChanged(int value);
    public void onPlayTouchUp();
  }
}
