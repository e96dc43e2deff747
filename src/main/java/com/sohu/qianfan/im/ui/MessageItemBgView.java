package com.sohu.qianfan.im.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A chat message row that can wear a bought bubble: a rounded fill, a border running from a left
 * to a right colour, and a decoration picture (loaded from its url) at the bubble's right end.
 * applyDefaultBackground drops all of that and shows the plain background resource again.
 */
public class MessageItemBgView extends FrameLayout {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubbleRect = new RectF();
    private final Rect iconRect = new Rect();
    private final float borderWidth;

    private boolean customBubble;
    private int fillColor;
    private int borderLeftColor;
    private int borderRightColor;

    private String icon;
    private Bitmap iconBitmap;

    public MessageItemBgView(@NonNull Context context) {
        this(context, null);
    }

    public MessageItemBgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageItemBgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderWidth = context.getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        setWillNotDraw(false);
    }

    /**
     * Shows the bubble in these colours instead of the background resource.
     */
    public void setBubbleColors(int fill, int borderLeft, int borderRight) {
        customBubble = true;
        fillColor = fill;
        borderLeftColor = borderLeft;
        borderRightColor = borderRight;
        setBackground(null);
        invalidate();
    }

    public String getIcon() {
        return icon;
    }

    /**
     * The url of the decoration picture; the picture shows once it has loaded, as long as the url
     * has not changed meanwhile.
     */
    public void setIcon(String url) {
        if (TextUtils.equals(icon, url)) {
            return;
        }
        icon = url;
        iconBitmap = null;
        invalidate();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (TextUtils.equals(icon, url)) {
                    iconBitmap = resource;
                    invalidate();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Back to the plain background resource, with no bubble colours or decoration.
     */
    public void applyDefaultBackground(int backgroundRes) {
        customBubble = false;
        icon = null;
        iconBitmap = null;
        setBackgroundResource(backgroundRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (customBubble) {
            float half = borderWidth / 2;
            bubbleRect.set(half, half, getWidth() - half, getHeight() - half);
            float radius = bubbleRect.height() / 2;
            fillPaint.setColor(fillColor);
            canvas.drawRoundRect(bubbleRect, radius, radius, fillPaint);
            borderPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, borderLeftColor, borderRightColor,
                    Shader.TileMode.CLAMP));
            canvas.drawRoundRect(bubbleRect, radius, radius, borderPaint);
            if (iconBitmap != null && iconBitmap.getHeight() > 0) {
                // The picture keeps its aspect ratio at the row's height, flush with the right end.
                int h = getHeight();
                int w = h * iconBitmap.getWidth() / iconBitmap.getHeight();
                iconRect.set(getWidth() - w, 0, getWidth(), h);
                canvas.drawBitmap(iconBitmap, null, iconRect, null);
            }
        }
        super.onDraw(canvas);
    }
}
