/*
 * Binds one balance bill per row: its source name, its creation time, a signed amount in 元 and,
 * for type 2 bills, a payout-status label.
 */
package com.sohu.qianfan.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.MoneyBillBean;

import app.util2.MoneyFormatter;

import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * 余额明细列表
 */
public class MoneyDetailsListAdapter extends BaseQianfanAdapter<MoneyBillBean.Bill, BaseViewHolder> {
    public MoneyDetailsListAdapter(@Nullable List<MoneyBillBean.Bill> data) {
        super(R.layout.item_money_details, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MoneyBillBean.Bill item) {
        helper.setText(R.id.money_source_view, item.getName());
        helper.setText(R.id.money_time_view, item.getCreateTime());
        String price = MoneyFormatter.formatPrice(item.getCoin());
        // Type 1 is shown with a plus sign in common_333333; any other type, not only 2, gets a
        // minus sign in app_theme_pressed. For example, a type 1 bill whose formatted price is p
        // reads +p元.
        helper.setText(R.id.money_view, item.getType() == 1 ? "+" + price + "元" : "-" + price + "元");
        helper.setTextColor(R.id.money_view, ContextCompat.getColor(mContext, item.getType() == 1 ? R.color.common_333333 : R.color.app_theme_pressed));
        // Only type 2 shows the status label. Statuses 1, 0 and -1 each set its text and colour,
        // and any other status hides it. The else branch hides the label because a recycled row
        // may still show it from an earlier type 2 bill.
        if (item.getType() == 2) {
            helper.setVisible(R.id.tv_withdraw_status, true);
            switch (item.getStatus()) {
                case 1:
                    helper.setText(R.id.tv_withdraw_status, "打款成功");
                    helper.setTextColor(R.id.tv_withdraw_status, Color.parseColor("#0cc366"));
                    break;
                case 0:
                    helper.setText(R.id.tv_withdraw_status, "打款中");
                    helper.setTextColor(R.id.tv_withdraw_status, ContextCompat.getColor(mContext, R.color.common_999999));
                    break;
                case -1:
                    helper.setText(R.id.tv_withdraw_status, "打款失败");
                    helper.setTextColor(R.id.tv_withdraw_status, ContextCompat.getColor(mContext, R.color.common_999999));
                    break;
                default:
                    helper.setVisible(R.id.tv_withdraw_status, false);
                    break;
            }
        } else {
            helper.setVisible(R.id.tv_withdraw_status, false);
        }
    }
}
