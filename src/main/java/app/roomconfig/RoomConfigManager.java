/*
 * Fetches the room configuration for a room and streamer through QianfanApi. On success it wraps
 * the RoomConfInfo in a RoomConfigEvent keyed ROOM_CONFIG_SUCCESS and posts it to the dispatcher,
 * where RoomConfigStore stores it.
 */
package app.roomconfig;

import androidx.annotation.NonNull;

import com.sohu.qianfan.live.bean.RoomConfInfo;

import app.event.Dispatcher;
import app.net.ResponseCallback;
import app.util2.QianfanApi;

public class RoomConfigManager {
    public Dispatcher dispatcher;
    public static RoomConfigManager instance;

    public RoomConfigManager(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * The dispatcher argument is used only when the first instance is created; later calls return
     * that instance unchanged. The check is not synchronized.
     */
    public static RoomConfigManager getInstance(Dispatcher dispatcher) {
        if (instance == null) {
            instance = new RoomConfigManager(dispatcher);
        }
        return instance;
    }

    public void postEvent(String key, Object payload) {
        RoomConfigEvent event = new RoomConfigEvent(key, payload);
        dispatcher.postEvent(event);
    }

    public void requestRoomConfig(String roomId, String streamerId) {
        QianfanApi.fetchRoomConf(roomId, streamerId, new ResponseCallback<RoomConfInfo>() {
            @Override
            public void onSuccess(@NonNull RoomConfInfo roomConfInfo) throws Exception {
                RoomConfigManager.this.postEvent(RoomConfigEvent.ROOM_CONFIG_SUCCESS, roomConfInfo);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
            }
        });
    }

}
