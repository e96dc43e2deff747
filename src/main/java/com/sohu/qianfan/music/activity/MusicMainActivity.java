/*
 * Shows the user's background-music list and returns a chosen, already downloaded track to the
 * caller as result code 1. The same list object is handed to MusicListAdapter2 once and is
 * reloaded on a new MusicListLoader thread on every resume and after each local scan. A local scan
 * runs on its own thread. It inserts into MusicDao each scanned file whose path is not yet listed
 * and which exists on disk, then reloads the list and reports a count. The rid and aid strings
 * from the launch extras are passed to the adapter, to the search screen and into the signed lyric
 * URL.
 */
package com.sohu.qianfan.music.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.music.bean.MusicBean;
import com.sohu.qianfan.utils.StoragePaths;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.multithreaddownload.DownloadManager2;
import com.sohu.qianfan.utils.multithreaddownload.DownloadTask2;

import app.music.MusicListAdapter2;
import app.music.data.MusicDao;
import app.login2.LoginManager;
import app.music2.MusicScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 背景音乐主页面
 */

public class MusicMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String aid;
    private String rid;

    /**
     * Shared list: the adapter shows this same instance, and the scan thread and item clicks read
     * it by index, so it must be filled in place rather than reassigned.
     */
    List<MusicBean> musicList = new ArrayList<>();
    MusicListAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_main);
        // Extras may be absent, in which case rid and aid stay null and are passed on as null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            rid = bundle.getString("rid");
            aid = bundle.getString("aid");
        }
        initViews();
    }

    private void initViews() {
        ListView musicListView = (ListView) findViewById(R.id.lv_music);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.bt_scan_local).setOnClickListener(this);

        // Built after onCreate has read rid and aid, so the adapter receives their values.
        adapter = new MusicListAdapter2(this, musicList, aid, rid);
        musicListView.setAdapter(adapter);
        musicListView.setOnItemClickListener(this);
    }

    /**
     * Each call starts a new thread running MusicListLoader for this activity.
     */
    final void reloadMusicList() {
        new Thread(new MusicListLoader(this)).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        reloadMusicList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // 跳转到背景音乐搜索
                Intent intent = new Intent(context, MusicSearchActivity.class);
                intent.putExtra("rid", rid);
                intent.putExtra("aid", aid);
                // FORWARD_RESULT sends the result that the search screen sets to the activity that
                // started this one, not to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                break;
            case R.id.bt_scan_local:
                // 扫描本地背景音乐
                scanLocalMusic();
                break;

            default:
                break;
        }
    }

    private void scanLocalMusic() {
        new LocalScanThread().start();
    }

    private class LocalScanThread extends Thread {

        private Dialog progressDialog;

        /**
         * Created in the constructor, which runs on the clicking thread; run() executes on the new
         * thread and only dismisses it.
         */
        LocalScanThread(){
            progressDialog= LoginManager.createLoadingDialog(context);
        }

        @Override
        public void run() {
            super.run();

            // 扫描到的本地音乐
            List<MusicBean> localMusicList = new MusicScanner(MusicMainActivity.this).getMusicList();// 本地手机上总共音乐文件个数
            // Worked case: 5 scanned files, 3 already listed by path and 1 of the rest missing on
            // disk gives found = 1.
            int localMusicCount = localMusicList.size();
            // Read once, so the inner loop checks only the entries present when the scan began.
            int currentCount = musicList.size(); // 当前已有的音乐个数
            int found = 0; // 新扫描到的音乐
            for (int i = 0; i < localMusicCount; i++) {
                MusicBean localMusic = localMusicList.get(i);
                boolean newFound = true;
                for (int j = 0; j < currentCount; j++) {
                    MusicBean music = musicList.get(j);
                    // A file counts as already listed only on an exact mp3FilePath string match.
                    if (localMusic.mp3FilePath.equals(music.mp3FilePath)) {
                        newFound = false;
                        break;
                    }
                }
                if (newFound && new File(localMusic.mp3FilePath).exists()) {
                    // 扫描到的不是已有的音乐，而且确实存在，则导入
                    localMusic.status = 2;
                    MusicDao.insert(localMusic);
                    found ++;
                }
            }
            // Reloads after all inserts so the new rows appear; the toast then reports found.
            reloadMusicList();
            progressDialog.dismiss();
            if(found > 0){
                ToastUtils.show(context,"导入了"+ found +"首本地歌曲！");
            }else{
                ToastUtils.show(context,"没有搜索到本地音乐！");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final MusicBean musicBean = musicList.get(position);
        // Only status-2 items react; a tap on any other status does nothing.
        if (musicBean.status == 2) {
            // 已下载的音乐文件
            File musicFile = new File(musicBean.mp3FilePath);
            if (musicFile.exists()) {
                Intent intent = new Intent();
                intent.putExtra("musicPath", musicBean.mp3FilePath);
                // The result always carries musicPath and musicDuration; lrcPath is added only
                // when the lyric file exists now.
                intent.putExtra("musicDuration", musicBean.duration);
                if (!TextUtils.isEmpty(musicBean.lrcFilePath)) {
                    // 音乐有对应的歌词文件
                    File lrcFile = new File(musicBean.lrcFilePath);
                    if (lrcFile.exists()) {
                        intent.putExtra("lrcPath", musicBean.lrcFilePath);
                    } else {
                        // 有下载链接的lrc文件被删除了，重新下载
                        File downloadFile = new File(StoragePaths.getLyricDir());
                        if (!downloadFile.exists()) {
                            downloadFile.mkdirs();
                        }
                        // Signed with the current time, musicId, aid and rid; the task is built
                        // even for an empty URL but is only queued when the URL is not empty.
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
                setResult(1, intent);
                finish();
            } else {
                // With no online mp3Path the file cannot be fetched again, so the user is asked to
                // delete the row by _id; otherwise status 6 is set in memory and stored through
                // MusicDao, keyed by mp3Path.
                if (TextUtils.isEmpty(musicBean.mp3Path)) {
                    // 本地导入的音乐被删除，而且不是在线搜索的音乐,需要删除在音乐列表中的状态
                    showDeleteDialog(musicBean._id);
                } else {
                    ToastUtils.show(this,"文件不存在");
                    musicBean.status = 6;
                    MusicDao.updateStatus(musicBean.mp3Path, musicBean.status);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Confirm hands _id to DeleteConfirmListener and cancel goes to CancelListener; the dialog
     * itself deletes nothing.
     */
    private void showDeleteDialog(final int _id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("该音乐文件不存在，是否删除?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DeleteConfirmListener(this, _id));
        builder.setNegativeButton("取消", new CancelListener(this));
        builder.create().show();
    }
}
