/*
 * Shows a ranking of FruitLuckBean.MessageBean entries in a RecyclerView. The first three
 * positions use a top layout with a medal image per place, and later positions use a normal layout
 * with a numeric rank. getItemViewType picks the layout for a position, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder casts and binds it from the same position.
 * updateData replaces the list contents in place and refreshes all rows, and attaching a row
 * reports an exposure event.
 */
package com.valsaro.qfgamebase.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.valsaro.qfgamebase.model.FruitLuckBean;
import com.valsaro.qfsdkbase.utils.DrawableUtils;
import com.valsaro.qfsdkbase.utils.ImageUrlUtils;
import com.valsaro.qfsdkbase.view.HexagonSvgImageView;

import com.sohu.qianfan.actionhook.ExposureTracker;

import kx.R;

import java.util.List;

public class GameRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_TOP = 0;
    public static final int VIEW_TYPE_NORMAL = 1;

    /**
     * The list given to the constructor is kept by reference, so updateData clears and refills
     * that same list.
     */
    private List<FruitLuckBean.MessageBean> items;
    private Context context;

    public GameRankAdapter(Context context, List<FruitLuckBean.MessageBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than VIEW_TYPE_TOP gets the normal layout and holder.
        if (viewType == VIEW_TYPE_TOP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qfsdk_gmb_item_qfgame_rank_top, parent, false);
            holder = new TopRankViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qfsdk_gmb_item_qfgame_rank, parent, false);
            holder = new RankViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is computed again from the position, so the cast matches the holder created for
        // that type.
        if (getItemViewType(position) == VIEW_TYPE_TOP) {
            TopRankViewHolder topHolder = (TopRankViewHolder) holder;
            bindTopViewHolder(topHolder, position);
        } else {
            RankViewHolder normalHolder = (RankViewHolder) holder;
            bindRankViewHolder(normalHolder, position);
        }
    }

    private void bindTopViewHolder(TopRankViewHolder holder, int position) {
        FruitLuckBean.MessageBean rankModel = items.get(position);
        // A null entry leaves the row showing whatever it was last bound with.
        if (rankModel != null) {

            // Positions 0 to 2 each get their own medal drawable; only these positions reach this
            // method.
            switch (position) {
                case 0:
                    holder.numIcon.setImageResource(R.drawable.qfsdk_base_ic_contribution_1);
                    break;
                case 1:
                    holder.numIcon.setImageResource(R.drawable.qfsdk_base_ic_contribution_2);
                    break;
                case 2:
                    holder.numIcon.setImageResource(R.drawable.qfsdk_base_ic_contribution_3);
                    break;
            }

            // The avatar URL is built from the model's avatar with argument 1, the same as in
            // normal rows.
            holder.avatarView.setImageUrl(ImageUrlUtils.buildUrl(rankModel.getAvatar(), 1));
            holder.nameText.setText(rankModel.getNickName());
            // The coin value is shown as plain decimal text.
            holder.goldText.setText(String.valueOf(rankModel.getCoin()));
        }
    }

    private Bitmap loadBitmap(int resId, boolean refresh) {
        Bitmap bmp = null;
        Drawable drawable = null;
        if (refresh) {
            drawable = DrawableUtils.loadDrawable(resId, context);
        } else {
            drawable = DrawableUtils.loadCachedDrawable(resId, context);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, 0, 0);
            if (drawable instanceof BitmapDrawable) {
                bmp = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return bmp;
    }

    private void bindRankViewHolder(RankViewHolder holder, int position) {
        FruitLuckBean.MessageBean rankModel = items.get(position);
        if (rankModel != null) {
            // Logs the position and the model's string form for each normal row bound.
            LogUtils.d("GameRankAdapter", "sys337, bindAnchorViewHolder position = " + position + "; rankModel = " + rankModel.toString());

            // Ranks are one-based, so position 3, the first normal row, shows "4".
            holder.rankNumText.setText(String.valueOf(position + 1));
            holder.avatarView.setImageUrl(ImageUrlUtils.buildUrl(rankModel.getAvatar(), 1));
            holder.nameText.setText(rankModel.getNickName());
            holder.goldText.setText(String.valueOf(rankModel.getCoin()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 are top rows, and everything from position 3 on is normal; a list
        // of five items gives three top rows and two normal rows.
        if (position == 0 || position == 1 || position == 2) {
            return VIEW_TYPE_TOP;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateData(List<FruitLuckBean.MessageBean> items) {
        // With a null list nothing is copied or refreshed; otherwise old entries are dropped
        // before the new ones are added.
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
            // Refreshes every row rather than only the changed ones.
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reports the row's view and adapter position with category 7 under this adapter's class
        // name each time a row is attached.
        ExposureTracker.track(this.getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
    }

    /**
     * Looks up a normal row's views once, when the holder is created, so binding does not search
     * the layout again.
     */
    public static class RankViewHolder extends RecyclerView.ViewHolder {
        private View rankView;
        private TextView rankNumText;
        private HexagonSvgImageView avatarView;
        private ImageView levelIcon;
        private TextView nameText;
        private TextView goldText;

        public RankViewHolder(View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.rank_view);
            rankNumText = (TextView) itemView.findViewById(R.id.tv_num);
            avatarView = (HexagonSvgImageView) itemView.findViewById(R.id.iv_avatar);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_level);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            goldText = (TextView) itemView.findViewById(R.id.tv_gold);
        }
    }

    /**
     * Looks up a top row's views once; it holds a medal image where the normal row holds rank
     * text.
     */
    public static class TopRankViewHolder extends RecyclerView.ViewHolder {
        private View rankTopView;
        private ImageView numIcon;
        private HexagonSvgImageView avatarView;
        private ImageView levelIcon;
        private TextView nameText;
        private TextView goldText;

        public TopRankViewHolder(View itemView) {
            super(itemView);
            rankTopView = itemView.findViewById(R.id.rank_top_view);
            numIcon = (ImageView) itemView.findViewById(R.id.iv_num);
            avatarView = (HexagonSvgImageView) itemView.findViewById(R.id.iv_avatar);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_level);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            goldText = (TextView) itemView.findViewById(R.id.tv_gold);
        }
    }
}
