package listeners;

import android.view.View;

/**
 * Told when an item of a list or grid is tapped: the tapped view and the item's position (or
 * value).
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
