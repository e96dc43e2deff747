/*
 * Shows a list of demand orders, where each row holds a styled title line and a status text.
 * getView reuses rows through a holder kept in the view tag, builds the title with buildTitle and
 * maps the numeric status through statusText. buildTitle appends the title with a '#' placeholder
 * that an image span covers, ends or wraps the line by text width, and then appends the coin
 * amount and a currency label in two colours.
 */
package app.ranking;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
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

    public Context context;
    public List<DemandOrderBean> orders;

    public DemandOrderAdapter(Context context, List<DemandOrderBean> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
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

        OrderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_demand_order, parent, false);
            holder = new OrderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        DemandOrderBean bean = orders.get(position);
        holder.infoView.setText(buildTitle(bean));
        holder.statusView.setText(statusText(bean.status));

        return convertView;
    }

    /**
     * -2 and -1 each have their own text, 0 and 1 share one text, and 2 has another. Every other
     * value gets the fallback text.
     */
    public final String statusText(int status) {
        switch (status) {
            case -2:
                return "超时退费";
            case -1:
                return "拒绝";
            case 0:
            case 1:
                return "未处理";
            case 2:
                return "同意";
        }
        return "状态有误";
    }

    public final SpannableStringBuilder buildTitle(DemandOrderBean bean) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A null bean yields an empty builder, so the row's text is cleared.
        if (bean == null) return builder;
        String title = bean.title;
        String titleText;
        if (TextUtils.isEmpty(title)) {
            // A missing or empty title uses a fixed placeholder name. Either way the text ends
            // with a tab and the '#' that the image span later covers.
            titleText = "无名点播\t#";
        } else {
            titleText = title + "\t#";
        }
        // Titles narrower than 37 by TextWidthUtils.getCharWidth just end with a line break. Wider ones
        // are wrapped at 37 with "\r\n" and padded with three tabs.
        if (TextWidthUtils.getCharWidth(titleText) < 37) {
            titleText = titleText + "\r\n";
        } else {
            titleText = TextWidthUtils.insertAtWidth(titleText, "\r\n", 37) + "\t\t\t";
        }
        builder.append(titleText);

        ImageSpan titleSymbol;
        // Only the exact string "1" selects the song label drawable. Any other type, including
        // null, gets the talent label.
        if ("1".equals(bean.type)) {
            titleSymbol = new ImageSpan(context, R.drawable.dianbo_song_label, DynamicDrawableSpan.ALIGN_BASELINE);
        } else {
            titleSymbol = new ImageSpan(context, R.drawable.dianbo_talent_label, DynamicDrawableSpan.ALIGN_BASELINE);
        }
        // The builder was empty before titleText was appended, so an index into titleText is also
        // the index into the builder. The placeholder is the last '#' appended, so lastIndexOf
        // finds it even when the title itself contains '#'. For the title "A", titleText is
        // "A\t#\r\n" and the span covers index 2.
        int symbolStart = titleText.lastIndexOf("#");
        builder.setSpan(titleSymbol, symbolStart, symbolStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String coin = bean.coin;
        // The coin text starts right after the title line: the gold colour covers coinStart up to
        // the builder's new length, and the label after it gets grey from labelStart on.
        int coinStart = builder.length();
        builder.append(coin);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#cb9c64")), coinStart, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        int labelStart = builder.length();
        builder.append(" 帆币");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), labelStart, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Looks up the row's two text views once, when the row is inflated.
     */
    public static class OrderViewHolder {
        public TextView infoView;
        public TextView statusView;

        public OrderViewHolder(View view) {
            infoView = view.findViewById(R.id.tv_demand_order_info);
            statusView = view.findViewById(R.id.tv_demand_order_status);
        }
    }
}
