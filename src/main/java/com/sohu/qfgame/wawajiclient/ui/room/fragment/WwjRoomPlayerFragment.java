/*
 * Shows two live video streams of a room through the ZegoLiveRoom SDK and turns events from the
 * room's event bus into board moves, while custom room commands drive the BoardManager state
 * machine. On attach it registers with the RoomController bus and takes the shared live room.
 * initData builds one ZegoStream per stream id from the controller and logs into the room, and
 * loadData installs the player, publisher and room callbacks. After login both streams play, the
 * one at currentIndex with 100 and the other with 0, and switchStream flips which one is shown.
 * Custom commands from board users are parsed as JSON and routed by their cmd value to handlers
 * that advance the BoardState, while the playing flag keeps pause, resume and leaveRoom from
 * stopping or restarting streams twice.
 */
package com.sohu.qfgame.wawajiclient.ui.room.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qfgame.wawajiclient.entity.BoardState;
import com.sohu.qfgame.wawajiclient.entity.ZegoStream;
import com.sohu.qfgame.wawajiclient.ui.room.RoomController;
import com.sohu.qfgamebase.game.BaseGameFragment;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;
import com.zego.zegoliveroom.entity.ZegoUser;

import com.sohu.qianfan.R;

import gi.ZegoManager;

import gl.BoardManager;
import gl.Utils;

import app.runtime.Event;
import gameevent.EventListener2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.qf.Logger;

