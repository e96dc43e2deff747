/*
 * Moves a view between its full layout and a small window near the bottom-right corner. setSize
 * must run first: it stores the full size and precomputes the translation and scale of the small
 * window, and setExpanded returns early while those sizes are not positive. setExpanded plays four
 * property animators together on the view, while createAnimator builds a separate animation that
 * resizes the FrameLayout params each frame. state records the last target, -1 for none, 0 for
 * expanded and 1 for collapsed, so repeated requests are skipped.
 */
package app.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import app.log.qf.Logger;
import app.util2.DensityUtil;

/**
 * 在全屏和右下角小窗之间，对媒体view做平移和缩放动画
 */
public class MediaScaleAnimator {
    // dp为单位
    public final int expandedSizeDp = 160;
    public final float collapsedSizeDp = 52f;
    public final float marginDp = 8f;
    public final float iconSizeDp = 35f;
    public View view;
    public float viewWidth;
    public float viewHeight;
    public float collapsedSize;
    public float margin;
    public int iconSize;
    /**
     * Height of the small window in pixels; scaledWidth is its width at the ratio in scale.
     */
    public float expandedSize;
    public float scale;
    public float scaledWidth;
    public final int durationMs = 350;
    public AnimatorSet animatorSet;
    public int state = -1;
    public RoundOutlineProvider outlineProvider;
    public float translationX;
    public float translationY;
    public float scaleX;
    public float scaleY;

    public MediaScaleAnimator(@NonNull View v) {
        view = v;
        collapsedSize = DensityUtil.dp2px(collapsedSizeDp);
        margin = DensityUtil.dp2px(marginDp);
        iconSize = DensityUtil.dp2px(iconSizeDp);
        expandedSize = DensityUtil.dp2px(expandedSizeDp);
    }

    /**
     * After reset the view is dropped, so setExpanded and later createAnimator frames do nothing
     * until view is set again.
     */
    public void reset() {
        state = -1;
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        view = null;
    }

