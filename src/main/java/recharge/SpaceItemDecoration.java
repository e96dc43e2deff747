/*
 * Spaces RecyclerView items by setting per-item offsets: half the space on each side, the full
 * space below and nothing above.
 */
package recharge;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: with space 20, each item gets 10 on the left and right, so neighbours end up 20
        // apart, and 20 at the bottom.
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space;
        outRect.top = 0;
    }
}
