package com.sohu.qianfan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.PirateRedPacketTrendsBean;

import java.util.List;

import app.util.UserPrefs;
import view.pager.InfinitePagerAdapter;

/**
 * Pages of a space's red-packet trends for the vertical carousel. Each page is one trend row,
 * worded the way PirateRedPacketTrendsAdapter words the full list.
 */
public class FeedAdapter extends InfinitePagerAdapter<PirateRedPacketTrendsBean.DynamicInfo> {

    private final PirateRedPacketTrendsAdapter rowBinder = new PirateRedPacketTrendsAdapter(null);

    public FeedAdapter(List<PirateRedPacketTrendsBean.DynamicInfo> items) {
        super(items);
    }

    /**
     * The space owner's uid: rows read "我" when it is the logged-in user's, "TA" otherwise.
     */
    public void setUid(String uid) {
        rowBinder.setSelfMode(UserPrefs.getUserId() != null && UserPrefs.getUserId().equals(uid));
    }

    public void setData(List<PirateRedPacketTrendsBean.DynamicInfo> items) {
        updateItems(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_pirate_red_packet_trends, container, false);
        rowBinder.bindDynamicInfo(new BaseViewHolder(view), items.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