    @NonNull
    public final ValueAnimator createAnimator(boolean  state) {
        // true runs from the small height up to the full height, false the other way; the animated
        // value is the current height in pixels.
        final float end = state ? viewHeight : expandedSize;
        final float start = state ? expandedSize : viewHeight;

        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Frames after reset or once the view is detached are skipped.
                        if (view == null || !ViewCompat.isAttachedToWindow(view)) {
                            return;
                        }

                        // The cast requires the view's parent to be a FrameLayout.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                        float value = (Float) animation.getAnimatedValue();

                        // Example with viewWidth 1080, viewHeight 1920, scale 0.5625, margin 24
                        // and collapsedSize 156 at value 480: width 270.5, progress 0.75, right
                        // margin 18, bottom margin 117, left margin 791, top margin 1323.
                        float widthF = value * scale + 0.5f;
                        float progress = 1f - (value / viewHeight);

                        int marginRight = (int) (margin * progress);
                        int marginBottom = (int) (collapsedSize * progress);

                        int leftMargin = (int) (viewWidth - widthF - marginRight);
                        int topMargin = (int) (viewHeight - value - marginBottom);

                        int width;
                        int height;
                        // On the last frame the full-screen target returns to WRAP_CONTENT,
                        // centred with zero margins, and the small target snaps to scaledWidth by
                        // expandedSize.
                        if (end == value) {
                            // 动画结束时，按全屏或小窗的最终尺寸设置
                            boolean isFullScreen =  end == viewHeight;
                            width = isFullScreen ? FrameLayout.LayoutParams.WRAP_CONTENT : (int) scaledWidth;
                            height = isFullScreen ? FrameLayout.LayoutParams.WRAP_CONTENT : (int) expandedSize;
                            if (isFullScreen) {
                                leftMargin = 0;
                                topMargin = 0;
                                params.gravity = Gravity.CENTER;
                            }
                        } else {
                            width = (int) widthF;
                            height = (int) value;
                        }

                        Logger.debug("MediaAnim", "MeasureHeight " + viewHeight + " | (cur H) " + height
                                + " | MeasureWidth " + viewWidth  + " | (cur W) " + width);
                        Logger.debug("MediaAnim", "scale " + progress + " | right " + marginRight
                        + " | bottom " + marginBottom);
                        Logger.debug("MediaAnim", "topMargin " + topMargin + " | leftMargin " + leftMargin);
                        Logger.debug("MediaAnim", "------- cut line -----");

                        params.width = width;
                        params.height = height;
                        params.leftMargin = leftMargin;
                        params.topMargin = topMargin;

                        view.setLayoutParams(params);
                    }
                });

        return animator;
    }

    /**
     * One provider is reused per instance; a new radius only updates it.
     */
    public final RoundOutlineProvider getOutlineProvider(int radius) {
        if (this.outlineProvider == null) {
            this.outlineProvider = new RoundOutlineProvider(radius);
        } else {
            this.outlineProvider.radius = radius;
        }
        return this.outlineProvider;
    }

    /**
     * A scale of 0 means width / height. Example with 1080x1920, expandedSize 480, margin 24 and
     * collapsedSize 156: scale 0.5625, scaledWidth 270, translationX 381, translationY 564, scaleX
     * and scaleY both 0.25.
     */
    public void setSize(int width, int height, float scale) {
        viewHeight = height;
        viewWidth = width;
        if (scale == 0) {
            this.scale = (float) width / height;
        } else {
            this.scale = scale;
        }
        scaledWidth = this.scale * expandedSize;

        // 小窗状态相对于全屏布局的平移量和缩放比例
        translationX = ((viewWidth - scaledWidth) / 2f) - margin;
        translationY = ((viewHeight - expandedSize) / 2f) - collapsedSize;

        scaleX = scaledWidth / viewWidth;
        scaleY = expandedSize / viewHeight;
    }

    /**
     * 在全屏和小窗之间切换，带平移缩放动画
     */
    public void setExpanded(ScaleState state) {
        if (view == null) {
            return;
        }


        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        // A request for the state already reached or under way is ignored.
        if (this.state == 0 && state.expanded) {
            return;
        }

        if (this.state == 1 && !state.expanded) {
            return;
        }


        final boolean expand;
        expand = state.expanded;
        this.state = expand ? 0 : 1;

        if (animatorSet != null) {
            // Ending rather than cancelling jumps the running animators to their final values
            // before the new set starts from fixed values.
            animatorSet.removeAllListeners();
            animatorSet.end();
        }

        if (expand) {
            // Expanding restores WRAP_CONTENT params and presets the small-window scale so the
            // first frame does not show the full size.
            view.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
            view.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            view.requestLayout();

            // 先预设为小窗的缩放状态，再放大回来
            view.setScaleX(scaleX);
            view.setScaleY(scaleY);
        }

        // Outline clipping needs API 21; collapsing clips the view to a rounded rectangle with
        // radius iconSize, expanding turns clipping off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (expand) {
                view.setClipToOutline(false);
            } else {
                view.setOutlineProvider(getOutlineProvider(iconSize));
                view.setClipToOutline(true);
            }
        }

        ObjectAnimator animatorTranslationX;
        ObjectAnimator animatorTranslationY;
        ObjectAnimator animatorScaleX;
        ObjectAnimator animatorScaleY;

        // Explicit start values make each run begin from the full or small pose wherever the view
        // currently is.
        if (expand) {
            animatorTranslationX = ObjectAnimator.ofFloat(view, "translationX", translationX, 0f);
            animatorTranslationY = ObjectAnimator.ofFloat(view, "translationY", translationY, 0f);
            animatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", scaleX, 1f);
            animatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", scaleY, 1f);
        } else {
            animatorTranslationX = ObjectAnimator.ofFloat(view, "translationX", 0f, translationX);
            animatorTranslationY = ObjectAnimator.ofFloat(view, "translationY", 0f, translationY);
            animatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, scaleX);
            animatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, scaleY);
        }

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(durationMs);
        animatorSet.playTogether(animatorTranslationX, animatorTranslationY, animatorScaleX, animatorScaleY);
        animatorSet.start();
    }

    public static class ScaleState {
        public boolean expanded;

        public ScaleState(boolean state) {
            this.expanded = state;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class RoundOutlineProvider extends ViewOutlineProvider {
        public int radius;

        public RoundOutlineProvider(int radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // The outline takes the size of the view's on-screen visible part, placed at its
            // top-left corner, so a partly hidden view gets a smaller rounded rectangle.
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            Rect globalRect = new Rect(
                    0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0
            );
            outline.setRoundRect(globalRect, radius);
        }
    }
}
