/*
 * Fetches pages of claw-machine rooms, or one room's details, from the game server. Results go to
 * the attached RoomListView, or the room screen is opened. Both requests build their parameters
 * through params() and unwrap the answer through messageOf. Each callback parses first, then drops
 * the answer if the screen has detached. A network error and a server refusal end in the same
 * error path.
 */
package com.sohu.qfgame.wawajiclient.ui.roomlist;

import android.content.Context;

import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.HttpRequest;
import com.sohu.daylily.http.RequestManager;
import com.sohu.daylily.http.ResultCallback;
import com.sohu.http.center.ErrorType;
import com.sohu.qfgame.wawajiclient.entity.WwjRoomInfo;
import com.sohu.qfgame.wawajiclient.entity.WwjRoomList;
import com.sohu.qfgame.wawajiclient.ui.room.WwjRoomActivity;
import com.sohu.qfgamebase.game.BaseGamePresenter;
import com.sohu.qianfan.base.util.ToastUtil;
import com.valsaro.qfsdkbase.model.QfBaseModel;
import com.valsaro.qfsdkbase.net.QfDefaultResultParser;
import com.valsaro.qfsdkbase.net.RequestBase;
import com.valsaro.qfsdkbase.utils.UserInfoManager;

import java.util.TreeMap;

/**
 * Loads the claw-machine rooms page by page and opens a room with its details. Answers carry
 * "status" (200 = done) and their data under "message".
 */
public class RoomListPresenter extends BaseGamePresenter<RoomListView> {

    /**
     * Shared root of both endpoints; each request appends a name such as "list.android".
     */
    static final String BASE_URL = RequestBase.QF_BASE_URL + "game/doll/v1/";

    private final RequestManager requestManager = new RequestManager();

    /**
     * page and pageSize go to the server as given, with no range check; a page reaches the view
     * only for a status 200 answer whose dolls list is non-null.
     */
    public void loadRoomList(int page, int pageSize) {
        TreeMap<String, String> params = params();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        requestManager.startRequest(new DaylilyRequest(HttpRequest.GET, BASE_URL + "list.android", params), new ResultCallback() {
            @Override
            public void onSuccess(Object result, boolean fromCache) {
                // messageOf yields null for a non-200 status or a result that is not a
                // QfBaseModel, and that null leads to showLoadError below.
                WwjRoomList data = messageOf(result, WwjRoomList.class);
                if (view == null) {
                    return;
                }
                if (data != null && data.dolls != null) {
                    view.showRoomList(data);
                } else {
                    view.showLoadError();
                }
            }

            // A transport error shows the same load error as a refused answer.
            @Override
            public void onError(ErrorType errorType) {
                if (view != null) {
                    view.showLoadError();
                }
            }
        }, new QfDefaultResultParser());
    }

    /** Loads the room of the doll and opens it. */
    public void enterRoom(int dollId) {
        TreeMap<String, String> params = params();
        params.put("dollId", String.valueOf(dollId));
        // The room is looked up here by doll id, while WwjRoomController asks the same endpoint by
        // room id.
        requestManager.startRequest(new DaylilyRequest(HttpRequest.GET, BASE_URL + "room.android", params), new ResultCallback() {
            @Override
            public void onSuccess(Object result, boolean fromCache) {
                WwjRoomInfo info = messageOf(result, WwjRoomInfo.class);
                if (view == null) {
                    return;
                }
                if (info != null && info.doll != null) {
                    // The cast needs the attached view to be a Context; a view that is not one
                    // would throw ClassCastException here.
                    WwjRoomActivity.start((Context) view, info);
                } else {
                    ToastUtil.show("进入房间失败");
                }
            }

            @Override
            public void onError(ErrorType errorType) {
                if (view != null) {
                    ToastUtil.show("进入房间失败");
                }
            }
        }, new QfDefaultResultParser());
    }

    /**
     * The user id and token are read again on each call, so the next request uses whatever
     * UserInfoManager holds at that moment.
     */
    private static TreeMap<String, String> params() {
        TreeMap<String, String> params = new TreeMap<>();
        RequestBase.appendBaseParams(params);
        params.put("uid", UserInfoManager.getInstance().getUserId());
        params.put("token", UserInfoManager.getInstance().getToken());
        return params;
    }

    /**
     * Returns null both for a non-200 status and for a result that is not a QfBaseModel, so
     * callers cannot tell a refusal from an unreadable answer.
     */
    private static <T> T messageOf(Object result, Class<T> type) {
        if (result instanceof QfBaseModel && ((QfBaseModel) result).getStatus() == 200) {
            return ((QfBaseModel) result).getMessageModel(type);
        }
        return null;
    }
}
