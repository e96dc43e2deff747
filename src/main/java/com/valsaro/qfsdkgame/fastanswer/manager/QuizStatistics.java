package com.valsaro.qfsdkgame.fastanswer.manager;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sohu.daylily.http.RequestManager;
import com.sohu.daylily.http.ResultCallback;
import com.sohu.http.center.ErrorType;
import com.sohu.qfgamebase.game.GameCallback;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivity;
import com.valsaro.qfgamebase.game.GameBaseFragment;
import com.valsaro.qfsdkbase.model.QfBaseModel;
import com.valsaro.qfsdkbase.net.QfDefaultResultParser;
import com.valsaro.qfsdkbase.utils.UserInfoManager;
import com.valsaro.qfsdkgame.fastanswer.api.QuizApi;
import com.valsaro.qfsdkgame.fastanswer.model.AnswerInitDataModel;
import com.valsaro.qfsdkgame.fastanswer.ui.FaAnchorAnswerDetailFragment;
import com.valsaro.qfsdkgame.fastanswer.ui.FaAnchorOralAskFragment;
import com.valsaro.qfsdkgame.fastanswer.ui.FaAnchorQuizAskFragment;
import com.valsaro.qfsdkgame.fastanswer.ui.FaAnchorQuizTypeFragment;
import com.valsaro.qfsdkgame.fastanswer.ui.FaAudienceOralAnswerFragment;
import com.valsaro.qfsdkgame.fastanswer.ui.FaAudienceQuizAnswerFragment;
import com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage;

import java.lang.ref.WeakReference;

/**
 * The quick quiz in this room: whether a quiz is running, its current ask and how many asks it
 * has had, and the one panel shown in the quiz's container (the anchor's type list, asking by
 * voice or by quiz type, an ask's result; a viewer's answer card). A panel closes itself through
 * its GameCallback. Viewers get the room's quiz broadcasts (ask, public answer, end) through
 * {@link #onBroadcast}.
 */
public final class QuizStatistics {

    private static final String PANEL_TAG = "qf_fast_answer_panel";

    /** A quiz is running (an ask was made and the quiz not yet ended). */
    public static boolean isQuizInProcess;
    /** The running ask, 0 for none. */
    public static int currentAskId;
    /** Asks made in the running quiz. */
    public static int answerCount;

    private static WeakReference<FragmentActivity> host = new WeakReference<>(null);
    private static int containerId;
    private static boolean anchor;
    private static int quizTypeId;
    private static final RequestManager requestManager = new RequestManager();

    private QuizStatistics() {
    }

    /** Opens the quiz panel: the anchor's quiz type list, or the viewer's current ask. */
    public static void showPanel(boolean isAnchor, FragmentActivity activity, int panelContainerId) {
        if (activity == null) {
            return;
        }
        host = new WeakReference<>(activity);
        containerId = panelContainerId;
        anchor = isAnchor;
        if (isAnchor) {
            openQuizType(currentAskId);
        } else {
            refresh();
        }
    }

