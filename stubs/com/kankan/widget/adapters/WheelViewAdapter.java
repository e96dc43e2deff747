// Stand-in for android-wheel (com.kankan.widget), which no registry serves: supplies the wheel's item views.
package com.kankan.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    default void registerDataSetObserver(DataSetObserver observer) {
    }

    default void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
