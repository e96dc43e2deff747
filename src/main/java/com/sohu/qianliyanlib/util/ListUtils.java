/*
 * Answers whether a collection has no elements, and treats null the same as an empty collection,
 * so callers can skip a separate null check.
 */
package com.sohu.qianliyanlib.util;

import java.util.Collection;

/**
 * Null-safe emptiness checks of lists.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }
}
