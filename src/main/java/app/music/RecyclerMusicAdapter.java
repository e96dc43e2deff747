/*
 * RecyclerView version of the local music list. createHolder inflates list_local_music into a
 * MusicViewHolder. bindHolder fills the text and tags, attaches three click listeners, and uses
 * showOnlyView to show exactly one of the download, progress, play-music or play controls
 * according to MusicBean.status. Surface and delete-text clicks go to the inherited
 * itemClickListener with the holder's adapter position read at click time, and download-button
 * clicks go to actionListener with the bound bean. A SwipeItemManager in Multiple mode tracks open
 * rows, and its bindView runs at the end of every bind.
 */
package app.music;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;
import com.sohu.qianfan.music.bean.MusicBean;
import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;

import swipe.manager.SwipeItemManager;
import swipe.controller.SwipeController;
import swipe.controller.SwipeOpenTracker;
import com.sohu.qianfan.ui.view.SwipeLayout.utils.Attributes;

import java.util.List;

public class RecyclerMusicAdapter extends MusicListAdapter implements  SwipeController, SwipeOpenTracker{
    private Context context;
    private SwipeItemManager swipeItemManager;

    public RecyclerMusicAdapter(Context context, List<MusicBean> musicList) {
        super();
        this.context = context;
        // Sets the inherited package field. It must be non-null, because getItemCount and
        // getItemViewType read it.
        this.musicList = musicList;
        swipeItemManager = new SwipeItemManager(this);
        swipeItemManager.setMode(Attributes.Mode.Multiple);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public MusicViewHolder createHolder(ViewGroup parent, int viewType) {
        // The same layout is inflated for every viewType.
        View convertView  = LayoutInflater.from(context).inflate(R.layout.list_local_music,parent,false);
        MusicViewHolder  holder = new MusicViewHolder(convertView);
        return holder;
    }

    @Override
    public void bindHolder(final MusicViewHolder holder, int position) {
        MusicBean musicBean = musicList.get(position);
        holder.nameText.setText(musicBean.name);
        holder.singerText.setText(musicBean.artistName);
        if(musicBean.edition == 1){
            holder.nativeTag.setVisibility(View.VISIBLE);
            holder.accompanimentTag.setVisibility(View.GONE);
        }else if(musicBean.edition ==2){
            holder.nativeTag.setVisibility(View.GONE);
            holder.accompanimentTag.setVisibility(View.VISIBLE);
        }else{
            holder.nativeTag.setVisibility(View.GONE);
            holder.accompanimentTag.setVisibility(View.GONE);
        }
        // Listeners are recreated on every bind. The two holder-based ones call getAdapterPosition
        // at click time, so they report the holder's position then rather than the one bound here.
        holder.deleteText.setOnClickListener(new RecyclerMusicItemClickListener(this,holder));
        holder.swipeLayout.getSurfaceView().setOnClickListener(new RecyclerMusicSurfaceClickListener(this,holder));
        // This listener also captures musicBean, so it reports the bean bound in this call.
        holder.downButton.setOnClickListener(new RecyclerMusicDeleteClickListener(this,holder,musicBean));

        switch (musicBean.status) {
            case 1:
                holder.statusText.setText("下载中");
                // For this adapter, progress comes from the bean itself rather than from a
                // download task.
                holder.progressBar.setProgress(musicBean.progress);//赋值暂时下载进度
                // showOnlyView runs first, so the isShown check sees a bar already set to VISIBLE.
                // The click fires only if the bar still is not shown, for example when the row is
                // not yet attached to a window.
                showOnlyView(holder,holder.progressBar);
                if(!holder.progressBar.isShown()){
                    holder.downButton.performClick();
                }
                break;
            case 2:
                holder.statusText.setText("");
                showOnlyView(holder,holder.playMusicButton);
                break;
            case 3:
                holder.statusText.setText("暂停");
                showOnlyView(holder,holder.downButton);
                break;
            case 5:
                holder.statusText.setText("中断，点击重下");
                showOnlyView(holder,holder.downButton);
                break;
            case 6:
                holder.statusText.setText("文件不存在，需要重新下载");
                showOnlyView(holder,holder.downButton);
                break;
            case 7:
                holder.statusText.setText("播放中");
                holder.playAnimation.start();
                showOnlyView(holder,holder.playButton);
                break;
            case 8:
                holder.statusText.setText("播放暂停中");
                holder.playAnimation.stop();
                showOnlyView(holder,holder.playButton);
                break;
            default:
                holder.statusText.setText("");
                showOnlyView(holder,holder.downButton);
                break;
        }
        // Position tags let a handler read the row index from the clicked view itself.
        holder.swipeLayout.getSurfaceView().setTag(position);
        holder.deleteText.setTag(position);
        // Called last so the swipe manager links holder.itemView to the current position.
        swipeItemManager.bindView(holder.itemView, position);

    }
    /**
     * Hides the download, progress, play and play-music controls, then makes showView visible, so
     * exactly one of them remains when showView is one of the four. For example, status 3 passes
     * downButton, which leaves it as the only visible control.
     */
    private void showOnlyView(MusicViewHolder mHolder,View showView){
        mHolder.downButton.setVisibility(View.GONE);
        mHolder.progressBar.setVisibility(View.GONE);
        mHolder.playButton.setVisibility(View.GONE);
        mHolder.playMusicButton.setVisibility(View.GONE);
        showView.setVisibility(View.VISIBLE);
    }


    /**
     * Each status value becomes its own view type, so RecyclerView reuses holders only between
     * rows with the same status.
     */
    @Override
    public int getItemViewType(int position ){
        return this.musicList.get(position).status;
    }
    @Override
    public int getItemCount() {
        return musicList.size();
    }

    /**
     * Returns the swipe layout's view id for every position and ignores the argument.
     */
    @Override
    public int getPositionOf(int paramInt) {
        return R.id.swipeLayout_music;
    }


    @Override
    public void closeAll() {

    }

    /**
     * This method and the controller and tracker methods below pass straight through to
     * swipeItemManager.
     */
    @Override
    public void setOpenPosition(int paramInt) {
        swipeItemManager.setOpenPosition(paramInt);
    }

    @Override
    public void removeItem(int paramInt) {
        swipeItemManager.removeItem(paramInt);
    }

    @Override
    public void addItem(SwipeLayout paramSwipeLayout) {
        swipeItemManager.addItem(paramSwipeLayout);
    }

    @Override
    public List<Integer> getOpenPositions() {
        return swipeItemManager.getOpenPositions();
    }

    @Override
    public List<SwipeLayout> getOpenItems() {
        return swipeItemManager.getOpenItems();
    }

    @Override
    public void removeLayout(SwipeLayout paramSwipeLayout) {
        swipeItemManager.removeLayout(paramSwipeLayout);
    }

    @Override
    public boolean isOpen(int paramInt) {
        return swipeItemManager.isOpen(paramInt);
    }

    @Override
    public Attributes.Mode getMode() {
        return swipeItemManager.getMode();
    }

    @Override
    public void refreshLayouts() {
        swipeItemManager.refreshLayouts();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        swipeItemManager.setMode(mode);
    }
}
