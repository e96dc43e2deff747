/*
 * Base for the live guessing screen, which either counts down a waiting period or starts at once,
 * depending on the isFast argument. In normal mode the WaitCutDownView calls back onFinish2, which
 * runs showGame; in fast mode initData calls showGame directly. Player answers that arrive before
 * showGame are buffered in pendingMessages and replayed onto the scrolling DisplayWallView once it
 * starts; after that, answers go straight to the wall. When the round countdown finishes, it stops
 * the wall's scroll.
 */
package com.sohu.qfgame.playguess.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sohu.qfgame.playguess.socket.GameBroadcastMessage;
import com.sohu.qfgame.playguess.view.AnswerView;
import com.sohu.qfgame.playguess.view.WaitCutDownView;
import com.sohu.qfgamebase.view.DisplayWallView;
import com.sohu.qfgamebase.view.RunningCutDownView;

import com.sohu.qfgame.playguess.manager.AnswerManager;
import com.sohu.qfgame.playguess.message.GuessMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class BasePlayGuessFragment extends BaseGuessFragment implements WaitCutDownView.CutDownListener, RunningCutDownView.FinishListener {

    protected WaitCutDownView waitCutDownView;
    protected DisplayWallView displayWallView;
    protected RunningCutDownView runningCutDownView;
    protected ImageView guessImage;

    protected AnswerManager answerManager;

    protected boolean started = false;
    protected boolean fast = false;
    // answers received before the game view has started
    protected List<GameBroadcastMessage.GuessPlayerBean> pendingMessages = new ArrayList<>();
    private Random random = new Random();

    /**
     * Builds the arguments that onCreate reads back. A fragment created without them defaults to
     * normal, non-fast mode.
     */
    protected static Bundle createArguments(boolean isFast) {
        Bundle args = new Bundle();
        args.putBoolean("isFast", isFast);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            fast = args.getBoolean("isFast", false);
        }
    }

    @CallSuper
    @Override
    protected void initView(View view) {

    }

    /**
     * Subclasses must have bound the view fields before this runs, because both branches
     * dereference them at once.
     */
    @CallSuper
    @Override
    protected void initData() {
        super.initData();
        answerManager = AnswerManager.getInstance();
        if (!fast) {
            startWaiting();
        } else {
            showGame();
        }
    }

    /**
     * runningCutDownView must be non-null here. Registering this fragment as its listener is what
     * makes onFinished stop the wall.
     */
    @CallSuper
    @Override
    protected void loadData() {
        super.loadData();
        runningCutDownView.setFinishListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        displayWallView.setPause(true);
    }


    @Override
    public void onStart() {
        super.onStart();
        displayWallView.setPause(false);
    }

    /**
     * Fast mode shows a "---" placeholder until onRemainingTime supplies a server time; normal
     * mode starts a local 90-second count. started is set before the buffered answers are
     * replayed, so later answers skip the buffer, and the replay keeps arrival order.
     */
    protected void showGame() {

        displayWallView.startScroll();
        displayWallView.setVisibility(View.VISIBLE);
        guessImage.setVisibility(View.VISIBLE);
        if (fast) {
            runningCutDownView.setVisibility(View.VISIBLE);
            runningCutDownView.setText("---");
        } else {
            runningCutDownView.startCountDown("%dS", 90L);
        }
        started = true;
        for (GameBroadcastMessage.GuessPlayerBean bean : pendingMessages) {
            showAnswer(bean);
        }
        pendingMessages.clear();
    }

    protected void startWaiting() {
        waitCutDownView.start(this);
    }

    @Override
    public void onFinish2() {
        showGame();
    }

    @Override
    public void onFinished() {
        displayWallView.stopScroll();
    }

    @CallSuper
    @Override
    public void onGuessMessage(GuessMessage userMessage) {
        super.onGuessMessage(userMessage);

    }

    /**
     * Before showGame runs, the server time is dropped, so the local 90-second count or the
     * placeholder stays in place until a later update.
     */
    @Override
    public void onRemainingTime(int remainingTime) {
        if (started) {
            runningCutDownView.startCountDown("%ds", remainingTime);
        }
    }

    @Override
    public void onGuessPlayer(GameBroadcastMessage.GuessPlayerBean bean) {
        if(!started){
            pendingMessages.add(bean);
        }else{
            showAnswer(bean);
        }
    }

    /**
     * isMe compares the stored user id with the answer's uid in a null-safe way; two null ids
     * count as a match.
     */
    protected void showAnswer(GameBroadcastMessage.GuessPlayerBean bean) {
        boolean isMe = TextUtils.equals(answerManager.getUserId(), bean.getUid3());
        AnswerView answerView = AnswerView.create(activity, isMe, bean.isCorrect(),
                bean.getAvatar2(), bean.getNickName3(),
                bean.getAnswer2(), bean.getPrize());
        displayWallView.enqueue(answerView);
    }
}
