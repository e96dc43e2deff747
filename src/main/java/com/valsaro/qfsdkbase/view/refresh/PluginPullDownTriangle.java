/*
 * Custom view that strokes an equilateral triangle centred in a fixed 40dp square, used as a
 * pull-to-refresh indicator. setCircleProgress grows the triangle from nothing to full size while
 * thinning its stroke. setAngleProgress keeps it at full size with a thin stroke and rotates its
 * vertices about the centre. Both setters store vertex coordinates, a canvas scale and a stroke
 * width in fields and then invalidate. onDraw rebuilds a path from those fields on each frame, so
 * whichever setter ran last decides what is drawn, and until one of them runs scale is 0 and
 * nothing visible is drawn.
 */
package com.valsaro.qfsdkbase.view.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.valsaro.qfsdkbase.R;

public class PluginPullDownTriangle extends View {

    private Context context;//上下文
    private Paint paint;
    private Path path;

    /**
     * Current side length after scaling; drawing only logs it, while the vertex fields carry the
     * geometry.
     */
    private float width;//真实的边长
    private float sideLength;//正三角形的边长

    /**
     * Rotation in degrees set by setAngleProgress; it is 0 at progress 1.
     */
    private float RotateStartAngle;//进行换转时，旋转的角度

    /**
     * Factor applied to the canvas in drawTriangle, on top of vertex coordinates that are already
     * multiplied by it.
     */
    private float scale;//圆形进度条时的x、y方向的缩放倍数

    /**
     * Vertex coordinates in pixels relative to the view centre, with y pointing down as on the
     * canvas.
     */
    private float vertex1X;
    private float vertex1Y;
    private float vertex2X;
    private float vertex2Y;
    private float vertex3X;
    private float vertex3Y;

    public PluginPullDownTriangle(Context context) {
        super(context);
        init(context);
    }

    public PluginPullDownTriangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public PluginPullDownTriangle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These dimensions are replaced by super.onMeasure below, which receives EXACTLY specs and
        // so records 40dp for both sides whatever the parent asks.
        setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int square = MeasureSpec.makeMeasureSpec(
                DisplayUtils.dipToPx(getContext(), 40),
                MeasureSpec.EXACTLY);

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(DisplayUtils.dipToPx(getContext(), 40),
                        MeasureSpec.EXACTLY),
                square);

    }

    private void init(Context context) {
        this.context = context;
        // 两腰夹角为30度时的边长
        sideLength = (float) (DisplayUtils.dipToPx(context, 12) * 2 * Math.cos(Math.PI / 6));
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.qfsdk_base_bg_333333));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTriangle(canvas);
    }

    /**
     * <p>
     * Description:通过缩放等所获取的三角形的三个顶点坐标，将三角形绘出
     * </p>
     */
    private void drawTriangle(Canvas canvas) {
        buildPath();//根据当前的三角形所对应的顶点坐标，生成路径
        LogUtils.d("drawTriangle", "mPaint.getStrokeWidth =" + paint.getStrokeWidth());
        LogUtils.d("drawTriangle", "mWidth = " + width);
        canvas.save();
        // Vertices are stored relative to the origin, so translating to the centre puts the
        // centroid in the middle of the view and rotations turn about it.
        canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);//从中心开始画
        // Scaling the canvas also scales the drawn stroke width.
        canvas.scale(scale, scale);//根据刻度进行缩放
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    private void buildPath() {
        // A new Path is built on each frame, so only the vertex fields carry state between draws.
        path = new Path();
        path.moveTo(vertex1X, vertex1Y);
        path.lineTo(vertex2X, vertex2Y);
        path.lineTo(vertex3X, vertex3Y);
        path.close();
    }

    /**
     * <p>
     * Description:设置圆形进度条（三角形变大）
     * </p>
     */
    public void setCircleProgress(float progress) {
        // The stroke is 2dp + 22dp × (1 − progress): 24dp at 0, 13dp at 0.5 and 2dp at 1, with
        // progress above 1 giving less than 2dp.
        paint.setStrokeWidth(computeStrokeWidth(22.0f, 1.0f - progress, 2.0f));
        scale = progress;
        // Both the vertices and the canvas use progress, so the drawn size grows with its square:
        // at 0.5 the triangle is a quarter of full size and its stroke is drawn 6.5dp wide.
        width = sideLength * scale;//根据刻度进行缩放
        // The base lies below the centre and the apex above it at twice that distance, which keeps
        // the centroid at the origin.
        vertex1X = -width / 2;
        vertex1Y = (float) (width * Math.sqrt(3.0) / 6.0);
        vertex2X = width / 2;
        vertex2Y = (float) (width * Math.sqrt(3.0) / 6.0);
        vertex3X = 0;
        vertex3Y = -(float) (width * Math.sqrt(3.0) / 3.0);
        invalidate();
    }

    /**
     * <p>
     * Description:根据进度计算线宽
     * </p>
     */
    private float computeStrokeWidth(float max, float minusPro, float min) {
        return DisplayUtils.dipToPx(context, min) + DisplayUtils.dipToPx(context, max) * minusPro;
    }

    /**
     * <p>
     * Description:设置角度（渐进式）
     * </p>
     */
    public void setAngleProgress(float progress) {
        // With minusPro 0 the stroke is the 2dp minimum, matching the end of setCircleProgress.
        paint.setStrokeWidth(computeStrokeWidth(22.0f, 0.0f, 2.0f));
        width = sideLength;
        scale = 1;
        // Progress 1 gives 0 degrees and each 0.1 above it adds 45, so 1.2 gives 90.
        RotateStartAngle = 450 * (progress - 1);
        vertex1X = rotateX(RotateStartAngle, -sideLength / 2, (float) (sideLength * Math.sqrt(3.0) / 6.0));
        vertex1Y = rotateY(RotateStartAngle, -sideLength / 2, (float) (sideLength * Math.sqrt(3.0) / 6.0));
        vertex2X = rotateX(RotateStartAngle, sideLength / 2, (float) (sideLength * Math.sqrt(3.0) / 6.0));
        vertex2Y = rotateY(RotateStartAngle, sideLength / 2, (float) (sideLength * Math.sqrt(3.0) / 6.0));
        vertex3X = rotateX(RotateStartAngle, 0, -(float) (sideLength * 1.0 * Math.sqrt(3.0) / 3.0));
        vertex3Y = rotateY(RotateStartAngle, 0, -(float) (sideLength * 1 * Math.sqrt(3.0) / 3.0));
        invalidate();
    }

    /**
     * <p>
     * Description:旋转后的x坐标
     * </p>
     */
    public float rotateX(float angle, float vertexX, float vertexY) {
        // Standard 2D rotation about the origin; on the y-down canvas a positive angle turns
        // clockwise on screen.
        return (float) (vertexX * Math.cos(angle * Math.PI / 180) - vertexY * Math.sin(angle * Math.PI / 180));
    }

    /**
     * <p>
     * Description:旋转后的y坐标
     * </p>
     */
    public float rotateY(float angle, float vertexX, float vertexY) {
        return (float) (vertexX * Math.sin(angle * Math.PI / 180) + vertexY * Math.cos(angle * Math.PI / 180));

    }
}
