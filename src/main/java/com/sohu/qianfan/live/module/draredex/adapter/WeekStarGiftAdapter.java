/*
 * Binds week-star gift rows: each row gets the gift name and icon, and the row whose gift id
 * matches selectedGiftId is shown at full opacity, with its rank when that rank is 30 or less;
 * every other row is dimmed to 0.4.
 */
package com.sohu.qianfan.live.module.draredex.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.WeekStarMessageBean;

import app.image.ConfigHolder;

import java.util.List;

public class WeekStarGiftAdapter extends BaseQianfanAdapter<WeekStarMessageBean, BaseViewHolder> {
    /**
     * Compared as a string with each message's gift id and 0 until set; setting it does not notify
     * the adapter, so rows already bound keep their old highlight until they are bound again.
     */
    private int selectedGiftId;

    public WeekStarGiftAdapter(@Nullable List<WeekStarMessageBean> data) {
        super(R.layout.item_week_star_gift, data);
    }

    public void setSelectedGiftId(int selectedGiftId) {
        this.selectedGiftId = selectedGiftId;
    }

    @Override
    protected void convert(BaseViewHolder helper, WeekStarMessageBean item) {
        bindGift(helper, item);
    }

    protected void bindGift(BaseViewHolder helper, WeekStarMessageBean message) {
        helper.setText(R.id.week_star_tv_gift_name, message.getGiftName());
        ConfigHolder.getFreshConfig().displayWithDefaults(message.getGiftAppImg(), (ImageView) helper.getView(R.id
                .week_star_iv_gift_icon));
        // Both conditions are needed for the rank label: a selected gift ranked 31 keeps full
        // opacity but hides its label, and non-selected gifts never show one.
        if (String.valueOf(selectedGiftId).equals(message.getGiftId()) && message.getRank() <= 30) {
            helper.setText(R.id.week_start_tv_rank, mContext.getString(R.string
                    .week_star_gift_rank, message.getRank()));
            helper.setVisible(R.id.week_start_tv_rank, true);
        } else {
            helper.setVisible(R.id.week_start_tv_rank, false);
        }
        helper.setAlpha(R.id.week_star_rv_bg, String.valueOf(selectedGiftId).equals(message.getGiftId()) ? 1.0f :
                 0.4f);

    }
}
