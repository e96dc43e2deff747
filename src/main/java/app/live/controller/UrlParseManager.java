/*
 * Prefetches play information for live rooms. Callers queue room ids with enqueueRoom, and a
 * private HandlerThread takes batches from that queue and from the refresh list and submits
 * UrlParseTask runs to a five-thread pool. Each run calls the preload API and, for a live room,
 * requests the first stream URL. Only when that reply carries a url is the task stored in
 * preloadCache with a timestamp and appended to loopRooms for refresh. getPreloadInfo ignores
 * entries older than one minute, and cancelAll stops the tagged requests and the scheduled
 * messages.
 */
package app.live.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.net.SessionManager;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.LivePreloader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 优化直播播放地址流程的管理器
 */
public class UrlParseManager {
    /**
     * Built eagerly, so the handler thread and the pool start as soon as the class is first used.
     */
    private static final UrlParseManager INSTANCE = new UrlParseManager();
    private final String TAG = "URLParseManager";
    private final int MSG_START_PARSE = 0x1001;
    private final int MSG_LOOP_PARSE = 0x1002;

    private final int POOL_SIZE = 5;
    private final int REBUILD_LIMIT = 6;
    private final int CACHE_TIMEOUT_MS = 1000 * 60;

    /**
     * Two-minute refresh period; slowLoopDelay multiplies it by ten.
     */
    private final int LOOP_DELAY_MS = 1000 * 60 * 2;

    private final int MODE_OLDEST = 0;
    private final int MODE_NEWEST = 1;


    public static final int MAX_TRACKED_ROOMS = 100;
    public static final int DEFAULT_PARSE_COUNT = 10;
    /**
     * Set by the first enqueueRoom so the start and loop messages are scheduled only once; nothing
     * in this class resets it.
     */
    private boolean started;

    /**
     * Rooms waiting for their first parse, oldest first.
     */
    private List<String> pendingRooms = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Rooms that have a stored result and are refreshed by loopParse; putPreloadInfo puts ids at
     * the front and successful parses put them at the back.
     */
    List<String> loopRooms = Collections.synchronizedList(new ArrayList<String>());

    HashMap<String, UrlParseTask> preloadCache = new HashMap<>();
    /**
     * Holds the live value of the room last passed to parseRoom; parseRoom clears the map first,
     * so it tracks at most one room.
     */
    HashMap<String, Integer> liveStatus = new HashMap<>();
    private ExecutorService executor;
    private HandlerThread handlerThread;
    int loopDelayMs = LOOP_DELAY_MS;
    Handler handler;

