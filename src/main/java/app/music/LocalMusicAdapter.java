/*
 * ListView adapter for the local music list. Each row is a swipe layout whose surface and delete
 * text forward clicks to a single AdapterView.OnItemClickListener, and whose status text, progress
 * bar and buttons are chosen from MusicBean.status. getView keeps a
 * MusicListAdapter2.ListItemHolder in each row's tag and ends by calling
 * swipeItemManager.bindView, so the swipe state follows the position now shown by that view. A
 * SwipeItemManager in Multiple mode tracks open rows, and every SwipeController and
 * SwipeOpenTracker method except closeAll and getPositionOf delegates to it.
 */
package app.music;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.music.bean.MusicBean;
import com.sohu.qianfan.music.widget.DownProgressBar;
import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;
import com.sohu.qianfan.utils.multithreaddownload.DownloadManager2;
import com.sohu.qianfan.utils.multithreaddownload.DownloadTask;

import swipe.manager.SwipeItemManager;
import swipe.controller.SwipeController;
import swipe.controller.SwipeOpenTracker;
import com.sohu.qianfan.ui.view.SwipeLayout.utils.Attributes;

import java.util.List;

public class LocalMusicAdapter extends BaseAdapter implements SwipeController, SwipeOpenTracker {
    private LayoutInflater inflater;
    private List<MusicBean> musicList;
    private String label;
    private String sourceName;
    /**
     * Holds the per-position swipe state. It is created in the constructor with this adapter as
     * its controller.
     */
    private SwipeItemManager swipeItemManager;
    /**
     * Package-private so that LocalMusicItemClickListener and LocalMusicDeleteClickListener can
     * read it at click time. While it is null, clicks on rows are ignored.
     */
    AdapterView.OnItemClickListener itemClickListener;
    public void setItemClickListener(AdapterView.OnItemClickListener listener){
        this.itemClickListener = listener;
    }
    public List<MusicBean> getMusicList() {
        return musicList;
    }
    /**
     * musicList must not be null, because getCount, getItem and getView call it directly. Changes
     * to the list appear only after the adapter is notified.
     */
    public LocalMusicAdapter(Context mContext, List<MusicBean> musicList, String emptyLabel, String sourceName) {
        inflater = LayoutInflater.from(mContext);
        this.musicList = musicList;
        this.label = emptyLabel;
        this.sourceName = sourceName;
        swipeItemManager = new SwipeItemManager(this);
        // Sets the manager to Attributes.Mode.Multiple before any row is bound. The mode can be
        // changed later through setMode.
        swipeItemManager.setMode(Attributes.Mode.Multiple);
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicListAdapter2.ListItemHolder holder;
        MusicBean musicBean = musicList.get(position);
        // Views are looked up, the swipe edge is configured and the surface listener is attached
        // only when a new row is inflated. A recycled convertView reuses the holder stored in its
        // tag.
        if (convertView == null) {
            holder = new MusicListAdapter2.ListItemHolder();
            convertView = inflater.inflate(R.layout.list_local_music, parent, false);
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipeLayout_music);
            holder.titleText =(TextView) convertView.findViewById(R.id.tv_delete_music);
            holder.nameText =(TextView) convertView.findViewById(R.id.tv_music_name);
            holder.singerText = (TextView) convertView.findViewById(R.id.tv_singer);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
            holder.nativeTag = (TextView) convertView.findViewById(R.id.tv_music_tag_native);
            holder.accompanimentTag = (TextView) convertView.findViewById(R.id.tv_music_tag_accompaniment);
            holder.downButton = (ImageView) convertView.findViewById(R.id.btn_down);
            holder.playButton = (ImageView) convertView.findViewById(R.id.btn_play);
            holder.playMusicButton = (ImageView) convertView.findViewById(R.id.btn_play_music);
            holder.progressBar = (DownProgressBar) convertView.findViewById(R.id.down_progressBar);
            // The cast requires the play button's drawable to be an AnimationDrawable. This
            // animation is started for status 7 and stopped for status 8.
            holder.playAnimation = (AnimationDrawable) holder.playButton.getDrawable();
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            // The right-hand panel ll_right_local_music is revealed by dragging from the right
            // edge, with the LayDown show mode set just above.
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.ll_right_local_music));
            // Surface clicks go to LocalMusicItemClickListener, which forwards them to
            // itemClickListener along with the position passed at this point.
            holder.swipeLayout.getSurfaceView().setOnClickListener(new LocalMusicItemClickListener(this,position));
            convertView.setTag(holder);

        } else {
            holder = (MusicListAdapter2.ListItemHolder) convertView.getTag();
        }
        // mp3Path is copied onto the holder on every bind, so it matches the bean this view
        // currently shows.
        holder.mp3Path = musicBean.mp3Path;
        holder.nameText.setText(musicBean.name);
        holder.singerText.setText(musicBean.artistName);
        // edition 1 shows the native tag and 2 the accompaniment tag; any other value shows
        // neither.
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
        // Replaced on every bind, so the delete text reports the position passed to this getView
        // call.
        holder.titleText.setOnClickListener(new LocalMusicDeleteClickListener(this, position));
        // The status selects what the row shows. Status 1 shows the progress bar and status 2 the
        // play-music button. Statuses 3, 5, 6 and any unlisted value such as 4 show the download
        // button. Statuses 7 and 8 show the play button with its animation running or stopped.
        switch (musicBean.status) {
            case 1:
                // Status 1 updates the row only while the progress bar is not shown. Once it is
                // visible, later binds leave the status text, buttons and progress unchanged.
                if(!holder.progressBar.isShown()){
                    holder.statusText.setText("下载中");
                    // performClick fires the download button's click listener, if one is set,
                    // before the button is hidden.
                    holder.downButton.performClick();
                    holder.downButton.setVisibility(View.GONE);
                    // Seeds the bar with the progress of the task registered under this mp3Path.
                    // When no task exists, the bar keeps whatever value it held before.
                    DownloadTask task = DownloadManager2.getInstance().getTask(musicBean.mp3Path);
                    if(task != null){
                        holder.progressBar.setProgress(task.getProgress());
                    }
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.playButton.setVisibility(View.GONE);
                    holder.playMusicButton.setVisibility(View.GONE);
                }
                break;
            case 2:
                holder.statusText.setText("");
                holder.downButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.playMusicButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.statusText.setText("暂停");
                holder.downButton.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.playMusicButton.setVisibility(View.GONE);
                break;
            case 5:
                holder.statusText.setText("中断，点击重下");
                holder.downButton.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.playMusicButton.setVisibility(View.GONE);
                break;
            case 6:
                holder.statusText.setText("文件不存在，需要重新下载");
                holder.downButton.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.playMusicButton.setVisibility(View.GONE);
                break;
            case 7:
                holder.statusText.setText("播放中");
                holder.downButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.playAnimation.start();
                holder.playButton.setVisibility(View.VISIBLE);
                holder.playMusicButton.setVisibility(View.GONE);
                break;
            case 8:
                holder.statusText.setText("播放暂停中");
                holder.downButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.playAnimation.stop();
                holder.playButton.setVisibility(View.VISIBLE);
                holder.playMusicButton.setVisibility(View.GONE);
                break;
            default:
                holder.statusText.setText("");
                holder.downButton.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.playMusicButton.setVisibility(View.GONE);
                break;
        }
        // Both clickable views carry the current position as a tag, so a handler can read the row
        // index from the clicked view itself.
        holder.swipeLayout.getSurfaceView().setTag(position);
        holder.titleText.setTag(position);

        // Called after all content is bound, so the swipe manager links this convertView to the
        // current position.
        swipeItemManager.bindView(convertView, position);
        return convertView;

    }

    /**
     * Returns the swipe layout's view id for every position and ignores the argument.
     */
    @Override
    public int getPositionOf(int position) {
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
    public void setOpenPosition(int position) {
        swipeItemManager.setOpenPosition(position);
    }

    @Override
    public void removeItem(int position) {
        swipeItemManager.removeItem(position);
    }

    @Override
    public void addItem(SwipeLayout swipeLayout) {
        swipeItemManager.addItem(swipeLayout);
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
    public void removeLayout(SwipeLayout swipeLayout) {
        swipeItemManager.removeLayout(swipeLayout);
    }

    @Override
    public boolean isOpen(int position) {
        return swipeItemManager.isOpen(position);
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
