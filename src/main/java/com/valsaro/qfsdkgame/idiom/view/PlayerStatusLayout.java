/*
 * Shows a horizontal row of the players in a round, each with a nickname, a circular avatar and a
 * status flag. The flag depends on a layout-wide status code and on each player's out, answered
 * and correct flags. setPlayers replaces the list and the status, and updateAnswer patches one
 * player's answer fields in place and records a new status; both end in a full
 * notifyDataSetChanged. The adapter shares the players list by reference and reads status and
 * wrongAnswerShownAt from the outer layout while binding. A wrong answer's text stays visible for
 * three seconds counted from its first bind, timed per user, so rebinds and recycled holders do
 * not restart that window.
 */
package com.valsaro.qfsdkgame.idiom.view;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.valsaro.qfsdkgame.idiom.model.PlayerModel;
import resources.R;
import com.sohu.qianfan.actionhook.ExposureTracker;
import com.valsaro.qfsdkbase.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerStatusLayout extends LinearLayout {

    private PlayerStatusAdapter statusAdapter;
    /**
     * This is the one list the adapter displays. It is created in onFinishInflate, after that only
     * cleared and refilled, and getPlayers returns it live.
     */
    private ArrayList<PlayerModel> players;

    /**
     * A layout-wide code set by the caller; onBindViewHolder reads it for every row and handles
     * the values 1, 2, 3 and 4.
     */
    private int status;

    /** When each player's current wrong answer was first shown, keyed by userId. */
    private final Map<String, Long> wrongAnswerShownAt = new HashMap<>();

    public PlayerStatusLayout(Context context) {
        super(context);
    }

    public PlayerStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView statusList = (RecyclerView) findViewById(R.id.rv_player_status);
        statusAdapter = new PlayerStatusAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Tells RecyclerView that content changes do not change the list's own size, so it can
        // skip measuring itself again on updates.
        statusList.setHasFixedSize(true);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        statusList.setLayoutManager(layoutManager);
        statusList.setAdapter(statusAdapter);

        players = new ArrayList<>();
    }

    public void setPlayers(ArrayList<PlayerModel> playerModels, int status){
        this.status = status;
        // Copies the caller's entries into the shared list instead of keeping the caller's list,
        // so later changes to playerModels do not reach the row, although the PlayerModel objects
        // are shared. Null empties the row, and wrongAnswerShownAt is left as it is.
        players.clear();
        if (playerModels != null) {
            players.addAll(playerModels);
        }
        statusAdapter.setPlayers(players);
        statusAdapter.notifyDataSetChanged();
    }

    public void updateAnswer(int seatNum, String userId, String answer, int ifAnswer, int ifCorrect, int status) {
        this.status = status;
        // Updates every player whose userId matches, without stopping early; an unknown id changes
        // only status. The PlayerModel objects are changed in place, so any other holder of them
        // also sees the new answer.
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).getUserId().equals(userId)) {
                players.get(i).setIfAnswer(ifAnswer);
                players.get(i).setIfCorrect(ifCorrect);
                players.get(i).setCurrentWord(answer);
                // Removing the timestamp makes the next bind of a wrong answer start a new
                // three-second window, so a second wrong answer is also shown in full.
                wrongAnswerShownAt.remove(userId);
            }
        }
        statusAdapter.notifyDataSetChanged();
    }

    public ArrayList<PlayerModel> getPlayers() {
        // Returns the live list, so changing it alters what the adapter shows on its next bind.
        return players;
    }

    public static class StatusViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView avatarView;
        private TextView nicknameText;
        private RelativeLayout flagLayout;
        private CircleImageView blackLayer;//黑色 遮罩层。
        private TextView hintText;
        private ImageView correctIcon;
        private TextView answerText;
        /**
         * There is one instance per holder, posted on answerText, so onBindViewHolder can cancel
         * exactly this hide with removeCallbacks.
         */
        private final Runnable hideAnswer = new Runnable() {
            @Override
            public void run() {
                answerText.setVisibility(View.GONE);
            }
        };

        public StatusViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_waiting_avatar);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            flagLayout = (RelativeLayout) itemView.findViewById(R.id.rl_status_flag);
            answerText = (TextView) itemView.findViewById(R.id.tv_answer);
            blackLayer = (CircleImageView) itemView.findViewById(R.id.iv_black_layer);
            hintText = (TextView) itemView.findViewById(R.id.tv_hint);
            correctIcon = (ImageView) itemView.findViewById(R.id.iv_if_correct);
        }
    }

    public class PlayerStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<PlayerModel> players;

        public PlayerStatusAdapter(Context context) {
            this.context = context;
            players = new ArrayList<>();
        }

        /**
         * Keeps the caller's list reference; the layout passes its own players list here.
         */
        public void setPlayers(List<PlayerModel> players) {
            this.players = players;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.qfsdk_idiom_item_player_status,
                    parent,
                    false);
            RecyclerView.ViewHolder holder = new StatusViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof StatusViewHolder) {
                final StatusViewHolder statusHolder = (StatusViewHolder) holder;
                // Cancels any hide still pending from this holder's previous binding. Without
                // this, a recycled holder could hide the answer of the player now bound to it.
                statusHolder.answerText.removeCallbacks(statusHolder.hideAnswer);
                PlayerModel playerModel = players.get(position);
                // The nickname goes through StringUtils.truncate with a limit of 5.
                statusHolder.nicknameText.setText(StringUtils.truncate(playerModel.getNickname(),5));
                if (playerModel.getAvatar() != null) {
                    statusHolder.avatarView.setImageURI(Uri.parse(playerModel.getAvatar()));
                } else {
                    statusHolder.avatarView.setImageURI((Uri) null);
                }
                RoundingParams roundingParams = RoundingParams.asCircle();
                // The current user, matched by userId against UserInfoManager, gets a border of
                // width 2.0 in the yellow border colour. The model's userId must not be null,
                // because equals is called on it.
                if (playerModel.getUserId().equals(UserInfoManager.getInstance().getUserId())) {
                    roundingParams.setBorder(ContextCompat.getColor(getContext(), R.color.qfsdk_idiom_avatar_yellow_border), 2.0F);
                }
                roundingParams.setRoundAsCircle(true);
                statusHolder.avatarView
                        .getHierarchy().setRoundingParams(roundingParams);

                // For status 2 or 3, answers are hidden. Only players with ifOut == 1 get the
                // flag, the black layer and the 淘汰 text, and everyone else's flag is hidden.
                if (status == 2 || status == 3) {
                    statusHolder.answerText.setVisibility(View.GONE);
                    if (playerModel.getIfOut() == 1) {
                        statusHolder.flagLayout.setVisibility(VISIBLE);
                        statusHolder.blackLayer.setVisibility(VISIBLE);
                        statusHolder.hintText.setVisibility(VISIBLE);
                        statusHolder.hintText.setText("淘汰");
                        statusHolder.correctIcon.setVisibility(GONE);
                    } else {
                        statusHolder.flagLayout.setVisibility(GONE);
                    }
                } else if (status == 1) {
                    if (playerModel.getIfOut() == 1) {
                        statusHolder.flagLayout.setVisibility(VISIBLE);
                        statusHolder.blackLayer.setVisibility(VISIBLE);
                        statusHolder.hintText.setVisibility(VISIBLE);
                        statusHolder.hintText.setText("淘汰");
                        statusHolder.correctIcon.setVisibility(GONE);
                        statusHolder.answerText.setVisibility(GONE);
                    } else if (playerModel.getIfAnswer() == 1) {
                        if (playerModel.getIfCorrect() == 2) {
                            statusHolder.flagLayout.setVisibility(VISIBLE);
                            statusHolder.answerText.setVisibility(View.GONE);
                            statusHolder.blackLayer.setVisibility(GONE);
                            statusHolder.hintText.setVisibility(GONE);
                            statusHolder.correctIcon.setVisibility(VISIBLE);
                            statusHolder.correctIcon.setImageResource(R.drawable.qfsdk_idiom_icon_give_up);
                        } else if (playerModel.getIfCorrect() == 1) {
                            statusHolder.flagLayout.setVisibility(VISIBLE);
                            statusHolder.answerText.setVisibility(View.GONE);
                            statusHolder.blackLayer.setVisibility(GONE);
                            statusHolder.hintText.setVisibility(GONE);
                            statusHolder.correctIcon.setVisibility(VISIBLE);
                            statusHolder.correctIcon.setImageResource(R.drawable.qfsdk_idiom_icon_right);
                        } else if (playerModel.getIfCorrect() == 0) {
                            statusHolder.flagLayout.setVisibility(VISIBLE);
                            statusHolder.answerText.setText(playerModel.getCurrentWord());
                            // Show the wrong answer for three seconds from when it was first shown
                            long now = SystemClock.uptimeMillis();
                            // Worked example: a first bind at uptime 10000 stores 10000. A rebind
                            // at 11200 gives remaining = 3000 - 1200 = 1800, so the text stays and
                            // a hide is posted 1800 ms later. A rebind at 13500 gives -500, so the
                            // text is hidden at once.
                            Long shownAt = wrongAnswerShownAt.get(playerModel.getUserId());
                            // Only the first bind records the time, and later binds keep it, so
                            // scrolling or notifyDataSetChanged does not extend the three seconds.
                            if (shownAt == null) {
                                shownAt = now;
                                wrongAnswerShownAt.put(playerModel.getUserId(), now);
                            }
                            // uptimeMillis is the clock that postDelayed also uses, so the stored
                            // time and the delay measure the same time.
                            long remaining = 3000 - (now - shownAt);
                            if (remaining > 0) {
                                statusHolder.answerText.setVisibility(VISIBLE);
                                statusHolder.answerText.postDelayed(statusHolder.hideAnswer, remaining);
                            } else {
                                statusHolder.answerText.setVisibility(View.GONE);
                            }
                            statusHolder.blackLayer.setVisibility(GONE);
                            statusHolder.hintText.setVisibility(GONE);
                            statusHolder.correctIcon.setVisibility(VISIBLE);
                            statusHolder.correctIcon.setImageResource(R.drawable.qfsdk_idiom_icon_wrong);
                        }
                    } else {
                        statusHolder.flagLayout.setVisibility(GONE);
                        statusHolder.answerText.setVisibility(View.GONE);
                    }
                } else if (status == 4) {
                    statusHolder.flagLayout.setVisibility(View.GONE);
                    statusHolder.answerText.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return players.size();
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Each time a row is attached to the window, it is passed to ExposureTracker with this
            // adapter's class name, the fixed value 7, the item view and its adapter position.
            ExposureTracker.track(getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
        }
    }
}
