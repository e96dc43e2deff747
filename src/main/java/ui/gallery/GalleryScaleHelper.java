/*
 * Gives the pages of a RecyclerViewPager a gallery look: the page at the center is full size and
 * opaque, and the pages beside it shrink to sideScale and fade to sideAlpha. attach does three
 * things in order. It adds a scroll listener that recomputes each visible child's scale and alpha
 * from its left edge, then forwards the event to the optional PageScrollListener. It adds a layout
 * listener that sets the resting look after layout, and it finally scrolls to initialPosition, so
 * setInitialPosition has to be called before attach to have any effect.
 */
package ui.gallery;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.view.recygallery.RecyclerViewPager;

/**
 * 为 RecyclerViewPager 的子项提供滑动时的缩放和透明度效果，并转发滑动回调
 */
public class GalleryScaleHelper {

    public RecyclerViewPager pager;
    public Context context;
    public int initialPosition;
    public float sideScale = 0.8f;
    public float sideAlpha = 0.4f;
    public PageScrollListener listener;

    public void attach(final RecyclerViewPager recyclerViewPager) {
        pager = recyclerViewPager;
        context = pager.getContext();
        recyclerViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (getListener() != null) {
                    getListener().onStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = recyclerViewPager.getChildCount();
                // All pages are taken to share the first child's width; padding is the gap left on
                // each side when one page sits centered. Example: a pager 1080 wide with pages 720
                // wide gives padding 180.
                int width = recyclerViewPager.getChildAt(0).getWidth();
                int padding = (recyclerViewPager.getWidth() - width) / 2;
                for (int i = 0; i < childCount; i++) {
                    View child = recyclerView.getChildAt(i);
                    float cardScale = 0;
                    // A page whose left edge is at or left of the centered slot is moving out to
                    // the left; cardScale runs from 0 when it is centered to 1 when it is a full
                    // page width away.
                    if (child.getLeft() <= padding) {//左边的卡片 / 滚动的卡片
                        if (child.getLeft() >= padding - child.getWidth()) {//正在滚动的卡片
                            // With the example numbers, left 180 gives 0 (full size), left -180
                            // gives 0.5 and left -540 gives 1; pages further out are held at 1 by
                            // the else branch.
                            cardScale = (padding - child.getLeft()) * 1.0f / child.getWidth();
                        } else {
                            cardScale = 1;
                        }
                        // Interpolates from 1 down to sideScale and sideAlpha: with 0.8 and 0.4,
                        // cardScale 0.5 gives scale 0.9 and alpha 0.7.
                        child.setScaleY(1 - (1 - getSideScale()) * cardScale);
                        child.setScaleX(1 - (1 - getSideScale()) * cardScale);
                        child.setAlpha(1 - cardScale * (1 - getSideAlpha()));
                    } else {//最右边的卡片
                        if (child.getLeft() <= recyclerView.getWidth() - padding) {//正在移动的卡片
                            // For a page coming in from the right, cardScale is 0 when its left
                            // edge is at 900 (1080 - 180) and reaches 1 at left 180, where it is
                            // centered.
                            cardScale = (recyclerView.getWidth() - padding - child.getLeft()) * 1.0f / child.getWidth();
                        } else {
                            cardScale = 0;
                        }
                        // Here cardScale grows toward the center, so scale goes from sideScale to
                        // 1 and alpha from sideAlpha to 1.
                        child.setScaleY(getSideScale() + (1 - getSideScale()) * cardScale);
                        child.setScaleX(getSideScale() + (1 - getSideScale()) * cardScale);
                        child.setAlpha(getSideAlpha() + cardScale * (1 - getSideAlpha()));
                    }

                }
                if (getListener() != null) {
                    getListener().onScrolled(recyclerView, dx, dy);
                }
            }
        });
        recyclerViewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The resting look is set after each layout: with fewer than three children there
                // is only one neighbor, and which child it is depends on whether the current page
                // is the first.
                if (recyclerViewPager.getChildCount() < 3) {
                    if (recyclerViewPager.getChildAt(1) != null) {
                        // On page 0 the centered page is child 0 and the neighbor is child 1; on
                        // any other page the neighbor is taken to be child 0.
                        if (recyclerViewPager.getCurrentPosition() == 0) {
                            View v1 = recyclerViewPager.getChildAt(1);
                            v1.setScaleY(getSideScale());
                            v1.setScaleX(getSideScale());
                            v1.setAlpha(getSideAlpha());
                        } else {
                            View v1 = recyclerViewPager.getChildAt(0);
                            v1.setScaleY(getSideScale());
                            v1.setScaleX(getSideScale());
                            v1.setAlpha(getSideAlpha());
                        }
                    }
                } else {
                    // With three or more children, child 1 is treated as the centered page and
                    // children 0 and 2 as its neighbors; children past index 2 are left unchanged.
                    if (recyclerViewPager.getChildAt(0) != null) {
                        View v0 = recyclerViewPager.getChildAt(0);
                        v0.setScaleY(getSideScale());
                        v0.setScaleX(getSideScale());
                        v0.setAlpha(getSideAlpha());
                    }
                    if (recyclerViewPager.getChildAt(1) != null) {
                        View v1 = recyclerViewPager.getChildAt(1);
                        v1.setScaleY(1);
                        v1.setScaleX(1);
                        v1.setAlpha(1);
                    }

                    if (recyclerViewPager.getChildAt(2) != null) {
                        View v2 = recyclerViewPager.getChildAt(2);
                        v2.setScaleY(getSideScale());
                        v2.setScaleX(getSideScale());
                        v2.setAlpha(getSideAlpha());
                    }
                }

            }
        });
        // Runs after both listeners are registered, so the layout this scroll causes already
        // passes through them.
        recyclerViewPager.scrollToPosition(initialPosition);
    }

    /**
     * sideAlpha has no setter, so it can only be changed through the public field.
     */
    private float getSideAlpha() {
        return sideAlpha;
    }

    public void setInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;
    }

    public GalleryScaleHelper.PageScrollListener getListener() {
        return listener;
    }

    public void setListener(GalleryScaleHelper.PageScrollListener listener) {
        this.listener = listener;
    }

    public float getSideScale() {
        return sideScale;
    }

    public void setSideScale(float sideScale) {
        this.sideScale = sideScale;
    }

    public interface PageScrollListener {
        void onStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

}
