/*
 * Fills a list of weekly gift rows for the fan ranking. Each row pairs a gift's image and name
 * with how many were given this week and, when that count is nonzero, the fan's level icon and
 * nickname. getView inflates a row once, keeps its child views in a holder on the view's tag, and
 * rebinds that holder each time the row is recycled. Level icons come from the shared
 * DrawableCache instance taken in the constructor.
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

// 粉丝周星榜
public class FansWeekStarAdapter extends BaseAdapter {

    private Context context;
    private List<RankWeekStarBean> stars;
    private DrawableCache levelIcons;


    /**
     * Only the list reference is swapped. The list view keeps drawing the old rows until
     * notifyDataSetChanged is called.
     */
    public void setStars(List<RankWeekStarBean> stars) {
        this.stars = stars;
    }

    public FansWeekStarAdapter(Context context, List<RankWeekStarBean> stars) {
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
        FansWeekStarViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated here
        // and its holder stored as the tag. A recycled view already carries its holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_fans_week_star, parent, false);
            holder = new FansWeekStarViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FansWeekStarViewHolder) convertView.getTag();
        }

        RankWeekStarBean star = stars.get(position);

        // A gift nobody gave this week (count 0) hides the fan name and level and shows the empty
        // placeholder. Both branches set all three visibilities because a recycled row may still
        // be in the other state.
        if (star.getGiftNum() == 0) {
            holder.fansName.setVisibility(View.GONE);
            holder.fansLevel.setVisibility(View.GONE);
            holder.nothingView.setVisibility(View.VISIBLE);
        } else {
            holder.fansName.setVisibility(View.VISIBLE);
            holder.fansLevel.setVisibility(View.VISIBLE);
            holder.nothingView.setVisibility(View.GONE);

            holder.fansLevel.setImageDrawable(levelIcons.getLevelIcon(star.getLevel()));
            holder.fansName.setText(star.getNickname());
        }
        ImageLoaderHelper.getInstance().displayImage2(star.getGiftAppImg(), holder.giftIcon);
        holder.giftName.setText(star.getGiftName());
        // The count line is written in either case; a count of 5 gives "本周贡献 x5个", and 0 gives
        // "本周贡献 x0个".
        holder.giftDesc.setText("本周贡献 x" + star.getGiftNum() + "个");

        return convertView;
    }


    @Override
    public Object getItem(int position) {
        return stars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    private static class FansWeekStarViewHolder {
        ImageView giftIcon;
        TextView giftName;
        TextView giftDesc;
        ImageView fansLevel;
        TextView fansName;
        View nothingView;
        public FansWeekStarViewHolder(View view) {
            giftIcon = (ImageView) view.findViewById(R.id.item_rank_fans_week_star_gift_icon);
            giftName = (TextView) view.findViewById(R.id.item_rank_fans_week_star_gift_name);
            giftDesc = (TextView) view.findViewById(R.id.item_rank_fans_week_star_gift_descrip);
            fansLevel = (ImageView) view.findViewById(R.id.item_rank_fans_week_star_fans_level);
            fansName = (TextView) view.findViewById(R.id.item_rank_fans_week_star_fans_name);
            nothingView = view.findViewById(R.id.item_rank_fans_week_star_nothing);
        }
    }
}
