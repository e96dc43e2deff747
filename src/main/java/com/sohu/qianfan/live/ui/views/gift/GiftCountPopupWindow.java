/*
 * Shows the gift-count list in a popup placed just above an anchor view. The constructor inflates
 * the layout, attaches a single-column vertical list backed by GiftCountListAdapter, lets touches
 * outside the popup close it, and sizes it from dimension resources. The height grows with the
 * number of list rows. showAtAnchor rebuilds the list only when the count changes and recalculates
 * the height only when the row count changes.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;

import app.ui.widget.DividerItemDecoration;

public class GiftCountPopupWindow extends PopupWindow {

    public Context context;
    /**
     * Holds the count the list was last built for; showAtAnchor compares against it.
     */
    public long count;
    public GiftCountListAdapter adapter;
    /**
     * Equals minHeight for the first row plus spanHeight for each further row; e.g. count 0 gives
     * 9 rows, so minHeight + 8 × spanHeight.
     */
    public int totalHeight;
    public int minHeight;
    public int spanHeight;
    public int commonWidth;

    public GiftCountPopupWindow(Context context, long count) {
        this.context = context;
        this.count = count;

        View v = LayoutInflater.from(context).inflate(R.layout.layout_custom_gift_count, null);
        v.setBackgroundResource(R.drawable.shape_rectangle_30radius_black80);

        RecyclerView rvGiftCount = (RecyclerView) v.findViewById(R.id.rv_gift_count);
        // A span count of 1 makes the grid lay out as a plain one-column list.
        rvGiftCount.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false));
        adapter = new GiftCountListAdapter(context, count);
        rvGiftCount.setAdapter(adapter);
        rvGiftCount.addItemDecoration(new DividerItemDecoration(context));


        setContentView(v);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background drawable is what lets outside touches close a PopupWindow on older
        // platform versions.
        setBackgroundDrawable(new ColorDrawable());

        minHeight = context.getResources().getDimensionPixelOffset(R.dimen.gift_count_min_height);
        spanHeight = context.getResources().getDimensionPixelOffset(R.dimen.gift_count_span_height);
        totalHeight = minHeight + (adapter.getItemCount() - 1) * spanHeight;

        commonWidth = context.getResources().getDimensionPixelSize(R.dimen.gift_count_common_width);
        setWidth(commonWidth);
        setHeight(totalHeight);
    }

    /**
     * Only the field and the list are updated here; the window height is adjusted in showAtAnchor.
     */
    public final void setCount(long count) {
        this.count = count;
        adapter.setCount(count);
    }

    public void setOnCountSelectedListener(GiftCountListAdapter.OnCountSelectedListener listener) {
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    public void showAtAnchor(View anchor, long count) {
        // Read before any rebuild, so a change in the number of rows can be detected afterwards.
        int oldItemCount = adapter.getItemCount();
        // The count field holds the count the list was last built for, so the list is only rebuilt
        // when the count changes.
        if (getCount() != count) {
            setCount(count);
        }
        if (oldItemCount != adapter.getItemCount()) {
            totalHeight = minHeight + (adapter.getItemCount() - 1) * spanHeight;
            setHeight(totalHeight);
        }
        int[] anchorLocation = new int[2];
        // Screen coordinates, matching the absolute position that showAtLocation takes.
        anchor.getLocationOnScreen(anchorLocation);

        // The left edges line up, and the bottom sits 2 px above the anchor's top; e.g. an anchor
        // at y 1500 with height 400 gives y 1098.
        showAtLocation(anchor, Gravity.NO_GRAVITY, anchorLocation[0], anchorLocation[1] - totalHeight - 2);
    }


    public final long getCount() {
        return count;
    }
}
