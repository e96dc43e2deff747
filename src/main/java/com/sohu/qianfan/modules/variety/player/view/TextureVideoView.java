/*
 * Plays a single URI into a TextureView's surface with a MediaPlayer that exists only while both a
 * URI and a surface exist. openVideo is the one place a player is built, and it always releases
 * the old one first. It is reached from setVideoURI, from resume after stopPlayback and from
 * onSurfaceTextureAvailable, so whichever of URI and surface arrives last opens the stream. A
 * start() before preparation only sets startWhenPrepared, which the prepared listener honours;
 * setVideoURI clears that flag, so call start() after setting the URI. Mute state lives in
 * soundMute and is applied to whatever player exists, and again on prepare.
 */
package com.sohu.qianfan.modules.variety.player.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays one stream of the variety tab on a TextureView (so that its corners can be rounded), with
 * the platform MediaPlayer. The player is built when both a path and the surface are there, and
 * torn down by stopPlayback or a null URI; the sound starts muted when setInitSoundMute(true) was
 * set. Player events go to the MediaPlayerCallback.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * The player's events; override what is needed.
     */
    public abstract static class MediaPlayerCallback {
        public void onPrepared(MediaPlayer mediaPlayer) {
        }

        public void onCompletion(MediaPlayer mediaPlayer) {
        }

        /**
         * A true result here is passed back to the player as handled; by contrast, the result of
         * onError is ignored by this view.
         */
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            return false;
        }

        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            return false;
        }

        public void onSeekComplete(MediaPlayer mediaPlayer) {
        }

        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        }

        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        }
    }

    /**
     * Null whenever no stream is open: before both a URI and a surface exist, after release, and
     * after an error.
     */
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private Uri uri;
    /**
     * True only between the player's onPrepared and the next release; start() and isPlaying check
     * it.
     */
    private boolean prepared;
    /**
     * Set by start() while no prepared player exists, cleared by setVideoURI and stopPlayback; it
     * is not cleared when the player is prepared.
     */
    private boolean startWhenPrepared;
    private boolean soundMute;
    /**
     * Stays -1 until setPosition is called; it is only stored and returned here.
     */
    private int position = -1;
    private MediaPlayerCallback callback;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public void setMediaPlayerCallback(MediaPlayerCallback callback) {
        this.callback = callback;
    }

    /** The card's place in the gallery that this view plays for. */
    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /** Whether the next stream starts without sound. */
    public void setInitSoundMute(boolean mute) {
        soundMute = mute;
        // Takes effect at once if a player exists; otherwise onPrepared applies it.
        applyVolume();
    }

    public void mute() {
        soundMute = true;
        applyVolume();
    }

    public void unmute() {
        soundMute = false;
        applyVolume();
    }

    public void setVideoPath(String path) {
        // A null path becomes a null URI, which makes openVideo release the player and return.
        setVideoURI(path == null ? null : Uri.parse(path));
    }

    /** A null URI stops and releases the player. */
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        startWhenPrepared = false;
        openVideo();
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        } else {
            // No prepared player yet (still preparing, no surface, or stopped): the request is
            // kept so onPrepared starts playback.
            startWhenPrepared = true;
        }
    }

    /** Plays the current stream again after stopPlayback, or continues a paused one. */
    public void resume() {
        if (mediaPlayer == null) {
            // After stopPlayback the URI is still kept, so this builds a fresh player; start()
            // then only sets the flag until it is prepared.
            openVideo();
        }
        start();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        release();
    }

    private void openVideo() {
        release();
        // Without a surface the URI just waits; onSurfaceTextureAvailable calls this again.
        if (uri == null || surface == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setSurface(surface);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // Applies any mute or unmute set before the player existed.
                applyVolume();
                if (callback != null) {
                    callback.onPrepared(mp);
                }
                if (startWhenPrepared) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    callback.onCompletion(mp);
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return callback != null && callback.onInfo(mp, what, extra);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The player is released before the callback runs, and returning true tells
                // MediaPlayer the error was handled, so it does not go on to call onCompletion.
                release();
                if (callback != null) {
                    callback.onError(mp, what, extra);
                }
                return true;
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (callback != null) {
                    callback.onSeekComplete(mp);
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (callback != null) {
                    callback.onBufferingUpdate(mp, percent);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (callback != null) {
                    callback.onVideoSizeChanged(mp, width, height);
                }
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            // A failed setDataSource or prepareAsync frees the player and reports
            // MEDIA_ERROR_UNKNOWN with extra 0; mediaPlayer is null afterwards.
            release();
            if (callback != null) {
                callback.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = soundMute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared even when there was no player.
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // This Surface wraps the texture for the player and is released in
        // onSurfaceTextureDestroyed.
        surface = new Surface(surfaceTexture);
        // A path set before the surface was ready opens now (and starts if start() was called).
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player goes before the surface it renders into; returning true lets TextureView
        // release the SurfaceTexture, and a later onSurfaceTextureAvailable reopens the stored
        // URI, starting it only if startWhenPrepared is still set.
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
