/*
 * Hosts the game's rendering layout and serves as the single delegate that GameControl calls back
 * into. Engine callbacks open confirmation, level, rule, rank and result dialogs on the UI thread
 * and send GameApi requests. Reply data is passed back into GameControl, usually only when the
 * code is 200, while coin totals go back through the GL thread. Callers must run init before the
 * engine starts, which happens in onDispatchCocosInitFinished, and finishGame to tear down. Every
 * request reads the shared anchor and user ids, which init or resetBaseData set, and three fields
 * keep the dialogs that must later be closed or reused.
 */
package com.sohu.qfgame.needle.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.google.gson.Gson;
import com.sohu.qfgamebase.game.ContractListener;
import com.sohu.qfgamebase.model.GiftBean;
import com.sohu.qianfan.base.util.ToastUtil;
import app.net.ResponseCallback;
import app.net.Response;
import com.vellerio.game.GameControl;
import com.vellerio.game.IGameControlDelegate;

import com.sohu.qfgame.needle.api.GameApi;

import com.valsaro.qfsdkbase.utils.UserInfoManager;

import org.cocos2dx.lib.ResizeLayout;
import org.cocos2dx.lib.widget.ButtonClickListener;
import org.cocos2dx.lib.widget.ChangeGameLevelDialog;
import org.cocos2dx.lib.widget.CustomToast;
import org.cocos2dx.lib.widget.GameRuleDialog;
import org.cocos2dx.lib.widget.OnGameLevelClickListener;
import org.cocos2dx.lib.widget.ResultDialogFragment;
import org.cocos2dx.lib.widget.SimpleDialog;
import org.cocos2dx.lib.widget.rank.HistoryDialog;
import org.cocos2dx.lib.widget.rank.RankBean;
import org.json.JSONObject;

import app.log.qf.Logger;

/**
 * Receives engine callbacks only after init has registered it with GameControl, and stops
 * receiving them once finishGame clears the delegate.
 */
public class NeedleView extends ResizeLayout implements IGameControlDelegate {

    static final String TAG = "NeedleGame";
    /**
     * Used for recharge, login and gift hand-offs with no null check, so setContractListener must
     * be called before the user can reach the coin button, the logged-out join path or a result
     * gift.
     */
    private ContractListener contractListener;
    /**
     * The one grab-seat prompt, kept so later countdown ticks relabel it instead of stacking new
     * dialogs; its dismiss listener sets it back to null.
     */
    private SimpleDialog dialog;
    /**
     * The latest settlement result, closed by the next settle or by stopShowResult.
     */
    private ResultDialogFragment dialogFragment;
    /**
     * Built once on the first rule touch and reused; stopShowResult drops it so the next touch
     * builds a fresh one.
     */
    private Dialog ruleDialog;

    /**
     * Empty until init or resetBaseData runs; each request passes the current values as arguments,
     * so a later reset does not alter requests already sent.
     */
    private String mAnchorId = "";
    private String mUserId = "";

    public NeedleView(Context context) {
        super(context);
    }

    public NeedleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContractListener(ContractListener listener) {
        this.contractListener = listener;
    }

    /**
     * The ids are stored before the view registers itself, so any delegate callback that arrives
     * right after registration already sees them.
     */
    public void init(Activity activity, String mAnchorId, String mUserId) {
        super.init(activity);
        this.mAnchorId = mAnchorId;
        this.mUserId = mUserId;
        GameControl.getInstance().set_delegate(this);
    }


    /**
     * 界面初始化完毕回调
     */
    @Override
    public void onDispatchCocosInitFinished() {
        // Passes the ids that init stored; if init never ran, both are empty strings.
        GameControl.getInstance().runGame1(mAnchorId, mUserId);
    }

    @Override
    public void sendGetGameScene(String xxx, int level) {
        // The request is sent from whatever thread the engine called on; the level comes straight
        // from the engine and xxx is not used.
        GameApi.getGameScene(mAnchorId, mUserId, level, new ResponseCallback<String>() {

            @Override
            public void onResponse(Response<String> response) throws Exception {
                // Only a 200 reply reaches the engine, so a reply with code 1002 is dropped
                // without a log, while a transport failure is logged in onFail.
                if (response.getCode() == 200) {
                    GameControl.getInstance().onGetGameScensResponse(response.getData());
                }
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                Logger.e(TAG, "getGameScene failed:" + e.getMessage());
            }

        });
    }

