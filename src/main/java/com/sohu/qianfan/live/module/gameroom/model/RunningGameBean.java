/*
 * Pairs a running game's info with its socket connection info; both are null until set and are
 * read through getters.
 */
package com.sohu.qianfan.live.module.gameroom.model;

public class RunningGameBean {
    private RunningGameInfo game;
    private RunningSocketInfo socket;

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
