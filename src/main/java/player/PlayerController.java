package player;

import android.text.TextUtils;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.module.screenrecording.view.AudioRecordContract;

import org.greenrobot.eventbus.EventBus;

import app.callback.InstanceMediaPlayer;
import app.event.Dispatcher;
import app.live.control.LivePlayerCallback;

/**
 * The room's one player as the player layouts drive it: it plays on the process-wide
 * InstanceMediaPlayer engine, and hands the layout what the room's layout manager asks for
 * (stop and drop the view, play another address).
 */
public class PlayerController {

    /**
     * What the room's layout manager asks of the layout that shows the player.
     */
    public interface PlayerCallback {
        /**
         * Play this address again from the start (the manager's reconnect or a new address).
         */
        void onReplay(@NonNull String url);

        /**
         * Stop playing (the room closed or the stream went away).
         */
        void onStopPlay();
    }

    private static final PlayerController instance = new PlayerController();

    private String playUrl;
    private int screenWidth;
    private int screenHeight;

    public static PlayerController getInstance() {
        return instance;
    }

    private InstanceMediaPlayer player() {
        return InstanceMediaPlayer.getInstance();
    }

    /**
     * Binds the room's layout manager to the player; its stop and play requests reach callback.
     */
    public void setLayoutManager(LivePlayerCallback layoutManager, final PlayerCallback callback) {
        if (layoutManager == null) {
            player().unbindLayoutManager();
            return;
        }
        player().bindLayoutManager(layoutManager, new InstanceMediaPlayer.PlayerViewCallback() {
            @Override
            public void onPlaybackStarted() {
                if (callback != null) {
                    callback.onStopPlay();
                }
            }

            @Override
            public void onMessage(@NonNull String message) {
                if (callback != null) {
                    callback.onReplay(message);
                }
            }

            @Override
            public void onSizeChanged2(int width, int height, int videoSarNum, int videoSarDen) {
                // the layouts fit the picture when the player is prepared
            }
        });
    }

    public void setPlayerListener(PlayerListener listener) {
        player().setListener(listener);
    }

    public void setTextureView(TextureView textureView) {
        if (textureView != null) {
            player().setDisplayView(textureView);
        }
    }

    /**
     * The screen size the layout fits the picture into.
     */
    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void play(String url) {
        playUrl = url;
        player().play2(url);
    }

    public void stop() {
        player().stop();
    }

    /**
     * A live stream can't hold its place: pausing stops it, and resume plays the same address again.
     */
    public void pause() {
        player().stop();
    }

    public void resume() {
        if (!TextUtils.isEmpty(playUrl)) {
            player().play2(playUrl);
        }
    }

    public void release() {
        player().release3();
    }

    /**
     * Hands the room's new play info to its layout manager, which picks the address to play.
     */
    public void preload(PreLoadInfo info) {
        player().changeUrl(info);
    }

    public void setVolume(int volume) {
        player().setVolume2(volume);
    }

    public int getVideoWidth() {
        return player().getVideoWidth2();
    }

    public int getVideoHeight() {
        return player().getVideoHeight2();
    }

    /**
     * While audio is recorded the player hands out its PCM chunks (the PlayerListener's onRecvAudioData).
     */
    public void setRecordingAudio(boolean recording) {
        player().setPaused(recording);
    }

    public boolean isRecordingAudio() {
        return player().isPaused();
    }

    /**
     * Tells the screen recorder that the audio file is complete, with the PCM format of its chunks.
     */
    public void finishAudioRecording() {
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(
                new AudioRecordContract.AudioDataEvent("audio_data_end", player().getPCMInformation()));
    }
}
