/*
 * Shows a list of prize records in a RecyclerView, one row per integer prize code. updatePrizes
 * replaces the backing list and triggers a full rebind. onCreateViewHolder inflates a row and
 * caches its three child views in a holder. onBindViewHolder maps the code at that position to an
 * icon and a label, and shows the new mark on row 0 only. Each time a row is attached to the
 * window, an exposure event is reported with its adapter position.
 */
package com.valsaro.qfsdkgame.wheel.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.actionhook.ExposureTracker;
import res.R;

public class PrizeRecordAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list and changes it only in updatePrizes; elements must be non-null,
     * since the switch in bindPrizeView unboxes them.
     */
    private List<Integer> prizeTypes = new ArrayList<>();

    private Context context;

    public PrizeRecordAdapter(Context context) {
        this.context = context;
    }

    public PrizeRecordViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself; viewType is ignored because
        // every row uses one layout.
        PrizeRecordViewHolder viewHolder = new PrizeRecordViewHolder(LayoutInflater.from(context).inflate(R.layout.qfsdk_wf_adapter_dialog_record, parent, false));
        return viewHolder;
    }

    public void bindPrizeView(PrizeRecordViewHolder holder, int position) {

        Integer prizeType = prizeTypes.get(position);
        // Only the newest record (first position) shows the "new" mark
        if (position == 0) {
            holder.newMark.setVisibility(View.VISIBLE);
        } else {
            holder.newMark.setVisibility(View.GONE);
        }
        // Codes 1 to 5 each pick their own icon and name; any other code leaves both views
        // untouched.
        switch (prizeType) {
            case 5:
                holder.icon.setImageResource(R.drawable.qfsdk_wf_icon_banana);
                holder.nameView.setText(R.string.qfsdk_wf_wheel_banana);
                break;
            case 1:
                holder.icon.setImageResource(R.drawable.qfsdk_wf_icon_apple);
                holder.nameView.setText(R.string.qfsdk_wf_wheel_apple);
                break;
            case 3:
                holder.icon.setImageResource(R.drawable.qfsdk_wf_icon_grape);
                holder.nameView.setText(R.string.qfsdk_wf_wheel_grape);
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.qfsdk_wf_icon_watermelon);
                holder.nameView.setText(R.string.qfsdk_wf_wheel_watermelon);
                break;
            case 4:
                holder.icon.setImageResource(R.drawable.qfsdk_wf_icon_strawberry);
                holder.nameView.setText(R.string.qfsdk_wf_wheel_strawberry);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return prizeTypes.size();
    }

    public void updatePrizes(List<Integer> prizes) {
        // The given codes are copied in, so later changes to the caller's list do not reach the
        // rows until the next call.
        prizeTypes.clear();
        prizeTypes.addAll(prizes);
        // Rebinds every row, which also moves the new mark to whichever record is now first.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPrizeView((PrizeRecordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // getAdapterPosition can be NO_POSITION (-1) while the holder's position is pending a
        // layout pass.
        ExposureTracker.track(this.getClass().getName(), 7, holder.itemView ,holder.getAdapterPosition());
    }

    class PrizeRecordViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public ImageView newMark;
        public TextView nameView;

        public PrizeRecordViewHolder(View itemView) {
            super(itemView);
            // The child views are looked up once per inflated row, so binding reuses them instead
            // of searching the view tree again.
            icon = (ImageView) itemView.findViewById(R.id.iv_record_icon);
            newMark = (ImageView) itemView.findViewById(R.id.iv_record_new);
            nameView = (TextView)itemView.findViewById(R.id.tv_record_name);
        }
    }
}
