package com.bytedance.labcv.demo.model;

/**
 * Stand-in for the beauty-effect SDK demo's list choice: the node an item of a beauty tab stands for.
 */
public class ItemSelection {
    private final EffectNode node;

    public ItemSelection(EffectNode node) {
        this.node = node;
    }

    public EffectNode getNode() {
        return node;
    }
}
