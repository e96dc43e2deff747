package app.live.control;

import android.os.Handler;

import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.base.LiveRoomStateListener;
import com.sohu.qianfan.live.bean.MediaPlayerLog;

import app.callback.PlayerEngine;
import app.liveroom.PlayerCallback;

/**
 * Every hook is abstract, so a subclass must implement all of them even if it ignores some.
 */
public abstract class LivePlayerCallback {

    /**
     * The mode constants run 1 to 4 and are not used in this class.
     */
    public static final int MODE_ONE=1;
    public static final int MODE_TWO=2;
    public static final int MODE_THREE=3;
    public static final int MODE_FOUR=4;

    public abstract void onReport(String method,String event,final int playerId,boolean h264,String anotherParams);
    public abstract void onAttach(Handler mHandler);
    public abstract void onStart();
    public abstract void onStop();
    public abstract void onPause();
    public abstract void onClose();
    public abstract void onRoomInfo(PlayerCallback callback);
    public abstract void onData(PlayerEngine engine);
    public abstract void onError3(String e);
    public abstract void onPlayerLog(MediaPlayerLog e);

    public abstract void onPreLoad(PreLoadInfo preLoadInfo);

    /**
     * A room fragment hears the manager's states: ready is the room loaded (playing), the not-ready
     * timeout is a room error (the player waits), and a stream query that finds the anchor not live
     * is the room closed.
     */
    public void setRoomStateListener(final LiveRoomStateListener listener) {
        onRoomInfo(listener == null ? null : new PlayerCallback() {
            @Override
            public void onStart() {
                listener.onRoomClosed();
            }

            @Override
            public void onStop() {
                listener.onRoomError();
            }

            @Override
            public void onReady() {
                listener.onRoomLoaded();
            }
        });
    }

    /**
     * While the room's page is paused the manager stops reconnecting and drops its pending retries.
     */
    public void setActive(boolean active) {
        if (!active) {
            onClose();
        }
    }
}
