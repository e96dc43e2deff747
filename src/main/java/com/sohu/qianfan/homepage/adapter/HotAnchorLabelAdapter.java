/*
 * Binds a list of anchor tag beans to item_hot_anchor_label rows, each row showing only the tag's
 * name in its label view; the list given to the constructor becomes the adapter's data.
 */
package com.sohu.qianfan.homepage.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.HomePageAnchorBean;

import java.util.List;

/**
 * description: 热门主播标签
 */
public class HotAnchorLabelAdapter extends BaseQuickAdapter<HomePageAnchorBean.TagBean, BaseViewHolder> {

    public HotAnchorLabelAdapter(@Nullable List<HomePageAnchorBean.TagBean> data) {
        super(R.layout.item_hot_anchor_label, data);
    }

    @Override
    public void convert(BaseViewHolder holder, HomePageAnchorBean.TagBean item) {
        holder.setText(R.id.label, item.getTagName());
    }
}
