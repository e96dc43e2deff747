/*
 * Shows a selectable list of demand shows. In each row, the flag icon and the background follow
 * the bean's isSelected value. Rows are recycled through a holder kept in the view tag. buildTitle
 * combines the title, a type label image drawn over a '#' placeholder, the coin amount in gold and
 * a grey currency label into one spannable.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.DemandShowBean;

import com.sohu.qianfan.utils.TextWidthUtils;

import java.util.List;

public class DemandShowAdapter extends BaseAdapter {

    public Context context;
    public List<DemandShowBean> shows;

    public DemandShowAdapter(Context context, List<DemandShowBean> shows) {
        this.context = context;
        this.shows = shows;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and shows no rows.
        return shows != null ? shows.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return shows != null ? shows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShowViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_demand_show, parent, false);
            holder = new ShowViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShowViewHolder) convertView.getTag();
        }
        DemandShowBean bean = shows.get(position);
        holder.infoView.setText(buildTitle(bean));
        // The flag and the background are both set on every bind from isSelected. Toggling the
        // bean and refreshing the list is therefore enough to move the highlight, and recycled
        // rows never keep an old highlight.
        holder.flagView.setImageResource(bean.isSelected ? R.drawable.ic_selected_demand_show : R.drawable.ic_normal_demand_show);
        holder.rootView.setBackgroundResource(bean.isSelected ? R.color.black_50 : R.color.transparent);
        return convertView;
    }

    public final SpannableStringBuilder buildTitle(DemandShowBean bean) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A null bean yields an empty builder, which clears the row's text.
        if (bean == null) return builder;
        String title = bean.title;
        String titleText;
        if (TextUtils.isEmpty(title)) {
            titleText = "无名点播\t#";
        } else {
            titleText = title + "\t#";
        }
        // Below width 37 the title line simply ends. At 37 or more, insertAtWidth puts a line
        // break at that width and three tabs follow before the coin amount.
        if (TextWidthUtils.getCharWidth(titleText) < 37) {
            titleText = titleText + "\r\n";
        } else {
            titleText = TextWidthUtils.insertAtWidth(titleText, "\r\n", 37) + "\t\t\t";
        }
        builder.append(titleText);

        ImageSpan titleSymbol;
        // Only the type "1" picks the song label; every other value, null included, picks the
        // talent label.
        if ("1".equals(bean.type)) {
            titleSymbol = new ImageSpan(context, R.drawable.dianbo_song_label, DynamicDrawableSpan.ALIGN_BASELINE);
        } else {
            titleSymbol = new ImageSpan(context, R.drawable.dianbo_talent_label, DynamicDrawableSpan.ALIGN_BASELINE);
        }
        // The builder held nothing before titleText, so this index also holds in the builder, and
        // the appended placeholder is the last '#' in the text.
        int symbolStart = titleText.lastIndexOf("#");
        builder.setSpan(titleSymbol, symbolStart, symbolStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String coin = bean.coin;
        // The gold span runs from the end of the title text to the end of the coin text, and the
        // grey span covers only the label after it.
        int coinStart = builder.length();
        builder.append(coin);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#cb9c64")), coinStart, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        int labelStart = builder.length();
        builder.append(" 帆币");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), labelStart, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Finds the row's root, text and flag views once per inflated row.
     */
    public static class ShowViewHolder {
        public View rootView;
        public TextView infoView;
        public ImageView flagView;

        public ShowViewHolder(View view) {
            rootView = view.findViewById(R.id.rl_demand_show_item);
            infoView = view.findViewById(R.id.tv_demand_show_info);
            flagView = view.findViewById(R.id.iv_show_add_flag);
        }
    }

}
