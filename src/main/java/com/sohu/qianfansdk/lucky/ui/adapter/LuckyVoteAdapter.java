/*
 * Shows the eggs of a vote as a RecyclerView list, one text cell per egg, and can shuffle them in
 * place with move animations. The adapter keeps the list passed to it and later changes it through
 * setEggs and shuffleEggs, so the caller's list changes too. Each EggViewHolder reads from that
 * list at bind time, styles its cell by the egg's flag, and reports clicks with the holder's
 * current adapter position to the shared ItemClickListener. Every cell that attaches to the window
 * is also reported to ExposureTracker.
 */
package com.sohu.qianfansdk.lucky.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.qianfansdk.lucky.bean.broadcast.VoteBroadcast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listeners.ItemClickListener;

import com.sohu.qianfan.R;

import com.sohu.qianfan.actionhook.ExposureTracker;

public class LuckyVoteAdapter extends RecyclerView.Adapter {

    private List<VoteBroadcast.Egg> eggs;         // 蛋的数据
    private Context context;
    /**
     * Filled by shuffleEggs: the key is the new position and the value is the egg's index before
     * the shuffle.
     */
    private final SparseIntArray shuffledIndexes = new SparseIntArray();                   // 打乱顺序后的数据
    private ItemClickListener listener;           // 点击事件

    public LuckyVoteAdapter(Context context, List<VoteBroadcast.Egg> eggInfoList, ItemClickListener
            listener) {
        this.context = context;
        this.listener = listener;
        this.eggs = eggInfoList;
    }

    /**
     * With no list yet, the given list is adopted as it is; otherwise its contents are copied into
     * the existing list. In both cases the whole list is then redrawn.
     */
    public void setEggs(List<VoteBroadcast.Egg> eggInfoList) {
        if (eggs == null) {
            eggs = eggInfoList;
        } else {
            eggs.clear();
            eggs.addAll(eggInfoList);
        }
        notifyDataSetChanged();
    }


    /**
     * Expects eggs to be non-null. Positions are fixed from the front: for each target position,
     * the chosen egg is moved there from wherever it sits now. current mirrors eggs as original
     * indexes so that this spot can be found, and because earlier positions are final, from is
     * never below idx. Example with [A,B,C] shuffled to [2,0,1]: C moves from 2 to 0, giving
     * [C,A,B]; A stays at 1 and B stays at 2. Each step emits notifyItemMoved, even when from
     * equals idx.
     */
    public void shuffleEggs() {
        shuffledIndexes.clear();
        List<Integer> idxList = new ArrayList<>();
        for (int idx = 0, length = eggs.size(); idx < length; idx++) idxList.add(idx);
        List<Integer> current = new ArrayList<>(idxList);
        Collections.shuffle(idxList);
        for (int idx = 0, length = eggs.size(); idx < length; idx++) {
            int egg = idxList.get(idx);
            shuffledIndexes.put(idx, egg);
            int from = current.indexOf(egg);
            current.add(idx, current.remove(from));
            eggs.add(idx, eggs.remove(from));
            notifyItemMoved(from, idx);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createEggHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindEggHolder((EggViewHolder) holder, position);
    }

    /**
     * The view type is ignored; every cell uses the same layout.
     */
    public EggViewHolder createEggHolder(final ViewGroup parent, final int type) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.qfsdk_lucky_egg_item, parent, false);
        return new EggViewHolder(view, listener);
    }

    public void bindEggHolder(EggViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return eggs == null ? 0 : eggs.size();
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Reported on each attach, so a cell scrolled back into view is reported again.
        ExposureTracker.track(getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());

    }

    /**
     * Inner (non-static) so that bind can read the adapter's eggs list directly.
     */
    class EggViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ItemClickListener listener;

        public EggViewHolder(View itemView, ItemClickListener l) {
            super(itemView);
            listener = l;
            eggIdxText = (TextView) itemView.findViewById(R.id.qfsdk_lucky_vote_item_eggidx);
            eggIdxText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The adapter position is read at click time, so it follows moves made by
                // shuffleEggs after the cell was bound.
                int realPos = getAdapterPosition();
                listener.onItemClick(v, realPos);
            }
        }

        public TextView eggIdxText;


        public void bind(int position) {
            final VoteBroadcast.Egg egg = eggs.get(position);

            // The egg is stored as the view's tag so a click listener can get the egg from the
            // clicked view.
            eggIdxText.setTag(egg);
            eggIdxText.setText(egg.eggIdx + "号");

            // Flags outside 0–2 change neither the background nor the text color, so a recycled
            // cell keeps the style of the egg it showed before.
            switch (egg.flag) {
                case 0: //可选蛋
                    eggIdxText.setBackgroundResource(R.drawable.qfsdk_lucky_vote_egg);
                    eggIdxText.setTextColor(Color.parseColor("#262626"));
                    break;
                case 1: //空心蛋
                    eggIdxText.setBackgroundResource(R.drawable.qfsdk_lucky_vote_emptyegg);
                    eggIdxText.setTextColor(Color.parseColor("#bababa"));
                    break;
                case 2: //中奖蛋
                    eggIdxText.setBackgroundResource(R.drawable.qfsdk_lucky_vote_prizeegg);
                    eggIdxText.setTextColor(Color.parseColor("#bababa"));
                    break;
            }
        }
    }

}
