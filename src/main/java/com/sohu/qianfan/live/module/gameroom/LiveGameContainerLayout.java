/*
 * Hosts the game running in a live room and shows loading, error and update tips over it.
 * successAnchorInfo shows the loading tip and asks the server for the running game. A success
 * stores the game id and gift type in LiveDataManager, hides the tip, stops any previous game, and
 * starts the new one either as an H5 fragment or through GameSdkManager. Server code 50000 is
 * retried up to three times, one second apart, and other failures show an error tip whose tap
 * restarts the load. runType records which kind of game is live, so exitGame knows how to stop it
 * on detach, on back press, on switch and before each new load.
 */
package com.sohu.qianfan.live.module.gameroom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.gameroom.bean.RunningGameBean;
import com.sohu.qianfan.live.ui.manager.GameSdkManager;
import app.live.controller.LiveDataManager;
import app.live.control.LiveStatisticManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;
import app.util2.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class LiveGameContainerLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Flag for hotfix.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The H5 game is added and removed under this tag, so both calls must use the same value.
     */
    private static final String LIVE_GAME_TAG = "live_game_tag";
    private static final int NATIVE_GAME = 1;
    private static final int WEBVIEW_GAME = 2;
    private View mTipLayout;
    private ImageView mIvTip;
    private TextView mTvTip;
    private View mTvUpdate;
    /**
     * Stays -1 until a game loads, and with -1 exitGame does nothing; it is not reset after
     * stopping, so a later exitGame acts on the same kind again.
     */
    private int runType = -1;//1为原生Activity游戏；2为Webview游戏
    /**
     * Set in onFinish, so the room-in report is sent at most once per instance, however many
     * retries, switches or reloads follow.
     */
    private boolean hasSendRoomInStat = false;//记录是否已发送进房统计
    /**
     * Reset to 3 by successAnchorInfo and lowered by each 50000 error, so one load makes at most
     * four requests: the first try plus three retries.
     */
    private int retryTime = 3;//获取当前游戏接口出错时的最大重试次数
    /**
     * Tip states passed to showTipsLayout: loading animation, update prompt, error prompt, or tip
     * hidden.
     */
    private final int GAME_LOAD = 1;
    private final int GAME_UPDATE = 2;
    private final int GAME_ERROR = 3;
    private final int GAME_SHOW = 4;

    private FragmentActivity mActivity;
    public LiveGameContainerLayout(Context context) {
        this(context, null);
    }

    public LiveGameContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGameContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast needs a FragmentActivity context, or construction throws ClassCastException;
        // the activity supplies the fragment manager and is handed to the game SDK.
        mActivity = (FragmentActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4061)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4061);
            return;
        }
        super.onFinishInflate();
        // These child views must exist in the inflated content, because showTipsLayout and onClick
        // use them without null checks.
        mTipLayout = findViewById(R.id.ll_game_room_change_layout);
        mIvTip = (ImageView) findViewById(R.id.iv_game_room_change_tip);
        mTvTip = (TextView) findViewById(R.id.tv_game_room_change_tip);
        mTvUpdate = findViewById(R.id.tv_game_room_version_update);
        mTipLayout.setOnClickListener(this);
        mTvUpdate.setOnClickListener(this);
    }

    /**
     * 进入房间成功，拿到主播信息后
     */
    public void successAnchorInfo() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4062)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4062);
            return;
        }
        // Restoring the retry budget lets a tap to refresh, a switch or a reconnect retry again
        // after an earlier load used it up.
        retryTime = 3;
        showTipsLayout(GAME_LOAD, null);
        //获取当前直播游戏
        getRunningGame();
    }

    /**
     * 获取当前直播游戏
     */
    private void getRunningGame() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4063)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4063);
            return;
        }
        // The request is keyed by the current room id read from LiveDataManager.
        LiveApi.getRunningGame(new ResponseCallback<RunningGameBean>() {
            @Override
            public void onSuccess(RunningGameBean bean) throws Exception {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{bean}, this, changeQuickRedirect, false, 4057)) {
                    PatchProxy.accessDispatchVoid(new Object[]{bean}, this, changeQuickRedirect, false, 4057);
                    return;
                }
                super.onSuccess(bean);
                LiveDataManager dataManager = getLiveDataManager();
                // 记录当前直播的gameId
                dataManager.setGiftType(bean.getGame().giftType);
                dataManager.setGameId(bean.getGame().id);
                showTipsLayout(GAME_SHOW, null);
                loadGameLayout(bean);
            }

            @Override
            public void onError(int code, String msg) throws Exception {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{code, msg}, this, changeQuickRedirect, false, 4058)) {
                    PatchProxy.accessDispatchVoid(new Object[]{code, msg}, this, changeQuickRedirect, false, 4058);
                    return;
                }
                super.onError(code, msg);
                // 1002 and 1003 show the server message as an error, 1001 shows it with the update
                // button, 50000 retries, and every other code shows the fixed retry-prompt text,
                // which is the only text onClick treats as a reload request.
                switch (code) {
                    case 1002:
                    case 1003:
                        showTipsLayout(GAME_ERROR, msg);
                        break;
                    case 1001:
                        showTipsLayout(GAME_UPDATE, msg);
                        break;
                    case 50000:
                        if (retryTime > 0) {
                            //如果接口出错，默认延时1s重试3次
                            retryTime--;
                            // The retry calls getRunningGame again with fresh callbacks, so a
                            // repeated 50000 comes back here one lower: 3, 2, 1, 0, after which
                            // the next 50000 shows the error tip.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4056)) {
                                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4056);
                                        return;
                                    }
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
            public void onFail(Throwable thrown) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{thrown}, this, changeQuickRedirect, false, 4059)) {
                    PatchProxy.accessDispatchVoid(new Object[]{thrown}, this, changeQuickRedirect, false, 4059);
                    return;
                }
                super.onFail(thrown);
                // Failures that end in onFail are not retried, unlike code 50000.
                showTipsLayout(GAME_ERROR, "游戏加载失败，点击刷新一下~");
            }

            @Override
            public void onFinish() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4060)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4060);
                    return;
                }
                super.onFinish();
                // onFinish runs after each response, retries included, so only this flag keeps the
                // report to one send.
                if (!hasSendRoomInStat) {
                    hasSendRoomInStat = true;
                    LiveStatisticManager.getInstance().reportIn();
                }
            }
        }, getLiveDataManager().getRoomId());
    }

    private LiveDataManager getLiveDataManager() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4064)) {
            return (LiveDataManager) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4064);
        }
        return LiveDataManager.getInstance();
    }

    /**
     * 加载游戏界面
     */
    private void loadGameLayout(RunningGameBean bean) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{bean}, this, changeQuickRedirect, false, 4065)) {
            PatchProxy.accessDispatchVoid(new Object[]{bean}, this, changeQuickRedirect, false, 4065);
            return;
        }
        // A null bean returns before exitGame, leaving any game that is already running in place.
        if (bean == null) {
            return;
        }
        //如果之前有游戏正在运行，先退出
        exitGame();
        //真正游戏地址
        String path = bean.getGame().path;
        // runType is overwritten only after exitGame has stopped the previous game using the old
        // value; swapping these steps would stop the wrong kind.
        runType = bean.getGame().runType;
        //传输参数
        Map<String, String> params = new HashMap<>();
        // Parameters shared by both kinds: room, anchor and user ids come from LiveDataManager,
        // socket host, port, tokens and namespace from the response.
        params.put("roomId", getLiveDataManager().getRoomId());//房间号
        params.put("anchorId", getLiveDataManager().getAnchorUid());//主播id
        params.put("gwToken", bean.getSocket().gwToken);//网关token
        params.put("token", bean.getSocket().token);//socketToken
        params.put("uid", getLiveDataManager().getUserId());//用户id
        params.put("host", bean.getSocket().host);//socket域名
        params.put("port", String.valueOf(bean.getSocket().port));//socket端口号
        params.put("namespace", bean.getGame().namespace);//socket命名空间
        // Here protocol holds the raw number as text; the H5 branch overwrites it with a scheme
        // name.
        params.put("protocol", bean.getSocket().protocol + "");//socket协议


        if (runType == WEBVIEW_GAME) {
            //h5游戏
            String uid = LiveDataManager.getInstance().getUserId();
            String anchorId = LiveDataManager.getInstance().getAnchorUid();
            // "3" when there is no user id, "1" when the user id equals the anchor id, "2"
            // otherwise; for example a viewer with a uid different from anchorId gets "2".
            params.put("identity", TextUtils.isEmpty(uid) ? "3" : TextUtils.equals(uid, anchorId) ? "1" : "2");
            // Protocol 2 maps to "https"; any other value maps to "http".
            params.put("protocol", bean.getSocket().protocol == 2 ? "https" : "http");
            // The fragment goes into the container whose id is this view's own id.
            LiveGameH5Fragment.addFragment(mActivity.getSupportFragmentManager(), getId(), bean.getGame().id, path, params, LIVE_GAME_TAG);
        } else if (runType == NATIVE_GAME) {
            params.put("isAnchor", String.valueOf(getLiveDataManager().isAnchorSelf()));
            params.put("namespace", bean.getGame().namespace);
            //原生游戏
            if (path.contains("fruit")) {
                GameSdkManager.getInstance().startGame(mActivity, R.id.rl_live_game_container, 2, params);
            } else if (path.contains("quiz")) {
                //答题
                GameSdkManager.getInstance().startGame(mActivity, R.id.rl_live_game_container, 1, params);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4066)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4066);
            return;
        }
        super.onDetachedFromWindow();
        // Stopping on detach keeps the game from running after this view leaves the window.
        exitGame();
    }

    /**
     * 退出游戏
     */
    public void exitGame() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4067)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4067);
            return;
        }
        // Any other runType, including the initial -1, makes this a no-op.
        if (runType == NATIVE_GAME) {
            GameSdkManager.getInstance().stopGame();
        } else if (runType == WEBVIEW_GAME) {
            LiveGameH5Fragment.removeFragment(mActivity.getSupportFragmentManager(), LIVE_GAME_TAG);
        }
    }

    /**
     * 切换游戏，重新初始化游戏界面
     */
    public void switchLiveGame() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4068)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4068);
            return;
        }
        // Stops the current game before reloading; loadGameLayout calls exitGame again once the
        // new game arrives.
        exitGame();
        successAnchorInfo();
    }

    /**
     * Consumes the back press only while this view is visible, hiding it and stopping the game;
     * otherwise it returns false so the caller handles back.
     */
    public boolean onBackPressed() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4069)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4069);
        }
        boolean hasConsume = false;
        if (getVisibility() == VISIBLE) {
            //直接关闭外部游戏
            setVisibility(GONE);
            exitGame();
            hasConsume = true;
        }
        return hasConsume;
    }

    /**
     * 重连
     */
    public void reconnect() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4070)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4070);
            return;
        }
        // Reconnecting does the same as a switch: it stops the game, resets the retry budget and
        // reloads.
        switchLiveGame();
    }

    private void showTipsLayout(int what, String msg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{what, msg}, this, changeQuickRedirect, false, 4071)) {
            PatchProxy.accessDispatchVoid(new Object[]{what, msg}, this, changeQuickRedirect, false, 4071);
            return;
        }
        switch (what) {
            case GAME_LOAD:
                // Clearing the text means a tap on the loading tip never matches the retry prompt,
                // so it does not trigger a reload.
                mTvTip.setText("");
                // The drawable is cast to AnimationDrawable and started, so this resource must be
                // an animation list.
                mIvTip.setImageResource(R.drawable.animlist_game_room_loading);
                ((AnimationDrawable) mIvTip.getDrawable()).start();
                mTipLayout.setVisibility(VISIBLE);
                mTvUpdate.setVisibility(GONE);
                break;
            case GAME_UPDATE:
                // Appending "" turns a null message into the text "null" instead of passing null.
                mTvTip.setText(msg + "");
                mIvTip.setImageResource(R.drawable.ic_gameroom_version_error);
                mTvUpdate.setVisibility(VISIBLE);
                mTipLayout.setVisibility(VISIBLE);
                break;
            case GAME_ERROR:
                mTvTip.setText(msg + "");
                mIvTip.setImageResource(R.drawable.ic_gameroom_loading_error);
                mTvUpdate.setVisibility(GONE);
                mTipLayout.setVisibility(VISIBLE);
                break;
            case GAME_SHOW:
                // Only hides the tip; the text, icon and update button keep their last state until
                // the next tip is shown.
                mTipLayout.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4072)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 4072);
            return;
        }
        switch (v.getId()) {
            case R.id.ll_game_room_change_layout:
                // Only the fixed retry-prompt text triggers a reload; a server message from 1001,
                // 1002 or 1003 does so only if it is identical to it.
                if (TextUtils.equals(mTvTip.getText(), "游戏加载失败，点击刷新一下~")) {
                    //点击重新刷新游戏
                    successAnchorInfo();
                }
                break;
            case R.id.tv_game_room_version_update:
                // The update button hands the activity to the app's update check.
                AppUtils.checkUpdate(mActivity);
                break;
        }
    }
}
