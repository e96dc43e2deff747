// Stand-in for android-wheel (com.kankan.widget), which no registry serves: a wheel adapter over an array, each item shown as its text.
package com.kankan.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    protected T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (items == null || index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }
}
