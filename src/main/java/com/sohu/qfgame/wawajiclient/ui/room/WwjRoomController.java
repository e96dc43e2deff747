package com.sohu.qfgame.wawajiclient.ui.room;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.HttpRequest;
import com.sohu.daylily.http.RequestManager;
import com.sohu.daylily.http.ResultCallback;
import com.sohu.http.center.ErrorType;
import com.sohu.qfgame.wawajiclient.entity.WwjPay;
import com.sohu.qfgame.wawajiclient.entity.WwjRoomInfo;
import com.sohu.qfgamebase.game.BaseGamePresenter;
import com.sohu.qianfan.base.util.ToastUtil;
import com.valsaro.qfsdkbase.model.QfBaseModel;
import com.valsaro.qfsdkbase.net.QfDefaultResultParser;
import com.valsaro.qfsdkbase.net.RequestBase;
import com.valsaro.qfsdkbase.utils.UserInfoManager;

import java.util.TreeMap;

/**
 * The claw-machine room's requests to the game server: the room's details and who plays, the paid
 * start (the server charges the coins or tickets and answers with the balance and the boarding
 * token; 403 when the coins are short), a refund of a start the machine failed, the tickets, the
 * exchange of a caught doll for tickets, leaving the machine and going to another room. Answers
 * carry "status" (200 = done), "msg" and their data under "message".
 */
public class WwjRoomController extends BaseGamePresenter<WwjRoomView> {

    private static final String BASE_URL = RequestBase.QF_BASE_URL + "game/doll/v1/";

    private final RequestManager requestManager = new RequestManager();

    /** A request's answer: its data, or the server's code and message (-1 when it failed to arrive). */
    private interface Answer<T> {
        void onSuccess(T data);

        void onFailure(int code, String message);
    }

    private static class TicketBean {
        int ticket;
    }

    /** Loads the room's details, then who is on the machine. */
    public void loadRoomInfo(final String roomId) {
        TreeMap<String, String> params = params();
        params.put("roomId", roomId);
        send(HttpRequest.GET, "room.android", params, WwjRoomInfo.class, new Answer<WwjRoomInfo>() {
            @Override
            public void onSuccess(WwjRoomInfo info) {
                if (info == null || info.doll == null) {
                    view.showInitError();
                    return;
                }
                view.updateRoomInfo(info);
                loadPlayer(roomId);
            }

            @Override
            public void onFailure(int code, String message) {
                view.showInitError();
            }
        });
    }

    private void loadPlayer(String roomId) {
        TreeMap<String, String> params = params();
        params.put("roomId", roomId);
        send(HttpRequest.GET, "player.android", params, WwjRoomInfo.WwjPlayerModel.class, new Answer<WwjRoomInfo.WwjPlayerModel>() {
            @Override
            public void onSuccess(WwjRoomInfo.WwjPlayerModel model) {
                if (model != null) {
                    view.onPlayerModel(model);
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * Pays a start on the server, with tickets when this user has enough for the doll, else with
     * coins; the view boards the machine with the answer.
     */
    public void startGame(String roomId) {
        final RoomController room = RoomController.getInstance((Context) view);
        TreeMap<String, String> params = params();
        params.put("roomId", roomId);
        params.put("useTicket", room.isUseTicket() ? "1" : "0");
        send(HttpRequest.POST, "start.android", params, WwjPay.class, new Answer<WwjPay>() {
            @Override
            public void onSuccess(WwjPay pay) {
                if (pay == null || TextUtils.isEmpty(pay.token)) {
                    view.onError(-1, "开始游戏失败");
                    return;
                }
                room.setOrderId(pay.orderId);
                view.onPayResult(pay);
            }

            @Override
            public void onFailure(int code, String message) {
                view.onError(code, message);
            }
        });
    }

    /** Asks for the start of the order back, after the machine failed to take this user. */
    public void applyRefund(String orderId) {
        TreeMap<String, String> params = params();
        params.put("orderId", orderId);
        send(HttpRequest.POST, "refund.android", params, null, new Answer<Object>() {
            @Override
            public void onSuccess(Object data) {
                ToastUtil.show("退款申请已提交");
            }

            @Override
            public void onFailure(int code, String message) {
                view.onError(code, message);
            }
        });
    }

    public void queryTicket(int dollId) {
        TreeMap<String, String> params = params();
        params.put("dollId", String.valueOf(dollId));
        send(HttpRequest.GET, "ticket.android", params, TicketBean.class, ticketAnswer());
    }

    /** Exchanges caught dolls (the catch's id) for tickets. */
    public void exchangeForTickets(int catchId, int count) {
        TreeMap<String, String> params = params();
        params.put("id", String.valueOf(catchId));
        params.put("num", String.valueOf(count));
        send(HttpRequest.POST, "exchange.android", params, TicketBean.class, ticketAnswer());
    }

    /** Tells the server this user has left the machine of the doll. */
    public void exitRoom(int dollId) {
        TreeMap<String, String> params = params();
        params.put("dollId", String.valueOf(dollId));
        send(HttpRequest.POST, "exit.android", params, null, new Answer<Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /** Finds another room with a free machine and goes there. */
    public void goOtherRoom(String roomId) {
        TreeMap<String, String> params = params();
        params.put("roomId", roomId);
        send(HttpRequest.GET, "other.android", params, WwjRoomInfo.class, new Answer<WwjRoomInfo>() {
            @Override
            public void onSuccess(WwjRoomInfo info) {
                if (info != null && info.doll != null) {
                    view.restartRoom(info);
                } else {
                    view.onError(-1, "暂时没有其他房间");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                view.onError(code, message);
            }
        });
    }

    private Answer<TicketBean> ticketAnswer() {
        return new Answer<TicketBean>() {
            @Override
            public void onSuccess(TicketBean data) {
                if (data != null) {
                    view.onTicketUpdated(data.ticket);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                view.onError(code, message);
            }
        };
    }

    private static TreeMap<String, String> params() {
        TreeMap<String, String> params = new TreeMap<>();
        RequestBase.appendBaseParams(params);
        params.put("uid", UserInfoManager.getInstance().getUserId());
        params.put("token", UserInfoManager.getInstance().getToken());
        return params;
    }

    /** Sends the request; the answer reaches the view only while the screen is there. */
    private <T> void send(int method, String path, TreeMap<String, String> params, final Class<T> type,
                          final Answer<T> answer) {
        requestManager.startRequest(new DaylilyRequest(method, BASE_URL + path, params), new ResultCallback() {
            @Override
            public void onSuccess(Object result, boolean fromCache) {
                if (view == null) {
                    return;
                }
                if (result instanceof QfBaseModel && ((QfBaseModel) result).getStatus() == 200) {
                    answer.onSuccess(type == null ? null : ((QfBaseModel) result).getMessageModel(type));
                } else if (result instanceof QfBaseModel) {
                    QfBaseModel model = (QfBaseModel) result;
                    answer.onFailure(model.getStatus(), TextUtils.isEmpty(model.getMsg()) ? model.getStatusText() : model.getMsg());
                } else {
                    answer.onFailure(-1, "网络错误");
                }
            }

            @Override
            public void onError(ErrorType errorType) {
                if (view != null) {
                    answer.onFailure(-1, "网络错误");
                }
            }
        }, new QfDefaultResultParser());
    }
}
