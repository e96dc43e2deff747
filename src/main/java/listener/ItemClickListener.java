/*
 * Reports a RecyclerView item click with its parent, view and position.
 */
package listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemClickListener {
    void onItemClick(RecyclerView parent, View view, int position);
}
