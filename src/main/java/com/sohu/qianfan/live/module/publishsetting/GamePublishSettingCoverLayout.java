/*
 * Asks the server to start a stream for the current room with the game picked in the list view. On
 * success it stores the returned push URL, stream name and stream plan in the shared publish data,
 * records the game id, and then fires a global event so publishing can begin. A loading dialog is
 * created before the request and dismissed in onFinish. Errors and failures only show a toast. The
 * game id stays empty until initViews has found the list view.
 */
package com.sohu.qianfan.live.module.publishsetting;

import android.content.Context;
import android.util.AttributeSet;

import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.live.module.gameroom.LiveGameListRecyclerView;
import app.live.controller.EventCenter;
import app.live2.RoomInfoManager;
import app.net.ResponseCallback;
import app.net.HttpRequest;

import app.login2.LoginManager;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 主播房间设置页
 */
public class GamePublishSettingCoverLayout extends BasePublishSettingCoverLayout {

    /**
     * 游戏列表
     */
    private LiveGameListRecyclerView gameListView;

    public GamePublishSettingCoverLayout(Context context) {
        super(context);
    }

    public GamePublishSettingCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GamePublishSettingCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupOtherConfig(String newRoomName) {

    }

    @Override
    public void prepareLive() {
        //申请推流
        loadingDialog = LoginManager.createLoadingDialog(activity);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", getLiveDataManger().getRoomId());
        params.put("ifContinueShow", "0");
        params.put("streamPlanType", "2");
        params.put("hdType", "0");
        params.put("showVer", DeviceInfo.getInstance().getVersion());
        // When no game is selected, or the list view has not been found yet, this sends an empty
        // string and the request still goes out.
        params.put("gameId", getSelectDataId());
        HttpRequest.get("https://live.example/play/v2/applyShow.android", params).enqueue(
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) throws Exception {
                        JSONObject jData = new JSONObject(response);
                        // optString turns a missing key into an empty string rather than an
                        // exception, so absent fields are stored as empty values.
                        String pushUrl = jData.optString("pushUrl");
                        String streamName = jData.optString("streamName");
                        String streamPlan = jData.optString("streamPlan");
                        RoomInfoManager.getInstance().getPublishData().pushUrl = pushUrl;
                        RoomInfoManager.getInstance().getPublishData().streamName = streamName;
                        RoomInfoManager.getInstance().getPublishData().streamPlan = streamPlan;
                        // The selection is read again here, so the stored game id is whatever is
                        // selected when the response arrives, not necessarily what was sent.
                        getLiveDataManger().setGameId(getSelectDataId());
                        // This is dispatched only after all three publish fields are set, so
                        // listeners reading the publish data see the new values.
                        EventCenter.getInstance().dispatchGlobal("live_start_publish");
                    }

                    @Override
                    public void onError(int errorCode, String msg) throws Exception {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastUtil.show(R.string.live_network_error);
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // This is assigned after super.initViews, and until then getSelectDataId falls back to an
        // empty string.
        gameListView = (LiveGameListRecyclerView) findViewById(R.id.rcv_game_publish_setting);
    }

    private String getSelectDataId() {
        // Both the view and its selection are null-checked, so an unselected list gives an empty
        // id rather than a crash.
        return gameListView != null && gameListView.getSelectGameData() != null ? gameListView.getSelectGameData().getId() : "";
    }

}
