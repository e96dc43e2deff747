package com.sohu.qianfan.base;

public interface ValueStore {
    /**
     * Returns whether the value was stored. getExtra gives null when absent.
     */
    boolean putExtra(int key, Object object);

    Object getExtra(int key);
}
