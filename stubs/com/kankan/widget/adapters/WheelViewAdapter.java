// Stand-in for android-wheel (com.kankan.widget), which no registry serves: supplies the wheel's item views.
package com.kankan.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
