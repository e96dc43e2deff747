/*
 * Shared base for the music list adapters. RecyclerView's create and bind callbacks are forwarded
 * to createMusicViewHolder and bindViewHolder, which subclasses override along with getItemCount.
 * The list and both listeners are kept here so subclass bind code can read them. Each row attached
 * to the window is also reported to ExposureTracker.
 */
package com.sohu.qianfan.music.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sohu.qianfan.actionhook.ExposureTracker;
import com.sohu.qianfan.music.bean.MusicBean;

import java.util.List;

public class BaseMusicListAdapter extends RecyclerView.Adapter {

    List<MusicBean> musicList;

    protected AdapterView.OnItemClickListener itemClickListener;

    ItemActionListener<MusicBean> actionListener;

    BaseMusicListAdapter() {
    }

    @Override
    public int getItemCount() {
        // Reports an empty list until a subclass overrides it to return the size of musicList.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MusicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMusicViewHolder(parent, viewType);
    }

    public List<MusicBean> getMusicList() {
        return musicList;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setActionListener(ItemActionListener<MusicBean> actionListener) {
        this.actionListener = actionListener;
    }

    public MusicViewHolder createMusicViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void bindViewHolder(MusicViewHolder holder, int position) {

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // getClass() gives the concrete subclass name, so each adapter is reported under its own
        // name, and the position is read at attach time.
        ExposureTracker.track(this.getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
    }
}
