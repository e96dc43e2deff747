package app.live.helper;

import android.util.Log;

import com.ksyun.media.streamer.util.audio.KSYBgmPlayer;
import com.sohu.qianfan.music.bean.MusicBean;

import app.effect.LrcFragment;

import java.io.File;

/**
 * When a track ends without a local lyric file, the lyric fragment moves to the next track. If the
 * lyric file exists, nothing happens here.
 */
class LrcCompletionListener implements KSYBgmPlayer.OnCompletionListener
{
  private final MusicBean bean;
  private final MusicPlayerBase outer;

  LrcCompletionListener(MusicPlayerBase outer, MusicBean bean)
  {
    this.outer = outer;
    this.bean = bean;
  }

  @Override
  public void onCompletion(KSYBgmPlayer player)
  {
    Log.e("music_play", "onCompletion:" + bean.lrcFilePath);
    // A null path and a missing file both count as no lyrics.
    if (bean.lrcFilePath == null || !new File(bean.lrcFilePath).exists())
    {
      LrcFragment fragment = MusicFragmentHolder.attachFragment(outer.activity);
      fragment.playNext();
    }
  }
}
