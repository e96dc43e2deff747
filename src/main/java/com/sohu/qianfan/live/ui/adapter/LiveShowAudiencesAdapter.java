/*
 * Binds the room audience strip in a RecyclerView: each RoomGuardsBean gives one item with an
 * avatar and a badge background chosen from its flags. Taps on an item's layout are forwarded to
 * the AudienceClickListener with the item's adapter position. The list is held by reference and
 * read on each bind, so the caller must notify the adapter after changing it.
 */
package com.sohu.qianfan.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.AudienceClickListener;
import com.sohu.qianfan.bean.RoomGuardsBean;

import app.image.ConfigHolder;

import java.util.List;

public class LiveShowAudiencesAdapter extends RecyclerView.Adapter<RecyclerView
        .ViewHolder> {

    private Context context;
    private AudienceClickListener listener;
    /**
     * May be null, in which case getItemCount reports zero and no item is bound.
     */
    private List<RoomGuardsBean> guards;

    public LiveShowAudiencesAdapter(List<RoomGuardsBean> guards, Context
            context, AudienceClickListener listener) {
        this.guards = guards;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AudienceViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.live_show_item_audiences
                        , viewGroup, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates AudienceViewHolder, so this check passes for every item
        // it builds.
        if (holder instanceof AudienceViewHolder) {
            RoomGuardsBean room = guards.get(position);
            // Sets the default-header image as the error placeholder before loading the webp
            // avatar into the item.
            ConfigHolder.getFreshConfig().setErrorResource(R.drawable
                    .ic_error_default_header).displayWithDefaults(room.getWebp(), ((AudienceViewHolder) holder).avatarView);
            // A positive isExpTop takes precedence over every other flag: 1 and 2 get their own
            // backgrounds and any higher value gets the third-rank background.
            if (room.getIsExpTop() > 0) {
                if (room.getIsExpTop() == 1) {
                    ((AudienceViewHolder) holder).signView.setBackgroundResource(R
                            .drawable
                            .bg_head_audience_rank1);
                } else if (room.getIsExpTop() == 2) {
                    ((AudienceViewHolder) holder).signView.setBackgroundResource(R
                            .drawable
                            .bg_head_audience_rank2);
                } else {
                    ((AudienceViewHolder) holder).signView.setBackgroundResource(R
                            .drawable
                            .bg_head_audience_rank3);
                }
            } else {
                // Without a top rank the badge follows the order guard, then lucky number, then
                // VIP; if none applies, the background is cleared so a recycled view drops an old
                // badge.
                if (room.getIfGuard()) ((AudienceViewHolder) holder).signView.setBackgroundResource(R
                        .drawable
                        .bg_head_audience_guard);
                else if (room.isLuckyNum()) {
                    ((AudienceViewHolder) holder).signView.setBackgroundResource(R
                            .drawable
                            .bg_head_audience_lucky);
                } else if (room.getIfVip()) {
                    ((AudienceViewHolder) holder).signView.setBackgroundResource(R
                            .drawable.bg_head_audience_vip);
                } else {
                    ((AudienceViewHolder) holder).signView.setBackground
                            (null);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items instead of throwing.
        return  guards == null ? 0 :guards.size();
    }

    @NBSInstrumented
    class AudienceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView avatarView;
        public View itemLayout, signView;
        public AudienceClickListener listener;

        public AudienceViewHolder(View view, AudienceClickListener listener) {
            super(view);
            this.listener = listener;
            avatarView = (ImageView) view.findViewById(R.id.iv_item_audience_avater);
            itemLayout = view.findViewById(R.id.ll_audience_item);
            signView = view.findViewById(R.id.iv_item_audience_sign);
            // Only the item layout is registered for clicks, so taps elsewhere in the item view
            // are not forwarded.
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (listener != null) {
                // The position is passed unchecked; it can be RecyclerView.NO_POSITION (-1) when
                // the item was removed before the tap was handled, so the listener must cope with
                // that value.
                listener.onClick(v, getAdapterPosition());
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}
