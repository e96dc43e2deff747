/*
 * Handles message 1 on the fragment's worker thread. It reloads all songs from MusicDao and
 * replaces the fragment's list only when isListChanged() reports a difference. It then repairs
 * play states and sends message 2 to the main handler to update the views.
 */
package app.effect;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sohu.qianfan.music.bean.MusicBean;

import app.music.data.MusicDao;
import app.prefs.PreferenceBridge;

import java.util.List;

class LocalMusicMessageCallback implements Handler.Callback {
    final LocalMusicFragment fragment;

    LocalMusicMessageCallback(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            List<MusicBean> list = MusicDao.queryAll();
            if (!fragment.isListChanged(list))
                return true;
            fragment.musicList.clear();
            fragment.musicList.addAll(list);
            // The saved current file path and pause flag decide which row, if any, gets a play
            // state back.
            String nowMusic = PreferenceBridge.getDefault(MusicMainFragment.NOW_KEY, "");
            boolean isPause = (boolean) PreferenceBridge.getDefault(MusicMainFragment.PAUSE_KEY, false);
            // 7 is playing and 8 paused: reset both, then restore the track the player holds now
            for (MusicBean music : fragment.musicList) {
                if (music.status == 8 || music.status == 7) {
                    music.status = 2;
                    MusicDao.updateStatus(music.mp3Path, music.status);
                }
                if (TextUtils.equals(music.mp3FilePath, nowMusic) && !TextUtils.isEmpty(nowMusic)) {
                    // A positive duration from the background player means a track is loaded; only
                    // then is 7 or 8 restored. This happens in memory only, since the reset to 2
                    // is the only value written to the DAO. Example: a row saved as 7 with a
                    // matching path and duration 0 stays at 2.
                    if (fragment.player.getBgmPlayer2().getDuration() > 0) {
                        if (isPause) {
                            music.status = 8;
                        } else {
                            music.status = 7;
                        }
                    }
                }
            }
            fragment.mainHandler.sendEmptyMessage(2);
            return true;
        }
        return false;
    }
}
