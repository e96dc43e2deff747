/*
 * Thread that merges saved state into a given list of MusicBean objects by matching musicId
 * against MusicDao.queryAll(). Each bean is reset to status 0, then takes status, progress and
 * file paths from a saved record with the same id. If that path equals the saved now-playing path
 * while the player reports a positive duration, the bean gets status 8 when paused, otherwise 7.
 * Beans are changed in place, and the callback is called from run(), so on this worker thread when
 * it is started with start().
 */
package app.music2;

import android.text.TextUtils;

import com.ksyun.media.streamer.util.audio.KSYBgmPlayer;
import com.sohu.qianfan.music.bean.MusicBean;

import app.music.data.MusicDao;
import app.prefs.PreferenceBridge;

import java.util.List;

public class MusicStatusUpdater extends Thread {

    private Callback callback;
    private List<MusicBean> musicList;
    private KSYBgmPlayer player;

    public MusicStatusUpdater(KSYBgmPlayer player,List<MusicBean> musicList, Callback callback) {
        this.musicList = musicList;
        this.callback = callback;
        this.player = player;
    }

    @Override
    public void run() {
        super.run();

        //当前的音乐传递过来，这些已经在这个集合中。

        //根据音乐ID在已保存的音乐中找相同的音乐，改变相关信息
        List<MusicBean> beans = MusicDao.queryAll();

        //获取正在播放的音乐及暂停状态
        String mMusicNow = PreferenceBridge.getDefault("music_now", "");
        boolean isPause = (boolean)PreferenceBridge.getDefault("music_pause", false);

        for (MusicBean bean : musicList) {
            bean.status = 0;

            for (MusicBean check : beans){
                // Records with a null musicId never match; if several records share an id, the
                // last one in the list wins.
                if (null!= check.musicId && check.musicId.equals(bean.musicId)){
                    //找到相同的音乐
                    bean.status = check.status;
                    bean.progress = check.progress;
                    bean.mp3FilePath = check.mp3FilePath;
                    bean.lrcFilePath = check.lrcFilePath;

                    if (!TextUtils.isEmpty(mMusicNow) && player.getDuration() > 0) {
                        if (TextUtils.equals(bean.mp3FilePath, mMusicNow)) {
                            if (isPause) {
                                bean.status = 8;
                            } else {
                                bean.status = 7;
                            }

                        }
                    }
                }
            }
        }

        if (callback != null){
            callback.onComplete();
        }
    }

    public interface Callback {
        void onComplete();
    }
}
