/*
 * Binds a browsing-history entry to a fixed-width cell showing its avatar, a live badge and the
 * nickname.
 */
package com.sohu.qianfan.search.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.search.bean.SearchScanBean;

import app.image.ConfigHolder;

import app.runtime.DeviceInfo;

/**
 * SearchScan
 * 搜索浏览历史
 */
public class SearchScanAdapter extends BaseQianfanAdapter<SearchScanBean, BaseViewHolder> {

    public int itemWidth;

    public SearchScanAdapter() {
        super(R.layout.item_search_scan);
        // Worked once per adapter: on a 1080 px wide screen each cell is 1080 / 4.5 = 240 px, so
        // four and a half cells fill the width.
        itemWidth = (int) (DeviceInfo.getInstance().getScreenWidth() / 4.5f);
    }

    @Override
    public void convert(BaseViewHolder helper, SearchScanBean item) {
        // Overwrites the width from the item layout on every bind, so each cell takes the computed
        // width.
        helper.itemView.getLayoutParams().width = itemWidth;

        ImageView iconView = helper.getView(R.id.civ_item_searchscan_avatar);
        Button liveStateButton = helper.getView(R.id.btn_item_searchscan_live_state);
        TextView nameTV = helper.getView(R.id.tv_item_searchscan_name);
        //头像
        ConfigHolder.getFreshConfig()
                .setLoadingResource(R.drawable.ic_error_default_header)
                .displayWithDefaults(item.getSmallHeadUrl(), iconView);
        //直播状态
        if (item.getOnline() == 1){
            liveStateButton.setVisibility(View.VISIBLE);
        } else {
            liveStateButton.setVisibility(View.GONE);
        }
        //昵称
        nameTV.setText(item.getNickname());
    }

}
