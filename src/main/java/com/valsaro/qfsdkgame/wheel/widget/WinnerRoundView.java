/*
 * Lists a round's winners in a RecyclerView, one row each with a nickname and a coin amount. The
 * adapter reads the view's own winners list live, so setWinners replaces that list's contents in
 * place and then notifies the adapter. The RecyclerView and adapter are created in
 * onFinishInflate, so setWinners needs inflation to have finished, and scrollToTop does nothing
 * before then.
 */
package com.valsaro.qfsdkgame.wheel.widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.qfsdkgame.wheel.manager.WheelLinearLayoutManager;
import com.valsaro.qfsdkgame.wheel.model.LotteryResultModel;

import com.sohu.qianfan.actionhook.ExposureTracker;

import java.util.ArrayList;
import java.util.List;

import res.R;

public class WinnerRoundView extends RelativeLayout {

    private Context context;
    private RecyclerView recyclerView;
    private WinnerAdapter adapter;
    /**
     * Created in the constructor and never replaced, so the adapter always reads this same list.
     */
    private List<LotteryResultModel.WinListBean> winners;


    public WinnerRoundView(Context context) {
        this(context, null);
    }

    public WinnerRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WinnerRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initWinners();
    }

    private void initWinners() {
        winners = new ArrayList<>();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        recyclerView = (RecyclerView) findViewById(R.id.id_win_recyclerview);
        WheelLinearLayoutManager layoutManager = new WheelLinearLayoutManager(context);
        layoutManager.setScrollEnabled(true);  //设置recyclerview是否可以滚动
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WinnerAdapter();
        recyclerView.setAdapter(adapter);

    }

    /**
     * An inner class, so it reads winners and context from the enclosing view; rows use a single
     * layout, so viewType is not used.
     */
    class WinnerAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return winners.size();
        }

        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.qfsdk_wf_adapter_win_round, parent, false));
        }

        public void bindItem(ItemViewHolder holder, int position) {
            // Position indexes the shared list directly, so the list must not change without
            // notifying the adapter.
            holder.nameText.setText(winners.get(position).getNickName());
            holder.coinText.setText(String.valueOf(winners.get(position).getCoin()));
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView coinText;

            public ItemViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_winner_name);
                coinText = (TextView) itemView.findViewById(R.id.tv_win_monney);
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ExposureTracker.track(this.getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
        }
    }

    /**
     * Copies the entries into the existing list rather than keeping the caller's list, so later
     * changes to newWinners do not alter the rows.
     */
    public void setWinners(List<LotteryResultModel.WinListBean> newWinners) {
        if (winners != null) {
            winners.clear();
            winners.addAll(newWinners);
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToTop() {
        // Skips while the RecyclerView is not yet set up or the list is empty, since there is then
        // no position 0 to scroll to.
        if (recyclerView != null && winners.size() >= 1) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
