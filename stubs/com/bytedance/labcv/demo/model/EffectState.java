package com.bytedance.labcv.demo.model;

import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * Stand-in for the beauty-effect SDK demo's saved panel state: copies of the selections and
 * intensities, the current effect id and the filter path, kept while the effects are switched off.
 */
public class EffectState {
    private SparseIntArray selectedIndexMap;
    private SparseArray<Float> progressMap;
    private int effectId = -1;
    private String filterPath;

    public void save(SparseIntArray selectedIndexMap, SparseArray<Float> progressMap, int effectId, String filterPath) {
        this.selectedIndexMap = selectedIndexMap.clone();
        this.progressMap = progressMap.clone();
        this.effectId = effectId;
        this.filterPath = filterPath;
    }

    public boolean hasSavedState() {
        return selectedIndexMap != null;
    }

    public SparseIntArray getSelectedIndexMap() {
        return selectedIndexMap;
    }

    public SparseArray<Float> getProgressMap() {
        return progressMap;
    }

    public int getEffectId() {
        return effectId;
    }

    public String getFilterPath() {
        return filterPath;
    }
}
