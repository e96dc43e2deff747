/*
 * Static helpers that decide whether a list, RecyclerView, ScrollView, WebView or plain View is
 * scrolled fully to its top or bottom, and that request scrolling to the end. The RecyclerView top
 * check subtracts margin, decoration inset and padding so that an item resting exactly at the
 * content edge gives an offset of 0. The scroll helpers post a Runnable to the view rather than
 * scrolling immediately, and read the item count again inside it.
 */
package ui.scroll;

import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Field;

public class ScrollUtils {

    /**
     * Reads the top item decoration inset of a RecyclerView child through reflection.
     *
     * @return top decoration inset, or 0 if it cannot be read
     */
    public static int getDecorInsetsTop(RecyclerView.LayoutParams layoutParams) {
        try {
            // Any failure, including a missing field or a null Rect, is printed and yields 0.
            Field fieldDecorInsets = RecyclerView.LayoutParams.class.getDeclaredField("b");
            fieldDecorInsets.setAccessible(true);
            Rect decorInsets = (Rect) fieldDecorInsets.get(layoutParams);
            return decorInsets.top;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 判断listView是否完全显示在底部
     */
    public static boolean isListAtBottom(AbsListView absListView) {
        // A null list, a missing adapter or no laid-out children all count as not at the bottom.
        if (absListView == null || absListView.getAdapter() == null || absListView.getChildCount() <= 0) {
            return false;
        }
        int lastVisiblePosition = absListView.getLastVisiblePosition();
        // Both conditions must hold: the last adapter position is visible and its view's bottom
        // fits the measured height. For example, with 20 items and last visible position 19, a
        // child bottom of 1210 in a 1200-high list returns false.
        if (absListView.getAdapter() != null
                && (lastVisiblePosition == absListView.getAdapter().getCount() - 1)) {
            if (absListView.getChildAt(absListView.getChildCount() - 1).getBottom() <= absListView.getMeasuredHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断listView是否完全显示在顶部
     */
    public static boolean isListAtTop(AbsListView absListView) {
        if (absListView == null) return false;
        int offset = 0;
        // With no children the offset stays 0, so an empty list whose first position is 0 counts
        // as at the top.
        if (absListView.getChildCount() > 0) {
            offset = absListView.getChildAt(0).getTop() - absListView.getPaddingTop();
        }
        return absListView.getFirstVisiblePosition() == 0 && offset == 0;
    }

    /**
     * 判断 RecyclerView 完全显示在底部
     *
     * @param recyclerView {@link RecyclerView}
     * @return 是否在底部
     */
    public static boolean isRecyclerAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A missing layout manager or an item count of 0 counts as not at the bottom.
        if (layoutManager == null || layoutManager.getItemCount() == 0) return false;
        if (layoutManager instanceof LinearLayoutManager) {
            View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            // A last child at least as tall as the list is decided by ViewCompat.canScrollVertically, not by
            // position.
            if (lastChild != null && lastChild.getMeasuredHeight() >= recyclerView.getMeasuredHeight())
                return !ViewCompat.canScrollVertically(recyclerView, 1);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // findLastVisibleItemPosition also counts partly visible items, so a last item that is
            // only partly shown passes this check.
            int positionEnd = linearLayoutManager.findLastVisibleItemPosition();
            if (positionEnd == layoutManager.getItemCount() - 1) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Passing null makes the manager allocate the array itself, with one entry per span.
            int[] position = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            int positionEnd = staggeredGridLayoutManager.getItemCount() - 1;
            // True when any entry of the array from findLastVisibleItemPositions equals getItemCount() - 1.
            for (int i : position) {
                if (i == positionEnd) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断 RecyclerView 完全显示在顶部
     *
     * @param recyclerView {@link RecyclerView}
     * @return 是否在顶部
     */
    public static boolean isRecyclerAtTop(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // No layout manager, or an item count of 0, counts as at top, whereas isRecyclerAtBottom returns
        // false for the same cases.
        if (layoutManager == null) return true;
        if (layoutManager.getItemCount() == 0) return true;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int offset = 0;
            if (recyclerView.getChildCount() > 0) {
                View firstChild = recyclerView.getChildAt(0);
                if (firstChild != null && firstChild.getMeasuredHeight() >= recyclerView.getMeasuredHeight())
                    return !ViewCompat.canScrollVertically(recyclerView, -1);
                firstChild = recyclerView.getChildAt(0);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) firstChild.getLayoutParams();
                // Example: child top 24, top margin 8, decoration inset 4 and top padding 12 give
                // an offset of 0, so the list counts as at the top.
                offset = firstChild.getTop() - layoutParams.topMargin - ScrollUtils.getDecorInsetsTop(layoutParams) - recyclerView.getPaddingTop();
            }
            int positionStart = linearLayoutManager.findFirstVisibleItemPosition();
            // Testing for less than 1 also accepts -1, the value findFirstVisibleItemPosition
            // returns when no item is visible.
            if (positionStart < 1 && offset == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] position = staggeredGridLayoutManager.findFirstVisibleItemPositions((int[]) null);
            // Only the first span's entry is checked, and there is no offset test, so a partly
            // scrolled first row still counts as at the top.
            int positionStart = position[0];
            if (positionStart < 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断scrollView是否完全显示在底部
     */
    public static boolean isScrollViewAtBottom(ScrollView scrollView) {
        // Padding is removed from the viewport before an exact comparison; for example, scrollY
        // 400, height 1000 and paddings of 20 each equal a child height of 1360.
        return scrollView != null && scrollView.getScrollY()
                + scrollView.getMeasuredHeight()
                - scrollView.getPaddingTop()
                - scrollView.getPaddingBottom()
                == scrollView.getChildAt(0).getMeasuredHeight();
    }

    /**
     * 滚动ListView到最后一条
     */
    public static void scrollListToBottom(final AbsListView list) {
        if (list != null) {
            // Nothing is posted when the adapter is missing or empty; inside run the count is read
            // again at the time it executes.
            if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        list.setSelection(list.getAdapter().getCount() - 1);
                    }
                });
            }
        }
    }

    /**
     * 滚动RecyclerView到最后一条
     */
    public static void scrollRecyclerToBottom(final RecyclerView recycler) {
        if (recycler != null) {
            if (recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 0) {
                recycler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This animates the scroll, whereas the list version jumps straight to the
                        // item with setSelection.
                        recycler.smoothScrollToPosition(recycler.getAdapter().getItemCount() - 1);
                    }
                });
            }
        }
    }

    /**
     * 判断view是否完全显示在顶部
     */
    public static boolean isViewAtTop(View view) {
        // Only the view's own scrollY is consulted.
        return view != null && view.getScrollY() == 0;
    }

    /**
     * 判断webView是否完全显示在底部
     */
    public static boolean isWebViewAtBottom(WebView wv) {
        if (wv != null) {
            // Content height is scaled and compared within less than one pixel, e.g. 1000 at scale 1.5
            // matches scrollY 700 plus height 800.
            return ((wv.getContentHeight() * wv.getScale()) - (wv.getScrollY() + wv.getMeasuredHeight()) < 1);
        }
        return false;
    }

    /**
     * 滚动scrollView到底部
     */
    public static void scrollScrollViewToBottom(final ScrollView scrollView) {
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    // fullScroll with FOCUS_DOWN moves to the end of the content when the posted
                    // Runnable runs.
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }
}
