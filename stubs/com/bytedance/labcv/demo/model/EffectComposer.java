package com.bytedance.labcv.demo.model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the beauty-effect SDK demo's composer: the nodes the engine renders, the sticker
 * path and the filter, in a form Gson can store. updateComposerNodes keeps the given nodes and
 * answers the distinct resource paths the engine is to load.
 */
public class EffectComposer {
    private EffectNode[] nodes;
    private String stickerPath;
    private Filter filter = new Filter();
    private transient ComposerListener listener;

    public EffectNode[] getNodes() {
        return nodes;
    }

    public void setNodes(EffectNode[] nodes) {
        this.nodes = nodes;
    }

    public String getStickerPath() {
        return stickerPath;
    }

    public void setStickerPath(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter();
        }
        return filter;
    }

    public void setListener(ComposerListener listener) {
        this.listener = listener;
    }

    public EffectNode findNode(int id) {
        if (nodes == null) {
            return null;
        }
        for (EffectNode node : nodes) {
            if (node != null && node.getId() == id) {
                return node;
            }
        }
        return null;
    }

    public String[] updateComposerNodes(EffectNode[] newNodes) {
        nodes = newNodes;
        Set<String> paths = new LinkedHashSet<>();
        if (newNodes != null) {
            for (EffectNode node : newNodes) {
                if (node != null && node.getPath() != null) {
                    paths.add(node.getPath());
                }
            }
        }
        return paths.toArray(new String[0]);
    }

    /** The colour filter: its resource path and intensity. */
    public static class Filter {
        private String path;
        private float intensity;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public float getIntensity() {
            return intensity;
        }

        public void setIntensity(float intensity) {
            this.intensity = intensity;
        }
    }

    /** Listener the demo hands to a new composer; the stand-in engine reports nothing to it. */
    public static class ComposerListener {
    }
}
