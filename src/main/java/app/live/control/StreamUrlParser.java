/*
 * Keeps a singleton cache of pre-fetched stream info per room, so a room can start playing from an
 * already resolved URL. Rooms queue in recentRooms via addRoom; the first call schedules two
 * handler messages. MSG_LOOP_PARSE sends up to six recent rooms to a five-thread pool.
 * MSG_DELAY_PARSE refreshes a few polled rooms and reschedules itself every loopDelay. Each task
 * calls fetchInfo. A live result with a URL and a positive expiry goes into infoCache and back
 * into loopRooms, while an offline result removes the room everywhere. The instance lock guards
 * every list and map except the static parsedUrls.
 */
package app.live.control;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sohu.qianfan.bean.PreLoadInfo;

import app.log.qf.Logger;
import app.net.ResponseCallback;
import app.runtime.SwitchConfig;
import app.util2.QianfanApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description: 拉流信息更新者
 */
public class StreamUrlParser {


    /**
     * Also names the background HandlerThread that runs the scheduling messages.
     */
    public static final String TAG = "URLParseManager";
    /**
     * In both message kinds, arg1 carries the PRIORITY_ value that picks which end of a list is
     * drained first.
     */
    public static final int MSG_LOOP_PARSE = 0x1001;
    public static final int MSG_DELAY_PARSE = 0x1002;
    public static final int MAX_CACHE_SIZE = 100;
    public static final int DEFAULT_DELAY_SECONDS = 10;

    public static final int MAX_THREADS = 5;
    /**
     * rebuildAndExecute submits up to this many recent rooms per run, and loopParse submits up to
     * half of it, 3 polled rooms.
     */
    public static final int MAX_LOOP_BATCH = 6;
    /**
     * 180 × 1000 = 180000 ms, which is three minutes.
     */
    public static final int LOOP_DELAY_MS = 180 * 1000;              //轮询间隔

    /**
     * FIRST takes rooms from the head of a list (oldest added); LAST takes them from the tail
     * (newest added).
     */
    public static final int PRIORITY_FIRST = 0;
    public static final int PRIORITY_LAST = 1;

    public HandlerThread parseThread;
    public Handler parseHandler;
    public ExecutorService executor;
    /** 存储需要优先解析的房间号 */
    public List<String> recentRooms = new ArrayList<>();
    /** 存储需要轮询解析的房间号 */
    public List<String> loopRooms = new ArrayList<>();
    /**
     * Holds the last successful task per room; its timestamp and info.expireSeconds decide expiry
     * in isExpired.
     */
    public HashMap<String, ParseTask> infoCache = new HashMap<>();
    public HashMap<String, JsonArray> statsCache = new HashMap<String, JsonArray>();
    /**
     * forceParse clears this map and seeds only its room with Integer.MIN_VALUE. fetchInfo
     * overwrites existing entries only, so just the most recently forced room records its live
     * flag.
     */
    public HashMap<String, Integer> httpStatusByRoom = new HashMap<>();
    public static HashMap<String, String> parsedUrls = new HashMap<>();
    /**
     * Created eagerly when the class loads, which starts the handler thread and the thread pool at
     * that moment.
     */
    public static final StreamUrlParser INSTANCE = new StreamUrlParser();
    /**
     * Set by the first addRoom and reset by cancelAll, so the next addRoom schedules both messages
     * again.
     */
    public boolean started;
    public int loopDelay = LOOP_DELAY_MS;

    /** 降频 */
    public void useSlowLoop() {
        Logger.log("xx", "slowerLooper");
        // Ten times three minutes is 1800000 ms, thirty minutes. The next addRoom restores the
        // normal delay.
        loopDelay = LOOP_DELAY_MS * 10;
    }

    public static StreamUrlParser getInstance() {
        return INSTANCE;
    }

