/*
 * Spaces staggered-grid items with half the spacing on each side and the full spacing below, and
 * gives the first two data items the full spacing on top as well. Header views of a
 * HeaderAndFooterRecyclerViewAdapter are subtracted first, so headers get negative positions and
 * no offset.
 */
package app.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.sohu.qianfan.base.BaseApplication;

public class StaggeredSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public StaggeredSpacingDecoration() {
        // The default spacing is the px_20 dimension from the application resources.
        spacing = BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.px_20);
    }

    public StaggeredSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            position -= ((HeaderAndFooterRecyclerViewAdapter) adapter).getHeaderViewsCount();
        }
        if (position < 0) return;
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        outRect.bottom = spacing;
        if (position == 0) {
            // With spacing 20, each item gets 10 left, 10 right and 20 below, and position 0 also
            // gets 20 on top.
            outRect.top = spacing;
        }
        if (position == 1) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            // a single-span staggered layout only adjusts the right spacing
            if (layoutManager != null && layoutManager instanceof StaggeredGridLayoutManager
                    && ((StaggeredGridLayoutManager) layoutManager).getSpanCount() == 1) {
                // right already holds spacing / 2, so in this case position 1 simply gets no top
                // offset.
                outRect.right = spacing / 2;
            } else {
                outRect.top = spacing;
            }
        }
    }
}
