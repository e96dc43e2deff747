/*
 * Hosts the game area of a live room and drives its life cycle. onRoomInfo shows a loading tip and
 * asks the server for the running game; on success it stores the game id and gift type in
 * RoomInfoManager and launches the game, either as an H5 fragment or through GameSdkManager,
 * according to runType. Errors turn into an update tip or an error tip, with up to three delayed
 * retries for code 50000. runType remembers how the current game was started, so exitGame can stop
 * it the same way, and each new load, switch, back press or detach exits first. The view also
 * reports room entry once and turns personal game broadcasts into custom toasts.
 */
package com.sohu.qianfan.live.module.gameroom.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import app.util.CookieHelper;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.im.bean.CustomPersonBroadcastMessage;
import com.sohu.qianfan.im.bean.GameRoomBroadcast;
import com.sohu.qianfan.im.bean.UserMessage;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.live.module.gameroom.LiveGameH5Fragment;
import com.sohu.qianfan.live.module.gameroom.model.RunningGameBean;
import com.sohu.qianfan.live.ui.manager.GameSdkManager;
import app.live.control.LiveStatisticManager;
import app.chat.span.BroadcastSpanBuilder;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;
import com.sohu.qianfan.utils.NumberFormatter;
import app.util2.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 盛放游戏逻辑
 */

@NBSInstrumented
public class LiveGameContainerLayout extends FrameLayout implements View.OnClickListener {

    private View mTipLayout, mTvUpdate;
    private ImageView mIvTip;
    private TextView mTvTip;
    private static final String LIVE_GAME_TAG = "live_game_tag";
    /**
     * Values of runType; the initial -1 means no game has been started, so exitGame does nothing.
     */
    private static final int NATIVE_GAME = 1, WEBVIEW_GAME = 2;
    private int runType = -1;
    /**
     * Set when the first request finishes, so the entry report and the encourage-login call happen
     * once per view even when the game is reloaded.
     */
    private boolean hasSendRoomInStat = false;
    /**
     * Retries left for error code 50000; onRoomInfo restores it to 3 for each fresh load.
     */
    private int retryTime = 3;

    public LiveGameContainerLayout(Context context) {
        this(context, null);
    }