    private UrlParseManager() {
        executor = Executors.newFixedThreadPool(POOL_SIZE);
        handlerThread = new HandlerThread("URLParseManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_START_PARSE:
                        rebuildAndExecute(msg.arg1);
                        break;
                    // The loop reschedules itself with the current loopDelayMs and the same mode,
                    // so a changed delay applies from the next scheduling on, and the loop runs
                    // until cancelAll removes its message.
                    case MSG_LOOP_PARSE:
                        loopParse(msg.arg1);
                        Message message = handler.obtainMessage(MSG_LOOP_PARSE);
                        message.arg1 = msg.arg1;
                        handler.sendMessageDelayed(message, loopDelayMs);
                        break;
                }
            }
        };
    }

    public static UrlParseManager getInstance() {
        return INSTANCE;
    }

    public void enqueueRoom(String roomdId) {
        enqueueRoom(roomdId, DEFAULT_PARSE_COUNT);
    }

    public void enqueueRoom(String roomdId, int capacity) {
        if (!started) {
            started = true;
            // The first batch runs after 300 ms with the oldest rooms first; the loop always uses
            // MODE_OLDEST because only this call schedules it.
            Message message = handler.obtainMessage(MSG_START_PARSE);
            message.arg1 = MODE_OLDEST;
            handler.sendMessageDelayed(message, 300);


            message = handler.obtainMessage(MSG_LOOP_PARSE);
            message.arg1 = MODE_OLDEST;
            handler.sendMessageDelayed(message, LOOP_DELAY_MS);
        }

        // Remove-then-add keeps one copy per id and moves a re-queued id to the newest end.
        pendingRooms.remove(roomdId);
        pendingRooms.add(roomdId);

        // Any new enqueue undoes slowLoopDelay.
        if (loopDelayMs != LOOP_DELAY_MS) {
            AppLogger.e("xx","recover loop delay ts");
            loopDelayMs = LOOP_DELAY_MS;
        }
    }

    public void parseRoom(String roomId) {
        if (TextUtils.isEmpty(roomId)) return;
        // Dropping the cached entry first means requestPreload will not skip this room.
        synchronized (preloadCache) {
            preloadCache.remove(roomId);
        }
        UrlParseTask task = new UrlParseTask(roomId);
        liveStatus.clear();
        // Integer.MIN_VALUE marks the room as awaiting an answer; requestPreload records a live
        // value only for ids already present here.
        liveStatus.put(roomId, Integer.MIN_VALUE);
        if (!executor.isShutdown()) {
            executor.submit(task);
        }
    }

    /**
     * True only when the room has no cache entry and the last parseRoom answer for it reported
     * live 0; any cached entry, even an expired one, returns false.
     */
    public boolean isRoomReady(String roomId) {
        UrlParseTask task;
        synchronized (preloadCache) {
            task = preloadCache.get(roomId);
        }
        if (task == null) {
            Integer status = liveStatus.get(roomId);
            return (status != null && status == 0);
        }
        return false;
    }

    public void beginParse() {
        if (!pendingRooms.isEmpty()) {
            AppLogger.e("xx", "beginParse size=" + pendingRooms.size());
            Message message = handler.obtainMessage(MSG_START_PARSE);
            message.arg1 = MODE_NEWEST;
            message.sendToTarget();
        }
    }

    public PreLoadInfo getPreloadInfo(String rid) {
        UrlParseTask data;
        synchronized (preloadCache) {
            data = preloadCache.get(rid);
        }
        if (data != null && !data.isExpired()) {
            return data.info;
        }
        return null;
    }

    /**
     * Returns even an expired entry's info while starting a new parse for that room in the
     * background; returns null only when nothing is cached.
     */
    public PreLoadInfo getPreloadInfoOrRefresh(String rid) {
        PreLoadInfo preLoadInfo = null;
        UrlParseTask data;
        synchronized (preloadCache) {
            data = preloadCache.get(rid);
        }
        if (data != null) {
            if (data.isExpired()) {
                parseRoom(rid);
            }
            preLoadInfo = data.info;
        }
        return preLoadInfo;
    }

    /**
     * 重建数据并执行任务
     *
     * @param mode 解析模式，优先最新的还是优先最旧的
     */
    private void rebuildAndExecute(int mode) {
        // Works from a copy and removes each taken id from the shared list, so ids enqueued in the
        // meantime wait for the next batch. Example with eight queued ids A to H in MODE_NEWEST:
        // H, G, F, E, D and C are submitted, and A and B stay queued.
        List<String> copiedData = new ArrayList<>(pendingRooms);
        AppLogger.e("xx", "rebuildDataAndExecute size=" + copiedData.size());
        for (int i = 0; i < REBUILD_LIMIT; ++i) {
            int size = copiedData.size();
            if (size == 0) return;
            int targetIndex = mode == MODE_OLDEST ? 0 : size - 1;
            String rid = copiedData.remove(targetIndex);
            pendingRooms.remove(rid);

            UrlParseTask task = new UrlParseTask(rid);
            if (!executor.isShutdown()) {
                executor.submit(task);
            }
        }
    }


    private void loopParse(int mode) {
        List<String> copiedData = new ArrayList<>(loopRooms);
        AppLogger.e("xx", "loopParse size=" + copiedData.size());
        // Resubmits up to three rooms that lack a valid cache entry. Rooms with a valid entry are
        // skipped by undoing the increment, so they don't count toward the three. Example: [A
        // valid, B, C, D, E] submits B, C and D. The loop still ends once the copy is empty.
        for (int i = 0; i < 3; ++i) {
            int size = copiedData.size();
            if (size == 0) return;
            int targetIndex = mode == MODE_OLDEST ? 0 : size - 1;
            String rid = copiedData.remove(targetIndex);
            //没有有效缓存才重新解析
            PreLoadInfo info = getPreloadInfo(rid);
            if (info == null) {
                // The room is removed now and added back only when the new parse succeeds, so a
                // room whose parse fails drops out of the refresh loop.
                loopRooms.remove(rid);
                UrlParseTask task = new UrlParseTask(rid);
                if (!executor.isShutdown()) {
                    executor.submit(task);
                }
            } else {
                --i;
            }
        }
    }

    /**
     * 自动移除不在直播的房间
     */
    final void removeRoom(String rid) {
        loopRooms.remove(rid);
        synchronized (preloadCache) {
            preloadCache.remove(rid);
        }
        pendingRooms.remove(rid);
    }

    /**
     * 执行解析任务
     */
    class UrlParseTask implements Runnable {
        String rid;
        long timestamp;
        PreLoadInfo info;

        public UrlParseTask(String rid) {
            this.rid = rid;
        }

        /**
         * timestamp stays 0 until a parse succeeds, so an unfinished task counts as expired. A
         * stored entry expires 60 s later: one stored at 10,000 ms is expired from 70,001 ms.
         */
        public boolean isExpired() {
            return System.currentTimeMillis() - timestamp > CACHE_TIMEOUT_MS;
        }

        @Override
        public void run() {
            AppLogger.e("xx", "parse rid=" + rid);
            requestPreload(this);
        }
    }

    private void requestPreload(final UrlParseTask task) {
        final String roomId = task.rid;
        // Skips the network when a fresh entry already exists, for example when the same room was
        // submitted twice.
        if (getPreloadInfo(roomId) != null) return;
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("roomId", roomId);

        ApiRequest.get(PreLoadInfo.class, "https://live.example/play/v1/preLoading.android", params, new ApiRequest.ResultCallback<PreLoadInfo>() {
            @Override
            public void onSuccess(PreLoadInfo result) throws Exception {
                result.setRoomId(roomId);
                task.info = result;
                // Non-live rooms are removed from the cache and from every list, so they are
                // neither refreshed nor retried.
                if (result.getLive() == 1) {
                    LivePreloader.setupPlayUrl(result);
                    requestParseUrl(result.getFirstStreamUrl(), task);
                } else {
                    removeRoom(roomId);
                }

                // Records the live value only for the room parseRoom is tracking; rooms reached
                // through the batch or loop paths leave liveStatus untouched.
                if (liveStatus.get(roomId) != null) {
                    liveStatus.put(roomId, result.getLive());
                }
            }
        }).executeWithTag(TAG);
    }

    private void requestParseUrl(final String firstPlayUrl, final UrlParseTask task) {
        StringRequest request = new StringRequest(firstPlayUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject item = new JSONObject(response);
                        // The reply's url replaces the first stream URL that setupPlayUrl set. An
                        // empty url, invalid JSON or a network error stores nothing.
                        String url = item.optString("url");
                        if (!TextUtils.isEmpty((url))) {
                            task.info.setFirstStreamUrl(url);
                            task.timestamp = System.currentTimeMillis();
                            synchronized (preloadCache) {
                                preloadCache.put(task.rid, task);
                            }
                            loopRooms.remove(task.rid);
                            loopRooms.add(task.rid);
                            AppLogger.e("xx", "success parse rid=" + task.rid);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        SessionManager.getInstance().addRequest(request, TAG);
    }

    /**
     * Cancels the requests tagged with TAG and every handler message, including the loop; tasks
     * already submitted to the pool are not stopped.
     */
    public void cancelAll() {
        SessionManager.getInstance().cancelRequests(TAG);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 将房间的预加载信息插入缓存
     *
     * @param info {@link PreLoadInfo}
     */
    public void putPreloadInfo(PreLoadInfo info) {
        if (info == null) return;
        UrlParseTask task = new UrlParseTask(info.getRoomId());
        task.timestamp = System.currentTimeMillis();
        task.info = info;
        synchronized (preloadCache) {
            preloadCache.put(task.rid, task);
        }
        loopRooms.remove(task.rid);
        // Index 0 is the oldest end, which MODE_OLDEST loops visit first, but they skip this room
        // until its entry expires.
        loopRooms.add(0, task.rid);
    }

    /**
     * 把轮询间隔放慢到20分钟
     */
    public void slowLoopDelay() {
        AppLogger.e("xx","slowerLooper");
        // Takes effect only after the loop message that is already scheduled fires.
        loopDelayMs = LOOP_DELAY_MS * 10;
    }
}
