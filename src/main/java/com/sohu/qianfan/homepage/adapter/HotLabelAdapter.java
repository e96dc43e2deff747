/*
 * Binds hot label beans to item_hot_label rows: each row shows the tag name as text and loads the
 * bean's picture URL into the row image through ConfigHolder.getFreshConfig() with default display
 * settings.
 */
package com.sohu.qianfan.homepage.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.HomePageLabelBean;

import app.image.ConfigHolder;

import java.util.List;

/**
 * description: 热门标签
 */
public class HotLabelAdapter extends BaseQuickAdapter<HomePageLabelBean, BaseViewHolder> {

    public HotLabelAdapter(@Nullable List<HomePageLabelBean> data) {
        super(R.layout.item_hot_label, data);
    }

    @Override
    public void convert(BaseViewHolder helper, HomePageLabelBean item) {
        helper.setText(R.id.text, item.getTagName());
        ImageView imageView = helper.getView(R.id.image);
        ConfigHolder.getFreshConfig().displayWithDefaults(item.getPicUrl(), imageView);
    }
}
