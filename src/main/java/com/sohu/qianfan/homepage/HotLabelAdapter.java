/*
 * Shows label entries in item_hot_label rows: convert passes each entry to bindLabel, which sets
 * the tag name text and loads the picture URL into the image view through the fresh image config.
 */
package com.sohu.qianfan.homepage;

import app.image.ConfigHolder;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.HomePageLabelBean;
import java.util.List;

public class HotLabelAdapter extends BaseQuickAdapter<HomePageLabelBean, BaseViewHolder> {

    public HotLabelAdapter(@Nullable List<HomePageLabelBean> data) {
        super(R.layout.item_hot_label, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageLabelBean item) {
        bindLabel(helper, item);
    }

    /**
     * Kept separate from convert so a subclass can change the binding without touching the
     * adapter's convert hook.
     */
    protected void bindLabel(BaseViewHolder helper, HomePageLabelBean item) {
        helper.setText(R.id.text, item.getTagName());
        ConfigHolder.getFreshConfig().displayWithDefaults(item.getPicUrl(),
                (ImageView) helper.getView(R.id.image));
    }
}
