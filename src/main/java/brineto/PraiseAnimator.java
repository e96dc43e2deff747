/*
 * Draws one praise icon that rises along a random cubic Bezier curve, growing in and then fading
 * out over a fixed duration. On the first drawFrame it records the canvas size and the timeline,
 * then picks the path. The path runs from the bottom center to a point near the top and bends
 * through one control in the middle third and one in the upper third. Each later frame maps
 * elapsed time to position, scale and alpha through interpolators and draws the bitmap with a
 * matrix. Once the end time passes, finished is set and isReady reports it.
 */
package brineto;

import android.animation.FloatEvaluator;
import android.animation.TimeInterpolator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import animation.frame.FrameCallback;

import java.util.Random;

/**
 * 点赞动画
 */
public class PraiseAnimator implements FrameCallback {

    public static final String TAG = "e";
    public static final long MIN_FRAME_DURATION = 16;

    public long fadeStartTime; //开始渐变消失时刻
    public long startTime;
    public long endTime;
    public long duration;
    public long startDelay;
    public long fadeOffset; //开始渐变时刻的偏移量

    public BezierEvaluator bezierEvaluator;

    /**
     * finished is set when the end time passes or the parameters cannot animate; initialized makes
     * the setup in drawFrame run only once.
     */
    public boolean finished;
    public boolean initialized;

    public Matrix matrix = new Matrix();
    public Paint paint = new Paint();

    // 绘图起点
    public PointF startPoint;

    // 点赞bitmap
    public Bitmap bitmap;

    // 控制点,中间点
    public PointF controlPoint;

    // 终点
    public PointF endPoint;

    public float scaleX;
    public float scaleY;

    // 点赞速率调整因子
    public float speedFactor;

    public int canvasWidth;
    public int canvasHeight;
    public int scaledWidth;
    public int scaledHeight;

    public FloatEvaluator scaleEvaluator;
    public FloatEvaluator alphaEvaluator;
    public TimeInterpolator linearInterpolator;
    public TimeInterpolator pathInterpolator;
    public TimeInterpolator decelerateInterpolator;

    public PraiseAnimator(@NonNull Bitmap bitmap, float scaleX, float scaleY, long duration, long startDelay, long fadeOffset,
                          float speedFactor) {
        this.bitmap = bitmap;
        //为了不出现越界
        this.speedFactor = Math.min(Math.max(0, speedFactor), 1);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.duration = duration;
        this.startDelay = startDelay;
        this.fadeOffset = fadeOffset;

        this.scaledWidth = (int) (bitmap.getWidth() * scaleX);
        this.scaledHeight = (int) (bitmap.getHeight() * scaleX);

        scaleEvaluator = new FloatEvaluator();
        alphaEvaluator = new FloatEvaluator();
        linearInterpolator = new LinearInterpolator();
        pathInterpolator = new AccelerateInterpolator(0.8f);
        decelerateInterpolator = new DecelerateInterpolator(0.5f);
    }

    @Override
    public boolean isReady() {
        return finished;
    }

    public final float fadeAlpha(float progress) {
        float input = decelerateInterpolator.getInterpolation(progress);
        return alphaEvaluator.evaluate(input, scaleY, 0f);
    }

