package app.live.controller;

import android.os.Handler;

import com.sohu.qianfan.live.base.LiveRoomStateListener;
import com.sohu.qianfan.live.bean.PlayerDebugInfo;

/**
 * Hooks a room's player manager gets from its player and its fragment. A paused fragment makes
 * the manager inactive, which stops reconnects and play URL requests until it resumes.
 */
public abstract class PlayerController {

    public abstract void onPrepared();

    public abstract void onStop();

    public abstract void setUiHandler(Handler handler);

    public abstract void setRoomStateListener(LiveRoomStateListener listener);

    public abstract void reportPushStat(String errorInfo, String errorType, int errorCode);

    public abstract void onPlayerStat(String videoError);

    public abstract void release();

    public abstract void start();

    public abstract void reconnectPlayer();

    public abstract void restart();

    public abstract void reportDebugInfo(PlayerDebugInfo debugInfo);

    public abstract void setStopped(boolean value);

    public void setActive(boolean active) {
        setStopped(!active);
    }
}