    /** A viewer who is not logged in is sent to log in first. */
    public static void showLogin(FragmentActivity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /** Asks the server for the room's current ask and shows it to the viewer. */
    public static void refresh() {
        if (anchor || host.get() == null) {
            return;
        }
        UserInfoManager user = UserInfoManager.getInstance();
        requestManager.startRequest(QuizApi.getAnswerInit(user.getUserId(), user.getToken()), new ResultCallback() {
            @Override
            public void onSuccess(Object result, boolean fromCache) {
                if (!(result instanceof QfBaseModel) || ((QfBaseModel) result).getStatus() != 200) {
                    return;
                }
                AnswerInitDataModel current = ((QfBaseModel) result).getMessageModel(AnswerInitDataModel.class);
                if (current != null && current.getAskId() > 0) {
                    showAudiencePanel(current.getAskType(), current);
                }
            }

            @Override
            public void onError(ErrorType errorType) {
            }
        }, new QfDefaultResultParser());
    }

    /** The anchor asks by voice. */
    public static void reset() {
        show(new FaAnchorOralAskFragment());
    }

    /** The anchor's quiz type list, continuing the quiz of the given ask. */
    public static void openQuizType(int askId) {
        FaAnchorQuizTypeFragment fragment = new FaAnchorQuizTypeFragment();
        fragment.setInitAnswer(askId);
        show(fragment);
    }

    /** The anchor asks questions of a quiz type, continuing the quiz of the given ask. */
    public static void openQuizAsk(int typeId, int askId) {
        quizTypeId = typeId;
        FaAnchorQuizAskFragment fragment = new FaAnchorQuizAskFragment();
        fragment.setParams(typeId, askId);
        show(fragment);
    }

    /**
     * An ask is over (mode 0 = by voice, 1 = of a quiz type): it is counted and its result shown.
     */
    public static void recordAnswer(int askId, int mode, int typeId, int seq) {
        answerCount++;
        if (mode == 1) {
            quizTypeId = typeId;
        }
        FaAnchorAnswerDetailFragment fragment = new FaAnchorAnswerDetailFragment();
        fragment.setQuizParams(askId, mode, seq, answerCount);
        show(fragment);
    }

    /** The next ask by voice. */
    public static void recordNextQuestion() {
        show(new FaAnchorOralAskFragment());
    }

    /** The next question of the quiz type asked last. */
    public static void recordNextQuestion(int seq, int askId) {
        openQuizAsk(quizTypeId, askId);
    }

    /**
     * A quiz broadcast of the room: for a viewer an ask opens (or refreshes) the answer card, a
     * public answer goes to the card, the end of the quiz closes it.
     */
    public static void onBroadcast(Object event) {
        if (event instanceof CustomRoomBroadcastMessage.FaAnchorEndAnswerBroadcast) {
            isQuizInProcess = false;
            currentAskId = 0;
            answerCount = 0;
            if (!anchor) {
                closePanel();
            }
            return;
        }
        if (anchor) {
            return;
        }
        if (event instanceof CustomRoomBroadcastMessage.FaAnchorAskBroadcast) {
            CustomRoomBroadcastMessage.FaAnchorAskBroadcast ask = (CustomRoomBroadcastMessage.FaAnchorAskBroadcast) event;
            isQuizInProcess = true;
            currentAskId = ask.askId;
            showAudiencePanel(ask.askType, event);
        } else if (event instanceof CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast) {
            Fragment panel = currentPanel();
            if (panel instanceof GameBaseFragment) {
                ((GameBaseFragment) panel).dispatchEvent(event);
            } else {
                showAudiencePanel(((CustomRoomBroadcastMessage.FaAnchorPublicAnswerBroadcast) event).askType, event);
            }
        }
    }

    /** A viewer's card for an ask by voice (askType 0) or of a quiz type, fed the given data. */
    private static void showAudiencePanel(int askType, Object data) {
        Fragment panel = currentPanel();
        boolean quiz = askType == 1;
        if (quiz && panel instanceof FaAudienceQuizAnswerFragment || !quiz && panel instanceof FaAudienceOralAnswerFragment) {
            ((GameBaseFragment) panel).dispatchEvent(data);
        } else if (UserInfoManager.getInstance().isLogin()) {
            show(quiz ? FaAudienceQuizAnswerFragment.newInstance(data) : FaAudienceOralAnswerFragment.newInstance(data));
        }
    }

    private static Fragment currentPanel() {
        FragmentActivity activity = host.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity.getSupportFragmentManager().findFragmentByTag(PANEL_TAG);
    }

    private static void show(GameBaseFragment panel) {
        FragmentActivity activity = host.get();
        if (activity == null || activity.isFinishing() || containerId == 0) {
            return;
        }
        panel.setCallback(new GameCallback() {
            @Override
            public void onClose() {
                closePanel();
            }

            @Override
            public void onFinish() {
                closePanel();
            }
        });
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, panel, PANEL_TAG)
                .commitAllowingStateLoss();
    }

    private static void closePanel() {
        FragmentActivity activity = host.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment panel = fm.findFragmentByTag(PANEL_TAG);
        if (panel != null) {
            fm.beginTransaction().remove(panel).commitAllowingStateLoss();
        }
    }
}
