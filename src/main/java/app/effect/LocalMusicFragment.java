/*
 * Lists songs stored in MusicDao, lets the user play or delete them, and starts downloads with
 * per-row progress. A refresh takes three hops. postRefresh() queues a RefreshTask on the worker
 * thread, which sends message 1 to LocalMusicMessageCallback. That callback reloads the DAO and
 * replaces musicList, then sends message 2 to mainHandler, where EmptyStateCallback picks the list
 * or the empty view. musicList is the one list shared by the adapter, those callbacks and each
 * DownloadProgressCallback. onCreate() must run before any refresh, because it starts the worker
 * and creates workHandler.
 */
package app.effect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.im.ui.DividerItemDecoration;
import com.sohu.qianfan.music.bean.MusicBean;
import com.sohu.qianfan.net.SessionManager;
import util.Md5Util;
import com.sohu.qianfan.utils.StoragePaths;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.multithreaddownload.DownloadException;
import com.sohu.qianfan.utils.multithreaddownload.DownloadListener;
import com.sohu.qianfan.utils.multithreaddownload.DownloadManager2;
import com.sohu.qianfan.utils.multithreaddownload.DownloadTask2;

import app.live.LiveNetApi;
import app.live.helper.MusicPlaybackController;
import app.music.MusicListAdapter;
import app.music.MusicListAdapter2;
import app.music.MusicViewHolder;
import app.music.OnItemClickCallback;
import app.music.RecyclerMusicAdapter;
import app.music.data.MusicDao;
import app.music2.MusicScanner;
import app.login2.LoginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalMusicFragment extends Fragment implements AdapterView.OnItemClickListener, OnItemClickCallback<MusicBean> {
    /**
     * Not part of the arguments bundle; only newInstance() sets it, and onItemClick() checks it
     * for null before use.
     */
    MusicPlaybackController player;
    /**
     * Built once in initViews() over musicList itself, so list changes appear after a notify call.
     */
    RecyclerMusicAdapter adapter;
    private RecyclerView recyclerView;
    private View rootView;
    private View emptyView;
    /**
     * Worker thread for MusicDao reads. It is started in onCreate() and quit in onDestroy(), so workHandler only
     * works between those two calls.
     */
    private HandlerThread workThread = new HandlerThread("LocalMusicFragment");
    Handler workHandler;
    /**
     * The single copy of the rows. LocalMusicMessageCallback replaces it in place on the worker
     * thread; the adapter, click handlers and download callbacks read it.
     */
    List<MusicBean> musicList = new ArrayList<>();
    /**
     * The two callbacks test the literal values 1 and 2, which are the values these constants
     * hold.
     */
    private static final int MSG_REFRESH = 1;
    private static final int MSG_UPDATE_VIEW = 2;
    /**
     * Uses the looper of the thread that constructs the fragment; the worker callback sends
     * message 2 here.
     */
    Handler mainHandler = new Handler(new EmptyStateCallback(this));
    private String resourceId;
    private String albumId;

    /**
     * player goes on the instance, not into the bundle. The two ids are stored under "rid" and
     * "aid" and read back in onAttach().
     */
    public static LocalMusicFragment newInstance(MusicPlaybackController player, String resourceId, String albumId) {
        LocalMusicFragment musicFragment = new LocalMusicFragment();
        musicFragment.player = player;
        Bundle bundle = new Bundle();
        bundle.putString("rid", resourceId);
        bundle.putString("aid", albumId);
        musicFragment.setArguments(bundle);
        return musicFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        resourceId = getArguments().getString("rid");
        albumId = getArguments().getString("aid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps the adapter, listeners and list binding from
        // initViews(), instead of rebuilding them each time the view is re-created.
        if (rootView != null)
            return rootView;
        rootView = inflater.inflate(R.layout.fragmet_local_music, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workThread.start();
        // getLooper() only has a looper after start(), so these two lines must stay in this order.
        workHandler = new Handler(workThread.getLooper(), new LocalMusicMessageCallback(this));
    }


    /**
     * Compares position by position, on _id and status only; a different length or an empty new
     * list counts as a change. Example: stored [4/status 2, 9/status 1] against a query returning
     * [4/2, 9/2] returns true at index 1. Because empty counts as changed, every refresh of an
     * empty table reaches the empty view.
     */
    boolean isListChanged(List<MusicBean> list) {
        if (list.size() != musicList.size() || list.size() == 0)
            return true;
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            MusicBean music1 = list.get(i);
            MusicBean music2 = musicList.get(i);
            if (music1._id != music2._id) {
                return true;
            }
            if (music1.status != music2.status) {
                return true;
            }
        }
        return false;
    }

    /**
     * Vertical list with a dark gray divider. The fragment registers itself with the adapter as
     * both item-click and action listener, so row events come back to its onItemClick methods.
     */
    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_local_music);
        emptyView = rootView.findViewById(R.id.view_nul_music);
        adapter = new RecyclerMusicAdapter(getContext(), musicList);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.getItemAnimator();
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL);
        itemDecoration.setDividerColor(Color.parseColor("#3c3c3c"));
        recyclerView.addItemDecoration(itemDecoration);
        ((MusicListAdapter) adapter).setItemClickListener(this);
        ((MusicListAdapter) adapter).setActionListener(this);
    }

    private void postRefresh() {
        workHandler.post(new RefreshTask(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        postRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onProgress() keeps each bean's progress only in memory. Here it is written to the DAO,
        // keyed by mp3Path, before the worker stops.
        for (int i = 0; i < musicList.size(); i++) {
            MusicBean bean = musicList.get(i);
            MusicDao.updateProgress(bean.mp3Path, bean.progress);
        }
        // After quit() the worker looper delivers no more messages, so any refresh posted later is
        // dropped.
        workThread.quit();
    }


    /**
     * Public entry point for other classes; it does the same as the private postRefresh().
     */
    public void refresh() {
        postRefresh();
    }

    final void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    final void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // INVALID_POSITION means no row matched, so there is nothing to act on.
        if (position == AdapterView.INVALID_POSITION)
            return;
        MusicBean music = musicList.get(position);
        // The delete control and the row share this listener and are told apart by the clicked
        // view's id. Any other view plays the song.
        if (view.getId() == R.id.tv_delete_music) {
            MusicDao.deleteById(music._id);
            adapter.notifyDataSetChanged();
            if (player != null)
                player.bindMusic(music);
            // Downloads are keyed by the unsigned lyricPath and mp3Path, the same keys
            // onItemClick2() passes to download(), so these calls reach this song's tasks.
            if (!TextUtils.isEmpty(music.lyricPath))
                DownloadManager2.getInstance().cancel(music.lyricPath);
            if (!TextUtils.isEmpty(music.mp3Path))
                DownloadManager2.getInstance().cancel(music.mp3Path);
            musicList.remove(position);
            adapter.notifyItemRemoved(position);
            // When the last row is removed, a refresh runs; isListChanged() treats an empty result
            // as changed, so the empty view is shown.
            if (musicList.isEmpty()) {
                refresh();
            }
        } else if (player != null) {
            player.playMusic(music);
        }
    }

    @Override
    public void onItemClick2(View view, int position, MusicBean data) {
        // Each song's files sit flat in the music folder as musicId.mp3 and musicId.lrc; the
        // folder is created when it does not exist.
        File dir = new File(StoragePaths.getMusicPath());
        if (!dir.exists())
            dir.mkdirs();
        File directory = new File(dir, data.musicId);
        data.mp3FilePath = directory.getPath() + ".mp3";
        data.lrcFilePath = directory.getPath() + ".lrc";

        // One timestamp feeds both signed URLs and the Client_Type header hash, so all three match
        // for this request.
        String t = String.valueOf(System.currentTimeMillis());
        String lrcUrl = MusicListAdapter2.buildSignedUrl(data.lyricPath, t, data.musicId, albumId, resourceId);
        String mp3Url = MusicListAdapter2.buildSignedUrl(data.mp3Path, t, data.musicId, albumId, resourceId);
        // Counts task keys ending in "mp3" as audio downloads and notes whether this song's
        // mp3Path is already one of them. Example: three such keys, none of them this song's,
        // gives count 3 and canDownload true, so the toast is shown instead.
        Set<String> strings = DownloadManager2.getInstance().getTasks().keySet();
        boolean canDownload = true;
        int count = 0;
        for (String urlKey : strings) {
            if (urlKey.endsWith("mp3")) {
                count++;
                if (TextUtils.equals(urlKey, data.mp3Path)) {
                    canDownload = false;
                }
            }
        }
        // at most three songs download at once, unless this song is already one of them
        if (count < 3 || !canDownload) {

            String cookie = SessionManager.getInstance().getCookie();
            Map<String, String> headers = new HashMap<>();
            headers.put("Cookie", cookie);
            headers.put("Client_Type", Md5Util.md5String(t + "qf_mobile"));

            // A blank signed URL skips that task. The lyric task has no listener, so only the
            // audio download updates the row state and writes to the DAO.
            if (TextUtils.isEmpty(lrcUrl)) {
            } else {
                DownloadTask2 lrcTask = new DownloadTask2.DownloadTaskBuilder2().
                        setName(data.musicId + ".lrc").
                        setUri(lrcUrl).
                        setFolder(dir).
                        setHeaders(headers).
                        build();
                DownloadManager2.getInstance().download(lrcTask, data.lyricPath, null);
            }
            if (TextUtils.isEmpty(mp3Url)) {
            } else {
                DownloadTask2 mp3Task = new DownloadTask2.DownloadTaskBuilder2().
                        setName(data.musicId + ".mp3").
                        setUri(mp3Url).
                        setFolder(dir).
                        setHeaders(headers).
                        build();
                // Keyed by the unsigned mp3Path, which the count loop above and the delete path
                // use to find this task.
                DownloadManager2.getInstance().download(mp3Task, data.mp3Path, new DownloadProgressCallback(data));
            }
        } else {
            ToastUtils.showShort(QianFanContext.getInstance(), "只能同时下载三首歌");
        }
    }

    /**
     * Updates one song's row and DAO record from download events. A refresh may replace the beans
     * in musicList, so each event looks the row up again by musicId instead of keeping a position.
     * Rows off screen get no view update.
     */
    class DownloadProgressCallback implements DownloadListener {

        private MusicBean music;

        DownloadProgressCallback(MusicBean data) {
            this.music = data;
        }

        /**
         * Returns null when no holder is bound at that position.
         */
        private MusicViewHolder getViewHolder(int position) {
            return (MusicViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        }

        /**
         * Checks the position against the layout manager's visible range. A position of -1 from
         * findMusicPosition() is rejected here, so a song no longer listed gets no view update.
         */
        private boolean isItemVisible(int position) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            if (position < 0 || firstVisibleItem > position || position > lastVisibleItem)
                return false;
            return true;
        }

        /**
         * Linear scan by musicId. Returns -1 when the song is absent, for example after a delete
         * or a refresh that dropped it.
         */
        private int findMusicPosition() {
            int position = -1, size = musicList.size();
            for (int i = 0; i < size; i++) {
                MusicBean b = musicList.get(i);
                if (TextUtils.equals(music.musicId, b.musicId)) {
                    position = i;
                    break;
                }
            }
            return position;
        }

        /**
         * Hides the download control, the progress bar and both play controls, then shows only the
         * one passed in, so a row displays one of the four.
         */
        private void showOnlyView(MusicViewHolder holder, View viewToShow) {
            holder.downButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);
            holder.playMusicButton.setVisibility(View.GONE);
            viewToShow.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStarted() {
            // Status 1 is inserted into the DAO at start, so a refresh during the download lists
            // this song.
            music.status = 1;
            MusicDao.insert(music);
            LiveNetApi.reportMusicStat(1, albumId, music.musicId);
            int position = findMusicPosition();
            if (isItemVisible(position)) {
                MusicViewHolder holder = getViewHolder(position);
                holder.statusText.setText("开始下载");
                showOnlyView(holder, holder.progressBar);
            }
        }

        @Override
        public void onConnecting() {
        }

        @Override
        public void onConnected(long downloaded, boolean finished) {
            int position = findMusicPosition();
            if (isItemVisible(position)) {
                getViewHolder(position).statusText.setText("连接成功");
            }
        }

        @Override
        public void onProgress(long fileSize, long downloaded, int progress) {
            // Returns early when the song is not listed. Otherwise the bean currently in the list
            // receives the progress, not the captured bean.
            int position = findMusicPosition();
            if (position == -1)
                return;
            // Progress is kept on the listed bean whether or not the row is visible. onDestroy() persists it.
            musicList.get(position).progress = progress;
            if (isItemVisible(position)) {
                MusicViewHolder holder = getViewHolder(position);
                if (holder == null)
                    return;
                holder.statusText.setText("下载中");
                holder.progressBar.setProgress(progress);
                showOnlyView(holder, holder.progressBar);
            }
        }

        @Override
        public void onCompleted() {
            int position = findMusicPosition();
            if (isItemVisible(position)) {
                MusicViewHolder holder = getViewHolder(position);
                holder.statusText.setText("");
                showOnlyView(holder, holder.playMusicButton);
            }
            // Status 2 marks the download as done; imports write the same value, and so does the
            // play-state reset.
            music.status = 2;
            MusicDao.insert(music);

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onCanceled() {
            // A cancel, whether from delete or elsewhere, removes the song's DAO row by _id.
            MusicDao.deleteById(music._id);
        }

        @Override
        public void onFailed(DownloadException e) {
            // HTTP 400 shows a message asking the user to retry later and avoid repeated
            // downloads; every other failure asks the user to check the network.
            if (e.getHttpCode() == 400) {
                ToastUtils.showShort(QianFanContext.getInstance(), music.name + " 下载失败了，请稍后重试，要避免频繁重复下载");
            } else {
                ToastUtils.showShort(QianFanContext.getInstance(), music.name + " 下载失败了，请检查网络状况");

            }
            // Status 5 is written by mp3Path, and the row shows the download control again so the
            // user can retry.
            music.status = 5;
            MusicDao.updateStatus(music.mp3Path,music.status);
            int position = findMusicPosition();
            if (isItemVisible(position)) {
                MusicViewHolder holder = getViewHolder(position);
                holder.statusText.setText("下载失败");
                showOnlyView(holder, holder.downButton);
            }
        }
    }


    /**
     * Scans the device for audio files. Each file not already listed, matched by mp3FilePath, and
     * present on disk is inserted with status 2. Then it refreshes and reports how many were
     * imported.
     */
    private class ImportLocalMusicThread extends Thread {
        private Dialog progressDialog;

        ImportLocalMusicThread() {
            progressDialog = LoginManager.createLoadingDialog(getContext());
        }

        @Override
        public void run() {
            super.run();
            MusicScanner scanner = new MusicScanner(getContext());
            // This local list shadows the field, hence LocalMusicFragment.this.musicList below;
            // the field's size is read once, before the loop.
            List<MusicBean> musicList = scanner.getMusicList();
            final int size = musicList.size();
            int count = 0;
            final int musicSize = LocalMusicFragment.this.musicList.size();
            // The nested scan does up to scanned × listed comparisons. Example: 200 scanned songs
            // against 50 listed makes up to 10,000 path checks.
            for (int i = 0; i < size; i++) {
                MusicBean music = musicList.get(i);
                boolean notContains = true;
                for (int j = 0; j < musicSize; j++) {
                    MusicBean music2 = LocalMusicFragment.this.musicList.get(j);
                    if (music.mp3FilePath.equals(music2.mp3FilePath)) {
                        notContains = false;
                        break;
                    }
                }
                if (notContains) {
                    File file = new File(music.mp3FilePath);
                    if (file.exists()) {
                        music.status = 2;
                        MusicDao.insert(music);
                        count++;
                    }
                }
            }
            // The new rows reach the screen through the usual worker refresh, which reloads from
            // the DAO.
            postRefresh();
            progressDialog.dismiss();
            if (count > 0)
                ToastUtils.showShort(getContext(), "导入了" + count + "首本地歌曲！");
            else
                ToastUtils.showShort(getContext(), "没有搜索到本地音乐！");
        }
    }
}
