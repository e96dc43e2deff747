/*
 * Binds a list of RankWeekStarBean entries, in list order, into rows inflated from
 * item_rank_fans_week_star. getView reuses each row's FansWeekStarViewHolder through the view tag.
 * It then either shows the fan's level icon and nickname or, when the entry has no uid, hides both
 * and shows the placeholder view. The gift icon, gift name and weekly count are bound on every
 * row, and mode 1 hides the count line. setFans only swaps the list reference.
 */
package app.ranking;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ConfigHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RankWeekStarBean;
import ui.DrawableCache;

import java.util.List;

/**
 * Description : 周星榜粉丝礼物列表适配器
 */

public class FansWeekStarAdapter extends BaseAdapter {

    public Context context;
    /**
     * getCount calls size() with no null check, so this list must not be null while the adapter is
     * attached to a list view.
     */
    public List<RankWeekStarBean> fans;
    /**
     * Only the value 1 is tested, and it hides giftDesc; any other value shows it.
     */
    public int mode;

    public DrawableCache drawables;

    public FansWeekStarAdapter(Context context, List<RankWeekStarBean> fans, int mode) {
        this.context = context;
        this.fans = fans;
        this.mode = mode;
        drawables = DrawableCache.getInstance();
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller has to notify before
     * the list view redraws with the new data.
     */
    public void setFans(List<RankWeekStarBean> fans) {
        this.fans = fans;
    }

    @Override
    public int getCount() {
        return fans.size();
    }

    @Override
    public Object getItem(int position) {
        return fans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow positions and do not stay with an entry
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansWeekStarViewHolder holder = null;
        // With no recycled row, the layout is inflated with attachToRoot false so the parent's
        // layout params apply. The holder is stored in the tag so later binds skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_rank_fans_week_star, parent, false);
            holder = new FansWeekStarViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FansWeekStarViewHolder) convertView.getTag();
        }

        RankWeekStarBean bean = fans.get(position);
        // A null or empty uid marks a slot with no fan. Each branch sets all three visibilities
        // because a recycled row may still carry the other branch's state.
        if (TextUtils.isEmpty(bean.getUid())) {
            holder.fansName.setVisibility(View.GONE);
            holder.levelIcon.setVisibility(View.GONE);
            holder.nothingView.setVisibility(View.VISIBLE);
        } else {
            holder.fansName.setVisibility(View.VISIBLE);
            holder.levelIcon.setVisibility(View.VISIBLE);
            holder.nothingView.setVisibility(View.GONE);
            holder.levelIcon.setImageDrawable(drawables.getLevelIcon(bean.getLevel()));
            holder.fansName.setText(bean.getNickname());
        }

        // Runs for both branches, so an empty slot still shows its gift image, with
        // ic_error_default_header set as the error resource.
        ConfigHolder.getFreshConfig()
                .setErrorResource(R.drawable.ic_error_default_header)
                .displayWithDefaults(bean.getGiftAppImg(), holder.giftIcon);
        holder.giftName.setText(bean.getGiftName());
        holder.giftDesc.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        // For example, a getGiftNum of 5 produces "本周贡献 x5个"; the text is set even when mode 1 has
        // hidden the view.
        holder.giftDesc.setText("本周贡献 x" + bean.getGiftNum() + "个");

        return convertView;
    }

    public static class FansWeekStarViewHolder {
        public ImageView giftIcon;
        public TextView giftName;
        public TextView giftDesc;

        public ImageView levelIcon;
        public TextView fansName;
        public View nothingView;

        public FansWeekStarViewHolder(View rootView) {
            giftIcon = rootView.findViewById(R.id.item_rank_fans_week_star_gift_icon);
            giftName = rootView.findViewById(R.id.item_rank_fans_week_star_gift_name);
            giftDesc = rootView.findViewById(R.id.item_rank_fans_week_star_gift_descrip);

            levelIcon = rootView.findViewById(R.id.item_rank_fans_week_star_fans_level);
            fansName = rootView.findViewById(R.id.item_rank_fans_week_star_fans_name);
            nothingView = rootView.findViewById(R.id.item_rank_fans_week_star_nothing);
        }
    }

}
