package com.sohu.qianfan.utils;

import android.util.SparseArray;

public class ClickThrottle {
   
    public static SparseArray<Long> lastTimestamps = new SparseArray<Long>();

    /**
     * 动作节流
     * @param obj 节流对象, 以 hashCode 区分
     * @param intervalMs 最小间隔 (毫秒)
     * @return 间隔内重复触发时返回 true
     */
    public static boolean shouldThrottle(Object obj, long intervalMs){
        // Keys are hashCode values, so objects with equal hashes share one entry. An unseen key
        // reads 0, so its first call passes. A throttled call leaves the stored time unchanged, so
        // the window counts from the last accepted call.
        boolean result = Math.abs(lastTimestamps.get(obj.hashCode(),0l) - System.currentTimeMillis()) < intervalMs;

        if(result)
            return true;
        lastTimestamps.put(obj.hashCode(), System.currentTimeMillis());
        return false;
    }
}
