package com.sohu.qianfan.base;

public interface ValueStore {
    /**
     * Returns whether the value was stored. getValue gives null when absent.
     */
    boolean setValue(int key, Object value);

    Object getValue(int key);
}
