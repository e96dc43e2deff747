/*
 * Hosts four game SDK managers in a live room and routes room broadcast messages to them. attach
 * runs one update method per manager. Each one checks its RoomInfoManager flag; when the flag is
 * on, it creates or refreshes the manager, logs a stats event and calls refreshLiveState, and when
 * the flag is off it releases the manager. The quiz and LuckyManager managers also get a full-size
 * FrameLayout added to the given parent. onMessage picks at most one dispatch method by flag and
 * acType, and each dispatch method drops the message if its manager is null.
 */
package com.sohu.qianfan.live.module.varietyshow;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.preference.OtherSwitch;
import app.util2.AppUtils;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.base.BaseLiveModule;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.live.fluxbase.manager.LiveStatusManager;
import com.sohu.qianfan.preference.QFPreference;

import stats.StatsReporter;
import com.sohu.qianfansdk.cashout.CashoutManager;
import com.sohu.qianfansdk.idiom.IdiomGameManager;
import com.sohu.qianfansdk.lucky.LuckyManager;
import com.sohu.qianfansdk.words.SdkManager;

import org.json.JSONObject;

public class VarietyShowEntrance extends BaseLiveModule {

    private final String TAG = "VarietyShowEntrance";

    /**
     * The update methods and refreshLiveState cast this to Activity, or to FragmentActivity for
     * LuckyManager, so it must be an activity.
     */
    private Context context;

    //答题
    private CashoutManager quizModule;
    //接收9+1消息
    private LuckyManager hanziModule;
    //接收汉字大会消息
    private SdkManager luckyDrawModule;
    //接收成语消息
    private IdiomGameManager snsModule;

    /**
     * The containers are kept so that a later re-creation can remove the old view from its parent
     * before adding a new one.
     */
    private FrameLayout quizContainer;

    private FrameLayout hanziContainer;

