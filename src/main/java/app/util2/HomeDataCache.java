/*
 * Holds home-page data in memory as one process-wide object, created lazily by getInstance with
 * double-checked locking. requestHomeMessage and loadMoreAnchors fill fields later from network
 * callbacks. Getters return null until those callbacks arrive or after a clear method runs. No
 * method here sets labels or hostTypes; as public fields they are assigned directly, and
 * loadMoreAnchors does nothing until hostTypes holds at least one entry.
 */
package app.util2;

import androidx.annotation.NonNull;

import com.sohu.qianfan.bean.HomeMessageBean;
import com.sohu.qianfan.bean.HomeMoreMessageBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.bean.HomePageLabelBean;
import com.sohu.qianfan.bean.HostTypeBean;
import com.sohu.qianfan.bean.HotFamiliarAnchorBean;

import app.net.ResponseCallback;

import java.util.List;
import java.util.TreeMap;

/**
 * 将首页部分数据缓存到内存
 */

public class HomeDataCache {
    public static HomeDataCache instance;

    public HomeMessageBean homeMessage;

    public HotFamiliarAnchorBean hotFamiliarAnchor;

    public List<HomePageLabelBean> labels;

    public List<HostTypeBean> hostTypes;

    public List<HomePageAnchorBean> anchors;

    public static HomeDataCache getInstance() {
        if (instance == null) {
            synchronized (HomeDataCache.class) {
                if (instance == null) {
                    instance = new HomeDataCache();
                }
            }
        }
        return instance;
    }


    /**
     * The null check only skips a redundant assignment; afterwards the field is null either way.
     */
    public void clearHomeMessage() {
        if (homeMessage != null) {
            homeMessage = null;
        }
    }

    public void clearHotFamiliarAnchor() {
        if (hotFamiliarAnchor != null) {
            hotFamiliarAnchor = null;
        }
    }

    public void clearAnchors() {
        if (anchors != null) {
            anchors = null;
        }
    }

    public void clearHostTypes() {
        if (hostTypes != null) {
            hostTypes = null;
        }
    }

    public List<HomePageAnchorBean> getAnchors() {
        return anchors;
    }

    public HomeMessageBean getHomeMessage() {
        return homeMessage;
    }

    public List<HostTypeBean> getHostTypes() {
        return hostTypes;
    }

    public HotFamiliarAnchorBean getHotFamiliarAnchor() {
        return hotFamiliarAnchor;
    }

    public List<HomePageLabelBean> getLabels() {
        return labels;
    }

    /**
     * Has an empty body and resets none of the cached fields.
     */
    public void release() {
    }

    /**
     * 请求首页数据缓存
     */
    public void requestHomeMessage() {
        // Only a successful response replaces homeMessage; on failure the previous value stays.
        QianfanApi.fetchHomeData(new ResponseCallback<HomeMessageBean>() {
            @Override
            public void onSuccess(@NonNull HomeMessageBean bean) {
                homeMessage = bean;
            }
        });
    }

    /**
     * 请求更多主播的数据
     */
    public final void loadMoreAnchors() {
        // With hostTypes null or empty no request is sent and anchors keeps its value.
        if (hostTypes != null && hostTypes.size() > 0) {
            TreeMap<String, String> paramMap = new TreeMap<>();
            // Only the first host type is used. A type code of 3 becomes the string "3", and index
            // "0" asks for the first page.
            paramMap.put("type", "" + hostTypes.get(0).getTypeCode());
            paramMap.put("index", "0");
            QianfanApi.fetchMoreAnchorsSimple(paramMap, new ResponseCallback<HomeMoreMessageBean>() {
                @Override
                public void onSuccess(@NonNull HomeMoreMessageBean bean) {
                    // Replaces the list rather than appending, so each call keeps only the latest
                    // page.
                    anchors = bean.getAnchors();
                }
            });
        }

    }

}
