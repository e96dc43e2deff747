package app.music;

import android.view.View;

import com.sohu.qianfan.music.bean.MusicBean;

/**
 * Forwards down-button clicks to actionListener, if one is set. The position comes from holder.getAdapterPosition()
 * at click time. The bean is fixed at bind time.
 */
class DownloadButtonListener implements View.OnClickListener {
    final MusicViewHolder holder;
    final MusicRecyclerAdapter adapter;
    final MusicBean bean;

    DownloadButtonListener(MusicRecyclerAdapter adapter, MusicViewHolder holder, MusicBean bean) {
        this.adapter = adapter;
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onItemClick2(v, holder.getAdapterPosition(), bean);
        }
    }
}
