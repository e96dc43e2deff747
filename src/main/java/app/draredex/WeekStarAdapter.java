/*
 * Backs a list view with week-star gift entries, one row per WeekStarMessageBean. Each row shows
 * the gift image, the gift name with its count, a line comparing the entry with the top of the
 * ranking, and its rank. Rows are inflated once and then reused through a ViewHolder kept in the
 * view's tag.
 */
package app.draredex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.WeekStarMessageBean;
import app.image.ConfigHolder;

import java.util.List;

public class WeekStarAdapter extends BaseAdapter {

    private Context context;
    private List<WeekStarMessageBean> events;

    public WeekStarAdapter(Context context, List<WeekStarMessageBean> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public int getCount() {
        // events must be non-null; the count follows that list directly.
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder in its tag, so findViewById runs only
        // when a row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_week_star_event,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WeekStarMessageBean bean = events.get(position);
        ConfigHolder.getFreshConfig().displayWithDefaults(bean.getGiftAppImg(), holder.iconView);
        holder.nameView.setText(bean.getGiftName() + " x " + bean.getGiftNum());
        // For rank 1 the text gives the lead over second place, using firstName and firstNum;
        // every other rank gives how many more are needed to pass first place, using the same two
        // fields.
        if (bean.getRank() == 1) {
            holder.desView.setText("比第2名(" + bean.getFirstName() + ")领先 " +
                    bean.getFirstNum() + "个");
        } else {
            holder.desView.setText("超过第1名(" + bean.getFirstName() + ")还需 " +
                    bean.getFirstNum() + "个");
        }
        // Ranks of 30 or more share one label; lower ranks show their own number, e.g. rank 7
        // shows 7.
        if (bean.getRank() >= 30) {
            holder.rankView.setText("30名+");
        } else {
            holder.rankView.setText("第" + bean.getRank() + "名");
        }
        return convertView;
    }

    /**
     * Caches the four child views of one row.
     */
    private static class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView desView;
        TextView rankView;

        public ViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.iv_item_week_gift_icon);
            nameView = (TextView) view.findViewById(R.id.tv_item_week_gift_name);
            desView = (TextView) view.findViewById(R.id.tv_item_week_gift_des);
            rankView = (TextView) view.findViewById(R.id.tv_item_week_gift_rank);
        }

    }
}
