/*
 * Lists demand orders; each row shows styled info text from buildInfo and a status label from
 * statusText. buildInfo joins the title, a type label image, the coin amount and a currency word
 * into one SpannableStringBuilder. Before that, it breaks the title by character width. A null
 * order list counts as empty.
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
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.DemandOrderBean;
import com.sohu.qianfan.utils.TextWidthUtils;

import java.util.List;

public class DemandOrderAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<DemandOrderBean> orders;

	public DemandOrderAdapter(Context context, List<DemandOrderBean> orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list is simply empty.
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders == null ? null : orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DemandOrderViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_demand_order, parent, false);
			holder = new DemandOrderViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DemandOrderViewHolder) convertView.getTag();
		}
		DemandOrderBean bean = orders.get(position);
		holder.infoText.setText(buildInfo(bean));
		holder.statusText.setText(statusText(bean.status));
		return convertView;
	}

	private SpannableStringBuilder buildInfo(DemandOrderBean order) {
		SpannableStringBuilder info = new SpannableStringBuilder();
		// A null order yields empty text.
		if (order != null) {
			String title = order.title;
			// The trailing '#' is a placeholder that the ImageSpan below draws as one of two label
			// drawables, chosen by type. An empty or null title falls back to a fixed default
			// name.
			if (TextUtils.isEmpty(title)) {
				title = "无名点播" + "\t" + "#";
			} else {
				title = title + "\t" + "#";
			}

			// Titles narrower than 37 by TextWidthUtils.getCharWidth just get a line break after
			// the placeholder. Wider titles get the break inserted at width 37 and three tabs
			// appended before the coin text.
			int width = TextWidthUtils.getCharWidth(title);
			if (width < 37) {
				title = title + "\r\n";
			} else {
				title = TextWidthUtils.insertAtWidth(title, "\r\n", 37);
				title += "\t\t\t";
			}
			info.append(title);
			ImageSpan imageSpan;
			if ("1".equals(order.type)) {
				imageSpan = new ImageSpan(context, R.drawable.dianbo_song_label, DynamicDrawableSpan.ALIGN_BASELINE);
			} else {
				imageSpan = new ImageSpan(context, R.drawable.dianbo_talent_label, DynamicDrawableSpan.ALIGN_BASELINE);
			}
			// lastIndexOf picks the appended placeholder rather than any '#' inside the title.
			// Because info was empty before title was appended, an index in title is the same
			// index in info.
			int index = title.lastIndexOf("#");
			info.setSpan(imageSpan, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			String coin = order.coin;
			// The coin amount and the following currency word each get their own color span,
			// covering only the text just appended.
			int start = info.length();
			info.append(coin);
			info.setSpan(new ForegroundColorSpan(Color.parseColor("#cb9c64")), start, info.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			start = info.length();
			info.append(" 帆币");
			info.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start, info.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return info;
	}

	/**
	 * Codes 0 and 1 share one label. Any code outside -2..2 gets the fallback error label.
	 */
	private String statusText(int status) {
		String statusText;
		switch (status) {
		case -2:// 超时，退币
			statusText = "超时退费";
			break;
		case -1:// 拒绝
			statusText = "拒绝";
			break;
		case 0:// 未处理
		case 1:// 未处理
			statusText = "未处理";
			break;
		case 2:// 同意
			statusText = "同意";
			break;
		default:
			statusText = "状态有误";
			break;
		}
		return statusText;
	}

	private static class DemandOrderViewHolder {
		TextView infoText;
		TextView statusText;

		public DemandOrderViewHolder(View view) {
			infoText = (TextView) view.findViewById(R.id.tv_demand_order_info);
			statusText = (TextView) view.findViewById(R.id.tv_demand_order_status);
		}
	}

	@Override
	public void onClick(View v) {

	}
}