    public static boolean supportsBackgroundParse() {
        // Requires both the remote switch and Android 8.0 (API 26) or newer.
        return SwitchConfig.preParseEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public void addDefaultRoom(String roomId) {
        addRoom(roomId, DEFAULT_DELAY_SECONDS);
    }

    public synchronized void addRoom(String roomId, int delay) {
        // Only the first call after construction or cancelAll starts scheduling: a recent-room
        // batch after 300 ms, and the polling loop after three minutes.
        if (!started) {
            started = true;
            Message uri = parseHandler.obtainMessage(MSG_LOOP_PARSE);
            uri.arg1 = PRIORITY_FIRST;
            parseHandler.sendMessageDelayed(uri, 300);
            Message msg = parseHandler.obtainMessage(MSG_DELAY_PARSE);
            msg.arg1 = PRIORITY_FIRST;
            // This first polling delay is fixed at three minutes. Later rounds are rescheduled by
            // the handler with loopDelay.
            parseHandler.sendMessageDelayed(msg, LOOP_DELAY_MS);/*3分钟轮训一次*/
        }
        // Removing and re-adding moves the room to the tail instead of duplicating it, so the tail
        // is always the newest request.
        recentRooms.remove(roomId);
        recentRooms.add(roomId);
        if (loopDelay != LOOP_DELAY_MS) {
            Logger.log("xx", "recover loop delay ts");
            loopDelay = LOOP_DELAY_MS;
        }
    }

    public synchronized void beginParse() {/*立刻开始解析*/
        if (!recentRooms.isEmpty()) {
            Logger.log("xx", "beginParse size=" + recentRooms.size());
            Message msg = parseHandler.obtainMessage(MSG_LOOP_PARSE);
            // LAST drains from the tail, so the most recently added rooms are parsed first.
            msg.arg1 = PRIORITY_LAST;
            msg.sendToTarget();
        }
    }

    public synchronized void cacheInfo(PreLoadInfo info) {
        // Info without a positive expiry would count as expired at once, so it is not cached.
        // Cached rooms go to the head of loopRooms, where a PRIORITY_FIRST round reaches them
        // first.
        if (info != null && info.expireSeconds > 0) {
            ParseTask task = new ParseTask(info.getRoomId());
            task.timestamp = System.currentTimeMillis();
            task.info = info;
            infoCache.put(task.roomId, task);
            loopRooms.remove(task.roomId);
            loopRooms.add(0, task.roomId);
        }
    }

    public void clearCache() {
        if(parsedUrls.size() > 0){
            parsedUrls.clear();
        }
    }

    /**
     * Serves both as the Runnable submitted to the executor and as the cache entry stored in
     * infoCache.
     */
    public class ParseTask implements Runnable {
        public String roomId;
        public long timestamp;
        public PreLoadInfo info;

        public ParseTask(String roomId) {
            this.roomId = roomId;
        }

        @Override
        public void run() {
            Logger.log("xx", "parse rid=" + roomId);
            fetchInfo(this);
        }

        public boolean isExpired() {
            if (info == null) {
                Logger.log("xx", "parse expire time up! - info = null");
                return true;
            }
            if (info.expireSeconds <= 0) {
                Logger.log("xx", "parse expire time up! - expireSeconds <= 0");
                return true;
            }
            // Example: with expireSeconds 60, a task stamped 61000 ms ago gives 61000 > 60000, so
            // it is expired.
            boolean status = System.currentTimeMillis() - timestamp > info.expireSeconds * 1000;
            Logger.log("xx", "parse expire time up! - expire = " + status);
            return status;
        }
    }

    public final void fetchInfo(final ParseTask task) {
        final String roomId = task.roomId;
        // An unexpired cache entry makes the network call unnecessary. This is why forceParse
        // drops the entry first.
        if (getCachedInfo(roomId) != null)
            return;
        // The timing and status fields are serialised into the info as its step-1 record once the
        // request succeeds.
        final JsonObject stats = new JsonObject();
        stats.addProperty("step", 1);
        stats.addProperty("url", "https://mbl.56.com/play//v1/streamInfo.android");
        stats.addProperty("start_time", System.currentTimeMillis());
        QianfanApi.fetchStreamInfo(roomId, new ResponseCallback<PreLoadInfo>() {
            @Override
            public void onSuccess(@NonNull PreLoadInfo info) {
                info.setRoomId(roomId);
                stats.addProperty("end_time", System.currentTimeMillis());
                stats.addProperty("http_head", 200);
                stats.addProperty("network_error", -1);
                stats.addProperty("network_error_count", 0);
                info.setStep1(stats.toString());
                task.info = info;
                // A live flag other than 1 removes the room from all lists and the cache, so it is
                // no longer polled.
                if (info.getLive() == 1) {
                    onParseSuccess(info.getrUrl(), task);
                } else {
                    removeRoom(roomId);
                }
                // The callback runs outside any synchronized method of this class, so the shared
                // map needs the lock here.
                synchronized (StreamUrlParser.this) {
                    // Only rooms registered by forceParse are updated, which is what lets
                    // isOffline later see a 0.
                    if (httpStatusByRoom.get(roomId) != null) {
                        httpStatusByRoom.put(roomId, info.getLive());
                    }
                }
            }
        });
    }

    public final synchronized void onParseSuccess(String url, ParseTask task) {
        // With an empty URL nothing is cached. A room already taken out of loopRooms by loopParse
        // then stays out.
        if (!TextUtils.isEmpty(url)) {
            task.info.setFirstStreamUrl(url);
            task.timestamp = System.currentTimeMillis();
            if (task.info.expireSeconds > 0) {
                infoCache.put(task.roomId, task);
                loopRooms.remove(task.roomId);
                // Refreshed rooms go to the tail, so a PRIORITY_FIRST polling round picks up the
                // least recently refreshed rooms first.
                loopRooms.add(task.roomId);
            }
            Logger.log("xx", "success parse rid=" + task.roomId);
        }
    }

    public synchronized PreLoadInfo getCachedInfo(String roomId) {
        ParseTask task = infoCache.get(roomId);
        if (task != null && !task.isExpired()) {
            // The channel id is cleared on the shared cached object itself, so every caller sees
            // it cleared.
            task.info.setChannelId(null);
            return task.info;
        }
        return null;
    }

    public synchronized PreLoadInfo getInfo(String roomId) {
        ParseTask task = infoCache.get(roomId);
        if (task != null) {
            // An expired entry is still returned this time, while a fresh fetch is queued; the
            // refreshed info replaces it later.
            if (task.isExpired()) {
                forceParse(roomId);
            }
            task.info.setChannelId(null);
            return task.info;
        }
        return null;
    }

    /**
     * Not synchronized and reads a static map, so it returns a snapshot of its values in map
     * iteration order.
     */
    public String[] getParsedUrls() {
        String[] urls = new String[parsedUrls.size()];
        int idx = 0;
        for (String s : parsedUrls.values()) urls[idx++] = s;
        return urls;
    }

    public synchronized boolean isOffline(String roomId) {
        ParseTask task = infoCache.get(roomId);
        if (task == null) {
            Integer status = httpStatusByRoom.get(roomId);
            // Offline means there is no cache entry and the recorded live flag is exactly 0. Null
            // or MIN_VALUE (still pending) both give false.
            if (status != null && status == 0) return true;
        }
        return false;
    }

    public final synchronized void loopParse(int priority) {
        List<String> rids = new ArrayList<>(loopRooms);
        Logger.log("xx", "loopParse size=" + rids.size());
        for (int i = 0; i < MAX_LOOP_BATCH / 2; i++) {
            if (rids.size() == 0)
                break;
            String tail = rids.remove((priority == PRIORITY_FIRST) ? 0 : rids.size() - 1);
            if (getCachedInfo(tail) != null) {
                // Rooms with fresh cache do not use up one of the three slots. The loop still ends
                // once the copy is empty. Example: with [A,B,C,D,E] and A cached, PRIORITY_FIRST
                // submits B, C and D.
                i--;
                continue;
            }
            // A submitted room leaves loopRooms and comes back only when its fetch succeeds with a
            // URL and a positive expiry.
            loopRooms.remove(tail);
            ParseTask task = new ParseTask(tail);
            if (!executor.isShutdown()) {
                executor.submit(task);
            }
        }
    }

    public synchronized void forceParse(String roomId) {
        if (TextUtils.isEmpty(roomId))
            return;
        infoCache.remove(roomId);
        ParseTask task = new ParseTask(roomId);
        // Clearing first means only this room's live flag is tracked from now on.
        httpStatusByRoom.clear();
        httpStatusByRoom.put(roomId, Integer.MIN_VALUE);
        if (!executor.isShutdown()) {
            executor.submit(task);
        }
    }

    public final synchronized void rebuildAndExecute(int priority) {
        List<String> roomIds = new ArrayList<>(recentRooms);
        Logger.log("xx", "rebuildDataAndExecute size=" + roomIds.size());
        // Every room taken here leaves recentRooms whatever its fetch outcome. Rooms beyond the
        // first six wait for the next MSG_LOOP_PARSE.
        for (int i = 0; i < MAX_LOOP_BATCH; i++) {
            if (roomIds.size() == 0)
                break;
            String tail = roomIds.remove((priority == PRIORITY_FIRST) ? 0 : roomIds.size() - 1);
            recentRooms.remove(tail);
            ParseTask task = new ParseTask(tail);
            if (!executor.isShutdown()) {
                executor.submit(task);
            }
        }
    }

    public final synchronized void removeRoom(String room) {
        loopRooms.remove(room);
        infoCache.remove(room);
        recentRooms.remove(room);
    }

    public StreamUrlParser() {
        executor = Executors.newFixedThreadPool(MAX_THREADS);
        parseThread = new HandlerThread(TAG);
        parseThread.start();
        parseHandler = new Handler(parseThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_LOOP_PARSE:
                        rebuildAndExecute(msg.arg1);
                        break;
                    case MSG_DELAY_PARSE:
                        loopParse(msg.arg1);
                        // The next round reads loopDelay when it is rescheduled, so useSlowLoop or
                        // addRoom changes take effect from the following round.
                        Message ms = parseHandler.obtainMessage(MSG_DELAY_PARSE);
                        ms.arg1 = msg.arg1;
                        parseHandler.sendMessageDelayed(ms, loopDelay);
                        break;
                }
            }
        };
    }

    public synchronized void cancelAll() {
        // This stops both scheduled messages. The executor stays up, so tasks already submitted
        // still run and can still fill the caches.
        parseHandler.removeCallbacksAndMessages(null);
        started = false;
    }

}
