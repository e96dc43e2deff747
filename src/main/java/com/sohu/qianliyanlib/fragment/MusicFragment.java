/*
 * Shows a music picker panel with two sources: online categories fetched over the network, each
 * with a paged track list, and a local mode where the user picks an audio file through the system
 * picker. Tapping an online track plays its cached file, or else downloads it on a worker thread.
 * Download progress and completion reach the UI through MusicHandler, which holds only a weak
 * reference to the fragment. One MusicPlayer is shared by all paths. The current candidate
 * (musicFilePath, coverPath, musicName, lyric) is posted as a MusicSelectEvent on EventBus when
 * the user confirms, skips or goes back, and onCreate must run before onCreateView because the
 * views' listeners use the player and handler.
 */
package com.sohu.qianliyanlib.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianliyanlib.adapter.MusicCategoryAdapter;
import com.sohu.qianliyanlib.adapter.MusicListAdapter;
import com.sohu.qianliyanlib.customview.ToastUtil;
import com.sohu.qianliyanlib.dialog.TipDialog;
import com.sohu.qianliyanlib.download.DownloadFileManager;
import com.sohu.qianliyanlib.download.DownloadTask;
import com.sohu.qianliyanlib.download.DownloadTaskInfo;
import com.sohu.qianliyanlib.events.MusicSelectEvent;
import com.sohu.qianliyanlib.model.MusicCategory;
import com.sohu.qianliyanlib.model.MusicCategoryListData;
import com.sohu.qianliyanlib.model.MusicListData;
import com.sohu.qianliyanlib.model.MusicListMessage;
import com.sohu.qianliyanlib.model.MusicModel;
import com.sohu.qianliyanlib.util.AppEnvironment;
import com.sohu.videoedit.utils.FileUtils;
import com.sohu.qianliyanlib.util.ListUtils;
import com.sohu.qianliyanlib.util.LogUtil;
import com.sohu.qianliyanlib.util.MusicUrls;
import com.sohu.qianliyanlib.util.QianliyanLibSpHelper;
import com.android.sohu.sdk.common.toolbox.StringUtils2;
import com.sohu.videoedit.utils.TimeUtil;
import com.sohu.qianliyanlib.view.PlaySeekBarView;
import com.sohu.uploadsdk.commontool.StringUtils;
import com.sohu.uploadsdk.netlib.CommonDataParser;
import com.sohu.uploadsdk.netlib.DataRequest;
import com.sohu.uploadsdk.netlib.DefaultDataResponse;
import com.sohu.uploadsdk.netlib.ErrorType;
import com.sohu.uploadsdk.netlib.NetworkResponse;
import com.sohu.uploadsdk.netlib.RequestManager;
import com.sohu.videoedit.edittool.VideoDecoder;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import com.sohu.qianfan.R;
import com.sohu.qianliyanlib.util.StatisticsManager;
import com.sohu.qianliyanlib.model.MusicItem;
import com.sohu.qianliyanlib.util.MusicPlayer;

/**
 * 配乐选择面板
 */
