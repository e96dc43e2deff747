/*
 * Shows a list of GameBean items as an icon, a title and a running marker, and keeps one selected
 * item. The first bean is marked selected when the adapter is built, and a click moves the
 * selection. The selected flag is stored on the beans themselves, and mSelectedPos tracks which
 * index holds it. Orientation 1 gives grid styling: full-width items with a bottom margin and no
 * arrow view. Any other value gives the horizontal-list styling. getSelectGameData returns the
 * bean at the tracked index.
 */
package com.sohu.qianfan.live.module.gameroom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GameBean;
import app.image.ConfigHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LiveGameListAdapter extends RecyclerView.Adapter<LiveGameListAdapter.GameListHolder> {
    private Context mContext;
    private List<GameBean> mGameBeans;
    /**
     * -1 means nothing is selected. It stays -1 when the list is null or empty, so
     * getSelectGameData then returns null.
     */
    private int mSelectedPos = -1;
    /**
     * Only the value 1 is ever tested, so any other value is styled as the horizontal list.
     */
    private int mOrientation = 0;//0为横向列表 ,1为网格列表
    private final int DEFAULT_SELECT = 0;
    private OnItemClickListner mOnItemClickListener;

    public interface OnItemClickListner {
        void onItemClick(View view, int position);
    }

    public LiveGameListAdapter(Context context, List<GameBean> pGameBeans) {
        this(context, pGameBeans, 0);
    }

    public LiveGameListAdapter(Context context, List<GameBean> pGameBeans, int orientation) {
        this.mOrientation = orientation;
        this.mContext = context;
        this.mGameBeans = pGameBeans;
        //设置默认选中
        setDefaultSelect();
    }

    /**
     * Only the first bean is flagged here. Other beans keep whatever selected flag they already
     * carry.
     */
    private void setDefaultSelect() {
        if (mGameBeans != null && mGameBeans.size() > 0) {
            mGameBeans.get(DEFAULT_SELECT).setSelected(true);
            mSelectedPos = DEFAULT_SELECT;
        }
    }

    public GameBean getSelectGameData() {
        GameBean data = null;
        // The index must be non-negative and inside the list, so the -1 start value, or a list
        // that shrank, yields null instead of an exception.
        if (mGameBeans != null && mSelectedPos >= 0 && mGameBeans.size() > mSelectedPos) {
            data = mGameBeans.get(mSelectedPos);
        }
        return data;
    }

    @Override
    public GameListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent, without attaching, gives the view layout params generated
        // by RecyclerView. Those params extend MarginLayoutParams, which is what the cast below
        // needs.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_game_list_layout, parent, false);
        if (mOrientation == 1) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // This margin is a raw pixel value, not a dimension resource.
            layoutParams.bottomMargin = 100;
        }
        return new GameListHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListner pOnItemClickListener) {
        this.mOnItemClickListener = pOnItemClickListener;
    }

    @Override
    public void onBindViewHolder(GameListHolder holder, final int position) {
        // Every visual state is read back from the bean on each bind, so a recycled holder always
        // reflects the current selection and running flags.
        final GameBean bean = mGameBeans.get(position);
        holder.mTvTitle.setText(bean.getTitle());
        ConfigHolder.getFreshConfig().displayWithDefaults(bean.getPic(), holder.mIvIcon);
        holder.mGameRunning.setVisibility(bean.isRunning() ? View.VISIBLE : View.GONE);
        holder.setItemUiSelect(bean.isSelected(), mOrientation);
        //点击item效果，将被点击的变为已选中
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already selected row does nothing. Otherwise the old bean is
                // cleared and its row rebound, then the new one is set and rebound. Example:
                // selected 0, click 3 → bean 0 false, row 0 redrawn, mSelectedPos 3, bean 3 true,
                // row 3 redrawn.
                if (mSelectedPos != position) {
                    //设置选中前一个item为false
                    mGameBeans.get(mSelectedPos).setSelected(false);
                    notifyItemChanged(mSelectedPos);
                    mSelectedPos = position;
                    //设置点击的item为true
                    mGameBeans.get(mSelectedPos).setSelected(true);
                    notifyItemChanged(mSelectedPos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is dereferenced directly, so the adapter must be given a non-null list.
        return mGameBeans.size();
    }

    /**
     * The holder is a non-static inner class, so setItemUiSelect can reach the adapter's mContext
     * for colors and dimensions.
     */
    class GameListHolder extends RecyclerView.ViewHolder {
        CircleImageView mIvIcon;
        TextView mTvTitle;
        View mIvallow;
        View mGameRunning;
        View mRootView;

        GameListHolder(View pRootView) {
            super(pRootView);
            mIvallow = pRootView.findViewById(R.id.iv_item_game_list_allow);
            mTvTitle = (TextView) pRootView.findViewById(R.id.tv_item_game_list_title);
            mIvIcon = (CircleImageView) pRootView.findViewById(R.id.iv_item_game_list_icon);
            mRootView = pRootView.findViewById(R.id.rl_item_game_list);
            mGameRunning = pRootView.findViewById(R.id.iv_item_game_list_running);
        }

        /**
         * Both branches use the same title and border colors. The grid branch leaves the arrow
         * view untouched and uses a px_0 border when unselected. The list branch toggles the arrow
         * and keeps a px_4 border.
         */
        public void setItemUiSelect(boolean selected, int orientation) {
            if (orientation == 1) {
                mTvTitle.setTextColor(selected ? mContext.getResources().getColor(R.color.app_theme) : mContext.getResources().getColor(R.color.white));
                mIvIcon.setBorderColor(selected ? mContext.getResources().getColor(R.color.common_feb14a) : mContext.getResources().getColor(R.color.white));
                mIvIcon.setBorderWidth(selected ? mContext.getResources().getDimensionPixelOffset(R.dimen.px_6) : mContext.getResources().getDimensionPixelOffset(R.dimen.px_0));
            } else {
                mTvTitle.setTextColor(selected ? mContext.getResources().getColor(R.color.app_theme) : mContext.getResources().getColor(R.color.white));
                mIvallow.setVisibility(selected ? View.VISIBLE : View.GONE);
                mIvIcon.setBorderColor(selected ? mContext.getResources().getColor(R.color.common_feb14a) : mContext.getResources().getColor(R.color.white));
                mIvIcon.setBorderWidth(selected ? mContext.getResources().getDimensionPixelOffset(R.dimen.px_6) : mContext.getResources().getDimensionPixelOffset(R.dimen.px_4));
            }
        }
    }
}
