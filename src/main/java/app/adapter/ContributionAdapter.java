/*
 * Fills a contribution ranking ListView from a list whose rows may be either ContributionBean or
 * OneContributionBean. Avatar, level, name and coin total are read from whichever type a row is.
 * Row views are recycled through a holder stored in the view tag. The first three positions get a
 * rank icon, the first avatar view and a user level icon from the shared DrawableCache. Later
 * positions show their 1-based rank as text and use the second avatar view.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ui.DrawableCache;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.ContributionBean;
import com.sohu.qianfan.bean.OneContributionBean;
import com.sohu.qianfan.utils.ImageLoaderHelper;
import com.sohu.qianfan.utils.TextWidthUtils;

import java.util.List;

/**
 * 贡献排行Adapter
 */
public class ContributionAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds ContributionBean (rank-key list) or OneContributionBean (chat-pay list) rows. The
     * adapter only reads from the list.
     */
    private List<?> contributions;
    /**
     * Shared icon cache, looked up by rank (1 to 3) for the rank icon and by user level for the
     * level badge.
     */
    private DrawableCache rankIcons;

    public ContributionAdapter(Context context, List<?> contributions) {
        super();
        this.context = context;
        this.contributions = contributions;
        rankIcons = DrawableCache.getInstance();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return contributions.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContributionViewHolder holder;
        // A holder is inflated and tagged only for a new view; a recycled view already carries its
        // holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_contribution, parent, false);
            holder = new ContributionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContributionViewHolder) convertView.getTag();
        }
        Object row = contributions.get(position);
        // A chat-pay row reads its own fields; a rank-key row is the ContributionBean data class.
        OneContributionBean one = row instanceof OneContributionBean ? (OneContributionBean) row : null;
        // Any row that is not a OneContributionBean is cast to ContributionBean, so an element of
        // another type throws ClassCastException here.
        ContributionBean item = one == null ? (ContributionBean) row : null;
        String img = one != null ? one.getImg() : item.getAvatar();
        // Positions 0, 1 and 2 are the top three rows. Rank icons are requested for position + 1,
        // which gives 1, 2 and 3.
        if (position < 3) {
            holder.nullView.setVisibility(View.VISIBLE);
            holder.levelIcon.setImageDrawable(rankIcons.getContributionIcon(position + 1));
            holder.levelIcon.setVisibility(View.VISIBLE);
            holder.levelText.setVisibility(View.INVISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatar2.setVisibility(View.GONE);
            ImageLoaderHelper.getInstance().displayImage2(img, holder.avatar);
            int level = one != null ? one.getLv() : item.getLv();
            holder.userLevel.setImageDrawable(rankIcons.getLevelIcon(level));
            holder.userLevel.setVisibility(View.VISIBLE);
        } else {
            // From the fourth row on, the rank is shown as text; for example, position 3 shows
            // "4". Every visibility is set in both branches because the view may be recycled from
            // the other kind of row.
            holder.nullView.setVisibility(View.GONE);
            holder.levelIcon.setVisibility(View.INVISIBLE);
            holder.levelText.setVisibility(View.VISIBLE);
            holder.levelText.setText(String.valueOf(position + 1));
            holder.avatar.setVisibility(View.GONE);
            holder.avatar2.setVisibility(View.VISIBLE);
            holder.levelText.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage2(img, holder.avatar2);
            holder.userLevel.setVisibility(View.GONE);
        }
        // Names pass through TextWidthUtils.abbreviate. A ContributionBean row shows its numeric
        // score, and a OneContributionBean row shows its preformatted coin string.
        holder.nameText.setText(TextWidthUtils.abbreviate(one != null ? one.getNickName() : item.getName()));
        holder.coinText.setText(one != null ? one.getCoinSumStr() : String.valueOf(item.getScore()));
        return convertView;
    }

    @Override
    public int getCount() {
        return contributions.size();
    }

    /**
     * Caches the row's child views so that getView skips repeated findViewById calls on recycled
     * rows.
     */
    private static class ContributionViewHolder {
        ImageView levelIcon;
        TextView levelText;
        ImageView avatar;
        ImageView avatar2;
        ImageView userLevel;
        TextView nameText;
        TextView coinText;
        View nullView;

        public ContributionViewHolder(View itemView) {
            levelIcon = (ImageView) itemView.findViewById(R.id.item_contribution_level_icon);
            levelText = (TextView) itemView.findViewById(R.id.item_contribution_level_text);
            avatar = (ImageView) itemView.findViewById(R.id.item_contribution_avatar_icon);
            avatar2 = (ImageView) itemView.findViewById(R.id.item_contribution_avatar_icon2);
            userLevel = (ImageView) itemView.findViewById(R.id.item_contribution_user_level);
            nameText = (TextView) itemView.findViewById(R.id.item_contribution_user_name);
            coinText = (TextView) itemView.findViewById(R.id.item_contribution_coin);
            nullView = itemView.findViewById(R.id.null_view);
        }
    }
}
