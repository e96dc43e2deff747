/*
 * Lists week-star gift entries; each row shows the gift image, the gift name and count, a line
 * comparing with the first-place holder, and a rank label. Rows are recycled through a holder
 * stored in the view tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.WeekStarMessageBean;
import com.sohu.qianfan.utils.ImageLoaderHelper;

import java.util.List;

public class WeekStarAdapter extends BaseAdapter {

	private Context context;
	private List<WeekStarMessageBean> weekStars;

	public WeekStarAdapter(Context context, List<WeekStarMessageBean> beans) {
		this.context = context;
		this.weekStars = beans;
	}

	@Override
	public int getCount() {
		return weekStars.size();
	}

	@Override
	public Object getItem(int position) {
		return weekStars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeekStarViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_week_star_event, parent, false);
			holder = new WeekStarViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (WeekStarViewHolder) convertView.getTag();
		}
		WeekStarMessageBean bean = weekStars.get(position);
		ImageLoaderHelper.getInstance().displayImage2(bean.getGiftAppImg(), holder.giftIcon);
		// Name and count are joined with " x ", so a gift named A with count 3 shows "A x 3".
		holder.giftName.setText(bean.getGiftName() + " x " + bean.getGiftNum());
		// Rank 1 gets the leading text and any other rank gets the still-needed text. Both read
		// getFirstName and getFirstNum; for rank 1, the text presents them as the second-place
		// name and the size of the lead.
		if (bean.getRank() == 1) {
			holder.desText.setText("比第2名" + "(" + bean.getFirstName() + ")领先 " + bean.getFirstNum() + "个");
		} else {
			holder.desText.setText("超过第1名" + "(" + bean.getFirstName() + ")还需 " + bean.getFirstNum() + "个");
		}
		// Ranks of 30 and above share one label. For example, rank 29 shows "第29名" and rank 45
		// shows "30名+".
		if (bean.getRank() >= 30) {
			holder.rankText.setText("30名+");
		} else {
			holder.rankText.setText("第" + bean.getRank() + "名");
		}
		return convertView;
	}

	private static class WeekStarViewHolder {

		ImageView giftIcon;
		TextView giftName;
		TextView desText;
		TextView rankText;

		public WeekStarViewHolder(View view) {
			giftIcon = (ImageView) view.findViewById(R.id.iv_item_week_gift_icon);
			giftName = (TextView) view.findViewById(R.id.tv_item_week_gift_name);
			desText = (TextView) view.findViewById(R.id.tv_item_week_gift_des);
			rankText = (TextView) view.findViewById(R.id.tv_item_week_gift_rank);
		}
	}
}
