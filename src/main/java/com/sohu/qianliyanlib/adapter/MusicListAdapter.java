/*
 * Shows a RecyclerView list of net music rows followed by one load-more row, and drives the
 * playback and download display for the row the user picks. setItems fills the list, and bindItem
 * draws each row from its MusicItem. The playing row shows either download progress or the play
 * controls and seek bar; every other row shows only a play icon. Row taps go through playItem,
 * which moves the single playingItem marker, rebinds all rows and hands the item to
 * PlaybackListener. Download and playback progress updates find a row's on-screen holder through
 * the child view's tag, which BaseHolder sets to the holder, together with the holder's bound
 * position.
 */
package com.sohu.qianliyanlib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sohu.qianliyanlib.download.DownloadFileManager;
import com.sohu.qianliyanlib.download.DownloadTaskInfo;
import com.sohu.qianliyanlib.util.AppEnvironment;
import com.sohu.videoedit.utils.BitmapUtils;
import com.sohu.qianliyanlib.util.ListUtils;
import com.sohu.qianliyanlib.util.LogUtil;
import com.sohu.videoedit.utils.TimeUtil;
import com.sohu.qianliyanlib.view.CircleDownloadProgressView;
import com.sohu.qianliyanlib.view.PlaySeekBarView;

import java.io.File;
import java.util.ArrayList;

import com.sohu.qianfan.R;
import com.sohu.qianliyanlib.util.DisplayConfig;
import com.sohu.qianliyanlib.model.MusicItem;

/**
 * 功能：音乐列表的adapter
 *
 */
public class MusicListAdapter extends RecyclerView.Adapter {
    private static final String logTag = "MusicListAdapter";

    private static final int TYPE_DEFAULT = 1;
    private static final int STATE_SELECTED = 2;
    private static final int VIEW_TYPE_NET_MUSIC = 3;  //网络音乐
    private static final int VIEW_TYPE_OTHER = 4;
    private static final int VIEW_TYPE_LOADING_MORE = 5;  //加载更多


    private Context context;
    /**
     * Backing rows; when non-empty, its last element is the load-more item appended by setItems.
     */
    private ArrayList<MusicItem> items = new ArrayList<>();
    /**
     * Used by the progress updaters to reach on-screen holders directly instead of rebinding every
     * row.
     */
    private RecyclerView recyclerView;
    private PlaybackListener playbackListener;
    /**
     * Chooses the load-more row's text and spinner; it is read only when that row binds.
     */
    private boolean hasMore = true;
    /**
     * The item currently marked isPlaying; playItem and setPlayingItem clear the flag on this one
     * before marking another, so they never leave two rows marked.
     */
    private MusicItem playingItem;
    /**
     * One shared rotation, applied to a row's cover view by startRotation and removed by
     * stopRotation.
     */
    private Animation loadingAnimation;

