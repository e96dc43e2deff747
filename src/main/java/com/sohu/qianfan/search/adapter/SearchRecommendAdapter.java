/*
 * Binds a recommended anchor to a grid or list cell. The live flag decides both the badge and the
 * number shown: the hot count with a fire icon when live, or the watch count followed by the
 * follow label when not.
 */
package com.sohu.qianfan.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.search.bean.SearchRecommendBean;

import app.util2.AppUtils;
import app.util2.ResourceUtils;

import app.image.ConfigHolder;

/**
 * 搜索页推荐主播列表
 */
public class SearchRecommendAdapter extends BaseQianfanAdapter<SearchRecommendBean, BaseViewHolder> {

    public SearchRecommendAdapter() {
        super(R.layout.item_search_recommend);
    }

    @Override
    public void convert(BaseViewHolder helper, SearchRecommendBean item) {
        ImageView iconIV = helper.getView(R.id.iv_item_searchrecommend_cover);
        TextView nameTV = helper.getView(R.id.tv_item_searchrecommend_name);
        TextView peopleTV = helper.getView(R.id.tv_item_searchrecommend_people);
        ImageView liveIV = helper.getView(R.id.iv_item_searchrecommend_live);
        //直播状态
        if (item.getLive() == 1) {
            liveIV.setVisibility(View.VISIBLE);
        } else {
            liveIV.setVisibility(View.GONE);
        }
        //图
        ConfigHolder.getFreshConfig()
                .setLoadingResource(R.color.white_list_bg)
                .displayWithDefaults(item.getPic(), iconIV);
        //昵称
        nameTV.setText(item.getNickname());
        //人数
        if (item.getLive() == 1) {
            //直播中
            peopleTV.setText(AppUtils.formatCount(item.getHot()));
            peopleTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fire, 0, 0, 0);
            peopleTV.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelOffset2(R.dimen.px_6));
        } else {
            //未开播
            peopleTV.setText(AppUtils.formatCount(item.getWatch()) + "关注");
            // Clears the icon explicitly, because a recycled cell may still carry the fire icon
            // from a live item.
            peopleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

}
