/*
 * Binds a list of RankWeekStarBean gift entries into item_rank_anchor_week_star rows. Each row
 * shows the gift icon, name and weekly count, plus the anchor holding that gift. An entry with no
 * uid hides the anchor views and shows nothingText. Otherwise the host level icon and nickname are
 * shown, and resetView reflects whether the anchor is live. mode 1 hides the count line.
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
 * Description :周星榜主播礼物列表适配器
 */

public class WeekStarGiftAdapter extends BaseAdapter {

    public Context context;
    /**
     * getCount calls size() without a null check, so the list must not be null while attached.
     */
    public List<RankWeekStarBean> beans;
    /**
     * Only mode == 1 is tested, and it hides giftDesc; any other value leaves it visible.
     */
    public int mode;

    public DrawableCache drawables;

    public WeekStarGiftAdapter(Context context, List<RankWeekStarBean> beans, int mode) {
        this.context = context;
        this.beans = beans;
        this.mode = mode;
        drawables = DrawableCache.getInstance();
    }

    /**
     * Swaps the list reference only; the caller must notify the adapter to redraw.
     */
    public void setBeans(List<RankWeekStarBean> beans) {
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeekStarViewHolder holder;
        // Inflates only when no recycled row is given, keeping the holder in the view tag for
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_rank_anchor_week_star, parent, false);
            holder = new WeekStarViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WeekStarViewHolder) convertView.getTag();
        }
        RankWeekStarBean bean = beans.get(position);
        // An empty or null uid means no anchor holds this gift. All four views are set in each
        // branch because rows are recycled.
        if (TextUtils.isEmpty(bean.getUid())) {
            holder.anchorName.setVisibility(View.GONE);
            holder.levelIcon.setVisibility(View.GONE);
            holder.resetView.setVisibility(View.GONE);
            holder.nothingText.setVisibility(View.VISIBLE);
        } else {
            holder.anchorName.setVisibility(View.VISIBLE);
            holder.levelIcon.setVisibility(View.VISIBLE);
            // This VISIBLE is overridden just below, so resetView ends up visible only when
            // getStatusInLive() returns 1.
            holder.resetView.setVisibility(View.VISIBLE);
            holder.nothingText.setVisibility(View.GONE);

            holder.levelIcon.setImageDrawable(drawables.getHostLevelIcon(bean.getLevel()));
            holder.anchorName.setText(bean.getNickname());

            if (bean.getStatusInLive() == 1) {
                holder.resetView.setVisibility(View.VISIBLE);
            } else {
                holder.resetView.setVisibility(View.GONE);
            }
        }

        // Runs for every entry, including empty ones, with ic_error_default_header set as the
        // error resource for the gift image.
        ConfigHolder.getFreshConfig()
                .setErrorResource(R.drawable.ic_error_default_header)
                .displayWithDefaults(bean.getGiftAppImg(), holder.giftIcon);

        holder.giftName.setText(bean.getGiftName());
        holder.giftDesc.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        // For example, a getGiftNum of 12 gives "本周获得 x12个"; the text is set even when mode 1
        // hides the view.
        holder.giftDesc.setText("本周获得 x" + bean.getGiftNum() + "个");

        return convertView;
    }

    /**
     * Caches the gift and anchor child views of one inflated row so that getView binds without
     * repeated lookups.
     */
    public static class WeekStarViewHolder {
        public ImageView giftIcon;
        public TextView giftName;
        public TextView giftDesc;

        public ImageView levelIcon;
        public TextView anchorName;
        public View resetView;
        public TextView nothingText;

        public WeekStarViewHolder(View rootView) {
            giftIcon = rootView.findViewById(R.id.item_rank_anchor_week_star_gift_icon);
            giftName = rootView.findViewById(R.id.item_rank_anchor_week_star_gift_name);
            giftDesc = rootView.findViewById(R.id.item_rank_anchor_week_star_gift_descrip);

            levelIcon = rootView.findViewById(R.id.item_rank_anchor_week_star_anchor_level);
            anchorName = rootView.findViewById(R.id.item_rank_anchor_week_star_anchor_name);
            resetView = rootView.findViewById(R.id.item_rank_anchor_week_star_anchor_reset);
            nothingText = rootView.findViewById(R.id.item_rank_anchor_week_star_nothing);
        }
    }
}
