/*
 * Drives the live stream's background music from the player controls: starting a track and
 * refreshing the lists, pausing and resuming, stopping, downloading lyrics, and showing a volume
 * effect dialog that matches the screen orientation. Pause, resume and stop keep the "music_pause"
 * and "music_now" preferences in step with the streamer. Both dialogs send slider changes back
 * into setMusicVolume and setVoiceVolume2.
 */
package app.live.helper;

import android.content.res.Configuration;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.media.streamer.util.audio.KSYBgmPlayer;
import com.sohu.qianfan.music.bean.MusicBean;
import com.sohu.qianfan.net.SessionManager;
import util.Md5Util;
import com.sohu.qianfan.utils.StoragePaths;
import com.sohu.qianfan.utils.multithreaddownload.DownloadManager2;
import com.sohu.qianfan.utils.multithreaddownload.DownloadTask2;

import app.camera.StreamManager;
import app.effect.EffectDialog;
import app.effect.LandscapeEffectDialog;
import app.live.controller.LiveDataManager;
import app.music.MusicListAdapter2;
import app.prefs.PreferenceBridge;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MainMusicPlayer extends MusicPlayerBase implements MusicPlayerController
{
  /**
   * Each dialog is built on first use for its orientation and then reused, so its listener is set
   * only once.
   */
  private EffectDialog portraitDialog;
  private LandscapeEffectDialog landscapeDialog;

  public MainMusicPlayer(FragmentActivity activity)
  {
    super(activity);
  }

  @Override
  public void playAndRefresh(MusicBean bean)
  {
    // startPlayback records the track and switches the mix, and then the main and search fragments
    // reload to show the change.
    startPlayback(bean);
    refreshFragments();
  }

  @Override
  public void showModeDialog()
  {
    // Orientation is read on each call, so a rotation between calls shows the other dialog;
    // portrait uses DialogVolumeListener, any other orientation uses PanelVolumeListener.
    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
    {
      if (portraitDialog == null)
      {
        portraitDialog = new EffectDialog(activity);
        portraitDialog.setListener(new DialogVolumeListener(this));
      }
      portraitDialog.show();
    }
    else
    {
      if (landscapeDialog == null)
      {
        landscapeDialog = new LandscapeEffectDialog(activity);
        landscapeDialog.setListener(new PanelVolumeListener(this));
      }
      landscapeDialog.show();
    }
  }

  @Override
  public long pauseOrResume(boolean shouldContinue)
  {
    // Resuming returns -1; pausing returns the player position read after the pause.
    long duration = -1;
    if (shouldContinue)
    {
      resumePlayback();
    }
    else
    {
      duration = pausePlayback();
    }
    return duration;
  }

  @Override
  public void stopPlayback()
  {
    stopAndClear();
  }

  /**
   * Same lyric download as in LocalMusicPlayer: a signed URL from the current millisecond
   * timestamp, Cookie and Client_Type headers, and no task when the URL is empty.
   */
  @Override
  public void downloadLyric(MusicBean bean)
  {
    File  file = new File(StoragePaths.getMusicPath());
    if (!file.exists())
    {
      file.mkdirs();
    }
    String currentTime = String.valueOf(System.currentTimeMillis());
    String url = MusicListAdapter2.buildSignedUrl(bean.lyricPath, currentTime, bean.musicId, LiveDataManager.getInstance().getAnchorUid(), LiveDataManager.getInstance().getRoomId());
    String cookie = SessionManager.getInstance().getCookie();
    String client_type_key = "Client_Type";
    String client_type_value = Md5Util.md5String(currentTime + "qf_mobile");
    Map<String, String> headers = new HashMap<>();
    headers.put("Cookie", cookie);
    headers.put(client_type_key, client_type_value);
    if (!TextUtils.isEmpty(url))
    {
      DownloadTask2 task = (new DownloadTask2.DownloadTaskBuilder2()).setName(bean.musicId + bean.name + ".lrc").setUri(url).setFolder(file).setHeaders(headers).build();
      DownloadManager2.getInstance().download(task, bean.lyricPath, null);
    }
  }

  private long pausePlayback()
  {
    // The pause flag is stored first, and the position is read only after pause(), so it reflects
    // where playback stopped.
    PreferenceBridge.putDefault("music_pause", Boolean.valueOf(true));
    KSYBgmPlayer bgmPlayer = StreamManager.getStreamer().getAudioPlayerCapture().getBgmPlayer();
    bgmPlayer.pause();
    return bgmPlayer.getPosition();
  }

  private void resumePlayback()
  {
    PreferenceBridge.putDefault("music_pause", Boolean.valueOf(false));
    StreamManager.getStreamer().getAudioPlayerCapture().getBgmPlayer().resume();
  }

  private void stopAndClear()
  {
    // Resets music_now to an empty string, then stops the streamer's background music.
    PreferenceBridge.putDefault("music_now", (Object) "");
    StreamManager.getStreamer().stopBgm();
  }

  void setMusicVolume(int progress)
  {
    // Progress is divided by 100.0f, so 75 becomes 0.75f rather than being truncated to 0 by
    // integer division.
    StreamManager.getStreamer().getAudioPlayerCapture().getBgmPlayer().setVolume(progress / 100.0f);
    Log.e("Effect", "音乐调节");
  }

  final void setVoiceVolume2(int progress)
  {
    // Same scaling for the streamer's voice volume (40 becomes 0.4f); saving the value to
    // preferences is left to the listeners.
    StreamManager.getStreamer().setVoiceVolume(progress / 100.0f);
    Log.e("Effect", "人声调节");
  }
}
