/*
 * Turns the events of one song's mp3 download into changes on the song bean at a fixed list
 * position, saves the state through MusicDao, and schedules a row redraw through the owning
 * DownloadClickListener. Each event looks the bean up again by that position and does nothing when
 * the list is null or too short. The status values set here are 1 on start, 2 on completion, 3 on
 * pause and 5 on failure, which the list adapters show as downloading, playable, paused and
 * interrupted.
 */
package app.music;

import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.music.bean.MusicBean;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.multithreaddownload.DownloadException;
import com.sohu.qianfan.utils.multithreaddownload.DownloadListener;

import app.live.LiveNetApi;
import app.music.data.MusicDao;

import java.util.List;

class DownloadCallback implements DownloadListener {
    final DownloadClickListener parent;

    DownloadCallback(DownloadClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onStarted() {
        List<MusicBean> list = parent.adapter.getMusicList();
        // The bean is found by index, not by id, so if the list changes during the download, the
        // event lands on whatever song now sits at that position.
        if (list != null && list.size() > parent.position) {
            MusicBean bean = list.get(parent.position);
            bean.status = 1;
            // Start and completion write the whole bean with insert, while pause and failure below
            // only update the status keyed by mp3Path.
            MusicDao.insert(bean);
            // 歌曲下载的时候发送上报
            LiveNetApi.reportMusicStat(1, parent.sourceId, bean.musicId);
            parent.postRefresh();
        }
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onConnected(long progress, boolean isContinue) {
    }

    @Override
    public void onProgress(long totalFileSize, long downloadSofar, int progressRate) {
        List<MusicBean> list = parent.adapter.getMusicList();
        if (list != null && list.size() > parent.position) {
            MusicBean bean = list.get(parent.position);
            // Progress is kept in memory only and is not written to MusicDao.
            bean.progress = progressRate;
            parent.postRefresh();
        }
    }

    @Override
    public void onCompleted() {
        List<MusicBean> list = parent.adapter.getMusicList();
        if (list != null && list.size() > parent.position) {
            MusicBean bean = list.get(parent.position);
            bean.status = 2;
            MusicDao.insert(bean);
            parent.postRefresh();
        }
    }

    @Override
    public void onPaused() {
        List<MusicBean> list = parent.adapter.getMusicList();
        if (list != null && list.size() > parent.position) {
            MusicBean bean = list.get(parent.position);
            bean.status = 3;
            MusicDao.updateStatus(bean.mp3Path, bean.status);
            parent.postRefresh();
        }
    }

    @Override
    public void onCanceled() {
        List<MusicBean> list = parent.adapter.getMusicList();
        if (list != null && list.size() > parent.position) {
            MusicBean bean = list.get(parent.position);
            // Cancelling removes the database row by _id but leaves the bean's status and the row
            // on screen as they were, since no refresh is posted.
            MusicDao.deleteById(bean._id);
        }
    }

    @Override
    public void onFailed(DownloadException e) {
        List<MusicBean> list = parent.adapter.getMusicList();
        if (list != null && list.size() > parent.position) {
            MusicBean bean = list.get(parent.position);
            // HTTP 400 gets a message asking the user not to retry so often; any other failure
            // points at the network.
            if (e.getHttpCode() == 400) {
                ToastUtils.showShort(QianFanContext.getInstance(), bean.name + " 下载失败了，请稍后重试，要避免频繁重复下载");
            } else {
                ToastUtils.showShort(QianFanContext.getInstance(), bean.name + " 下载失败了，请检查网络状况");
            }
            bean.status = 5;
            MusicDao.updateStatus(bean.mp3Path, bean.status);
            parent.postRefresh();
        }
    }
}
