/*
 * Plain data holder that pairs the running game's details with its socket authentication details;
 * each is set and read through unchecked accessors, so either can stay null.
 */
package com.sohu.qianfan.live.module.gameroom.bean;

import com.meituan.robust.ChangeQuickRedirect;

public class RunningGameBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    private RunningGameInfo game;//正在运行的游戏信息
    private RunningSocketInfo socket;//socket的认证信息

    public RunningGameInfo getGame() {
        return game;
    }

    public void setGame(RunningGameInfo game) {
        this.game = game;
    }

    public RunningSocketInfo getSocket() {
        return socket;
    }

    public void setSocket(RunningSocketInfo socket) {
        this.socket = socket;
    }
}
