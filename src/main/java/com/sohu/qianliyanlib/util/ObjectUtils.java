/*
 * Static helpers for null-tolerant equality and ordering, plus copies between primitive long or
 * int arrays and their boxed forms; each conversion allocates a new array of the same length and
 * fills it index by index.
 */
package com.sohu.qianliyanlib.util;

/**
 *  对象相关操作
 *
 */
public class ObjectUtils {

    public static boolean isEquals(Object a, Object b) {
        return (a == b) || (a == null ? b == null : a.equals(b));
    }

    public static Long[] transformLongArray(long[] input) {
        Long[] results = new Long[input.length];
        for (int i = 0; i < input.length; i++) {
            results[i] = input[i];
        }
        return results;
    }

    public static long[] transformLongArray(Long[] input) {
        long[] results = new long[input.length];
        for (int i = 0; i < input.length; i++) {
            // Unboxing here throws NullPointerException on any null element.
            results[i] = input[i];
        }
        return results;
    }

    public static Integer[] transformIntArray(int[] input) {
        Integer[] results = new Integer[input.length];
        for (int i = 0; i < input.length; i++) {
            results[i] = input[i];
        }
        return results;
    }

    public static int[] transformIntArray(Integer[] input) {
        int[] results = new int[input.length];
        for (int i = 0; i < input.length; i++) {
            results[i] = input[i];
        }
        return results;
    }

    /**
     * 比较两个可比较对象的大小，null 视为最小。
     */
    public static <V> int compare(V a, V b) {
        if (a == null) {
            return b == null ? 0 : -1;
        } else if (b == null) {
            return +1;
        }

        // 对象需实现 Comparable 接口
        return ((Comparable<V>) a).compareTo(b);
    }
}
