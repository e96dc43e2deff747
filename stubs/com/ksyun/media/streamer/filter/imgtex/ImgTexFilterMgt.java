// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): the streamer's chain of texture stages: a built-in beauty filter chosen by id, or stages added one by one, then an extra stage at the end.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.ArrayList;
import java.util.List;

public class ImgTexFilterMgt {
    /** Id of "no filter"; any other id selects the built-in smoothing filter. */
    public static final int KSY_FILTER_BEAUTY_DISABLE = 0;

    private final List<ImgFilterBase> filters = new ArrayList<>();
    private ImgFilterBase extraFilter;
    private ImgFilterBase.OnErrorListener errorListener;
    private int filterId = KSY_FILTER_BEAUTY_DISABLE;

    public void setOnErrorListener(ImgFilterBase.OnErrorListener listener) {
        errorListener = listener;
        for (ImgFilterBase filter : filters) {
            filter.setOnErrorListener(listener);
        }
    }

    public synchronized void setFilter(GLRender render, int id) {
        filters.clear();
        filterId = id;
        if (id != KSY_FILTER_BEAUTY_DISABLE) {
            addFilter(new ImgBeautySmoothFilter(render));
        }
    }

    public synchronized int getFilterId() {
        return filterId;
    }

    public synchronized List<ImgFilterBase> getFilter() {
        return new ArrayList<>(filters);
    }

    public synchronized void addFilter(ImgFilterBase filter) {
        filter.setOnErrorListener(errorListener);
        filters.add(filter);
    }

    public synchronized void replaceFilter(ImgFilterBase oldFilter, ImgFilterBase newFilter) {
        int index = filters.indexOf(oldFilter);
        newFilter.setOnErrorListener(errorListener);
        if (index >= 0) {
            filters.set(index, newFilter);
        } else {
            filters.add(newFilter);
        }
    }

    public synchronized void setExtraFilter(ImgFilterBase filter) {
        if (filter != null) {
            filter.setOnErrorListener(errorListener);
        }
        extraFilter = filter;
    }
}
