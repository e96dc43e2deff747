/*
 * Binds a ranked list of RankAnchorBean entries into list_ranking rows, with rank equal to
 * position + 1. The top three positions show a contribution icon, the first avatar view and a
 * px_110 row height. Later positions show the rank as text, the second avatar view and a px_80
 * height. Every row then gets the host level badge, the nickname and the live indicator. View
 * lookups are cached in AnchorViewHolder, which is read through its static accessors.
 */
package app.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ConfigHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RankAnchorBean;
import ui.DrawableCache;

import java.util.List;

/**
 * @Description : 主播排行榜
 */

public class RankAnchorAdapter extends BaseAdapter {

    public Context context;
    /**
     * May be null; getCount treats null as an empty list, while getItem and getView index it
     * directly.
     */
    public List<RankAnchorBean> anchors;

    public DrawableCache levelDrawables;

    public RankAnchorAdapter(Context context, List<RankAnchorBean> anchors) {
        this.context = context;
        this.anchors = anchors;
        levelDrawables = DrawableCache.getInstance();
    }

    /**
     * Swaps the list without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setAnchors(List<RankAnchorBean> anchors) {
        this.anchors = anchors;
    }

    @Override
    public int getCount() {
        return anchors != null ? anchors.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered; otherwise the holder comes
        // back from the view tag set at inflation.
        AnchorViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_ranking, parent, false);
            holder = new AnchorViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AnchorViewHolder) convertView.getTag();
        }
        RankAnchorBean bean = anchors.get(position);

        // These are the params of the rl_rank_root child, not of the row itself. Their height is
        // changed in both branches and then applied at setLayoutParams below.
        ViewGroup.LayoutParams layoutParams = AnchorViewHolder.getRootView(holder).getLayoutParams();
        // For example, position 0 asks getContributionIcon(1) and position 2 asks for 3, while
        // position 3 takes the else branch and shows the text "4".
        if (position < 3) {
            AnchorViewHolder.getLevelIcon(holder).setVisibility(View.VISIBLE);
            AnchorViewHolder.getLevelText(holder).setVisibility(View.GONE);
            AnchorViewHolder.getAvatar(holder).setVisibility(View.VISIBLE);
            AnchorViewHolder.getAvatar2(holder).setVisibility(View.GONE);
            AnchorViewHolder.getLevelIcon(holder).setImageDrawable(levelDrawables.getContributionIcon(position + 1));
            ConfigHolder.getFreshConfig()
                    .setErrorResource(R.drawable.ic_error_default_header)
                    .displayWithDefaults(bean.getAvatar(), AnchorViewHolder.getAvatar(holder));

            // The height is set in both branches because a recycled row may arrive sized for the
            // other kind of rank.
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.px_110);
        } else {
            AnchorViewHolder.getLevelIcon(holder).setVisibility(View.GONE);
            AnchorViewHolder.getLevelText(holder).setVisibility(View.VISIBLE);
            AnchorViewHolder.getAvatar(holder).setVisibility(View.GONE);
            AnchorViewHolder.getAvatar2(holder).setVisibility(View.VISIBLE);
            AnchorViewHolder.getLevelText(holder).setText(String.valueOf(position + 1));
            ConfigHolder.getFreshConfig()
                    .setErrorResource(R.drawable.ic_error_default_header)
                    .displayWithDefaults(bean.getAvatar(), AnchorViewHolder.getAvatar2(holder));
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.px_80);
        }
        // The edited params are set back so that the new height is applied to the view.
        AnchorViewHolder.getRootView(holder).setLayoutParams(layoutParams);
        // This uses the host level icon for the anchor's level, while the wealth list uses
        // getLevelIcon for the same badge view.
        AnchorViewHolder.getLevelBadge(holder).setImageDrawable(
                levelDrawables.getHostLevelIcon(bean.getLevel()));

        AnchorViewHolder.getNameText(holder).setText(bean.getNickname());

        // Only a value of 1 shows loadingView; any other value hides it. Both cases are set so
        // recycled rows don't keep a stale indicator.
        if (bean.getIsInLive() == 1) {
            AnchorViewHolder.getLoadingView(holder).setVisibility(View.VISIBLE);
        } else {
            AnchorViewHolder.getLoadingView(holder).setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Holds the child views found once per inflated list_ranking row. The static getters simply
     * return the matching fields.
     */
    public static class AnchorViewHolder {
        public ImageView levelIcon;    //1，2，3名级别
        public TextView levelText;     //第4名及以后的名次文字
        public ImageView avatar;
        public ImageView avatar2;
        public ImageView levelBadge;   //等级图标
        public TextView nameText;
        public ImageView loadingView;
        public View rootView;

        public AnchorViewHolder(View rootView) {
            levelIcon = (ImageView) rootView.findViewById(R.id.iv_level_ranking);
            levelText = (TextView) rootView.findViewById(R.id.tv_level_ranking);
            avatar = (ImageView) rootView.findViewById(R.id.siv_avatar_ranking);
            avatar2 = (ImageView) rootView.findViewById(R.id.siv_avatar_ranking2);
            levelBadge = (ImageView) rootView.findViewById(R.id.iv_imglv_ranking);
            nameText = (TextView) rootView.findViewById(R.id.tv_name_ranking);
            loadingView = (ImageView) rootView.findViewById(R.id.iv_homeloading_ranking);
            // The rootView field is the rl_rank_root child found inside the row. It is not the row
            // passed in, which this.rootView tells apart from the parameter.
            this.rootView = rootView.findViewById(R.id.rl_rank_root);
        }

        public static ImageView getLoadingView(AnchorViewHolder holder) {
            return holder.loadingView;
        }

        public static ImageView getLevelBadge(AnchorViewHolder holder) {
            return holder.levelBadge;
        }

        public static ImageView getLevelIcon(AnchorViewHolder holder) {
            return holder.levelIcon;
        }

        public static View getRootView(AnchorViewHolder holder) {
            return holder.rootView;
        }

        public static ImageView getAvatar(AnchorViewHolder holder) {
            return holder.avatar;
        }

        public static ImageView getAvatar2(AnchorViewHolder holder) {
            return holder.avatar2;
        }

        public static TextView getLevelText(AnchorViewHolder holder) {
            return holder.levelText;
        }

        public static TextView getNameText(AnchorViewHolder holder) {
            return holder.nameText;
        }
    }
}
