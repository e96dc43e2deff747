/*
 * Operations LocalMusicPlayer offers for list-driven playback: play, bind, lyric download, and
 * access to the mixer's background player.
 */
package app.live.helper;

import com.ksyun.media.streamer.util.audio.KSYBgmPlayer;
import com.sohu.qianfan.music.bean.MusicBean;

public interface MusicPlaybackController
{
  void playMusic(MusicBean bean);

  void bindMusic(MusicBean bean);

  void downloadLyric(MusicBean bean);

  KSYBgmPlayer getBgmPlayer2();
}