    public VarietyShowEntrance(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Three update methods reuse an existing manager, so calling attach again refreshes their room
     * data. updateLuckyDraw re-initialises its manager every time.
     */
    public void attach(@NonNull final ViewGroup parent) {
        updateQuiz(parent);
        updateSns();
        updateHanzi(parent);
        updateLuckyDraw();
    }


    /**
     * Only the managers are released here; the containers stay attached to the parent.
     */
    public void release() {
        if (quizModule != null) {
            quizModule.release();
            quizModule = null;
        }

        if (snsModule != null) {
            snsModule.release();
            snsModule = null;
        }

        if (hanziModule != null) {
            hanziModule.release();
            hanziModule = null;
        }

        if (luckyDrawModule != null) {
            luckyDrawModule.release();
            luckyDrawModule = null;
        }
    }

    private void updateQuiz(@NonNull final ViewGroup parent) {
        if (getLiveManager().isQuizEnabled()) {
            if (quizModule == null) {
                FrameLayout contentView = new FrameLayout(context);
                // This removes a container left by an earlier quiz manager that was released while
                // the flag was off.
                detachContainer(quizContainer);
                quizContainer = contentView;
                parent.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                quizModule = CashoutManager.getInstance();
                VarietyShowListener clickListener = new VarietyShowListener();
                quizModule.init(contentView, clickListener);
            }
            // This runs on every call, not only on creation, so the room id and game info stay
            // current. setHasGameInfo gets true only for a non-empty game-info string.
            quizModule.setRoomInfo(getLiveManager().getRoomId2(), getLiveManager().getGameInfo(), AppUtils.getDeviceId());
            // Unlike the other three managers, this stats event is sent only when the OtherSwitch
            // preference allows it.
            if (QFPreference.get(OtherSwitch.class).isMillionAnswerLog()) {
                StatsReporter.logEvent(123, getLiveManager().getRoomId2());
            }
            quizModule.setHasGameInfo(!TextUtils.isEmpty(getLiveManager().getGameInfo()));
            refreshLiveState();
        } else if (quizModule != null) {
            quizModule.release();
            quizModule = null;
        }
    }

    private void updateSns() {
        if (getLiveManager().isIdiomGameEnabled()) {
            if (snsModule == null) {
                snsModule = IdiomGameManager.getInstance();
                snsModule.init((Activity) context, new VarietyShowListener());
            }
            snsModule.setRoomInfo(getLiveManager().getRoomId2(), getLiveManager().getGameInfo(), AppUtils.getDeviceId());
            StatsReporter.logEvent(124, getLiveManager().getRoomId2());
            snsModule.setHasGameInfo(!TextUtils.isEmpty(getLiveManager().getGameInfo()));
            refreshLiveState();
        } else if (snsModule != null) {
            snsModule.release();
            snsModule = null;
        }
    }

    private void updateLuckyDraw() {
        if (getLiveManager().isHanziGameEnabled()) {
            // Here the room id and game info reach the manager only through init, so an existing
            // manager is released and initialised again on each call.
            if (luckyDrawModule != null) {
                luckyDrawModule.release();
            }
            luckyDrawModule = SdkManager.getInstance();
            luckyDrawModule.init(getLiveManager().getRoomId2(), getLiveManager().getGameInfo(), (Activity) context, new VarietyShowListener());
            StatsReporter.logEvent(126, getLiveManager().getRoomId2());
            refreshLiveState();
        } else if (luckyDrawModule != null) {
            luckyDrawModule.release();
            luckyDrawModule = null;
        }
    }

    private void updateHanzi(@NonNull final ViewGroup parent) {
        // This is gated by isLuckyDrawEnabled and holds LuckyManager. The same flag routes
        // messages to dispatchLuckyDrawMessage.
        if (getLiveManager().isLuckyDrawEnabled()) {
            if (hanziModule == null) {
                FrameLayout contentView = new FrameLayout(context);
                // init receives the container's id rather than the view, so the view is given a
                // fixed resource id.
                contentView.setId(R.id.qfsdk_lucky_id_content);
                detachContainer(hanziContainer);
                hanziContainer = contentView;
                parent.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                hanziModule = LuckyManager.getInstance();
                // The same listener instance is passed for both listener arguments.
                VarietyShowListener dialogListener = new VarietyShowListener();
                hanziModule.init(getLiveManager().getRoomId2(), (FragmentActivity) context, contentView.getId(), dialogListener, dialogListener);
            }
            StatsReporter.logEvent(125, getLiveManager().getRoomId2());
            refreshLiveState();
        } else if (hanziModule != null) {
            hanziModule.release();
            hanziModule = null;
        }
    }

    @Override
    public void onMessage(Object message) {
        super.onMessage(message);
        // The branch order matters, because a type can fall in several ranges and goes only to the
        // first enabled game that matches. For example, acType 125 with both lucky draw and idiom
        // game enabled reaches only dispatchLuckyDrawMessage, and 113 reaches the idiom game
        // before the hanzi game or the quiz.
        if (message instanceof CustomRoomBroadcastMessage) {
            CustomRoomBroadcastMessage roomBroadcastMessage = (CustomRoomBroadcastMessage) message;
            if (RoomInfoManager.getInstance().isLuckyDrawEnabled() && ((roomBroadcastMessage.acType >= 121 && roomBroadcastMessage.acType <= 138) || (roomBroadcastMessage.acType >= 148 && roomBroadcastMessage.acType <= 151) || roomBroadcastMessage.acType == 155)) {
                // The payload is cast to JSONObject, so a null payload is passed on and then
                // dropped by the dispatch method.
                dispatchLuckyDrawMessage(roomBroadcastMessage.acType, (JSONObject) roomBroadcastMessage.object, roomBroadcastMessage.socketTag);
            } else if (RoomInfoManager.getInstance().isIdiomGameEnabled() && (roomBroadcastMessage.acType >= 121 && roomBroadcastMessage.acType <= 127 || roomBroadcastMessage.acType == 113)) {
                dispatchSnsMessage(roomBroadcastMessage.acType, (JSONObject) roomBroadcastMessage.object, roomBroadcastMessage.socketTag);
            } else if (RoomInfoManager.getInstance().isHanziGameEnabled() && (roomBroadcastMessage.acType >= 142 && roomBroadcastMessage.acType <= 147 || roomBroadcastMessage.acType == 113)) {
                dispatchHanziMessage(roomBroadcastMessage.acType, (JSONObject) roomBroadcastMessage.object, roomBroadcastMessage.socketTag);
            } else if (RoomInfoManager.getInstance().isQuizEnabled() && ((roomBroadcastMessage.acType >= 110 && roomBroadcastMessage.acType <= 113) || roomBroadcastMessage.acType == 137 || roomBroadcastMessage.acType == 120 || roomBroadcastMessage.acType == 116 || roomBroadcastMessage.acType == 155 || roomBroadcastMessage.acType == 117)) {
                dispatchQuizMessage(roomBroadcastMessage.acType, (JSONObject) roomBroadcastMessage.object, roomBroadcastMessage.socketTag);
            }
        }

    }


    /**
     * This is the one public dispatch method. It feeds the LuckyManager held in hanziModule, which
     * matches the isLuckyDrawEnabled gate in onMessage.
     */
    public void dispatchLuckyDrawMessage(int acType, JSONObject json, int socketTag) {
        if (json == null || hanziModule == null) {
            return;
        }
        StatsReporter.log("收到9+1socket事件，type=" + acType + ",socket 通道来源" + socketTag + ",json=" + json);
        hanziModule.onSocketMessage(acType, json);
    }


    private void dispatchQuizMessage(int actType, JSONObject object, int socketTag) {
        if (object == null || quizModule == null) {
            return;
        }
        StatsReporter.log("收到答题socket事件，type=" + actType + ",socket 通道来源" + socketTag);
        quizModule.onSocketMessage(actType, object);
    }

    private void dispatchSnsMessage(int actType, JSONObject object, int socketTag) {
        if (object == null || snsModule == null) {
            return;
        }
        StatsReporter.log("收到成语大会socket事件，type=" + actType + ",socket 通道来源" + socketTag);
        snsModule.onSocketMessage(actType, object);
    }

    private void dispatchHanziMessage(int actType, JSONObject object, int socketTag) {
        if (object == null || luckyDrawModule == null) {
            return;
        }
        StatsReporter.log("收到汉字大会socket事件，type=" + actType + ",socket 通道来源" + socketTag);
        luckyDrawModule.onSocketMessage(actType, object);
    }


    private RoomInfoManager getLiveManager() {
        return RoomInfoManager.getInstance();
    }

    /**
     * A null container, or one that no longer has a ViewGroup parent, is left as it is.
     */
    private void detachContainer(FrameLayout container) {
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }


    /**
     * Every enabled game turns rotation off and, when the room is in landscape, asks
     * LiveStatusManager to change the activity's orientation.
     */
    private void refreshLiveState() {
        LiveStatusManager.getInstance().setRotationEnabled(false);
        if (LiveStatusManager.getInstance().isLandscape()) {
            LiveStatusManager.getInstance().changeOrientation((Activity) context, 0);
        }
    }
}
