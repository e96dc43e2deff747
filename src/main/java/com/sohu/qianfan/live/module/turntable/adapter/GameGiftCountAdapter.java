/*
 * Lists the selectable gift-count strings in the lottery, showing each string unchanged in
 * count_tv; the caller supplies the row layout.
 */
package com.sohu.qianfan.live.module.turntable.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;

import java.util.List;

/**
 * 抽奖里礼物数量适配器
 */
public class GameGiftCountAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public GameGiftCountAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        // The string is shown as given, with no parsing or formatting.
        helper.setText(R.id.count_tv, item);
    }
}
