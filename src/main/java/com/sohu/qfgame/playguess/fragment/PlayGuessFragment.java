/*
 * Hosts the guessing game inside a room: it preloads sounds, then initData fetches the gift list
 * and the game's init state in parallel and stores both in the shared AnswerManager singleton. The
 * init response decides whether a start page or a play page, each in an anchor or viewer variant,
 * goes into rootContentId through the child fragment manager; those pages later replace one
 * another in the same area. Room broadcasts go to BroadcastDispatcher, and GuessMessages are
 * pushed down the fragment tree. Answer, word, gift, login and finish events are relayed to the
 * RoomCallback, which setRoomCallback must set first, and onDetach clears AnswerManager.
 */
package com.sohu.qfgame.playguess.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sohu.qfgame.playguess.base.BaseGuessFragment;
import com.sohu.qfgame.playguess.bean.InitBean;
import com.sohu.qfgame.playguess.dialog.UserShowResultDialog;
import com.sohu.qfgame.playguess.socket.BroadcastDispatcher;
import com.sohu.qfgame.playguess.socket.GameBroadcastMessage;
import com.sohu.qfgamebase.game.GameCallback;
import com.sohu.qfgamebase.game.RoomCallback;
import com.sohu.qfgamebase.model.GiftBean;
import com.sohu.qfgamebase.utils.SoundManager;
import com.sohu.qianfan.base.util.ToastUtil;
import app.net.ResponseCallback;

import gameres.R;

import com.sohu.qfgame.playguess.message.GuessMessage;
import com.sohu.qfgame.playguess.message.GuessMessageListener;

import com.sohu.qfgame.playguess.manager.AnswerManager;
import com.sohu.qfgame.playguess.service.GameApi;

import com.valsaro.qfsdkbase.utils.UserInfoManager;

import java.util.List;

import app.log.qf.Logger;

/**
 * 猜题游戏的主fragment
 */
public class PlayGuessFragment extends BaseGuessFragment {

    /**
     * Child pages pass this id to replaceFragment, so each step swaps content inside the same
     * container.
     */
    public static int rootContentId =  R.id.game_root_content;  //每一步的内容区域
    private FrameLayout rootLayout;
    private FragmentManager childManager;
    private RoomCallback callback;
    private AnswerManager gameManager;

    public void setRoomCallback(RoomCallback callBack) {
        this.callback = callBack;
    }

