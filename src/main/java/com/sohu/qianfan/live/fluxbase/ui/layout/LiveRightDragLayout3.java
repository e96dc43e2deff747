/*
 * Lays out a full-size content child, a horizontally sliding cover child and a freely draggable
 * popup child, and drives their dragging through a ViewDragHelper. Each child's role comes from
 * its plain view tag string, and draggable children carry a mode under DRAG_SUPPORT_KEY. onMeasure
 * records the cover and popup in fields such as dragView and popupView. The drag callback reads
 * those fields and writes offsetRatio, opened, popupLeft and popupTop, then requests layout so
 * that onLayout re-places the cover and popup from that stored state. A drag can find the cover or
 * popup only after a measure pass has recorded them.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.sohu.qianfan.R;

import app.runtime.DeviceInfo;

public class LiveRightDragLayout3 extends LiveRightDragLayout {

    public LiveRightDragLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the popup's starting position to the left-tab, horizontal case; onLayout places the
        // popup there until a drag or another computePopupPosition call moves it.
        initPopupPosition();
    }

    /**
     * Tag key whose value is a child's drag mode; the value's toString must parse as an integer,
     * or each callback that reads it throws NumberFormatException.
     */
    public static final int DRAG_SUPPORT_KEY = R.id.id_publish_drag_support;
    // 拖动标识
    public static final int MODE_NONE = 0;
    public static final int MODE_HORIZONTAL = 1;
    public static final int MODE_VERTICAL = 1 << 1;
    /**
     * MODE_BOTH is 3; the callbacks compare modes for equality rather than testing single bits.
     */
    public static final int MODE_BOTH = MODE_HORIZONTAL | MODE_VERTICAL;

    /**
     * Tag key under which measurePopupLayout stores the popup's child index for hit-test ordering.
     */
    public static final int VIEW_INDEX_KEY = R.id.id_view_index;
    /**
     * These values are matched against each child's plain view tag in onMeasure and onLayout to
     * choose how the child is measured and placed.
     */
    public static final String COVER_LAYOUT_TAG = "cover_layout";
    public static final String CONTENT_LAYOUT_TAG = "content_layout";
    public static final String POPUP_LAYOUT_TAG = "popup_layout";

    @Override
    public void initDragHelper() {
        // Sensitivity 1 keeps ViewDragHelper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public int getOrderedChildIndex(int index) {
                // ViewDragHelper's hit test walks indices from the last child down, so remapping
                // this top slot decides which child is tried first: the popup's stored index once
                // it has been measured, otherwise the cover while opened is false.
                if (index == getChildCount() - 1) {
                    if (popupView != null) {
                        Object tag = popupView.getTag(VIEW_INDEX_KEY);
                        if (tag instanceof Integer) {
                            return (int) tag;
                        }
                    }
                    if (!opened && dragView != null) {
                        int targetIndex = indexOfChild(dragView);
                        if (targetIndex >= 0) {
                            return targetIndex;
                        }
                    }
                }

                return super.getOrderedChildIndex(index);
            }

            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Any child under the touch may be captured; the range and clamp callbacks below
                // decide whether and how it actually moves.
                return true;
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                Object tag = changedView.getTag(DRAG_SUPPORT_KEY);
                if (null != tag) {
                    int mode = Integer.parseInt(tag.toString());
                    if (mode == MODE_HORIZONTAL) {
                        int width = changedView.getWidth();
                        // The ratio of the cover's left edge to its width is kept so onLayout can
                        // restore the position. For example, width 300 and left 270 give 0.9,
                        // which sets opened because it exceeds 0.8; left 300 gives 1 and hides the
                        // cover.
                        offsetRatio = (changedView.getLeft() * 1.0f / width);
                        changedView.setVisibility(offsetRatio == 1 ? View.INVISIBLE : View.VISIBLE);
                        opened = offsetRatio > 0.8;
                        // requestLayout makes onLayout re-place the cover from offsetRatio, so the
                        // dragged position survives later layout passes.
                        requestLayout();
                        invalidate();
                    } else if (mode == MODE_BOTH) {
                        // Stored so onLayout puts the popup at the dragged spot instead of
                        // snapping it back to its earlier position.
                        popupLeft = changedView.getLeft();
                        popupTop = changedView.getTop();
                        requestLayout();
                        invalidate();
                    }
                } else {
                    // An untagged child was captured; clampViewPositionHorizontal pins that child
                    // and moves dragView instead, so the ratio is read from dragView.
                    if (opened && null != dragView) {
                        int width = dragView.getWidth();
                        offsetRatio = (dragView.getLeft() * 1.0f / width);
                        dragView.setVisibility(offsetRatio == 1 ? View.INVISIBLE : View.VISIBLE);
                        requestLayout();
                        invalidate();
                    }
                }
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                Object tag = releasedChild.getTag(DRAG_SUPPORT_KEY);
                int left = 0;
                int top = 0;
                if (null != tag) {
                    int mode = Integer.parseInt(tag.toString());
                    if (mode == MODE_HORIZONTAL) {
                        int width = releasedChild.getWidth();
                        float offset = releasedChild.getLeft() * 1.0f / width;
                        // A rightward fling, or a release at rest past half the width, settles
                        // fully to the right; a leftward fling returns to 0. For example, width
                        // 300, left 160 and xvel 0 give offset 0.53, settle at 300 and report
                        // false to the listener.
                        left = (xvel > 0.f || xvel == 0.f && offset > 0.5f) ? width : 0;
                        top = releasedChild.getTop();
                        dragHelper.settleCapturedViewAt(left, top);
                        requestLayout();
                        invalidate();
                        if (null != stateListener) {
                            stateListener.onCoverStateChanged(left == 0);
                        }
                    } else if (mode == MODE_BOTH) {
                        int parentWidth = getWidth();
                        float offset = releasedChild.getLeft() * 1.f / parentWidth;
                        // Snaps the popup to the left or right side by the same rule, measured
                        // against the parent width, and keeps its current top.
                        left = (xvel > 0.f || xvel == 0.f && offset > 0.5f) ? parentWidth - releasedChild.getWidth() : 0;
                        top = releasedChild.getTop();
                        dragHelper.settleCapturedViewAt(left, top);
                        requestLayout();
                        invalidate();
                    }
                } else {
                    if (opened && null != dragView) {
                        int width = dragView.getWidth();
                        float offset = dragView.getLeft() * 1.f / width;
                        left = xvel > 0.f || xvel == 0.f && offset > 0.5f ? width : 0;
                        // smoothSlideViewTo is used because dragView is not the captured view
                        // here; opened follows the chosen target rather than the current ratio.
                        dragHelper.smoothSlideViewTo(dragView, left, dragView.getTop());
                        opened = left != 0;
                        requestLayout();
                        invalidate();
                        if (null != stateListener) {
                            stateListener.onCoverStateChanged(left == 0);
                        }
                    }
                }
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                Object tag = child.getTag(DRAG_SUPPORT_KEY);
                if (null != tag) {
                    int mode = Integer.parseInt(tag.toString());
                    if (mode == MODE_HORIZONTAL || mode == MODE_BOTH) {
                        // A nonzero range marks this axis as draggable for the helper's slop
                        // checks; untagged and MODE_VERTICAL children report 0 here.
                        return getWidth();
                    }
                }
                return 0;
            }

            @Override
            public int getViewVerticalDragRange(@NonNull View child) {
                Object tag = child.getTag(DRAG_SUPPORT_KEY);
                if (null != tag) {
                    int mode = Integer.parseInt(tag.toString());
                    if (mode == MODE_VERTICAL || mode == MODE_BOTH) {
                        return getHeight();
                    }
                }
                return 0;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                // A swipe from the right edge grabs the cover directly, even when the touch is not
                // over it; a cover with no parent is skipped.
                if (dragView != null) {
                    ViewParent parent = dragView.getParent();
                    if (parent != null) {
                        dragHelper.captureChildView(dragView, pointerId);
                    }
                }
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                Object tag = child.getTag(DRAG_SUPPORT_KEY);
                if (null != tag) {
                    int mode = Integer.parseInt(tag.toString());
                    if (mode == MODE_HORIZONTAL || mode == MODE_BOTH) {
                        int width = getWidth();
                        // Tagged children are kept between 0 and the parent width, so a MODE_BOTH
                        // popup can slide partly past the right edge until its release snaps it.
                        if (left > width) {
                            left = width;
                        }
                        if (left < 0) {
                            left = 0;
                        }
                        return left;
                    }
                } else {
                    // While opened, dragging an untagged child moves dragView by the same dx,
                    // clamped to 0 through the parent width, and returns 0 so the touched child
                    // itself stays put.
                    if (opened && null != dragView) {
                        int oldLeft = dragView.getLeft();
                        int width = getWidth();
                        int newLeft = dragView.getLeft() + dx;
                        if (newLeft > width) {
                            newLeft = width;
                        }
                        if (newLeft < 0) {
                            newLeft = 0;
                        }
                        ViewCompat.offsetLeftAndRight(dragView, newLeft - oldLeft);
                        return 0;
                    }
                }
                // MODE_VERTICAL children, and untagged children while opened is false, are held at
                // left 0.
                return 0;
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                Object tag = child.getTag(DRAG_SUPPORT_KEY);
                if (null != tag) {
                    int mode = Integer.parseInt(tag.toString());
                    if (mode == MODE_VERTICAL || mode == MODE_BOTH) {
                        int height = getHeight();
                        // Keeps the child fully inside the parent vertically; for example, a
                        // parent of 1000 and a child of 200 cap top at 800.
                        if (top > height - child.getHeight()) {
                            top = height - child.getHeight();
                        }
                        if (top < 0) {
                            top = 0;
                        }
                        return top;
                    }
                }
                return 0;
            }
        });
        // Swipes starting at the right edge.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_RIGHT);
    }

    /**
     * Places a child at its measured size, offset only by its left and top margins when it has
     * MarginLayoutParams.
     */
    public final void layoutAtOrigin(View child) {
        int l = 0;
        int t = 0;
        int r;
        int b;
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams params = (MarginLayoutParams) lp;
            l += params.leftMargin;
            t += params.topMargin;
        }
        r = l + child.getMeasuredWidth();
        b = t + child.getMeasuredHeight();
        child.layout(l, t, r, b);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            Object tag = child.getTag();
            if (null != tag) {
                switch (tag.toString()) {
                    case CONTENT_LAYOUT_TAG:
                        layoutAtOrigin(child);
                        break;
                    case COVER_LAYOUT_TAG:
                        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                        int measuredWidth = child.getMeasuredWidth();
                        // The horizontal position comes only from offsetRatio and ignores the left
                        // margin; for example, width 300 and ratio 0.5 put the left edge at 150.
                        // The cast requires MarginLayoutParams.
                        int left = (int) (measuredWidth * offsetRatio);
                        int top = params.topMargin;
                        child.layout(left, top, left + measuredWidth, top + child.getMeasuredHeight());
                        break;
                    case POPUP_LAYOUT_TAG:
                        int width = child.getMeasuredWidth();
                        int height = child.getMeasuredHeight();
                        // These are the coordinates stored by computePopupPosition or by the last
                        // popup drag.
                        int popupStart = popupLeft;
                        int popupTop = this.popupTop;
                        child.layout(popupStart, popupTop, popupStart + width, popupTop + height);
                        break;
                    default:
                        layoutAtOrigin(child);
                        break;
                }
            } else {
                layoutAtOrigin(child);
            }
        }
    }

    /**
     * 在指定大小的父布局中测量子view大小
     */
    public final void measureContentLayout(View child, int measuredWidth, int measureHeight) {
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        // The child gets exactly the parent size minus its margins, whatever its own width and
        // height params say.
        int targetWidth = measuredWidth - params.leftMargin - params.rightMargin;
        int targetHeight = measureHeight - params.topMargin - params.bottomMargin;
        child.measure(View.MeasureSpec.makeMeasureSpec(targetWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(targetHeight, View.MeasureSpec.EXACTLY));
        // Each content-tagged child overwrites this, so the last one measured is kept.
        backgroundView = child;
    }

    /**
     * 按照自身条件测量子view大小
     */
    public final void measureCoverLayout(View child, int widthMeasureSpec, int heightMeasureSpec) {
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        // edgeSize plus the margins counts as used space, so a MATCH_PARENT cover ends up narrower
        // than the parent by edgeSize.
        child.measure(getChildMeasureSpec(widthMeasureSpec, edgeSize + params.leftMargin + params.rightMargin, params.width),
                getChildMeasureSpec(heightMeasureSpec, params.topMargin + params.bottomMargin, params.height));
        // This becomes the dragView that edge swipes, hit-test ordering and untagged drags act on.
        dragView = child;
    }

    /**
     * 根据自身内边距、外边距处理去测量子view
     */
    public final void measureWithPadding(View child, int widthMeasureSpec, int heightMeasureSpec) {
        // The child's own padding is added to its margins and counted as space taken from the
        // parent spec.
        int paddingHorizontal = child.getPaddingLeft() + child.getPaddingRight();
        int paddingVertical = child.getPaddingTop() + child.getPaddingBottom();
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams params = (MarginLayoutParams) lp;
            paddingHorizontal += params.leftMargin + params.rightMargin;
            paddingVertical += params.topMargin + params.bottomMargin;
        }
        child.measure(getChildMeasureSpec(widthMeasureSpec, paddingHorizontal, lp.width),
                getChildMeasureSpec(heightMeasureSpec, paddingVertical, lp.height));
    }

    public final void measurePopupLayout(View child, int widthMeasureSpec, int heightMeasureSpec, int index) {
        if (null != child) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Margins are not subtracted; the popup's size follows only its layout params within
            // the parent spec.
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            // getOrderedChildIndex returns this index for the top hit-test slot.
            child.setTag(VIEW_INDEX_KEY, index);
            popupView = child;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken whatever their mode.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            Object tag = child.getTag();
            if (null != tag) {
                // Measuring each child also records the cover and popup that the drag callback and
                // onLayout later read.
                switch (tag.toString()) {
                    case CONTENT_LAYOUT_TAG:
                        measureContentLayout(child, measuredWidth, measuredHeight);
                        break;
                    case COVER_LAYOUT_TAG:
                        measureCoverLayout(child, widthMeasureSpec, heightMeasureSpec);
                        break;
                    case POPUP_LAYOUT_TAG:
                        measurePopupLayout(child, widthMeasureSpec, heightMeasureSpec, index);
                        break;
                    default:
                        measureWithPadding(child, widthMeasureSpec, heightMeasureSpec);
                        break;
                }
            } else {
                measureWithPadding(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public View popupView;
    public int popupLeft;
    public int popupTop;

    public void computePopupPosition(boolean isRightLiveTab, boolean isHorizontal) {
        int heightPx = DeviceInfo.getInstance().getScreenHeight();
        int widthPx = DeviceInfo.getInstance().getScreenWidth();
        // Popup height is 38% of the DeviceInfo height, and its width is 1.8 times that. For
        // example, width 1920 and height 1080 give a height of 410 and a width of 738, so the
        // right-side, non-horizontal case puts left at 1182 and top at 670 minus the bottom
        // margin.
        int popupRealHeight = Math.round(heightPx * 0.38f);
        int popupRealWidth = Math.round(popupRealHeight * 1.8f);

        int bottomLevelMargin = getResources().getDimensionPixelSize(R.dimen.px_110);// 位于底部的高度

        if (isRightLiveTab) {
            if (isHorizontal) {
                // 横屏右侧
                popupLeft = widthPx - popupRealHeight;
                popupTop = heightPx - popupRealWidth - bottomLevelMargin;
            } else {
                // 竖屏右侧
                popupLeft = widthPx - popupRealWidth;
                popupTop = heightPx - popupRealHeight - bottomLevelMargin;
            }
        } else {
            if (isHorizontal) {
                // The left-tab cases subtract from the opposite device dimensions to those used by
                // the right-tab cases.
                popupLeft = heightPx - popupRealHeight;
                popupTop = widthPx - popupRealWidth - bottomLevelMargin;
            } else {
                popupLeft = heightPx - popupRealWidth;
                popupTop = widthPx - popupRealHeight - bottomLevelMargin;
            }
        }
    }

    public void initPopupPosition() {
        computePopupPosition(false, true);
    }
}
