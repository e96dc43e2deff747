/*
 * Overlaps adjacent RecyclerView items by giving each one a negative right inset.
 */
package app.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class OffsetItemDecoration extends RecyclerView.ItemDecoration {

    public final int offset;

    public OffsetItemDecoration(int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // 除最后一项外，每项右侧向内收 offset
        if (position != parent.getAdapter().getItemCount() -1){
            outRect.right = -offset;
        }
    }
}
