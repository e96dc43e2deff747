package com.bytedance.labcv.demo.presenter;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.bytedance.labcv.demo.contract.EffectContract;
import com.bytedance.labcv.demo.model.EffectNode;

/**
 * Stand-in for the beauty-effect SDK demo's effect presenter. Effect ids carry their group in the
 * high half (0x10000 face, 0x20000 reshape, 0x30000 makeup, 0x40000 sticker, 0x50000 filter,
 * 0x60000 makeup options); the defaults are the face smoothing 0x10200, the reshape 0x20100 and the
 * reshape and body nodes 0x21100-0x21600, each at half intensity.
 */
public class DefaultEffectPresenter implements EffectContract.EffectPresenterCallback {
    private static final int GROUP_MASK = 0xFFFF0000;
    private static final float DEFAULT_INTENSITY = 0.5f;
    private static final int[] DEFAULT_NODE_IDS = {0x10200, 0x20100, 0x21100, 0x21200, 0x21300, 0x21400, 0x21500, 0x21600};

    @Override
    public float getDefaultIntensity(int effectId) {
        return hasIntensity(effectId) ? DEFAULT_INTENSITY : 0f;
    }

    /** Stickers and "none" entries (-1) have no intensity. */
    @Override
    public boolean hasIntensity(int effectId) {
        return effectId >= 0 && (effectId & GROUP_MASK) != 0x40000;
    }

    @Override
    public EffectNode[] generateComposerNodes(SparseArray<EffectNode> nodeMap) {
        EffectNode[] nodes = new EffectNode[nodeMap.size()];
        for (int i = 0; i < nodeMap.size(); i++) {
            nodes[i] = nodeMap.valueAt(i);
        }
        return nodes;
    }

    @Override
    public void fillDefaultNodes(SparseArray<EffectNode> nodeMap) {
        for (int id : DEFAULT_NODE_IDS) {
            String path = (id & GROUP_MASK) == 0x10000 ? "beauty" : (id >= 0x21500 ? "body" : "reshape");
            nodeMap.put(id, new EffectNode(id, path, "effect_" + Integer.toHexString(id), DEFAULT_INTENSITY));
        }
    }

    @Override
    public void removeNodes(SparseArray<EffectNode> nodeMap, int group) {
        for (int i = nodeMap.size() - 1; i >= 0; i--) {
            if ((nodeMap.keyAt(i) & GROUP_MASK) == group) {
                nodeMap.removeAt(i);
            }
        }
    }

    @Override
    public void removeProgress(SparseArray<Float> progressMap, int group) {
        for (int i = progressMap.size() - 1; i >= 0; i--) {
            if ((progressMap.keyAt(i) & GROUP_MASK) == group) {
                progressMap.removeAt(i);
            }
        }
    }

    @Override
    public void removeSelection(SparseIntArray selectedIndexMap, int group) {
        for (int i = selectedIndexMap.size() - 1; i >= 0; i--) {
            if ((selectedIndexMap.keyAt(i) & GROUP_MASK) == group) {
                selectedIndexMap.removeAt(i);
            }
        }
    }
}
