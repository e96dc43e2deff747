/*
 * Runs a room screen. It reads the WwjRoomInfo from its intent, hands it to RoomController, finds
 * the player and cover fragments, opens a Pomelo socket connection and listens for network, login
 * and recharge broadcasts. Socket traffic reaches WwjRoomHandler, which decodes each route or doll
 * event and pushes the results into RoomController and the cover fragment. The view callbacks for
 * room info, player model, payment, errors and tickets follow the same path: player data in
 * RoomController is written first, then the fragments are refreshed. A network change rebuilds
 * only the socket, while restartRoom rebuilds the whole activity.
 */
package com.sohu.qfgame.wawajiclient.ui.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qfgame.wawajiclient.entity.BoardState;
import com.sohu.qfgame.wawajiclient.entity.WwjPay;
import com.sohu.qfgame.wawajiclient.entity.WwjRoomInfo;
import com.sohu.qfgame.wawajiclient.entity.WwjSocketMy;
import com.sohu.qfgame.wawajiclient.entity.WwjSocketResult;
import com.sohu.qfgame.wawajiclient.entity.WwjSocketRoom;
import com.sohu.qfgame.wawajiclient.ui.room.fragment.WwjRoomCoverFragment;
import com.sohu.qfgame.wawajiclient.ui.room.fragment.WwjRoomPlayerFragment;
import com.sohu.qfgamebase.game.BaseGameActivity;
import com.sohu.qfgamebase.game.GamePresenter;
import com.sohu.qfgamebase.pomelo.DataEvent;
import com.sohu.qfgamebase.pomelo.PomeloManager;
import app.prefs.PrefsStore;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import gamecore.GameService;
import gamecore.R;
import gl.BoardManager;
import com.valsaro.qfsdkbase.utils.UserInfoManager;
import app.log.qf.Logger;

import java.lang.ref.WeakReference;

public class WwjRoomActivity extends BaseGameActivity implements WwjRoomView {
    private final static String TAG = WwjRoomActivity.class.getSimpleName();
    /**
     * Room data holder used by the view callbacks and the handler; it is fetched after setRoomInfo
     * has run, so it is read only once the intent's room info has been handed over.
     */
    private RoomController dataManager;
    private WwjRoomPlayerFragment playerFragment;
    private WwjRoomCoverFragment coverFragment;
    private WwjRoomInfo roomInfo;
    /**
     * Created on the first initPomelo call and reused on every reconnect, so socket messages keep
     * arriving at the same handler.
     */
    private WwjRoomHandler handler;
    private PomeloManager pomeloManager;
    /**
     * One Gson instance, used by the handler to parse doll event bodies into the socket entity
     * classes.
     */
    private Gson gson = new Gson();

    /**
     * Each call builds a fresh WwjRoomController through createPresenter.
     */
    @Override
    public GamePresenter providePresenter() {
        return createPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RoomController is initialised before either getInstance call below.
        RoomController.init(this);
        // Reads the room that start stored under the "info" key; getExtras() is dereferenced
        // directly, so the launching intent must carry extras.
        roomInfo = (WwjRoomInfo) getIntent().getExtras().getSerializable("info");
        if (null == roomInfo) {
            finish();
        }
        // The room info is stored before the fragments are looked up and before initPomelo, which
        // takes the doll's room id from roomInfo.
        RoomController.getInstance(this).setRoomInfo(roomInfo);
        setContentView(R.layout.qfgame_wwj_activity_room);
        // Both fragments come from the layout set just above, so setContentView has to run before
        // these lookups.
        playerFragment = (WwjRoomPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.wwj_fragment_play);
        coverFragment = (WwjRoomCoverFragment) getSupportFragmentManager().findFragmentById(R.id.wwj_fragment_cover);
        dataManager = RoomController.getInstance(this);
        initPomelo();
        registerReceivers();
    }


    public WwjRoomController createPresenter() {
        return new WwjRoomController();
    }