    public MusicListAdapter(Context context, PlaybackListener playbackListener,
                            RecyclerView recyclerView) {
        this.context = context;
        this.playbackListener = playbackListener;
        this.recyclerView = recyclerView;
        // A linear interpolator keeps the spin at constant speed instead of easing in and out.
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.tip);
        loadingAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Inflates the row layout for a view type. Any other type returns null, but onCreateViewHolder
     * never receives one, because getItemViewType yields only these two.
     */
    public BaseHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_NET_MUSIC) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_net_music, null, false);
            MusicItemHolder holder = new MusicItemHolder(view);
            return holder;
        } else if (viewType == VIEW_TYPE_LOADING_MORE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_loading_more, null, false);
            LoadingHolder holder = new LoadingHolder(view);
            return holder;
        } else {
            return null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder returns only BaseHolder subclasses.
        bindItem((BaseHolder) holder, position);
    }

    /**
     * Maps an item's type to a view type. VIEW_TYPE_LOADING_MORE gets its own layout; every other
     * type, and any position past the list, is drawn as a net music row.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.size() > position) {
            MusicItem musicItem = items.get(position);
            if (musicItem.type == VIEW_TYPE_NET_MUSIC) {
                return VIEW_TYPE_NET_MUSIC;
            } else if (musicItem.type == VIEW_TYPE_LOADING_MORE) {
                return VIEW_TYPE_LOADING_MORE;
            } else {
                return VIEW_TYPE_NET_MUSIC;
            }
        }
        return VIEW_TYPE_NET_MUSIC;
    }


    /**
     * Replaces the whole list and appends one item built with VIEW_TYPE_LOADING_MORE, but only
     * when ListUtils reports the input non-empty; otherwise the adapter has zero rows. Example:
     * three songs give four rows, with songs at positions 0 to 2 and the loading row at 3. Only
     * the elements are added here, so later adds or removes on the caller's list don't show.
     */
    public void setItems(ArrayList<MusicItem> items) {
        this.items.clear();
        if (ListUtils.isNotEmpty(items)) {
            this.items.addAll(items);
            MusicItem loadingMoreItem = new MusicItem(VIEW_TYPE_LOADING_MORE);
            this.items.add(loadingMoreItem);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置播放的条目
     */
    public void setPlayingItem() {
        // Marks the first item whose type equals STATE_SELECTED as playing, clears the previous
        // playingItem and rebinds all rows. If no item matches, nothing changes.
        if (ListUtils.isNotEmpty(items)) {
            for (MusicItem itemModel : items) {
                if (itemModel.type == STATE_SELECTED) {
                    //将之前的置为false
                    if (playingItem != null) {
                        playingItem.isPlaying = false;
                    }
                    itemModel.isPlaying = true;
                    playingItem = itemModel;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 是否可以加载更多
     */
    public void setHasMore(boolean hasMore) {
        // No rebind happens here; the new value shows the next time the load-more row binds, for
        // example after notifyDataSetChanged.
        this.hasMore = hasMore;
    }

    /**
     * Draws the row at position from items; a position past the list leaves the holder untouched.
     * Every row first gets the title, with the singer in parentheses when one is set; the loading
     * row then overwrites that text with its status. The playing row takes one of two looks from
     * its downloadInfo: while downloading, a progress ring and no click handlers; otherwise the
     * pause icon, spinning cover, seek bar and select button. Click listeners are set again on
     * every bind because holders are reused across items.
     */
    public void bindItem(BaseHolder holder, final int position) {
        LogUtil.debug(logTag, "onBindViewHolder position ? " + position);

        if (this.items.size() > position) {
            final MusicItem item = this.items.get(position);
            String artist = item.singer;
            String title = item.name;
            String showTitle = "";
            if (!TextUtils.isEmpty(artist)) {
                // Example: name "Song" with singer "A" gives "Song (A)"; an empty singer gives
                // just "Song".
                showTitle = title + " (" + artist + ")";
            } else {
                showTitle = title;
            }
            holder.title.setText(showTitle);

            // Stored so updateDownloadProgress and updatePlayProgress can match an on-screen
            // holder to its index in items.
            holder.position = position;
            if (holder instanceof LoadingHolder) {
                if (hasMore) {
                    ((LoadingHolder) holder).title.setText(" 加载中");

                    ((LoadingHolder) holder).progressBar.setVisibility(View.VISIBLE);
                } else {
                    ((LoadingHolder) holder).title.setText("没有更多了");
                    ((LoadingHolder) holder).progressBar.setVisibility(View.GONE);
                }
            } else if (holder instanceof MusicItemHolder) {
                final MusicItemHolder musicHolder = (MusicItemHolder) holder;
                musicHolder.author.setText(item.singer);
                // The cover is requested on every bind; loadCover's token drops results meant for
                // an earlier bind of a reused view.
                loadCover(musicHolder.playIconBackground, item.coverPath);
                if (item.isPlaying) {
                    if (item.downloadInfo != null) {
                        final DownloadTaskInfo task = item.downloadInfo;

                        if (task.isDownloading) {
                            //正在下载
                            musicHolder.playIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.music_loading_bg));
                            musicHolder.downloadProgress.setVisibility(View.VISIBLE);
                            // Fraction done from 0 to 1; for example, 300 of 1200 gives 0.25. The
                            // float cast keeps integer division from rounding the fraction down to
                            // 0.
                            musicHolder.downloadProgress.setRate((float) task.downloadedSize / task.contentLength);
                            stopRotation(musicHolder.playIconBackground);
                            // Clearing the listeners means a row that is still downloading can't
                            // be paused, resumed or restarted.
                            musicHolder.playIcon.setOnClickListener(null);
                            musicHolder.titleLayout.setOnClickListener(null);
                            musicHolder.selectButton.setVisibility(View.GONE);
                            musicHolder.seekbarLayout.setVisibility(View.GONE);
                            musicHolder.titleLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent_white));
                        } else {
                            musicHolder.playIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.music_pause_icon));
                            // The playIcon tag records what the icon shows: false means the pause
                            // icon is up and audio is playing, true means the play icon is up. The
                            // click handler below reads it to choose between pause and resume.
                            musicHolder.playIcon.setTag(false);
                            startRotation(musicHolder.playIconBackground);
                            LogUtil.debug(logTag, "musicListItemModel.coverPath ? " + item.coverPath);
                            musicHolder.selectButton.setVisibility(View.VISIBLE);
                            musicHolder.seekbarLayout.setVisibility(View.VISIBLE);
                            musicHolder.titleLayout.setBackgroundColor(context.getResources().getColor(R.color.grey1));
                            musicHolder.downloadProgress.setVisibility(View.GONE);
                            // Restores the saved start point so a rebind doesn't lose the user's
                            // seek.
                            musicHolder.seekBar.setStartRate(item.startRate);
                            musicHolder.seekBar.setSeekBarListener(new PlaySeekBarView.SeekBarListener() {
                                @Override
                                public void onStartRateChanged(float progress) {
                                    // Saving the value on the item keeps the start point across
                                    // rebinds; the row is also switched to its playing look.
                                    item.startRate = progress;
                                    playbackListener.seekTo(progress);
                                    musicHolder.playIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.music_pause_icon));
                                    musicHolder.playIcon.setTag(false);
                                    startRotation(musicHolder.playIconBackground);
                                }

                                @Override
                                public void onReachMax() {

                                }
                            });
                            musicHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    // A tag of false (pause icon showing) pauses playback.
                                    // Otherwise a finished download resumes, and anything else
                                    // starts the item again through playItem. A null tag also
                                    // falls through to those last two branches.
                                    if (musicHolder.playIcon.getTag() != null &&
                                            !(Boolean) musicHolder.playIcon.getTag()) {
                                        playbackListener.pause();
                                        musicHolder.playIcon.setImageDrawable(context.getResources()
                                                .getDrawable(R.drawable.music_play_icon));
                                        musicHolder.playIcon.setTag(true);
                                        stopRotation(musicHolder.playIconBackground);
                                    } else if (task.isFinished) {
                                        playbackListener.resume();
                                        musicHolder.playIcon.setImageDrawable(context.getResources()
                                                .getDrawable(R.drawable.music_pause_icon));
                                        musicHolder.playIcon.setTag(false);
                                        startRotation(musicHolder.playIconBackground);
                                    } else {
                                        playItem(item);
                                    }
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });


                            musicHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    // Tapping the title acts exactly like tapping the play icon.
                                    musicHolder.playIcon.performClick();
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                            musicHolder.selectButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    playbackListener.onSelectClick();
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                        }
                    }

                } else {
                    // Non-playing rows are reset to the stopped look, because a reused holder may
                    // still carry the playing row's icon, animation, seek bar and progress ring.
                    musicHolder.playIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.music_play_icon));
                    musicHolder.playIcon.setTag(true);
                    stopRotation(musicHolder.playIconBackground);
                    musicHolder.selectButton.setVisibility(View.GONE);
                    musicHolder.seekbarLayout.setVisibility(View.GONE);
                    musicHolder.titleLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent_white));
                    musicHolder.seekBar.reset();
                    musicHolder.downloadProgress.setVisibility(View.GONE);
                    musicHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            playItem(item);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    musicHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            playItem(item);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
        }
    }

    /**
     * 加载封面
     */
    private void loadCover(final ImageView imageView, String imageUri) {
        // Loads the cover asynchronously at the configured cover size. A fresh token object goes
        // into the view's tag, and the completion callback applies the bitmap only if the tag is
        // still that object, so a load that finishes after the view was rebound is ignored. The
        // background is cleared first so the old cover isn't shown while the new one loads.
        ImageSize targetSize = new ImageSize(DisplayConfig.getInstance().coverWidth, DisplayConfig.getInstance().coverHeight);
        final Object loadToken = new Object();
        imageView.setTag(loadToken);
        imageView.setBackground(null);

        ImageLoader.getInstance().loadImage(imageUri, targetSize, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                LogUtil.debug(logTag, "onLoadingStarted imageUri ? " +
                        imageUri);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtil.debug(logTag, "onLoadingFailed imageUri ? " +
                        imageUri);

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                LogUtil.debug(logTag, "onLoadingComplete imageUri ? " +
                        imageUri);
                if (bitmap != null && imageView.getTag() == loadToken) {
                    imageView.setBackground(new BitmapDrawable(BitmapUtils.toRoundBitmap(bitmap)));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                LogUtil.debug(logTag, "onLoadingCancelled imageUri ? " +
                        imageUri);
            }
        });
    }

    /**
     * Copies the size fields of a download event into the first item with the same filename. If
     * that row is on screen, only its progress ring is updated, without a rebind; rows off screen
     * pick up the copied values on their next bind. taskInfo and its filename must not be null.
     */
    public void updateDownloadProgress(DownloadTaskInfo taskInfo) {
        LogUtil.info(logTag, "updateDownloadProgress downloadedSize ? " +
                taskInfo.downloadedSize);

        for (int i = 0; i < items.size(); i++) {
            DownloadTaskInfo curTaskInfo = items.get(i).downloadInfo;
            if (curTaskInfo != null && taskInfo.filename.equals(curTaskInfo.filename)) {
                curTaskInfo.contentLength = taskInfo.contentLength;
                curTaskInfo.downloadedSize = taskInfo.downloadedSize;
                for (int j = 0; j < recyclerView.getChildCount(); j++) {
                    // Visible children carry their holder as the tag (set in BaseHolder), and
                    // holder.position tells which item each one shows.
                    Object tag = recyclerView.getChildAt(j).getTag();
                    if (tag != null && tag instanceof MusicItemHolder) {
                        MusicItemHolder musicItemHolder = (MusicItemHolder) tag;
                        if (musicItemHolder.position == i) {
                            musicItemHolder.downloadProgress.setRate((float) taskInfo.downloadedSize / taskInfo.contentLength);
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Only net-music items are handled; other types return without effect. itemModel.downloadInfo
     * and its filename must not be null for that type.
     */
    public void updatePlayProgress(final MusicItem itemModel, int currentPosition, int duration) {
        LogUtil.info(logTag, "updatePlayProgress currentPosition ? " + currentPosition);

        //进度条
        if (itemModel.type == VIEW_TYPE_NET_MUSIC) {
            for (int i = 0; i < items.size(); i++) {
                MusicItem listModel = items.get(i);
                DownloadTaskInfo curTaskInfo = listModel.downloadInfo;
                if (curTaskInfo != null && itemModel.downloadInfo.filename.equals(curTaskInfo.filename)) {
                    for (int j = 0; j < recyclerView.getChildCount(); j++) {
                        Object tag = recyclerView.getChildAt(j).getTag();
                        if (tag != null && tag instanceof MusicItemHolder) {
                            MusicItemHolder musicItemHolder = (MusicItemHolder) tag;
                            if (musicItemHolder.position == i) {
                                // For example, 5000 of 20000 gives a play rate of 0.25.
                                musicItemHolder.seekBar.setmPlayRate((float) currentPosition / duration);
                                // The start point may be no later than 5000 before the end: with
                                // duration 20000 the maximum start rate is 15000/20000 = 0.75.
                                musicItemHolder.seekBar.setMaxStartRate(
                                        ((float) (duration - 5000)) / duration);
                                musicItemHolder.totalTime.setText(TimeUtil.getFormatTime(duration));
                                musicItemHolder.playedTime.setText(TimeUtil.getFormatTime(currentPosition));
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            return;
        }
    }

    /**
     * Copies the finished and downloading flags into every item whose filename matches and rebinds
     * all rows, so a row can switch between the progress ring and the play controls. Each match
     * triggers its own notifyDataSetChanged.
     */
    public void updateDownloadState(DownloadTaskInfo taskInfo) {
        for (int i = 0; i < items.size(); i++) {
            MusicItem listModel = items.get(i);
            DownloadTaskInfo curTaskInfo = listModel.downloadInfo;
            if (curTaskInfo != null && taskInfo.filename.equals(curTaskInfo.filename)) {
                curTaskInfo.isFinished = taskInfo.isFinished;
                curTaskInfo.isDownloading = taskInfo.isDownloading;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Base class for both row types. The constructor tags the item view with the holder itself,
     * which is how the progress updaters find holders among the RecyclerView's children.
     */
    public static class BaseHolder extends RecyclerView.ViewHolder {
        public RelativeLayout titleLayout;
        public TextView title;
        /**
         * Adapter position at the last bind, set in bindItem.
         */
        public int position;

        public BaseHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);

        }
    }


    public static class MusicItemHolder extends BaseHolder {
        public Button selectButton;
        public RelativeLayout seekbarLayout;
        public PlaySeekBarView seekBar;
        public TextView playedTime;
        public TextView totalTime;
        private TextView author;
        public ImageView playIcon;
        public ImageView playIconBackground;
        public CircleDownloadProgressView downloadProgress;

        public MusicItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.title_layout);
            selectButton = (Button) itemView.findViewById(R.id.select_button);
            seekbarLayout = (RelativeLayout) itemView.findViewById(R.id.seekbar_layout);
            downloadProgress = (CircleDownloadProgressView) itemView.findViewById(R.id.download_progress);
            seekBar = (PlaySeekBarView) itemView.findViewById(R.id.play_seekbar);
            playedTime = (TextView) itemView.findViewById(R.id.played_time);
            totalTime = (TextView) itemView.findViewById(R.id.total_time);
            playIcon = (ImageView) itemView.findViewById(R.id.music_play_icon);
            playIconBackground = (ImageView) itemView.findViewById(R.id.music_play_icon_background);
            author = (TextView) itemView.findViewById(R.id.music_author);
        }
    }

    public static class LoadingHolder extends BaseHolder {
        ProgressBar progressBar;

        public LoadingHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
        }
    }


    /**
     * Starts an item. If its download has a saved file that exists and is non-empty, or failing
     * that the network is available, the previous playingItem is cleared and its start rate reset
     * to 0, this item becomes playingItem, and all rows rebind. With neither a file nor a network,
     * no row changes. The listener's playItem is called in every case.
     */
    private void playItem(
            final MusicItem itemModel) {
        DownloadTaskInfo taskInfo = itemModel.downloadInfo;
        boolean play = false;
        if (taskInfo != null) {
            // The save path is refreshed from DownloadFileManager before the file check; a null
            // path counts as not playable from disk.
            taskInfo.savedFilePath = DownloadFileManager.getSavePath(taskInfo);
            if (taskInfo.savedFilePath != null) {
                File file = new File(taskInfo.savedFilePath);
                // An empty file counts as not downloaded.
                if (file.exists() && file.length() > 0) {
                    play = true;
                }
            }
        }
        if (play) {
            //播放
            if (playingItem != null) {
                //重置播放进度
                playingItem.isPlaying = false;
                playingItem.startRate = 0f;
            }
            itemModel.isPlaying = true;
            playingItem = itemModel;
            notifyDataSetChanged();
        } else {
            if (AppEnvironment.isNetworkAvailable()) {
                if (playingItem != null) {
                    playingItem.isPlaying = false;
                    playingItem.startRate = 0f;
                }
                itemModel.isPlaying = true;
                playingItem = itemModel;
                notifyDataSetChanged();
            }
        }

        playbackListener.playItem(itemModel);
    }

    /**
     * Does nothing when there is no animation; startAnimation restarts the rotation on the given
     * view.
     */
    public void startRotation(ImageView imageView) {
        if (loadingAnimation != null) {
            imageView.startAnimation(loadingAnimation);
        }
    }

    public void stopRotation(ImageView imageView) {
        if (loadingAnimation != null) {
            imageView.clearAnimation();
        }
    }

    /**
     * Callbacks through which the rows drive the actual player; the adapter itself plays nothing.
     */
    public interface PlaybackListener {
        void seekTo(float progress);

        void playItem(MusicItem itemModel);

        void pause();

        void resume();

        void onSelectClick();
    }
}
