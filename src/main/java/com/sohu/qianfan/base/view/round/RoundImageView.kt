/*
 * Draws an image view whose picture is clipped to a circle, a rounded rectangle or an oval, with
 * an optional solid or horizontally graded border. onDraw first turns the current drawable into a
 * Bitmap and places it on fillPaint as a BitmapShader positioned for the view's scale type.
 * drawBackground then fills the chosen shape with that same paint, so the shape shows the image,
 * or the plain background colour when there is no image. drawBorder strokes the same outline on
 * top, with every outline inset by half the border width. A bitmap rendered from a non-bitmap
 * drawable is held weakly and recycled when replaced or when the view detaches.
 */
package com.sohu.qianfan.base.view.round

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView.ScaleType
import androidx.appcompat.widget.AppCompatImageView
import com.sohu.qianfan.base.R
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

/**
 * 圆角图片 RoundImageView
 */
class RoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Holds only the last bitmap that toBitmap rendered itself; bitmaps taken straight from a
     * BitmapDrawable are never stored here.
     */
    private var cachedBitmap: WeakReference<Bitmap?>? = null
    /**
     * One of the ShapeType values, defaulting to CIRCLE. These public fields are read on every
     * draw, but assigning them does not call invalidate.
     */
    var mShape = 1
    var mBackgroundColor = -0x1
    private var fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var mBorderColor = 0
    var mBorderWidth = 0f
    /**
     * When set, the border uses a left-to-right gradient through these colours and mBorderColor is
     * ignored.
     */
    var mBoderShadeColor: IntArray? = null
    /**
     * Any value above zero takes precedence over the four per-corner radii in ROUND_RECT mode.
     */
    private var radius // 四角圆角一致时有效
            = 0f
    private var leftTopRadius // 左上角radius
            = 0f
    private var rightTopRadius // 右上角radius
            = 0f
    private var rightBottomRadius // 右下角radius
            = 0f
    private var leftBottomRadius // 左下角radius
            = 0f
    /**
     * Left on fillPaint after drawBitmap so that drawBackground fills the shape with the image.
     */
    private var shader: Shader? = null

    object ShapeType {
        const val CIRCLE = 1
        const val ROUND_RECT = 2
        const val ARC = 3
    }

    init {
        if (attrs != null) {
            // Unset attributes fall back to a circle shape, no border, zero radii and the current
            // background colour.
            val array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView)
            mShape =
                array.getInt(R.styleable.RoundImageView_roundShape, 1)
            mBorderColor = array.getColor(R.styleable.RoundImageView_borderColor, 0)
            mBorderWidth = array.getDimension(R.styleable.RoundImageView_borderWidth, 0f)
            radius = array.getDimension(R.styleable.RoundImageView_roundRadius, 0f)
            leftTopRadius = array.getDimension(R.styleable.RoundImageView_leftTopRadius, 0f)
            rightTopRadius =
                array.getDimension(R.styleable.RoundImageView_rightTopRadius, 0f)
            leftBottomRadius =
                array.getDimension(R.styleable.RoundImageView_leftBottomRadius, 0f)
            rightBottomRadius =
                array.getDimension(R.styleable.RoundImageView_rightBottomRadius, 0f)
            mBackgroundColor =
                array.getColor(R.styleable.RoundImageView_backgroundColor, mBackgroundColor)
            array.recycle()
        }
    }

    /**
     * drawPaint does not clip anything. What matters is that the positioned shader stays on
     * fillPaint for drawBackground, which later fills the shape with it.
     */
    private fun drawBitmap(
        canvas: Canvas,
        bitmap: Bitmap,
        bitmapWidth: Float,
        bitmapHeight: Float,
        width: Int,
        height: Int
    ) {
        shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val matrix = Matrix()
        applyScale(matrix, bitmapWidth, bitmapHeight, width, height)
        shader?.setLocalMatrix(matrix)
        fillPaint.color = 0
        fillPaint.shader = shader
        canvas.drawPaint(fillPaint)
    }

    /**
     * Every shape is inset by half the border width, so the stroke drawn later is centred on the
     * filled edge. For example, a 200×100 circle with a 4px border gets r = 100 and the oval 52,2
     * to 148,98.
     */
    private fun drawBackground(canvas: Canvas, width: Int, height: Int) {
        val rectF = RectF()
        fillPaint.color = mBackgroundColor
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        when (mShape) {
            ShapeType.CIRCLE -> {
                val r = min(width, height)
                rectF.left = (width - r) / 2.toFloat() + mBorderWidth / 2
                rectF.top = (height - r) / 2.toFloat() + mBorderWidth / 2
                rectF.right = width - (width - r) / 2.toFloat() - mBorderWidth / 2
                rectF.bottom = height - (height - r) / 2.toFloat() - mBorderWidth / 2
                canvas.drawArc(rectF, 0f, 360f, true, fillPaint)
            }
            ShapeType.ROUND_RECT -> {
                val path = Path()
                rectF.left = mBorderWidth / 2.toFloat()
                rectF.top = mBorderWidth / 2.toFloat()
                rectF.right = width - mBorderWidth / 2.toFloat()
                rectF.bottom = height - mBorderWidth / 2.toFloat()
                // The eight values are x/y radius pairs for the top-left, top-right, bottom-right
                // and bottom-left corners, in that order.
                if (radius > 0) {
                    path.addRoundRect(rectF, radius, radius, Path.Direction.CCW)
                } else {
                    path.addRoundRect(
                        rectF,
                        floatArrayOf(
                            leftTopRadius,
                            leftTopRadius,
                            rightTopRadius,
                            rightTopRadius,
                            rightBottomRadius,
                            rightBottomRadius,
                            leftBottomRadius,
                            leftBottomRadius
                        ), Path.Direction.CW
                    )
                }
                canvas.drawPath(path, fillPaint)
            }
            // A full 360° sweep over the inset view rectangle draws an ellipse, which is a circle
            // only when the view is square.
            ShapeType.ARC -> {
                rectF.left = mBorderWidth / 2.toFloat()
                rectF.top = mBorderWidth / 2.toFloat()
                rectF.right = width - mBorderWidth / 2.toFloat()
                rectF.bottom = height - mBorderWidth / 2.toFloat()
                canvas.drawArc(rectF, 0f, 360f, true, fillPaint)
            }
        }
    }

    private fun drawBorder(canvas: Canvas, width: Int, height: Int) {
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = mBorderWidth
        val gradientColors = mBoderShadeColor
        if (gradientColors != null) {
            // The gradient runs horizontally from x = 0 to the view width; CLAMP repeats the end
            // colours beyond it.
            strokePaint.shader = LinearGradient(
                0f, 0f, width.toFloat(), 0f,
                gradientColors, null, Shader.TileMode.CLAMP
            )
        } else {
            strokePaint.shader = null
            strokePaint.color = mBorderColor
        }
        when (mShape) {
            // The radius subtracts the full border width before halving, so the stroke's outer
            // edge meets the shorter side. For example, 100px with a 4px border gives radius 48,
            // and the stroke reaches out to 50.
            ShapeType.CIRCLE -> canvas.drawCircle(
                width / 2.toFloat(),
                height / 2.toFloat(),
                (min(width, height) - mBorderWidth) / 2,
                strokePaint
            )
            ShapeType.ROUND_RECT -> {
                val rect = RectF()
                val path = Path()
                rect.left = mBorderWidth / 2.toFloat()
                rect.top = mBorderWidth / 2.toFloat()
                rect.right = width - mBorderWidth / 2.toFloat()
                rect.bottom = height - mBorderWidth / 2.toFloat()
                if (radius > 0) {
                    path.addRoundRect(rect, radius, radius, Path.Direction.CCW)
                } else {
                    path.addRoundRect(
                        rect,
                        floatArrayOf(
                            leftTopRadius,
                            leftTopRadius,
                            rightTopRadius,
                            rightTopRadius,
                            rightBottomRadius,
                            rightBottomRadius,
                            leftBottomRadius,
                            leftBottomRadius
                        ), Path.Direction.CW
                    )
                }
                canvas.drawPath(path, strokePaint)
            }
            ShapeType.ARC -> {
                val rectF = RectF()
                rectF.left = mBorderWidth / 2.toFloat()
                rectF.top = mBorderWidth / 2.toFloat()
                rectF.right = width - mBorderWidth / 2.toFloat()
                rectF.bottom = height - mBorderWidth / 2.toFloat()
                // With useCenter false only the ellipse outline is stroked, without lines to the
                // centre.
                canvas.drawArc(rectF, 0f, 360f, false, strokePaint)
            }
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is. Any other drawable is rendered into a new
     * bitmap of its intrinsic size, or of the view's size when it has none. Null is returned when
     * neither size is positive, which makes onDraw draw only the background colour.
     */
    private fun toBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        } else if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }
        var bitmapWidth = drawable.intrinsicWidth
        var bitmapHeight = drawable.intrinsicHeight
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            // no intrinsic size, fall back to the view size
            bitmapWidth = width
            bitmapHeight = height
            if (bitmapWidth <= 0 || bitmapHeight <= 0) {
                return null
            }
        }
        // ARGB_8888 keeps the transparent areas of the drawable transparent. A
        // new bitmap is allocated on every draw of a non-bitmap drawable.
        val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        // The previously rendered bitmap is recycled before the new one replaces it, so only one
        // rendered bitmap is held at a time.
        cachedBitmap?.also {
            val previousBitmap = it.get()
            previousBitmap?.also { cache ->
                if (!cache.isRecycled) {
                    cache.recycle()
                }
            }
            it.clear()
        }
        cachedBitmap = WeakReference(bitmap)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, bitmapWidth, bitmapHeight)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Reproduces the ImageView scale types on the shader matrix. Because preScale applies scaling
     * before the translation, each offset is computed from the scaled size.
     */
    private fun applyScale(
        matrix: Matrix,
        bitmapWidth: Float,
        bitmapHeight: Float,
        viewWidth: Int,
        viewHeight: Int
    ) {
        // position and scale the bitmap according to the scale type
        if (scaleType != null) {
            when (scaleType) {
                // No scaling is applied; a bitmap larger than the view gets a negative offset and
                // is cut equally on both sides.
                ScaleType.CENTER -> {
                    matrix.setTranslate(
                        (viewWidth - bitmapWidth) / 2,
                        (viewHeight - bitmapHeight) / 2
                    )
                }
                ScaleType.CENTER_CROP -> {
                    // Takes the larger ratio so the bitmap covers the view. For example, 100×100
                    // in a 200×100 view gives scale 2 and offset (0, -50), cutting 50px from the
                    // top and bottom.
                    val scale = max(
                        viewWidth / bitmapWidth,
                        viewHeight / bitmapHeight
                    )
                    matrix.setTranslate(
                        (viewWidth - bitmapWidth * scale) / 2,
                        (viewHeight - bitmapHeight * scale) / 2
                    )
                    matrix.preScale(scale, scale)
                }
                ScaleType.CENTER_INSIDE -> {
                    var scale: Float
                    scale = min(
                        viewWidth / bitmapWidth,
                        viewHeight / bitmapHeight
                    )
                    // Capped at 1 so the image only shrinks. For example, 50×50 in 200×100 gives
                    // min(4, 2) = 2, which becomes 1, with offset (75, 25).
                    if (scale > 1) {
                        scale = 1.0f
                    }
                    matrix.setTranslate(
                        (viewWidth - bitmapWidth * scale) / 2,
                        (viewHeight - bitmapHeight * scale) / 2
                    )
                    matrix.preScale(scale, scale)
                }
                ScaleType.FIT_CENTER -> {
                    val scale = min(
                        viewWidth / bitmapWidth,
                        viewHeight / bitmapHeight
                    )
                    // The image is centred both horizontally and vertically.
                    matrix.setTranslate(
                        (viewWidth - bitmapWidth * scale) / 2,
                        (viewHeight - bitmapHeight * scale) / 2
                    )
                    matrix.preScale(scale, scale)
                }
                ScaleType.FIT_END -> {
                    val scale = min(
                        viewWidth / bitmapWidth,
                        viewHeight / bitmapHeight
                    )
                    // Right-aligned and bottom-aligned.
                    matrix.setTranslate(
                        viewWidth - bitmapWidth * scale,
                        viewHeight - bitmapHeight * scale
                    )
                    matrix.preScale(scale, scale)
                }
                // Scaled to fit with no translation, so the image sits at the top-left.
                ScaleType.FIT_START -> {
                    val scale = min(
                        viewWidth / bitmapWidth,
                        viewHeight / bitmapHeight
                    )
                    matrix.setScale(scale, scale)
                }
                ScaleType.FIT_XY -> {
                    // Scales each axis separately, so the aspect ratio is not kept.
                    matrix.setScale(
                        viewWidth / bitmapWidth,
                        viewHeight / bitmapHeight
                    )
                }
                // Leaves the identity matrix: the bitmap is drawn unscaled at the origin, and the
                // view's image matrix is not applied.
                ScaleType.MATRIX -> {
                }
            }
        }
    }

    /**
     * Frees the rendered bitmap as soon as the view leaves the window instead of waiting for the
     * weak reference to clear.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (cachedBitmap != null) {
            val cache = cachedBitmap!!.get()
            if (cache != null) {
                if (!cache.isRecycled) {
                    cache.recycle()
                }
            }
            cachedBitmap!!.clear()
        }
    }

    /**
     * ImageView's own onDraw is not called, so only the shader, shape and border drawn here
     * appear.
     */
    override fun onDraw(canvas: Canvas) {
        val drawable = drawable
        val bitmap = toBitmap(drawable)
        if (bitmap != null) {
            drawBitmap(canvas, bitmap, bitmap.width.toFloat(), bitmap.height.toFloat(), width, height)
        } else {
            // Clears any earlier image shader so the shape is filled with mBackgroundColor alone.
            fillPaint.shader = null
        }
        drawBackground(canvas, width, height)
        // The border is skipped entirely unless its width is positive.
        if (mBorderWidth > 0) {
            drawBorder(canvas, width, height)
        }
    }

    /**
     * Sets the uniform corner radius in pixels, which then overrides the per-corner radii, and
     * requests a redraw.
     */
    fun setRadius(radius: Int) {
        this.radius = radius.toFloat()
        invalidate()
    }
}
