/*
 * RecyclerView version of the music list: it inflates list_music rows into MusicViewHolder and
 * binds name, singer, edition tag and a status-dependent control from the list the constructor
 * stores in the inherited musicList field. Row clicks and down-button clicks go through
 * RecyclerItemClickListener and DownloadButtonListener, which forward them to the adapter's
 * itemClickListener and actionListener when those are set. onCreateViewHolder simply delegates to
 * createHolder.
 */
package app.music;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;
import com.sohu.qianfan.music.bean.MusicBean;

import java.util.List;

public class MusicRecyclerAdapter extends MusicListAdapter {
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MusicRecyclerAdapter(Context context, List<MusicBean> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @Override
    public MusicViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_music, parent, false);
        MusicViewHolder holder = new MusicViewHolder(view);
        return holder;
    }

    @Override
    public void bindHolder(MusicViewHolder holder, int position) {
        MusicBean bean = musicList.get(position);
        holder.nameText.setText(bean.name);
        holder.singerText.setText(bean.artistName);
        if (bean.edition == 1) {
            holder.nativeTag.setVisibility(View.VISIBLE);
            holder.accompanimentTag.setVisibility(View.GONE);
        } else if (bean.edition == 2) {
            holder.nativeTag.setVisibility(View.GONE);
            holder.accompanimentTag.setVisibility(View.VISIBLE);
        } else {
            holder.nativeTag.setVisibility(View.GONE);
            holder.accompanimentTag.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so the down button always carries the bean just
        // bound, while positions are read from the holder at click time.
        holder.itemView.setOnClickListener(new RecyclerItemClickListener(MusicRecyclerAdapter.this, holder));
        holder.downButton.setOnClickListener(new DownloadButtonListener(MusicRecyclerAdapter.this, holder, bean));

        // Each status shows exactly one of the four controls through showOnly; status 1 also sets
        // the bar from bean.progress, which DownloadCallback keeps updating.
        switch (bean.status) {
            case 1: // 下载中
                holder.statusText.setText("下载中");
                holder.progressBar.setProgress(bean.progress);
                showOnly(holder, holder.progressBar);
                // isShown stays false until the row is attached to a window with all ancestors
                // visible, so a freshly bound row fires a click that DownloadButtonListener
                // forwards to actionListener with this bean.
                if (!holder.progressBar.isShown()) {
                    holder.downButton.performClick();
                }
                break;
            case 2: // 已下载
                holder.statusText.setText("");
                showOnly(holder, holder.playMusicButton);
                break;
            case 3: // 暂停
                holder.statusText.setText("暂停");
                showOnly(holder, holder.downButton);
                break;
            case 5: // 中断(网络原因)
                holder.statusText.setText("中断，点击重下");
                showOnly(holder, holder.downButton);
                break;
            case 6: // 中断(文件被删)
                holder.statusText.setText("文件不存在，需要重新下载");
                showOnly(holder, holder.downButton);
                break;
            case 7: // 播放中
                holder.statusText.setText("播放中");
                // Starting and stopping playAnimation keeps the play icon moving only while status
                // 7 is shown.
                holder.playAnimation.start();
                showOnly(holder, holder.playButton);
                break;
            case 8: // 播放暂停中
                holder.statusText.setText("播放暂停中");
                holder.playAnimation.stop();
                showOnly(holder, holder.playButton);
                break;
            case 0: // 未下载
            default:
                holder.statusText.setText("");
                showOnly(holder, holder.downButton);
                break;
        }
    }

    /**
     * Hides all four controls before showing the chosen one, so a reused row never keeps a control
     * from its previous status.
     */
    private void showOnly(MusicViewHolder holder, View view) {
        holder.downButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);
        holder.playMusicButton.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }
}
