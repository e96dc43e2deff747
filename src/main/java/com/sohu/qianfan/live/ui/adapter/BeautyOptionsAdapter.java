/*
 * Binds a list of beauty items to rows that each show a name and a seek bar, and writes seek bar
 * changes back into those items. Each row converts between the item's float value and an integer
 * progress scaled by 100. Every change then hands the whole list to the engine held in listener.
 */
package com.sohu.qianfan.live.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;

import app.beauty.BeautyEngine;

import app.beauty.BeautyItem;

import java.util.ArrayList;

public class BeautyOptionsAdapter extends RecyclerView.Adapter {

    public ArrayList<BeautyItem> items;
    public Context context;
    public BeautyEngine listener;

    public ArrayList<BeautyItem> getItems() {
        return items;
    }

    public BeautyOptionsAdapter(ArrayList<BeautyItem> items, Context context, BeautyEngine listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BeautyOptionsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.beauty_list_landscape_item, viewGroup, false));
    }

    /**
     * Stores the new value on the item at position, then passes the full list to the engine so it
     * can apply every setting again. With a null listener the value is still kept in the list but
     * nothing is pushed. For example, progress 35 is stored as 0.35f.
     */
    public final void updateValue(int position, int value) {
        // seek bar progress 0..100 maps to an item value of 0..1
        items.get(position).setValue((float) value / 100);
        if (listener == null) {
            return;
        }
        listener.setBeautyItems(items);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        BeautyOptionsViewHolder holder = (BeautyOptionsViewHolder) viewHolder;
        holder.nameView.setText(items.get(i).getName());
        // This is the reverse of updateValue. A value of 0.5f shows as progress 50, and the cast
        // truncates, so 0.257f shows as 25.
        holder.seekBar.setProgress((int) (items.get(i).getValue() * 100));
        // Keeping this holder out of recycling keeps the index i captured by the listener below
        // tied to this row's item.
        viewHolder.setIsRecyclable(false);
        // The listener is attached after setProgress, so setting the starting progress on a new
        // holder does not call back into updateValue.
        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateValue(i, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class BeautyOptionsViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public SeekBar seekBar;

        public BeautyOptionsViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            seekBar = view.findViewById(R.id.sb_seekbar);
        }
    }
}
