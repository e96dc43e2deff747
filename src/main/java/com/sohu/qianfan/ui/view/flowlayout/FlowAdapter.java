/*
 * Supplies the items and child views that a FlowLayout shows, and keeps a set of selected
 * positions next to them. Subclasses build each view in getView, and selection changes go through
 * setSelectedSet, which replaces the set's contents and then tells the registered listener to
 * refresh.
 */
package com.sohu.qianfan.ui.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class FlowAdapter<T> {

    public List<T> dataList;
    /**
     * Holds selected positions. setSelectedSet refills this same object rather than replacing it,
     * so a reference taken from getSelectedSet sees later changes.
     */
    public HashSet<Integer> selectedSet = new HashSet<Integer>();

    public FlowAdapter(List<T> items) {
        dataList = items;
    }

    /**
     * Wrapping Arrays.asList in a new ArrayList gives a resizable list, which Arrays.asList alone
     * does not.
     */
    public FlowAdapter(T[] labels) {
        dataList = new ArrayList<T>(Arrays.asList(labels));
    }

    public OnDataChangedListener onDataChangedListener;

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void notifyDataChanged() {
        OnDataChangedListener listener = onDataChangedListener;
        if (listener != null) listener.onChanged();
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Returns false for every position unless a subclass overrides it.
     */
    public boolean isItemEnabled(int position, T item) {
        return false;
    }

    public abstract View getView(FlowLayout parent, int position, T item);

    public View getHeaderView(FlowLayout parent) {
        return null;
    }

    public HashSet<Integer> getSelectedSet() {
        return selectedSet;
    }

    /**
     * A null argument simply clears the selection. The listener fires even when the contents did
     * not change.
     */
    public void setSelectedSet(Set<Integer> selectedSet) {
        this.selectedSet.clear();
        if (selectedSet != null) this.selectedSet.addAll(selectedSet);
        notifyDataChanged();
    }

    /**
     * Duplicate indices collapse into one entry. Calling this with no arguments clears the
     * selection.
     */
    public void setSelectedIndices(int... selectedIndices) {
        Set<Integer> selectedSet = new HashSet<Integer>();
        for (int i : selectedIndices) {
            selectedSet.add(i);
        }
        setSelectedSet(selectedSet);
    }

    /**
     * A null list counts as zero items.
     */
    public int getCount() {
        List<T> items = dataList;
        return items == null ? 0 : items.size();
    }

    public static interface OnDataChangedListener {
        void onChanged();
    }
}
