/*
 * Shows a list of games as RecyclerView rows and keeps exactly one of them marked as selected. The
 * constructor stores the caller's list and marks the bean at DEFAULT_SELECT as selected, recording
 * its index in mSelectedPos. A row click moves the selected flag from the old bean to the clicked
 * one and notifies both rows. Those rows are then rebound, and setItemUiSelect redraws them from
 * each bean's flag. getSelectGameData reads the bean at mSelectedPos, mOrientation picks the
 * layout and the selected style, and each attached row is reported to ExposureTracker.
 */
package com.sohu.qianfan.live.module.gameroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GameBean;

import de.hdodenhof.circleimageview.CircleImageView;

import com.sohu.qianfan.actionhook.ExposureTracker;
import app.image.ConfigHolder;

import java.util.List;

public class LiveGameListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied, so the selected flags written here are visible to whoever
     * else holds the list.
     */
    private List<GameBean> mGameBeans;

    private Context mContext;

    /**
     * Index that is selected when the adapter is built.
     */
    private final int DEFAULT_SELECT = 0;

    /**
     * Stays -1 when the list is null or empty, since setDefaultSelect then changes nothing.
     */
    private int mSelectedPos = -1;  // 当前选中的位置

    /**
     * 0 is the default style; 1 gives full-width rows with a bottom margin and a selected style
     * without the arrow view.
     */
    private int mOrientation = 0;

    public LiveGameListAdapter(Context context, List<GameBean> datas) {
        this(context, datas, 0);
    }

    public LiveGameListAdapter(Context context, List<GameBean> datas, int orientation) {
        mOrientation = orientation;
        mContext = context;
        mGameBeans = datas;
        // Runs after mGameBeans is assigned, because setDefaultSelect reads it.
        setDefaultSelect();
    }

    /**
     * Only sets the first bean's flag; any other bean keeps the selected flag it already carries.
     * For a list of 3 beans, bean 0 becomes selected and mSelectedPos becomes 0.
     */
    private void setDefaultSelect() {
        if (mGameBeans != null && mGameBeans.size() > 0) {
            mGameBeans.get(DEFAULT_SELECT).setSelected(true);
            mSelectedPos = DEFAULT_SELECT;
        }
    }

    /**
     * Returns the bean at mSelectedPos, or null when nothing is selected or the list is null or
     * not longer than that index.
     */
    public GameBean getSelectGameData() {
        if (mSelectedPos >= 0 && mGameBeans != null && mGameBeans.size() > mSelectedPos) {
            return mGameBeans.get(mSelectedPos);
        }
        return null;
    }

    @Override
    public GameListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;

        // Passing parent with attachToRoot false gives the row layout params from the parent,
        // which is why getLayoutParams is not null below.
        itemView = LayoutInflater.from(mContext).inflate(R.layout.item_game_list_layout, parent, false);
        // RecyclerView's layout params extend MarginLayoutParams, so the cast below holds for rows
        // inflated into it.
        if (mOrientation == 1) {
            itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).bottomMargin = 100;
        }
        GameListHolder holder = new GameListHolder(itemView);
        return holder;
    }

    public interface OnItemClickListner {
        void onItemClick(View view, int position);
    }

    private OnItemClickListner mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListner listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is not generic, so holders arrive as RecyclerView.ViewHolder; the cast holds
        // because onCreateViewHolder only creates GameListHolder.
        onBindViewHolder((GameListHolder) holder, position);
    }

    /**
     * Fills title, icon (with a default header while loading), running badge and selection style,
     * then sets a click listener that captures this position.
     */
    public void onBindViewHolder(GameListHolder holder,final int position) {
        GameBean gb = mGameBeans.get(position);
        holder.mTvTitle.setText(gb.getTitle());
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(gb.getPic(),holder.mIvIcon);
        holder.mGameRunning.setVisibility(gb.isRunning()?View.VISIBLE:View.GONE);
        // The style comes from the bean's flag, not mSelectedPos, so the click handler must keep
        // the two in step.
        holder.setItemUiSelect(gb.isSelected(), mOrientation);

        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracing engine's enter and exit calls wrap the whole handler body.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Clicking the row that is already selected does nothing. Example: with 0
                // selected, a click on 2 clears bean 0, rebinds row 0, sets mSelectedPos to 2,
                // flags bean 2 and rebinds row 2.
                if (mSelectedPos != position) {
                    mGameBeans.get(mSelectedPos).setSelected(false);
                    // Notifies before mSelectedPos moves, so the old row is redrawn unselected.
                    notifyItemChanged(mSelectedPos);
                    mSelectedPos = position;
                    mGameBeans.get(mSelectedPos).setSelected(true);
                    notifyItemChanged(mSelectedPos);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    @Override
    public int getItemCount() {
        // Row count is simply the list size.
        return mGameBeans.size();
    }

    /**
     * An inner class, so it can read the adapter's mContext for colors and sizes.
     */
    class GameListHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        CircleImageView mIvIcon;
        View mIvallow;
        View mRootView;
        View mGameRunning;

        GameListHolder(View itemView) {
            super(itemView);
            mIvallow = itemView.findViewById(R.id.iv_item_game_list_allow);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_item_game_list_title);
            mIvIcon = (CircleImageView) itemView.findViewById(R.id.iv_item_game_list_icon);
            mRootView = itemView.findViewById(R.id.rl_item_game_list);
            mGameRunning = itemView.findViewById(R.id.iv_item_game_list_running);
        }

        /**
         * Orientation 1 sets the title color and the icon border's color and width (px_6 selected,
         * px_0 otherwise). Other orientations also show or hide mIvallow and use a px_4 border
         * when unselected.
         */
        public void setItemUiSelect(boolean isSelect, int orientation) {
            if (orientation == 1) {
                mTvTitle.setTextColor(isSelect ? mContext.getResources().getColor(R.color.app_theme) : mContext.getResources().getColor(R.color.white));
                mIvIcon.setBorderColor(isSelect ? mContext.getResources().getColor(R.color.common_feb14a) : mContext.getResources().getColor(R.color.white));
                mIvIcon.setBorderWidth(isSelect ? mContext.getResources().getDimensionPixelOffset(R.dimen.px_6) : mContext.getResources().getDimensionPixelOffset(R.dimen.px_0));
            } else {
                mTvTitle.setTextColor(isSelect ? mContext.getResources().getColor(R.color.app_theme) : mContext.getResources().getColor(R.color.white));
                mIvallow.setVisibility(isSelect ? View.VISIBLE : View.GONE);
                mIvIcon.setBorderColor(isSelect ? mContext.getResources().getColor(R.color.common_feb14a) : mContext.getResources().getColor(R.color.white));
                mIvIcon.setBorderWidth(isSelect ? mContext.getResources().getDimensionPixelOffset(R.dimen.px_6) : mContext.getResources().getDimensionPixelOffset(R.dimen.px_4));
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reports the row's view and current adapter position each time it attaches to the window,
        // so a row scrolled back into view is reported again.
        ExposureTracker.track(getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
    }
}
