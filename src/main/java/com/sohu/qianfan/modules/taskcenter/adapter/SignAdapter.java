/*
 * Renders one row per sign-in gift and picks one of three looks by comparing the gift's day number
 * with signedDays and todaySigned. Callers set those two values, through the setters or the public
 * fields, before rows bind. Only convert and getCurrentGiftName read them. Taps are registered as
 * child clicks on either the sign button or the gift icon, so the screen's child-click handler
 * decides what they do.
 */
package com.sohu.qianfan.modules.taskcenter.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.modules.taskcenter.bean.SignListBean;

import java.util.List;

import androidx.core.content.ContextCompat;

public class SignAdapter extends BaseQianfanAdapter<SignListBean.GiftBean, BaseViewHolder> {

    // 已签到天数
    public int signedDays = 0;

    // 今日是否已签到
    public boolean todaySigned;

    public SignAdapter(@Nullable List<SignListBean.GiftBean> data) {
        super(R.layout.item_task_center_sign, data);
    }

    @Override
    public void convert(BaseViewHolder helper, SignListBean.GiftBean item) {
        helper.setText(R.id.task_center_sign_item_tv_gift_name, item.getGiftName());
        helper.setText(R.id.task_center_sign_item_tv_day, item.getTitle());
        // Example with signedDays = 3 and todaySigned = false: day 3 shows as claimed, day 4 shows
        // the sign button, and day 5 is pending with a 2-day hint. If todaySigned is true, day 4
        // also falls through to pending, with a 1-day hint.
        if (item.getDays() <= signedDays) {
            // 已领取的礼物
            helper.setImageResource(R.id.task_center_sign_item_iv_gift_icon, R.drawable.ic_task_center_sign_item_has);
            // Each branch sets both views' visibility and the text colour because rows are
            // recycled; a reused row would otherwise keep the previous gift's state.
            helper.setVisible(R.id.task_center_sign_item_iv_gift_icon, true);
            helper.setVisible(R.id.task_center_sign_item_tv_sign, false);
            helper.setTextColor(R.id.task_center_sign_item_tv_gift_name, ContextCompat.getColor(mContext, R.color.common_ffa200));
        } else if (item.getDays() == signedDays + 1 && !todaySigned) {
            // 今日礼物
            helper.setVisible(R.id.task_center_sign_item_iv_gift_icon, false);
            helper.setVisible(R.id.task_center_sign_item_tv_sign, true);
            helper.setTextColor(R.id.task_center_sign_item_tv_gift_name, ContextCompat.getColor(mContext, R.color.white));
            helper.addOnClickListener(R.id.task_center_sign_item_tv_sign);
        } else {
            // 待领取的礼物
            helper.setImageResource(R.id.task_center_sign_item_iv_gift_icon, R.drawable.ic_task_center_sign_bean);
            helper.setVisible(R.id.task_center_sign_item_iv_gift_icon, true);
            helper.setVisible(R.id.task_center_sign_item_tv_sign, false);
            helper.setTextColor(R.id.task_center_sign_item_tv_gift_name, ContextCompat.getColor(mContext, R.color.common_ffa200));
            // The hint text is stored as the icon's tag for the click handler to read. It holds
            // the days left, for example day 7 with 3 signed gives 4.
            helper.setTag(R.id.task_center_sign_item_iv_gift_icon, String.format("还需%d天可领取%s金豆", item.getDays() - signedDays, item.getGiftName()));
            helper.addOnClickListener(R.id.task_center_sign_item_iv_gift_icon);
        }
    }

    /**
     * Neither setter refreshes the list, so the caller must notify a data change before rows
     * redraw.
     */
    public void setSignedDays(int signedDays) {
        this.signedDays = signedDays;
    }

    public void setTodaySigned(boolean todaySigned) {
        this.todaySigned = todaySigned;
    }

    /**
     * Returns the name of the gift at index signedDays. If the list is null or has no entry at
     * that index, it returns the literal "200", for example with 7 gifts and signedDays = 7.
     */
    public String getCurrentGiftName() {
        if (mData != null && mData.size() > signedDays) {
            return mData.get(signedDays).getGiftName();
        } else {
            return "200";
        }
    }
}
