/*
 * An ArrayList that refuses elements already present, checking with contains and therefore equals.
 * Single adds skip duplicates silently, and add(E) returns false for them.
 */
package com.sohu.qianfan.utils;

import java.util.ArrayList;
import java.util.Collection;

public class UniqueList<E> extends ArrayList<E> {

    @Override
    public void add(int index, E element) {
        if (!contains(element)) {
            super.add(index, element);
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        if (c == null) {
            return false;
        }
        Collection<E> dataNoDuplicate = new ArrayList<>();
        for (E e : c) {
            if (!contains(e)) {
                dataNoDuplicate.add(e);
            }
        }
        return super.addAll(dataNoDuplicate);
    }

    @Override
    public boolean add(E o) {
        if (contains(o)) {
            return false;
        }
        return super.add(o);
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        if (c == null) {
            return false;
        }
        Collection<E> dataNoDuplicate = new ArrayList<>();
        for (E e : c) {
            if (!contains(e)) {
                dataNoDuplicate.add(e);
            }
        }
        return super.addAll(index, dataNoDuplicate);
    }
}
