/*
 * Holds, as a single shared instance, the video list handed from the launching screen to the
 * player activity, plus data and position listeners kept per tag in SparseArrays. Launchers fill
 * the list with setVideos, and the player copies it and binds a data listener under its dispatch
 * tag. Callers then send added data, page changes and deletions to whichever listener holds that
 * tag. reset drops both listeners for a tag and empties the shared list.
 */
package com.sohu.qianfan.shortvideo;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;

import java.util.ArrayList;
import java.util.List;

import app.log.qf.Logger;

public class VideoDispatcher {
    private final String TAG = "VideoDispatcher";
    private static final VideoDispatcher INSTANCE = new VideoDispatcher();

    public static VideoDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * getVideos returns this list directly, so a later reset or setVideos changes what every
     * holder of that reference sees.
     */
    private List<ShortVideoPlayBean> videoList = new ArrayList<>();

    private SparseArray<PositionListener> positionListeners = new SparseArray<>();
    private SparseArray<DataListener> dataListeners = new SparseArray<>();

    public VideoDispatcher() {

    }

    public List<ShortVideoPlayBean> getVideos() {
        return videoList;
    }

    public void setVideos(List<ShortVideoPlayBean> list) {
        if (null == list) {
            return;
        }
        // Copying first keeps a call like setVideos(getVideos()) from clearing its own source
        // before adding to it. A null list leaves the current contents unchanged.
        List<ShortVideoPlayBean> copy = new ArrayList<>(list);
        videoList.clear();
        videoList.addAll(copy);
    }

    /**
     * 通知新增数据
     *
     * @param list dispatch data
     */
    public void dispatchDataAdded(int dispatchTag, @Nullable List<ShortVideoPlayBean> list) {
        if (null == list) {
            return;
        }
        // When no listener holds the tag, the data is dropped, not stored.
        DataListener dataListener = dataListeners.get(dispatchTag);
        if (null != dataListener) {
            dataListener.onDataAdded(list);
        }
    }

    /**
     * 删除当前项
     *
     * @param index delete video
     */
    public void onPositionDeleted(int dispatchTad, int index) {
        if (index < 0) {
            return;
        }
        PositionListener positionListener = positionListeners.get(dispatchTad);
        if (null != positionListener) {
            Logger.info(TAG, "onPositionDelete ->" + index);
            positionListener.onItemDeleted(index);
        }
    }

    public void bindDataListener(int dispatchTag, @NonNull DataListener listener) {
        // The first bind wins. A second listener for a tag that is already bound is ignored until
        // unbind or reset removes the first.
        if (null == dataListeners.get(dispatchTag)) {
            Logger.info(TAG, "bindDataChange ->" + dispatchTag);
            dataListeners.put(dispatchTag, listener);
        }
    }

    public void unbindDataListener(int dispatchTag) {
        dataListeners.remove(dispatchTag);
    }

    public void reset(int dispatchTag) {
        Logger.info(TAG, "do reset");
        positionListeners.remove(dispatchTag);
        dataListeners.remove(dispatchTag);
        // Every tag shares this list, so reset empties it for every screen, not just the one being
        // reset.
        videoList.clear();
    }

    public void bindPositionListener(int dispatchTag, @NonNull PositionListener listener) {
        if (null == positionListeners.get(dispatchTag)) {
            Logger.info(TAG, "bindPositonChange ->" + dispatchTag);
            positionListeners.put(dispatchTag, listener);
        }
    }

    public void unbindPositionListener(int dispatchTag) {
        positionListeners.remove(dispatchTag);
    }

    public void onPositionChanged(int dispatchTag, int index) {
        // Negative indexes, such as the -1 of a page position not yet set, are ignored.
        if (index < 0) {
            return;
        }
        PositionListener positionListener = positionListeners.get(dispatchTag);
        if (null != positionListener) {
            Logger.info(TAG, "onPositionChange ->" + index);
            positionListener.onItemChanged(index);
        }
    }

    public interface DataListener {
        void onDataAdded(List<ShortVideoPlayBean> list);
    }

    public interface PositionListener {
        void onItemDeleted(int index);

        void onItemChanged(int index);
    }
}
