/*
 * This runs on the fragment's worker thread and handles track loading and next-track selection.
 * Code 3 finds the requested track in the list read from MusicDao, builds a new parser for its
 * lyric file and posts code 4 to the UI handler. Code 5 picks the next track by play mode and
 * restarts through the player and play(), or posts code 6 to end when no track can be chosen. Both
 * cases write fragment fields that the UI thread also reads.
 */
package app.effect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.qianfan.music.bean.MusicBean;
import app.music.data.MusicDao;
import app.music2.LrcParser;

import java.io.File;

class PlaybackMessageHandler implements Handler.Callback {
    final LrcFragment fragment;

    PlaybackMessageHandler(LrcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 3: // LrcFragment.MSG_PLAY_NEXT
                Bundle bundle = (Bundle) msg.obj;
                String musicId = bundle.getString("musicId");
                String path = bundle.getString("lrcPath");

                //获取音乐列表
                fragment.musicList = MusicDao.queryAll();
                int size = fragment.musicList.size();
                //获取正在播放的音乐的索引
                for (int i = 0; i < size; i++) {
                    MusicBean musicBean = fragment.musicList.get(i);
                    if (TextUtils.equals(musicId, musicBean.musicId)) {
                        fragment.musicIndex = i;
                        break;
                    }
                }

                // Line state is reset and a parser built only when the lyric file exists, and only
                // then is playing set. Otherwise nothing more happens here, and the UI handler has
                // already shown the empty-lyrics view.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    //建立解析对象
                    fragment.line1Time = fragment.line2Time = 0;
                    fragment.lrcLine1 = fragment.lrcLine2 = null;
                    fragment.useFullDuration = false;
                    fragment.playing = true;
                    fragment.lrcParser = new LrcParser(path);

                    fragment.uiHandler.sendEmptyMessage(4); // LrcFragment.MSG_PREPARE
                }
                break;
            case 5: //播放下一首
                Log.e("music_play", "next,mMusicModeIndex:" + fragment.playMode + ",mMusicIndex:" + fragment.musicIndex);
                // Random mode needs at least two tracks and re-rolls until the index differs from
                // the current one; with 5 tracks and current 2, it picks from 0, 1, 3 or 4.
                // musicIndex is not changed here; code 3 updates it when play() brings the chosen
                // musicId back.
                if (fragment.playMode == LrcFragment.MODE_RANDOM) {
                    // 随机播放
                    if (fragment.musicList.size() <= 1) {
                        fragment.uiHandler.sendEmptyMessage(6); // LrcFragment.MSG_COMPLETE
                        return true;
                    }

                    int nextIndex;
                    do {
                        nextIndex = (int) (Math.random() * fragment.musicList.size());
                    } while (nextIndex == fragment.musicIndex);

                    MusicBean nextMusicBean = fragment.musicList.get(nextIndex);

                    fragment.player.playAndRefresh(nextMusicBean);
                    fragment.play(nextMusicBean.musicId, nextMusicBean.lrcFilePath, nextMusicBean.duration);
                } else if (fragment.playMode == LrcFragment.MODE_ORDER) {
                    // 列表循环
                    if (fragment.musicList.size() <= 1) {
                        fragment.uiHandler.sendEmptyMessage(6); // LrcFragment.MSG_COMPLETE
                        return true;
                    }

                    // The index steps forward and wraps, so index 4 of 5 tracks goes to 0.
                    int nextIndex = ++fragment.musicIndex;
                    if (nextIndex > fragment.musicList.size() - 1) {
                        nextIndex = 0;
                    }
                    fragment.musicIndex = nextIndex;
                    MusicBean nextMusicBean = fragment.musicList.get(nextIndex);

                    fragment.player.playAndRefresh(nextMusicBean);
                    fragment.play(nextMusicBean.musicId, nextMusicBean.lrcFilePath, nextMusicBean.duration);
                } else {
                    // 单曲循环
                    if (fragment.musicIndex >= fragment.musicList.size()) {
                        // The current track is no longer in the list, so playback ends.
                        fragment.uiHandler.sendEmptyMessage(6); // LrcFragment.MSG_COMPLETE
                        return true;
                    }
                    // The current track is replayed from the start through the same play path.
                    MusicBean curBean = fragment.musicList.get(fragment.musicIndex);
                    Log.e("music_play", "next2,musicBean:" + curBean.name);
                    fragment.player.playAndRefresh(curBean);
                    fragment.play(curBean.musicId, curBean.lrcFilePath, curBean.duration);
                }
                break;
            default:
        }
        return false;
    }

}
