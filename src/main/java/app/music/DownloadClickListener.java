/*
 * Starts the lyric and mp3 downloads for the song at a fixed position when its download control is
 * clicked. It builds local file paths and signed URLs, refuses a new song when three other mp3
 * downloads are already queued, and hands both tasks to DownloadManager2 with the session cookie
 * and a hashed client header. Only the mp3 task gets a DownloadCallback, which reads adapter,
 * position and sourceId from this object and calls postRefresh to redraw the row.
 */
package app.music;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.music.bean.MusicBean;
import com.sohu.qianfan.net.SessionManager;
import util.Md5Util;
import com.sohu.qianfan.utils.StoragePaths;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.multithreaddownload.DownloadManager2;
import com.sohu.qianfan.utils.multithreaddownload.DownloadTask2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DownloadClickListener implements View.OnClickListener {

    String sourceId;
    private String channelId;
    int position;
    MusicListAdapter adapter;

    DownloadClickListener(MusicListAdapter adapter, int position, String sourceId, String channelId) {
        this.adapter = adapter;
        this.position = position;
        this.sourceId = sourceId;
        this.channelId = channelId;
    }

    @Override
    public void onClick(View v) {
        final List<MusicBean> list = adapter.getMusicList();
        if (list != null && list.size() > position) {
            MusicBean bean = list.get(position);
            File dir = new File(StoragePaths.getMusicPath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Files are named after musicId in the music directory, the same names the download
            // tasks below are given, so mp3FilePath and lrcFilePath point at the files being
            // written.
            File temp = new File(dir, bean.musicId);
            bean.mp3FilePath = temp.getPath() + ".mp3";
            bean.lrcFilePath = temp.getPath() + ".lrc";

            // One timestamp feeds both signed URLs and the Client_Type header, so all three carry
            // the same ts.
            String ts = String.valueOf(System.currentTimeMillis());
            String lyricUrl = MusicListAdapter2.buildSignedUrl(bean.lyricPath, ts, bean.musicId, sourceId, channelId);
            String mp3Url = MusicListAdapter2.buildSignedUrl(bean.mp3Path, ts, bean.musicId, sourceId, channelId);

            boolean canDown = true;
            int downloadingNum = 0;
            // Counts mp3 tasks other than this song's by comparing keys with bean.mp3Path, the raw
            // path also passed as the key to download below; finding this song's own path stops
            // the count and clears canDown.
            Set<String> set = DownloadManager2.getInstance().getTasks().keySet();
            for (String path : set) {
                if (path.endsWith("mp3")) {
                    if (TextUtils.equals(path, bean.mp3Path)) {
                        canDown = false;
                        break;
                    } else {
                        downloadingNum++;
                    }
                }
            }
            // Example: with three other mp3 tasks queued and this song not among them, only the
            // limit toast is shown; if this song's path is already a task, the download is issued
            // again whatever the count.
            if (downloadingNum >= 3 && canDown) {
                ToastUtils.showShort(QianFanContext.getInstance(), "只能同时下载三首歌");
            } else {
                String cookies = SessionManager.getInstance().getCookie();
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", cookies);
                headers.put("Client_Type", Md5Util.md5String(ts + "qf_mobile"));
                // buildSignedUrl returns null for an empty path, so a song without lyrics skips
                // that task.
                if (!TextUtils.isEmpty(lyricUrl)) {
                    DownloadTask2 task = new DownloadTask2.DownloadTaskBuilder2()
                            .setName(bean.musicId + ".lrc").setUri(lyricUrl).setFolder(dir)
                            .setHeaders(headers).build();
                    DownloadManager2.getInstance().download(task, bean.lyricPath, null);  // 下载进度通知可以为空
                }
                if (!TextUtils.isEmpty(mp3Url)) {
                    DownloadTask2 task = new DownloadTask2.DownloadTaskBuilder2()
                            .setName(bean.musicId + ".mp3").setUri(mp3Url).setFolder(dir)
                            .setHeaders(headers).build();
                    DownloadManager2.getInstance().download(task, bean.mp3Path, new DownloadCallback(this));
                }
            }
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, and the redraw happens on that thread.
     */
    final void postRefresh() {
        new Handler().post(new RefreshRunnable(this));
    }
}
