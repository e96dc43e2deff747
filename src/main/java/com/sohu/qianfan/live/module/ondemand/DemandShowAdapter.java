/*
 * Feeds a list of show beans into item_demand_show rows. Rows are recycled through a holder kept
 * in the row's tag, and buildInfoText lays out the title, type badge and coin text the same way as
 * the order list. Each row also mirrors its bean's isSelected flag in both the flag icon and the
 * row background, so selection state lives on the beans and not in the adapter.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.DemandShowBean;
import com.sohu.qianfan.utils.TextWidthUtils;

import java.util.List;

public class DemandShowAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount then reports zero rows, and getItem returns null.
     */
    private List<DemandShowBean> shows;

    public DemandShowAdapter(Context context, List<DemandShowBean> shows) {
        this.context = context;
        this.shows = shows;
    }

    @Override
    public int getCount() {
        return shows != null ? shows.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return shows != null ? shows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids shift whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row gets a holder stored as its tag, and a recycled row hands back its own holder,
        // so view lookups run once per inflated row.
        ShowViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_demand_show, parent, false);
            holder = new ShowViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShowViewHolder) convertView.getTag();
        }
        DemandShowBean bean = shows.get(position);
        holder.infoView.setText(buildInfoText(bean));
        // The icon and the background are both set on every bind, in either branch, so a recycled
        // row never keeps the previous item's selection look.
        holder.selectFlag.setImageResource(bean.isSelected ? R.drawable.ic_selected_demand_show : R.drawable.ic_normal_demand_show);
        holder.itemView.setBackgroundResource(bean.isSelected ? R.color.black_alpha_50 : R.color.transparent);

        return convertView;
    }

    /**
     * Returns empty text for a null bean. E.g. an empty title becomes the default name plus a tab
     * and '#'. If TextWidthUtils measures it under 37 it only gets "\r\n"; otherwise a break is
     * inserted at width 37 and three tabs are added.
     */
    private SpannableStringBuilder buildInfoText(DemandShowBean show) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (show != null) {
            String title = show.title;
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
            // The comparison is null-tolerant: type "1" picks the song badge and every other value
            // picks the talent badge.
            if ("1".equals(show.type)) {
                // 点歌
                span = new ImageSpan(context, R.drawable.dianbo_song_label, ImageSpan.ALIGN_BASELINE);
            } else {
                span = new ImageSpan(context, R.drawable.dianbo_talent_label, ImageSpan.ALIGN_BASELINE);
            }
            // The builder held nothing before the title, so this index is valid in builder too,
            // and the span covers just the '#' placeholder.
            int index = title.lastIndexOf("#");
            builder.setSpan(span, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            String coin = show.coin;
            // Each color run begins at the length before its append, e.g. coin "50" after a
            // 12-character title is colored over 12..14, and the suffix starts at 14.
            int fromIndex = builder.length();
            builder.append(coin);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#cb9c64")), fromIndex, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            fromIndex = builder.length();
            builder.append(" 帆币");
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), fromIndex, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    private static class ShowViewHolder {
        /**
         * Row root whose background shows selection; looked up by id inside the inflated row.
         */
        View itemView;
        TextView infoView;
        ImageView selectFlag;

        public ShowViewHolder(View root) {
            itemView = root.findViewById(R.id.rl_demand_show_item);
            infoView = (TextView) root.findViewById(R.id.tv_demand_show_info);
            selectFlag = (ImageView) root.findViewById(R.id.iv_show_add_flag);
        }
    }

}
