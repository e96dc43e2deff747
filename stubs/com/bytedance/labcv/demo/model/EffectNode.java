package com.bytedance.labcv.demo.model;

/**
 * Stand-in for the beauty-effect SDK demo's composer node: one effect (by id) with the resource
 * path the engine loads, the key it adjusts and its intensity. Equal by id, path and key.
 */
public class EffectNode {
    private int id;
    private String path;
    private String key;
    private float intensity;

    public EffectNode(int id, String path, String key, float intensity) {
        this.id = id;
        this.path = path;
        this.key = key;
        this.intensity = intensity;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getKey() {
        return key;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EffectNode)) {
            return false;
        }
        EffectNode other = (EffectNode) o;
        return id == other.id && java.util.Objects.equals(path, other.path) && java.util.Objects.equals(key, other.key);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, path, key);
    }

    @Override
    public String toString() {
        return "EffectNode{" + Integer.toHexString(id) + ", " + path + ", " + key + ", " + intensity + "}";
    }
}
