/*
 * Supplies the weekly rank page to the shared rank-list base class: it sets rankType to 1 before
 * building the adapter over the inherited items and leaves the empty-view hook empty.
 */
package com.sohu.qianfan.ui.fragment;

import android.view.View;

import com.sohu.qianfan.adapter.PirateRedPacketListRankAdapter;
import com.sohu.qianfan.bean.PirateRedPacketRankBean;

/**
 * 海盗船发财排行榜――本周榜
 */
public class PirateRedPacketThisWeekRankFragment extends BasePirateRedPacketRankListFragment<PirateRedPacketRankBean.Rank> {

    @Override
    protected void setupEmptyView(View root) {
        // do nothing
    }

    @Override
    protected void initAdapter() {
        rankType = 1;
        adapter = new PirateRedPacketListRankAdapter(items, rankType);
    }
}
