/*
 * Runs a full-screen dialog for searching songs, keeping up to five recent keywords in shared
 * preferences and downloading chosen songs with their lyrics. A search saves the keyword, resets
 * paging and sends a signed GET request whose reply goes to MusicSearchCallback; reaching the list
 * bottom asks for the page held in pageNumber again through LoadMoreScrollListener. musicList is
 * shared with the result adapter and with MusicStatusUpdater, whose completion posts message 1 to
 * the handler so ResultMessageHandler refreshes the list on the handler's thread. Five panes
 * (history, results, loading, error, empty) are switched so one is visible at a time, and
 * DownloadCallback mirrors download progress in the matching visible row and stores song status
 * through MusicDao.
 */
package app.effect;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.im.ui.DividerItemDecoration;
import com.sohu.qianfan.music.bean.MusicBean;
import com.sohu.qianfan.music.bean.MusicInfoBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.net.SessionManager;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.key.KeyUtil;
import util.Md5Util;
import com.sohu.qianfan.utils.StoragePaths;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UrlUtil;
import com.sohu.qianfan.utils.multithreaddownload.DownloadException;
import com.sohu.qianfan.utils.multithreaddownload.DownloadListener;
import com.sohu.qianfan.utils.multithreaddownload.DownloadManager2;
import com.sohu.qianfan.utils.multithreaddownload.DownloadTask2;

