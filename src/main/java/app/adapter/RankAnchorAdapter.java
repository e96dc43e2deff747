/*
 * Binds the anchor ranking rows. The first three places get a medal-style icon, the large avatar
 * and a taller row; fourth place onward get a numeric rank, the smaller avatar and a shorter row.
 * Every row also shows the host level icon and nickname, plus a live marker when getIsInLive
 * returns 1. Rows are recycled through a holder on the view tag, so each bind resets every
 * visibility and the row height instead of relying on inflated defaults. A null list counts as
 * empty.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meg7.widget.SvgImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RankAnchorBean;
import com.sohu.qianfan.utils.ImageLoaderHelper;

import ui.DrawableCache;

import java.util.List;

/**
 * 主播排行列表
 */
public class RankAnchorAdapter extends BaseAdapter {

    private Context context;
    private List<RankAnchorBean> anchors;

    private DrawableCache levelIcons;

    public void setAnchors(List<RankAnchorBean> anchors) {
        this.anchors = anchors;
    }

    public RankAnchorAdapter(Context context, List<RankAnchorBean> anchors) {
        super();
        this.context = context;
        this.anchors = anchors;
        this.levelIcons = DrawableCache.getInstance();
    }


    @Override
    public int getCount() {
        return anchors != null ? anchors.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return anchors.get(i);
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

        RankAnchorBean anchor = anchors.get(position);


        // The root's current layout params are edited and set back, so a recycled row switches
        // between the px_110 and px_80 heights.
        ViewGroup.LayoutParams layoutParams = holder.rootView.getLayoutParams();

        // Rank comes from position alone, so the list must already be sorted. Position 0 shows
        // contribution icon 1, and position 3 shows the text "4".
        if (position < 3) {
            holder.levelIcon.setVisibility(View.VISIBLE);
            holder.rankNumber.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatarSecond.setVisibility(View.GONE);
            holder.levelIcon.setImageDrawable(levelIcons.getContributionIcon(position + 1));       // 1  2  3
            ImageLoaderHelper.getInstance().displayImage2(anchor.getAvatar(), holder.avatar);
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.px_110);
        } else {
            holder.levelIcon.setVisibility(View.GONE);
            holder.rankNumber.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.GONE);
            holder.avatarSecond.setVisibility(View.VISIBLE);
            holder.rankNumber.setText(String.valueOf(position + 1));            // 4 5 6 7
            ImageLoaderHelper.getInstance().displayImage2(anchor.getAvatar(), holder.avatarSecond);
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.px_80);
        }

        holder.rootView.setLayoutParams(layoutParams);

        holder.levelImage.setImageDrawable(levelIcons.getHostLevelIcon(anchor.getLevel()));
        holder.nameText.setText(anchor.getNickname());

        // Any value other than 1 hides the live marker.
        if (anchor.getIsInLive() == 1) {
            holder.liveIcon.setVisibility(View.VISIBLE);
        } else {
            holder.liveIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class RankViewHolder {
        private View rootView;
        private ImageView levelIcon;
        private TextView rankNumber;
        private SvgImageView avatar;
        private SvgImageView avatarSecond;
        private ImageView levelImage;
        private TextView nameText;
        private ImageView liveIcon;
        public RankViewHolder(View view) {
            levelIcon = (ImageView) view.findViewById(R.id.iv_level_ranking);
            rankNumber = (TextView) view.findViewById(R.id.tv_level_ranking);
            avatar = (SvgImageView) view.findViewById(R.id.siv_avatar_ranking);
            avatarSecond = (SvgImageView) view.findViewById(R.id.siv_avatar_ranking2);
            levelImage = (ImageView) view.findViewById(R.id.iv_imglv_ranking);
            nameText = (TextView) view.findViewById(R.id.tv_name_ranking);
            liveIcon = (ImageView) view.findViewById(R.id.iv_homeloading_ranking);
            rootView = view.findViewById(R.id.rl_rank_root);
        }
    }
}
