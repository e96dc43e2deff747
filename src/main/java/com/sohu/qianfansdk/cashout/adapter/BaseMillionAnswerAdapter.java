/*
 * Base RecyclerView adapter for quiz answer options that holds the option list, the chosen option,
 * the vote results and an optional shuffle of option order. Subclasses supply view holders, and
 * onBindViewHolder passes each position to the holder's bind. setOptions must come first, because
 * it resets the selection and result mode and rebuilds the shuffle map. setSelectedIndex and
 * setState then change how options are drawn while answering, and setResults switches every row
 * into result mode with counts and the correct answer.
 */
package com.sohu.qianfansdk.cashout.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfansdk.cashout.bean.OptionsArrBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listeners.ItemClickListener;

import com.sohu.qianfan.actionhook.ExposureTracker;

/**
 * 答题 Adapter 基类
 *
 * 把选项的逻辑统一放入这个 Adapter 中
 * 具体可以参考 {@link MillionAnswerAdapter} {@link MAPicAdapter}
 */
public class BaseMillionAnswerAdapter<A extends BaseMillionAnswerAdapter.BaseAnswerHolder>
        extends RecyclerView.Adapter {

    protected Context context;
    protected List<OptionsArrBean> options;
    protected ItemClickListener listener;

    protected boolean showResult;
    protected int selectedIndex;
    protected boolean shuffle = true;
    protected long totalCount;
    protected long reviveCount;
    protected int correctIndex;
    protected int state;

    // 打乱选项的顺序  index 打乱后的index value 原index
    protected final SparseIntArray shuffledIndex = new SparseIntArray();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((A) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base createAnswerHolder returns null, so a subclass must override it or override
        // this method directly.
        return (RecyclerView.ViewHolder) createAnswerHolder(parent, viewType);
    }

    public void bindViewHolder(A holder, int position) {
        holder.bind(position);
    }


    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }


    public void setOptions(List<OptionsArrBean> options, boolean notify) {
        // A null or empty list is ignored, so the selection, result mode and shuffle from the
        // previous question stay in place.
        if (options == null || options.size() == 0) {
            return;
        }
        showResult = false;
        // -1 means no choice has been made yet, and the subclass click handlers accept a tap only
        // in this state.
        selectedIndex = -1;

        // The first non-empty list is kept by reference; a later, different list is copied into
        // that same object, so the first caller's list is cleared and refilled.
        if (this.options == null) {
            this.options = options;
        } else if (this.options != options) {
            this.options.clear();
            this.options.addAll(options);
        }

        // When shuffle is off, the map is not rebuilt and position-to-index lookups return their
        // input.
        if (shuffle) {
            shuffledIndex.clear();
            List<Integer> list = new ArrayList<Integer>();
            for (int i = 0, len = this.options.size(); i < len; i++) {
                list.add(i);
            }
            // For example, with three options shuffled to [2, 0, 1], list position 0 shows option
            // 2, position 1 shows option 0 and position 2 shows option 1.
            Collections.shuffle(list);
            for (int i = 0, len = this.options.size(); i < len; i++) {
                shuffledIndex.put(i, list.get(i));
            }
        }

        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void setReviveCount(long reviveCount) {
        this.reviveCount = reviveCount;
    }

    public void setState(int state, boolean notify) {
        this.state = state;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void setSelectedIndex(int index, boolean notify) {
        selectedIndex = index;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void setResults(List<OptionsArrBean> results, int correctOption) {
        // correctOption is 1-based, and it is stored before the empty check so the correct answer
        // is set even when no results arrive.
        correctIndex = correctOption - 1;
        if (results == null || results.size() == 0) {
            return;
        }
        showResult = true;
        totalCount = 0;
        for (OptionsArrBean result : results) {
            if (options != null && options.size() != 0) {
                for (OptionsArrBean option : options) {
                    if (option.value == result.value) {
                        option.count = result.count;
                    }
                }
            }
            try {
                // A count that cannot be parsed is still copied to the option but adds nothing to
                // totalCount.
                totalCount += Long.parseLong(result.count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    protected abstract class BaseAnswerHolder extends RecyclerView.ViewHolder {

        public BaseAnswerHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(int position);
    }

    /**
     * Maps a list position to the option index shown there; with the shuffle example above, 0
     * gives 2.
     */
    public int getDisplayPosition(int originalIndex) {
        if (shuffle) {
            return shuffledIndex.get(originalIndex);
        } else {
            return originalIndex;
        }
    }

    public int getOriginalPosition(int displayIndex) {
        // With shuffle on, an out-of-range position maps to 0 instead of failing.
        if (shuffle && (displayIndex < 0 || displayIndex >= shuffledIndex.size())) {
            return 0;
        }
        if (shuffle) {
            // This is a linear reverse lookup: it finds the map entry whose value equals the given
            // index and returns its key.
            return shuffledIndex.keyAt(shuffledIndex.indexOfValue(displayIndex));
        } else {
            return displayIndex;
        }
    }

    public BaseAnswerHolder createAnswerHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Each time a row is attached, an exposure is tracked under the concrete adapter's class
        // name and the row's adapter position.
        ExposureTracker.track(getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
    }
}
