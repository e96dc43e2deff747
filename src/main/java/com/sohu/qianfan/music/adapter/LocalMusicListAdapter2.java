/*
 * Shows a list of MusicBean rows. Each row has a swipe surface, a menu button and one state view
 * chosen from the bean's status. Binding fills the row's text and edition tags and installs click
 * listeners that send clicks to itemClickListener and actionListener from the base class. It then
 * hands the row to a SwipeItemManager. Every SwipeController and SwipeOpenTracker method is passed
 * straight to that manager. Because getItemViewType returns the status, rows with different
 * statuses are recycled in separate pools, even though all of them inflate the same layout.
 */
package com.sohu.qianfan.music.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;
import com.sohu.qianfan.music.bean.MusicBean;
import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;
import com.sohu.qianfan.ui.view.SwipeLayout.utils.Attributes;

import java.util.List;

import swipe.controller.SwipeController;
import swipe.controller.SwipeOpenTracker;
import swipe.manager.SwipeItemManager;

public class LocalMusicListAdapter2 extends BaseMusicListAdapter implements SwipeController, SwipeOpenTracker {

    private Context context;

    /**
     * Built in the constructor with this adapter as its controller. Every swipe-state method below
     * goes through it.
     */
    private SwipeItemManager swipeManager;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MusicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMusicViewHolder(parent, viewType);
    }

    public LocalMusicListAdapter2(Context context, List<MusicBean> musicList) {
        this.context = context;
        this.musicList = musicList;
        swipeManager = new SwipeItemManager(this);
        // Adapter 需要设置为多模式
        swipeManager.setMode(Attributes.Mode.Multiple);
    }

    @Override
    public MusicViewHolder createMusicViewHolder(ViewGroup parent, int viewType) {
        // The layout does not depend on viewType. The type only keeps recycling pools apart per
        // status.
        View view = LayoutInflater.from(context).inflate(R.layout.list_local_music, parent, false);
        return new MusicViewHolder(view);
    }

    @Override
    public void bindViewHolder(final MusicViewHolder holder, int position) {
        // position must index into musicList. The bean is captured so the action callback reports
        // the item as bound, while the reported position is read again at click time.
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

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent argument is null and the view id is passed as the id. That lets the
                // receiver tell the menu button from the surface click below. getAdapterPosition
                // is read when the click happens, so it follows later inserts and removals, and it
                // is -1 once the row is gone.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, holder.getAdapterPosition(), v.getId());
                }
            }
        });

        holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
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

        // Status picks the one state view shown. 1 shows the progress bar, 2 the completed view, 7
        // and 8 the playing view with its animation started or stopped, and 3, 5, 6 and any other
        // value the action button. For example, status 3 leaves only the action button visible.
        switch (bean.status) {
            case 2:
                holder.statusText.setText("");
                showOnly(holder, holder.completedView);
                break;

            case 1:
                holder.statusText.setText("下载中");
                holder.progressBar.setProgress(bean.progress);
                showOnly(holder, holder.progressBar);
                // isShown is false when the view or any ancestor is not visible or not attached.
                // In that case the action button is clicked in code, which reaches actionListener
                // exactly as a tap would.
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

        // Both tags hold the position as it was at bind time, not the live adapter position.
        holder.swipeLayout.getSurfaceView().setTag(position);
        holder.menuButton.setTag(position);

        // Runs last, after the row content is set, and passes the manager the row view with its
        // bound position.
        swipeManager.bindView(holder.itemView, position);

    }

    /**
     * Hides all four state views and then shows the given one. The view passed in should be one of
     * those four, otherwise it is shown alongside whatever the caller left visible.
     */
    private void showOnly(MusicViewHolder holder, View view) {
        holder.actionButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.playingView.setVisibility(View.GONE);
        holder.completedView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemViewType(int position) {
        // Status doubles as the view type, so a status change on an item can make RecyclerView
        // bind it to a holder from another pool.
        return musicList.get(position).status;
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    // swipe 相关的 几个方法

    /**
     * swipe 打开item
     */
    @Override
    public void setOpenPosition(int position) {
        swipeManager.setOpenPosition(position);
    }

    /**
     * swipe item 关闭
     */
    @Override
    public void removeItem(int position) {
        swipeManager.removeItem(position);
    }

    @Override
    public void addItem(SwipeLayout swipeLayout) {
        swipeManager.addItem(swipeLayout);
    }

    /**
     * getOpenItems：获取当前所有显示的item 的position
     */
    @Override
    public List<Integer> getOpenPositions() {
        return swipeManager.getOpenPositions();
    }

    /**
     * getOpenLayouts：获取当前所有显示的 SwipeLayout 对象
     */
    @Override
    public List<SwipeLayout> getOpenItems() {
        return swipeManager.getOpenItems();
    }

    @Override
    public void removeLayout(SwipeLayout swipeLayout) {
        swipeManager.removeLayout(swipeLayout);
    }

    @Override
    public boolean isOpen(int position) {
        return swipeManager.isOpen(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return swipeManager.getMode();
    }

    @Override
    public void refreshLayouts() {
        swipeManager.refreshLayouts();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        swipeManager.setMode(mode);
    }

    @Override
    public int getPositionOf(int position) {
        // Returns the id of the row's SwipeLayout whatever position is passed in.
        return R.id.swipeLayout_music;
    }

    @Override
    public void closeAll() {

    }

}
