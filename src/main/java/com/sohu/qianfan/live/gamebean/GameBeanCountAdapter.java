/*
 * Lists game-bean amounts as selectable rows in a RecyclerView, with an optional extra view
 * appended as the last row. Each key of the SparseIntArray becomes one fixed-size TextView row,
 * built in code. selectedPosition marks the highlighted row. A click on any row moves the
 * selection and rebinds everything. Only non-last rows are reported to the ItemClickListener, with
 * their position. Each row is passed to the exposure tracker when it is attached.
 */
package com.sohu.qianfan.live.gamebean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import listeners.ItemClickListener;
import app.util2.DensityUtil;
import com.valsaro.qfsdkbase.utils.ResourceUtils;

import com.sohu.qianfan.actionhook.ExposureTracker;

public class GameBeanCountAdapter extends RecyclerView.Adapter {

    private Context context;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private View footerView;
    private ItemClickListener listener;
    /**
     * Starts at 0, so the first row is highlighted before any click. It is also public, so callers
     * can read or preset the selection before binding.
     */
    public int selectedPosition;
    /**
     * Only the keys are shown. Row i displays keyAt(i), and SparseIntArray keeps keys in ascending
     * order; the values are never read here.
     */
    private SparseIntArray counts;

    public GameBeanCountAdapter(Context context, View headerView, SparseIntArray bottomCoin) {
        this.context = context;
        // The view passed as headerView is kept as footerView and always occupies the last
        // position.
        this.footerView = headerView;
        this.counts = bottomCoin;
    }

    @Override
    public int getItemViewType(int position) {
        // The extra last row gets TYPE_HEADER (0), and every counts row gets TYPE_ITEM (1).
        return isFooter(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public boolean isFooter(int position) {
        // With 3 keys and an extra view, getItemCount is 4, so position 3 is the footer. With no
        // extra view, no position is a footer.
        return footerView != null && position == getItemCount() - 1;
    }

    public ItemHolder createItemHolder(final ViewGroup parent, int viewType) {
        final ItemHolder itemHolder;
        if (viewType == TYPE_HEADER) {
            // The holder wraps the very view instance passed to the constructor, so only this one
            // row uses it.
            itemHolder = new ItemHolder(footerView);
        } else {
            TextView textView = new TextView(context);
            // Every amount row is 150dp by 36dp with centered text, and starts with the unselected
            // background.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(DensityUtil.dp(150), DensityUtil.dp(36));
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.shape_transparent_rect_878485);

            itemHolder = new ItemHolder(textView);
        }
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    public void bindItem(final ItemHolder holder, int position) {
        // Only TextView rows get a label: the key followed by the game-bean string. For example,
        // key 100 shows "100" followed by that string.
        if (holder.view instanceof TextView) {
            ((TextView) holder.view).setText(counts.keyAt(position) + ResourceUtils.getString(R.string.game_bean));
        }
        // A new listener replaces the old one on every bind, so it always refers to the current
        // holder.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The click reads the holder's current layout position, not the position captured
                // at bind time, so it stays correct if rows have moved since.
                selectedPosition = holder.getLayoutPosition();
                // Everything is rebound so the previous row loses its highlight and the new one
                // gains it.
                notifyDataSetChanged();
                // Clicking the footer moves the highlight but is not reported. setListener must be
                // called before any amount row is clicked.
                if (!isFooter(selectedPosition)) {
                    listener.onItemClick(v, selectedPosition);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The selected row gets the highlight background. The footer's own background is replaced
        // here too, whichever state it is in.
        if (position == selectedPosition) {
            holder.view.setBackgroundResource(R.drawable.shape_transparent_rect_cb9c64);
            if (holder.view instanceof TextView) {
                ((TextView) holder.view).setTextColor(context.getResources().getColor(R.color.app_theme));
            }
        } else {
            holder.view.setBackgroundResource(R.drawable.shape_transparent_rect_878485);
            if (holder.view instanceof TextView) {
                ((TextView) holder.view).setTextColor(context.getResources().getColor(R.color.white));
            }
        }
    }


    @Override
    public int getItemCount() {
        // For example, 5 keys plus an extra view gives 6 rows. With no extra view, the count
        // equals counts.size().
        return footerView == null ? counts.size() : counts.size() + 1;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder itemView) {
        super.onViewAttachedToWindow(itemView);
        // Each row is reported with its adapter position every time it is attached to the window,
        // so a row scrolled back into view is reported again.
        ExposureTracker.track(this.getClass().getName(), 7, itemView.itemView, itemView.getAdapterPosition());
    }
}
