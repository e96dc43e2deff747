package app.preload;

import android.text.TextUtils;

import com.sohu.qianfan.bean.PreLoadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stream infos fetched ahead of entering a room, kept by room id until the room opens.
 */
public class LinkStateReporter {
    private static final Map<String, PreLoadInfo> preloaded = new ConcurrentHashMap<>();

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
}
