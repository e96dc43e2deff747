/*
 * Searches music online by keyword and returns a tapped, downloaded track as result code 1. The
 * query is sent as a JsonRequest through SessionManager with a time-stamped MD5 token, and
 * SearchSuccessListener and SearchErrorListener receive the reply. Results live in one list shared
 * with MusicListAdapter2, and reloadLocalMusic runs LocalMusicLoader on a new thread. Choosing a
 * playable track finishes this screen and also asks ActivityStack to finish MusicMainActivity.
 */
package com.sohu.qianfan.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.music.bean.MusicBean;
import com.sohu.qianfan.music.bean.MusicInfoBean;
import util.ActivityStack;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.utils.StoragePaths;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.multithreaddownload.DownloadManager2;
import com.sohu.qianfan.utils.multithreaddownload.DownloadTask2;

import app.music.MusicListAdapter2;
import app.music.data.MusicDao;
import com.sohu.qianfan.net.SessionManager;
import net.JsonRequest;
import util.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 背景音乐搜索界面
 */

public class MusicSearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * Endpoint for the keyword search; the parameters come from the map built in search().
     */
    private static final String SEARCH_URL = "http://media.example/music/check/search/song.do";

    private EditText searchInput;
    Button searchButton;

    /**
     * Same instance is given to the adapter and read by position in onItemClick, so updates must
     * go into this list.
     */
    List<MusicBean> resultList = new ArrayList<>();
    MusicListAdapter2 adapter;

    private String rid;
    private String aid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_search);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            rid = bundle.getString("rid");
            aid = bundle.getString("aid");
        }
        initViews();
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.et_search);
        searchButton = (Button) findViewById(R.id.btn_search);
        ListView musicListView = (ListView) findViewById(R.id.lv_search);

        searchInput.setOnEditorActionListener(this);
        searchButton.setOnClickListener(this);

        // rid and aid are already set by onCreate when the adapter is built.
        adapter = new MusicListAdapter2(this, resultList, aid, rid);
        musicListView.setAdapter(adapter);
        musicListView.setOnItemClickListener(this);

        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_search) {
            // 点击搜索按钮进行搜索
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            //隐藏软键盘
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            String content = searchInput.getText().toString();
            // Empty input only hides the keyboard and sends no request.
            if (!TextUtils.isEmpty(content)) {
                search(content);
            }
        }
    }

    /**
     * 联网搜索歌曲
     */
    private void search(String s) {
        // ts is sent both as a parameter and inside the token, so the two must come from this one
        // value.
        String ts = String.valueOf(System.currentTimeMillis()); //时间戳
        String token = Md5Util.md5String(aid + ts + "YOUR_SIGN_SECRET");
        //token是aid+时间戳+秘钥的签名
        TreeMap<String, String> parameterMap = new TreeMap<>();
        // A TreeMap keeps the parameters sorted by key.
        parameterMap.put("aid", aid);
        parameterMap.put("rid", rid);
        parameterMap.put("ip", QianFanContext.getIp());
        parameterMap.put("plat", "1");
        parameterMap.put("version", String.valueOf(DeviceInfo.getInstance().getVersionCode()));
        parameterMap.put("ts", ts);
        parameterMap.put("token", token);
        // The keyword is passed exactly as typed, with no trimming.
        parameterMap.put("keyWord", s);
        JsonRequest<MusicInfoBean> searchRequest = new JsonRequest<>(SEARCH_URL, MusicInfoBean.class,
                new SearchSuccessListener(this),
                parameterMap, new SearchErrorListener(this));
        // The method returns after adding the request; the reply is handled by the two listeners.
        SessionManager.getInstance().addRequest(searchRequest);
    }

    /**
     * Each call starts a new thread running LocalMusicLoader for this activity.
     */
    final void reloadLocalMusic() {
        new Thread(new LocalMusicLoader(this)).start();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Action id 0 (IME_NULL, as from an Enter key) or 3 (IME_ACTION_SEARCH) with a non-null
        // key event reuses the button path. Returning false lets the system handle the action too.
        if ((actionId == 0 || actionId == 3) && event != null) {
            searchButton.performClick();
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final MusicBean musicBean = resultList.get(position);
        // Only status-2 items react. The path is checked for empty before a File is built, so a
        // blank mp3FilePath falls into the missing-file branch.
        if (musicBean.status == 2) {
            // 已下载的音乐文件
            if (!TextUtils.isEmpty(musicBean.mp3FilePath) &&
                    new File(musicBean.mp3FilePath).exists()) {
                Intent intent = new Intent();
                intent.putExtra("musicPath", musicBean.mp3FilePath);
                intent.putExtra("musicDuration", musicBean.duration);
                if (!TextUtils.isEmpty(musicBean.lrcFilePath)) {
                    // 音乐有对应的歌词文件
                    File lrcFile = new File(musicBean.lrcFilePath);
                    // If the lyric file is missing, a new signed download is queued, but this
                    // result leaves out lrcPath.
                    if (lrcFile.exists()) {
                        intent.putExtra("lrcPath", musicBean.lrcFilePath);
                    } else {
                        // 有下载链接的lrc文件被删除了，重新下载
                        File downloadFile = new File(StoragePaths.getLyricDir());
                        if (!downloadFile.exists()) {
                            downloadFile.mkdirs();
                        }
                        // Signed with the current time, musicId, aid and rid; the task is built
                        // regardless but is only queued when the URL is not empty.
                        String downloadUrl = MusicListAdapter2.buildSignedUrl(musicBean.lyricPath,
                                String.valueOf(System.currentTimeMillis()), musicBean.musicId, aid, rid);
                        DownloadTask2 lrcTask = new DownloadTask2.DownloadTaskBuilder2().
                                setName(musicBean.name + ".lrc").
                                setUri(downloadUrl).setFolder(downloadFile).build();
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            DownloadManager2.getInstance().download(lrcTask, musicBean.lyricPath, null);
                        }
                    }
                }
                // Result code 1 carries musicPath, musicDuration and an optional lrcPath;
                // ActivityStack is then asked to finish MusicMainActivity as well.
                setResult(1, intent);
                finish();
                ActivityStack.getInstance().finishActivityByClass(MusicMainActivity.class);
            } else {
                // Missing file: status 6 is set on the item and stored through MusicDao keyed by
                // mp3Path, and then the list redraws. Unlike the main screen, no delete prompt is
                // offered.
                ToastUtils.show(this,"文件不存在");
                musicBean.status = 6;
                MusicDao.updateStatus(musicBean.mp3Path, musicBean.status);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
