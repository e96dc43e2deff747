/*
 * Gives each data item of a BaseQuickAdapter list a fixed top spacing taken from a dimension
 * resource, while header and footer rows get none.
 */
package app.ralreno;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;

public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

    public int topSpacing;
    public BaseQuickAdapter adapter;

    public TopSpacingDecoration(@NonNull Context context, @NonNull BaseQuickAdapter adapter) {
        this.topSpacing = context.getResources().getDimensionPixelSize(R.dimen.px_30);
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // Converts the position to an index into adapter data. With one header, adapter position 0
        // becomes -1 and gets no offset, while position 1 becomes item 0 and gets topSpacing.
        position -= adapter.getHeaderLayoutCount();

        if (position >= adapter.getData().size() || position < 0) {
            return;
        }

        outRect.top = topSpacing;
    }
}
