package app.preload;

import android.text.TextUtils;
import android.util.Log;

import com.sohu.qianfan.bean.PreLoadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stream infos fetched ahead of entering a room, kept by room id until the room is left.
 */
public class LinkStateReporter {
    private static final Map<String, PreLoadInfo> preloaded = new ConcurrentHashMap<>();
    private static volatile String roomId;
    private static volatile boolean linking;
    private static volatile int linkCode = -1;

    /**
     * The info fetched for the room, or null.
     */
    public static PreLoadInfo get(String roomId) {
        return TextUtils.isEmpty(roomId) ? null : preloaded.get(roomId);
    }

    /**
     * Keeps the info under its room id; one without a room id is dropped.
     */
    public static void put(PreLoadInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getRoomId())) {
            preloaded.put(info.getRoomId(), info);
        }
    }

    /**
     * The room the user is in: entered (true) or left (false). Leaving a room drops its info;
     * leaving another room than the current one keeps the current room.
     */
    public static void report(boolean entered, String room, Object extra) {
        if (entered) {
            roomId = room;
        } else if (TextUtils.equals(roomId, room)) {
            roomId = null;
        }
        if (!entered && !TextUtils.isEmpty(room)) {
            preloaded.remove(room);
        }
        Log.d("LinkStateReporter", (entered ? "enter " : "leave ") + room);
    }

    /**
     * Whether a link is starting, with the code of the step (-1 when none).
     */
    public static void setState(boolean isLinking, int code) {
        linking = isLinking;
        linkCode = code;
        Log.d("LinkStateReporter", "link " + isLinking + " " + code + " in " + roomId);
    }
}
