/*
 * Shows a team's member avatars as a fixed number of slots: players fill the first positions and
 * any remaining slots show the default avatar. setData swaps in the player list and slot count,
 * then redraws. Each bind decides whether the current user's own slot shows a quit button. Tapping
 * quit opens a confirmation dialog, and confirming asks GroupManager to leave the team. Each item
 * that attaches to the window is reported to ExposureTracker.
 */
package com.sohu.qianfansdk.cashout.group.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfansdk.cashout.bean.GroupPlayerInfo;
import com.sohu.qianfansdk.cashout.ui.view.CustomBorderImageView;
import com.sohu.qianfansdk.varietyshow.ui.ConfirmDialog;

import com.sohu.qianfansdk.cashout.CashoutManager;
import cashout.R;

import group.GroupManager;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.actionhook.ExposureTracker;

public class GroupProfileAdapter extends RecyclerView.Adapter {

    /**
     * Replaced as a whole by setData. Positions at or past its size are drawn as empty slots.
     */
    private List<GroupPlayerInfo> players = new ArrayList<>();

    /**
     * Slot count taken from setData's capacity, which can exceed players.size(). It starts at 0,
     * so nothing is drawn until a non-empty list arrives.
     */
    private int itemCount;

    private Context context;

    public GroupProfileAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProfileHolder(parent, viewType);
    }

    public ProfileViewHolder createProfileHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.qfsdk_cashout_adapter_group_list, null, false);
        return new ProfileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlayer((ProfileViewHolder) holder, position);
    }

    public void bindPlayer(ProfileViewHolder holder, int position) {
        // Example: with capacity 5 and 3 players, positions 0–2 show those players and positions 3
        // and 4 show the default avatar.
        if (position < players.size()) {
            holder.bind(players.get(position));
        } else {
            holder.showDefault();
        }
    }

    public void setData(List<GroupPlayerInfo> data, int capacity) {
        // A null or empty list is ignored, which keeps the previous players and slot count on
        // screen.
        if (data == null || data.isEmpty()) return;
        this.itemCount = capacity;
        this.players = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    class ProfileViewHolder extends RecyclerView.ViewHolder {

        private CustomBorderImageView avatarView;

        private CustomBorderImageView quitView;

        public ProfileViewHolder(View view) {
            super(view);
            avatarView = (CustomBorderImageView) view.findViewById(R.id.civ_profile);
            quitView = (CustomBorderImageView) view.findViewById(R.id.civ_quit_group);
            avatarView.setShape(1);
            quitView.setShape(1);
        }

        public void bind(GroupPlayerInfo player) {
            // The quit button shows only on the current user's own slot, only when
            // CashoutManager.status is not 2, and only while the team has open slots. For example,
            // 3 players in 5 slots shows it, but 5 of 5 hides it.
            if (TextUtils.equals(player.uid, CashoutManager.getInstance().getUid())
                    && CashoutManager.getInstance().status != 2
                    && players.size() != itemCount) {
                quitView.setVisibility(View.VISIBLE);
            } else {
                quitView.setVisibility(View.GONE);
            }

            // An empty avatar URL falls back to the bundled default image.
            if (!TextUtils.isEmpty(player.avatar)) {
                ImageLoader.getInstance().displayImage(player.avatar, avatarView);
            } else {
                avatarView.setImageResource(R.drawable.qfsdk_cashout_ic_group_default_avar);
            }
            {
                // The quit click listener is attached for every bound player.
                quitView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Reports event 111094 before the confirmation appears, so the tap is
                        // counted even if the user then cancels.
                        CashoutManager.getInstance().reportEvent(111094);
                        confirmQuit();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }

        /**
         * Hides quit as well, because a recycled holder may have shown it for the user's own slot.
         */
        public void showDefault() {
            avatarView.setImageResource(R.drawable.qfsdk_cashout_ic_group_default_avar);
            quitView.setVisibility(View.GONE);
        }

        public void confirmQuit() {
            // Uses the adapter's context, so the dialog is tied to whatever context created the
            // adapter.
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage("是否退出战队")
                    .setLeftButton(R.string.qfsdk_cashout_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            dialog.dismiss();
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    })
                    .setRightButton(R.string.qfsdk_cashout_group_quit, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // The leave request is sent first and the dialog is dismissed right
                            // away, without waiting for any result.
                            quitGroup();
                            dialog.dismiss();
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }).show();
        }

        public void quitGroup() {
            GroupManager.getInstance().quitGroup();
        }

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reports the item view and its adapter position each time the item attaches.
        ExposureTracker.track(getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
    }
}
