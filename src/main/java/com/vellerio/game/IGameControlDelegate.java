/*
 * Callback contract that GameControl forwards game events to: cocos init completion, scene and
 * level requests, anchor model choices, seat grabbing, joining, leaving, kicking and starting a
 * game, in-game bet info, rule and rank taps, settlement, coin prompts and toasts. An
 * implementation is registered through GameControl.set_delegate, and GameControl calls none of
 * these methods until one is set.
 */
package com.vellerio.game;

public interface IGameControlDelegate {

     void onDispatchCocosInitFinished();

     void sendGetGameScene(String gameid, int gameIndex);
     void dispatchLevelBtnClicked(String gameid, int gameIndex);
     void setAnchorPlayerModel(String gameid, int itemIndex);
     void setAnchorAnchorModel(String gameid, int itemIndex);



     void kickPlayer(String action, int seat, String reason);
     void requestStartGame(String gameid,String action);
     void grapSeatTick(String gameid, String action, int v, int sid, int juDuan);
     void dispatchGame1GamingInfo(float progress, String userbets, int gameIndex, String playType);

     void dispatchGame1TouchedBtnRule();
     void dispatchGame1TouchedBtnRank(String gameid, String gameName);

     void leaveGame(String gameid, int seat, String reason);
     void joinGame(String gameid, String action, int seat, int coins);

     void gameover(String msg);
     void settle(int states, String msg);
     void stopShowResult();
     void onCoinsClicked();

     void toast(String msg);
     void getCurrCoins( String gameid, String minCoins);
     void poorCoins();
}
