/*
 * Ranks list for rankType 2: sets that type before building the adapter over the base class's
 * items, and leaves the empty view unchanged.
 */
package com.sohu.qianfan.ui.fragment;

import android.view.View;

import com.sohu.qianfan.adapter.PirateRedPacketListRankAdapter;
import com.sohu.qianfan.bean.PirateRedPacketRankBean;

public class PirateRedPacketLastWeekRankFragment extends BasePirateRedPacketRankListFragment<PirateRedPacketRankBean.Rank> {

    @Override
    protected void setupEmptyView(View emptyView) {

    }

    @Override
    protected void initAdapter() {
        rankType = 2;
        adapter = new PirateRedPacketListRankAdapter(items, rankType);
    }
}
