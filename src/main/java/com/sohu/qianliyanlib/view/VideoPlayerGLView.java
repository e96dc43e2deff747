/*
 * Plays a video file through a MediaPlayer into an OpenGL external texture, draws each frame
 * through a swirl filter with a particle layer on top, and keeps a looping background-music player
 * and short time-windowed effect clips in step with the video. On the GL thread onSurfaceCreated
 * builds the texture, SurfaceTexture and Surface, sets surfaceReady and posts MSG_PLAY, so
 * prepareVideo runs on the handler's thread, loads the current VideoObject and prepares the video
 * asynchronously. onPrepared then seeks to the saved position, starts playback and begins the
 * MSG_UPDATE loop, which calls checkPlayback every 100 ms to wrap the video inside [startMs,
 * endMs], resync music, switch effect clips and report position. pausePlayers ends that loop and
 * records the position; onPause and release tear down the surface objects, so nothing is prepared
 * again until a new surface is created.
 */
package com.sohu.qianliyanlib.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import androidx.core.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sohu.qianliyanlib.gles.ExternalTextureRenderer;
import com.sohu.qianliyanlib.gles.Texture2dFilter;
import com.sohu.qianliyanlib.model.SpecialAudio;
import com.sohu.qianliyanlib.model.VideoObject;
import com.sohu.qianliyanlib.model.VideoObjectRepository;
import com.sohu.qianliyanlib.util.LogUtil;
import com.sohu.qianliyanlib.util.gl.ParticlesRenderer;
import com.sohu.videoedit.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.SwirlFilter;

/**
 * The view itself is the prepared, error, info and size-change listener that init registers on
 * videoPlayer.
 */
