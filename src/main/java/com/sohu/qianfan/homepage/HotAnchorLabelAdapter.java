/*
 * Shows each anchor tag in a fixed single-item layout, writing only the tag's name into its label
 * view; any item other than HomePageAnchorBean.TagBean fails the cast in convert.
 */
package com.sohu.qianfan.homepage;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.HomePageAnchorBean;

import java.util.List;

public class HotAnchorLabelAdapter extends BaseQuickAdapter {

    public HotAnchorLabelAdapter(@Nullable List data) {
        super(R.layout.item_hot_anchor_label, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindLabel(helper, (HomePageAnchorBean.TagBean) item);
    }

    /**
     * Only the name is bound; the tag's id and type are not used here.
     */
    protected void bindLabel(BaseViewHolder helper, HomePageAnchorBean.TagBean item) {
        helper.setText(R.id.label, item.getTagName());
    }
}
