/*
 * Shows one round of the idiom game: the round number, four pinyin cells, four character cells and
 * a three-column grid of players who answered correctly. Callers can replace the correct players
 * with setCorrectPlayers or add them one at a time with addCorrectPlayer. Both keep correctPlayers
 * and answeredUserIds in step and end in refreshView, which toggles the waiting hint and rebinds
 * the grid. The adapter is given the same correctPlayers list, so changes to that list reach it on
 * the next notify. Every view is looked up in onFinishInflate, so the public methods work only
 * after inflation.
 */
package com.valsaro.qfsdkgame.idiom.view;

import android.content.Context;
import android.net.Uri;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valsaro.qfsdkgame.idiom.model.PlayerModel;
import resources.R;
import com.sohu.qianfan.actionhook.ExposureTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameArenaLayout extends LinearLayout {

    private PlayerAnswerAdapter answerAdapter;
    private RecyclerView answerList;

    private RelativeLayout hintLayout;
    private TextView roundText;
    /**
     * Both lists hold four cells in reading order, so index i shows syllable i and character i of
     * the idiom.
     */
    private ArrayList<TextView> pinyinViews;
    private ArrayList<TextView> hanziViews;

    /**
     * correctPlayers is the list the grid shows, and answeredUserIds holds the ids in it so that
     * one user gets only one cell.
     */
    private ArrayList<PlayerModel> correctPlayers;
    private Set<String> answeredUserIds = new HashSet<>();

    public GameArenaLayout(Context context) {
        this(context, null);
    }

    public GameArenaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameArenaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        answerList = (RecyclerView) findViewById(R.id.rv_player_answers);
        answerAdapter = new PlayerAnswerAdapter(getContext());
        // Three columns with rows growing downward, so players 0 to 2 fill the first row and
        // players 3 to 5 fill the second.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        answerList.setLayoutManager(layoutManager);
        answerList.setAdapter(answerAdapter);

        hintLayout = (RelativeLayout) findViewById(R.id.rl_playing_hint);
        roundText = (TextView) findViewById(R.id.tv_round);
        pinyinViews = new ArrayList<TextView>();
        pinyinViews.add((TextView) findViewById(R.id.tv_pinyin_1));
        pinyinViews.add((TextView) findViewById(R.id.tv_pinyin_2));
        pinyinViews.add((TextView) findViewById(R.id.tv_pinyin_3));
        pinyinViews.add((TextView) findViewById(R.id.tv_pinyin_4));
        hanziViews = new ArrayList<TextView>();
        hanziViews.add((TextView) findViewById(R.id.tv_hanzi_1));
        hanziViews.add((TextView) findViewById(R.id.tv_hanzi_2));
        hanziViews.add((TextView) findViewById(R.id.tv_hanzi_3));
        hanziViews.add((TextView) findViewById(R.id.tv_hanzi_4));

        // This list is created once and after that is only cleared and refilled, because the
        // adapter keeps a reference to this same list.
        correctPlayers = new ArrayList<>();
    }

    /**
     * 设置成语显示
     */
    public void showIdiom(String idiom, String pinyin, int round) {
        // The round number is put into the format pattern of the string resource.
        roundText.setText(String.format(getResources().getString(R.string.qfsdk_idiom_dialog_arena_round), round));
        // Pinyin arrives comma-separated, with one syllable per character; "yi,ma,dang,xian", for
        // example, splits into four parts. Any other count leaves the pinyin cells showing their
        // previous text.
        String[] pinyins = pinyin.split(",");
        if (pinyins.length == 4) {
            for (int i = 0; i < 4; i++){
                pinyinViews.get(i).setText(pinyins[i]);
            }
        }
        // Puts the first four UTF-16 units of idiom into one cell each. An idiom shorter than four
        // throws StringIndexOutOfBoundsException, and anything after the fourth unit is not shown.
        for (int i = 0; i < 4; i++){
            hanziViews.get(i).setText(idiom.substring(i, i+1));
        }
    }

    public void refreshView() {
        if (correctPlayers.size() == 0) {
            hintLayout.setVisibility(VISIBLE);
        } else {
            hintLayout.setVisibility(GONE);
        }
        // Setting the same list again and notifying the whole data set rebinds every cell; no
        // per-item change events are sent.
        answerAdapter.setPlayers(correctPlayers);
        answerAdapter.notifyDataSetChanged();
    }

    public void setCorrectPlayers(ArrayList<PlayerModel> players) {
        // Rebuilds from scratch and keeps only players with ifAnswer == 1 and ifCorrect == 1. A
        // null or empty list leaves the grid empty with the hint shown. Duplicate entries in
        // players are all kept, while their id is stored once.
        correctPlayers.clear();
        answeredUserIds.clear();
        if (players != null && players.size() != 0) {
            for (int i = 0; i < players.size(); i++) {
                if (players.get(i).getIfAnswer() == 1 && players.get(i).getIfCorrect() == 1) {
                    correctPlayers.add(players.get(i));
                    answeredUserIds.add(players.get(i).getUserId());
                }
            }
        }
        refreshView();
    }

    public void addCorrectPlayer(PlayerModel playerModel) {
        // Skips null and any userId already shown, so repeated events for one player still give
        // one cell. The player's answer flags are not checked here, and nothing refreshes when the
        // player is skipped.
        if (playerModel != null && !answeredUserIds.contains(playerModel.getUserId())) {
            correctPlayers.add(playerModel);
            answeredUserIds.add(playerModel.getUserId());
            refreshView();
        }
    }

    /**
     * Keeps the avatar and answer views of one grid cell so that binding does not search the item
     * layout each time.
     */
    public static class AnswerViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView avatarView;
        private TextView answerText;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            answerText = (TextView) itemView.findViewById(R.id.tv_answer);
        }
    }

    public class PlayerAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<PlayerModel> players;

        public PlayerAnswerAdapter(Context context) {
            this.context = context;
            players = new ArrayList<>();
        }

        /**
         * Keeps the caller's list reference itself, so the caller must still call
         * notifyDataSetChanged after changing it.
         */
        public void setPlayers(List<PlayerModel> players) {
            this.players = players;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.qfsdk_idiom_item_player_answer,
                    parent,
                    false);
            AnswerViewHolder holder = new AnswerViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AnswerViewHolder) {
                AnswerViewHolder answerHolder = (AnswerViewHolder) holder;
                PlayerModel playerModel = players.get(position);
                answerHolder.answerText.setText(playerModel.getCurrentWord());
                // A null avatar clears the image by passing a null Uri; any other string is parsed
                // as a Uri.
                if (playerModel.getAvatar() != null) {
                    answerHolder.avatarView.setImageURI(Uri.parse(playerModel.getAvatar()));
                } else {
                    answerHolder.avatarView.setImageURI((Uri) null);
                }
                // Rounding is applied again on every bind because holders are recycled between
                // players.
                RoundingParams roundingParams = RoundingParams.asCircle();
                roundingParams.setRoundAsCircle(true);
                answerHolder.avatarView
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
            // Each time a cell is attached to the window, it is passed to ExposureTracker with
            // this adapter's class name, the fixed value 7, the item view and its adapter
            // position.
            ExposureTracker.track(getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
        }
    }
}
