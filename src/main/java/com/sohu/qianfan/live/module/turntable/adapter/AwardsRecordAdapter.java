/*
 * Binds UserLucky prize records to item_award_record rows: gift icon, status label, total value,
 * name with a highlighted count, and date. Reward type 101 needs claiming, and its status picks
 * the label, the marker drawables, the button background and whether the mail-address view shows.
 * Any other type shows a fixed "got" label. Each branch sets every view it touches again, because
 * rows are recycled. getFormattedString reads string resources through the adapter's RecyclerView,
 * which it caches on first use.
 */
package com.sohu.qianfan.live.module.turntable.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import app.image.ConfigHolder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.live.module.turntable.bean.UserLucky;

import java.util.List;

/**
 * 获奖记录列表适配器
 */
public class AwardsRecordAdapter extends BaseQianfanAdapter<UserLucky, BaseViewHolder> {

    /**
     * Cached the first time getFormattedString runs, so later rows skip the lookup.
     */
    private View recyclerView;

    public AwardsRecordAdapter(List<UserLucky> data) {
        super(R.layout.item_award_record, data);
    }

    @Override
    public void convert(BaseViewHolder helper, UserLucky item) {
        ImageView iv_icon = helper.getView(R.id.iv_gift_icon);
        TextView tv_name = helper.getView(R.id.tv_gift_name);
        TextView tv_value = helper.getView(R.id.tv_gift_value);
        TextView tv_date = helper.getView(R.id.tv_gift_date);
        TextView tv_get = helper.getView(R.id.tv_gift_get);
        TextView tv_mail_addr = helper.getView(R.id.tv_gift_mail_addr);
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_logo)
                .displayWithDefaults(item.giftImg, iv_icon);
        int getTvText;
        // Reset on every bind because rows are recycled; only a type-101 row with status 0 gets
        // the button wired up again below.
        tv_get.setClickable(false);
        if (item.giftType == 101) {//实体奖励 需要领取
            if (item.status == 0) {
                // Only unclaimed physical rewards get a click listener on the claim button, plus a
                // leading dot drawable, and their mail-address view is hidden.
                helper.addOnClickListener(R.id.tv_gift_get);
                tv_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_circle14_ff6c3f, 0,
                        R.drawable.ic_gift_mark_entity, 0);
                tv_mail_addr.setVisibility(View.GONE);
            } else {
                tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ic_gift_mark_entity, 0);
                // For claimed physical rewards, the mail address shows for every status except 4.
                tv_mail_addr.setVisibility(item.status == 4 ? View.GONE : View.VISIBLE);
            }
            // Status mapping: 0 is "get", 1 is "waiting for delivery", 2 is "delivered", 4 is
            // "exchanged", and any other value is "received".
            if (item.status == 0) {
                getTvText = R.string.dial_awards_stat_get;
            } else if (item.status == 1) {
                getTvText = R.string.dial_awards_stat_wait_deliver;
            } else if (item.status == 2) {
                getTvText = R.string.dial_awards_stat_has_deliver;
            } else if (item.status == 4) {
                getTvText = R.string.dial_awards_stat_has_exchange;
            } else {
                getTvText = R.string.dial_awards_stat_has_receive;
            }
            tv_get.setTextColor(!item.isDeal() ? 0xff333333 : 0xff999999);
            tv_get.setBackgroundResource(item.status == 0 ? R.drawable.bg_half_app_theme : 0);
        } else {//普通奖励
            tv_get.setTextColor(0xff999999);
            tv_get.setBackgroundResource(0);
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv_mail_addr.setVisibility(View.GONE);
            getTvText = R.string.dial_awards_stat_got;
        }
        tv_get.setText(getTvText);
        // The shown value is unit coins times quantity; for example, 100 coins times 3 is
        // formatted as 300.
        tv_value.setText(getFormattedString(R.string.dial_awards_gift_value, item.giftCoin * item.giftNum));
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(item.giftName);
        // Marks where the count suffix starts. For "Rose" with giftNum 3, the span covers " x3"
        // from index 4 to 7, coloured and set to 16 dip.
        int pos = sb.length();
        sb.append(" x" + item.giftNum);
        sb.setSpan(new ForegroundColorSpan(0xffebc546), pos, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(16, true), pos, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_name.setText(sb);
        tv_date.setText(item.createTime);
        // Registered on every row whether or not the mail-address view is visible.
        helper.addOnClickListener(R.id.tv_gift_mail_addr);
    }

    public final String getFormattedString(@StringRes int id, Object... args) {
        if (recyclerView == null) {
            recyclerView = getRecyclerView();
        }
        return recyclerView.getResources().getString(id, args);
    }
}
