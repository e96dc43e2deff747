/*
 * Lists demand shows using the same styled info text as the order list, plus a selection mark. A
 * show whose isSelected flag is set gets the selected icon and a dimmed background. Nothing here
 * changes isSelected; the flag is read on every bind. A null show list counts as empty.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

	private Context context;
	private List<DemandShowBean> shows;

	public DemandShowAdapter(Context context, List<DemandShowBean> shows) {
		this.context = context;
		this.shows = shows;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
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
		DemandShowViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_demand_show, parent, false);
			holder = new DemandShowViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DemandShowViewHolder) convertView.getTag();
		}
		DemandShowBean bean = shows.get(position);
		holder.infoText.setText(buildInfo(bean));
		// The icon and background are set both ways on each bind, so a recycled row does not keep
		// another show's selection look.
		holder.addFlag.setImageResource(bean.isSelected ? R.drawable.ic_selected_demand_show : R.drawable.ic_normal_demand_show);
		holder.root.setBackgroundResource(bean.isSelected ? R.color.black_alpha_50 : R.color.transparent);
		return convertView;
	}

	private SpannableStringBuilder buildInfo(DemandShowBean show) {
		SpannableStringBuilder info = new SpannableStringBuilder();
		// A null show yields empty text.
		if (show != null) {
			String title = show.title;
			// The '#' placeholder is later drawn as a label image chosen by type. An empty or null
			// title falls back to a fixed default name.
			if (TextUtils.isEmpty(title)) {
				title = "无名点播" + "\t" + "#";
			} else {
				title = title + "\t" + "#";
			}

			// Titles narrower than 37 get a line break after the placeholder. Wider titles are
			// broken at width 37 and get three tabs before the coin text.
			int width = TextWidthUtils.getCharWidth(title);
			if (width < 37) {
				title = title + "\r\n";
			} else {
				title = TextWidthUtils.insertAtWidth(title, "\r\n", 37);
				title += "\t\t\t";
			}
			info.append(title);
			ImageSpan imageSpan;
			if ("1".equals(show.type)) {
				imageSpan = new ImageSpan(context, R.drawable.dianbo_song_label, DynamicDrawableSpan.ALIGN_BASELINE);
			} else {
				imageSpan = new ImageSpan(context, R.drawable.dianbo_talent_label, DynamicDrawableSpan.ALIGN_BASELINE);
			}
			// The last '#' is the appended placeholder. Its index in title matches its index in
			// info, because info was empty before the append.
			int index = title.lastIndexOf("#");
			info.setSpan(imageSpan, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			String coin = show.coin;
			// The coin amount and the currency word after it each get a separate color span over
			// just the text appended.
			int start = info.length();
			info.append(coin);
			info.setSpan(new ForegroundColorSpan(Color.parseColor("#cb9c64")), start, info.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			start = info.length();
			info.append(" 帆币");
			info.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start, info.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return info;
	}

	private static class DemandShowViewHolder {
		View root;
		TextView infoText;
		ImageView addFlag;

		public DemandShowViewHolder(View view) {
			root = view.findViewById(R.id.rl_demand_show_item);
			infoText = (TextView) view.findViewById(R.id.tv_demand_show_info);
			addFlag = (ImageView) view.findViewById(R.id.iv_show_add_flag);
		}
	}
}
