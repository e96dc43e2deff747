// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): a cache in memory that drops the least recently used entry past its size.
package com.zxinsight.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache<K, V> {
    private final Map<K, V> map;

    public MemoryCache(final int maxSize) {
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized void put(K key, V value) {
        map.put(key, value);
    }
}
