/*
 * Pager adapter over a list of ViewItem objects that can loop: with looping on, it reports 100
 * times the item count and maps each pager position back to an item with a modulo. Every change to
 * the list or to the loop flag calls notifyDataSetChanged so the pager rereads the count.
 */
package com.valsaro.qfsdkbase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ui.RecyclingPagerAdapter;

public class RecyleAdapter extends RecyclingPagerAdapter {

    private boolean loopEnabled = true;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<com.valsaro.qfsdkbase.view.ViewItem> items;

    public RecyleAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public int getRealCount() {
        return items.size();
    }

    public <T extends com.valsaro.qfsdkbase.view.ViewItem> void addItem(T item) {
        items.add(item);
        this.notifyDataSetChanged();
    }

    public int getRealPosition(int position) {
        if (loopEnabled) {
            // With 3 items, position 7 gives 7 % 3 = 1. With no items getCount is 0, so no
            // position should reach this modulo, which throws for a zero count.
            return position % getRealCount();
        } else {
            return position;
        }
    }

    @Override
    public int getCount() {
        if (loopEnabled) {
            // With 3 items the pager sees 300 pages, enough to page onward many times before
            // reaching the end.
            return getRealCount() * 100;
        } else {
            return getRealCount();
        }

    }

    @Override
    public View getView2(int position, View convertView, ViewGroup parent) {
        com.valsaro.qfsdkbase.view.ViewItem item = items.get(getRealPosition(position));
        // convertView is not used; each item supplies its own view.
        return items.get(getRealPosition(position)).getView();
    }

    public <T extends com.valsaro.qfsdkbase.view.ViewItem> void removeItem(T item) {
        if (items.contains(item)) {
            this.items.remove(item);
            this.notifyDataSetChanged();
        }
    }

    public void removeItemAt(int position) {
        // Positions at or past the end are ignored, with no notify.
        if (items.size() > position) {
            this.items.remove(position);
            this.notifyDataSetChanged();
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        // Notifies because getCount changes between the real count and 100 times it.
        this.loopEnabled = loopEnabled;
        this.notifyDataSetChanged();
    }
}
