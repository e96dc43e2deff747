package com.bytedance.labcv.demo.contract;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.bytedance.labcv.demo.model.EffectNode;

/**
 * Stand-in for the beauty-effect SDK demo's effect contract: what the effect panel asks of its
 * presenter, and what the panel answers to.
 */
public interface EffectContract {

    interface EffectPresenterView {
        void onReset();

        void resetEffects();
    }

    interface EffectPresenterCallback {
        float getDefaultIntensity(int effectId);

        boolean hasIntensity(int effectId);

        EffectNode[] generateComposerNodes(SparseArray<EffectNode> nodeMap);

        void fillDefaultNodes(SparseArray<EffectNode> nodeMap);

        void removeNodes(SparseArray<EffectNode> nodeMap, int group);

        void removeProgress(SparseArray<Float> progressMap, int group);

        void removeSelection(SparseIntArray selectedIndexMap, int group);
    }
}
