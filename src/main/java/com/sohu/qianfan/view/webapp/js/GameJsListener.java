package com.sohu.qianfan.view.webapp.js;

/**
 * What a game page asks of the live room through GameJsEvent: recharge (then call the page's
 * callback), change room, log in.
 */
public interface GameJsListener {

    void charge_pean(String callback);

    void turn_room();

    void login();
}
