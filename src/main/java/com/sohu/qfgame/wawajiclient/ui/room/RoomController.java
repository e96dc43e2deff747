package com.sohu.qfgame.wawajiclient.ui.room;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sohu.qfgame.wawajiclient.entity.WwjDoll;
import com.sohu.qfgame.wawajiclient.entity.WwjRoomInfo;

import java.util.ArrayList;
import java.util.List;

import app.runtime.Event;
import gameevent.EventListener2;
import gl.BoardManager;

/**
 * What the claw-machine room knows while it is open: the room's details (machine, doll, this
 * user), the machine's status (-1 resting, 0 free, 1 in play) with the player on it, and the
 * token and order of this user's paid start. Its event bus carries the room's events between
 * the player and cover fragments. init starts afresh for each room that opens.
 */
public class RoomController {

    /** Hands the room's events to the registered listeners, on the main thread. */
    public static class EventBus {
        private final List<EventListener2> listeners = new ArrayList<>();
        private final Handler main = new Handler(Looper.getMainLooper());

        public synchronized void register(EventListener2 listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public synchronized void unregister(EventListener2 listener) {
            listeners.remove(listener);
        }

        public void post(final Event event) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        post(event);
                    }
                });
                return;
            }
            List<EventListener2> copy;
            synchronized (this) {
                copy = new ArrayList<>(listeners);
            }
            for (EventListener2 listener : copy) {
                listener.onEvent(event);
            }
        }
    }

    private static RoomController instance;

    private final EventBus eventBus = new EventBus();
    private WwjRoomInfo roomInfo;
    private int status;
    private WwjRoomInfo.WwjPlayer currentPlayer = new WwjRoomInfo.WwjPlayer();
    private String token;
    private String orderId;

    public static synchronized void init(Context context) {
        instance = new RoomController();
    }

    public static synchronized RoomController getInstance(Context context) {
        if (instance == null) {
            instance = new RoomController();
        }
        return instance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /** The room's details; the machine's status is the doll's. */
    public void setRoomInfo(WwjRoomInfo info) {
        roomInfo = info;
        if (info != null && info.doll != null) {
            status = info.doll.status;
        }
    }

    public WwjDoll getDoll() {
        return roomInfo == null ? null : roomInfo.doll;
    }

    public WwjRoomInfo.WwjDevice getDevice() {
        return roomInfo == null ? null : roomInfo.device;
    }

    /** This user's coins, tickets and flags in the room; null while not known. */
    public WwjRoomInfo.WwjPlayer getMyInfo() {
        return roomInfo == null ? null : roomInfo.user;
    }

    public String getRoomId() {
        WwjDoll doll = getDoll();
        return doll == null ? "" : doll.roomId;
    }

    /** The live room the machine streams and takes commands in, named by the machine's id. */
    public String getUserId() {
        WwjRoomInfo.WwjDevice device = getDevice();
        return device == null || device.deviceId == null ? "" : device.deviceId;
    }

    /** The machine's cameras: the front and the side one. */
    public int getStreamCount() {
        return 2;
    }

    public String getStreamUrl(int index) {
        WwjRoomInfo.WwjDevice device = getDevice();
        if (device == null) {
            return "";
        }
        return index == 0 ? device.frontStream : device.sideStream;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The machine's status and the player on it (never null; empty when nobody is). */
    public void updatePlayer(int status, String uid, String nickname, String avatar) {
        this.status = status;
        WwjRoomInfo.WwjPlayer player = new WwjRoomInfo.WwjPlayer();
        player.uid = uid;
        player.nickname = nickname;
        player.avatar = avatar;
        currentPlayer = player;
    }

    public WwjRoomInfo.WwjPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    /** Whether a start is paid with tickets: the doll takes tickets and this user has enough. */
    public boolean isUseTicket() {
        WwjDoll doll = getDoll();
        WwjRoomInfo.WwjPlayer me = getMyInfo();
        return doll != null && me != null && doll.ticketNeed > 0 && me.ticket >= doll.ticketNeed;
    }

    /** How many tickets a caught doll is exchanged for. */
    public int getExchangeCount() {
        WwjDoll doll = getDoll();
        return doll == null ? 0 : doll.ticketNum;
    }

    /** The token of this user's paid start, which the machine checks when the user boards. */
    public void setToken(String token) {
        this.token = token;
        BoardManager.getInstance().setToken(token);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /** The order of this user's last paid start, which a refund names. */
    public String getOrderId() {
        return TextUtils.isEmpty(orderId) ? "" : orderId;
    }
}
