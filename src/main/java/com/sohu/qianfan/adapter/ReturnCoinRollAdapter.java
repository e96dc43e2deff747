/*
 * Binds return-coin ticket rows in a list and keeps at most one of them selected. convert fills
 * each row from a ReturnCoinRollBean.ListBean: the item type decides the big figure and its
 * caption, the begin and expire times give the date range, and the status decides the colors and
 * badge through applyStatusStyle. selectedId is the shared selection state: a row click toggles it
 * and calls notifyDataSetChanged, and each rebind then checks only the row whose id matches. Rows
 * with status 1 or 2 ignore clicks and hide their checkbox.
 */
package com.sohu.qianfan.adapter;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.ReturnCoinRollBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import androidx.core.content.ContextCompat;

public class ReturnCoinRollAdapter extends BaseQianfanAdapter<ReturnCoinRollBean.ListBean, BaseViewHolder> {
    /**
     * Id of the selected ticket, where -1 means none. This holds only as long as no ticket has id
     * -1.
     */
    public long selectedId = -1;
    /**
     * Loaded from the assets on the first convert, then reused for every row of this adapter.
     */
    public Typeface typeface;
    public View anchorView;

    public ReturnCoinRollAdapter(@Nullable List<ReturnCoinRollBean.ListBean> data) {
        super(R.layout.item_return_coin_ticket, data);
    }

    @Override
    public void convert(BaseViewHolder helper, final ReturnCoinRollBean.ListBean item) {
        if (typeface == null)
            typeface = Typeface.createFromAsset(mContext.getAssets(), "font/UniversLTStd-Cn.otf");

        ((TextView) helper.getView(R.id.cent_view)).setTypeface(typeface);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Used (1) and expired (2) tickets cannot be selected; status 0 and any other
                // value can.
                if (item.getStatus() == 1 || item.getStatus() == 2) {
                    return;
                }
                // Clicking the selected ticket again clears the selection, and clicking another
                // ticket moves the selection to it.
                if (getSelectedId() == item.getId()) {
                    setSelectedId(-1);
                } else {
                    setSelectedId(item.getId());
                }
                // Rebinds every row, not just this one, so the previously selected row also
                // redraws with its checkbox cleared.
                notifyDataSetChanged();
            }
        });
        switch (item.getType()) {
            // Type 1 is a percentage: the number is drawn at px_100 and the trailing percent sign
            // at px_40. For num 15, rateSuffix is "15%", the large span covers indices 0 to 2 and
            // the small one covers 2 to 3.
            case 1:
                String rate = item.getNum() + "";
                String rateSuffix = String.format("%s%s", rate, "%");
                Spannable spannable1 = new SpannableString(rateSuffix);
                spannable1.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.px_100))
                        , 0, rate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable1.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.px_40))
                        , rate.length(), rate.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.cent_view, spannable1);
                helper.setText(R.id.cent_details_view, R.string.recharge_return_coin_suffix);
                // attach is divided by 100 and printed with two decimals, so 1250 becomes "12.50".
                // String.format uses the default locale here, so the decimal separator follows the
                // device setting.
                String s1 = String.format("%.2f", item.getAttach() / 100f);
                helper.setText(R.id.value_view, mContext.getString(R.string.recharge_return_how_coin, s1, item.getNum() + "%"));
                break;
            // Type 2 is a plain coin count: the whole number gets the large size and there is no
            // suffix span.
            case 2://返币
                String coin = item.getNum() + "";
                Spannable spannable = new SpannableString(coin);
                spannable.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.px_100))
                        , 0, coin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.cent_view, spannable);
                helper.setText(R.id.cent_details_view, R.string.recharge_return_coin_fanbi_suffix);
                String s = String.format("%.2f", item.getAttach() / 100f);
                helper.setText(R.id.value_view, mContext.getString(R.string.recharge_return_how_coin, s, coin + ""));
                break;
            // Other types set none of cent_view, cent_details_view or value_view, so a recycled
            // row keeps whatever an earlier bind wrote there.
            default:
                break;
        }
        String begin = formatDate(item.getBeginTime());
        String end = formatDate(item.getExpireTime());
        helper.setText(R.id.date_view, begin + "-" + end);
        // A status other than 0, 1 or 2 skips both the styling and the badge, which stay as an
        // earlier bind left them.
        if (item.getStatus() == 0) {//未使用
            applyStatusStyle(helper, item, false);
            helper.setVisible(R.id.status_image_view, false);
        } else if (item.getStatus() == 1) {//已使用
            helper.setVisible(R.id.status_image_view, true);
            helper.setImageResource(R.id.status_image_view, R.drawable.ic_return_coin_roll_used);
            applyStatusStyle(helper, item, true);
        } else if (item.getStatus() == 2) {//已过期
            helper.setVisible(R.id.status_image_view, true);
            helper.setImageResource(R.id.status_image_view, R.drawable.ic_return_coin_rooll_over);
            applyStatusStyle(helper, item, true);
        }
        // Set on every bind because checkbox views are recycled; only the row whose id equals
        // selectedId ends up checked.
        CheckBox selectView = (CheckBox) helper.getView(R.id.select_view);
        if (selectedId == item.getId()) {
            selectView.setChecked(true);
        } else {
            selectView.setChecked(false);
        }
    }

    /**
     * Takes Unix seconds and multiplies by 1000 for Date, so 90061 becomes 90061000 ms. It formats
     * in the device's default locale and time zone and builds a new formatter on each call.
     */
    public final String formatDate(long timeInSecond) {
        long timeInMills = timeInSecond * 1000;
        return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(timeInMills));
    }

    /**
     * With over true, the stripe, figure, caption, dates and value all take common_cccccc and the
     * checkbox is hidden. With over false, the stripe, figure and caption take common_ffda44, the
     * dates common_333333 and the value common_999999, and the checkbox is shown. Both branches
     * set the same views, so a recycled row switches style completely.
     */
    public final void applyStatusStyle(BaseViewHolder helper, ReturnCoinRollBean.ListBean item, boolean over) {
        if (over) {
            int overColor = ContextCompat.getColor(mContext, R.color.common_cccccc);
            helper.setBackgroundColor(R.id.status_color_view, overColor);
            helper.setTextColor(R.id.cent_view, overColor);
            helper.setTextColor(R.id.cent_details_view, overColor);
            helper.setTextColor(R.id.date_view, overColor);
            helper.setTextColor(R.id.value_view, overColor);
            helper.setVisible(R.id.select_view, false);
        } else {
            int normalColor = ContextCompat.getColor(mContext, R.color.common_ffda44);
            helper.setBackgroundColor(R.id.status_color_view, normalColor);
            helper.setTextColor(R.id.cent_view, normalColor);
            helper.setTextColor(R.id.cent_details_view, normalColor);
            helper.setTextColor(R.id.date_view, ContextCompat.getColor(mContext, R.color.common_333333));
            helper.setTextColor(R.id.value_view, ContextCompat.getColor(mContext, R.color.common_999999));
            helper.setVisible(R.id.select_view, true);
        }
    }

    public long getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }
}
