/*
 * Forwards a row click to the adapter's itemClickListener, if set, passing null as the first
 * argument and the clicked view's id as the last.
 */
package app.music;

import android.view.View;

class RecyclerItemClickListener implements View.OnClickListener {

    final MusicViewHolder holder;
    final MusicRecyclerAdapter adapter;

    RecyclerItemClickListener(MusicRecyclerAdapter adapter, MusicViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            // The position argument comes from holder.getAdapterPosition() when the click happens.
            adapter.itemClickListener.onItemClick(null, v, holder.getAdapterPosition(), v.getId());
        }
    }
}