    @Override
    public void drawFrame(Canvas canvas, long frameTimeTick) {
        PointF point;

        // Degenerate settings mark the item finished at once; the setup below still runs, but
        // nothing is drawn.
        if (bitmap == null || duration == 0 || scaleY == 0 || scaleX == 0 || startDelay >= duration) {
            finished = true;
        }
        if (!initialized) {
            initialized = true;
            canvasWidth = canvas.getWidth();
            canvasHeight = canvas.getHeight();
            // The first tick anchors the timeline: drawing starts startDelay ms later and ends
            // duration ms after that.
            this.startTime = frameTimeTick + startDelay;
            this.fadeStartTime = startTime + fadeOffset;
            this.endTime = startTime + duration;

            // Order matters: the helpers below read endPoint through computeDuration, so it must
            // be set first.
            endPoint = bottomCenterPoint();
            startPoint = new PointF(endPoint.x, endPoint.y);
            PointF middlePoint = randomStartPoint(); //控制点
            PointF randomPoint = randomEndPoint(middlePoint);
            // The curve runs from endPoint at the bottom center to controlPoint near the top;
            // middlePoint and randomPoint are the two Bezier controls.
            controlPoint = computeControlPoint(randomPoint, middlePoint);
            bezierEvaluator = new BezierEvaluator(middlePoint, randomPoint);
        }

        if (frameTimeTick < startTime)
            return;

        if (frameTimeTick >= endTime) {
            finished = true;
        }

        if (!finished && initialized) {
            long currentPlayTime = frameTimeTick - startTime;
            // Progress is in [0, 1) here, because ticks at or after endTime set finished above.
            float progress = ((float) currentPlayTime) / duration;
            point = bezierPoint(progress, endPoint, controlPoint);
            // The curve point is the bitmap's top center. At progress 0 the top is at canvasHeight
            // - scaledHeight, so the bitmap sits on the bottom edge.
            startPoint.x = point.x - scaledWidth / 2;
            startPoint.y = point.y;
            matrix.setTranslate(startPoint.x, startPoint.y);

            float scaleFactor = scaleAt(progress);
            // Scaling pivots on the bitmap's bottom center, so the icon grows upward from its
            // base.
            matrix.preScale(scaleFactor, scaleFactor, scaledWidth / 2, scaledHeight);

            paint.setAlpha((int) (scaleY * 255));
            if (frameTimeTick >= fadeStartTime) {
                currentPlayTime = frameTimeTick - fadeStartTime;
                // This runs only while fadeStartTime <= tick < endTime, so the divisor is positive
                // and the fade progress goes from 0 toward 1.
                progress = (float) currentPlayTime / (endTime - fadeStartTime);
                int alpha = (int) (fadeAlpha(progress) * 255);
                paint.setAlpha(alpha);
            }
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    public final PointF bezierPoint(float timeFraction, PointF from, PointF to) {
        float input = pathInterpolator.getInterpolation(timeFraction);
        return bezierEvaluator.evaluate(input, from, to);
    }

    public final float scaleAt(float progress) {
        // Scale grows linearly from 0 to scaleX over the first 1/4.5 of the run (600 ms of 2700
        // ms, for example), then holds.
        progress = progress * 4.5f;
        progress = progress > 1 ? 1 : progress;
        float input = linearInterpolator.getInterpolation(progress);
        return scaleEvaluator.evaluate(input, 0f, scaleX);
    }

    /**
     * 控制点
     *
     * @return 控制点
     */
    public final PointF computeControlPoint(PointF from, PointF to) {
        long duration = computeDuration();
        // x lies midway between the two controls, and y is the top height from computeDuration, so
        // this point is the curve's end, not a control.
        float x1 = (from.x + to.x) / 2;
        float y1 = duration;
        return new PointF(x1, y1);
    }

    public final PointF randomEndPoint(PointF middlePoint) {
        long duration = computeDuration();
        float x2, y2;
        float minX = (scaledWidth / 2);
        float maxX = canvasWidth + (scaledWidth / 2);
        float minY = duration;
        // The y range is the upper third between minY and endPoint.y; endPoint.y 1000 with minY
        // 450 gives 450..633.
        float maxY = ((endPoint.y - minY) / 3 + minY);
        maxX = (int) maxX;
        maxY = (int) maxY;
        // The loop retries until x2 lies on the side of center opposite middlePoint, which gives
        // the path an S bend.
        if (middlePoint.x > endPoint.x) {
            do {
                // With canvas width 1080 and scaled width 100, minX is 50 and maxX is 1130.
                // nextInt(1130) % 1081 is 0..1080, so x2 falls in 50..1130.
                x2 = (float) new Random().nextInt((int) maxX) % (maxX - minX + 1) + minX;
            } while (x2 >= endPoint.x);

        } else {
            do {
                x2 = (float) new Random().nextInt((int) maxX) % (maxX - minX + 1) + minX;
            } while (x2 <= endPoint.x);
        }
        y2 = (float) new Random().nextInt((int) maxY) % (maxY - minY + 1) + minY;
        return new PointF(x2, y2);
    }

    /**
     * 起点
     *
     * @return 起点
     */
    public final PointF randomStartPoint() {
        long duration = computeDuration();
        float x0, y0;
        float minX = scaledWidth / 2;
        float maxX = canvasWidth + (scaledWidth / 2);
        float minY = duration;

        float startMinY = (endPoint.y - minY) / 3 + minY;
        float startMaxY = (int) ((endPoint.y - minY) / 3 * 2 + minY);
        maxX = (int) maxX;
        do {
            x0 = (float) new Random().nextInt((int) maxX) % (maxX - minX + 1) + minX;
            //如果x0等于endX,则修改
        } while (x0 == endPoint.x);

        y0 = (float) new Random().nextInt((int) startMaxY) % (startMaxY - startMinY + 1) + startMinY;
        return new PointF(x0, y0);
    }

    public final PointF bottomCenterPoint() {
        // 中心点
        float endPointX = canvasWidth / 2;
        // When the bitmap fits it rests on the bottom edge: canvas height 1920 and scaled height
        // 100 give 1820. Otherwise y is the canvas height.
        int endPointY = scaledHeight <= canvasHeight ? (canvasHeight - scaledHeight) : canvasHeight;
        return new PointF(endPointX, endPointY);
    }

    public final long computeDuration() {
        // endPoint.y times speedFactor, but at least 16: 1820 × 0.45 gives 819, and factor 0 gives
        // 16. The result is the topmost y of the path.
        long time = (long) (endPoint.y * speedFactor);
        return time < MIN_FRAME_DURATION ? MIN_FRAME_DURATION : time;
    }

}