@NBSInstrumented
public class MusicFragment extends Fragment
        implements MusicCategoryAdapter.OnCategorySelectedListener, MusicListAdapter.PlaybackListener {
    /**
     * What codes for MusicHandler messages; the download listener sends these from the download
     * thread so that adapter and player work runs on the handler's thread.
     */
    private static final String LOG_TAG = "MusicFragment";
    private static final int MSG_DOWNLOAD_FINISHED = 1;
    private static final int MSG_DOWNLOAD_PROGRESS = 2;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Path of the track that is playing or on offer for selection. It is set by a local pick, a
     * cached online item or a finished download, and set to null when an online category is
     * chosen, so startPlayback does nothing until a track is ready.
     */
    private String musicFilePath = "";
    private String coverPath = "";
    private String musicName = "";
    private String lyric = "";
    /**
     * The last local pick, kept apart from musicFilePath so that switching back to the local
     * category in onCategorySelected can restore it.
     */
    private String localMusicPath = "";
    private String localMusicName = "";

    /**
     * Cover and name sent with the most recent MusicSelectEvent; both are cleared when the user
     * chooses no music.
     */
    private String selectedCoverPath = "";
    private String selectedMusicName = "";

    private View loadingLayout;
    private RecyclerView musicListView;
    private RecyclerView categoryListView;
    private MusicListAdapter musicListAdapter;
    private MusicCategoryAdapter categoryAdapter;
    private ViewGroup localMusicLayout;
    /**
     * Created in onCreate and released and nulled in onDestroy; every playback method checks for
     * null, so calls made after destroy do nothing.
     */
    private MusicPlayer player;
    /**
     * Last online item tapped, or the item whose download just finished; the progress listener and
     * the getSelected* getters read it.
     */
    private MusicItem selectedItem;

    /**
     * 音乐类型：1 - 本地音乐，3 - 在线列表项
     */
    private static final int TYPE_LOCAL = 1;
    /**
     * Compared with MusicCategory.getType() and MusicItem.type to choose between local and online
     * handling.
     */
    private static final int TYPE_SECOND = 2;
    private static final int TYPE_ONLINE = 3;

    /**
     * Animation run on playIconBackground while the local track plays; startRotation starts it and
     * stopRotation clears it.
     */
    private Animation tipAnimation;

    /**
     * playIcon's Boolean tag records its state: false means it shows the pause drawable (playing),
     * true means it shows the play drawable (paused or reset), and null means neither has been set
     * yet.
     */
    private ImageView playIcon;
    private ImageView playIconBackground;
    private MusicHandler handler;
    private ArrayList<MusicItem> musicItems = new ArrayList<>();
    /**
     * Every download started by this fragment; cancelAllDownloads walks the whole list before a
     * new download begins.
     */
    private ArrayList<DownloadTask> downloadTasks = new ArrayList<>();

    /**
     * Id of the selected online category, used for page requests and appended by
     * getSelectedFileNameWithId.
     */
    private long categoryId;
    private MusicCategory currentCategory;
    private View localMusicItem;
    /**
     * Paging state: currentPage goes back to 1 on each category change and rises on scroll while
     * it is below totalPages, which each list response sets. With totalPages 3, pages 1, 2 and 3
     * load, and then scrolling loads no more.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    /**
     * Stack of player positions: pauseAndRecordPosition pushes, popPosition drops the top and sets
     * hasRemovedPosition, and resumeAndPopPosition then seeks to whatever is on top.
     */
    private ArrayList<Integer> positionHistory = new ArrayList<>();
    private boolean hasRemovedPosition;
    /**
     * True from openFilePicker until onActivityResult gets request code 1.
     */
    private boolean isPickingFile = false;
    public NBSTraceUnit traceUnit;


    public boolean isPickingFile() {
        return isPickingFile;
    }

    /**
     * Builds the fragment with no arguments; callers set options through setAutoPlay or
     * disableAutoPlay.
     */
    public static MusicFragment newInstance() {
        MusicFragment fragment = new MusicFragment();
        return fragment;
    }

    /**
     * Creates the player and the handler before any view exists, because the listeners,
     * startPlayback and the download callbacks all depend on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        player = new MusicPlayer();

        LogUtil.info(LOG_TAG, "onCreate");
        handler = new MusicHandler(this);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * The order matters: bindViews must come before setListeners, which attaches to the bound
     * views, and before resetAndLoadCategories, whose network callback fills categoryAdapter and
     * toggles views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "");
        LogUtil.info(LOG_TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        bindViews(view);
        setListeners();
        resetAndLoadCategories();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "");
        return view;
    }

    /**
     * Asks the system for audio/mpeg content under request code 1, which onActivityResult matches
     * to handle the chosen file.
     */
    private void openFilePicker() {
        isPickingFile = true;
        Intent intent = new Intent();
        intent.setType("audio/mpeg");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1);
    }

    /////////////////////////////////////////////////////
    // 本地音乐
    /////////////////////////////////////////////////////
    private TextView noUseMusicView;
    private TextView titleView;
    private ImageView backImg;
    private Button selectButton;
    /**
     * When true, the no-music view appears after a selection is posted, and also at bind time if a
     * music path is stored in preferences.
     */
    private boolean showNoUseMusic = true;
    /**
     * Set true after a local file is picked; set false when an online item with a resolvable save
     * path is tapped.
     */
    private boolean isLocalMusicSelected;
    /**
     * Either autoPlay or keepPlaying makes the completion listener replay the track from
     * playPosition; autoPlay also makes a finished download start playing.
     */
    private boolean autoPlay;
    private boolean keepPlaying;
    private TextView playedTime;
    private TextView totalTime;
    private PlaySeekBarView seekBar;

    private QianliyanLibSpHelper spHelper;

    /**
     * 不显示"不使用配乐"按钮
     */
    public void disableAutoPlay() {
        // Turns off showNoUseMusic so the no-music view is never made visible; it must be called
        // before onCreateView for bindViews to respect it.
        showNoUseMusic = false;
    }

    /**
     * Looks up the play icon, seek bar and time labels inside localMusicLayout, not the root view.
     * It wires a vertical track list and a horizontal category strip, with this fragment as the
     * listener for both adapters, and starts the icon background animation right away.
     */
    private void bindViews(View view) {
        loadingLayout = view.findViewById(R.id.loading_layout);
        noUseMusicView = (TextView) view.findViewById(R.id.no_use_music);
        selectButton = (Button) view.findViewById(R.id.select_button);
        localMusicItem = view.findViewById(R.id.local_music_item);
        backImg = (ImageView)view.findViewById(R.id.back_img);
        localMusicLayout = (ViewGroup) view.findViewById(R.id.local_music_layout);
        playIcon = (ImageView) localMusicLayout.findViewById(R.id.music_play_icon);
        playIconBackground = (ImageView) localMusicLayout.findViewById(R.id.music_play_icon_background);
        seekBar = (PlaySeekBarView) localMusicLayout.findViewById(R.id.play_seekbar);
        playedTime = (TextView) localMusicLayout.findViewById(R.id.played_time);
        totalTime = (TextView) localMusicLayout.findViewById(R.id.total_time);

        musicListView = (RecyclerView) view.findViewById(R.id.music_list_recyclerview);
        musicListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        musicListAdapter = new MusicListAdapter(getContext(), MusicFragment.this, musicListView);
        musicListView.setAdapter(musicListAdapter);

        categoryListView = (RecyclerView) view.findViewById(R.id.music_category_recyclerview);
        categoryListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new MusicCategoryAdapter(getContext(), MusicFragment.this);
        categoryListView.setAdapter(categoryAdapter);
        // A linear interpolator keeps the animation's speed constant across each cycle instead of
        // easing in and out.
        tipAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        tipAnimation.setInterpolator(lin);
        startRotation();

        spHelper = new QianliyanLibSpHelper(getActivity());

        // The no-music view is shown only if the host allows it and a music path was saved in
        // preferences earlier.
        if(showNoUseMusic && !"".equals(spHelper.getString("MUSIC_PATH_KEY"))){
            LogUtil.debug(LOG_TAG, "QianliyanLibSpHelper.MUSIC_PATH_KEY) = MUSIC_PATH_KEY");
            noUseMusicView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets paging to the first page before fetching categories, so a reload does not continue
     * from an old page number.
     */
    private void resetAndLoadCategories() {
        currentPage = 1;
        loadMusicCategories();
    }

    private void setListeners() {
        // Chooses no music: clears the selected cover and name, posts an event with an empty path
        // and then hides the view itself.
        noUseMusicView.setOnClickListener(new View.OnClickListener() {


            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                selectedCoverPath = "";
                selectedMusicName = "";
                // The first MusicSelectEvent argument tells the actions apart: this button posts
                // 1, the confirm paths post 0 and the back button posts 2.
                EventBus.getDefault().post(new MusicSelectEvent(1, "", selectedCoverPath, selectedMusicName, ""));

                //添加打点
                StatisticsManager.getInstance().trackEvent("109", "", "");

                LogUtil.debug(LOG_TAG, "StatisicsConstant.NO_USE_MUSIC = 109025");
                noUseMusicView.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Confirms the local track: it stops playback first, then posts the current path with the
        // local name and no cover.
        selectButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                selectedCoverPath = "";
                selectedMusicName = localMusicName;
                stopPlayback();
                EventBus.getDefault().post(new MusicSelectEvent(0, musicFilePath, selectedCoverPath, selectedMusicName, lyric));
                if (showNoUseMusic) {
                    noUseMusicView.setVisibility(View.VISIBLE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Posts the current candidate with code 2 and leaves playback running.
        backImg.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                EventBus.getDefault().post(new MusicSelectEvent(2, musicFilePath, selectedCoverPath, selectedMusicName, lyric));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Resets the position and stops playback before opening the picker, so the previous track
        // does not play on behind it and a new pick starts from zero.
        localMusicLayout.findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                playPosition = 0;
                stopPlayback();
                openFilePicker();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The tap does one of three things. If the tag is false (playing), it pauses. Otherwise,
        // if isPlaying is still true (paused), it resumes. Otherwise (stopped or never started),
        // it calls startPlayback. This works because pausing leaves isPlaying true and only
        // stopPlayback clears it.
        playIcon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (playIcon.getTag() != null && !(Boolean) playIcon.getTag()) {
                    if (player != null && isPlaying) {
                        player.pause();
                        playIcon.setImageDrawable(
                                getContext().getResources().getDrawable(R.drawable.music_play_icon));
                        playIcon.setTag(true);
                        stopRotation();
                    }
                } else if (isPlaying) {
                    if (player != null && isPlaying) {
                        player.resume();
                        playIcon.setImageDrawable(
                                getContext().getResources().getDrawable(R.drawable.music_pause_icon));
                        playIcon.setTag(false);
                        startRotation();
                    }
                } else {
                    startPlayback();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Loads the next page once scrolling stops with the last item in view. For example, with
        // 20 items, currentPage 1 and totalPages 2, resting on item 19 requests page 2.
        musicListView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        // 滑动到最后一个 item
                        if (currentPage < totalPages) {
                            currentPage++;
                            loadMusicList(categoryId);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    /**
     * Handles only request code 1. It resolves the Uri to a file path and takes the title as the
     * text after the last separator. For example, "/music/a/song.mp3" gives "song.mp3"; a path
     * with no separator, or one that ends in a separator, leaves the title empty. It then plays
     * from the start and shows the local item.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        LogUtil.info(LOG_TAG, "onActivityResult resultCode ? " + resultCode);
        if (requestCode == 1) {
            isPickingFile = false;
            LogUtil.debug(LOG_TAG, "DATA=" + resultData);
            if (resultData != null) {
                Uri uri = resultData.getData();
                if (uri != null) {
                    LogUtil.info(LOG_TAG, "---uri===" + uri);
                    LogUtil.info(LOG_TAG, "---uri.getPath===" + uri.getPath());

                    // An empty resolved path leads to the toast branch instead of changing the
                    // current track.
                    String filePath = FileUtils.getPathFromUri(getContext(), uri);
                    if(!StringUtils2.isEmpty(filePath) && filePath.toLowerCase().endsWith("")){
                        musicFilePath = FileUtils.getPathFromUri(getContext(), uri);

                        lyric = "";
                        localMusicPath = musicFilePath;
                        int lastSeparatorIndex = musicFilePath.lastIndexOf(File.separatorChar);
                        LogUtil.info(LOG_TAG, "lastSeparatorIndex ? " + lastSeparatorIndex);

                        String title = "";
                        // The bounds check keeps substring from running when the separator is
                        // missing or is the last character.
                        if (lastSeparatorIndex >= 0 && lastSeparatorIndex < musicFilePath.length() - 1) {
                            title = musicFilePath.substring(lastSeparatorIndex + 1, musicFilePath.length());
                            LogUtil.info(LOG_TAG, "title ? " + title);
                        }

                        playPosition = 0;
                        TextView titleView = (TextView) localMusicLayout.findViewById(R.id.title);
                        titleView.setText(title);
                        coverPath = "";
                        musicName = title;
                        localMusicName = title;
                            Log.i(LOG_TAG, "onItemClick startPlayback");
                            startPlayback();

                        LogUtil.info(LOG_TAG, "---mCurrentMusicFilePath===" + musicFilePath);

                        isLocalMusicSelected = true;
                        localMusicItem.setVisibility(View.VISIBLE);

                        // The listener is installed again on each pick. Dragging the start marker
                        // seeks there and switches the icon to its playing state.
                        seekBar.setSeekBarListener(new PlaySeekBarView.SeekBarListener() {


                            @Override
                            public void onReachMax() {
                            }

                            @Override
                            public void onStartRateChanged(float begin) {
                                seekTo(begin);
                                playIcon.setImageDrawable(
                                        getContext().getResources().getDrawable(R.drawable.music_pause_icon));
                                playIcon.setTag(false);
                                startRotation();
                            }
                        });
                    }else {
                        ToastUtil.makeText(getContext(), "").show();
                    }

                }
            } else {
                // 没有返回数据时，继续播放之前选择的本地音乐
                if(!"".equals(musicFilePath) && !"".equals(localMusicPath)){
                    // The picker returned no data, so the previous local track restarts from the
                    // beginning, but only if one was chosen before.
                    playPosition = 0;
                    startPlayback();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setAutoPlay(boolean mAutoPlay) {
        autoPlay = mAutoPlay;
    }

    /**
     * True from a startPlayback call that reached the player until stopPlayback; pause and resume
     * leave it as it is.
     */
    private boolean isPlaying;

    /**
     * Plays musicFilePath from playPosition, and does nothing if the player is gone or the path is
     * blank. Local mode updates the icon and animation, while online mode refreshes the list so
     * the adapter can show the playing row. Both listeners are attached again on each call, so
     * they always use the current category.
     */
    public void startPlayback() {
        Log.i(LOG_TAG, "startPlayback: ");
        if (player != null && StringUtils.isNotBlank(musicFilePath)) {
            player.play(musicFilePath, playPosition);
            if (currentCategory != null) {
                if (currentCategory.getType() == TYPE_LOCAL) {
                    playIcon.setImageDrawable(
                            getContext().getResources().getDrawable(R.drawable.music_pause_icon));
                    playIcon.setTag(false);
                    startRotation();
                } else {
                    if (musicListAdapter != null) {
                        musicListAdapter.notifyDataSetChanged();
                    }
                }
            }

            player.setCompletionListener(new MusicPlayer.PlayerCompletionListener() {


                @Override
                public void onCompletion() {
                    Log.i(LOG_TAG, "onCompletion: startPlayback");
                    // The replay starts from playPosition, so after a seek the track loops from
                    // the sought point, not from zero.
                    if (autoPlay || keepPlaying) {
                        startPlayback();
                    }
                }
            });

            player.setProgressListener(new MusicPlayer.PlayerProgressListener() {
                @Override
                public void onProgress(int position, int duration) {
                    if (currentCategory != null) {
                        if (currentCategory.getType() == TYPE_LOCAL) {
                            // Local progress: for example, position 50000 of duration 200000 gives
                            // a play rate of 0.25, and the start marker is capped at (200000 -
                            // 5000) / 200000 = 0.975.
                            seekBar.setmPlayRate((float) position / (float) duration);
                            seekBar.setMaxStartRate((float) (duration - 5000) / (float) duration);
                            totalTime.setText(TimeUtil.getFormatTime(duration));
                            playedTime.setText(TimeUtil.getFormatTime(position));
                        } else {
                            if (selectedItem != null) {
                                musicListAdapter.updatePlayProgress(selectedItem, position, duration);
                            }
                        }
                    }
                }
            });
            isPlaying = true;
        }
        LogUtil.debug(LOG_TAG, "mCurrentMusicFilePath = " + musicFilePath);
    }

    /**
     * Pauses only an active player and pushes its current position onto positionHistory.
     */
    private void pauseAndRecordPosition() {
        if (player != null && isPlaying) {
            player.pause();
            positionHistory.add(player.getCurrentPosition());
        }
    }

    /**
     * Drops the newest recorded position and flags that one was removed; on an empty history it
     * does nothing.
     */
    public void popPosition() {
        if (positionHistory.size() > 0) {
            positionHistory.remove(positionHistory.size() - 1);
            hasRemovedPosition = true;
        }
    }

    /**
     * Resumes an active player. If a pop happened earlier, it seeks to the newest remaining
     * position and returns it, but leaves the list as it is. For example, [3000, 8000] after
     * popPosition becomes [3000], and this seeks to 3000 and returns 3000; it returns 0 when
     * nothing is playing or the history is empty.
     */
    private int resumeAndPopPosition() {
        if (player != null && isPlaying) {
            player.resume();
            if (hasRemovedPosition && positionHistory.size() > 0) {
                player.restorePosition(positionHistory.get(positionHistory.size() - 1));
            }
            if (positionHistory != null && positionHistory.size() > 0) {
                return positionHistory.get(positionHistory.size() - 1);
            }
        }
        return 0;
    }

    /**
     * Clears isPlaying, so the next play-icon tap starts playback from playPosition instead of
     * resuming.
     */
    public void stopPlayback() {
        if (player != null && isPlaying) {
            player.stop();
            isPlaying = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fetches categories asynchronously without cache. On API 18 and above, with statistics
     * enabled, it appends a local-music entry to the end. The adapter is then filled and the first
     * entry selected, which starts its list load. On failure it only logs, so the category strip
     * stays empty.
     */
    private void loadMusicCategories() {
        DataRequest request = new DataRequest(MusicUrls.getCategoryUrl(), 0);
        CommonDataParser parser = new CommonDataParser(MusicCategoryListData.class);
        RequestManager requestManager = new RequestManager();
        requestManager.startDataRequestAsyncNoCache(request, new DefaultDataResponse() {


            @Override
            public void onSuccess(Object musicCategoryListDataObj, boolean fromCache, NetworkResponse response) {
                MusicCategoryListData musicCategoryListData = (MusicCategoryListData) musicCategoryListDataObj;

                List<MusicCategory> result = musicCategoryListData.getMessage();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && StatisticsManager.getInstance().isEnabled()) {
                    MusicCategory localMusic = new MusicCategory();
                    localMusic.setType(TYPE_LOCAL);
                    result.add(localMusic);
                }

                categoryAdapter.setCategories(result);
                onCategorySelected(result.get(0));
            }

            @Override
            public void onFailure(ErrorType errorType, NetworkResponse errorResponse) {
                LogUtil.info(LOG_TAG, "onFailure");
            }
        }, parser);
    }


    /**
     * Requests page currentPage of the category, and only for ids above zero. The new items are
     * appended to musicItems, which accumulates across pages and is cleared only by
     * onCategorySelected. The whole list is then handed to the adapter again.
     */
    private void loadMusicList(long categoryId) {
        if (categoryId > 0) {
            String url = MusicUrls.getMusicListUrl(categoryId, currentPage);
            DataRequest request = new DataRequest(url, 0);
            Log.i(LOG_TAG, "getMusicList: request " + request.getUrl());
            CommonDataParser parser = new CommonDataParser(MusicListData.class);
            RequestManager requestManager = new RequestManager();
            requestManager.startDataRequestAsyncNoCache(request, new DefaultDataResponse() {


                @Override
                public void onSuccess(Object musicListDataObj, boolean fromCache, NetworkResponse response) {
                    MusicListData musicListData = (MusicListData) musicListDataObj;

                    LogUtil.info(LOG_TAG, "musicListData.getStatus() ? " + musicListData.getStatus());

                    MusicListMessage musicListMessage = musicListData.getMessage();
                    if (musicListMessage != null) {
                        totalPages = musicListMessage.getPageTotal();
                        LogUtil.info(LOG_TAG, "musicListMessage.getAllCount() ？ " + musicListMessage.getAllCount());
                        ArrayList<MusicModel> list = musicListMessage.getList();

                        if (ListUtils.isNotEmpty(list)) {
                            for (MusicModel musicModel : list) {
                                LogUtil.info(LOG_TAG, "musicModel.getName() ? " + musicModel.getName());
                                LogUtil.info(LOG_TAG, "musicModel.getFilename() ? " + musicModel.getFilename());
                                DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
                                downloadTaskInfo.name = musicModel.getName();
                                downloadTaskInfo.filename = musicModel.getFilename();
                                downloadTaskInfo.coverPath = musicModel.getCover();
                                downloadTaskInfo.lyric = musicModel.getLyric();

                                // Each server model becomes an online MusicItem paired with a
                                // DownloadTaskInfo that holds the name, file name, cover and
                                // lyric; playItem fills in the download URL and save path later.
                                MusicItem downloadCard = new MusicItem(TYPE_ONLINE);
                                downloadCard.name = musicModel.getName();
                                downloadCard.downloadInfo = downloadTaskInfo;
                                downloadCard.coverPath = musicModel.getCover();
                                downloadCard.singer = musicModel.getSinger();
                                downloadCard.lyric = musicModel.getLyric();
                                musicItems.add(downloadCard);
                            }
                            // The adapter shows more rows to come only while pages remain; on page
                            // 2 of 2 hasMore becomes false.
                            if (currentPage < totalPages) {
                                musicListAdapter.setHasMore(true);
                            } else {
                                musicListAdapter.setHasMore(false);
                            }

                        }
                    }
                    // The loading view is hidden and the list shown even when the page was empty
                    // or had no message.
                    if(loadingLayout.getVisibility() == View.VISIBLE){
                        loadingLayout.setVisibility(View.GONE);
                    }
                    musicListAdapter.setItems(musicItems);
                    if (musicListView.getVisibility() == View.GONE) {
                        musicListView.setVisibility(View.VISIBLE);
                    }

                }



                @Override
                public void onFailure(ErrorType errorType, NetworkResponse errorResponse) {
                    LogUtil.info(LOG_TAG, "errorCode ? " + errorType);
                }
            }, parser);
        }
    }

    /**
     * Deletes downloaded files whose names are not derived from the given models. The keep-set is
     * built on the calling thread and the directory is scanned on a new thread. A null or empty
     * list makes the keep-set empty, so every listed file is deleted.
     */
    private void deleteExpiredFiles(ArrayList<MusicModel> existingMusicList) {
        final HashSet<String> keepNames = new HashSet<>();
        if (ListUtils.isNotEmpty(existingMusicList)) {
            for (MusicModel musicModel : existingMusicList) {
                keepNames.add(DownloadFileManager.getFileName(musicModel.getFilename()));
            }
        }
        new Thread() {


            @Override
            public void run() {
                File[] downloadedFiles = DownloadFileManager.listAllFiles();
                if (downloadedFiles != null && downloadedFiles.length > 0) {
                    for (File downloadedFile : downloadedFiles) {
                        if (!keepNames.contains(downloadedFile.getName()) && downloadedFile.exists()) {
                            LogUtil.info(LOG_TAG, "deleteExpiredMusicFile" + downloadedFile.getName());
                            downloadedFile.delete();
                        }
                    }
                }
            }
        }.start();
    }

    public boolean isLocalMusicSelected() {
        return isLocalMusicSelected;
    }

    /**
     * Joins the selected online item's file name with categoryId, so "abc" in category 12 gives
     * "abc12"; it returns an empty string when no online item is selected.
     */
    public String getSelectedFileNameWithId() {
        if (selectedItem != null && selectedItem.type == TYPE_ONLINE && selectedItem.downloadInfo != null) {
            return selectedItem.downloadInfo.filename + categoryId;
        }
        return "";
    }

    public String getSelectedMusicName() {
        if (selectedItem != null && selectedItem.type == TYPE_ONLINE && selectedItem.downloadInfo != null) {
            return selectedItem.downloadInfo.name;
        }
        return "";
    }

    public String getSelectedFileName() {
        if (selectedItem != null && selectedItem.type == TYPE_ONLINE && selectedItem.downloadInfo != null) {
            return selectedItem.downloadInfo.filename;
        }
        return "";
    }

    public long getCategoryId() {
        return categoryId;
    }

    /**
     * Handles taps on online items only, and always records the item as selected. If the save path
     * holds a non-empty file, it plays at once. Otherwise it downloads if storage allows, or else
     * shows the low-storage dialog. A blank file name does nothing more.
     */
    @Override
    public void playItem(MusicItem musicItem) {
        selectedItem = musicItem;
        LogUtil.info(LOG_TAG, "onItemClick");
        int cardType = musicItem.type;
        if (cardType == TYPE_ONLINE) {
            playPosition = 0;
            DownloadTaskInfo downloadTaskInfo = musicItem.downloadInfo;
            if (StringUtils.isNotBlank(downloadTaskInfo.filename)) {
                downloadTaskInfo.coverPath = musicItem.coverPath;
                downloadTaskInfo.name = musicItem.name;
                downloadTaskInfo.downloadUrl = MusicUrls.getDownloadUrl(downloadTaskInfo.filename);
                downloadTaskInfo.savedFilePath = DownloadFileManager.getSavePath(downloadTaskInfo);
                if (downloadTaskInfo.savedFilePath != null) {
                    File musicFile = new File(downloadTaskInfo.savedFilePath);
                    if (musicFile.exists() && musicFile.length() > 0) {
                        LogUtil.info(LOG_TAG, "onItemClick musicFile.exists()");
                        musicFilePath = downloadTaskInfo.savedFilePath;
                        coverPath = musicItem.coverPath;
                        musicName = musicItem.name;
                        lyric = musicItem.lyric;
                        Log.i(LOG_TAG, "onItemClick startPlayback");
                        downloadTaskInfo.isFinished = true;
                        startPlayback();
                    } else {
                        if (AppEnvironment.hasEnoughStorage()) {
                            // Stops the current track before downloading, so the previous song
                            // does not play while the new one loads.
                            stopPlayback();
                            startDownload(downloadTaskInfo);
                        } else {
                            showLowStorageDialog();
                        }
                    }
                    isLocalMusicSelected = false;
                }
            }
        }
    }

    private TipDialog tipDialog;

    /**
     * Keeps the dialog in tipDialog; its only button dismisses it.
     */
    private void showLowStorageDialog() {
        TipDialog.Builder builder = new TipDialog.Builder(getActivity());
        builder.setMessage("手机空间不足，请删除一些文件再继续下载音乐");
        builder.setNegativeButton(getString(R.string.i_knonw), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        tipDialog = builder.build();
        tipDialog.show();
    }

    private int duration;

    /**
     * Turns a 0 to 1 rate into a position. For example, rate 0.5 on a 180000 duration seeks to
     * 90000, and that value is kept in playPosition for later replays.
     */
    @Override
    public void seekTo(float moveRate) {
        Log.i(LOG_TAG, "onStartRateUpdate: ");
        if (player != null) {
            playPosition = (int) (player.getDuration() * moveRate);
            player.seekToPosition(playPosition);
        }
    }

    /**
     * Start position for the next startPlayback; it is reset to 0 on a new pick, a new item, a
     * category change or opening the picker.
     */
    private int playPosition;

    public int getPlayPosition() {
        return playPosition;
    }

    /**
     * Returns the duration captured by the latest onSelectClick, and 0 before any selection.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * These callbacks run on the download thread, so each one only wraps the task info in a
     * handler message instead of touching views.
     */
    private DownloadTask.DownloadListener2 downloadListener = new DownloadTask.DownloadListener2() {


        @Override
        public void onUpdateProgress(DownloadTaskInfo taskInfo) {
            LogUtil.info(LOG_TAG, "onUpdateProgress contentLength ? " + taskInfo.contentLength);
            LogUtil.info(LOG_TAG, "onUpdateProgress downloadedSize ? " + taskInfo.downloadedSize);
            Message progressMessage = handler.obtainMessage(MSG_DOWNLOAD_PROGRESS);
            progressMessage.obj = taskInfo;
            progressMessage.sendToTarget();
        }

        @Override
        public void onDownloadFinished(DownloadTaskInfo taskInfo) {
            LogUtil.info(LOG_TAG, "onDownloadFinished contentLength ? " + taskInfo.contentLength);
            LogUtil.info(LOG_TAG, "onDownloadFinished downloadedSize ? " + taskInfo.downloadedSize);
            LogUtil.info(LOG_TAG, "onDownloadFinished downloadedSize ? " + taskInfo.isFinished);
            Message completeMessage = handler.obtainMessage(MSG_DOWNLOAD_FINISHED);
            completeMessage.obj = taskInfo;
            completeMessage.sendToTarget();
        }

        @Override
        public void onDownloadFailed(DownloadTaskInfo taskInfo) {

        }
    };

    /**
     * Cancels every earlier task first, so only one download runs at a time. It then starts this
     * one on its own thread and marks it downloading, so the adapter can show its state.
     */
    private void startDownload(DownloadTaskInfo downloadTaskInfo) {
        cancelAllDownloads();
        DownloadTask downloadTask = new DownloadTask(downloadTaskInfo);
        downloadTask.setListener(downloadListener);
        new Thread(downloadTask).start();
        downloadTasks.add(downloadTask);
        downloadTaskInfo.isDownloading = true;
        musicListAdapter.updateDownloadState(downloadTaskInfo);
    }

    private void cancelAllDownloads() {
        for (DownloadTask pendingTask : downloadTasks) {
            pendingTask.cancel(true);
            pendingTask.getInfo().isDownloading = false;
        }
    }

    /**
     * Static, holding only a weak reference, so queued download messages do not keep a destroyed
     * fragment alive; messages that arrive after it is collected are dropped.
     */
    private static class MusicHandler extends Handler {
        private WeakReference<MusicFragment> fragmentRef;

        MusicHandler(MusicFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() != null) {
                MusicFragment fragment = fragmentRef.get();
                // A finished download becomes the current track, refreshes the adapter and plays
                // only when autoPlay is set. Then the item with the same file name becomes
                // selectedItem; if several match, the last one wins.
                if (msg.what == MSG_DOWNLOAD_FINISHED) {
                    DownloadTaskInfo taskInfo = (DownloadTaskInfo) msg.obj;
                    taskInfo.isDownloading = false;
                    taskInfo.isFinished = true;
                    fragment.musicFilePath = taskInfo.savedFilePath;
                    fragment.coverPath = taskInfo.coverPath;
                    fragment.musicName = taskInfo.name;
                    fragment.lyric = taskInfo.lyric;
                    fragment.musicListAdapter.updateDownloadState(taskInfo);
                    Log.i(LOG_TAG, "handleMessage: startPlayback");
                    if (fragment.autoPlay) {
                        fragment.startPlayback();
                    }
                    for (MusicItem musicItem : fragment.musicItems) {
                        if (musicItem.downloadInfo != null) {
                            if (taskInfo.filename.equals(musicItem.downloadInfo.filename)) {
                                fragment.selectedItem = musicItem;
                            }
                        }
                    }

                } else if (msg.what == MSG_DOWNLOAD_PROGRESS) {
                    DownloadTaskInfo taskInfo = (DownloadTaskInfo) msg.obj;
                    fragment.musicListAdapter.updateDownloadProgress(taskInfo);
                }
            }

        }
    }

    /**
     * Stops playback and resets the position for either kind of category. Local restores the saved
     * local pick and shows its panel. Online clears the track and resets the icon, then clears the
     * items, goes back to page 1 and loads the new category.
     */
    @Override
    public void onCategorySelected(MusicCategory musicCategory) {
        currentCategory = musicCategory;
        playPosition = 0;
        stopPlayback();
        if (musicCategory.getType() == TYPE_LOCAL) {
            if(loadingLayout.getVisibility() == View.VISIBLE){
                loadingLayout.setVisibility(View.GONE);
            }
            musicListView.setVisibility(View.GONE);
            localMusicLayout.setVisibility(View.VISIBLE);
            musicFilePath = localMusicPath;
            lyric = "";
            coverPath = "";
            musicName = localMusicName;
        } else {
            if(loadingLayout.getVisibility() == View.GONE){
                loadingLayout.setVisibility(View.VISIBLE);
            }
            // A null path makes startPlayback do nothing until an item in the new list is played
            // or downloaded.
            musicFilePath = null;
            lyric = "";
            coverPath = "";
            musicName = "";
            playIcon.setImageDrawable(
                    getContext().getResources().getDrawable(R.drawable.music_play_icon));
            playIcon.setTag(true);
            stopRotation();
            localMusicLayout.setVisibility(View.GONE);
            if (musicListView.getVisibility() == View.VISIBLE) {
                musicListView.setVisibility(View.GONE);
            }
            currentPage = 1;
            categoryId = musicCategory.getId();
            musicItems.clear();
            loadMusicList(musicCategory.getId());
        }
    }

    /**
     * Adapter-driven pause and resume act only while a track is active and leave the icon and
     * animation alone.
     */
    @Override
    public void pause() {
        if (player != null && isPlaying) {
            player.pause();
        }
    }

    @Override
    public void resume() {
        if (player != null && isPlaying) {
            player.resume();

        }
    }


    /**
     * Confirms the current candidate. The duration comes from the player; if the player has been
     * released, it comes from parsing the file, and if that fails it is Integer.MAX_VALUE. Then
     * event 0 is posted.
     */
    @Override
    public void onSelectClick() {
        selectedCoverPath = "";
        selectedMusicName = "";
        stopPlayback();
        selectedCoverPath = coverPath;
        selectedMusicName = musicName;
        if (player != null) {
            duration = player.getDuration();
        } else {
            String durationStr = VideoDecoder.parseDuration(musicFilePath);
            if (durationStr != null) {
                duration = (int) Long.parseLong(durationStr);
            } else {
                duration = Integer.MAX_VALUE;
            }
        }
        EventBus.getDefault().post(new MusicSelectEvent(0, musicFilePath, selectedCoverPath, selectedMusicName, lyric));
        if (showNoUseMusic) {
            noUseMusicView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both checks skip work when bindViews has not loaded the animation yet.
     */
    public void startRotation() {
        if (tipAnimation != null) {
            playIconBackground.startAnimation(tipAnimation);
        }
    }

    public void stopRotation() {
        if (tipAnimation != null) {
            playIconBackground.clearAnimation();
        }
    }

    public void onMusicStarted() {

    }

    public void onMusicPaused() {

    }

    public void onMusicStopped() {

    }

    /**
     * Each lifecycle override brackets the superclass call with the NBS session hooks, in the same
     * order as onCreate.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "");
    }
}
