/*
 * Gives items of a two-column list half the spacing on the side facing the other column and half
 * the spacing above and below. The header count of a BaseQuickAdapter is subtracted first, so
 * headers end up with negative positions and are left untouched.
 */
package app.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;

public class GridItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public GridItemSpacingDecoration() {
        // The default spacing is the px_10 dimension from the application resources.
        spacing = BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.px_10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (parent.getAdapter() instanceof BaseQuickAdapter) {
            position -= ((BaseQuickAdapter) parent.getAdapter()).getHeaderViewsCount();
        }
        if (position < 0) return;
        if (position == 0 || position % 2 == 0) {
            outRect.right = spacing / 2;
        } else {
            outRect.left = spacing / 2;
        }
        outRect.top = spacing / 2;
        // With spacing 10, each item gets 5 above and 5 below, so rows sit 10 apart, plus 5 on the
        // side facing its pair.
        outRect.bottom = spacing / 2;
    }
}
