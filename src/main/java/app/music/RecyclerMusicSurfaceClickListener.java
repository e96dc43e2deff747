/*
 * Row surface click listener that passes the holder's adapter position, read at click time, and
 * the view id to the adapter's itemClickListener. It does nothing when no listener is set.
 */
package app.music;

import android.view.View;

class RecyclerMusicSurfaceClickListener implements View.OnClickListener {
    final RecyclerMusicAdapter adapter;final MusicViewHolder holder;
    RecyclerMusicSurfaceClickListener(RecyclerMusicAdapter adapter,MusicViewHolder holder){
        this.adapter = adapter;this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        if(adapter.itemClickListener!=null){
            adapter.itemClickListener.onItemClick(null,v,holder.getAdapterPosition(),v.getId());
        }
    }
}
