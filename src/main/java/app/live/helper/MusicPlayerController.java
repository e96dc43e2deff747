/*
 * Operations MainMusicPlayer offers to the player controls: play with refresh, the effect dialog,
 * pause or resume, stop, and lyric download.
 */
package app.live.helper;

import com.sohu.qianfan.music.bean.MusicBean;

public interface MusicPlayerController
{
  void playAndRefresh(MusicBean bean);

  void showModeDialog();

  long pauseOrResume(boolean shouldContinue);

  void stopPlayback();

  void downloadLyric(MusicBean bean);
}
