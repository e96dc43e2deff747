/*
 * Download-button click listener. If the adapter has an actionListener, it calls onItemClick2 with
 * the view, the holder's adapter position read at click time, and the MusicBean captured when the
 * row was bound.
 */
package app.music;

import android.view.View;

import com.sohu.qianfan.music.bean.MusicBean;

class RecyclerMusicDeleteClickListener implements View.OnClickListener {
    final RecyclerMusicAdapter adapter;final MusicViewHolder holder;final MusicBean bean;
    RecyclerMusicDeleteClickListener(RecyclerMusicAdapter adapter, MusicViewHolder holder,MusicBean bean){
        this.adapter = adapter;this.holder = holder;this.bean = bean;
    }
    @Override
    public void onClick(View v) {
        if(adapter.actionListener!=null){
            adapter.actionListener.onItemClick2(v,holder.getAdapterPosition(),bean);
        }
    }
}