    public LiveGameContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGameContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast means this view must be created with a FragmentActivity context, whose fragment
        // manager is used for H5 games.
        mActivity = (FragmentActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTipLayout = findViewById(R.id.ll_game_room_change_layout);
        mIvTip = (ImageView) findViewById(R.id.iv_game_room_change_tip);
        mTvTip = (TextView) findViewById(R.id.tv_game_room_change_tip);
        mTvUpdate = findViewById(R.id.tv_game_room_version_update);
        // The tip layout is clickable so a failed load can be reloaded; the update text opens the
        // app update check.
        mTipLayout.setOnClickListener(this);
        mTvUpdate.setOnClickListener(this);
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    /**
     * Tip states passed to showTipsLayout.
     */
    private final int GAME_LOAD = 1;
    private final int GAME_UPDATE = 2;
    private final int GAME_ERROR = 3;
    private final int GAME_SHOW = 4;

    private FragmentActivity mActivity;

    public void onRoomInfo() {
        // Resetting the counter here gives each fresh load its own three retries.
        retryTime = 3;
        showTipsLayout(GAME_LOAD, null);
        getRunningGame();
    }

    private void getRunningGame() {
        LiveApi.getRunningGame(new ResponseCallback<RunningGameBean>() {
            @Override
            public void onSuccess(RunningGameBean data) throws Exception {
                super.onSuccess(data);
                // Game id and gift type are stored before launching, so other views, such as the
                // game choice list, read the running game from RoomInfoManager.
                getBaseDataService().setGiftType(data.getGame().giftType);
                getBaseDataService().setGameId(data.getGame().id);
                showTipsLayout(GAME_SHOW, null);
                loadGameLayout(data);
            }

            @Override
            public void onError(int errorCode, String msg) throws Exception {
                super.onError(errorCode, msg);
                switch (errorCode) {
                    case 1001://游戏版本太低
                        showTipsLayout(GAME_UPDATE, msg);
                        break;
                    case 1002://当前直播间异常，
                    case 1003://游戏加载失败，
                        showTipsLayout(GAME_ERROR, msg);
                        break;
                    // Example: the first request and three retries one second apart all get 50000.
                    // retryTime goes 3, 2, 1, 0, and the fourth error shows the reload tip, so at
                    // most four requests are made.
                    case 50000://500异常，重连3次
                        if (retryTime > 0) {
                            retryTime--;
                            // postDelayed on this view runs the retry on the UI thread one second
                            // later.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getRunningGame();
                                }
                            }, 1000);
                        } else {
                            showTipsLayout(GAME_ERROR, "游戏加载失败，点击刷新一下~");
                        }
                        break;
                    default:
                        showTipsLayout(GAME_ERROR, "游戏加载失败，点击刷新一下~");
                        break;

                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                showTipsLayout(GAME_ERROR, "游戏加载失败，点击刷新一下~");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or failure, so the first finished request sends the
                // report, using whatever game id RoomInfoManager holds at that moment.
                if (!hasSendRoomInStat) {
                    hasSendRoomInStat = true;
                    getEncourageLogin(getBaseDataService().getGameId(), getBaseDataService().getRoomId2(), getBaseDataService().getUid2());
                    LiveStatisticManager.getInstance().reportIn();
                }
            }
        }, getBaseDataService().getRoomId2());
    }

    private void loadGameLayout(final RunningGameBean bean) {

        if (bean != null) {
            //先退出游戏
            exitGame();

            String gameUrl = bean.getGame().path;
            // runType is replaced only after exitGame above has used the previous value to stop
            // the old game the way it was started.
            runType = bean.getGame().runType;

            // Parameters shared by both kinds of game: the socket fields come from the server
            // response, the room and user ids from RoomInfoManager.
            Map<String, String> gameParams = new HashMap<>();
            gameParams.put("roomId", getBaseDataService().getRoomId2());
            gameParams.put("anchorId", getBaseDataService().getAnchorUid());
            gameParams.put("gwToken", bean.getSocket().gwToken);
            gameParams.put("token", bean.getSocket().token);
            gameParams.put("uid", getBaseDataService().getUid2());
            gameParams.put("host", bean.getSocket().host);
            gameParams.put("port", String.valueOf(bean.getSocket().port));
            gameParams.put("namespace", bean.getGame().namespace);
            gameParams.put("protocol", bean.getSocket().protocol + "");

            if (runType == WEBVIEW_GAME) {
                String uid = getBaseDataService().getUid2();
                String anchorId = getBaseDataService().getAnchorUid();
                // identity is 3 when no uid is logged in, 1 when the uid equals the anchor id, and
                // 2 for any other viewer.
                String identity = "3";
                if (!TextUtils.isEmpty(uid)) {
                    if (TextUtils.equals(uid, anchorId)) {//是主播
                        identity = "1";
                    } else {
                        identity = "2";
                    }
                }
                gameParams.put("identity", identity);
                // For H5 games the numeric protocol is replaced by a scheme name: 2 becomes https,
                // any other value becomes http.
                gameParams.put("protocol", bean.getSocket().protocol == 2 ? "https" : "http");

                // The fragment is placed into this view's own id under LIVE_GAME_TAG, and
                // removeFragment finds it by the same tag.
                LiveGameH5Fragment.addFragment(mActivity.getSupportFragmentManager(), getId(), bean.getGame().id, gameUrl, gameParams, LIVE_GAME_TAG);

            } else if (runType == NATIVE_GAME) {

                // Native games get the anchor flag and the current cookies instead of the identity
                // code.
                gameParams.put("isAnchor", String.valueOf(getBaseDataService().isSelfAnchor()));
                gameParams.put("namespace", bean.getGame().namespace);
                gameParams.put("cookie", CookieHelper.getCookies());

                // The SDK game type comes from the first substring that matches the path, tested
                // in this order; a path with none of them starts nothing, though runType stays
                // native.
                if (gameUrl.contains("fruit")) {
                    GameSdkManager.getInstance().startGame(mActivity, R.id.rl_live_game_container, 2, gameParams);
                } else if (gameUrl.contains("quiz")) {
                    GameSdkManager.getInstance().startGame(mActivity, R.id.rl_live_game_container, 6, gameParams);
                } else if (gameUrl.contains("guess")) {
                    GameSdkManager.getInstance().startGame(mActivity, R.id.rl_live_game_container, 3, gameParams);
                } else if (gameUrl.contains("chains")) {
                    GameSdkManager.getInstance().startGame(mActivity, R.id.rl_live_game_container, 4, gameParams);
                } else if (gameUrl.contains("needle")) {
                    GameSdkManager.getInstance().startGame(mActivity, R.id.rl_live_game_container, 5, gameParams);
                }

            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window stops the game, so the SDK game or fragment does not keep running
        // without its container.
        exitGame();
    }

    /**
     * 退出游戏
     */
    public void exitGame() {

        // Stops the game the way runType says it was started; with -1 nothing is done.
        if (runType == NATIVE_GAME) {
            GameSdkManager.getInstance().stopGame();
        } else if (runType == WEBVIEW_GAME) {
            LiveGameH5Fragment.removeFragment(mActivity.getSupportFragmentManager(), LIVE_GAME_TAG);
        }

    }

    /**
     * 切换游戏
     */
    public void switchLiveGame() {
        // exitGame runs here and again inside loadGameLayout once the new game arrives; this first
        // call stops the old game while the loading tip shows.
        exitGame();
        onRoomInfo();
    }

    /**
     * 返回键处理
     *
     * @return 是否消费
     */
    public boolean onBackPressed() {
        // Consumes the back key only while the game area is visible, hiding it and stopping the
        // game; otherwise the caller handles back.
        if (getVisibility() == VISIBLE) {
            setVisibility(View.GONE);
            exitGame();
            return true;
        }
        return false;
    }


    /**
     * 网络连接
     */
    public void reconnect() {

        // Reconnecting is a full switch: stop the game, then load the running one again.
        switchLiveGame();

    }

    /**
     * tip is used only by the update and error states; the load state starts the loading animation
     * and hides the update text, and the show state just hides the tip layout.
     */
    private void showTipsLayout(int state, String tip) {
        switch (state) {
            case GAME_LOAD:
                mTvTip.setText("");
                // The cast on the next line needs this drawable to be an animation list.
                mIvTip.setImageResource(R.drawable.animlist_game_room_loading);
                ((AnimationDrawable) mIvTip.getDrawable()).start();
                mTipLayout.setVisibility(VISIBLE);
                mTvUpdate.setVisibility(GONE);
                break;
            case GAME_UPDATE:
                mTvTip.setText(tip + "");
                mIvTip.setImageResource(R.drawable.ic_gameroom_version_error);
                mTvUpdate.setVisibility(VISIBLE);
                mTipLayout.setVisibility(VISIBLE);
                break;
            case GAME_ERROR:
                mTvTip.setText(tip + "");
                mIvTip.setImageResource(R.drawable.ic_gameroom_loading_error);
                mTvUpdate.setVisibility(GONE);
                mTipLayout.setVisibility(VISIBLE);
                break;
            case GAME_SHOW:
                mTipLayout.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_game_room_change_layout:
                // Only the fallback error text triggers a reload, so tapping a tip with any other
                // message, or the loading tip, does nothing.
                if (TextUtils.equals(mTvTip.getText(), "游戏加载失败，点击刷新一下~")) {
                    onRoomInfo();
                }
                break;
            case R.id.tv_game_room_version_update://版本太低游戏下载更新
                AppUtils.checkUpdate(mActivity);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 上报进入游戏房间，并保存返回的任务数
     */
    private void getEncourageLogin(String gameId, String roomId, String uid) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("gameId", gameId);
        paramsMap.put("roomId", roomId);
        paramsMap.put("uid", uid);
        LiveApi.encourageLogin(paramsMap,new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) throws Exception {
                super.onSuccess(data);
                // The response body is the task count as a decimal string. A nonzero count, such
                // as 2, is posted on the default EventBus as a game_room_task_num state event; 0
                // posts nothing.
                int gameRoomTaskNum = Integer.parseInt(data);
                if (gameRoomTaskNum != 0) {
                     org.greenrobot.eventbus.EventBus.getDefault().post(new RoomInfoManager.StateEvent("game_room_task_num", gameRoomTaskNum));
                }
            }
        });
    }

    public void onReceivePersonRoom(@android.support.annotation.NonNull CustomPersonBroadcastMessage broadcastMessage) {

        if (broadcastMessage != null) {

            // Only action types 123 to 125 carrying a GameRoomBroadcast payload are shown; other
            // types or payloads are ignored.
            switch (broadcastMessage.acType) {
                case 123:
                case 124:
                case 125:
                    if (broadcastMessage.object != null && broadcastMessage.object instanceof GameRoomBroadcast) {
                        GameRoomBroadcast gameRoomBroadcast = (GameRoomBroadcast) broadcastMessage.object;
                        addGameRoomPersonBroadCastMsg(broadcastMessage.acType, gameRoomBroadcast);
                    }
                    break;
            }
        }
    }

    public void addGameRoomPersonBroadCastMsg(int type, UserMessage gameRoomBroadcast) {

        SpannableStringBuilder text = new SpannableStringBuilder();
        // The cast requires callers to pass a GameRoomBroadcast, whatever the declared parameter
        // type.
        GameRoomBroadcast broadcast = (GameRoomBroadcast) gameRoomBroadcast;
        // Each type builds a styled line with names in colour: 123 names the completed task, 124
        // the lost title, and 125 the win count followed by the title name.
        switch (type) {
            case 123://完成任务
                text.append("恭喜你已完成");
                BroadcastSpanBuilder.appendColored(broadcast.taskName, 0xff7de5ff, text);
                text.append("，获得礼包一个，赶紧点击领取吧!");
                break;
            case 124://称号丢失
                BroadcastSpanBuilder.appendColored(broadcast.activeName + "", 0xff7de5ff, text);
                text.append("称号走丢了，哪里跌倒哪里站起来，再战一轮!");
                break;
            case 125:

                text.append("");
                BroadcastSpanBuilder.appendColored(broadcast.wins + "", 0xffffe889, text);
                text.append("");
                BroadcastSpanBuilder.appendColored(broadcast.activeName + "", 0xff7de5ff, text);
                text.append("!");
                break;
        }

        ToastUtil.showCustom(text);
    }

}
