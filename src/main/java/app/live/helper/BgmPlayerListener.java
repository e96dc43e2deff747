/*
 * Receives background-music player callbacks for one track: completion does nothing here, and a
 * player error reports stat code 4 with that track's music id and the current anchor uid.
 */
package app.live.helper;

import com.ksyun.media.streamer.util.audio.KSYBgmPlayer;
import com.sohu.qianfan.music.bean.MusicBean;

import app.live.LiveNetApi;
import app.live.controller.LiveDataManager;

class BgmPlayerListener implements KSYBgmPlayer.OnBgmPlayerListener
{

  private final MusicBean bean;
  private final MusicPlayerBase outer;


  BgmPlayerListener(MusicPlayerBase outer, MusicBean bean)
  {
    this.outer = outer;
    this.bean = bean;
  }

  @Override
  public void onCompleted()
  {

  }

  @Override
  public void onError(int error)
  {
    LiveNetApi.reportMusicStat(4, LiveDataManager.getInstance().getAnchorUid(), bean.musicId);
  }
}
