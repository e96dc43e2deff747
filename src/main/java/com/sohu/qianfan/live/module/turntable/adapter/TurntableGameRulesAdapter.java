/*
 * Lists the lottery rule strings, rendering each one as HTML in content_tv and numbering the rows
 * from 1 in num_tv, with a caller-supplied row layout.
 */
package com.sohu.qianfan.live.module.turntable.adapter;

import android.text.Html;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;

import java.util.List;

/**
 * 抽奖玩法说明适配器
 */
public class TurntableGameRulesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TurntableGameRulesAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        // The number comes from the holder's layout position plus one, so position 0 shows "1";
        // markup in the item is interpreted by Html.fromHtml.
        helper.setText(R.id.content_tv, Html.fromHtml(item))
                .setText(R.id.num_tv, helper.getLayoutPosition() + 1+"");
    }
}