    @Override
    public void dispatchLevelBtnClicked(String xxx, final int currLevel) {
        // runOnUiThread runs the block at once on the main thread and otherwise posts it there,
        // which is what dialog creation needs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The picker opens on currLevel, and the chosen level is sent as is; the engine
                // only hears back if the server answers 200.
                new ChangeGameLevelDialog(getContext())
                        .setCurrentLevel(currLevel)
                        .setOnItemClickListener(new OnGameLevelClickListener() {
                            @Override
                            public void onLevelItemClick(int leve) {
                                GameApi.changeGameLevel(mAnchorId, mUserId, leve, new ResponseCallback<String>() {

                                    @Override
                                    public void onResponse(Response<String> response) throws Exception {
                                        if (response.getCode() == 200) {
                                            GameControl.getInstance().onChangeGameDifficultyResponse(response.getData());
                                        }
                                    }

                                    @Override
                                    public void onFail(Throwable e) {
                                        super.onFail(e);
                                        Logger.e(TAG, "ChangeGameLevelDialog failed:" + e.getMessage());
                                    }

                                });
                            }
                        }).show();
            }
        });
    }

    @Override
    public void setAnchorPlayerModel(String xxx, final int seatNo) {
        // Asks for confirmation first; the negative button does nothing, so cancelling leaves the
        // seat and the engine untouched.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleDialog dialog = new SimpleDialog(getContext())
                        .setTitle("确认切换成玩家模式?")
                        .setButtonName("确定", "取消");
                dialog.setButtonClickListener(new ButtonClickListener() {
                    @Override
                    public void onPositionButtonClick() {

                        // Uses the same join request as joinGame below, but with no login check,
                        // no cost in the title and no 1002 recharge branch.
                        GameApi.joinGame(mAnchorId, mUserId, seatNo, new ResponseCallback<String>() {

                            @Override
                            public void onResponse(Response<String> response) throws Exception {
                                if (response.getCode() == 200) {
                                    GameControl.getInstance().onJoinGameResponse(response.getData());
                                }
                            }

                            @Override
                            public void onFail(Throwable e) {
                                super.onFail(e);
                                Logger.e(TAG, "joinGame failed:" + e.getMessage());
                            }

                        });
                    }

                    @Override
                    public void onNativeButtonClick() {
                    }
                });

                dialog.show();
            }
        });

    }

    @Override
    public void setAnchorAnchorModel(String xxx, final int seatNo) {
        // Mirrors setAnchorPlayerModel, but the confirmed action sends leaveGame for the given
        // seat.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleDialog dialog = new SimpleDialog(getContext())
                        .setTitle("确认切换成主持人模式?").setButtonName("确定", "取消");
                dialog.setButtonClickListener(new ButtonClickListener() {
                    @Override
                    public void onPositionButtonClick() {
                        GameApi.leaveGame(mAnchorId, mUserId, seatNo, new ResponseCallback<String>() {

                            @Override
                            public void onResponse(Response<String> response) throws Exception {
                                if (response.getCode() == 200) {
                                    // The data goes to onJoinGameResponse, the same engine entry
                                    // that the player-mode switch uses.
                                    GameControl.getInstance().onJoinGameResponse(response.getData());
                                }
                            }

                            @Override
                            public void onFail(Throwable e) {
                                super.onFail(e);
                                Logger.e(TAG, "leaveGame failed:" + e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNativeButtonClick() {
                    }
                });

                dialog.show();
            }
        });

    }

    @Override
    public void kickPlayer(String xxx, final int seatNo, final String userId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleDialog dialog = new SimpleDialog(getContext())
                        .setTitle("确认将该玩家移出游戏?").setButtonName("确定", "取消");
                dialog.setButtonClickListener(new ButtonClickListener() {
                    @Override
                    public void onPositionButtonClick() {
                        // Sends the userId parameter of the player being removed, not mUserId,
                        // together with that player's seat.
                        GameApi.kickSeat(mAnchorId, userId, seatNo, new ResponseCallback<String>() {

                            @Override
                            public void onResponse(Response<String> response) throws Exception {
                                if (response.getCode() == 200) {
                                    GameControl.getInstance().onKickPlayerResponse(response.getData());
                                }
                            }

                            @Override
                            public void onFail(Throwable e) {
                                super.onFail(e);
                                Logger.e(TAG, "kickSeat failed:" + e.getMessage());
                            }

                        });
                    }

                    @Override
                    public void onNativeButtonClick() {
                    }
                });

                dialog.show();
            }
        });

    }

    @Override
    public void requestStartGame(String roomid, String xxx) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No confirmation dialog here; the request goes out as soon as the posted block
                // runs.
                GameApi.startGame(mAnchorId, mUserId, new ResponseCallback<String>() {

                    @Override
                    public void onResponse(Response<String> response) throws Exception {
                        // Forwards the data for every reply code, not only 200, so the engine also
                        // sees replies the server marks as failed.
                        GameControl.getInstance().onStartGameResponse(response.getData());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        Logger.e(TAG, "requestStartGame failed:" + e.getMessage());
                    }

                });
            }
        });
    }

    /**
     * Called again for each countdown tick. The first positive tick builds and shows the prompt,
     * later positive ticks only relabel its buttons, and a tick of zero or less closes it. For
     * example, ticks 5, 4 and 0 give a new dialog with a countdown of 5, a button label ending in
     * "(4S)", and then a dismissal.
     */
    @Override
    public void grapSeatTick(String room, String xxx, final int tick, int xxx2, final int grapCost) {

        // A tick of zero or less closes an open dialog and never opens a new one.
        if (tick <= 0 && dialog != null) {
            // Dismissing fires the listener set below, which clears the field so the next round
            // starts with a new dialog.
            dialog.dismiss();
        } else if (tick > 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // grapCost only shapes the title on creation; later ticks keep the first title
                    // even if the cost passed in changes.
                    String dialogTitle = "是否使用" + grapCost + "帆币进行抢位?";
                    final String dialogAfflatusBtnText = "使用(" + tick + "S)";
                    // An open prompt only gets its button text changed, and the button listener
                    // and countdown already set stay in place.
                    if (dialog != null) {
                        dialog.setButtonName(dialogAfflatusBtnText, "不了");
                    } else {
                        dialog = new SimpleDialog(getContext())
                                .setTitle(dialogTitle).setButtonName("确定", "取消");
                        dialog.setButtonClickListener(new ButtonClickListener() {
                            @Override
                            public void onPositionButtonClick() {

                                // Both buttons turn the engine's grab-seat tips off; the positive
                                // button does it before the request, so it happens whatever the
                                // server answers.
                                GameControl.getInstance().setGrapSeatTipsEnabled(false);

                                GameApi.grabSeat(mAnchorId, mUserId, new ResponseCallback<String>() {

                                    @Override
                                    public void onResponse(Response<String> response) throws Exception {

                                        // A 200 reply refreshes the balance through getCurrCoins,
                                        // which passes the new total to the engine; 1002 opens a
                                        // recharge prompt; any other code is ignored.
                                        if (response.getCode() == 200) {
                                            getCurrCoins(mAnchorId, mUserId);

                                        } else if (response.getCode() == 1002) {

                                            new SimpleDialog(getContext())
                                                    .setTitle("帆币余额不足")
                                                    .setButtonName("前往充值", "不了")
                                                    .setButtonClickListener(new ButtonClickListener() {
                                                        @Override
                                                        public void onPositionButtonClick() {
                                                            // Recharge is handed to contractListener; the other
                                                            // button only closes this prompt.
                                                            contractListener.onRecharge();
                                                        }

                                                        @Override
                                                        public void onNativeButtonClick() {
                                                        }
                                                    }).show();

                                        }

                                    }

                                    @Override
                                    public void onSuccess(String s) throws Exception {
                                        // The success string is shown as a toast exactly as
                                        // received.
                                        ToastUtil.show(s);
                                    }

                                    @Override
                                    public void onFail(Throwable e) {
                                        super.onFail(e);
                                    }

                                });
                            }

                            @Override
                            public void onNativeButtonClick() {
                                GameControl.getInstance().setGrapSeatTipsEnabled(false);
                            }
                        });

                        // The countdown starts at the tick that created the dialog; later ticks
                        // change only the label.
                        dialog.setCountDown(tick);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // NeedleView.this is needed because the listener's own parameter
                                // named dialog hides the field.
                                NeedleView.this.dialog = null;
                            }
                        });
                        dialog.show();
                    }
                }
            });
        }
    }

    @Override
    public void dispatchGame1GamingInfo(final float angel, String xxx, final int seatNo, String xxx2) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reports the angle and seat to the server; the reply is ignored and a failure is
                // not logged.
                GameApi.sendGamingInfo(mAnchorId, mUserId, angel, seatNo, new ResponseCallback<String>() {

                    @Override
                    public void onResponse(Response<String> response) throws Exception {
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                    }

                });
            }
        });
    }

    @Override
    public void dispatchGame1TouchedBtnRule() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 游戏规则
                if (ruleDialog == null) {
                    // Built only when no rule dialog is held, so repeated touches reuse one
                    // instance until stopShowResult drops it.
                    ruleDialog = new GameRuleDialog(
                            getContext());
                }
                ruleDialog.show();
            }
        });
    }

    @Override
    public void dispatchGame1TouchedBtnRank(String xxx, String xxx2) {
        // The request goes out from the calling thread; only a 200 reply moves to the UI thread to
        // parse and show.
        GameApi.getCurrentShowRank(mAnchorId, mUserId, new ResponseCallback<String>() {

            @Override
            public void onResponse(final Response<String> resultBean) throws Exception {
                if (resultBean.getCode() == 200) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The data is parsed as a RankBean, and only its message's result list
                            // reaches HistoryDialog.
                            Gson gson = new Gson();
                            String jsonStr = resultBean.getData();
                            RankBean bean = gson.fromJson(jsonStr, RankBean.class);
                            new HistoryDialog(getContext(), bean.getMessage().getResultList())
                                    .show();
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                Logger.e(TAG, "getCurrentShowRank failed:" + e.getMessage());
            }
        });
    }

    @Override
    public void leaveGame(String xxx, final int seatNo, String xxx2) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The positive button sends the leave request; the negative one closes the dialog
                // and leaves the seat held.
                SimpleDialog dialog = new SimpleDialog(getContext())
                        .setTitle("确认退出游戏?").setButtonName("残忍退出", "再想想");
                dialog.setButtonClickListener(new ButtonClickListener() {
                    @Override
                    public void onPositionButtonClick() {

                        GameApi.leaveGame(mAnchorId, mUserId, seatNo, new ResponseCallback<String>() {

                            @Override
                            public void onResponse(Response<String> response) throws Exception {
                                if (response.getCode() == 200) {
                                    // Only a 200 reply moves the engine out of the seat.
                                    GameControl.getInstance().onLeaveGameResponse(response.getData());
                                }
                            }

                            @Override
                            public void onSuccess(String s) throws Exception {
                                // optLong returns 0 when currentCoin is missing, so
                                // {"currentCoin":120} pushes 120 to the engine and a reply without
                                // the key pushes 0.
                                JSONObject jsonObject = new JSONObject(s);
                                setCurrCoins(jsonObject.optLong("currentCoin"));
                            }

                            @Override
                            public void onFail(Throwable e) {
                                super.onFail(e);
                                Logger.e(TAG, "leaveGame failed:" + e.getMessage());
                            }

                        });
                    }

                    @Override
                    public void onNativeButtonClick() {
                    }
                });

                dialog.show();
            }
        });
    }

    @Override
    public void joinGame(String roomid, String xxx, final int cost, final int seatNo) {
        // A logged-out user is sent to login and sees no join dialog, and contractListener must be
        // set for this branch.
        if (!UserInfoManager.getInstance().isLoggedIn()) {
            contractListener.onLoginRequired();
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cost from the engine only appears in the title; the request itself sends
                    // just the seat and the ids.
                    String dialogTitle = "加入游戏需消耗" + cost + "帆币?";
                    SimpleDialog dialog = new SimpleDialog(getContext())
                            .setTitle(dialogTitle).setButtonName("确定", "取消");
                    dialog.setButtonClickListener(new ButtonClickListener() {
                        @Override
                        public void onPositionButtonClick() {

                            GameApi.joinGame(mAnchorId, mUserId, seatNo, new ResponseCallback<String>() {

                                @Override
                                public void onResponse(Response<String> response) throws Exception {
                                    // Same split as the grab-seat reply: 200 goes to the engine,
                                    // 1002 opens the recharge prompt, and other codes do nothing.
                                    if (response.getCode() == 200) {
                                        GameControl.getInstance().onJoinGameResponse(response.getData());

                                    } else if (response.getCode() == 1002) {
                                        new SimpleDialog(getContext())
                                                .setTitle("帆币余额不足")
                                                .setButtonName("前往充值", "不了")
                                                .setButtonClickListener(new ButtonClickListener() {
                                                    @Override
                                                    public void onPositionButtonClick() {
                                                        contractListener.onRecharge();
                                                    }

                                                    @Override
                                                    public void onNativeButtonClick() {
                                                    }
                                                }).show();
                                    }
                                }

                                @Override
                                public void onSuccess(String s) throws Exception {
                                    // As in leaveGame, the currentCoin value, or 0 when it is
                                    // absent, is pushed to the engine on the GL thread.
                                    JSONObject jsonObject = new JSONObject(s);
                                    setCurrCoins(jsonObject.optLong("currentCoin"));
                                }

                                @Override
                                public void onFail(Throwable e) {
                                    super.onFail(e);
                                    Logger.e(TAG, "leaveGame failed:" + e.getMessage());
                                }

                            });
                        }

                        @Override
                        public void onNativeButtonClick() {
                        }
                    });

                    dialog.show();
                }
            });
        }

    }


    /**
     * Has no body, so a gameover callback changes nothing on the Android side.
     */
    @Override
    public void gameover(String roomId) {
    }

    @Override
    public void settle(int gainCoin, final String jsonData) {
        // gainCoin is not read; the result dialog is built only from jsonData.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Kept in a field so stopShowResult can close the result dialog later. A second
                // settle dismisses the first dialog before replacing the reference.
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
                dialogFragment = ResultDialogFragment.newInstance(jsonData);
                dialogFragment.setSendGiftListener(new ResultDialogFragment.OnDialogSendGiftListener() {
                    @Override
                    public void onSendGift(GiftBean bean) {
                        // Passes the chosen gift's id, coin, subject and type through
                        // contractListener, which must be set by then.
                        contractListener.onSendGift(bean.getId(), bean.getCoin(), bean.getSubject(), bean.getType());
                    }
                });
                // Shown through the activity's framework fragment manager, so the activity must
                // still be alive when the posted block runs.
                dialogFragment.show(getActivity().getFragmentManager());
            }
        });
    }

    /**
     * 接收socket消息，并转发
     */
    public void onSocketMessage(String message) {
        // Passes the message through without parsing; the engine alone reacts to it.
        GameControl.getInstance().onSocketMessage(message);
    }

    /**
     * 关闭结算弹框和规则弹框
     */
    @Override
    public void stopShowResult() {

        // Both references are cleared after dismissal, so the next settle or rule touch creates
        // new dialogs; the grab-seat prompt is not closed here.
        if (dialogFragment != null) {
            dialogFragment.dismiss();
            dialogFragment = null;
        }
        if (ruleDialog != null) {
            ruleDialog.dismiss();
            ruleDialog = null;
        }
    }

    public void setCurrCoins(final long coins) {
        // Engine state is updated on the GL thread, while dialogs in this class go through the UI
        // thread.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                GameControl.getInstance().setCurrCoins(coins);
            }
        });
    }

    @Override
    public void onCoinsClicked() {
        // Tapping the coin display goes straight to recharge, with no dialog.
        contractListener.onRecharge();
    }

    @Override
    public void toast(final String text) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomToast.makeToast(getContext(), text, 3)
                        .show();
            }
        });
    }

    /**
     * Uses the roomId and userId passed in, not the fields; the grab-seat path passes the fields.
     */
    @Override
    public void getCurrCoins(String roomId, String userId) {
        GameApi.getCurrentCoin(roomId, userId, new ResponseCallback<String>() {

            @Override
            public void onResponse(Response<String> response) throws Exception {
                if (response.getCode() == 200) {
                    GameControl.getInstance().getUserCurrentCoinResponse(response.getData());
                }
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                Logger.e(TAG, "getCurrCoins failed:" + e.getMessage());
            }

        });
    }

    @Override
    public void poorCoins() {
        // Only logs; the low-balance prompts come from the 1002 replies in grapSeatTick and
        // joinGame instead.
        Logger.info(TAG, "poorCoins");
    }


    /**
     * Dialogs are closed first and the delegate is cleared before the surface is paused and
     * removed, so no engine callback reaches this view while it is torn down; the engine is
     * finished last.
     */
    public void finishGame() {
        stopShowResult();
        GameControl.getInstance().set_delegate(null);
        mSerfaceView.onPause();
        removeView(mSerfaceView);
        mSerfaceView = null;
        GameControl.getInstance().finish();
    }

    /**
     * Updates the ids used by later requests here and passes the same ids to the engine, so the
     * two stay in step.
     */
    public void resetBaseData(String mAnchorId, String mUserId) {
        this.mAnchorId = mAnchorId;
        this.mUserId = mUserId;
        GameControl.getInstance().resetBaseData(mAnchorId, mUserId);
    }
}