import app.live.LiveNetApi;
import app.music.MusicListAdapter2;
import app.music.MusicRecyclerAdapter;
import app.music.MusicViewHolder;
import app.music.OnItemClickCallback;
import app.music.SearchHistoryAdapter;
import app.music.data.MusicDao;
import app.live.helper.MusicPlaybackController;
import app.music2.MusicStatusUpdater;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MusicSearchFragment extends DialogFragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, OnItemClickCallback<MusicBean> {

    private Gson gson = new Gson();
    // 音乐控件
    private MusicPlaybackController selectListener;
    private ListView historyList;
    EditText searchInput;
    private RecyclerView resultList;
    MusicRecyclerAdapter resultAdapter;
    private View loadingView;
    private View errorView;
    private View emptyView;
    private EditionPopupWindow typePopup;
    private int lastType; // 记录上次搜索时选择的版本
    private static final int FIRST_PAGE = 1;
    private static final String SEARCH_HISTORY_PREFS = "MUSIC_SEARCH_HISTORY";
    private static final String HISTORY_KEY = "HISTORY";
    private String resourceId;
    private String albumId;

    // 分页
    List<MusicBean> musicList = new ArrayList<>();
    /**
     * Page number sent as "p" in each request; search() puts it back to FIRST_PAGE before the
     * first request of a new keyword.
     */
    int pageNumber = FIRST_PAGE;
    /**
     * Read by LoadMoreScrollListener to decide between a toast and another request; a new search
     * resets it to false.
     */
    boolean noMoreResults;

    /**
     * rid and aid go into the arguments bundle and are read back in onCreate, while the playback
     * controller is only kept in a field.
     */
    public static MusicSearchFragment newInstance(
            MusicPlaybackController listener, String rid, String aid) {
        MusicSearchFragment musicFragment = new MusicSearchFragment();
        musicFragment.selectListener = listener;
        Bundle bundle = new Bundle();
        bundle.putString("rid", rid);
        bundle.putString("aid", aid);
        musicFragment.setArguments(bundle);
        return musicFragment;
    }

    private DialogInterface.OnDismissListener dismissListener;

    public void setDismissListener(
            DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Lets the dialog close normally first, then forwards the event to the listener given through
     * setDismissListener, if one was set.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    Activity activity;

    /**
     * The host context is cast to Activity, so this fragment must be attached to an Activity; the
     * field is used for preferences, the keyboard service and the popup.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppBaseTheme);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.resourceId = bundle.getString("rid");
            this.albumId = bundle.getString("aid");
        }
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Reusing the inflated view keeps initViews, the popup setup and the delayed keyboard task
        // from running a second time for the same fragment.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_music_search, container, false);
        initViews(rootView, inflater, container);

        typePopup = new EditionPopupWindow(activity);
        typePopup.setOnDismissListener(this);

        // The keyboard is shown after a 500 ms delay through the handler rather than at once.
        handler.postDelayed(new ShowKeyboardTask(this), 500);

        return rootView;
    }

    private void initViews(View v, LayoutInflater inflater, ViewGroup container) {
        searchInput = (EditText) v.findViewById(R.id.et_search);
        historyList = (ListView) v.findViewById(R.id.lv_search_history);
        resultList = (RecyclerView) v.findViewById(R.id.lv_search);
        loadingView = v.findViewById(R.id.ll_search_loading);
        emptyView = v.findViewById(R.id.view_nul_music);
        errorView = v.findViewById(R.id.error_order);
        errorView.setOnClickListener(this);

        v.findViewById(R.id.iv_edition_music).setOnClickListener(this);
        v.findViewById(R.id.btn_cancel).setOnClickListener(this);

        // The history pane is only made visible when a history string is stored; otherwise the
        // panes keep the visibility given by the layout.
        if (!isHistoryEmpty()) {
            // 有历史时显示历史列表
            SearchHistoryAdapter historyAdapter = new SearchHistoryAdapter(this, loadHistory());
            historyList.setAdapter(historyAdapter);
            showHistory();
        }

        // 列表底部显示清除记录按钮
        View clearBtn = inflater.inflate(R.layout.footer_music_search_history, container);
        // The footer is added whether or not history exists; clicking it empties the input, shows
        // the results pane and clears the preferences.
        clearBtn.setOnClickListener(new ClearHistoryListener(this));
        historyList.addFooterView(clearBtn);
        historyList.setOnItemClickListener(this);

        // 初始化搜索结果列表
        resultAdapter = new MusicRecyclerAdapter(getContext(), musicList);
        // The adapter is built over musicList itself, so clearing or filling that list and calling
        // notifyDataSetChanged is how the shown results change.
        resultList.setAdapter(resultAdapter);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(linearLayoutManager);
        resultList.getItemAnimator();

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), 1);
        itemDecoration.setDividerColor(Color.parseColor("#3c3c3c"));
        resultList.addItemDecoration(itemDecoration);

        resultAdapter.setItemClickListener(this);
        resultAdapter.setActionListener(this);

        // Scroll events at the list end drive paging; the editor action listener on the input
        // starts a fresh search.
        resultList.addOnScrollListener(new LoadMoreScrollListener(this));

        // add search listener
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    /**
     * Each of the five show methods makes exactly one pane visible and hides the other four, so
     * callers switch state with a single call.
     */
    private void showHistory() {
        resultList.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    final void showResults() {
        resultList.setVisibility(View.VISIBLE);
        historyList.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    final void showEmpty() {
        resultList.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        resultList.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    final void showError() {
        resultList.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    // ==========================================================================
    // 历史记录
    // ==========================================================================

    private List<String> loadHistory() {
        // Any failure while reading or parsing the stored history, including a missing value that
        // parses to nothing, clears the whole history and returns the empty list.
        List<String> list = new ArrayList<>();
        try {
            SharedPreferences sp =
                    activity.getSharedPreferences(SEARCH_HISTORY_PREFS, Context.MODE_PRIVATE);
            String json = sp.getString(HISTORY_KEY, "");
            List<String> history = gson.fromJson(json, new StringListTypeToken(this).getType());
            list.addAll(history);
        } catch (Exception e) {
            clearHistory();
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Only ever hides the history list; showing it again is left to showHistory.
     */
    public void updateHistoryVisibility() {
        if (isHistoryEmpty()) {
            historyList.setVisibility(View.GONE);
        }
    }

    /**
     * Emptiness is judged by the raw stored string alone, which is why removeHistory and
     * clearHistory drop the key instead of storing an empty list.
     */
    private boolean isHistoryEmpty() {
        // 检测是否存在搜索历史
        SharedPreferences sp =
                activity.getSharedPreferences(SEARCH_HISTORY_PREFS, Context.MODE_PRIVATE);
        String json = sp.getString(HISTORY_KEY, "");
        return TextUtils.isEmpty(json);
    }

    /**
     * Clearing the whole preferences file removes HISTORY_KEY, so isHistoryEmpty then sees the
     * empty default.
     */
    final void clearHistory() {
        SharedPreferences sp =
                activity.getSharedPreferences(SEARCH_HISTORY_PREFS, Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }

    /**
     * The untrimmed text is saved to history, while the trimmed text is what the request sends.
     */
    final void search() {
        // 启动搜索
        String keyword = searchInput.getText().toString();
        // 保存历史记录
        saveHistory(keyword);
        showLoading();

        // 重置分页
        pageNumber = FIRST_PAGE;
        // Paging state is reset before requestSearch because that method reads pageNumber when it
        // builds the request.
        musicList.clear();
        noMoreResults = false;
        requestSearch(keyword.trim());

        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE
        );
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE
        );
        imm.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Keeps the history most recent first with at most five entries: an equal keyword is removed,
     * the new one is put at index 0 and a sixth entry is dropped.
     */
    private void saveHistory(String keyword) {
        // 获取原有搜索历史
        SharedPreferences sp =
                activity.getSharedPreferences(SEARCH_HISTORY_PREFS, Context.MODE_PRIVATE);
        String json = sp.getString(HISTORY_KEY, "");
        List<String> list;
        if (TextUtils.isEmpty(json)) {
            list = new ArrayList<>();
        } else {
            list = gson.fromJson(json, new StringListTypeToken2(this).getType());
        }

        // 移除已存在的关键字
        for (int i = 0; i < list.size(); i++) {
            if (keyword.equals(list.get(i))) {
                list.remove(i);
            }
        }

        // 更新搜索历史
        list.add(0, keyword);
        // Example: [a,b,c,d,e] plus f becomes [f,a,b,c,d,e], and removing index 5 leaves
        // [f,a,b,c,d]; searching c instead gives [c,a,b,d,e].
        if (list.size() > 5) {
            list.remove(5);
        }
        sp.edit().putString(HISTORY_KEY, gson.toJson(list)).apply();
    }

    /**
     * Removes a keyword from the stored history and rewrites it, or clears the preferences when
     * nothing remains.
     */
    public String removeHistory(String keyword) {
        // 获取原有搜索历史
        SharedPreferences sp =
                activity.getSharedPreferences(SEARCH_HISTORY_PREFS, Context.MODE_PRIVATE);
        String json = sp.getString(HISTORY_KEY, "");

        List<String> list = gson.fromJson(json, new StringListTypeToken3(this).getType());

        // 移除已存在的关键字
        for (int i = 0; i < list.size(); i++) {
            if (keyword.equals(list.get(i))) {
                list.remove(i);
            }
        }

        // An emptied list clears the key instead of storing "[]", so isHistoryEmpty reports the
        // history as empty.
        if (list.size() <= 0) {
            sp.edit().clear().apply();
        } else {
            // 更新搜索历史
            sp.edit().putString(HISTORY_KEY, gson.toJson(list)).apply();
        }
        return null;
    }

    /**
     * The error pane acts as a retry button for the current text, the edition icon opens the
     * version popup below itself and cancel closes the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_order:
                search();
                break;
            case R.id.iv_edition_music:
                typePopup.showBelow(v);
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    // ==========================================================================
    // Search Request
    // ==========================================================================

    void requestSearch(String keywords) {
        // One timestamp is shared by the "ts" parameter, the token derived from albumId plus
        // timestamp and the Client_Type header hash, so all three describe the same moment.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String key = KeyUtil.getMusicKey(albumId + timeStamp);

        // A TreeMap keeps the parameters sorted by key when the URL is built.
        TreeMap<String, String> nameValuePair = new TreeMap<>();
        nameValuePair.put("aid", albumId);
        nameValuePair.put("rid", resourceId);
        nameValuePair.put("p", String.valueOf(pageNumber));
        nameValuePair.put("ip", QianFanContext.getUserIp());
        nameValuePair.put("plat", "1");
        nameValuePair.put("version", String.valueOf(DeviceInfo.getInstance().getVersionCode()));
        nameValuePair.put("ts", timeStamp);
        nameValuePair.put("token", key);
        nameValuePair.put("keyWord", keywords);

        // The chosen edition is stored in lastType so closing the popup can tell whether it
        // changed; 0 or less sends no "type" parameter.
        int edition = typePopup.getEdition();
        lastType = edition;
        if (edition > 0) {
            nameValuePair.put("type", String.valueOf(edition));
        }

        String url = UrlUtil.buildUrl("http://music.service.example/music/check/search/song.do", nameValuePair);

        ApiRequest<MusicInfoBean> request =
                ApiRequest.get(MusicInfoBean.class, url, new MusicSearchCallback(this));

        Map<String, String> headers = new HashMap<>();
        // The header value is the MD5 of the timestamp followed by a fixed suffix string.
        headers.put("Client_Type", Md5Util.md5String(timeStamp + "CLIENT_TYPE_SALT"));
        request.setHeaders(headers);
        request.execute();
    }

    // ==========================================================================
    // 业务逻辑
    // ==========================================================================

    Handler handler = new Handler(new ResultMessageHandler(this));

    public void reloadMusic() {
        fetchMusicList();
    }

    /**
     * Starts a MusicStatusUpdater over the current musicList and the controller's player; its
     * completion reaches ResultMessageHandler through message 1.
     */
    final void fetchMusicList() {
        new MusicStatusUpdater(
                selectListener.getBgmPlayer2(),
                musicList,
                new LoadFinishCallback(this)
        ).start();
    }

    /**
     * A non-null parent is the history list, and the keyword is re-read from preferences at the
     * clicked position; a null parent is handled as a click on the result at that index, which the
     * controller plays.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null) {
            switch (parent.getId()) {
                case R.id.lv_search_history:
                    String keyword1 = loadHistory().get(position);
                    if (!TextUtils.isEmpty(keyword1)) {
                        // The cursor is moved to the end of the restored keyword before the search
                        // is started.
                        searchInput.setText(keyword1);
                        searchInput.setSelection(keyword1.length());
                        search();
                    }
                    break;
            }
        } else {
            MusicBean musicBean = musicList.get(position);
            selectListener.playMusic(musicBean);
        }
    }

    /**
     * Closing the edition popup starts a new search only when the box has text and the edition
     * differs from the one used in the last request.
     */
    @Override
    public void onDismiss() {
        // 如果有搜索关键字，且当前版本与搜索时的版本不一致则自动重新搜索
        if (!TextUtils.isEmpty(searchInput.getText().toString())
                && lastType != typePopup.getEdition()) {
            search();
        }
    }

    /**
     * Downloads the song and its lyrics into the music folder as musicId.mp3 and musicId.lrc,
     * after checking the paths, limiting concurrent mp3 downloads and signing both URLs.
     */
    @Override
    public void onItemClick2(View view, int position, MusicBean musicBean) {
        File musicPath = new File(StoragePaths.getMusicPath());
        if (!musicPath.exists()) {
            musicPath.mkdirs();
        }
        File musicFile = new File(musicPath, musicBean.musicId);
        // A musicId that would place either file outside the music folder, e.g. one containing
        // "../", ends the method before any path or download is set.
        if (!isInsideDir(musicPath, new File(musicPath, musicBean.musicId + ".mp3"))
                || !isInsideDir(musicPath, new File(musicPath, musicBean.musicId + ".lrc"))) {
            return;
        }
        // The local paths are written into the bean before downloading, so the MusicDao records
        // made by DownloadCallback carry them.
        musicBean.mp3FilePath = musicFile.getPath() + ".mp3";
        musicBean.lrcFilePath = musicFile.getPath() + ".lrc";

        String timeStamp = String.valueOf(System.currentTimeMillis());
        String lyricPath =
                MusicListAdapter2.buildSignedUrl(musicBean.lyricPath, timeStamp, musicBean.musicId, albumId, resourceId);
        String path = MusicListAdapter2.buildSignedUrl(musicBean.mp3Path, timeStamp, musicBean.musicId, albumId, resourceId);

        // Counts queued task URLs ending in "mp3" and stops early if one equals this song's
        // unsigned mp3Path; with three other mp3 tasks the download is refused, but a song already
        // among the tasks is let through.
        boolean windowFull = true;
        int count = 0;
        for (String url : DownloadManager2.getInstance().getTasks().keySet()) {
            if (url.endsWith("mp3")) {
                count++;
                if (TextUtils.equals(url, musicBean.mp3Path)) {
                    windowFull = false;
                    break;
                }
            }
        }
        // 下载限制最多3首
        if (count >= 3 && windowFull) {
            ToastUtils.showShort(QianFanContext.getInstance(), "只能同时下载三首歌");
            return;
        }

        // One header map with the session cookie and the Client_Type hash is shared by the lyric
        // and mp3 tasks.
        String cookie = SessionManager.getInstance().getCookie();
        Map<String, String> headers = new HashMap<>();

        headers.put("Cookie", cookie);
        headers.put("Client_Type", Md5Util.md5String(timeStamp + "CLIENT_TYPE_SALT"));

        // The lyric task is queued with the unsigned lyricPath as its key and no listener, so only
        // the mp3 task updates rows and stores status.
        if (!TextUtils.isEmpty(lyricPath)) {
            DownloadTask2 lyricTask2 = new DownloadTask2.DownloadTaskBuilder2()
                    .setName(musicBean.musicId + ".lrc")
                    .setUri(lyricPath)
                    .setFolder(musicPath)
                    .setHeaders(headers).build();

            DownloadManager2.getInstance().download(lyricTask2, musicBean.lyricPath, null);
        }

        if (!TextUtils.isEmpty(path)) {
            // download mp3 file
            DownloadTask2 mp3Task2 = new DownloadTask2.DownloadTaskBuilder2()
                    .setName(musicBean.musicId + ".mp3")
                    .setUri(path)
                    .setFolder(musicPath)
                    .setHeaders(headers).build();

            DownloadManager2.getInstance().download(mp3Task2, musicBean.mp3Path, new DownloadCallback(musicBean));
        }

    }

    /**
     * Compares canonical paths so "." and ".." segments are resolved before the check; the
     * trailing separator keeps a sibling such as "/music2/x" from matching a base of "/music/".
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = new File(dir, ".").getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the folder.
            return false;
        }
    }

    /**
     * Reports one song's mp3 download: it stores status 1 on start, 2 on completion and 5 on
     * failure, and updates the song's row only while that row is on screen.
     */
    class DownloadCallback implements DownloadListener {
        private MusicBean music;

        DownloadCallback(MusicBean music) {
            this.music = music;
        }

        private MusicViewHolder getHolder(int position) {
            return (MusicViewHolder) resultList.findViewHolderForAdapterPosition(position);
        }

        /**
         * Used before every row update so only holders of on-screen positions are touched; the
         * position >= 0 test also rejects the -1 from findPosition.
         */
        private boolean isVisible(int position) {
            // 仅处理当前显示的项
            LinearLayoutManager layoutManager = (LinearLayoutManager) resultList.getLayoutManager();
            // 第一个可见的index
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            // 最后一个可见的index
            int lastVisible = layoutManager.findLastVisibleItemPosition();

            return position >= 0 && firstVisible <= position && position <= lastVisible;
        }

        /**
         * Looks the song up by musicId on each event because the list may have been cleared or
         * repaged since the download began; -1 means not found.
         */
        private int findPosition() {
            // 确认位置在列表中
            int positionInList = -1;
            final int size = musicList.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(music.musicId, musicList.get(i).musicId)) {
                    positionInList = i;
                    break;
                }
            }
            return positionInList;
        }

        /**
         * Hides the download, progress and both play controls, then shows only the given one, so
         * each state ends with a single visible control.
         */
        private void showStatusView(MusicViewHolder viewHolder, View viewToShow) {
            viewHolder.downButton.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.playButton.setVisibility(View.GONE);
            viewHolder.playMusicButton.setVisibility(View.GONE);
            viewToShow.setVisibility(View.VISIBLE);
        }

        /**
         * The status is stored and reported to the server before the visibility check, so this
         * happens even when the row is off screen or gone.
         */
        @Override
        public void onStarted() {
            music.status = 1;
            MusicDao.insert(music);
            // 通知服务器下载音乐
            LiveNetApi.reportMusicStat(
                    1, albumId, music.musicId);
            int position = findPosition();
            if (!isVisible(position)) {
                return;
            }

            MusicViewHolder viewHolder = getHolder(position);
            viewHolder.statusText.setText("开始下载");
            showStatusView(viewHolder, viewHolder.progressBar);

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onConnected(long total, boolean isRangeSupport) {
            int position = findPosition();
            if (!isVisible(position)) {
                return;
            }

            MusicViewHolder viewHolder = getHolder(position);
            viewHolder.statusText.setText("连接成功");
        }

        @Override
        public void onProgress(long progress, long total, int percent) {
            int position = findPosition();
            if (!isVisible(position)) {
                return;
            }

            MusicViewHolder viewHolder = getHolder(position);

            viewHolder.statusText.setText("下载中");
            viewHolder.progressBar.setProgress(percent);

            showStatusView(viewHolder, viewHolder.progressBar);
        }

        @Override
        public void onCanceled() {

        }

        /**
         * The row switches to the play button, and status 2 is stored whether or not the row is
         * visible.
         */
        @Override
        public void onCompleted() {
            int position = findPosition();
            if (isVisible(position)) {
                MusicViewHolder holder = getHolder(position);

                holder.statusText.setText("");

                showStatusView(holder, holder.playMusicButton);
            }

            music.status = 2;
            MusicDao.insert(music);
        }

        
        public void onDelete() {
            MusicDao.deleteById(music._id);
        }

        /**
         * HTTP 400 gets a message advising not to retry too often; any other failure points to the
         * network.
         */
        @Override
        public void onFailed(DownloadException e) {
            if (e.getHttpCode() == 400) {
                ToastUtils.showShort(QianFanContext.getInstance(), music.name + " 下载失败了，请稍后重试，要避免频繁重复下载");
            } else {
                ToastUtils.showShort(QianFanContext.getInstance(), music.name + " 下载失败了，请检查网络状况");
            }
            // The failed status is saved by mp3Path before the visibility check, so it is kept
            // even when no row is updated.
            music.status = 5;
            MusicDao.updateStatus(music.mp3Path, music.status);

            int position = findPosition();
            if (!isVisible(position)) {
                return;
            }

            MusicViewHolder holder = getHolder(position);
            holder.statusText.setText("下载失败");
            showStatusView(holder, holder.downButton);
        }
    }
}
