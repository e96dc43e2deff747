/*
 * Feeds a list view with demand orders. Each row shows one order as a single styled text (title,
 * type badge and price) plus a status label. getView reuses rows through a holder kept in the view
 * tag, then fills them from buildTitleSpan and statusText. The orders list is kept as given and
 * read again on every call.
 */
package demand;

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

/**
 * 点播订单适配器
 */
public class DemandOrderAdapter extends BaseAdapter implements View.OnClickListener {

    public Context context;
    public List<DemandOrderBean> orders;

    public DemandOrderAdapter(Context context, List<DemandOrderBean> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and the direct orders.get
        // in getView is not reached.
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
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder orderViewHolder;
        // A recycled row was inflated by this branch on an earlier pass, so its tag holds the
        // OrderViewHolder and the findViewById lookups run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_demand_order, parent, false);
            orderViewHolder = new OrderViewHolder(convertView);
            convertView.setTag(orderViewHolder);
        } else {
            orderViewHolder = (OrderViewHolder) convertView.getTag();
        }

        DemandOrderBean orderBean = orders.get(position);

        orderViewHolder.infoView.setText(buildTitleSpan(orderBean));

        orderViewHolder.statusView.setText(statusText(orderBean.status));

        return convertView;
    }

    /**
     * Maps the order status code to a fixed label. -1 and -2 each have their own label, 0 and 1
     * share one, and 2 has one. Any other value, such as 3, falls to the default error label.
     */
    public final String statusText(int status) {
        String text;
        switch (status) {
            case -1:
                text = "拒绝";
                break;
            case -2:
                text = "超时退费";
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

    /**
     * 拼接点播标题、类型标识和价格
     * <p>
     * 标题过长时插入换行，并在末尾补3个\t
     */
    public final SpannableStringBuilder buildTitleSpan(DemandOrderBean bean) {
        // A null bean yields an empty builder, so the row text becomes blank.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (bean == null) {
            return builder;
        }
        String title = bean.title;
        if (TextUtils.isEmpty(title)) {
            // The trailing '#' is only a placeholder for the type badge, and the ImageSpan set
            // below draws over that one character. An empty or null title is replaced with a
            // default name so the badge still has a place.
            title = "无名点播\t#";
        } else {
            title += "\t#";
        }
        // Example: title "abc" becomes "abc\t#\r\n", so the price starts on the next line. At a
        // length of 37 or more by TextWidthUtils.getCharWidth, the line break is put at 37 and three
        // tabs go before the price.
        if (TextWidthUtils.getCharWidth(title) < 37) {// 37字
            title = title + "\r\n";
        } else {
            title = TextWidthUtils.insertAtWidth(title, "\r\n", 37) + "\t\t\t";
        }
        builder.append(title);
        // 点播标识
        int imageResId = "1".equals(bean.type) ? R.drawable.dianbo_song_label : R.drawable.dianbo_talent_label;
        ImageSpan imageSpan = new ImageSpan(context, imageResId, ImageSpan.ALIGN_BASELINE);
        // lastIndexOf finds the appended placeholder even when the title itself contains '#',
        // because the text added after it (\r\n and tabs) holds none. The index is valid in
        // builder because builder was empty before title was appended.
        int index = title.lastIndexOf("#");
        builder.setSpan(imageSpan, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 点播价格
        String price = bean.coin;
        int start = builder.length();
        builder.append(price);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#cb9c64")), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // 帆币单位
        start = builder.length();
        builder.append(" 帆币");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return builder;
    }

    public static class OrderViewHolder {
        public TextView infoView;
        public TextView statusView;

        public OrderViewHolder(View view) {
            this.infoView = (TextView) view.findViewById(R.id.tv_demand_order_info);
            this.statusView = (TextView) view.findViewById(R.id.tv_demand_order_status);
        }
    }

}
