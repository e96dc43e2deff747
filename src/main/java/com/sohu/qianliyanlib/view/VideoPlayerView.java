/*
 * Previews an edited clip on a SurfaceView by running up to three MediaPlayers side by side: the
 * video with its own sound, a background music track confined to a range, and short special-audio
 * clips tied to time windows. Creating the surface posts MSG_PLAY, and playVideo then loads the
 * current VideoObject from VideoObjectRepository. The video's onPrepared seeks into the
 * startTime..endTime window and starts a 100 ms MSG_UPDATE loop. Each turn of that loop runs
 * checkPlay, which wraps the video at the window end, keeps the music aligned, switches special
 * clips and reports time to the listener. Screen-off and home-key broadcasts pause playback, and
 * release() frees the players and the receivers.
 */
package com.sohu.qianliyanlib.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sohu.qianliyanlib.model.SpecialAudio;
import com.sohu.qianliyanlib.model.VideoObject;
import com.sohu.qianliyanlib.model.VideoObjectRepository;
import com.sohu.qianliyanlib.util.LogUtil;
import com.sohu.videoedit.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.R;

public class VideoPlayerView extends SurfaceView
        implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback {

    /**
     * Kept only at source level and listing no allowed values, so it does not limit which ints
     * reach setAspect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ASPECT {
    }

    /**
     * Aspect modes read by onMeasure; any other value leaves the default measured size.
     */
    public static final int ASPECT_ORIGIN = 0;
    public static final int ASPECT_FILL_HEIGHT = 1;
    public static final int ASPECT_FILL_WIDTH = 2;

    private static final String TAG = VideoPlayerView.class.getSimpleName();
    private static final int MSG_PLAY = 1000;
    private static final int MSG_UPDATE = 3000;
    /**
     * Starts at ASPECT_ORIGIN, which fits the whole frame inside the space the parent offers.
     */
    private int aspectMode = ASPECT_ORIGIN;
    private MediaPlayer videoPlayer;
    private MediaPlayer musicPlayer;
    private MediaPlayer specialPlayer;
    /**
     * startTime and endTime bound the played window in video milliseconds, the same units
     * MediaPlayer positions and seeks use.
     */
    private int startTime;
    private int endTime;
    /**
     * Full file length from the video's onPrepared; checkPlay treats the last 300 ms of it as the
     * end.
     */
    private int duration;
    /**
     * Video time at which the music is at musicStart; it is set to startTime only when a clip
     * loads, so later setStartTime calls shift the music offset.
     */
    private int musicBaseTime;
    private int endBaseTime;
    /**
     * Range of the music file played in a loop; a musicEnd of Integer.MAX_VALUE means the range
     * has no upper limit.
     */
    private int musicStart;
    private int musicEnd;
    private int videoWidth;
    private int videoHeight;
    private SurfaceHolder surfaceHolder;
    private float originVolume;
    private float musicVolume;
    private String musicPath;
    /**
     * True once a data source has been handed to the video player for the current surface;
     * surfaceDestroyed and refresh clear it to force a full reload.
     */
    private boolean loaded;
    private boolean surfaceReady;
    private boolean musicPrepared;
    private boolean specialPrepared;
    private boolean videoPrepared;
    private List<SpecialAudio> specialAudios;
    private SpecialAudio currentSpecialAudio;
    private FileInputStream videoStream;
    private VideoObject currentVideo;
    /**
     * Video position saved by pauseAll and used to resume in onPrepared and onResume.
     */
    private int updateTime;
    /**
     * Set only by a user pause; while true the update loop stops and onResume does not restart
     * playback.
     */
    private boolean paused;
    private boolean silenced;
    /**
     * The listener is held through a SoftReference, so the caller must keep its own strong
     * reference or callbacks may stop arriving.
     */
    private SoftReference<PlayerListener> listenerRef;
    private BroadcastReceiver screenOffReceiver;
    private BroadcastReceiver homeKeyReceiver;

    /**
     * Built without an explicit Looper, so messages run on the thread that constructed the view,
     * where all player state here is touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY:
                    Log.i(TAG, "handleMessage: play");
                    playVideo();
                    break;
                case MSG_UPDATE:
                    Log.i(TAG, "handleMessage: MSG_UPDATE paused " + paused);
                    // The loop reschedules itself every 100 ms only while not paused; pauseAll
                    // also removes any pending MSG_UPDATE, which ends the loop.
                    if (paused) {
                        pauseAll();
                    } else {
                        checkPlay();
                        handler.sendEmptyMessageDelayed(MSG_UPDATE, 100);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Starts at -1 so that the first time report always passes the "time > lastReportedTime" test;
     * seeks reset it to -1 for the same reason.
     */
    private long lastReportedTime = -1;
    /**
     * Only set and cleared inside one checkPlay call, so no end state carries over between calls.
     */
    private boolean atEnd = false;


    public VideoPlayerView(Context context) {
        super(context);
        initView();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Wires the view as its own surface callback and as the video player's listener, then sets
     * default volumes. It also registers the two broadcast receivers, which are unregistered only
     * in release().
     */
    private void initView() {
        getHolder().addCallback(this);
        videoPlayer = new MediaPlayer();
        videoPlayer.setOnInfoListener(this);
        videoPlayer.setOnPreparedListener(this);
        videoPlayer.setOnErrorListener(this);
        videoPlayer.setOnVideoSizeChangedListener(this);

        setBackgroundColor(getResources().getColor(R.color.black));
        musicPrepared = false;
        videoPrepared = false;
        loaded = false;
        surfaceReady = false;
        // 900/1080 is about 0.833, the same value setOriginVolume gives for an input of 1.0 on its
        // 0..1.2 scale.
        originVolume = 1f * (900 / 1080f);
        musicVolume = 1f * (900 / 1080f);
        specialAudios = new ArrayList<>();
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Losing the screen pauses the players without setting paused, so onResume resumes
                // playback afterwards.
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    pauseAll();
                }
            }
        };
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        getContext().registerReceiver(screenOffReceiver, screenFilter);

        homeKeyReceiver = new BroadcastReceiver() {
            final String SYSTEM_DIALOG_REASON_KEY = "reason";
            final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A home press closes system dialogs with the "homekey" reason; other reasons are
                // ignored.
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    if (reason != null) {
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            pauseAll();
                        }
                    }
                }
            }
        };
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getContext().registerReceiver(homeKeyReceiver, homeFilter);

        paused = false;
    }

    public void seekTo(int time) {
        Log.i(TAG, "seekTo: ");
        seekInternal(time, true);
    }

    /**
     * Does nothing until the video is prepared or when time lies outside startTime..endTime. The
     * music is placed by its offset from musicBaseTime, wrapped to the range length. Example: base
     * 2000, time 9000, range 1000..4000 gives 7000 % 3000 = 1000, so the music seeks to 2000.
     */
    private void seekInternal(int time, boolean updateMusic) {
        lastReportedTime = -1;
        if (videoPlayer != null
                && videoPrepared
                && (time >= startTime) && time <= endTime) {
            Log.i(TAG, "internalSeekTo: time " + time + " " + musicStart + " " + musicEnd);
            videoPlayer.seekTo(time);
            if (updateMusic && (musicPlayer != null) && musicPrepared) {
                int seekTime = time - musicBaseTime;
                // A time before musicBaseTime gives a negative offset and leaves the music where
                // it is; an empty range would make the modulo divide by zero.
                if (seekTime >= 0
                        && (musicEnd - musicStart > 0)) {
                    // the music loops over its selected range
                    seekTime = seekTime % (musicEnd - musicStart);
                    Log.i(TAG, "seekTo: musicPlayer " + seekTime);
                    musicPlayer.seekTo(musicStart + seekTime);
                }
            }
            // The special clip is released rather than moved, and clearing currentSpecialAudio
            // makes the next checkPlay reopen whichever clip covers the new time.
            if (specialPlayer != null) {
                specialPlayer.release();
                specialPrepared = false;
                specialPlayer = null;
            }
            currentSpecialAudio = null;
            // Reports the seek target directly, because checkPlay reports only times above
            // lastReportedTime.
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onTimeUpdate(time);
            }
        }
    }

    public void pause() {
        Log.i(TAG, "pause: ");
        // Setting paused before pauseAll keeps onResume and any MSG_UPDATE still queued from
        // restarting playback.
        paused = true;
        pauseAll();
        Log.i(TAG, "pause: checkPlay: updateTime " + updateTime);
    }

    /**
     * Clearing loaded makes playVideo reload even when the repository returns the same
     * VideoObject. Clearing musicPath makes updateMusic see the music path as new and reopen it.
     */
    public void refresh(){
        Log.i(TAG, "refresh: ");
        loaded=false;
        paused=false;
        musicPath=null;
        playVideo();
    }

    /**
     * Saves the position before pausing so onResume and onPrepared can return to it. The special
     * player is released rather than paused, so it starts fresh at the right offset later.
     */
    private void pauseAll() {
        updateTime = getCurrentPosition();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        if (musicPlayer != null && musicPrepared) {
            musicPlayer.pause();
        }
        if (specialPlayer != null) {
            specialPlayer.release();
            specialPrepared = false;
            specialPlayer = null;
        }
        currentSpecialAudio = null;
        handler.removeMessages(MSG_UPDATE);
    }

    public void play() {
        Log.i(TAG, "play: start");
        paused = false;
        // With a source already loaded, the players resume and the update loop restarts; otherwise
        // playVideo does the whole load and onPrepared starts playback.
        if (loaded) {
            videoPlayer.start();
            if (musicPlayer != null && musicPrepared) {
                musicPlayer.start();
            }
            // A special clip still preparing is not started here; its own prepared listener starts
            // it.
            if (specialPlayer != null && specialPrepared) {
                specialPlayer.start();
            }
            handler.removeMessages(MSG_UPDATE);
            handler.sendEmptyMessage(MSG_UPDATE);
        } else {
            playVideo();
        }
    }


    public int getCurrentPosition() {
        return videoPlayer != null ? videoPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return videoPlayer != null ? videoPlayer.getDuration() : 0;
    }


    // accepts a volume in 0..1.2 and scales it to the player's 0..1 range
    public void setMusicVolume(float volume) {
        Log.i(TAG, "setMusicVolume: ");
        if ((volume >= 0) && (volume <= 1.2f)) {
            float tempVolume = volume / 1.2f;
            if (tempVolume != this.musicVolume) {
                this.musicVolume = tempVolume;
            }
            if (musicPlayer != null) {
                musicPlayer.setVolume(musicVolume, musicVolume);
            }
        }
    }

    // accepts a volume in 0..1.2 and scales it to the player's 0..1 range
    public void setOriginVolume(float volume) {
        Log.i(TAG, "setOriginVolume: ");
        if ((volume >= 0) && (volume <= 1.2f)) {
            float tempVolume = volume / 1.2f;
            if (tempVolume != this.originVolume) {
                originVolume = tempVolume;
            }
            if (videoPlayer != null) {
                videoPlayer.setVolume(originVolume, originVolume);
            }
        }
    }

    /**
     * Copies the given list into specialAudios instead of keeping the caller's list. A null or
     * empty list clears all clips. An equal list leaves the clip that is playing alone.
     */
    public void updateSpecialAudio(List<SpecialAudio> specialAudio) {
        Log.i(TAG, "updateSpecialAudio: ");
        if (!specialAudios.equals(specialAudio)) {
            if (specialPlayer != null && specialPrepared) {
                specialPlayer.pause();
            }
            // Forgetting the current clip makes checkPlay reopen the clip that covers the current
            // time from the new list.
            currentSpecialAudio = null;
            specialAudios.clear();
            if (specialAudio != null && specialAudio.size() > 0) {
                specialAudios.addAll(specialAudio);
            }
        }
    }

    public void silence(boolean silence) {
        Log.i(TAG, "silence: " + silence);
        // The flag is read by checkPlay so that a special clip opened while muted also starts
        // silent.
        silenced = silence;
        if (silence) {
            if (videoPlayer != null) {
                videoPlayer.setVolume(0, 0);
            }
            if (musicPlayer != null) {
                musicPlayer.setVolume(0, 0);
            }
            if (specialPlayer != null) {
                specialPlayer.setVolume(0, 0);
            }
        } else {
            if (videoPlayer != null) {
                videoPlayer.setVolume(originVolume, originVolume);
            }
            if (musicPlayer != null) {
                musicPlayer.setVolume(musicVolume, musicVolume);
            }
            if (specialPlayer != null) {
                // Unmuting restores the stored volumes for video and music, but special clips
                // always return to full volume.
                specialPlayer.setVolume(1f, 1f);
            }
        }
    }

    /**
     * onTimeUpdate receives positions clamped into the window; the error callbacks pass on the
     * what and extra codes from the video and music players.
     */
    public interface PlayerListener {

        void onTimeUpdate(long time);

        void onVideoError(int what, int extra);

        void onMusicError(int what, int extra);
    }

    /**
     * The new start must be at least 0 and below the current endTime, so moving the window later
     * may require calling setEndTime first. The accepted start is seeked to with the music
     * realigned.
     */
    public void setStartTime(long startTime) {
        if (startTime >= 0
                && endTime > startTime
                && startTime != this.startTime) {
            this.startTime = (int) startTime;
            seekInternal(this.startTime, true);
        }
    }

    /**
     * Seeks to the new end frame without moving the music, so the user sees where the window ends.
     */
    public void setEndTime(long endTime) {
        if (endTime > startTime
                && endTime != this.endTime) {
            this.endTime = (int) endTime;
            seekInternal(this.endTime, false);
        }
    }

    public void mute() {
        silence(true);
    }

    public void unmute() {
        silence(false);
    }

    /**
     * A null path drops the music completely. Arguments equal to the current ones change nothing.
     * Otherwise the player is reset and prepared again from the file. A start equal to end is
     * treated as "no end".
     */
    public void updateMusic(String path, int start, int end) {
        Log.i(TAG, "updateMusic: " + path + " " + start + " " + end);
        if (path == null) {
            if (musicPlayer != null) {
                musicPlayer.release();
                musicPlayer = null;
            }
            musicPath = null;
            musicStart = 0;
            musicEnd = Integer.MAX_VALUE;
            musicPrepared = false;

        } else if (!path.equals(musicPath)
                || start != musicStart
                || end != musicEnd) {
            musicPath = path;
            musicStart = start;
            musicEnd = end;
            if (musicEnd == musicStart) {
                musicEnd = Integer.MAX_VALUE;
            }
            // A path that fails FileUtils.isValid releases any existing music player, but the new
            // path and range stay stored.
            if (FileUtils.isValid(musicPath)) {
                if (musicPlayer == null) {
                    musicPlayer = new MediaPlayer();
                    musicPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            if (listenerRef != null && listenerRef.get() != null)
                                listenerRef.get().onMusicError(what, extra);
                            return false;
                        }
                    });
                }
                // Reset returns an existing player to its idle state so a new data source can be
                // set on it.
                musicPlayer.reset();
                musicPrepared = false;
                File fileMusic = new File(musicPath);
                try {
                    FileInputStream musicStream = new FileInputStream(fileMusic);
                    try {
                        // MediaPlayer allows the descriptor to be closed once setDataSource
                        // returns, so the stream is closed right away.
                        musicPlayer.setDataSource(musicStream.getFD());
                    } finally {
                        musicStream.close();
                    }
                    musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Log.i(TAG, "onPrepared: updateMusic: ");
                            // Preparation finishes asynchronously; the music starts at musicStart
                            // and only becomes usable once musicPrepared is true, which every
                            // other use checks.
                            musicPlayer.seekTo(musicStart);
                            musicPrepared = true;
                        }
                    });
                    Log.i(TAG, "updateMusic: musicVolume " + musicVolume);
                    musicPlayer.setVolume(musicVolume, musicVolume);
                    // Looping covers the end of the file; keeping the music inside
                    // musicStart..musicEnd is left to seekInternal and checkPlay.
                    musicPlayer.setLooping(true);
                    musicPlayer.prepareAsync();
                    musicPrepared = false;
                } catch (IOException e) {
                    e.printStackTrace();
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
     * Runs only once the surface exists, since the video needs a Surface to draw on;
     * surfaceCreated calls it again through MSG_PLAY. A new VideoObject, or the same one after
     * loaded was cleared, gets a full load; otherwise playback just resumes.
     */
    private void playVideo() {
        Log.i(TAG, "play: ddd");
        if (surfaceReady) {
            try {
                VideoObjectRepository videoObjectRepo = VideoObjectRepository.getInstance();
                if (videoObjectRepo != null) {
                    VideoObject videoObject = videoObjectRepo.getVideoObject();
                    // A null VideoObject makes this call throw, and the general Exception handler
                    // below logs it.
                    if (!videoObject.equals(currentVideo)) {
                        currentVideo = videoObject;
                        // Window and music times are divided by 1000 into the milliseconds used
                        // for MediaPlayer positions.
                        startTime = (int) (currentVideo.getStartTime_ns() / 1000);
                        endTime = (int) (currentVideo.getEndTime_ns() / 1000);
                        musicBaseTime = startTime;
                        endBaseTime = endTime;
                        // When the repository reports that the sound should be replaced, the
                        // video's own track is muted.
                        if (videoObjectRepo.isNeedReplace()) {
                            originVolume = 0f;
                        } else {
                            originVolume = currentVideo.getOriginVolume();
                        }
                        String musicPath = currentVideo.getMusicPath();
                        int musicStart = (int) (currentVideo.getMusicStart() / 1000);
                        int musicEnd = (int) (currentVideo.getMusicEnd() / 1000);

                        File fileVideo = new File(currentVideo.getVideoEntity().videoPath);

                        // Each load opens a new stream, so the previous one is closed first.
                        if (videoStream != null) {
                            videoStream.close();
                        }
                        videoStream = new FileInputStream(fileVideo);
                        // Stops the update loop so checkPlay does not read a player that is being
                        // reset; onPrepared starts the loop again.
                        handler.removeMessages(MSG_UPDATE);
                        videoPlayer.reset();
                        videoPlayer.setSurface(surfaceHolder.getSurface());
                        videoPlayer.setVolume(originVolume, originVolume);
                        videoPlayer.setDataSource(videoStream.getFD());
                        videoPlayer.prepareAsync();
                        // loaded becomes true below while videoPrepared is still false, so seeks
                        // are ignored until onPrepared runs.
                        videoPrepared = false;
                        musicVolume = currentVideo.getMusicVolume();
                        updateMusic(musicPath, musicStart, musicEnd);
                        updateSpecialAudio(currentVideo.getSpecialAudios());
                        loaded = true;
                    } else {
                        // The same load as above, reached after surfaceDestroyed or refresh
                        // cleared loaded while the VideoObject stayed the same.
                        if (!loaded) {
                            startTime = (int) (currentVideo.getStartTime_ns() / 1000);
                            endTime = (int) (currentVideo.getEndTime_ns() / 1000);
                            musicBaseTime = startTime;
                            endBaseTime = endTime;
                            if (videoObjectRepo.isNeedReplace()) {
                                originVolume = 0f;
                            } else {
                                originVolume = currentVideo.getOriginVolume();
                            }
                            String musicPath = currentVideo.getMusicPath();
                            int musicStart = (int) (currentVideo.getMusicStart() / 1000);
                            int musicEnd = (int) (currentVideo.getMusicEnd() / 1000);

                            File fileVideo = new File(currentVideo.getVideoEntity().videoPath);

                            if (videoStream != null) {
                                videoStream.close();
                            }
                            videoStream = new FileInputStream(fileVideo);
                            handler.removeMessages(MSG_UPDATE);
                            videoPlayer.reset();

                            videoPlayer.setSurface(surfaceHolder.getSurface());
                            videoPlayer.setVolume(originVolume, originVolume);
                            videoPlayer.setDataSource(videoStream.getFD());
                            videoPlayer.prepareAsync();
                            videoPrepared = false;
                            musicVolume = currentVideo.getMusicVolume();
                            updateMusic(musicPath, musicStart, musicEnd);
                            updateSpecialAudio(currentVideo.getSpecialAudios());
                            loaded = true;
                        } else {
                            // Already loaded for this surface: resume the video and music and
                            // restart the update loop.
                            videoPlayer.start();
                            if (musicPlayer != null) {
                                musicPlayer.start();
                            }
                            handler.sendEmptyMessage(MSG_UPDATE);
                        }
                    }
                }
            } catch (IOException e) {
                LogUtil.error(TAG, "IOException e ? " + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                LogUtil.error(TAG, "Exception e ? " + e.getMessage());
                e.printStackTrace();
            }
        }
    }





    /**
     * The video player never has this listener set, and it loops anyway, so nothing depends on
     * this callback.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "onCompletion: ");
    }

    /**
     * Only the video player uses this listener, because the music and special players get their
     * own. The saved position is clamped into the window before seeking: with a window of
     * 2000..8000 and updateTime 0 on first load, playback starts at 2000.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i(TAG, "surfaceCreated: onPrepared ");
        if (videoPlayer != null) {
            duration = mp.getDuration();
            videoPrepared = true;
            if (updateTime < startTime || updateTime > endTime) {
                updateTime = startTime;
            }
            // videoPrepared is set just above, so seekInternal accepts this seek and aligns the
            // music too.
            seekTo(updateTime);
            videoPlayer.start();
            videoPlayer.setLooping(true);
            handler.removeMessages(MSG_UPDATE);
            handler.sendEmptyMessage(MSG_UPDATE);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listenerRef != null && listenerRef.get() != null)
            listenerRef.get().onVideoError(what, extra);
        return false;
    }

    /**
     * Playback starts on a later handler turn through MSG_PLAY rather than inside the callback.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated: ddddd ");
        surfaceHolder = holder;
        surfaceReady = true;
        handler.sendEmptyMessage(MSG_PLAY);
    }

    /**
     * Returns to the saved position and resumes unless the user paused. Before onPrepared, or when
     * the saved time is outside the window, the seek is skipped.
     */
    public void onResume() {
        Log.i(TAG, "onResume: ddddd ");
        if (surfaceReady) {
            seekTo(updateTime);
            if (!paused) {
                play();
            }
        }
    }

    /**
     * Removing every queued message drops both a pending MSG_PLAY and the update loop. Clearing
     * loaded makes the next playVideo reload onto the new surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed: ddddd ");
        pauseAll();
        handler.removeCallbacksAndMessages(null);
        surfaceHolder = null;
        surfaceReady = false;
        loaded = false;
    }

    /**
     * Any info event from the video switches the black background to transparent so the frames
     * show through.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.i(TAG, "onInfo: " + what + " " + extra);

        setBackgroundColor(this.getResources().getColor(R.color.transparent));
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


    /**
     * Sizes the surface buffer to the video and centres the view in its parent for the three
     * layout types handled. requestLayout then re-runs onMeasure with the new dimensions.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        if (videoWidth != 0 && videoHeight != 0) {
            getHolder().setFixedSize(videoWidth, videoHeight);
            ViewGroup.LayoutParams params = this.getLayoutParams();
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

    public void setAspect(@ASPECT int aspect) {
        aspectMode = aspect;
        requestLayout();
    }

    /**
     * Until the video size is known, the default sizes from the measure specs are used.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewWidth=getDefaultSize(videoWidth, widthMeasureSpec);
        int viewHeight=getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            if (aspectMode == ASPECT_ORIGIN) {
                Log.i(TAG, "onMeasure: ASPECT_ORIGIN videoWidth "+videoWidth+" videoHeight "+videoHeight);
                if (videoWidth > 0 && videoHeight > 0) {
                    int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
                    int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
                    viewWidth = widthSpecSize;
                    viewHeight = heightSpecSize;

                    // ASPECT_ORIGIN fits the frame inside the offered space. Example: a 720x1280
                    // video in a 1080x1080 spec gives 777600 < 1382400, so the width becomes
                    // 720*1080/1280 = 607 and the height stays 1080.
                    if (videoWidth * heightSpecSize < videoHeight * widthSpecSize) {
                        viewWidth = videoWidth * heightSpecSize / videoHeight;
                    } else if (videoWidth * heightSpecSize > videoHeight * widthSpecSize) {
                        viewHeight = videoHeight * widthSpecSize / videoWidth;
                    }
                }
            } else if (aspectMode == ASPECT_FILL_WIDTH) {
                Log.i(TAG, "onMeasure: videoWidth " + videoWidth + " videoHeight " + videoHeight);
                if (videoWidth > 0 && videoHeight > 0) {
                    int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
                    viewWidth = widthSpecSize;
                    viewHeight = videoHeight * widthSpecSize / videoWidth;
                }
            } else if (aspectMode == ASPECT_FILL_HEIGHT) {
                Log.i(TAG, "onMeasure: ASPECT_FILL_HEIGHT videoWidth "+videoWidth+" videoHeight "+videoHeight);
                if (videoWidth > 0 && videoHeight > 0) {
                    Log.i(TAG, "onMeasure: "+viewWidth+" "+viewHeight);
                    int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
                    viewHeight = heightSpecSize;
                    viewWidth = videoWidth * heightSpecSize / videoHeight;
                }
            }
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Called every 100 ms by the update loop. Inside the window it starts the special clip for the
     * current time and reports progress. At the window end or near the file end it jumps back to
     * startTime. It then keeps the music aligned and running.
     */
    public void checkPlay() {
        if (videoPlayer != null) {
            long time = videoPlayer.getCurrentPosition();
            Log.i(TAG, "checkPlay: " + startTime + " " + endTime + " time " + time);
            // The position counts as playing when it is before endTime, more than 300 ms before
            // the file end, and at or after startTime. A position before startTime also counts
            // when it is at least 1000 ms or startTime is within the first 1000 ms.
            if (time < endTime
                    && time < duration - 300
                    && (time >= startTime
                    || time >= 1000
                    || startTime <= 1000)) {
                atEnd = false;
                boolean found = false;
                // Only the first clip whose startTime..endTime contains the time is used; a clip
                // is reopened only when it differs from the one already playing.
                for (int i = 0, size = specialAudios.size(); i < size; ++i) {
                    SpecialAudio audio = specialAudios.get(i);
                    if (audio.startTime <= time
                            && audio.endTime > time) {
                        if (!audio.equals(currentSpecialAudio)) {
                            if (specialPlayer == null) {
                                specialPlayer = new MediaPlayer();
                            }
                            specialPlayer.reset();
                            specialPrepared = false;
                            File fileVideo = new File(audio.audioPath);
                            try {
                                FileInputStream specialStream = new FileInputStream(fileVideo);
                                try {
                                    specialPlayer.setDataSource(specialStream.getFD());
                                } finally {
                                    specialStream.close();
                                }
                                if (silenced) {
                                    specialPlayer.setVolume(0, 0);
                                }
                                specialPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        Log.i(TAG, "onPrepared: SpecialPlayer: ");
                                        // The clip starts at the video's offset into it, measured
                                        // when it was opened: a clip starting at 3000 opened at
                                        // time 3400 seeks to 400.
                                        specialPlayer.seekTo((int) (time - audio.startTime));
                                        specialPlayer.start();
                                        specialPrepared = true;
                                    }
                                });
                                specialPlayer.prepareAsync();
                                specialPrepared = false;
                                currentSpecialAudio = audio;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // With no clip covering the time, the current one is forgotten so re-entering
                    // its window opens it again.
                    currentSpecialAudio = null;
                }
                if (listenerRef != null) {
                    PlayerListener listener = listenerRef.get();
                    if (listener != null) {
                        // Reports only forward moves and clamps them into the window. Example:
                        // with startTime 2000, a position of 1500 is reported as 2000.
                        if (time > lastReportedTime) {
                            long reportTime = Math.max(startTime, time);
                            reportTime = Math.min(endTime, reportTime);
                            Log.i(TAG, "checkPlay: updateTime " + reportTime);
                            listener.onTimeUpdate(reportTime);
                            lastReportedTime = reportTime;
                        }
                    }
                }
            } else {
                // Past endTime or within 300 ms of the file end, the video jumps back to startTime
                // and the special clip is dropped, so the window plays as a loop.
                if ((time >= endTime
                        || time >= duration - 300)
                        && !atEnd) {
                    atEnd = true;
                }
                if (atEnd) {
                    Log.i(TAG, "checkPlay: video seekTo " + startTime + " " + time);
                    lastReportedTime = -1;
                    videoPlayer.seekTo(startTime);
                    if (specialPlayer != null) {
                        specialPlayer.release();
                        specialPrepared = false;
                        specialPlayer = null;
                    }
                    currentSpecialAudio = null;
                    atEnd = false;
                }
            }

            // The music is reseeked when the video wraps, drops more than a second before
            // startTime, or the music falls before musicStart. It is also started whenever the
            // video plays and the music does not.
            if (musicPrepared) {
                long musicTime = musicPlayer.getCurrentPosition();
                if (time >= endTime
                        || time >= duration - 300
                        || time < startTime - 1000
                        || musicTime < musicStart) {
                    // Same offset rule as seekInternal, with a negative remainder moved up by one
                    // range length. Example: base 2000, start 1000, range 1000..4000 gives -1000 +
                    // 3000 = 2000, so the music seeks to 3000.
                    int seekTime = (startTime - musicBaseTime) % (musicEnd - musicStart);
                    if (seekTime < 0) {
                        seekTime += (musicEnd - musicStart);
                    }
                    Log.i(TAG, "seekTo: musicPlayer " + (musicStart + seekTime));
                    musicPlayer.seekTo(musicStart + seekTime);
                }
                if (!musicPlayer.isPlaying() && videoPlayer.isPlaying()) {
                    musicPlayer.start();
                }
            }
        }
    }

    /**
     * Frees all three players, closes the video stream and unregisters the receivers that initView
     * registered. Unregister failures are only logged. The video player is set to null here, so
     * the view cannot play again after this call.
     */
    public void release() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        if (specialPlayer != null) {
            specialPlayer.release();
            specialPlayer = null;
        }
        if (screenOffReceiver != null) {
            try {
                getContext().unregisterReceiver(screenOffReceiver);
            } catch (Exception e) {
                LogUtil.error(TAG, e.getMessage());
            }
            screenOffReceiver = null;
        }
        if (homeKeyReceiver != null) {
            try {
                getContext().unregisterReceiver(homeKeyReceiver);
            } catch (Exception e) {
                LogUtil.error(TAG, e.getMessage());
            }
            homeKeyReceiver = null;
        }
        if (videoStream != null) {
            try {
                videoStream.close();
                videoStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null listener removes the reference, so later events reach no listener.
     */
    public void setPlayerListener(PlayerListener listener) {
        if (listener == null) {
            listenerRef = null;
        } else {
            listenerRef = new SoftReference<>(listener);
        }
    }
}
