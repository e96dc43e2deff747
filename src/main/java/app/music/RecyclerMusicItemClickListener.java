package app.music;

import android.view.View;

/**
 * Delete-text click; reports holder.getAdapterPosition() as the position and does nothing without an
 * itemClickListener.
 */
class RecyclerMusicItemClickListener implements View.OnClickListener {
    final RecyclerMusicAdapter adapter;final MusicViewHolder holder;
    RecyclerMusicItemClickListener(RecyclerMusicAdapter adapter, MusicViewHolder holder){
        this.adapter = adapter;this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        if(adapter.itemClickListener!=null){
            adapter.itemClickListener.onItemClick(null,v,holder.getAdapterPosition(),v.getId());
        }
    }
}
