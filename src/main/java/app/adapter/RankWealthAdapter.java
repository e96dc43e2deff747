/*
 * Shows the wealth ranking list from RankWealthBean rows, recycling row views through a holder
 * stored in the view tag. The top three rows get a rank icon, the first avatar view and the taller
 * row height. Later rows show their 1-based rank as text, use the second avatar view and take the
 * shorter height. setBeans swaps the backing list without notifying, so a refresh needs a separate
 * notifyDataSetChanged call.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ui.DrawableCache;

import com.meg7.widget.SvgImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RankWealthBean;
import com.sohu.qianfan.utils.ImageLoaderHelper;

import java.util.List;

/**
 * 财富排行榜适配器
 */

public class RankWealthAdapter extends BaseAdapter {

    private Context context;
    private List<RankWealthBean> beans;
    private DrawableCache rankIcons;

    /**
     * The shared DrawableCache takes the application context for rank and level icons.
     */
    public RankWealthAdapter(Context context, List<RankWealthBean> beans) {
        this.context = context;
        this.beans = beans;
        rankIcons = DrawableCache.getInstance();
    }

    public void setBeans(List<RankWealthBean> beans) {
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return beans != null ? beans.size() : 0;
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
        RankViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_ranking, parent, false);
            holder = new RankViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }
        RankWealthBean bean = beans.get(position);
        // A null entry leaves the view as it is, still showing whatever a recycled view last held.
        if (bean == null)
            return convertView;
        // The row's existing layout params are edited here and set back at the end of the method.
        ViewGroup.LayoutParams params = holder.rootView.getLayoutParams();
        // Positions 0 to 2 map to rank icons 1 to 3 and the px_110 height. From position 3 on, the
        // rank text is position + 1 (position 3 shows "4") and the height is px_80.
        if (position < 3) {
            holder.levelIcon.setVisibility(View.VISIBLE);
            holder.levelText.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatar2.setVisibility(View.GONE);
            holder.levelIcon.setImageDrawable(rankIcons.getContributionIcon(position + 1));
            ImageLoaderHelper.getInstance().displayImage2(bean.getAvatar(), holder.avatar);
            params.height = context.getResources().getDimensionPixelOffset(R.dimen.px_110);
        } else {
            holder.levelIcon.setVisibility(View.GONE);
            holder.levelText.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.GONE);
            holder.avatar2.setVisibility(View.VISIBLE);
            holder.levelText.setText(String.valueOf(position + 1));
            // With an empty avatar URL nothing is loaded, so a recycled avatar2 is cleared
            // instead.
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                ImageLoaderHelper.getInstance().displayImage2(bean.getAvatar(), holder.avatar2);
            } else {
                holder.avatar2.setImageDrawable(null);
            }
            params.height = context.getResources().getDimensionPixelOffset(R.dimen.px_80);
        }

        // The level badge and the nickname are set for every row, whether it is a top row or not.
        holder.userLevel.setImageDrawable(rankIcons.getLevelIcon(bean.getLevel()));
        holder.nameText.setText(bean.getNickname());
        // Setting the params again requests a layout, so the changed height takes effect.
        holder.rootView.setLayoutParams(params);
        return convertView;
    }

    /**
     * Caches each ranking row's child views so that recycled rows skip findViewById.
     */
    private static class RankViewHolder {
        private ImageView levelIcon;
        private TextView levelText;
        private SvgImageView avatar;
        private SvgImageView avatar2;
        private ImageView userLevel;
        private TextView nameText;
        private View rootView;

        public RankViewHolder(View v) {
            levelIcon = (ImageView) v.findViewById(R.id.iv_level_ranking);
            levelText = (TextView) v.findViewById(R.id.tv_level_ranking);
            avatar = (SvgImageView) v.findViewById(R.id.siv_avatar_ranking);
            avatar2 = (SvgImageView) v.findViewById(R.id.siv_avatar_ranking2);
            userLevel = (ImageView) v.findViewById(R.id.iv_imglv_ranking);
            nameText = (TextView) v.findViewById(R.id.tv_name_ranking);
            rootView = v.findViewById(R.id.rl_rank_root);
        }
    }
}
