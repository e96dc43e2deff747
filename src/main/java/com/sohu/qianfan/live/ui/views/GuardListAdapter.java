/*
 * There is always one more cell than there are guards: positions below guardCount() bind a guard,
 * the last position binds the open-guard cell, and a null list gives just that cell. Every cell
 * uses one layout and one holder type.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RoomGuardsBean;

import java.util.List;

import app.image.ConfigHolder;
import app.runtime.GiftPanelCallback;

/**
 * The older room's guard row: one cell per guard (avatar and nickname) and, after them, one cell
 * that opens a guard. The list is read in place, so the owner refills it and notifies. Taps are
 * handed to the callback with the cell's position; the trailing cell's position is guards.size().
 */
public class GuardListAdapter extends RecyclerView.Adapter<GuardListAdapter.GuardHolder> {

    private final List<RoomGuardsBean> guards;
    private final Context context;
    private final GiftPanelCallback callback;

    public GuardListAdapter(List<RoomGuardsBean> guards, Context context, GiftPanelCallback callback) {
        this.guards = guards;
        this.context = context;
        this.callback = callback;
    }

    @NonNull
    @Override
    public GuardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.info_cards_item_guard_list, parent, false);
        return new GuardHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final GuardHolder holder, int position) {
        // With 3 guards, positions 0 to 2 show guards and position 3 shows the open-guard cell;
        // with an empty or null list only position 0, the open-guard cell, exists.
        if (position < guardCount()) {
            RoomGuardsBean item = guards.get(position);
            // The default header shows while the avatar loads.
            ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header)
                    .displayWithDefaults(item.getAvatar(), holder.avatarView);
            holder.nicknameView.setText(item.getNickname());
        } else {
            // Holders are reused, so this cell must overwrite any avatar and nickname a guard left
            // in the views.
            holder.avatarView.setImageResource(R.drawable.ic_error_default_header);
            holder.nicknameView.setText("开通守护");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The position is read at tap time, not captured at bind, so it follows later
                    // moves; RecyclerView gives NO_POSITION (-1) if the item was removed in the
                    // meantime.
                    callback.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return guardCount() + 1;
    }

    private int guardCount() {
        // A null list counts as empty rather than failing.
        return guards == null ? 0 : guards.size();
    }

    static class GuardHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nicknameView;

        GuardHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_item_guard_avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.iv_item_guard_nickname);
        }
    }
}
