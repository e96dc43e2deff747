/*
 * A RecyclerView adapter for MusicBean rows with no swipe handling. Tapping anywhere on a row goes
 * to itemClickListener, and the action button goes to actionListener. Binding sets name, artist
 * and edition tags, then shows one state view chosen from the bean's status. The caller's list is
 * kept as given, and getItemCount reads its size, so changes to it appear after a notify call.
 */
package com.sohu.qianfan.music.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;
import com.sohu.qianfan.music.bean.MusicBean;

import java.util.List;

public class MusicListAdapter2 extends BaseMusicListAdapter {

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MusicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMusicViewHolder(parent, viewType);
    }

    public MusicListAdapter2(Context context, List<MusicBean> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @Override
    public MusicViewHolder createMusicViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout whatever the viewType.
        View view = LayoutInflater.from(context).inflate(R.layout.list_music, parent, false);
        return new MusicViewHolder(view);
    }

    @Override
    public void bindViewHolder(final MusicViewHolder holder, int position) {
        // position must index into musicList. The bean captured here is the one passed to
        // actionListener, even if the list changes before the click.
        final MusicBean bean = musicList.get(position);
        holder.nameText.setText(bean.name);
        holder.artistText.setText(bean.artistName);

        // 版本
        if (bean.edition == 1) {
            holder.firstEditionTag.setVisibility(View.VISIBLE);
            holder.secondEditionTag.setVisibility(View.GONE);
        } else if (bean.edition == 2) {
            holder.firstEditionTag.setVisibility(View.GONE);
            holder.secondEditionTag.setVisibility(View.VISIBLE);
        } else {
            holder.firstEditionTag.setVisibility(View.GONE);
            holder.secondEditionTag.setVisibility(View.GONE);
        }

        // The whole row is the click target. The parent is null, the id argument is the row view's
        // id, and the position is read at click time, so it is -1 once the row is removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, holder.getAdapterPosition(), v.getId());
                }
            }
        });

        // 按钮点击
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemAction(v, holder.getAdapterPosition(), bean);
                }
            }
        });

        // Status 1 shows progress, 2 completed, 7 and 8 the playing view with its animation
        // running or stopped, and every other value the action button. For example, status 5 shows
        // only the action button with the retry text.
        switch (bean.status) {

            case 2:
                holder.statusText.setText("");
                showOnly(holder, holder.completedView);
                break;

            case 1:
                holder.statusText.setText("下载中");
                holder.progressBar.setProgress(bean.progress);
                showOnly(holder, holder.progressBar);

                // isShown is false while the row or an ancestor is hidden or detached. The action
                // button is then clicked in code, which calls actionListener as a tap would.
                if (!holder.progressBar.isShown()) {
                    holder.actionButton.performClick();
                }
                break;

            case 3:
                holder.statusText.setText("暂停");
                showOnly(holder, holder.actionButton);
                break;

            case 5:
                holder.statusText.setText("中断，点击重下");
                showOnly(holder, holder.actionButton);
                break;

            case 6:
                holder.statusText.setText("文件不存在，需要重新下载");
                showOnly(holder, holder.actionButton);
                break;

            case 7:
                holder.statusText.setText("播放中");
                holder.playingAnimation.start();
                showOnly(holder, holder.playingView);
                break;

            case 8:
                holder.statusText.setText("播放暂停中");
                holder.playingAnimation.stop();
                showOnly(holder, holder.playingView);
                break;

            default:
                holder.statusText.setText("");
                showOnly(holder, holder.actionButton);
                break;
        }
    }

    /**
     * Clears all four state views first, so exactly one is visible when the given view is among
     * them.
     */
    private void showOnly(MusicViewHolder holder, View view) {
        holder.actionButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.playingView.setVisibility(View.GONE);
        holder.completedView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }
}
