/*
 * Base for guess-game fragments that receive game broadcasts and guess messages. Each instance
 * registers with the shared BroadcastDispatcher once its activity is created and unregisters when
 * its view is destroyed, so it only hears broadcasts while it has a view. Every listener callback
 * is an empty default, so subclasses override only the events they handle. Child-fragment swaps
 * and message forwarding both go through the hosting PlayGuessFragment, which is found by tag.
 */
package com.sohu.qfgame.playguess.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.sohu.qfgame.playguess.fragment.PlayGuessFragment;
import com.sohu.qfgame.playguess.socket.BroadcastDispatcher;
import com.sohu.qfgame.playguess.socket.GameBroadcastListener;
import com.sohu.qfgame.playguess.socket.GameBroadcastMessage;
import com.sohu.qfgamebase.game.BaseGameFragment;

import com.sohu.qfgame.playguess.message.GuessMessage;
import com.sohu.qfgame.playguess.message.GuessMessageListener;

public abstract class BaseGuessFragment extends BaseGameFragment implements GameBroadcastListener, GuessMessageListener {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BroadcastDispatcher.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BroadcastDispatcher.getInstance().unregister(this);
    }

    /**
     * Swaps into the container through the PlayGuessFragment's child manager, not this fragment's.
     * commitAllowingStateLoss lets the commit go through even after state was saved, at the cost
     * of the change possibly being lost on restore.
     */
    protected void replaceFragment(Fragment from, int containViewId) {
        getPlayGuessFragment().getChildFragmentManager()
                .beginTransaction().replace(containViewId, from)
                .commitAllowingStateLoss();
    }

    /**
     * Looks up the fragment tagged "playguess" in the activity's support manager. It throws
     * IllegalStateException if the activity is not a FragmentActivity or no such fragment is
     * attached, so callers never receive null.
     */
    public PlayGuessFragment getPlayGuessFragment() {
        PlayGuessFragment playGuessFragment = null;
        if (this.activity instanceof FragmentActivity) {
            playGuessFragment = (PlayGuessFragment) ((FragmentActivity) activity)
                    .getSupportFragmentManager()
                    .findFragmentByTag("playguess");
        }
        if (playGuessFragment == null) {
            throw new IllegalStateException("PlayGuessFragment找不到 " +
                    "mActivity instanceof FragmentActivity = " + (activity instanceof FragmentActivity));
        }
        return playGuessFragment;
    }

    @Override
    public void onRemainingTime(int remainingTime) {

    }

    @Override
    public void onAnswerInfo(GameBroadcastMessage.AnswerInfo answerInfo) {

    }

    @Override
    public void onGuessEndResult(GameBroadcastMessage.GuessEndResultBroadcast guessEndResultBroadcast) {

    }

    @Override
    public void onGuessPlayer(GameBroadcastMessage.GuessPlayerBean bean) {

    }

    @Override
    public void onNotify() {

    }

    @Override
    public void onPlayerWord(GameBroadcastMessage.PlayerWordBean playerWordBean) {

    }

    @Override
    public void onGuessMessage(GuessMessage userMessage) {

    }

    public void dispatchMessage(GuessMessage userMessage){
        PlayGuessFragment playGuessFragment = this.getPlayGuessFragment();
        if(playGuessFragment != null){
            playGuessFragment.dispatchResult(userMessage);
        }
    }

}
