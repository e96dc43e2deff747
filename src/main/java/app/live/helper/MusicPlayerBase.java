/*
 * Shared playback plumbing for the music players: starting a track in the streamer's mix, asking
 * whether to delete a row whose file is missing, and refreshing the music list fragments found by
 * tag.
 */
package app.live.helper;

import android.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.util.audio.KSYBgmPlayer;
import com.sohu.qianfan.music.bean.MusicBean;

import app.camera.StreamManager;
import app.effect.MusicMainFragment;
import app.effect.MusicSearchFragment;
import app.live.LiveNetApi;
import app.live.controller.LiveDataManager;
import app.prefs.PreferenceBridge;

class MusicPlayerBase
{

  protected FragmentActivity activity;

  MusicPlayerBase(FragmentActivity activity)
  {
    this.activity = activity;
  }

  void startPlayback(MusicBean bean)
  {
    // Records the current file and clears the pause flag before playback starts, so the
    // preferences describe the new track.
    PreferenceBridge.putDefault("music_now", (Object) bean.mp3FilePath);
    PreferenceBridge.putDefault("music_pause", Boolean.valueOf(false));
    KSYStreamer streamer = StreamManager.getStreamer();
    KSYBgmPlayer bgmPlayer = streamer.getAudioPlayerCapture().getBgmPlayer();
    // New listeners bound to this bean replace those of the previous track, so completion and
    // error callbacks refer to the track now playing.
    if (bgmPlayer != null)
    {
      bgmPlayer.setOnCompletionListener(new LrcCompletionListener(this, bean));
      bgmPlayer.setOnBgmPlayerListener(new BgmPlayerListener(this, bean));
    }
    // Any running background music is stopped before the new file is mixed in; stat code 2 is then
    // reported for the track.
    streamer.stopBgm();
    streamer.startMixMusic(bean.mp3FilePath, false);
    streamer.setHeadsetPlugged(true);
    LiveNetApi.reportMusicStat(2, LiveDataManager.getInstance().getAnchorUid(), bean.musicId);
  }

  void showMissingFileDialog(int id)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage("该音乐文件不存在，是否删除?");
    builder.setTitle("提示");
    builder.setPositiveButton("确认", new DeleteConfirmListener(this, id));
    builder.setNegativeButton("取消", new DeleteCancelListener(this));
    builder.create().show();
  }

  void refreshFragments()
  {
    // Both fragments are optional, and each is refreshed only if found under its tag; with neither
    // one shown, nothing happens.
    MusicMainFragment mainFragment = (MusicMainFragment) activity.getSupportFragmentManager().findFragmentByTag("MusicMainFragment");
    MusicSearchFragment searchFragment = (MusicSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("MusicSearchFragment");
    if (mainFragment != null) mainFragment.refreshCurrentTab();
    if (searchFragment != null) searchFragment.reloadMusic();
  }
}
