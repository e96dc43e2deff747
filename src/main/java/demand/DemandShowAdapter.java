/*
 * Feeds a list view with demand shows that can be selected. Each row shows the same styled title,
 * badge and price text as the order list, plus a flag icon and a background that follow the bean's
 * isSelected. getView reuses rows through a holder kept in the view tag and rebinds all three
 * views on every call.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.DemandShowBean;

import com.sohu.qianfan.utils.TextWidthUtils;

import java.util.List;

public class DemandShowAdapter extends BaseAdapter {

    public Context context;
    public List<DemandShowBean> items;

    public DemandShowAdapter(Context context, List<DemandShowBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position itself serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DemandShowViewHolder showViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_demand_show, parent, false);
            showViewHolder = new DemandShowViewHolder(convertView);
            convertView.setTag(showViewHolder);
        } else {
            showViewHolder = (DemandShowViewHolder) convertView.getTag();
        }

        DemandShowBean showBean = items.get(position);


        showViewHolder.infoView.setText(buildTitleSpan(showBean));

        // Both this line and the background line set a value on each bind in either case, so a
        // recycled row never keeps the selection look of the row it showed before.
        showViewHolder.flagView.setImageResource(showBean.isSelected ? R.drawable.ic_selected_demand_show : R.drawable.ic_normal_demand_show);

        showViewHolder.rootView.setBackgroundResource(showBean.isSelected ? R.color.black_50 : R.color.transparent);


        return convertView;
    }

    /**
     * 拼接点播标题、类型标识和价格
     * <p>
     * 标题过长时插入换行，并在末尾补3个\t
     */
    public final SpannableStringBuilder buildTitleSpan(DemandShowBean bean) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (bean == null) {
            return builder;
        }
        String title = bean.title;
        if (TextUtils.isEmpty(title)) {
            title = "无名点播\t#";
        } else {
            title += "\t#";
        }
        // Below a width of 37 by TextWidthUtils.getCharWidth, the title ends with \r\n. Otherwise
        // \r\n is inserted at width 37 and three tabs lead into the price.
        if (TextWidthUtils.getCharWidth(title) < 37) {// 37字
            title = title + "\r\n";
        } else {
            title = TextWidthUtils.insertAtWidth(title, "\r\n", 37) + "\t\t\t";
        }
        builder.append(title);
        // 点播标识
        int imageResId = "1".equals(bean.type) ? R.drawable.dianbo_song_label : R.drawable.dianbo_talent_label;
        ImageSpan imageSpan = new ImageSpan(context, imageResId, ImageSpan.ALIGN_BASELINE);
        // The '#' placeholder appended above is the last '#' in title, because the inserted \r\n
        // and tabs contain none. Its index in title equals its index in builder, since builder
        // started empty.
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

    public static class DemandShowViewHolder {
        public View rootView;
        public TextView infoView;
        public ImageView flagView;

        public DemandShowViewHolder(View view) {
            // rootView is held only to switch the row background, so it stays a plain View.
            this.rootView = view.findViewById(R.id.rl_demand_show_item);
            this.infoView = (TextView) view.findViewById(R.id.tv_demand_show_info);
            this.flagView = (ImageView) view.findViewById(R.id.iv_show_add_flag);
        }
    }
}