    /**
     * commitAllowingStateLoss lets the replace run even after the activity has saved its state, at
     * the cost of the change being lost if that state is restored.
     */
    public static void replaceWithPlayGuess(FragmentManager manager, int replaceId) {
        PlayGuessFragment dialogFragment = new PlayGuessFragment();
        manager.beginTransaction().replace(replaceId, dialogFragment, PlayGuessFragment.class.getName()).commitAllowingStateLoss();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sounds are loaded here with the application context; UserShowResultDialog plays
        // R.raw.win from this set.
        SoundManager soundManager = SoundManager.getInstance();
        soundManager.load(getContext().getApplicationContext(), R.raw.cutdown5_2);
        soundManager.load(getContext().getApplicationContext(), R.raw.cutdown_1);
        soundManager.load(getContext().getApplicationContext(), R.raw.answer_right);
        soundManager.load(getContext().getApplicationContext(), R.raw.answer_wrong);
        soundManager.load(getContext().getApplicationContext(), R.raw.win);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = (FrameLayout) inflater.inflate(R.layout.game_fragment_play_guess, container, false);
        return rootLayout;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // childManager and gameManager are set before the requests because the init callback's
        // showStartPage and showPlayPage use both.
        childManager = getChildFragmentManager();
        gameManager = AnswerManager.getInstance();
        // The fragment's arguments are handed to AnswerManager before its isAnchor is consulted to
        // choose a page.
        gameManager.setArguments(getArguments());


        // The gift and init requests are independent, and no ordering between their callbacks is
        // relied on; a gift failure is only logged.
        GameApi.getGiftList(new ResponseCallback<List<GiftBean>>() {
            @Override
            public void onSuccess(List<GiftBean> giftBeens) throws Exception {
                handleGifts(giftBeens);
            }

            public void handleGifts(List<GiftBean> giftBeens) throws Exception{
                //设置礼物列表
                gameManager.setGiftList(giftBeens);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                Logger.e("game", "礼物获取失败");
            }
        });

        //开始调用初始化接口
        GameApi.initGame(new ResponseCallback<InitBean>(){
            @Override
            public void onSuccess(InitBean model) throws Exception {
                handleInit(model);
            }

            public void handleInit(InitBean model) throws Exception{
                AnswerManager.getInstance().setUserCoin(model.userCoin);
                AnswerManager.getInstance().setAnswerCoin(model.answerCoin);
                // A missing word, or one whose isNull() is true, means no round is in progress, so
                // the start page is shown; otherwise the word and canAnswer are stored before the
                // play page reads them.
                if (model.word==null || model.word.isNull()) {  //当前房间没有正在进行中的游戏
                    showStartPage();
                } else {                                        //当前房间有正在进行中的游戏
                    AnswerManager.getInstance().setWord(model.word);
                    AnswerManager.getInstance().setCanAnswer(model.canAnswer);       //用户能否猜题
                    showPlayPage();
                }
            }

            @Override
            public void onError(int errNo, String msg) throws Exception {
                ToastUtil.show("游戏初始化失败");
                // Both error paths toast and hide the root with INVISIBLE, which keeps its layout
                // space; no page is placed in rootContentId.
                rootLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFail(Throwable ex) {
                super.onFail(ex);
                ToastUtil.show("游戏初始化失败");
                rootLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /** A room broadcast for the game (GameSdkManager.dispatchEvent), handed to the game's dispatcher. */
    public void dispatchEvent(Object event) {
        BroadcastDispatcher.getInstance().dispatch(event);
    }

    @Override
    public void setCallback(GameCallback broadcast) {
        // The game callback goes to the same dispatcher singleton that dispatchEvent feeds.
        BroadcastDispatcher.getInstance().setListener(broadcast);
    }

    /**
     * 展示游戏中的页面
     */
    public void showPlayPage() {
        if (gameManager.isAnchor()) {  //是否是主播
            // Both variants pass true here, while the anchor start page reaches the play page with
            // false.
            childManager.beginTransaction().replace(rootContentId, AnchorPlayGuessFragment.createInstance(true)).commitAllowingStateLoss();
        } else {                //玩家
            childManager.beginTransaction().replace(rootContentId, UserPlayGuessFragment.newInstanceWithArgs(true)).commitAllowingStateLoss();
        }
    }

    /**
     * 展示游戏开始页面
     */
    public void showStartPage() {
        if (gameManager.isAnchor()) {  //主播
            childManager.beginTransaction().replace(rootContentId, AnchorStartGuessFragment.newInstance()).commitAllowingStateLoss();
        } else {                //用户
            childManager.beginTransaction().replace(rootContentId, UserStartGuessFragment.newInstance()).commitAllowingStateLoss();
        }
    }

    /**
     * 把消息分发给本fragment及其所有子fragment
     */
    public void dispatchResult(GuessMessage guessMessage) {
        // Stops before the walk because getChildFragmentManager throws IllegalStateException on a
        // fragment that is not attached to a host.
        if (!isAdded()) {
            return;
        }
        dispatchToChildren(this, guessMessage);
    }

    /**
     * 递归地把消息交给实现了GuessMessageListener的fragment
     */
    private void dispatchToChildren(Fragment fragment, GuessMessage guessMessage) {
        // The walk is depth-first with the parent before its children: this fragment is offered
        // the message first if it is a listener, then each non-null child and its descendants in
        // getFragments order.
        if (fragment instanceof GuessMessageListener) {
            ((GuessMessageListener) fragment).onGuessMessage(guessMessage);
        }

        FragmentManager manager = fragment.getChildFragmentManager();
        if (manager != null) {
            List<Fragment> fragments = manager.getFragments();
            if (fragments != null) {
                for (Fragment child : fragments) {
                    if (child != null) {
                        dispatchToChildren(child, guessMessage);
                    }
                }
            }
        }
    }

    /**
     * 展示答题结果弹框
     */
    @Override
    public void onAnswerInfo(GameBroadcastMessage.AnswerInfo answerInfo) {
        // A new dialog is built for each AnswerInfo, so two answers that arrive close together
        // show two dialogs.
        UserShowResultDialog dialog = new UserShowResultDialog(this, answerInfo);
        dialog.show();
    }

    @Override
    public void onPlayerWord(GameBroadcastMessage.PlayerWordBean wordBean) {
        // callback is used without a null check, so setRoomCallback must have run before any
        // player-word broadcast; the message carries the current user's uid.
        callback.sendMessage(UserInfoManager.getInstance().getUid(), wordBean.getJson());
    }

    /**
     * 玩家猜对答案时通知外部
     */
    @Override
    public void onGuessPlayer(GameBroadcastMessage.GuessPlayerBean playerBean) {
        // Only correct guesses are relayed; wrong ones produce no room message.
        if (playerBean.isCorrect()) {  //玩家猜对了
            callback.sendMessage(UserInfoManager.getInstance().getUid(), playerBean.getJson());
        }
    }

    public void notifyFinish() {
        callback.onGameFinish();
    }

    /**
     * 发送礼物
     */
    public void onGiftSent(GiftBean giftBean) {
        // If the user is not logged in, a login request is made instead and no gift is sent.
        if (!UserInfoManager.getInstance().isLogin()) {
            notifyLoginRequired();
            return;
        }
        callback.sendGift(giftBean.getId(), giftBean.getCoin(), giftBean.getSubject(), giftBean.getType());
    }

    public void notifyLoginRequired() {
        callback.requestLogin();
    }

    /**
     * 在activity中找到本fragment的实例
     */
    public static PlayGuessFragment findInstance(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("playguess");
        // Returns null when no fragment has the tag; any other fragment type under that tag fails
        // the cast with ClassCastException.
        return fragment == null ? null : (PlayGuessFragment) fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // AnswerManager is a singleton shared with the child pages, so its stored state is cleared
        // here before another game starts.
        AnswerManager.getInstance().clear();
    }
}
