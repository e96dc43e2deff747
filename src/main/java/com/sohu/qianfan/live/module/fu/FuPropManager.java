/*
 * Keeps one lazily created shared instance that decides which prop path is sent to
 * QFInstanceStreamer.setFuProp, and queues timed sound effects on top of it. An ordinary prop
 * (index >= 0) is stored as the default prop. It only reaches the streamer while no sound-effect
 * path (propPath) is set. A sound effect (index < 0) sets propPath; clearing it falls back to the
 * default prop's path. enqueueSound adds items to a FIFO queue and calls playNext. In REST,
 * playNext applies one item, switches to RUNNING and posts resetTask after the item's duration.
 * resetTask returns to REST and plays the next item, and an empty queue clears the sound path
 * again.
 */
package com.sohu.qianfan.live.module.fu;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;
import com.sohu.qianfan.service.CheckStoreService;
import com.sohu.qianfan.utils.StoragePaths;

import java.io.File;
import java.util.LinkedList;

public class FuPropManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FuPropManager instance;

    private FuPropManager() {

    }

    /**
     * Starts as an empty PropInfo (index 0, null path), so applying it before any prop is chosen
     * sends a null path.
     */
    private PropInfo defaultProp = new PropInfo();

    private PropInfo currentProp = new PropInfo();

    /**
     * The sound-effect path. While it is non-empty it takes priority over the default prop in
     * applyProp and applyCurrentProp.
     */
    private String propPath;

    public PropInfo getDefaultProp() {
        return defaultProp;
    }

    public void setDefaultProp(PropInfo defaultProp) {
        this.defaultProp = defaultProp;
    }

    public PropInfo getCurrentProp() {
        return currentProp;
    }

    public void setCurrentProp(PropInfo currentProp) {
        this.currentProp = currentProp;
    }

    public static FuPropManager getInstance() {
        if (instance == null) {
            instance = new FuPropManager();
        }
        return instance;
    }

    public void checkStore(Context context) {
        CheckStoreService.startCheckUpdate(context);
    }

    /**
     * 应用道具
     *
     * @param index 道具的位置，0代表无道具，小于0为声音特效
     * @param path  道具的路径
     */
    public void applyProp(int index, String path) {
        String p;
        // For example, applyProp(-1, "a.mp3") stores and sends "a.mp3", while applyProp(-1, null)
        // clears propPath and sends the default prop's path.
        if (index < 0) {
            // 声音特效
            setPropPath(path);
            if (!TextUtils.isEmpty(path)) {
                p = path;
            } else {
                p = getDefaultProp().path;
            }
        } else {// 普通道具
            // Recorded as the default with an empty title, so the prop comes back once a sound
            // effect clears propPath.
            FuPropManager.getInstance().setDefaultProp(new PropInfo(index, path, ""));
            // While a sound effect is active it keeps showing; the new ordinary prop is only
            // stored and waits.
            if (!TextUtils.isEmpty(getPropPath())) {
                p = getPropPath();
            } else {
                p = path;
            }
        }
        QFInstanceStreamer.getInstance().setFuProp(p);
    }

    /**
     * Re-sends the resolved path (sound effect first, then default) without changing any state.
     */
    public void applyCurrentProp() {
        String p;
        if (!TextUtils.isEmpty(getPropPath())) {
            p = getPropPath();
        } else {
            p = getDefaultProp().path;
        }
        QFInstanceStreamer.getInstance().setFuProp(p);
    }

    public static class PropInfo {
        public int index;
        public String path;
        public String title;

        public PropInfo() {

        }

        public PropInfo(int index, String path, String title) {
            this.index = index;
            this.path = path;
            this.title = title;
        }
    }

    public String getPropPath() {
        return propPath;
    }

    public void setPropPath(String propPath) {
        this.propPath = propPath;
    }

    // 声音特效的逻辑

    private class PlayItem {
        String path;
        long durationMs;
    }

    /**
     * Gates playNext: only REST starts a queued item. resetTask does not move on to the next item
     * while PAUSE is set.
     */
    private volatile Status status = Status.REST;

    /**
     * The negative index routes applyProp into the sound-effect branch.
     */
    private final int emptyIndex = -1;

    private LinkedList<PlayItem> queue;

    private Handler handler;

    /**
     * Runs when an item's duration ends. It frees the slot and immediately tries the next queued
     * item.
     */
    private Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            if (status != Status.PAUSE) {
                status = Status.REST;
                playNext();
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that first calls this method, and
     * playNext depends on that handler existing. A null bean still triggers this lazy setup, then
     * returns without doing anything else.
     */
    public void enqueueSound(GifPlayBean bean) {
        if (handler == null) {
            handler = new Handler();
        }
        if (queue == null) {
            queue = new LinkedList<>();
        }
        if (bean == null) {
            return;
        }
        String path = StoragePaths.getGiftDir() + bean.id + ".mp3";
        // A missing file only starts a download check. The item is still queued with the same
        // path.
        if (!new File(path).exists()) {// 文件不存在，下载
            CheckStoreService.startGiftCheck(QianFanContext.getAppContext(), bean.id);
        }
        // Beans with showTime <= 0 are never queued or played.
        if (bean.showTime > 0) {
            PlayItem item = new PlayItem();
            item.path = path;
            item.durationMs = bean.showTime;
            queue.add(item);
            playNext();
        }
    }

    /**
     * Cancels any pending resetTask so that only the newly applied item's timer stays live.
     */
    private synchronized void playNext() {
        if (status == Status.REST) {
            handler.removeCallbacks(resetTask);
            PlayItem item;
            if (queue != null && queue.size() > 0) {
                item = queue.remove(0);
            } else {
                item = null;
            }
            if (item != null) {
                status = Status.RUNNING;
                applyProp(emptyIndex, item.path);
                handler.postDelayed(resetTask, item.durationMs);
            } else {
                // With an empty queue, the sound path is cleared and the default prop is shown
                // again.
                applyProp(emptyIndex, null);
            }
        }
    }

    public enum Status {
        RUNNING,
        // 正在播放
        REST,
        // 静止，没有声音播出
        PAUSE,
        // 暂停
        DISABLE
        // 禁用
    }
}