public class VideoPlayerGLView extends GLSurfaceView
    implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

  /**
   * Source-only marker on setAspect's parameter, flagging that it takes one of the ASPECT_
   * constants below.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ASPECT {

  }

  /**
   * Scales the video to fit entirely inside the measured bounds, keeping its ratio.
   */
  public static final int ASPECT_ORIGIN = 0;
  /**
   * Takes the full spec height and derives the width from the video ratio.
   */
  public static final int ASPECT_FILL_HEIGHT = 1;
  /**
   * Takes the full spec width and derives the height from the video ratio.
   */
  public static final int ASPECT_FILL_WIDTH = 2;

  /**
   * Posted from the GL thread once the surface exists; handled by calling prepareVideo.
   */
  private static final int MSG_PLAY = 1000;
  /**
   * Poll tick that drives checkPlayback while not paused.
   */
  private static final int MSG_UPDATE = 3000;

  private static final String TAG = VideoPlayerGLView.class.getSimpleName();
  /**
   * Held softly, so the garbage collector may clear it; every use checks get() for null.
   */
  private SoftReference<PlayerListener> playerListener;

  /**
   * videoPlayer lives as long as the view; musicPlayer is built in updateMusic; specialPlayer is
   * built in checkPlayback for the clip under the playhead and released on every seek or pause.
   */
  private MediaPlayer videoPlayer, musicPlayer, specialPlayer;

  /**
   * Stored already divided by 1.2, so they lie in 0..1 as MediaPlayer.setVolume expects.
   */
  private float originVolume, musicVolume;

  private int videoDurationMs, videoWidth, videoHeight;
  /**
   * Current trim window in milliseconds; seeks outside it are ignored and playback wraps back to
   * startMs.
   */
  private int startMs, endMs;
  /**
   * Music loop window; musicEndMs is Integer.MAX_VALUE when there is no end, which keeps the
   * modulo divisor non-zero.
   */
  private int musicStartMs, musicEndMs;
  /**
   * Trim window as first loaded from the VideoObject; music offsets are measured from baseStartMs.
   */
  private int baseStartMs, baseEndMs;
  private boolean videoPrepared, musicPrepared, specialPlayerPrepared, sourceLoaded, surfaceReady;
  private Surface surface;
  private SurfaceTexture surfaceTexture;

  /**
   * Texture the decoder writes into and the per-frame texture transform, both filled on the GL
   * thread.
   */
  private int textureId;
  private float[] transformMatrix;

  private String musicPath;

  private VideoObject videoObject;

  private boolean paused;
  private boolean silenced;
  private FrameRenderer renderer;
  private ExternalTextureRenderer videoTextureRenderer;
  private Texture2dFilter filter;

  /**
   * Last measured size, used to turn touch coordinates into 0..1 values for the swirl centre.
   */
  private int measuredWidth, measuredHeight;

  /**
   * The render mode is RENDERMODE_WHEN_DIRTY, so each decoded video frame must request exactly one
   * draw here.
   */
  private SurfaceTexture.OnFrameAvailableListener frameListener = new SurfaceTexture.OnFrameAvailableListener() {
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
      requestRender();
    }
  };

  /**
   * Runs on the GL thread; every GL object it creates belongs to that thread's context.
   */
  private class FrameRenderer implements GLSurfaceView.Renderer {

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
      Log.i(TAG, "surfaceCreated: ddddd ");
      // Filter and renderer are rebuilt on each surface creation because a new context loses the
      // old GL objects.
      filter = new SwirlFilter(getContext(), Texture2dFilter.ProgramType.TEXTURE_EXT_SWIRL);
      videoTextureRenderer = new ExternalTextureRenderer(filter);

      textureId = videoTextureRenderer.getTextureId();
      transformMatrix = new float[16];

      // The decoder outputs into this SurfaceTexture, which feeds the external texture drawn in
      // onDrawFrame.
      surfaceTexture = new SurfaceTexture(textureId);
      surfaceTexture.setOnFrameAvailableListener(frameListener);

      surface = new Surface(surfaceTexture);
      // prepareVideo returns early until this flag is set; posting MSG_PLAY moves player setup off
      // the GL thread.
      surfaceReady = true;
      messageHandler.sendEmptyMessage(MSG_PLAY);
      particlesRenderer.onSurfaceCreated(gl10, eglConfig);

    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
      gl10.glViewport(0, 0, width, height);
      particlesRenderer.onSurfaceChanged(gl10, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
      Log.i(TAG, "onDrawFrame: ");
      // onPause and release null these fields, so a draw queued after teardown does nothing.
      if (surfaceTexture == null || videoTextureRenderer == null) {
        return;
      }
      try {
        // Latches the newest decoded frame; on failure the error is logged and the previous
        // texture content is drawn.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Video is drawn first and the particles last, so particles sit on top.
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
      videoTextureRenderer.draw(textureId, transformMatrix);

      particlesRenderer.onDrawFrame(gl10);
    }
  }

  private int aspectMode = ASPECT_ORIGIN;
  private SpecialAudio currentSpecialAudio;
  private List<SpecialAudio> specialAudios;

  private Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_PLAY:
          Log.i(TAG, "handleMessage: play");
          prepareVideo();
          break;
        case MSG_UPDATE:
          Log.i(TAG, "handleMessage: MSG_UPDATE paused "+paused);
          // When paused, pausePlayers removes MSG_UPDATE and nothing re-posts it, which ends the
          // loop; otherwise the loop re-posts itself every 100 ms.
          if (paused){
            // stopUpdate
            pausePlayers();
          } else {
            checkPlayback();
            sendEmptyMessageDelayed(MSG_UPDATE, 100);
          }
          break;
      }
    }
  };

  /**
   * Position saved by pausePlayers; onPrepared and onResume seek back to it.
   */
  private int updateTime;

  /**
   * Last position sent to the listener; -1 means the next poll reports unconditionally, which is
   * why every seek or wrap resets it.
   */
  private long lastUpdateTime = -1;

  /**
   * Pauses the players without setting paused, so a later onResume calls play again.
   */
  private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (Intent.ACTION_SCREEN_OFF.equals(action)){
        pausePlayers();
      }
    }
  };

  /**
   * Pauses the players when the system dialogs close with reason "homekey"; any other reason or a
   * missing extra is ignored.
   */
  private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
    final String reasonKey = "reason";
    final String homeKeyReason = "homekey";
    @Override
    public void onReceive(Context context, Intent intent) {

      if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
        String reason = intent.getStringExtra(reasonKey);
        if (reason != null) {
          if (reason.equals(homeKeyReason)) {
            pausePlayers();
          }
        }
      }
    }
  };

  public interface PlayerListener {
    void onPlayTimeChanged(long currentPosition);
    void onVideoError(int what, int extra);
    void onMusicError(int what, int extra);
  }

  public VideoPlayerGLView(Context context) {
    super(context);
    init();
  }

  public VideoPlayerGLView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private ParticlesRenderer particlesRenderer;

  private void init() {
    videoPlayer = new MediaPlayer();
    videoPlayer.setOnInfoListener(this);
    videoPlayer.setOnPreparedListener(this);
    videoPlayer.setOnErrorListener(this);
    videoPlayer.setOnVideoSizeChangedListener(this);
    // Playback can only begin after both the surface and a source are ready.
    musicPrepared = videoPrepared = sourceLoaded = surfaceReady = false;
    // 0.8333333 is 1.0 / 1.2, the value the volume setters store for an input of 1.0.
    originVolume = 0.8333333f;
    musicVolume = 0.8333333f;
    specialAudios = new ArrayList<>();

    IntentFilter sOfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
    // Both receivers use the view's context and stay registered until release unregisters them.
    getContext().registerReceiver(screenOffReceiver, sOfilter);

    IntentFilter hfilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    getContext().registerReceiver(homeKeyReceiver, hfilter);
    paused = false;
    renderer = new FrameRenderer();
    // GLSurfaceView needs the client version before setRenderer, and the render mode only after
    // it.
    setEGLContextClientVersion(2);
    setRenderer(renderer);
    setRenderMode(RENDERMODE_WHEN_DIRTY);
    particlesRenderer = new ParticlesRenderer(getContext());
  }

  public void seekTo(int time) {
    Log.i(TAG, "seekTo: ");
    // Also moves music to the matching offset; the time must lie inside [startMs, endMs].
    internalSeekTo(time, true);
  }

  /**
   * Ignored until the video is prepared or when time is outside the window; the effect clip is
   * dropped so the next poll restarts the right one at the new time.
   */
  private void internalSeekTo(int time, boolean seekMusic) {
    lastUpdateTime = -1;
    if (videoPlayer != null && videoPrepared && time >= startMs && time <= endMs) {
      Log.i(TAG, "internalSeekTo: time "+time + " "+musicStartMs + " "+musicEndMs);
      videoPlayer.seekTo(time);
      if (seekMusic) {
        if ( musicPlayer != null && musicPrepared) {
          // Music offset loops over the music window, e.g. baseStartMs 2000, time 7000, music
          // 1000-4000 gives 5000 % 3000 = 2000, so music seeks to 3000; at time 0 music is not
          // moved.
          int duration = time - baseStartMs;
          if (time > 0 && musicEndMs - musicStartMs > 0) {
            int relative = duration % (musicEndMs - musicStartMs);
            Log.i(TAG, "seekTo: musicPlayer " + relative);
            musicPlayer.seekTo(musicStartMs + relative);
          }
        }
      }
      if (specialPlayer != null ){
        specialPlayer.release();
        specialPlayerPrepared = false;
        specialPlayer = null;
      }
      currentSpecialAudio = null;
      if (playerListener != null && playerListener.get() != null){
        playerListener.get().onPlayTimeChanged(time);
      }
    }
  }

  /**
   * Setting paused first makes any tick still queued stop the loop instead of re-posting.
   */
  public void pause() {
    Log.i(TAG, "pause: ");
    paused = true;
    pausePlayers();
    Log.i(TAG, "pause: checkPlay: updateTime "+updateTime);
  }

  /**
   * Clearing sourceLoaded forces prepareVideo to reload even for an unchanged VideoObject, and a
   * null musicPath makes updateMusic treat the music as changed.
   */
  public void refresh(){
    Log.i(TAG, "refresh: ");
    sourceLoaded = false;
    paused = false;
    musicPath = null;
    prepareVideo();
  }

  private void pausePlayers() {
    // Recorded before pausing so a later onPrepared or onResume returns here; the effect player is
    // released rather than paused because checkPlayback recreates it at the right offset.
    updateTime = getCurrentPosition();
    if (videoPlayer != null) {
      videoPlayer.pause();
    }
    if (musicPlayer != null && musicPrepared) {
      musicPlayer.pause();
    }
    if (specialPlayer != null ){
      specialPlayer.release();
      specialPlayerPrepared = false;
      specialPlayer = null;
    }
    currentSpecialAudio = null;
    messageHandler.removeMessages(MSG_UPDATE);
  }

  /**
   * Restarts every prepared player and a single update loop; without a loaded source it falls back
   * to prepareVideo, which does nothing until the surface exists.
   */
  public void play() {
    paused = false;
    if (sourceLoaded) {
      videoPlayer.start();
      if (musicPlayer != null && musicPrepared) {
        musicPlayer.start();
      }
      if (specialPlayer != null && specialPlayerPrepared){
        specialPlayer.start();
      }
      // Removing first avoids running two update loops at once.
      messageHandler.removeMessages(MSG_UPDATE);
      messageHandler.sendEmptyMessage(MSG_UPDATE);
    } else {
      prepareVideo();
    }
  }

  public int getCurrentPosition(){
    if (videoPlayer != null) {
      return videoPlayer.getCurrentPosition();
    }
    return 0;
  }

  public int getDuration(){
    if (videoPlayer != null) {
      return videoPlayer.getDuration();
    }
    return 0;
  }

  /**
   *
   * @param volume 0 ~ 1.2f
   */
  public void setMusicVolume(float volume) {
    Log.i(TAG, "setMusicVolume: ");
    // Accepts 0..1.2 and stores volume / 1.2, so 1.2 becomes 1.0 and 0.6 becomes 0.5; out-of-range
    // or NaN input is ignored because both comparisons fail.
    if (!(volume >= 0 && volume <= 1.2f)) {
      return;
    }
    float input = volume / 1.2f;
    if (input != musicVolume) {
      musicVolume = input;
    }
    if (musicPlayer != null ){
      musicPlayer.setVolume(musicVolume, musicVolume);
    }
  }

  public void setOriginVolume(float volume) {
    Log.i(TAG, "setOriginVolume: ");
    if (!(volume >= 0 && volume <= 1.2f)) {
      return;
    }
    // Same 0..1.2 to 0..1 scaling as setMusicVolume, applied to the video's own soundtrack.
    float input = volume / 1.2f;
    if (input != originVolume) {
      originVolume = input;
    }
    if (videoPlayer != null ){
      videoPlayer.setVolume(originVolume, originVolume);
    }
  }

  /**
   * An equal list changes nothing; otherwise the playing clip is paused and the current selection
   * cleared, so the next poll starts whichever new clip covers the playhead; null or empty input
   * leaves no clips.
   */
  public void updateSpecialAudio(List<SpecialAudio> audios){
    Log.i(TAG, "updateSpecialAudio: ");
    if (specialAudios.equals(audios)){
      return;
    }
    if (specialPlayer != null && specialPlayerPrepared){
      specialPlayer.pause();
    }
    currentSpecialAudio = null;
    specialAudios.clear();
    if (audios != null && audios.size() > 0 ){
      specialAudios.addAll(audios);
    }
  }

  /**
   * Muting sets every player to zero; unmuting restores the stored scaled volumes and full volume
   * for the effect clip.
   */
  public void setSilenced(boolean silent){
    Log.i(TAG, "silence: "+silent);
    silenced = silent;
    if (silent) {
      if (videoPlayer != null) {
        videoPlayer.setVolume(0, 0);
      }
      if (musicPlayer != null) {
        musicPlayer.setVolume(0, 0);
      }
      if (specialPlayer != null ){
        specialPlayer.setVolume(0f, 0f);
      }
    } else {
      if (videoPlayer != null) {
        videoPlayer.setVolume(originVolume, originVolume);
      }
      if (musicPlayer != null) {
        musicPlayer.setVolume(musicVolume, musicVolume);
      }

      if (specialPlayer != null ){
        specialPlayer.setVolume(1f, 1f);
      }
    }
  }

  public void setStartTime(long startTime){
    // Rejects negative times, times at or past endMs and unchanged values.
    if (startTime < 0 || endMs <= startTime || startTime == startMs){
      return;
    }
    // startTime小于当前的startTime时，除更新startTime外，需要更新音频时间
    startMs = (int) startTime;
    // startMs is updated first so that internalSeekTo accepts the new start as inside the window.
    internalSeekTo(startMs, true);
  }

  public void setEndTime(long endTime){
    // Rejects ends at or before startMs and unchanged values.
    if (endTime <= startMs || endTime == endMs){
      return;
    }
    endMs= (int) endTime;
    // Seeks the video to the new end without moving music; the poll loop treats a position at or
    // past endMs as the point to wrap back to startMs.
    internalSeekTo(endMs, false);
  }

  /**
   * Null clears the music; otherwise the player reloads only when the path or window differs, so
   * repeated identical calls keep playback running.
   */
  public void updateMusic(String musicPath, int musicStart, int musicEnd) {
    Log.i(TAG, "updateMusic: "+musicPath+" "+musicStart+" "+musicEnd);
    if (musicPath == null) {
      if (musicPlayer != null) {
        musicPlayer.release();
        musicPlayer = null;
      }
      this.musicPath = null;
      musicStartMs = 0;
      // An unbounded end keeps the music modulo arithmetic from dividing by zero.
      musicEndMs = Integer.MAX_VALUE;
      musicPrepared = false;
    } else if (!musicPath.equals(this.musicPath)
        || musicStart != musicStartMs
        || musicEnd != musicEndMs) {
      this.musicPath = musicPath;
      musicStartMs = musicStart;
      musicEndMs = musicEnd;
      // Equal start and end means no end, e.g. 0 and 0 loop the whole file.
      if (musicEndMs == musicStartMs) {
        musicEndMs = Integer.MAX_VALUE;
      }
      if (FileUtils.isValid(this.musicPath)) {
        if (musicPlayer == null) {
          musicPlayer = new MediaPlayer();
          musicPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
              if (playerListener != null && playerListener.get() !=null){
                playerListener.get().onMusicError(what, extra);
              }
              return false;
            }
          });
        }
        // Reset drops the old source before the new one is set; musicPrepared stays false until
        // the async prepare finishes.
        musicPlayer.reset();
        musicPrepared = false;
        FileInputStream fis = null;
        File file = null;
        try {
          file = new File(this.musicPath);
          fis = new FileInputStream(file);
          musicPlayer.setDataSource(fis.getFD());

          musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
              Log.i(TAG, "onPrepared: updateMusic: ");
              // Only positions the music at its window start; checkPlayback starts it once the
              // video is playing.
              musicPlayer.seekTo(musicStartMs);
              musicPrepared = true;
            }
          });
          Log.i(TAG, "updateMusic: musicVolume "+musicVolume);
          musicPlayer.setVolume(musicVolume, musicVolume);
          // Looping restarts the file at 0, not at musicStartMs; checkPlayback notices musicTime <
          // musicStartMs and seeks back into the window.
          musicPlayer.setLooping(true);
          musicPlayer.prepareAsync();
          musicPrepared = false;
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          // MediaPlayer allows the stream to be closed once setDataSource has returned.
          closeQuietly(fis);
        }
      } else {
        if (musicPlayer != null) {
          musicPlayer.release();
          musicPlayer = null;
          musicPrepared = false;
        }
      }
    }
  }

  public boolean isPlaying() {
    if (videoPlayer != null) {
      return videoPlayer.isPlaying();
    }
    return false;
  }

  /**
   * Has three paths: a new VideoObject or an unloaded source both reload every player, while an
   * already loaded one just resumes playback and the poll loop.
   */
  private void prepareVideo() {
    if (!surfaceReady) {
      return;
    }

    FileInputStream fis = null;
    try {
      VideoObjectRepository videoRepository = VideoObjectRepository.getInstance();
      if (videoRepository != null) {
        VideoObject videoObject = videoRepository.getVideoObject();
        if (!videoObject.equals(this.videoObject)) {
          this.videoObject = videoObject;
          // Start and end are the stored times divided by 1000, e.g. 5000000 gives startMs 5000.
          startMs = (int) (this.videoObject.getStartTime_ns() / 1000);
          endMs = (int) (this.videoObject.getEndTime_ns() / 1000);

          baseStartMs = startMs;
          baseEndMs = endMs;
          // When the repository asks for replacement the video's own sound is muted.
          if (videoRepository.isNeedReplace()) {
            originVolume = 0;
          } else {
            originVolume = this.videoObject.getOriginVolume();
          }

          String bgmSystemPath = this.videoObject.getMusicPath();
          int bgmSystemStartMs = (int) (this.videoObject.getMusicStart() / 1000);
          int bgmSystemEndMs = (int) (this.videoObject.getMusicEnd() / 1000);

          File file1 = new File(this.videoObject.getVideoEntity().videoPath);
          fis = new FileInputStream(file1);

          // Reset must come before setSurface and setDataSource because the player may still hold
          // the previous source.
          videoPlayer.reset();
          videoPlayer.setSurface(surface);
          videoPlayer.setVolume(originVolume, originVolume);
          videoPlayer.setDataSource(fis.getFD());
          videoPlayer.prepareAsync();
          // videoPrepared stays false until onPrepared, so seeks made before then are ignored.
          videoPrepared = false;

          musicVolume = this.videoObject.getMusicVolume();
          // Music volume is set before updateMusic so the new music player starts at the
          // VideoObject's level.
          updateMusic(bgmSystemPath, bgmSystemStartMs, bgmSystemEndMs);
          updateSpecialAudio(this.videoObject.getSpecialAudios());
          sourceLoaded = true;
        } else if (!sourceLoaded) {
          startMs = (int) (this.videoObject.getStartTime_ns() / 1000);
          endMs = (int) (this.videoObject.getEndTime_ns() / 1000);

          baseStartMs = startMs;
          baseEndMs = endMs;
          if (videoRepository.isNeedReplace()) {
            originVolume = 0;
          } else {
            originVolume = this.videoObject.getOriginVolume();
          }

          String bgmSystemPath = this.videoObject.getMusicPath();
          int bgmSystemStartMs = (int) (this.videoObject.getMusicStart() / 1000);
          int bgmSystemEndMs = (int) (this.videoObject.getMusicEnd() / 1000);

          File file1 = new File(this.videoObject.getVideoEntity().videoPath);
          fis = new FileInputStream(file1);

          videoPlayer.reset();
          videoPlayer.setSurface(surface);
          videoPlayer.setVolume(originVolume, originVolume);
          videoPlayer.setDataSource(fis.getFD());
          videoPlayer.prepareAsync();
          videoPrepared = false;

          musicVolume = this.videoObject.getMusicVolume();
          updateMusic(bgmSystemPath, bgmSystemStartMs, bgmSystemEndMs);
          updateSpecialAudio(this.videoObject.getSpecialAudios());
          sourceLoaded = true;
        } else {
          videoPlayer.start();
          if (musicPlayer != null) {
            musicPlayer.start();
          }
          messageHandler.sendEmptyMessage(MSG_UPDATE);
        }
      }
    } catch (IOException e) {
      LogUtil.e(TAG, "IOException e ? " + e.getMessage());
      e.printStackTrace();
    } catch (Exception e) {
      LogUtil.e(TAG, "Exception e ? " + e.getMessage());
      e.printStackTrace();
    } finally {
      closeQuietly(fis);
    }
  }

  /**
   * Close errors are only logged, so callers can use this in finally blocks.
   */
  private static void closeQuietly(FileInputStream fis) {
    if (fis != null) {
      try {
        fis.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Keeps the duration for checkPlayback's near-end test, returns to updateTime when it lies in
   * the window, then starts the looping video and the poll loop; with updateTime 0 and startMs
   * 5000 the seek is ignored and the first poll moves the video to 5000.
   */
  @Override
  public void onPrepared(MediaPlayer mp) {
    if (videoPlayer != null) {
      videoDurationMs = mp.getDuration();
      videoPrepared = true;
      seekTo(updateTime);
      videoPlayer.start();
      videoPlayer.setLooping(true);

      messageHandler.sendEmptyMessage(MSG_UPDATE);
    }
  }

  /**
   * The error is forwarded to the listener; returning false tells MediaPlayer it was not handled.
   */
  @Override
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    if (playerListener != null && playerListener.get() !=null){
      playerListener.get().onVideoError(what, extra);
    }
    return false;
  }

  /**
   * ACTION_DOWN resets the swirl angle and ACTION_MOVE moves its centre in 0..1 units, e.g. x 270
   * on a 540-wide view gives 0.5; returning true keeps the gesture coming to this view.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) {
      return false;
    }

    int action = MotionEventCompat.getActionMasked(event);
    float x = event.getX();
    float y = event.getY();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        if (filter != null) {
          if (filter instanceof SwirlFilter) {
            ((SwirlFilter) filter).setAngle(0.0f);
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        break;
      case MotionEvent.ACTION_MOVE:
        if (filter != null) {
          if (filter instanceof SwirlFilter) {
            ((SwirlFilter) filter).setCenter(x / measuredWidth, y / measuredHeight);
          }
        }
        break;
    }

    return true;
  }

  /**
   * Only logs; returning false marks the info as not handled.
   */
  @Override
  public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
    Log.i(TAG, "onInfo: "+what +" "+extra);
    return false;
  }

  /**
   * Zero sizes are skipped; otherwise the buffer takes the video size, the view is centred in its
   * parent and requestLayout reruns onMeasure with the new ratio.
   */
  @Override
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    videoWidth = mp.getVideoWidth();
    videoHeight = mp.getVideoHeight();
    if (videoWidth != 0 && videoHeight != 0) {
      getHolder().setFixedSize(videoWidth, videoHeight);
      ViewGroup.LayoutParams params = getLayoutParams();
      if (params instanceof RelativeLayout.LayoutParams) {
        ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
      } else if (params instanceof FrameLayout.LayoutParams) {
        ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
      } else if (params instanceof LinearLayout.LayoutParams) {
        ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER;
      }
      requestLayout();
    }
  }

  /**
   * After onPause the surface flag is false, so this block is skipped and playback restarts
   * through onSurfaceCreated, MSG_PLAY and a reload that seeks to updateTime.
   */
  @Override
  public void onResume() {
    Log.i(TAG, "onResume: ddddd ");
    super.onResume();

    if (surfaceReady) {
      seekTo(updateTime);
      if (!paused){
        // resume video player
        play();
      }
    }
  }

  /**
   * Pauses GL rendering, saves the position, drops every pending message including MSG_PLAY, and
   * clears both flags so the next surface triggers a full reload.
   */
  @Override
  public void onPause() {
    super.onPause();
    pausePlayers();
    messageHandler.removeCallbacksAndMessages(null);

    surfaceReady = false;
    sourceLoaded = false;

    if (videoTextureRenderer != null) {
      videoTextureRenderer.release(false);
      videoTextureRenderer = null;
    }

    if (surfaceTexture != null) {
      // The frame listener is detached before release so no render is requested for a released
      // texture.
      surfaceTexture.setOnFrameAvailableListener(null);
      surfaceTexture.release();
      surfaceTexture = null;
    }

    if (surface != null) {
      surface.release();
      surface = null;
    }
  }

  /**
   * Only stores the mode; the size changes on the next layout pass.
   */
  public void setAspect(@ASPECT int aspect) {
    aspectMode = aspect;
    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Fit the view to the video's aspect ratio according to aspectMode.
    int width = getDefaultSize(videoWidth, widthMeasureSpec);
    int height = getDefaultSize(videoHeight, heightMeasureSpec);

    // Without a known video size the default sizes from the specs are used unchanged.
    if (videoWidth > 0 && videoHeight > 0) {
      if (aspectMode == ASPECT_ORIGIN) {
        Log.i(TAG, "onMeasure: ASPECT_ORIGIN videoWidth " + videoWidth + " videoHeight " + videoHeight);
        if (videoWidth > 0 && videoHeight > 0) {

          int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
          int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

          // Cross-multiplying compares ratios without division, e.g. video 1920x1080 in a
          // 1080x1920 spec gives 3686400 > 1166400, so width 1080 and height 1080*1080/1920 = 607.
          if (videoWidth * heightSpecSize < videoHeight * widthSpecSize) {
            width = videoWidth * heightSpecSize / videoHeight;
            height = heightSpecSize;
          } else if (videoWidth * heightSpecSize > videoHeight * widthSpecSize) {
            width = widthSpecSize;
            height = videoHeight * widthSpecSize / videoWidth;
          } else {
            width = widthSpecSize;
            height = heightSpecSize;
          }
        }
      } else if (aspectMode == ASPECT_FILL_WIDTH) {
        Log.i(TAG, "onMeasure: videoWidth " + videoWidth + " videoHeight " + videoHeight);
        if (videoWidth > 0 && videoHeight > 0) {
          int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
          width = widthSpecSize;
          // The derived height can exceed the spec height, so the view may extend past its parent.
          height = videoHeight * widthSpecSize / videoWidth;
        }
      } else if (aspectMode == ASPECT_FILL_HEIGHT) {
        Log.i(TAG, "onMeasure: ASPECT_FILL_HEIGHT videoWidth " + videoWidth + " videoHeight " + videoHeight);
        if (videoWidth > 0 && videoHeight > 0) {
          Log.i(TAG, "onMeasure: " + width + " " + height);
          int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
          // The derived width can exceed the spec width.
          width = videoWidth * heightSpecSize / videoHeight;
          height = heightSpecSize;
        }
      }
    }
    // Kept for onTouchEvent, which divides touch coordinates by these.
    measuredWidth = width;
    measuredHeight = height;

    setMeasuredDimension(width, height);
  }

  /**
   * Called by each tick; wraps the video, picks the effect clip, reports position and keeps music
   * aligned, in that order.
   */
  public void checkPlayback(){
    if (videoPlayer != null){
      long time = videoPlayer.getCurrentPosition();
      Log.i(TAG, "checkPlay: "+startMs +" "+endMs+" time "+time);
      // Wraps when past endMs, within 300 ms of the file end, or back near 0 below startMs after
      // the looping player restarted, e.g. endMs 8000 and time 8050 seeks to startMs.
      if (time >= endMs || time >= videoDurationMs-300 || (time < startMs && time < 1000) ){
        Log.i(TAG, "checkPlay: video seekTo "+startMs );
        lastUpdateTime = -1;
        videoPlayer.seekTo(startMs);
        if (specialPlayer != null ){
          specialPlayer.release();
          specialPlayerPrepared = false;
          specialPlayer = null;
        }
        currentSpecialAudio = null;
      } else {
        boolean foundIndex = false;
        // Takes the first clip whose window [startTime, endTime) covers the playhead; only a
        // different clip rebuilds the effect player.
        for (int i = 0, size = specialAudios.size(); i < size; i++) {
          SpecialAudio specialAudio = specialAudios.get(i);
          if (specialAudio.startTime <= time && specialAudio.endTime > time) {
            // Start audio
            foundIndex = true;
            if (!specialAudio.equals(currentSpecialAudio)){
              if (specialPlayer == null ){
                specialPlayer = new MediaPlayer();
              }
              specialPlayer.reset();
              specialPlayerPrepared = false;
              File file1 = new File(specialAudio.audioPath);
              FileInputStream fis = null;
              try {
                fis = new FileInputStream(file1);
                specialPlayer.setDataSource(fis.getFD());
                if (silenced) {
                  specialPlayer.setVolume(0f, 0f);
                }
                specialPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                  @Override
                  public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.i(TAG, "onPrepared: SpecialPlayer: ");
                    // Offset into the clip uses the poll time captured when preparing began, e.g.
                    // clip start 3000 and time 3400 seek the clip to 400.
                    int seekTime = (int) (time - specialAudio.startTime);
                    specialPlayer.seekTo(seekTime);
                    specialPlayer.start();
                    specialPlayerPrepared = true;
                  }
                });
                specialPlayer.prepareAsync();
                specialPlayerPrepared = false;
                // Recording the clip at once stops later ticks from restarting it while it
                // prepares.
                currentSpecialAudio = specialAudio;
              } catch (IOException e) {
                e.printStackTrace();
              } finally {
                closeQuietly(fis);
              }

            }
            break;
          }
        }
        if (!foundIndex) {
          currentSpecialAudio = null;
        }

        if (playerListener != null ){
          PlayerListener listener = playerListener.get();
          if (listener != null){
            // Positions are clamped to [startMs, endMs] and reported only when they grow, so wraps
            // and seeks must reset lastUpdateTime to -1.
            if (time > lastUpdateTime ){
              long position = Math.max(startMs, time);
              long result = Math.min(endMs, position);
              Log.i(TAG, "checkPlay: updateTime "+result);
              listener.onPlayTimeChanged(result);
              lastUpdateTime = result;
            }
          }
        }

      }

      // musicPrepared implies musicPlayer is set, because updateMusic clears the flag whenever it
      // drops the player.
      if (musicPrepared){
        long musicTime = musicPlayer.getCurrentPosition();
        if (time >= endMs || time >= videoDurationMs-300
            || time < startMs-1000 || musicTime < musicStartMs){
          // Music goes to the offset matching startMs, e.g. baseStartMs 1000, startMs 4000, music
          // 2000-5000 gives 3000 % 3000 = 0, so a seek to 2000.
          int musicDuration = (startMs - baseStartMs) % (musicEndMs - musicStartMs);
          Log.i(TAG, "seekTo: musicPlayer " + (musicStartMs + musicDuration));
          musicPlayer.seekTo(musicStartMs + musicDuration);
        }
        // This is also where music starts for the first time after its async prepare.
        if (!musicPlayer.isPlaying() && videoPlayer.isPlaying()){
          musicPlayer.start();
        }
      }
    }
  }

  /**
   * Only logs completion.
   */
  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    Log.i(TAG, "onCompletion: ");
  }

  /**
   * Fully tears down players, receivers, pending messages and GL surface objects; nulling each
   * field makes repeated calls skip what is already gone.
   */
  public void release() {
    if (videoPlayer != null) {
      videoPlayer.release();
      videoPlayer = null;
    }
    if (musicPlayer != null ){
      musicPlayer.release();
      musicPlayer = null;
    }
    if (specialPlayer != null ){
      specialPlayer.release();
      specialPlayer = null;
    }
    // Unregister failures are ignored so the remaining teardown still runs.
    if (screenOffReceiver != null ){
      try {
        getContext().unregisterReceiver(screenOffReceiver);
      } catch (Exception e){

      }
      screenOffReceiver = null;
    }

    if (homeKeyReceiver != null ){
      try {
        getContext().unregisterReceiver(homeKeyReceiver);
      } catch (Exception e){

      }
      homeKeyReceiver = null;
    }
    messageHandler.removeCallbacksAndMessages(null);

    surfaceReady = false;
    sourceLoaded = false;

    if (videoTextureRenderer != null) {
      videoTextureRenderer.release(false);
      videoTextureRenderer = null;
    }

    if (surfaceTexture != null) {
      surfaceTexture.setOnFrameAvailableListener(null);
      surfaceTexture.release();
      surfaceTexture = null;
    }

    if (surface != null) {
      surface.release();
      surface = null;
    }
  }

  /**
   * Null clears the listener; a soft reference alone does not keep it alive, so the caller must
   * hold its own reference.
   */
  public void setPlayerListener(PlayerListener listener) {
    if (listener == null ){
      playerListener = null;
    } else {
      playerListener = new SoftReference<>(listener);
    }
  }
}
