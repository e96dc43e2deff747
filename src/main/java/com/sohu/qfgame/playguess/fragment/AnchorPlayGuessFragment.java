/*
 * Anchor's in-game page: it binds the countdown, display wall and guess image fields inherited
 * from BasePlayGuessFragment, then shows the current word and its provider from the shared
 * AnswerManager. When the round's end broadcast arrives, it swaps itself for
 * AnchorResulteGuessFragment in PlayGuessFragment's content area.
 */
package com.sohu.qfgame.playguess.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qfgame.playguess.base.BasePlayGuessFragment;
import com.sohu.qfgame.playguess.socket.GameBroadcastMessage;
import com.sohu.qfgame.playguess.view.WaitCutDownView;
import com.sohu.qfgamebase.view.DisplayWallView;
import com.sohu.qfgamebase.view.RunningCutDownView;

import gameres.R;

import com.sohu.qfgame.playguess.manager.AnswerManager;

/**
 * 主播游戏进行中的页面
 */
public class AnchorPlayGuessFragment extends BasePlayGuessFragment {
    private TextView wordNoteText;      //题目说明文字
    private TextView wordText;

    public static AnchorPlayGuessFragment newInstance() {
        // Plain creation passes false; PlayGuessFragment passes true when its init response
        // reports a round already in progress.
        return createInstance(false);
    }

    public static AnchorPlayGuessFragment createInstance(boolean hasShowTime) {
        AnchorPlayGuessFragment fragment = new AnchorPlayGuessFragment();
        fragment.setArguments(createArguments(hasShowTime));
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.game_fragment_anchor_play_game, container, false);
    }

    @Override
    protected void initView(View root) {
        // super.initView runs first, then the inherited fields are filled from this fragment's own
        // layout.
        super.initView(root);
        waitCutDownView = (WaitCutDownView)root.findViewById(R.id.game_wait_layout);
        displayWallView = (DisplayWallView)root.findViewById(R.id.game_guess_display_view);
        runningCutDownView = (RunningCutDownView)root.findViewById(R.id.game_running_cutdown);
        guessImage = (ImageView)root.findViewById(R.id.game_show_play_icon);
        wordText = (TextView)root.findViewById(R.id.game_word);
        wordNoteText = (TextView)root.findViewById(R.id.game_word_note);
    }

    @Override
    protected void initData() {
        super.initData();
        AnswerManager gameManager = AnswerManager.getInstance();
        // Needs a word already stored in AnswerManager, set either after the anchor chooses a
        // question or by the init response; a nickname of X gives (题目由 X 提供).
        wordText.setText(gameManager.getWord().word);
        wordNoteText.setText(String.format("(题目由 %s 提供)", gameManager.getWord().nickName));
    }


    @Override
    public void onGuessEndResult(GameBroadcastMessage.GuessEndResultBroadcast result) {
        // The result fragment is built from the broadcast and replaces this page inside
        // rootContentId.
        final AnchorResulteGuessFragment fragment = AnchorResulteGuessFragment.createInstance(result);
        replaceFragment(fragment, PlayGuessFragment.rootContentId);
    }
}