public class WwjRoomPlayerFragment extends BaseGameFragment implements EventListener2 {
    private final static String TAG = WwjRoomPlayerFragment.class.getSimpleName();
    /**
     * Shared by every ZegoStream built in createStream.
     */
    private final static String stateMessages[] = new String[]{"加载中", "播放失败", "设备已关闭"};
    private ZegoLiveRoom zegoLiveRoom;
    /**
     * Index 0 is bound to the first texture view and every other index to the second; code below
     * reads indexes 0 and 1 directly, so the controller must report at least two streams.
     */
    private List<ZegoStream> streams = new ArrayList<>();
    /**
     * Index of the stream that is shown; it also decides which stream gets 100 when playback
     * starts and how direction events map to board moves.
     */
    private int currentIndex;
    private RoomController roomManager;
    /**
     * Starts true so an onPause before login still stops the streams; set again after a successful
     * login and by resumePlaying, cleared by onPause and leaveRoom.
     */
    private boolean playing = true;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qfgame_wwj_fragment_room_player, container, false);
    }

    @Override
    protected void initData() {
        // createStreams must run before loginRoom, because the login callback plays streams 0 and
        // 1; it also reads getView(), so the view must already exist.
        createStreams();
        loginRoom();
    }

    @Override
    protected void loadData() {
        // The three callbacks are fields set when the fragment is constructed, so they already
        // exist when installed here.
        zegoLiveRoom.setZegoLivePlayerCallback(playerCallback);
        zegoLiveRoom.setZegoLivePublisherCallback(publisherCallback);
        zegoLiveRoom.setZegoRoomCallback(roomCallback);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before the view exists, so zegoLiveRoom is ready by the time loginRoom and
        // loadData use it.
        roomManager = RoomController.getInstance(activity);
        roomManager.getEventBus().register(this);
        zegoLiveRoom = ZegoManager.getInstance().getLiveRoom();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register in onAttach so the bus stops delivering events to this fragment
        // once it is detached.
        roomManager.getEventBus().unregister(this);
    }

    private void postEvent(Event e) {
        // Drops the event when the fragment is not added or the controller is missing, which
        // shields the SDK callbacks below.
        if (isAdded() && roomManager != null) {
            roomManager.getEventBus().post(e);
        }
    }

    private void loginRoom() {
        // The manager is initialised before login; the login passes the controller's user id, 2
        // and loginCallback.
        ZegoManager.getInstance().init();
        zegoLiveRoom.loginRoom(roomManager.getUserId(), 2, loginCallback);
    }

    private IZegoLoginCompletionCallback loginCallback = new IZegoLoginCompletionCallback() {
        @Override
        public void onLoginCompletion(int errorCode, ZegoStreamInfo[] streams) {
            // On success, each stream whose extraInfo is non-empty has its user registered with
            // BoardManager; onRecvCustomCommand later accepts commands only from such users.
            if (errorCode == 0) {
                Logger.info(TAG, "房间登录成功");
                for (ZegoStreamInfo stream : streams) {
                    if (!TextUtils.isEmpty(stream.extraInfo)) {
                        ZegoUser user = new ZegoUser();
                        user.userID = stream.userID;
                        user.userName = stream.userName;
                        BoardManager.getInstance().addUser(user);
                    }
                }
                // The shown stream (index 0 after createStreams) plays with 100 and the other with
                // 0, the same split setUltraSource and resumePlaying use.
                WwjRoomPlayerFragment.this.streams.get(0).playStream(100);
                WwjRoomPlayerFragment.this.streams.get(1).playStream(0);
                playing = true;
            } else {
                Logger.info(TAG, "房间登录失败，errorCode:" + errorCode);
                postEvent(new Event(4));
            }
        }
    };

    private void createStreams() {
        int count = roomManager.getStreamCount();
        for (int i = 0; i < count; i++) {
            streams.add(createStream(i, roomManager.getStreamUrl(i)));
        }
        currentIndex = 0;
    }

    private ZegoStream createStream(int i, String streamID) {
        // Any index other than 0 reuses the second texture view, so a third stream would share it.
        TextureView textureView = i == 0 ? (TextureView) getView().findViewById(R.id.wwj_textureview_first)
                : (TextureView) getView().findViewById(R.id.wwj_textureview_second);
        return new ZegoStream(streamID, textureView, stateMessages);
    }

    private void switchStream() {
        int last = currentIndex;
        // Toggles between 0 and 1: from 0 it gives (0+1)%2=1, from 1 it gives 2%2=0.
        currentIndex = (currentIndex + 1) % 2;
        // The old stream is hidden first; if the new one has not played successfully it stays
        // hidden and its state text is toasted instead, leaving no stream visible.
        streams.get(last).hide();
        if (streams.get(currentIndex).isPlaySuccess()) {
            streams.get(currentIndex).show();
        } else {
            ToastUtil.show(streams.get(currentIndex).getStateString());
        }
    }

    public void requestBoarding() {
        // Only starts from Ended; the first requestBoard passes 1 and, when it completes, posts
        // Event(5) and sends a second request with 0 and no callback.
        if (BoardManager.getInstance().getState() == BoardState.Ended) {
            BoardManager.getInstance().requestBoard(roomManager.getRoomId(), 1, new BoardManager.Callback() {
                @Override
                public void onComplete() {
                    postEvent(new Event(5));
                    BoardManager.getInstance().requestBoard(roomManager.getRoomId(), 0, null);
                }
            });
        }
    }

    @Override
    public void onEvent(Event e) {
        // For the four direction events the move depends on currentIndex: with 0, events 259, 262,
        // 260 and 261 give down, up, left and right; with 1 they give left, right, up and down.
        switch (e.type) {
            case 257:
                switchStream();
                break;
            case 6:
                setUltraSource((boolean) e.data);
                break;
            case 259:
                if (currentIndex == 0) {
                    BoardManager.getInstance().moveDown(roomManager.getRoomId());
                } else {
                    BoardManager.getInstance().moveLeft(roomManager.getRoomId());
                }
                break;
            case 262:
                if (currentIndex == 0) {
                    BoardManager.getInstance().moveUp(roomManager.getRoomId());
                } else {
                    BoardManager.getInstance().moveRight(roomManager.getRoomId());
                }
                break;
            case 260:
                if (currentIndex == 0) {
                    BoardManager.getInstance().moveLeft(roomManager.getRoomId());
                } else {
                    BoardManager.getInstance().moveUp(roomManager.getRoomId());
                }
                break;
            case 261:
                if (currentIndex == 0) {
                    BoardManager.getInstance().moveRight(roomManager.getRoomId());
                } else {
                    BoardManager.getInstance().moveDown(roomManager.getRoomId());
                }
                break;
            case 263:
                // The grab is sent only while Boarding; the callback handed to sendGrab logs an
                // error when it completes.
                if (BoardManager.getInstance().getState() == BoardState.Boarding) {
                    BoardManager.getInstance().sendGrab(roomManager.getRoomId(), new BoardManager.Callback() {
                        @Override
                        public void onComplete() {
                            Logger.error(TAG, "发送下抓指令失败");
                        }
                    });
                }
                break;
        }
    }

    private void dispatchCommand(String content) {
        Map<String, Object> data = Utils.parseJson(content);
        if (data != null) {
            // cmd and seq are cast from Double, so the parsed JSON must carry both keys as numbers
            // or the unboxing throws.
            int cmd = ((Double) data.get("cmd")).intValue();
            int seq = ((Double) data.get("seq")).intValue();
            Map<String, Object> retData = (Map<String, Object>) data.get("data");
            switch (cmd) {
                case 258:
                    handleSessionData(seq, retData);
                    break;
                case 260:
                    handleGameResult(seq, retData);
                    break;
                case 272:
                    handleReserveResult(retData);
                    break;
                case 273:
                    handleConfirmBoard(retData);
                    // resetBoard runs after handleConfirmBoard whatever state that handler saw or
                    // set.
                    BoardManager.getInstance().resetBoard();
                    break;
            }
        }
    }

    private void handleReserveResult(Map<String, Object> data) {
        if (data == null) {
            return;
        }
        // A reserve result counts only while Applying and only when its seq matches
        // BoardManager's; result 0 moves to WaitingBoard and any other value shows a toast without
        // changing state.
        if (BoardManager.getInstance().getState() == BoardState.Applying) {
            int seq = ((Double) data.get("seq")).intValue();
            if (BoardManager.getInstance().getSeq() == seq) {
                int result = ((Double) data.get("result")).intValue();
                if (result == 0) {
                    BoardManager.getInstance().setState(BoardState.WaitingBoard);
                } else {
                    ToastUtil.show("预约失败");
                }
            }
        }
    }

    private void handleSessionData(int seq, Map<String, Object> data) {
        if (data == null) {
            return;
        }
        // Applying is promoted first, so the next check also passes and a session starts from
        // either Applying or WaitingBoard.
        if (BoardManager.getInstance().getState() == BoardState.Applying) {
            BoardManager.getInstance().setState(BoardState.WaitingBoard);
        }
        if (BoardManager.getInstance().getState() == BoardState.WaitingBoard) {
            // session_data is passed on as the client id together with the command's seq.
            String playGameClientId = (String) data.get("session_data");
            BoardManager.getInstance().startSession(seq, playGameClientId);
        }
    }

    private void handleConfirmBoard(Map<String, Object> data) {
        if (data == null) {
            return;
        }
        // Acts only in ConfirmBoard: a confirmed player switches to the ultra source before
        // entering Boarding and posting Event(2); otherwise the board ends.
        if (BoardManager.getInstance().getState() == BoardState.ConfirmBoard) {
            if (BoardManager.getInstance().isPlayerConfirmed()) {
                setUltraSource(true);
                BoardManager.getInstance().setState(BoardState.Boarding);
                postEvent(new Event(2));
            } else {
                BoardManager.getInstance().setState(BoardState.Ended);
            }
        }
    }

    private void handleGameResult(int seq, Map<String, Object> data) {
        if (data == null) {
            return;
        }
        Map<String, Object> player = (Map<String, Object>) data.get("player");
        // Results without a player map are ignored. Outside WaitingGameResult the session is ended
        // with the command's seq and session_data; in WaitingGameResult the state goes straight to
        // Ended.
        if (player != null) {
            if (BoardManager.getInstance().getState() != BoardState.WaitingGameResult) {
                String playGameClientId = (String) data.get("session_data");
                BoardManager.getInstance().endSession(seq, playGameClientId);
            } else {
                BoardManager.getInstance().setState(BoardState.Ended);
            }
        }
    }

    /**
     * 切换拉流源
     *
     * @param ultra true 表示获取高清流, false 表示获取普清流
     */
    public void setUltraSource(boolean ultra) {
        // All streams stop before the config call; afterwards the visible stream plays with 100
        // and the other with 0, e.g. ultra true with currentIndex 1 sets
        // prefer_play_ultra_source=1 and plays stream 1 with 100 and stream 0 with 0.
        for (ZegoStream stream : streams) {
            stream.stopPlayStream();
        }
        ZegoLiveRoom.setConfig("prefer_play_ultra_source=" + (ultra ? 1 : 0));//请在拉流前设置
        streams.get(0).playStream(currentIndex == 0 ? 100 : 0);
        streams.get(1).playStream(currentIndex != 0 ? 100 : 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag keeps streams that are already stopped, for example after leaveRoom, from being
        // stopped again.
        if (playing) {
            for (ZegoStream stream : streams) {
                stream.stopPlayStream();
            }
            playing = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePlaying();
    }

    public void resumePlaying() {
        try {
            // Restarts only when paused and the network is available, with the same 100/0 split as
            // setUltraSource; if anything throws, playing stays false so a later resume tries
            // again.
            if (!playing && Utils.isNetworkAvailable(activity)) {
                streams.get(0).playStream(currentIndex == 0 ? 100 : 0);
                streams.get(1).playStream(currentIndex != 0 ? 100 : 0);
                playing = true;
            }
        } catch (Throwable t) {
        }
    }

    public void leaveRoom() {
        for (ZegoStream stream : streams) {
            stream.stopPlayStream();
        }
        playing = false;
        // Streams stop and playing is cleared before publishing stops and the room is logged out;
        // BoardManager state is cleared only if the board has Ended, so other states survive
        // leaving.
        zegoLiveRoom.stopPublishing();
        zegoLiveRoom.logoutRoom();
        if (BoardManager.getInstance().getState() == BoardState.Ended) {
            BoardManager.getInstance().clearState();
        }
    }

    private IZegoLivePlayerCallback playerCallback = new IZegoLivePlayerCallback() {
        @Override
        public void onPlayStateUpdate(int errorCode, String streamID) {
            // A non-zero code marks the matching stream PlayFail, which switchStream then reports
            // as a toast; only a failure of stream 0 is posted as Event(784, false).
            if (errorCode != 0) {
                Logger.info(TAG, streamID + "拉流失败，errorCode:" + errorCode);
                for (ZegoStream stream : streams) {
                    if (stream.getStreamID().equals(streamID)) {
                        stream.setStreamSate(ZegoStream.StreamState.PlayFail);
                        break;
                    }
                }
                if (streams.get(0).getStreamID().equals(streamID)) {
                    postEvent(new Event(784, false));
                }
            }
        }

        @Override
        public void onVideoSizeChangedTo(String streamID, int width, int height) {
            // A video size report marks the matching stream PlaySuccess; only stream 0 is shown
            // here and posted as Event(784, true), so stream 1 becomes visible only through
            // switchStream.
            Logger.info(TAG, streamID + "拉流成功");
            for (ZegoStream stream : streams) {
                if (stream.getStreamID().equals(streamID)) {
                    stream.setStreamSate(ZegoStream.StreamState.PlaySuccess);
                    break;
                }
            }
            ZegoStream stream = streams.get(0);
            if (stream.getStreamID().equals(streamID)) {
                stream.show();
                postEvent(new Event(784, true));
            }
        }

        @Override
        public void onPlayQualityUpdate(String streamID, ZegoStreamQuality zegoStreamQuality) {
            // Quality is forwarded only for the stream at currentIndex; TextUtils.equals also
            // accepts a null id without throwing.
            if (TextUtils.equals(streams.get(currentIndex).getStreamID(), streamID)) {
                postEvent(new Event(1, zegoStreamQuality));
            }
        }

        @Override
        public void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {

        }

        @Override
        public void onRecvEndJoinLiveCommand(String fromUserId, String fromUserName, String roomID) {

        }
    };
    private IZegoLivePublisherCallback publisherCallback = new IZegoLivePublisherCallback() {
        @Override
        public void onPublishStateUpdate(int errorCode, String streamID, HashMap<String, Object> info) {

        }

        @Override
        public void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {

        }

        @Override
        public AuxData onAuxCallback(int dataLength) {
            return null;
        }

        @Override
        public void onCaptureVideoSizeChangedTo(int width, int height) {

        }

        @Override
        public void onMixStreamConfigUpdate(int errorCode, String mixStreamID, HashMap<String, Object> info) {

        }

        @Override
        public void onPublishQualityUpdate(String streamID, ZegoStreamQuality zegoStreamQuality) {

        }
    };

    private IZegoRoomCallback roomCallback = new IZegoRoomCallback() {
        @Override
        public void onKickOut(int errorCode, String roomID) {
            // The dialog cannot be cancelled, so its single button, which finishes the activity,
            // is the only way out.
            if (roomManager != null && roomManager.getUserId().equals(roomID)) {
                ConfirmDialog confirmDialog = new ConfirmDialog(activity,
                        R.string.kick_out, R.string.exit_room);
                confirmDialog.setSingleListener(new ConfirmDialog.SingleListener() {
                    @Override
                    public void onSingleClickListener() {
                        activity.finish();
                    }
                });
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }
        }

        @Override
        public void onTempBroken(int errorCode, String roomID) {

        }

        @Override
        public void onDisconnect(int errorCode, String roomID) {

        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] zegoStreamInfos, String roomID) {

        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String roomID) {

        }

        @Override
        public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {
            // Commands are taken only from users registered with BoardManager in loginCallback and
            // when the room id check passes; empty content is skipped before JSON parsing.
            if (BoardManager.getInstance().isBoardUser(userID) && roomManager.getUserId().equals(roomID)) {
                if (!TextUtils.isEmpty(content)) {
                    dispatchCommand(content);
                }
            }
        }

        @Override
        public void onReconnect(int errorCode, String roomID) {
        }
    };
}
