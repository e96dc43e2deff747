/*
 * Binds the weekly gift rows for the anchor ranking. Each row shows a gift's image, name and how
 * many were received this week. When that count is nonzero, it also shows the receiving anchor's
 * host level icon, nickname and a live marker. Recycled rows reuse a holder kept on the view tag,
 * and setStars only swaps the list, so notifyDataSetChanged must follow it.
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
import com.sohu.qianfan.bean.RankWeekStarBean;
import com.sohu.qianfan.utils.ImageLoaderHelper;

import ui.DrawableCache;

import java.util.List;

// 主播周星榜
public class RankWeekStarAdapter extends BaseAdapter {

    private Context context;
    private List<RankWeekStarBean> stars;
    private DrawableCache levelIcons;


    public void setStars(List<RankWeekStarBean> stars) {
        this.stars = stars;
    }

    public RankWeekStarAdapter(Context context, List<RankWeekStarBean> stars) {
        super();
        this.context = context;
        this.stars = stars;
        this.levelIcons = DrawableCache.getInstance();
    }


    @Override
    public int getCount() {
        return stars.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WeekStarViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_anchor_week_star, parent, false);
            holder = new WeekStarViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WeekStarViewHolder) convertView.getTag();
        }

        RankWeekStarBean star = stars.get(position);
        // With a zero count, the anchor details and live marker are hidden and the placeholder
        // text is shown. Every visibility is set in both branches because the row may have been
        // recycled from the other case.
        if (star.getGiftNum() == 0) {
            holder.resetView.setVisibility(View.GONE);
            holder.anchorName.setVisibility(View.GONE);
            holder.anchorLevel.setVisibility(View.GONE);
            holder.nothingText.setVisibility(View.VISIBLE);
        } else {
            holder.resetView.setVisibility(View.VISIBLE);
            holder.anchorName.setVisibility(View.VISIBLE);
            holder.anchorLevel.setVisibility(View.VISIBLE);
            holder.nothingText.setVisibility(View.GONE);

            holder.anchorLevel.setImageDrawable(levelIcons.getHostLevelIcon(star.getLevel()));
            holder.anchorName.setText(star.getNickname());
            // The marker was just made visible along with the other details, and this narrows it:
            // a status of 1 keeps it, and any other value hides it.
            if (star.getStatusInLive() == 1) {
                holder.resetView.setVisibility(View.VISIBLE);
            } else {
                holder.resetView.setVisibility(View.GONE);
            }
        }

        ImageLoaderHelper.getInstance().displayImage2(star.getGiftAppImg(), holder.giftIcon);
        holder.giftName.setText(star.getGiftName());
        // The count line is written in both branches; 12 gives "本周获得 x12个".
        holder.giftDesc.setText("本周获得 x" + star.getGiftNum() + "个");

        return convertView;
    }


    @Override
    public Object getItem(int position) {
        return stars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class WeekStarViewHolder {
        ImageView giftIcon;
        TextView giftName;
        TextView giftDesc;
        ImageView anchorLevel;
        TextView anchorName;
        View resetView;
        TextView nothingText;
        public WeekStarViewHolder(View view) {
            giftIcon = (ImageView) view.findViewById(R.id.item_rank_anchor_week_star_gift_icon);
            giftName = (TextView) view.findViewById(R.id.item_rank_anchor_week_star_gift_name);
            giftDesc = (TextView) view.findViewById(R.id.item_rank_anchor_week_star_gift_descrip);
            anchorLevel = (ImageView) view.findViewById(R.id.item_rank_anchor_week_star_anchor_level);
            anchorName = (TextView) view.findViewById(R.id.item_rank_anchor_week_star_anchor_name);
            resetView = view.findViewById(R.id.item_rank_anchor_week_star_anchor_reset);
            nothingText = (TextView) view.findViewById(R.id.item_rank_anchor_week_star_nothing);
        }
    }
}
