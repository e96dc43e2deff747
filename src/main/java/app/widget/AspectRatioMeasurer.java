/*
 * Computes the size a video view should take from the parent's measure specs, the video size, an
 * optional sample aspect ratio, a rotation and a mode. Callers set those inputs, call measure with
 * the two specs, then read getMeasuredWidth and getMeasuredHeight, which hold the last result
 * until the next measure. The view is held only weakly.
 */
package app.widget;

import android.view.View;

import java.lang.ref.WeakReference;

public class AspectRatioMeasurer {
    public final String TAG = AspectRatioMeasurer.class.getSimpleName();

    public static final int ASPECT_FIT_PARENT = 1;
    public static final int ASPECT_FILL_PARENT = 2;
    public static final int ASPECT_WRAP_CONTENT = 3;
    public static final int ASPECT_16_9 = 4;
    public static final int ASPECT_4_3 = 5;
    public static final int ASPECT_FIT = 0;
    /**
     * Any value the switch in measure does not list, ASPECT_FILL_PARENT included, takes its
     * default branch, which caps the size at the video's own size.
     */
    public int aspectMode = ASPECT_FIT_PARENT;

    public WeakReference<View> viewRef;

    public int videoWidth;
    public int videoHeight;
    public int sarNum;
    public int sarDen;
    public int measuredWidth;
    public int measuredHeight;
    /**
     * Only 90 and 270 change the result: they swap the two specs and invert the fixed 16:9 and 4:3
     * ratios.
     */
    public int rotation;

    public AspectRatioMeasurer(View view) {
        viewRef = new WeakReference<>(view);
    }

    public void setSarRatio(int num, int den) {
        sarNum = num;
        sarDen = den;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }


    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        if (rotation == 90 || rotation == 270) {
            // 旋转后宽高互换
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }

        // Fallbacks for an unknown video size: View.getDefaultSize yields the spec size for
        // AT_MOST and EXACTLY and the video dimension for UNSPECIFIED.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        // In this mode the stored values are the raw encoded measure specs, not pixel sizes.
        if (aspectMode == ASPECT_WRAP_CONTENT) {
            // 直接保存原始的MeasureSpec
            this.measuredWidth = widthMeasureSpec;
            this.measuredHeight = heightMeasureSpec;
            return ;
        }

        // With a zero or negative video dimension the fallback sizes are stored unchanged.
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            width = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            height = View.MeasureSpec.getSize(heightMeasureSpec);

            // for compatibility, we adjust size based on aspect ratio
            if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                // Example: bounds 1080x1920 and a 1920x1080 video give specAspectRatio 0.5625 and
                // displayAspectRatio 1.778, so shouldBeWider is true.
                float specAspectRatio = (float) width / height;
                float displayAspectRatio;
                if (aspectMode == ASPECT_16_9) {
                    displayAspectRatio = 1.7777778f;
                    if (rotation == 90 || rotation == 270) {
                        displayAspectRatio = 0.5625f;
                    }
                } else if (aspectMode == ASPECT_4_3) {
                    displayAspectRatio = 1.3333334f;
                    if (rotation == 90 || rotation == 270) {
                        displayAspectRatio = 0.75f;
                    }
                } else {
                    displayAspectRatio = (float) videoWidth / videoHeight;
                    // A positive sample ratio stretches the frame ratio, e.g. 720x576 with 16:15
                    // gives 1.25 * 16 / 15 = 1.333.
                    if (sarNum > 0 && sarDen > 0) {
                        displayAspectRatio = displayAspectRatio * sarNum / sarDen;
                    }
                }

                boolean shouldBeWider = displayAspectRatio > specAspectRatio;

                switch (aspectMode) {
                    // Grows one side so the result covers the bounds and can exceed them: the
                    // example gives width (int)(1920 * 1.778) = 3413 with height 1920.
                    case ASPECT_FIT_PARENT:
                        if (shouldBeWider) {
                            width = (int) (height * displayAspectRatio);
                        } else {
                            height = (int) (width / displayAspectRatio);
                        }
                        break;
                    // Shrinks one side so the result fits inside the bounds: the example gives
                    // height (int)(1080 / 1.778) = 607 with width 1080.
                    case ASPECT_FIT:
                    case ASPECT_16_9:
                    case ASPECT_4_3:
                        if (shouldBeWider) {
                            height = (int) (width / displayAspectRatio);
                        } else {
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                    // Limits the driving side to the video's own size first, so a 640x360 video in
                    // 1080x1920 bounds stays 640x360.
                    default:
                        // 不超过视频本身的尺寸
                        if (shouldBeWider) {
                            width = Math.min(videoWidth, width);
                            height = (int) (width / displayAspectRatio);
                        } else {
                            height = Math.min(videoHeight, height);
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                // the size is fixed
                if (videoWidth * height < width * videoHeight) {
                    width = videoWidth * height / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = videoHeight * width / videoWidth;
                }

                // only set one dimension to exact, adjust the other to match the aspect ratio
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                int fitHeight = videoHeight * width / videoWidth;
                // The fitted height is dropped only when the parent caps the height and it would
                // overflow; with UNSPECIFIED it is always used.
                if (heightSpecMode != View.MeasureSpec.AT_MOST || fitHeight <= height) {
                    height = fitHeight;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                // similar to the previous case
                int fitWidth = videoWidth * height / videoHeight;
                if (widthSpecMode != View.MeasureSpec.AT_MOST || fitWidth <= width) {
                    width = fitWidth;
                }
            } else {
                // neither is exact, use the video size within the parent's bounds
                int wrapWidth = videoWidth;
                int wrapHeight = videoHeight;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && wrapHeight > height) {
                    // bounded by parent height, adjust width
                    wrapHeight = height;
                    wrapWidth = videoWidth * wrapHeight / videoHeight;
                }

                if (widthSpecMode == View.MeasureSpec.AT_MOST && wrapWidth > width) {
                    // bounded by parent width, adjust height
                    wrapHeight = videoHeight * width / videoWidth;
                    wrapWidth = width;
                }
                width = wrapWidth;
                height = wrapHeight;
            }
        }

        this.measuredWidth = width;
        this.measuredHeight = height;
    }


    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public void setAspectMode(int aspectMode) {
        this.aspectMode = aspectMode;
    }

    public void setRotation(int degree) {
        this.rotation = degree;
    }

    public View getView() {
        if (viewRef == null) {
            return null;
        }
        return viewRef.get();
    }
}
