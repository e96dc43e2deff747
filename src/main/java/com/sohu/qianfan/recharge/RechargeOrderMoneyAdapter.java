/*
 * Binds recharge amount beans to item views and tracks one selected position that clicks toggle.
 * Each bound view carries its position as a tag. The shared click listener reads that tag, turns
 * selection on or off, redraws every row and then forwards the click to the listener given to the
 * constructor. getSelectedItem maps the position back to a bean. Selection starts at index 0, and
 * replacing the list does not reset it.
 */
package com.sohu.qianfan.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.OrderMoneyBean;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 充值金额列表适配器
 */
public class RechargeOrderMoneyAdapter extends RecyclerView.Adapter<RechargeOrderMoneyAdapter.OrderMoneyViewHolder> {

    public ArrayList<OrderMoneyBean> orderMoneyList;

    /**
     * Index into orderMoneyList of the chosen amount, or -1 for none; starting at 0 preselects the
     * first amount.
     */
    public int selectedPosition = 0;

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int position = (int) tag;
                // A second click on the selected row clears it. For example, with 2 selected, a
                // click tagged 2 gives -1 and a click tagged 4 gives 4.
                if (selectedPosition == position) {
                    selectedPosition = -1;//取消选择
                } else {
                    selectedPosition = position;
                }
                RechargeOrderMoneyAdapter.this.notifyDataSetChanged();
            }
            // Runs on every click, even when the tag is not an Integer; externalClickListener has
            // no null check, so the constructor must receive a listener.
            externalClickListener.onClick(v);
        }
    };

    // 外部监听，用于通知base
    public View.OnClickListener externalClickListener;

    public RechargeOrderMoneyAdapter(View.OnClickListener listener) {
        this.externalClickListener = listener;
    }

    public OrderMoneyBean getSelectedItem() {
        // Returns null with no list, with the selection cleared (-1), or with a position left past
        // the end after setOrderMoneyList installed a shorter list.
        if (orderMoneyList == null || selectedPosition < 0 || selectedPosition >= orderMoneyList.size()) {
            return null;
        }

        return orderMoneyList.get(selectedPosition);
    }

    @Override
    public void onBindViewHolder(OrderMoneyViewHolder holder, int position) {
        OrderMoneyBean item = orderMoneyList.get(position);
        holder.fanbiText.setText(item.getFanbi() + "帆币");
        holder.rmbText.setText("售价" + stripWhitespace(item.getRmb()));
        // The tag is the position that itemClickListener reads back to decide the selection.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickListener);

        // Only an activity flag of exactly 1 shows the label icon; any other value hides it.
        holder.labelIcon.setVisibility(item.getActivity() == 1 ? View.VISIBLE : View.GONE);

        if (selectedPosition == position) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
    }

    @Override
    public OrderMoneyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_recharge_order_money, parent, false);
        return new OrderMoneyViewHolder(itemView);
    }

    public final String stripWhitespace(String content) {
        // Removes every whitespace character, because \s also covers tab, CR and LF; for example "
        // 6 元" becomes "6元". A null price becomes an empty string.
        return content != null ? Pattern.compile("\\s*|\t|\r|\n").matcher(content).replaceAll("") : "";
    }

    public void setOrderMoneyList(ArrayList<OrderMoneyBean> orderMoneyList) {
        this.orderMoneyList = orderMoneyList;
        notifyDataSetChanged();
    }

    /**
     * Unlike a click, this refreshes only the old and new rows and does not call
     * externalClickListener. For example, 1→3 refreshes rows 1 and 3, -1→2 refreshes only row 2,
     * and setting the current value does nothing.
     */
    public void setSelectedPosition(int position) {
        if (position == selectedPosition) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        // Before setOrderMoneyList is called the list is null, so the adapter shows no rows.
        return orderMoneyList == null ? 0 : orderMoneyList.size();
    }

    public static class OrderMoneyViewHolder extends RecyclerView.ViewHolder {
        public TextView fanbiText;
        public TextView rmbText;
        public ImageView labelIcon;

        public OrderMoneyViewHolder(View itemView) {
            super(itemView);
            fanbiText = itemView.findViewById(R.id.tv_fanbi_num);
            rmbText = itemView.findViewById(R.id.tv_rmb_num);
            labelIcon = itemView.findViewById(R.id.iv_label_icon);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