    /**
     * Entry point for opening a room. The info goes in as a Serializable extra under the same
     * "info" key that onCreate reads, and restartRoom reuses this method.
     */
    public static void start(Context context, WwjRoomInfo info) {
        Intent intent = new Intent(context, WwjRoomActivity.class);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    /**
     * Registered for connectivity changes and for the login action. Any such broadcast rechecks
     * the network type, but only a cellular or Wi-Fi network triggers a socket reconnect. Playback
     * resumes only if the player fragment is attached, and other network types do nothing.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetStatusUtil.NetType type = NetStatusUtil.getNetType(WwjRoomActivity.this);
            switch (type) {
                case CELLULAR:
                case WIFI:
                    reconnectPomelo();
                    if (playerFragment != null && playerFragment.isAdded()) {
                        playerFragment.resumePlaying();
                    }
                    break;
            }
        }
    };


    /**
     * Fires at most once. After the optional reload it unregisters itself and clears the field, so
     * onDestroy skips a second unregister, which Android would reject with
     * IllegalArgumentException.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Room info is reloaded only when the broadcast carries a non-empty uid.
            if (!TextUtils.isEmpty(intent.getStringExtra("uid"))) {
                ((WwjRoomController) presenter).loadRoomInfo(dataManager.getRoomId());
            }
            if (loginReceiver != null) {
                unregisterReceiver(loginReceiver);
                loginReceiver = null;
            }
        }
    };

    BroadcastReceiver rechargeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The new coin balance arrives as the "gamebean" extra, and a missing extra reads as
            // 0.
            long coin = intent.getLongExtra("gamebean", 0);
            // The balance is written only while the cover fragment is attached; otherwise this
            // update is dropped.
            if (coverFragment != null && coverFragment.isAdded()) {
                dataManager.getMyInfo().coin = coin;
                coverFragment.refreshCoinTicket();
            }
        }
    };

    /**
     * Connectivity and login share networkReceiver's filter. The recharge receiver goes through
     * LocalBroadcastManager, so it only sees broadcasts sent through that manager and has to be
     * unregistered there.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS");
        registerReceiver(networkReceiver, filter);
        // listens for login only, the sticky connectivity broadcast would remove it at once
        registerReceiver(loginReceiver, new IntentFilter("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS"));
        LocalBroadcastManager.getInstance(this).registerReceiver(rechargeReceiver, new IntentFilter("com.sohu.qianfan.receiver.ACTION_GAMEBEAN_RECHARGE"));
    }

    @Override
    public void updateRoomInfo(WwjRoomInfo info) {
        coverFragment.updateRoomInfo(info);
    }

    @Override
    public void showInitError() {
        // Shown when room initialisation fails. An outside touch cannot dismiss it, so the user
        // must either leave the room with the left button or retry loading the current room id
        // with the right button.
        final ConfirmDialog dialog=new ConfirmDialog(this,"房间初始化失败",
                R.string.cancel,R.string.retry_click);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClickListener() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onRightClickListener() {
                dialog.dismiss();
                ((WwjRoomController) presenter).loadRoomInfo(dataManager.getRoomId());
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onPlayerModel(WwjRoomInfo.WwjPlayerModel model) {
        // Only status 1 with a non-null player is handled, and any other model is ignored. The
        // player is recorded in RoomController before the view splits on whether it is the
        // logged-in user.
        if (model.status == 1 && model.player != null) {
            dataManager.updatePlayer(1, model.player.uid, model.player.nickname, model.player.avatar);
            // For the logged-in user, the model's token is stored in RoomController, the player
            // fragment switches source and the cover shows playing with the player's cd. For
            // anyone else, the cover shows the play ended with that cd.
            if (TextUtils.equals(model.player.uid, UserInfoManager.getInstance().getUid())) {
                dataManager.setToken(model.player.token);
                playerFragment.setUltraSource(true);
                coverFragment.showPlaying(model.player.cd);
            } else {
                coverFragment.onPlayEnd(model.player.cd);
            }
        }
    }

    @Override
    public void onPayResult(WwjPay pay) {
        // Type 1 replaces the coin balance with pay.num, and every other type replaces the ticket
        // count instead. For example, type 1 with num 50 sets coin to 50 and leaves tickets
        // unchanged.
        if (pay.type == 1) {
            dataManager.getMyInfo().coin = pay.num;
        } else {
            dataManager.getMyInfo().ticket = pay.num;
        }
        coverFragment.refreshCoinTicket();
        // The payment token is stored before requestBoarding runs and after the cover has shown
        // the new balance.
        dataManager.setToken(pay.token);
        playerFragment.requestBoarding();
    }

    @Override
    public void onError(int code, String message) {
        // Every error first hides the cover's loading state.
        coverFragment.showLoading(false);
        // Code 403 opens a dialog whose left button starts recharge through GameService's callback
        // and whose right button only dismisses it. Code 402 and every other code show the message
        // as a toast.
        if (code == 403) {
            final ConfirmDialog dialog = new ConfirmDialog(this, message, R.string.go_to_recharge, R.string.bule);
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onLeftClickListener() {
                    GameService.getInstance().callback.openRecharge();
                    dialog.dismiss();

                }

                @Override
                public void onRightClickListener() {
                    dialog.dismiss();

                }
            });
            dialog.show();
        } else if (code == 402) {
            ToastUtil.show(message);
        } else {
            ToastUtil.show(message);
        }
    }

    @Override
    public void finish() {
        // Besides closing, this leaves the room through the player fragment and destroys the
        // Pomelo connection. The init-error dialog, the missing-info path in onCreate and
        // restartRoom all go through it.
        super.finish();
        playerFragment.leaveRoom();
        PomeloManager.destory();
    }

    @Override
    public void restartRoom(WwjRoomInfo info) {
        // Tears this room down through finish, then opens a new activity with the given info,
        // which repeats the whole onCreate setup.
        finish();
        start(this, info);
    }

    @Override
    public void onTicketUpdated(Integer ticket) {
        // The Integer is unboxed into the int ticket field, so a null value throws
        // NullPointerException.
        dataManager.getMyInfo().ticket = ticket;
        coverFragment.refreshCoinTicket();
    }

    @NBSInstrumented
    private static class WwjRoomHandler extends Handler {
        WeakReference<WwjRoomActivity> activityRef;

        public WwjRoomHandler(WwjRoomActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WwjRoomActivity activity = activityRef.get();
            if (activity != null) {
                // A what of 16 rebuilds the socket and 0x93 asks the presenter for the current
                // doll's tickets. Every other what is treated as a socket DataEvent.
                if (msg.what == 16) {
                    activity.reconnectPomelo();
                } else if (msg.what == 0x93) {
                    ((WwjRoomController) activity.presenter).queryTicket(activity.dataManager.getDoll().id);
                } else {
                    // A null or non-DataEvent obj, or a body missing where it is read as an
                    // object, throws inside this block and ends in the catch, where it is only
                    // logged.
                    try {
                        DataEvent event = (DataEvent) msg.obj;
                        Log.d("wwjroom", "receive message:" + msg.what + " event:" + (event == null ? "null" : event.getMessage()));
                        // optString gives an empty string for a missing route, which falls through
                        // to default.
                        String route = event.getMessage().optString("route");
                        switch (route) {
                            case "ua": {
                                // optInt gives 0 when num is absent, so the cover then shows a
                                // count of 0.
                                activity.coverFragment.setOnlineCount(event.getMessage().optJSONObject("body").optInt("num"));
                                break;
                            }
                            // These three routes pass the route name itself, plus the body's
                            // userName, to the cover fragment.
                            case "onUserLog":
                            case "OnUserExit":
                            case "onViLog": {
                                String name = event.getMessage().optJSONObject("body").optString("userName");
                                activity.coverFragment.onSocketMessage(route, name);
                                break;
                            }
                            case "dollEvent": {
                                // Doll events branch on body.acType. Each branch reparses the body
                                // string into its own entity class with Gson, and unknown acTypes
                                // are ignored.
                                String acType = event.getMessage().optJSONObject("body").optString("acType");
                                if (TextUtils.equals("dollAd", acType)) {
                                    WwjSocketResult result = activity.gson.fromJson(event.getMessage().optString("body"), WwjSocketResult.class);
                                    activity.coverFragment.onSocketMessage(acType, result);
                                } else if (TextUtils.equals("dollStatus", acType)) {
                                    WwjSocketRoom socketRoom = activity.gson.fromJson(event.getMessage().optString("body"), WwjSocketRoom.class);
                                    // Gson returns null for an empty body string, and that case is
                                    // skipped here.
                                    if (socketRoom != null) {
                                        // The new player state is written first, then the cover
                                        // shows the play ended using the device cd.
                                        activity.dataManager.updatePlayer(socketRoom.status, socketRoom.uid, socketRoom.nickname, socketRoom.avatar);
                                        activity.coverFragment.onPlayEnd(activity.dataManager.getDevice().cd);
                                    }
                                } else if (TextUtils.equals("userGameResult", acType)) {
                                    // The board is set to Ended before the result is parsed and
                                    // shown.
                                    BoardManager.getInstance().setState(BoardState.Ended);
                                    WwjSocketMy socketMy = activity.gson.fromJson(event.getMessage().optString("body"), WwjSocketMy.class);
                                    activity.coverFragment.onGameResult(socketMy);
                                } else if (TextUtils.equals("userTicket", acType)) {
                                    // The ticket count replaces the stored one outright, and
                                    // optInt yields 0 if the field is missing.
                                    int ticket = event.getMessage().optJSONObject("body").optInt("ticket");
                                    activity.dataManager.getMyInfo().ticket = ticket;
                                    activity.coverFragment.refreshCoinTicket();
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    } catch (Throwable e) {
                        Logger.e(TAG, "socket error:", e);
                    }
                }
            }
        }
    }

    private void initPomelo() {
        // The handler is built only on the first call, and later calls reuse it.
        if (null == handler)
            handler = new WwjRoomHandler(this);
        UserInfoManager userManager = UserInfoManager.getInstance();
        // PomeloData is built from the logged-in uid and token, the doll's room id and the ip
        // saved in PrefsStore. A fixed fallback is used when no ip is saved.
        String ip = PrefsStore.get("ip", "8.8.8.8");
        pomeloManager = PomeloManager.getInstance(new PomeloManager.PomeloData(userManager.getUid(), roomInfo.doll.roomId, userManager.getToken(), ip, ""), handler);
    }

    public void reconnectPomelo() {
        // Clears the old manager's data when there is one, then calls initPomelo again with
        // current user and room values.
        if (null!=pomeloManager)
            pomeloManager.pomeloDataClear();
        initPomelo();
    }

    @Override
    protected void onDestroy() {
        // Mirrors registerReceivers. networkReceiver is always removed, loginReceiver only if it
        // has not already removed itself, and rechargeReceiver through the same
        // LocalBroadcastManager it was registered with.
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rechargeReceiver);
    }
}
