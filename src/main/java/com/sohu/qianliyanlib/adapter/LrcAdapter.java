/*
 * Lays out lyric lines between two blank spacer items, each half the container height, and styles
 * the current line while playing. Adapter position 0 is the top spacer, the last position is the
 * bottom spacer, and any position p between them shows lrcList entry p-1. currentPosition uses
 * adapter positions, so lyric index i is highlighted by setting i+1, and the highlight shows only
 * while playing is true. setLrcData and setPlaying refresh the list themselves, but callers must
 * refresh after setCurrentPosition.
 */
package com.sohu.qianliyanlib.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sneagle.scaleview.DimensionScaler;
import com.sohu.qianliyanlib.model.LrcData;

import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.R;

/**
 * LrcAdapter
 */
public class LrcAdapter extends RecyclerView.Adapter {

    public static final int TYPE_TOP = 0;
    public static final int TYPE_BOTTOM = 1;
    public static final int TYPE_LYRIC = 2;

    private static final String TAG = "LrcAdapter";
    private Context context;
    private LayoutInflater inflater;

    private View headerView;
    private View footerView;

    private List<LrcData> lrcList = new ArrayList<>();

    /**
     * Adapter position of the highlighted line, -1 for none; its range is not checked.
     */
    private int currentPosition;
    private int currentTextSize;
    private int normalTextSize;
    private int highlightColor;
    private int normalColor;
    private int itemHeight;
    private boolean playing;

    public LrcAdapter(Context context, int containerHeight) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // For example, a 600-pixel container gives 300-pixel spacers.
        itemHeight = containerHeight/2;
        currentPosition = -1;
        // Both sizes are scaled from fixed values (34 for the current line, 28 for others) and
        // applied in pixels in bindItem.
        currentTextSize = DimensionScaler.getInstance(context).scaleSize(34.0F);
        normalTextSize = DimensionScaler.getInstance(context).scaleSize(28.0F);
        highlightColor = context.getResources().getColor(R.color.cover_yellow);
        normalColor = context.getResources().getColor(R.color.text_white);
    }

    public void setLrcData(List<LrcData> data) {
        // The data goes into the adapter's own list, so later changes to the passed list are not
        // seen; null leaves only the two spacers.
        lrcList.clear();
        if (data != null) {
            lrcList.addAll(data);
        }
        notifyDataSetChanged();

    }
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        // No refresh here; the caller must rebind the affected rows.
        this.currentPosition = currentPosition;
    }

    public void setPlaying(boolean playing) {
        // A refresh happens only when the state really changes.
        if (playing != this.playing) {
            this.playing = playing;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LrcViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the count is 2, so position 1 is the bottom spacer.
        if (position == 0) {
            return TYPE_TOP;
        } else if (position == getItemCount() - 1) {
            return TYPE_BOTTOM;
        } else {
            return TYPE_LYRIC;
        }
    }

    public LrcViewHolder createItemViewHolder(ViewGroup parent, int type) {
        LrcViewHolder holder;
        if (type == TYPE_TOP) {
            // Each spacer view is built once and reused as the item view of every top or bottom
            // holder.
            if (headerView == null) {
                headerView = new View(context);
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                headerView.setLayoutParams(params);
            }
            holder = new LrcViewHolder(headerView);
        } else if (type == TYPE_BOTTOM) {
            if (footerView == null) {
                footerView = new View(context);
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                footerView.setLayoutParams(params);
            }
            holder = new LrcViewHolder(footerView);
        } else {
            final View view = inflater.inflate(R.layout.item_lrc, parent, false);
            holder = new LrcViewHolder(view);
        }

        return holder;
    }

    public void bindItem(final LrcViewHolder holder, int position) {
        Log.i(TAG, "onBindViewHolder: smoothScrollToPosition: " + position);

        // Spacers have no lrc_content view, so only lyric rows get text and style.
        if(getItemViewType(position) == TYPE_LYRIC) {
            String content = lrcList.get(position-1).content;
            holder.lrcText.setText(content);
            if (position ==currentPosition && playing) {
                holder.lrcText.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
                holder.lrcText.setTextColor(highlightColor);
            } else {
                holder.lrcText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                holder.lrcText.setTextColor(normalColor);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two extra items for the top and bottom spacers.
        return lrcList.size() + 2;
    }

    public static class LrcViewHolder extends RecyclerView.ViewHolder
    {
        public TextView lrcText;

        public LrcViewHolder(View view) {
            super(view);
            // Null for spacer holders, whose view is a plain View.
            lrcText = (TextView) view.findViewById(R.id.lrc_content);
        }
    }
}
