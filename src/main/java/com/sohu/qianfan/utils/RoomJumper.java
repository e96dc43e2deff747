package com.sohu.qianfan.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.bean.GameFastBean;

import app.live2.RoomLauncher;
import app.net.ResponseCallback;

/**
 * Takes the user into a room from a list: a given room, or for a game the room the server picks
 * as the quickest to join.
 */
public final class RoomJumper {

    private final Context context;

    private RoomJumper(Context context) {
        this.context = context;
    }

    public static RoomJumper from(Context context) {
        return new RoomJumper(context);
    }

    public void jumpToRoom(String roomId) {
        RoomLauncher.launchDefault(roomId, context);
    }

    /**
     * Asks the server for a room playing the game and enters it; without one the user is told so.
     */
    public void jumpToGame(String gameId) {
        LiveApi.getFastRoom(gameId, new ResponseCallback<GameFastBean>() {
            @Override
            public void onSuccess(@NonNull GameFastBean data) throws Exception {
                jumpToRoom(data.roomId);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                ToastUtil.show("暂时找不到房间，先看会儿比赛吧！");
            }
        });
    }
}
