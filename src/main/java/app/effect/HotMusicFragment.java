/*
 * Shows a "hot" music list fetched with a signed GET request, lets the user play a row through the
 * playback controller or download a song's lyric and mp3 files, and mirrors mp3 download progress
 * in visible rows. onCreateView inflates once and calls loadHotMusic. HotMusicLoadCallback then
 * refills musicList and calls syncDownloadStates, whose MusicStatusUpdater ends in
 * SyncFinishListener posting message 1 to handler. HotMusicHandlerCallback then shows the list and
 * rebinds the adapter. The helper classes reach musicList, adapter, context, handler and the show
 * methods through package-level access. newInstance must supply the arguments that onAttach reads,
 * and initViews must run before any show method.
 */
package app.effect;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.sohu.qianfan.music.bean.MusicBean;
import com.sohu.qianfan.music.bean.MusicInfoBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.net.SessionManager;
import com.sohu.qianfan.key.KeyUtil;
import app.runtime.DeviceInfo;
import util.Md5Util;
import com.sohu.qianfan.utils.StoragePaths;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UrlUtil;
import com.sohu.qianfan.utils.multithreaddownload.DownloadException;
import com.sohu.qianfan.utils.multithreaddownload.DownloadManager2;
import com.sohu.qianfan.utils.multithreaddownload.DownloadTask2;
import com.sohu.qianfan.im.ui.DividerItemDecoration;
import app.live.LiveNetApi;
import app.live.helper.MusicPlaybackController;
import app.music.MusicListAdapter2;
import app.music.MusicRecyclerAdapter;
import app.music.MusicViewHolder;
import app.music.OnItemClickCallback;
import app.music.data.MusicDao;
import app.music2.MusicStatusUpdater;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HotMusicFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnItemClickCallback<MusicBean> {
    /**
     * Set in onAttach and used for the adapter, the layout manager and toasts, so it is null until
     * the fragment is attached.
     */
    Context context;
    private static final int LOAD_MSG = 1;
    /**
     * Set only by newInstance; playing and syncing return early while it is null.
     */
    private MusicPlaybackController listener;
    /**
     * The two ids go into the argument bundle under "rid" and "aid" for onAttach to read, while
     * the controller is assigned straight to the field.
     */
    public static HotMusicFragment newInstance(MusicPlaybackController listener, String rid, String aid) {
        HotMusicFragment fragment = new HotMusicFragment();
        fragment.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putString("rid", rid);
        bundle.putString("aid", aid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Kept after the first inflation so later onCreateView calls return the same views without
     * inflating or loading again.
     */
    private View rootView;
    private View loadingView;
    private View emptyView;
    private View errorView;
        /**
         * Sent as the rid query parameter and passed into every signed download URL.
         */
        private String resourceId;
        /**
         * Sent as aid, and also the start of the token input, the album passed to the download
         * stat report and part of the signed URLs.
         */
        private String albumId;
    private RecyclerView recyclerView;
    MusicRecyclerAdapter adapter;
    /**
     * Handed to the adapter's constructor and refilled in place (clear, then addAll) by the load
     * callback; its indexes are the positions that download listeners update.
     */
    List<MusicBean> musicList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Read here so albumId and resourceId are set before onCreateView calls loadHotMusic.
        resourceId = getArguments().getString("rid");
        albumId = getArguments().getString("aid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A second onCreateView call reuses the cached views and does not start another request.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragmet_hot_music, container, false);
        initViews();
        // Runs after initViews because showLoading changes the views found there.
        loadHotMusic();
        return rootView;
    }

    private void initViews() {
        loadingView = rootView.findViewById(R.id.ll_search_loading);
        errorView = rootView.findViewById(R.id.error_order);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_hot_music);
        emptyView = rootView.findViewById(R.id.view_nul_music);

        adapter = new MusicRecyclerAdapter(context, musicList);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getItemAnimator();
//添加分割线
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), 1);
        divider.setDividerColor(Color.parseColor("#3c3c3c"));
        recyclerView.addItemDecoration(divider);

        // The cast picks the row-click interface, so a tap goes to onItemClick (play), while
        // setActionListener registers the OnItemClickCallback whose onItemClick2 starts a
        // download.
        adapter.setItemClickListener((AdapterView.OnItemClickListener) this);
        adapter.setActionListener(this);
        // Tapping the error view retries the request through onClick.
        errorView.setOnClickListener(this);
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment; its callback handles the message 1 that SyncFinishListener sends.
     */
    Handler handler = new Handler(new HotMusicHandlerCallback(this));

    private void loadHotMusic() {
        showLoading();
        // The one timestamp feeds the ts parameter, the token input and the Client_Type header, so
        // all three agree.
        String currentTime = String.valueOf(System.currentTimeMillis());
        // The key input is albumId followed by the timestamp; for example, album "7" at time 123
        // gives "7123".
        String token = KeyUtil.getMusicKey(albumId + currentTime);
        // TreeMap keeps the keys sorted: aid, ip, plat, rid, token, ts, version.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("aid", albumId);
        params.put("rid", resourceId);
        params.put("ip", QianFanContext.getIp());
        params.put("plat", "1");
        params.put("version", String.valueOf(DeviceInfo.getInstance().getVersionCode()));
        params.put("ts", currentTime);
        params.put("token", token);
        ApiRequest request = ApiRequest.get(MusicInfoBean.class,
                UrlUtil.buildUrl("http://music.example/music/check/hot/list.do", params),
                new HotMusicLoadCallback(this));
        Map<String, String> headers = new HashMap<>();
        // md5String of the same timestamp followed by a fixed suffix.
        headers.put("Client_Type", Md5Util.md5String(currentTime + "CLIENT_TYPE_SALT"));
        request.setHeaders(headers);
        request.execute();
    }

    /**
     * Each show method makes exactly one of the loading, list, empty and error views visible and
     * hides the other three; showList, showEmpty and showError are package-level so the callbacks
     * can switch state.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    final void showList() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    final void showEmpty() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    final void showError() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Re-syncs download states against the current musicList without fetching the list again.
     */
    public void refresh() {
        syncDownloadStates();
    }


    final void syncDownloadStates() {
        if (listener == null) {
            return;
        }
        // The controller's second player and musicList go to MusicStatusUpdater; when it calls
        // back, SyncFinishListener posts the message that reveals the list.
        new MusicStatusUpdater(listener.getBgmPlayer2(), musicList, new SyncFinishListener(this)).start();
    }

    /**
     * 点击播放列表上的某个列表项
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener == null) {
            return;
        }
        // The position indexes the adapter's own list, not musicList.
        MusicBean bean = adapter.getMusicList().get(position);
        listener.playMusic(bean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_order:
                loadHotMusic();
                break;
        }
    }
    /**
     * One listener is created per mp3 download. pos is the adapter position captured at click
     * time, and the row is updated only while it is on screen. The bean's status is persisted
     * through MusicDao on start, completion and failure.
     */
    class MusicDownloadListener implements com.sohu.qianfan.utils.multithreaddownload.DownloadListener {

        private MusicBean bean;
        private int pos;

        MusicDownloadListener(int pos, MusicBean bean) {
            this.bean = bean;
            this.pos = pos;
        }

        /**
         * Can return null for a row that is not laid out, so each caller checks isItemVisible
         * first.
         */
        private MusicViewHolder getViewHolder(int pos) {
            return (MusicViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
        }
         /**
          * Inclusive range: with first 3 and last 8, pos 8 counts as visible and 9 does not. When
          * nothing is laid out, both ends are NO_POSITION (-1), so no real position matches.
          */
         private boolean isItemVisible(int pos) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();
            return (firstPos <= pos) && (pos <= lastPos);
        }

        /**
         * All four controls are hidden first and the target is shown last, so the target ends
         * visible even when it is one of the four.
         */
        private void showOnly(MusicViewHolder viewHolder, View view) {
            viewHolder.downButton.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.playButton.setVisibility(View.GONE);
            viewHolder.playMusicButton.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStarted() {
            // The record is inserted with status 1 before the stat report, which is sent with 1 as
            // its first argument.
            bean.status = 1;
            MusicDao.insert(bean);
            LiveNetApi.reportMusicStat(1, albumId, bean.musicId);
            if (isItemVisible(pos)) {
                MusicViewHolder viewHolder = getViewHolder(pos);
                viewHolder.statusText.setText("开始下载");
                showOnly(viewHolder, viewHolder.progressBar);
            }
        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onConnected(long totalLength, boolean isRangeSupport) {
            if (isItemVisible(pos)) {
                MusicViewHolder viewHolder = getViewHolder(pos);
                viewHolder.statusText.setText("连接成功");
            }
        }

        @Override
        public void onProgress(long currentLength, long totalLength, int percent) {
            if (isItemVisible(pos)) {
                MusicViewHolder viewHolder = getViewHolder(pos);
                viewHolder.statusText.setText("下载中");
                viewHolder.progressBar.setProgress(percent);
                // The percent is recorded on the list entry at pos as well as on the progress bar.
                musicList.get(pos).progress = percent;
                showOnly(viewHolder, viewHolder.progressBar);
            }
        }

        @Override
        public void onCompleted() {
            if (isItemVisible(pos)) {
                MusicViewHolder viewHolder = getViewHolder(pos);
                viewHolder.statusText.setText("");
                showOnly(viewHolder, viewHolder.playMusicButton);
            }
            // Status 2 is saved whether or not the row is visible.
            bean.status = 2;
            MusicDao.insert(bean);
        }

        @Override
        public void onCanceled() {

        }

        
        public void onRemove() {
            // Removes the stored record by the bean's _id.
            MusicDao.deleteById(bean._id);
        }

        @Override
        public void onFailed(DownloadException e) {
            // An HTTP 400 gets a toast asking the user to retry later and avoid repeated
            // downloads; every other failure asks the user to check the network.
            if (e.getHttpCode() == 400) {
                ToastUtils.showShort(QianFanContext.getAppContext(), bean.name + " 下载失败了，请稍后重试，要避免频繁重复下载");
            } else {
                ToastUtils.showShort(QianFanContext.getAppContext(), bean.name + " 下载失败了，请检查网络状况");
            }
            bean.status = 5;
            // Status 5 is saved, keyed by the bean's mp3Path.
            MusicDao.updateStatus(bean.mp3Path, bean.status);
            if (isItemVisible(pos)) {
                MusicViewHolder viewHolder = getViewHolder(pos);
                viewHolder.statusText.setText("下载失败");
                showOnly(viewHolder, viewHolder.downButton);
            }
        }
    }


    /**
     * 下载音乐
     */
    @Override
    public void onItemClick2(View view, int pos, MusicBean bean) {
        // The folder is created on demand. Both files are named after musicId; for example,
        // musicId "42" gives 42.mp3 and 42.lrc in the music directory.
        File folder = new File(StoragePaths.getMusicPath());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, bean.musicId);
        bean.mp3FilePath = file.getPath() + ".mp3";
        bean.lrcFilePath = file.getPath() + ".lrc";

        String currentTime = String.valueOf(System.currentTimeMillis());

        // Both URLs are signed with the same timestamp as the Client_Type header below.
        String lyricUrl = MusicListAdapter2.buildSignedUrl(bean.lyricPath, currentTime, bean.musicId, albumId, resourceId);
        String mp3Url = MusicListAdapter2.buildSignedUrl(bean.mp3Path, currentTime, bean.musicId, albumId, resourceId);

        // Counts task keys ending in "mp3", and isAdd turns false when one of them equals this
        // bean's mp3Path. With three mp3 keys and none matching, the user gets a toast and nothing
        // starts. If one of the three matches, the download goes ahead.
        int mp3Count = 0;
        boolean isAdd = true;
        Map<String, ?> tasks = DownloadManager2.getInstance().getTasks();
        for (String key: tasks.keySet()) {
            if (key.endsWith("mp3")) {
                mp3Count++;
                if (TextUtils.equals(key, bean.mp3Path)) {
                    isAdd = false;
                }
            }
        }
        if (mp3Count >= 3 && isAdd) {
            ToastUtils.showShort(QianFanContext.getAppContext(), "只能同时下载三首歌");
            return;
        }

        // The session cookie and Client_Type header are shared by both tasks.
        String cookie = SessionManager.getInstance().getCookie();
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", cookie);
        headers.put("Client_Type", Md5Util.md5String(currentTime + "CLIENT_TYPE_SALT"));

        // An empty URL skips that file. The lyric task is registered with a null listener, so row
        // state follows only the mp3 task.
        if (!TextUtils.isEmpty(lyricUrl)) {
            DownloadTask2 downloadTask = (new DownloadTask2.DownloadTaskBuilder2())
                    .setName(bean.musicId + ".lrc")
                    .setUri(lyricUrl)
                    .setFolder(folder)
                    .setHeaders(headers)
                    .build();
            DownloadManager2.getInstance().download(downloadTask, bean.lyricPath, null);
        }
        if (!TextUtils.isEmpty(mp3Url)) {
            DownloadTask2 downloadTask = (new DownloadTask2.DownloadTaskBuilder2())
                    .setName(bean.musicId + ".mp3")
                    .setUri(mp3Url)
                    .setFolder(folder)
                    .setHeaders(headers)
                    .build();
            // Registered under bean.mp3Path, the same key the limit loop compares against.
            DownloadManager2.getInstance().download(downloadTask, bean.mp3Path, new MusicDownloadListener(pos, bean));
        }
    }

}
