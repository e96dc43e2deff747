/*
 * Splits the horizontal gap between side-by-side items by giving each data position half the
 * spacing on one side, chosen by whether the position is even or odd. Header rows of a
 * BaseQuickAdapter are subtracted first, so the first data item is position 0 and headers, now
 * negative, get no offset.
 */
package app.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;

/**
 * 偶数左， 奇数右
 */
public class EvenOddSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public EvenOddSpacingDecoration() {
        // The default spacing is the px_20 dimension, read through the application context at
        // construction.
        spacing = BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.px_20);
    }

    public EvenOddSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof BaseQuickAdapter) {
            position -= ((BaseQuickAdapter) adapter).getHeaderLayoutCount();
        }
        if (position < 0) return;

        if (position % 2 == 0) {
            // With spacing 20, an even item gets 10 on its right and the odd item next to it 10 on
            // its left, making a 20 px gap between them.
            outRect.right = spacing / 2;
        } else {
            outRect.left = spacing / 2;
        }
    }
}
