/*
 * Plays tracks from the local music list into the live stream's background-music mix and fetches
 * their lyric files. playMusic acts only on a bean already marked as playing. It checks that the
 * audio file exists and handles a missing file either by offering to delete the row or by marking
 * it failed. Otherwise it starts playback through the shared base, shows the lyric fragment and
 * refreshes the main list. downloadLyric builds a signed URL and queues an .lrc download into the
 * music folder.
 */
package app.live.helper;

import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.ksyun.media.streamer.util.audio.KSYBgmPlayer;
import com.sohu.qianfan.music.bean.MusicBean;
import com.sohu.qianfan.net.SessionManager;
import util.Md5Util;
import com.sohu.qianfan.utils.StoragePaths;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.multithreaddownload.DownloadManager2;
import com.sohu.qianfan.utils.multithreaddownload.DownloadTask2;

import app.camera.StreamManager;
import app.effect.MusicMainFragment;
import app.live.LiveNetApi;
import app.live.controller.LiveDataManager;
import app.music.MusicListAdapter2;
import app.music.data.MusicDao;
import app.music.data.MusicDbConstants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LocalMusicPlayer extends MusicPlayerBase implements MusicPlaybackController
{
  public LocalMusicPlayer(FragmentActivity activity)
  {
    super(activity);
  }

  @Override
  public void playMusic(MusicBean bean)
  {
    // Only a bean whose status is already statePlaying is played; any other status returns without
    // doing anything.
    if (bean.status != MusicDbConstants.MusicStatus.statePlaying)
    {
      return;
    }
    File file = new File(bean.mp3FilePath);
    if (!file.exists())
    {
      // A missing audio file is reported with stat code 4 before choosing how to handle it.
      LiveNetApi.reportMusicStat(4, LiveDataManager.getInstance().getAnchorUid(), bean.musicId);
      // Without an mp3Path the user is offered deletion by row id; with one, the status becomes
      // stateFailed both in memory and in the row matched by mp3_path, and the lists refresh.
      if (TextUtils.isEmpty(bean.mp3Path))
      {
        showMissingFileDialog(bean._id);
      }
      else
      {
        ToastUtils.showShort(activity, bean.name + " 文件不存在");
        bean.status = MusicDbConstants.MusicStatus.stateFailed;
        MusicDao.updateStatus(bean.mp3Path, bean.status);
        refreshFragments();
      }
    }
    else
    {
      // lrcPath stays null unless a lyric path is set and that file exists; if it is set but
      // missing, a download is queued and this playback goes ahead without lyrics.
      String lrcPath = null;
      int duration = bean.duration;
      if (!TextUtils.isEmpty(bean.lrcFilePath))
      {
        File lrc = new File(bean.lrcFilePath);
        if (!lrc.exists())
        {
          downloadLyric(bean);
        }
        else
        {
          lrcPath = bean.lrcFilePath;
        }
      }
      // Playback starts before the lyric fragment is attached; the fragment then gets the music
      // id, the possibly null lyric path and the stored duration.
      startPlayback(bean);
      MusicFragmentHolder.attachFragment(activity).play(bean.musicId, lrcPath, duration);
      MusicMainFragment fragment = (MusicMainFragment) activity.getSupportFragmentManager().findFragmentByTag("MusicMainFragment");
      if (fragment != null) fragment.refreshCurrentTab();
    }
  }

  @Override
  public void bindMusic(MusicBean bean)
  {
    MusicFragmentHolder.attachFragment(activity).stopIfCurrent(bean);
  }

  @Override
  public void downloadLyric(MusicBean bean)
  {
    // Makes sure the music folder exists before it is used as the download target.
    File  file = new File(StoragePaths.getMusicPath());
    if (!file.exists())
    {
      file.mkdirs();
    }
    // The one millisecond timestamp is used both in the signed URL and in the MD5 value sent as
    // the Client_Type header.
    String currentTime = String.valueOf(System.currentTimeMillis());
    String url = MusicListAdapter2.buildSignedUrl(bean.lyricPath, currentTime, bean.musicId, LiveDataManager.getInstance().getAnchorUid(), LiveDataManager.getInstance().getRoomId());
    String cookie = SessionManager.getInstance().getCookie();
    String client_type_key = "Client_Type";
    String client_type_value = Md5Util.md5String(currentTime + "qf_mobile");
    Map<String, String> headers = new HashMap<>();
    headers.put("Cookie", cookie);
    headers.put(client_type_key, client_type_value);
    // An empty signed URL skips the download; otherwise the file name is musicId + name + ".lrc"
    // (music id "12" and name "Song" give "12Song.lrc"), and the task is keyed by bean.lyricPath.
    if (!TextUtils.isEmpty(url))
    {
      DownloadTask2 task = (new DownloadTask2.DownloadTaskBuilder2()).setName(bean.musicId + bean.name + ".lrc").setUri(url).setFolder(file).setHeaders(headers).build();
      DownloadManager2.getInstance().download(task, bean.lyricPath, null);
    }
  }

  /**
   * Looks up the mixer's background player from the current streamer on every call instead of
   * caching it.
   */
  @Override
  public KSYBgmPlayer getBgmPlayer2()
  {
    return StreamManager.getStreamer().getAudioPlayerCapture().getBgmPlayer();
  }
}
