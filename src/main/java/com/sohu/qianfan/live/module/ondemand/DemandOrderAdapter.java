/*
 * Feeds a list of on-demand order beans into item_demand_order rows. getView inflates a new row or
 * reuses a recycled one, stores an OrderViewHolder in the row's tag, and fills its two TextViews:
 * one gets styled text from buildInfoText and the other gets a label from statusText.
 * buildInfoText builds a title line ending in a '#' placeholder, which an ImageSpan replaces with
 * a type badge, then appends the coin amount and a currency suffix, each in its own color. The
 * list is stored as passed in, not copied.
 */
package com.sohu.qianfan.live.module.ondemand;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.DemandOrderBean;
import com.sohu.qianfan.utils.TextWidthUtils;

import java.util.List;

public class DemandOrderAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * May be null; getCount then reports zero rows, and getItem returns null.
     */
    private List<DemandOrderBean> orders;

    public DemandOrderAdapter(Context context, List<DemandOrderBean> shows) {
        this.context = context;
        this.orders = shows;
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row gets a new holder stored as its tag, while a recycled row returns the holder
        // it was given, so findViewById runs once per inflated row.
        OrderViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_demand_order, parent, false);
            holder = new OrderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        DemandOrderBean bean = orders.get(position);
        holder.infoView.setText(buildInfoText(bean));
        holder.statusView.setText(statusText(bean.status));
        return convertView;
    }

    /**
     * Returns empty text for a null bean. Otherwise an empty title is replaced by a default name,
     * and a tab and a '#' placeholder are added. If TextWidthUtils measures the result under 37,
     * the line simply ends. Otherwise a line break is inserted at width 37 and three tabs follow,
     * so the badge line stays aligned.
     */
    private SpannableStringBuilder buildInfoText(DemandOrderBean order) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (order != null) {
            String title = order.title;
            if (TextUtils.isEmpty(title)) {
                title = "无名点播\t#";
            } else {
                title += "\t#";
            }
            int width = TextWidthUtils.getCharWidth(title);
            if (width < 37) {
                title = title + "\r\n";
            } else {
                title = TextWidthUtils.insertAtWidth(title, "\r\n", 37);
                title = title + "\t\t\t";
            }
            builder.append(title);
            ImageSpan span;
            // "1".equals is null-tolerant, so type "1" gets the song badge and any other value,
            // null included, gets the talent badge.
            if ("1".equals(order.type)) {
                // 点歌
                span = new ImageSpan(context, R.drawable.dianbo_song_label, ImageSpan.ALIGN_BASELINE);
            } else {
                span = new ImageSpan(context, R.drawable.dianbo_talent_label, ImageSpan.ALIGN_BASELINE);
            }
            // The builder was empty before the title was appended, so an index found in title is
            // also a position in builder; the one-character span draws the badge in place of the
            // '#'.
            int index = title.lastIndexOf("#");
            builder.setSpan(span, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            String coin = order.coin;
            // Each colored run starts at the builder's length before its append; e.g. a
            // 10-character title followed by coin "100" gives the coin color on 10..13 and the
            // suffix color from 13.
            int fromIndex = builder.length();
            builder.append(coin);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#cb9c64")), fromIndex, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            fromIndex = builder.length();
            builder.append(" 帆币");
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), fromIndex, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return builder;
    }

    /**
     * Statuses 0 and 1 share the same pending label, and any value outside -2..2 falls through to
     * the error label.
     */
    private String statusText(int status) {
        String text;
        switch (status) {
            case -2:
                text = "超时退费";
                break;
            case -1:
                text = "拒绝";
                break;
            case 0:
            case 1:
                text = "未处理";
                break;
            case 2:
                text = "同意";
                break;
            default:
                text = "状态有误";
                break;
        }
        return text;
    }

    @Override
    public void onClick(View view) {

    }

    private static class OrderViewHolder {
        TextView infoView;
        TextView statusView;

        public OrderViewHolder(View root) {
            infoView = (TextView) root.findViewById(R.id.tv_demand_order_info);
            statusView = (TextView) root.findViewById(R.id.tv_demand_order_status);
        }
    }

}
