// Stand-in for the Android-Image-Cropper library, which no registry serves: shows an image with a crop window of a fixed aspect ratio that the user drags, and cuts that window out.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

public class CropImageView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    /** The crop window, in view coordinates. */
    private final RectF window = new RectF();
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetWindow();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        resetWindow();
    }

    /** Clears the image and the crop window. */
    public void clearImage() {
        bitmap = null;
        window.setEmpty();
        invalidate();
    }

    /** Decodes the image off the main thread, then shows it with a fresh crop window. */
    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    // The whole image is decoded at full size and left as stored, where the
                    // library samples large images down and turns them upright by their EXIF
                    // orientation.
                    decoded = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) {
                    // An unreadable image leaves the view empty.
                }
                final Bitmap result = decoded;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = result;
                        resetWindow();
                    }
                });
            }
        }, "CropImageLoader").start();
    }

    /** The part of the image under the crop window, scaled to reqWidth x reqHeight. */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        if (bitmap == null || imageRect.isEmpty() || window.isEmpty()) {
            return null;
        }
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((window.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((window.top - imageRect.top) * scale));
        int width = Math.min(bitmap.getWidth() - left, Math.round(window.width() * scale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(window.height() * scale));
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
        // The cut is stretched to exactly reqWidth x reqHeight even when its ratio differs, unlike
        // the library, whose default for this call resizes to fit inside those bounds and keeps
        // the ratio.
        if (reqWidth > 0 && reqHeight > 0 && (reqWidth != width || reqHeight != height)) {
            cropped = Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true);
        }
        return cropped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetWindow();
    }

    /** Fits the image into the view and puts the largest window of the ratio at its centre. */
    private void resetWindow() {
        window.setEmpty();
        imageRect.setEmpty();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            matrix.mapRect(imageRect, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            float ratio = fixedAspectRatio ? (float) aspectX / aspectY : imageRect.width() / imageRect.height();
            float w = imageRect.width();
            float h = w / ratio;
            if (h > imageRect.height()) {
                h = imageRect.height();
                w = h * ratio;
            }
            window.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                    imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (window.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            // Dragging only moves the window, held inside the image; the library also lets the
            // user drag its edges and corners to resize it.
            case MotionEvent.ACTION_MOVE:
                float dx = Math.max(imageRect.left - window.left, Math.min(event.getX() - lastX, imageRect.right - window.right));
                float dy = Math.max(imageRect.top - window.top, Math.min(event.getY() - lastY, imageRect.bottom - window.bottom));
                window.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (!window.isEmpty()) {
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, shadePaint);
            canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, shadePaint);
            canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, shadePaint);
            canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, shadePaint);
            canvas.drawRect(window, framePaint);
        }
    }
}
