/*
 * Feeds a list widget one centered white text line per reward of a dig, built from the reward's
 * subject and count. The adapter reads the list it was handed on every call and keeps no copy, so
 * changes to the caller's list decide the rows.
 */
package com.sohu.qianfan.live.module.digger;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.qianfan.bean.NewDigGiftBean;

import java.util.List;

/**
 * The rewards of one dig, a line each: what was found and how many.
 */
class RewardAdapter extends BaseAdapter {

    private final List<NewDigGiftBean> rewards;

    RewardAdapter(List<NewDigGiftBean> rewards) {
        this.rewards = rewards;
    }

    @Override
    public int getCount() {
        return rewards.size();
    }

    @Override
    public NewDigGiftBean getItem(int position) {
        return rewards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; otherwise a fresh one is made, and
        // the styling below runs for every row either way.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        NewDigGiftBean reward = getItem(position);
        // A reward with subject "Gold" and num 3 reads "Gold x3".
        view.setText(reward.subject + " x" + reward.num);
        return view;
    }
}
