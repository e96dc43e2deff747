/*
 * Feeds a RecyclerView with gift count choices. The list starts with a custom-entry row (count 0),
 * followed by either a luxury set or a regular set of counts. Each row is drawn in one of three
 * styles. Every row's holder registers a CountItemClickListener that reads this adapter's options
 * and listener fields. A tap is reported as a count through OnCountSelectedListener.
 * refreshOptions swaps the whole list when the luxury mode changes.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.qianfan.R;

import java.util.ArrayList;
import java.util.List;

public class GiftCountAdapter extends RecyclerView.Adapter {


    /**
     * Index matches the adapter position; the click listener looks up the tapped option by that
     * position.
     */
    List<GiftCountOption> options;
    private Context context;
    /**
     * Stays null until set; while null, taps are ignored.
     */
    OnCountSelectedListener listener;


    /**
     * The luxury flag picks which count set is built.
     */
    public GiftCountAdapter(Context context, boolean luxury) {
        this.context = context;
        options = buildOptions(luxury);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing false lets the row take layout params from the parent without attaching it; the
        // RecyclerView attaches it itself.
        return new CountViewHolder(inflater.inflate(R.layout.gift_count_desc_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Three cases: count 0 is the custom-entry prompt; a preset shows only a label such as "x
        // 100"; a non-preset shows its description string plus " x 520"-style text.
        GiftCountOption option = options.get(position);
        CountViewHolder countVH = (CountViewHolder) holder;
        // Holders are recycled, so every branch resets colour, size and the visibility of both
        // extra views; skipping one would carry over the last row's look.
        if (option.count > 0) {
            countVH.countDesc.setTextColor(0xFF999999);
            countVH.countDesc.setTextSize(12);
            countVH.customBg.setVisibility(View.GONE);
            if (option.isPreset) {
                countVH.countDesc.setText(formatCountLabel(option.count));
                countVH.countNum.setVisibility(View.GONE);
            } else {
                countVH.countNum.setVisibility(View.VISIBLE);
                countVH.countDesc.setText(formatCountDesc(option.count));
                countVH.countNum.setText(" x " + option.count);
            }
        } else {
            // Only the custom entry built at position 0 has count 0, and it shows the input
            // background instead of a number.
            countVH.countNum.setVisibility(View.GONE);
            countVH.customBg.setVisibility(View.VISIBLE);
            countVH.countDesc.setText("输入数量");
            countVH.countDesc.setTextColor(0xB2999999);
            countVH.countDesc.setTextSize(14);
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Rebuilds the list from scratch and redraws everything, since the row count changes between 6
     * and 9.
     */
    public void refreshOptions(boolean luxury) {
        options = buildOptions(luxury);
        notifyDataSetChanged();
    }

    /**
     * The custom entry is always added first. Luxury mode adds five counts marked as presets;
     * otherwise eight counts are added unmarked. Both sets run from highest to lowest.
     */
    private List<GiftCountOption> buildOptions(boolean luxury) {
        List<GiftCountOption> options = new ArrayList<>();
        options.add(new GiftCountOption(0, true));//custom
        if (luxury) {
            options.add(new GiftCountOption(100, true));
            options.add(new GiftCountOption(50, true));
            options.add(new GiftCountOption(10, true));
            options.add(new GiftCountOption(5, true));
            options.add(new GiftCountOption(1, true));
        } else {
            options.add(new GiftCountOption(1314, false));
            options.add(new GiftCountOption(520, false));
            options.add(new GiftCountOption(383, false));
            options.add(new GiftCountOption(188, false));
            options.add(new GiftCountOption(77, false));
            options.add(new GiftCountOption(50, false));
            options.add(new GiftCountOption(10, false));
            options.add(new GiftCountOption(1, false));
        }
        return options;
    }

    /**
     * Gives the short label for preset rows; each luxury count has its own text, and any other
     * count falls back to the gift_count_self string.
     */
    private String formatCountLabel(int count) {
        String desc;
        switch (count) {
            case 100:
                desc = "x 100";
                break;
            case 50:
                desc = "x 50";
                break;
            case 10:
                desc = "x 10";
                break;
            case 5:
                desc = "x 5";
                break;
            case 1:
                desc = "x 1";
                break;
            default:
                desc = context.getString(R.string.gift_count_self);
                break;
        }
        return desc;
    }

    /**
     * Maps each regular count to its own description resource; other counts fall back to
     * gift_count_self.
     */
    private String formatCountDesc(int num) {
        String desc;
        switch (num) {
            case 1314:
                desc = context.getString(R.string.gift_count_des_1314);
                break;
            case 520:
                desc = context.getString(R.string.gift_count_des_520);
                break;
            case 383:
                desc = context.getString(R.string.gift_count_des_383);
                break;
            case 188:
                desc = context.getString(R.string.gift_count_des_188);
                break;
            case 77:
                desc = context.getString(R.string.gift_count_des_77);
                break;
            case 50:
                desc = context.getString(R.string.gift_count_des_50);
                break;
            case 10:
                desc = context.getString(R.string.gift_count_des_10);
                break;
            case 1:
                desc = context.getString(R.string.gift_count_des_1);
                break;
            default:
                desc = context.getString(R.string.gift_count_self);
                break;
        }
        return desc;
    }

    /**
     * 数量的内层类
     */
    class CountViewHolder extends RecyclerView.ViewHolder {
        TextView countDesc;
        TextView countNum;
        View customBg;

        /**
         * Views are looked up once per holder. The click listener resolves the position at tap
         * time, so a recycled holder reports the row it now shows.
         */
        public CountViewHolder(View itemView) {
            super(itemView);
            countDesc = (TextView) itemView.findViewById(R.id.tv_item_count_des);
            countNum = (TextView) itemView.findViewById(R.id.tv_item_count_num);
            customBg = itemView.findViewById(R.id.custom_count_bg);
            itemView.setOnClickListener(new CountItemClickListener(this, GiftCountAdapter.this));
        }
    }

    /***
     * 选择完成回调接口
     */
    public interface OnCountSelectedListener {
        /**
         * Receives the chosen count, which is 0 when the custom-entry row was tapped.
         */
        void onCountSelected(int num);
    }

    /**
     * Can be replaced or cleared at any time; passing null stops callbacks.
     */
    public void setOnCountSelectedListener(OnCountSelectedListener listener) {
        this.listener = listener;
    }
}
