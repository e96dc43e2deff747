/*
 * Shows the players seated before a game in a three-column grid, each with a truncated nickname
 * and a circular avatar, and the current user's avatar gets a border. setPlayers, addPlayer and
 * removePlayer change the players list and the userIds set together, then call refreshSeats.
 * refreshSeats rebinds the grid and tells the seat listener when the count is exactly six or zero.
 * The adapter holds the same players list by reference. setIsAnchorOrNot only switches the waiting
 * hint.
 */
package com.valsaro.qfsdkgame.idiom.view;

import android.content.Context;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.valsaro.qfsdkgame.idiom.model.PlayerModel;
import com.valsaro.qfsdkgame.idiom.listener.GameListeners;
import resources.R;
import com.sohu.qianfan.actionhook.ExposureTracker;
import com.valsaro.qfsdkbase.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 等待座位View
 */
public class WaitingSeatLayout extends RelativeLayout {

    private PlayerWaitingAdapter seatAdapter;
    private TextView waitHint;

    private ArrayList<PlayerModel> players;
    private GameListeners.SeatFullListener seatFullListener;
    /**
     * Ids of the seated players, which addPlayer checks so that one user cannot take a second
     * seat.
     */
    private Set<String> userIds = new HashSet<>();

    public WaitingSeatLayout(Context context) {
        this(context, null);
    }

    public WaitingSeatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaitingSeatLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView waitingList = (RecyclerView) findViewById(R.id.rv_waiting_players);
        seatAdapter = new PlayerWaitingAdapter(getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        waitingList.setLayoutManager(layoutManager);
        waitingList.setAdapter(seatAdapter);

        players = new ArrayList<>();
        waitHint = (TextView) findViewById(R.id.tv_player_wait_hint);
    }

    public void setOnSeatFullListener(GameListeners.SeatFullListener seatFullListener) {
        this.seatFullListener = seatFullListener;
    }


    public void setIsAnchorOrNot(boolean isAnchor) {
        // The hint is hidden when isAnchor is true and shown otherwise.
        waitHint.setVisibility(isAnchor ? GONE : VISIBLE);
    }

    public void refreshSeats() {
        LogUtils.d("WaitingSeat", "sys337 updateWaitingList mPlayers.size()=" + players.size());
        seatAdapter.setPlayers(players);
        seatAdapter.notifyDataSetChanged();
        // Fires on every refresh while the count is exactly 6, not only when it first reaches 6,
        // and 7 or more fires nothing. Zero fires onSeatEmpty, which includes a refresh from
        // removePlayer on a list that is already empty. With no listener set, both checks are
        // skipped.
        if (players.size() == 6) {
            if (seatFullListener != null) {
                seatFullListener.onSeatFull();
            }
        } else if (players.size() == 0) {
            if (seatFullListener != null) {
                seatFullListener.onSeatEmpty();
            }
        }
    }

    public void setPlayers(ArrayList<PlayerModel> playerModels) {
        // Replaces the seats with a copy of the incoming entries, and null empties them and so
        // fires onSeatEmpty. Duplicate ids inside playerModels each get a seat, while userIds
        // holds the id once.
        players.clear();
        userIds.clear();
        if (playerModels != null) {
            players.addAll(playerModels);
            for (int i = 0; i < playerModels.size(); i++) {
                userIds.add(playerModels.get(i).getUserId());
            }
        }
        refreshSeats();
    }

    public void addPlayer(PlayerModel playerModel) {
        LogUtils.d("WaitingSeat", "sys337 addPlayer playerModel=" + playerModel);
        // Ignores null and users already seated, without refreshing. With 5 seated, for example,
        // adding a new sixth user refreshes and fires onSeatFull.
        if (playerModel != null && !userIds.contains(playerModel.getUserId())) {
            players.add(playerModel);
            userIds.add(playerModel.getUserId());
            refreshSeats();
        }
    }

    public void removePlayer(int seatNum, String userId) {
        // Removes only the first player whose userId matches, then stops. The refresh runs even
        // when no one matched, so the listener can fire again.
        Iterator<PlayerModel> iterator = players.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getUserId().equals(userId)) {
                iterator.remove();
                userIds.remove(userId);
                break;
            }
        }
        refreshSeats();
    }

    public ArrayList<PlayerModel> getPlayers() {
        // Returns the live list that the adapter displays, not a copy.
        return players;
    }

    public static class WaitingViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView avatarView;
        private TextView nicknameText;

        public WaitingViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_waiting_avatar);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
        }
    }

    public class PlayerWaitingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<PlayerModel> players;

        public PlayerWaitingAdapter(Context context) {
            this.context = context;
            players = new ArrayList<>();
        }

        /**
         * Keeps the caller's list reference; the layout passes its own players list here.
         */
        public void setPlayers(ArrayList<PlayerModel> players) {
            this.players = players;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.qfsdk_idiom_item_waiting_player,
                    parent,
                    false);
            WaitingViewHolder holder = new WaitingViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof WaitingViewHolder) {
                WaitingViewHolder waitingHolder = (WaitingViewHolder) holder;
                PlayerModel playerModel = players.get(position);
                // The nickname limit here is 8, longer than the status row's 5.
                waitingHolder.nicknameText.setText(StringUtils.truncate(playerModel.getNickname(),8));
                if (playerModel.getAvatar() != null) {
                    waitingHolder.avatarView.setImageURI(Uri.parse(playerModel.getAvatar()));
                } else {
                    waitingHolder.avatarView.setImageURI((Uri) null);
                }
                RoundingParams roundingParams = RoundingParams.asCircle();
                // The current user gets a yellow border of width 4.0, twice the width used in the
                // status row.
                if (playerModel.getUserId().equals(UserInfoManager.getInstance().getUserId())) {
                    roundingParams.setBorder(ContextCompat.getColor(getContext(), R.color.qfsdk_idiom_avatar_yellow_border), 4.0F);
                }
                roundingParams.setRoundAsCircle(true);
                waitingHolder.avatarView
                        .getHierarchy().setRoundingParams(roundingParams);
            }
        }

        @Override
        public int getItemCount() {
            return players.size();
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Each time a seat is attached to the window, it is passed to ExposureTracker with
            // this adapter's class name, the fixed value 7, the item view and its adapter
            // position.
            ExposureTracker.track(getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
        }
    }
}
