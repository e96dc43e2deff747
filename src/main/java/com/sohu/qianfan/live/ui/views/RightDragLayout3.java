/*
 * A drag container that places each child by its plain view tag (cover, content, popup or other)
 * and lets a ViewDragHelper move children according to a separate drag-mode tag. onMeasure sizes
 * each child and caches the cover as dragView, the content as contentView and the popup as
 * coverView along with its child index. onLayout then puts the cover at dragOffset times its
 * width, the popup at popupX/popupY and the rest at their margins. Drag callbacks update
 * dragOffset or popupX/popupY and request layout, so a dragged position survives later layout
 * passes.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;

import androidx.customview.widget.ViewDragHelper;
import app.runtime.DeviceInfo;

public class RightDragLayout3 extends RightDragLayout {
    /**
     * id_publish_drag_support 值代表 支持拖动的方向
     */
    public static final int dragSupportTagId = R.id.id_publish_drag_support;
    /**
     * id_view_index 值代表view的下标
     */
    public static final int viewIndexTagId = R.id.id_view_index;

    /**
     * The drag-support tag holds one of these modes, and every callback reads it with toString and
     * Integer.parseInt, so an Integer and a numeric String both work. Horizontal and both allow
     * horizontal movement; vertical and both allow vertical movement.
     */
    public static final int modeNone = 0;
    public static final int modeHorizontal = 1;
    public static final int modeVertical = 2;
    public static final int modeBoth = 3;

    /**
     * Plain view tag (getTag()) that onMeasure and onLayout match to treat a child as the sliding
     * cover; "content_layout" and "popup_layout" are matched as literals in the same switches.
     */
    public static final String coverLayoutTag = "cover_layout";

    // Popup 锚点缺省位置
    public int popupX;
    public int popupY;

    // popup_layout
    public View coverView;

    /**
     * Seeds the popup anchor for portrait, right-in, so the first onLayout already has a position
     * for the popup.
     */
    public RightDragLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPopupPosition();
    }

    @Override
    public void initDragHelper() {
        // Sensitivity 1.0 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // A mode tag decides capture on its own: any mode except none. A child without one
                // can be captured only if it is the popup cached by measurePopupView, which is
                // null until the first measure.
                Object flag = child.getTag(dragSupportTagId);
                if (flag != null) {
                    return Integer.parseInt(flag.toString()) == modeNone ? false : true;
                } else {
                    return child == coverView ? true : false;
                }
            }

            @Override
            public int getOrderedChildIndex(int index) {
                // ViewDragHelper hit-tests children from the last index down. Substituting the
                // popup's stored index for the topmost slot makes a touch over the popup find it
                // first, even when it is not the last child.
                if (index == getChildCount() - 1 && coverView != null) {
                    Object tag = coverView.getTag(viewIndexTagId);
                    if (tag instanceof Integer) {
                        return (int) tag;
                    }
                }
                return super.getOrderedChildIndex(index);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Views without a horizontal mode are pinned at left 0. Otherwise left is clamped
                // to [0, parent width], so with a width of 1080, left 1200 becomes 1080 and -30
                // becomes 0, and a view can slide fully off the right edge.
                int result = 0;
                Object flag = child.getTag(dragSupportTagId);

                if (flag != null) {
                    int mode = Integer.parseInt(flag.toString());
                    if (mode == modeHorizontal || mode == modeBoth) {
                        final int rightBound = getWidth();

                        if (left > rightBound)
                            left = rightBound;
                        if (left < 0)
                            left = 0;
                        result = left;
                    }
                }
                return result;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Starting from the current top keeps non-vertical views still. Vertical modes
                // clamp top to [0, height - child height], keeping the whole view inside; a 1920
                // parent with a 600 child allows 0..1320.
                int result = child.getTop();
                Object flag = child.getTag(dragSupportTagId);
                if (flag != null) {
                    int mode = Integer.parseInt(flag.toString());
                    if (mode == modeVertical || mode == modeBoth) {
                        final int bottomBound = getHeight() - child.getHeight();
                        final int topBound = 0;

                        if (top > bottomBound)
                            top = bottomBound;
                        if (top < topBound)
                            top = topBound;
                        result = top;
                    }
                }
                return result;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range lets ViewDragHelper treat horizontal movement past the touch
                // slop as a drag, so views without a horizontal mode report 0.
                int result = 0;
                Object flag = child.getTag(dragSupportTagId);
                if (flag != null) {
                    int mode = Integer.parseInt(flag.toString());
                    if (mode == modeHorizontal || mode == modeBoth) {
                        result = getWidth();
                    }
                }
                return result;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // Same rule for the vertical axis, using the parent height as the range.
                int result = 0;
                Object flag = child.getTag(dragSupportTagId);
                if (flag != null) {
                    int mode = Integer.parseInt(flag.toString());
                    if (mode == modeVertical || mode == modeBoth) {
                        result = getHeight();
                    }
                }
                return result;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                Object flag = changedView.getTag(dragSupportTagId);
                if (flag != null) {
                    int mode = Integer.parseInt(flag.toString());
                    // Horizontal mode stores the slid fraction as dragOffset, so an 800px cover at
                    // left 400 gives 0.5. onLayout multiplies that back by the width, which is why
                    // requesting layout keeps the cover where it was dragged. At exactly 1.0 the
                    // cover is fully off and made invisible, and above 0.8 coverNearlyOpen is set.
                    if (mode == modeHorizontal) {
                        int childWidth = changedView.getWidth();
                        float offset = changedView.getLeft() * 1.0f / childWidth;
                        dragOffset = offset;
                        changedView.setVisibility(offset == 1.0f ? View.INVISIBLE : View.VISIBLE);
                        coverNearlyOpen = offset > 0.8;
                        requestLayout();
                        invalidate();
                    } else if (mode == modeBoth) {
                        popupX = changedView.getLeft();
                        popupY = changedView.getTop();
                        requestLayout();
                        invalidate();
                    }
                }
            }

            @Override
            public void onViewReleased(View androidView, float xvel, float yvel) {
                Object flag = androidView.getTag(dragSupportTagId);
                if (flag != null) {
                    int mode = Integer.parseInt(flag.toString());
                    if (mode == modeHorizontal) {
                        int childWidth = androidView.getWidth();
                        float ratio = androidView.getLeft() * 1.0f / childWidth;
                        // A rightward fling, or a release with no horizontal speed past half the
                        // width, settles fully off to the right; any leftward fling settles back
                        // at 0. With width 800, left 500 and xvel 0, the ratio is 0.625, so it
                        // settles at 800.
                        final int finalLeft = xvel > 0 || (xvel == 0 && ratio > 0.5f) ? childWidth : 0;
                        final int finalTop = androidView.getTop();
                        dragHelper.settleCapturedViewAt(finalLeft, finalTop);

                        requestLayout();
                        invalidate();

                        if (coverStateListener != null) {
                            // The listener gets true when the cover is settling back to left 0 and
                            // false when it is settling off to the right. It fires as the settle
                            // starts, not when it ends.
                            coverStateListener.onCoverStateChanged(finalLeft == 0);
                        }
                    } else if (mode == modeBoth) {
                        int parentWidth = getWidth();
                        float ratio = androidView.getLeft() * 1.0f / parentWidth;
                        // The popup snaps to a horizontal edge by the same rule, measured against
                        // the parent width. With parent 1080, popup 300 and left 600, the ratio is
                        // about 0.56, so it snaps to 780; its top stays where it was released.
                        final int finalLeft = xvel > 0 || (xvel == 0 && ratio > 0.5f) ? parentWidth - androidView.getWidth() : 0;
                        final int finalTop = androidView.getTop();
                        dragHelper.settleCapturedViewAt(finalLeft, finalTop);

                        requestLayout();
                        invalidate();
                    }
                }
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                // An edge drag captures the cover cached in measureCoverView, and only while that
                // view is still attached.
                if (dragView != null && dragView.getParent() != null)
                    dragHelper.captureChildView(dragView, pointerId);
            }
        });
        // 2 is ViewDragHelper.EDGE_RIGHT, so only drags that start at the right edge reach
        // onEdgeDragStarted.
        dragHelper.setEdgeTrackingEnabled(2);
    }

    public final void layoutWithMargins(View child) {
        // Places the child at its left and top margins, or at 0,0 for plain layout params. This
        // layout's own padding is not applied.
        int left = 0, top = 0;
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            final MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
            left += lp.leftMargin;
            top += lp.topMargin;
        }
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    public final void measureContentView(View child, int width, int height) {
        // The cast requires MarginLayoutParams. The content always gets exactly the parent size
        // minus its margins, whatever its own width and height params say.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width - params.leftMargin - params.rightMargin, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height - params.topMargin - params.bottomMargin, MeasureSpec.EXACTLY);
        child.measure(childWidthSpec, childHeightSpec);
        // 缓存子view
        contentView = child;
    }

    public final void measureCoverView(View child, int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // edgeSize is reserved from the width along with the margins, so a match_parent cover ends
        // up edgeSize narrower than the parent.
        int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, edgeSize + params.leftMargin + params.rightMargin, params.width);
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, params.topMargin + params.bottomMargin, params.height);
        child.measure(childWidthSpec, childHeightSpec);
        // 缓存子view
        dragView = child;
    }

    public final void measureChildDefault(View child, int widthMeasureSpec, int heightMeasureSpec) {
        // The space passed to getChildMeasureSpec is the child's own padding plus its margins.
        // With padding 10+10 and margins 5+5, a match_parent child under an exact parent width
        // gets that width minus 30.
        int parentPaddingLeft = child.getPaddingLeft() + child.getPaddingRight();
        int parentPaddingTop = child.getPaddingTop() + child.getPaddingBottom();
        int childWidthSpec = parentPaddingLeft;
        int childHeightSpec = parentPaddingTop;
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            final MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
            childWidthSpec += lp.leftMargin + lp.rightMargin;
            childHeightSpec += lp.topMargin + lp.bottomMargin;
        }
        int realWidthSpec = getChildMeasureSpec(widthMeasureSpec, childWidthSpec, params.width);
        int realHeightSpec = getChildMeasureSpec(heightMeasureSpec, childHeightSpec, params.height);
        child.measure(realWidthSpec, realHeightSpec);
    }

    public final void measurePopupView(View child, int widthMeasureSpec, int heightMeasureSpec, int index) {
        // A null child is ignored. The popup is measured against the full parent with nothing
        // reserved, its child index is stored for getOrderedChildIndex, and it becomes coverView.
        if (child == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int realWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, params.width);
        int realHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, params.height);
        child.measure(realWidthSpec, realHeightSpec);
        // 缓存下标
        child.setTag(viewIndexTagId, index);
        coverView = child;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed by their plain tag: untagged, content and unknown tags use their
        // margins only.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            Object tag = childView.getTag();
            if (tag == null) {
                layoutWithMargins(childView);
                continue;
            }
            switch (tag.toString()) {
                case coverLayoutTag: {
                    MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
                    final int width = childView.getMeasuredWidth();
                    // The cover's left is its measured width times dragOffset, e.g. 800 × 0.5 =
                    // 400. Its left margin is ignored and only the top margin applies.
                    int offset = (int) (width * dragOffset);
                    final int left = offset;
                    final int top = lp.topMargin;
                    childView.layout(left, top, left + width, top + childView.getMeasuredHeight());
                    break;
                }

                case "content_layout": {
                    layoutWithMargins(childView);
                    break;
                }

                case "popup_layout": {
                    final int width = childView.getMeasuredWidth();
                    final int height = childView.getMeasuredHeight();
                    // The popup ignores its margins and sits at the stored anchor.
                    final int left = popupX;
                    final int top = popupY;

                    childView.layout(left, top, left + width, top + height);
                    break;
                }

                default:
                    layoutWithMargins(childView);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes become this layout's size whatever the spec mode, so wrap_content takes
        // the whole available size.
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);

        // Measuring also caches the cover, content and popup views that the drag callbacks rely
        // on, so those callbacks see null references until the first measure.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            Object tag = childView.getTag();
            if (tag == null) {
                measureChildDefault(childView, widthMeasureSpec, heightMeasureSpec);
                continue;
            }
            switch (tag.toString()) {
                case coverLayoutTag: {
                    measureCoverView(childView, widthMeasureSpec, heightMeasureSpec);
                    break;
                }

                case "content_layout": {
                    measureContentView(childView, widthSize, heightSize);
                    break;
                }

                case "popup_layout": {
                    measurePopupView(childView, widthMeasureSpec, heightMeasureSpec, i);
                    break;
                }

                default:
                    measureChildDefault(childView, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * 计算 popup_layout 的锚点位置
     */
    public void computePopupPosition(boolean landscape, boolean rightIn) {
        // shortEdge and longEdge are an assumed popup size, not its measured one. On a 1080 × 1920
        // screen, shortEdge is round(410.4) = 410 and longEdge is round(738) = 738. Portrait
        // right-in then gives popupX 670 and popupY 1920 - 738 - px_110.
        int screenShortEdge = DeviceInfo.getInstance().getScreenShortEdge();
        int screenLongEdge = DeviceInfo.getInstance().getScreenLongEdge();
        // 短边是全屏短边的38%
        int shortEdge = Math.round(screenShortEdge * 0.38f);
        // 长边是短边的1.8倍
        int longEdge = Math.round(shortEdge * 1.8f);

        int dp_110 = getResources().getDimensionPixelSize(R.dimen.px_110);
        // With rightIn the popup is taken as short side across and long side down; otherwise the
        // sides swap, and in landscape the screen's long edge is the width. Each case aligns the
        // popup to the right edge and lifts it by the px_110 dimension above the bottom.
        if (landscape) {
            //横屏
            if (rightIn) {
                popupX = screenLongEdge - shortEdge;
                popupY = screenShortEdge - longEdge - dp_110;
            } else {
                popupX = screenLongEdge - longEdge;
                popupY = screenShortEdge - shortEdge - dp_110;
            }
        } else {
            //竖屏
            if (rightIn) {
                popupX = screenShortEdge - shortEdge;
                popupY = screenLongEdge - longEdge - dp_110;
            } else {
                popupX = screenShortEdge - longEdge;
                popupY = screenLongEdge - shortEdge - dp_110;
            }
        }

    }

    /**
     * 初始化 popup_layout 的锚点位置
     */
    public void initPopupPosition() {
        computePopupPosition(false, true);
    }
}
