/*
 * Shows payment methods and marks one as selected. A click stores the row's tagged position and
 * redraws all rows. While binding, the selected row is marked selected and reported to the
 * listener given to setPayWays, by calling its onClick with that row's view. Before the user has
 * chosen, every row whose tips text contains "推荐" is marked and reported this way.
 */
package com.sohu.qianfan.recharge;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.OtherPayWay;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式列表适配器
 */
public class RechargePayWayAdapter extends RecyclerView.Adapter<RechargePayWayAdapter.PayWayViewHolder> {

    /**
     * -1 means the user has not chosen yet, which lets a recommended row act as the default.
     */
    public int selectedPosition = -1;
    public List<OtherPayWay> payWays = new ArrayList<>();

    public View.OnClickListener selectListener;

    private void onItemClick(View itemView) {
        // The tag is set in onBindViewHolder, so a row must be bound before its click can be
        // unboxed here; clicking the current row causes no redraw.
        int position = (int) itemView.getTag();
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(PayWayViewHolder holder, int position) {
        holder.icon.setImageResource(payWays.get(position).getShowImg());
        holder.title.setText(payWays.get(position).getShowName());
        holder.itemView.setTag(position);
        String recommendTxt = payWays.get(position).getTips();
        if (TextUtils.isEmpty(recommendTxt)) {
            holder.recommendLayout.setVisibility(View.GONE);
        } else {
            holder.recommendLayout.setVisibility(View.VISIBLE);
        }
        // Set even when empty, so a recycled view does not keep an earlier method's tip.
        holder.recommendText.setText(recommendTxt);


        // Selection is reported from binding, so selectListener.onClick fires again each time the
        // selected row is rebound, for example after every notifyDataSetChanged or when it scrolls
        // back into view. setPayWays must have set the listener before any row binds.
        if ((!TextUtils.isEmpty(recommendTxt) && recommendTxt.contains("推荐") && selectedPosition == -1) || selectedPosition == position) {
            selectListener.onClick(holder.itemView);
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
    }

    @Override
    public PayWayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_recharge_pay_way, parent, false);
        // Attached once per created view; the row's position comes from its tag rather than from
        // this closure.
        itemView.setOnClickListener(v -> onItemClick(v));
        return new PayWayViewHolder(itemView);
    }

    public void setPayWays(List<OtherPayWay> payWays, View.OnClickListener listener) {
        selectListener = listener;
        this.payWays.clear();
        // The given list is copied into the adapter's own list. selectedPosition is kept, so it
        // now indexes into the new list.
        this.payWays.addAll(payWays);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return payWays.size();
    }

    public static class PayWayViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public ViewGroup recommendLayout;
        public TextView recommendText;

        public PayWayViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_pay_way_icon);
            title = itemView.findViewById(R.id.tv_pay_way_title);
            recommendLayout = itemView.findViewById(R.id.fl_recharge_recommend);
            recommendText = itemView.findViewById(R.id.tv_recharge_recommend);
        }
    }
}
