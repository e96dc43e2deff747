/*
 * Item decoration that gives only the adapter's data rows a left inset of the px_20 dimension.
 * Header views and any rows after the data get no inset.
 */
package app.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;

/**
 * @Description RecyclerView 布局偏移 用于解决列表左侧边距与HeaderView不一致
 */
public class HeaderSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public BaseQuickAdapter adapter;

    public HeaderSpacingDecoration(Context context, @NonNull BaseQuickAdapter adapter) {
        Resources res = context.getResources();
        spacing = res.getDimensionPixelSize(R.dimen.px_20);

        this.adapter = adapter;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        // A view with no adapter position keeps a zero offset.
        if (adapterPosition == RecyclerView.NO_POSITION) return;

        // Example: with 2 headers and 5 data items, adapter positions 2 to 6 map to 0 to 4 and get
        // the inset, while positions 0, 1 and 7 fall outside.
        int position = adapterPosition - adapter.getHeaderLayoutCount();

        if (position < adapter.getData().size() && position >= 0)
            outRect.left = spacing;
    }

}
