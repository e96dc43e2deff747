/*
 * Binds a ranked list of RankWealthBean entries into list_ranking rows, with rank equal to
 * position + 1. The top three positions show a contribution icon, the first avatar view and a
 * px_110 height. Later positions show the rank as text, the second avatar view and a px_80 height.
 * Every bound row then gets the user level badge and the nickname. Lookups are cached in
 * WealthViewHolder, which is read through its static accessors.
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
import com.sohu.qianfan.bean.RankWealthBean;
import ui.DrawableCache;

import java.util.List;

/**
 * @Description : 财富榜
 */

public class WealthRankingAdapter extends BaseAdapter {

    public Context context;
    /**
     * May be null; getCount then reports no rows, while getItem and getView index it directly.
     */
    public List<RankWealthBean> beans;

    public DrawableCache drawables;

    public WealthRankingAdapter(Context context, List<RankWealthBean> beans) {
        this.context = context;
        this.beans = beans;
        this.drawables = DrawableCache.getInstance();
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setBeans(List<RankWealthBean> beans) {
        this.beans = beans;
    }

    @Override
    public int getCount() {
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
        WealthViewHolder holder;
        // Rows are inflated only when none is recycled, and the holder rides in the view tag for
        // later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_ranking, parent, false);
            holder = new WealthViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WealthViewHolder) convertView.getTag();
        }
        RankWealthBean bean = beans.get(position);
        // A null entry returns the row without binding, so it keeps whatever it showed when
        // inflated or last bound.
        if (bean == null) {
            return convertView;
        }
        // These params belong to the rl_rank_root child. The height set below is applied at
        // setLayoutParams after the other fields are bound.
        ViewGroup.LayoutParams layoutParams = WealthViewHolder.getRootView(holder).getLayoutParams();
        // For example, position 1 gets getContributionIcon(2), while position 5 shows the text "6"
        // in levelText.
        if (position < 3) {
            WealthViewHolder.getLevelIcon(holder).setVisibility(View.VISIBLE);
            WealthViewHolder.getLevelText(holder).setVisibility(View.GONE);
            WealthViewHolder.getAvatar(holder).setVisibility(View.VISIBLE);
            WealthViewHolder.getAvatar2(holder).setVisibility(View.GONE);
            WealthViewHolder.getLevelIcon(holder).setImageDrawable(drawables.getContributionIcon(position + 1));
            ConfigHolder.getFreshConfig()
                    .setErrorResource(R.drawable.ic_error_default_header)
                    .displayWithDefaults(bean.getAvatar(), WealthViewHolder.getAvatar(holder));

            // Each branch sets the height, because a recycled row may come from the other branch.
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.px_110);
        } else {
            WealthViewHolder.getLevelIcon(holder).setVisibility(View.GONE);
            WealthViewHolder.getLevelText(holder).setVisibility(View.VISIBLE);
            WealthViewHolder.getAvatar(holder).setVisibility(View.GONE);
            WealthViewHolder.getAvatar2(holder).setVisibility(View.VISIBLE);
            WealthViewHolder.getLevelText(holder).setText(String.valueOf(position + 1));

            // Only the lower-rank branch checks for an empty avatar. When the avatar is empty, it
            // shows ic_error_default_header directly instead of requesting an image.
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                ConfigHolder.getFreshConfig()
                        .setErrorResource(R.drawable.ic_error_default_header)
                        .displayWithDefaults(bean.getAvatar(), WealthViewHolder.getAvatar2(holder));
            } else {
                WealthViewHolder.getAvatar2(holder).setImageResource(R.drawable.ic_error_default_header);
            }
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.px_80);
        }
        // This badge uses getLevelIcon, unlike the anchor list, which uses the host level icon for
        // the same view.
        WealthViewHolder.getLevelBadge(holder).setImageDrawable(
                drawables.getLevelIcon(bean.getLevel()));

        WealthViewHolder.getNameText(holder).setText(bean.getNickname());

        WealthViewHolder.getRootView(holder).setLayoutParams(layoutParams);
        return convertView;
    }

    /**
     * Holds the children of a list_ranking row found at inflation. Its static getters return the
     * fields unchanged.
     */
    public static class WealthViewHolder {
        public ImageView levelIcon;    //1，2，3名级别
        public TextView levelText;     //第4名及以后的名次文字
        public ImageView avatar;
        public ImageView avatar2;
        public ImageView levelBadge;   //等级图标
        public TextView nameText;
        public View rootView;

        public WealthViewHolder(View rootView) {
            levelIcon = (ImageView) rootView.findViewById(R.id.iv_level_ranking);
            levelText = (TextView) rootView.findViewById(R.id.tv_level_ranking);
            avatar = (ImageView) rootView.findViewById(R.id.siv_avatar_ranking);
            avatar2 = (ImageView) rootView.findViewById(R.id.siv_avatar_ranking2);
            levelBadge = (ImageView) rootView.findViewById(R.id.iv_imglv_ranking);
            nameText = (TextView) rootView.findViewById(R.id.tv_name_ranking);
            // The rootView field holds the rl_rank_root child, not the inflated row given as the
            // parameter.
            this.rootView = rootView.findViewById(R.id.rl_rank_root);
        }

        public static ImageView getLevelIcon(WealthViewHolder holder) {
            return holder.levelIcon;
        }

        public static ImageView getLevelBadge(WealthViewHolder holder) {
            return holder.levelBadge;
        }

        public static View getRootView(WealthViewHolder holder) {
            return holder.rootView;
        }

        public static ImageView getAvatar(WealthViewHolder holder) {
            return holder.avatar;
        }

        public static ImageView getAvatar2(WealthViewHolder holder) {
            return holder.avatar2;
        }

        public static TextView getLevelText(WealthViewHolder holder) {
            return holder.levelText;
        }

        public static TextView getNameText(WealthViewHolder holder) {
            return holder.nameText;
        }
    }
}
