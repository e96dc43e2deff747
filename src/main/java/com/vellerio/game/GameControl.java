/*
 * Links Java to native game code through one lazily created shared instance. The native methods
 * push server responses, socket messages, coin counts and lifecycle calls such as reset and finish
 * into native code. Each package-private static method looks up the shared instance and forwards
 * its arguments to the registered IGameControlDelegate. When no delegate is set, the call does
 * nothing, so set_delegate must run before these events can reach any handler.
 */
package com.vellerio.game;

public class GameControl {

    /**
     * The private constructor leaves getInstance as the only way to obtain this object.
     */
    private static GameControl instance = null;
    /**
     * Receives every forwarded event; while it is null, each static method returns without doing
     * anything.
     */
    private IGameControlDelegate _delegate;

    private GameControl() {

    }

    public static GameControl getInstance() {
        if (instance == null)
            instance = new GameControl();
        return instance;
    }

    public IGameControlDelegate get_delegate() {
        return _delegate;
    }

    public void set_delegate(IGameControlDelegate _delegate) {
        this._delegate = _delegate;
    }

    /**
     * Native methods have no Java body, so the library implementing them must be loaded before any
     * call, or the JVM throws UnsatisfiedLinkError.
     */
    public native void onGetGameScensResponse(String jsonObject);

    public native void runGame1(String roomid, String json);

    public native void setGrapSeatTipsEnabled(boolean enable);

    public native void onJoinGameResponse(String jsonObject);

    public native void onStartGameResponse(String jsonObject);

    public native void onChangeGameDifficultyResponse(String jsonObject);

    public native void onLeaveGameResponse(String jsonObject);

    public native void onSocketMessage(String jsonObject);



    public native void onKickPlayerResponse(String jsonObject);

    public native void setCurrCoins(long coins);

    public native void getUserCurrentCoinResponse(String resp);

    public native void finish();


    public native void reset();

    /**
     * Takes a room id plus a JSON string, the same argument shape as runGame1.
     */
    public native void resetBaseData(String roomId, String jsonObject);



    static void onDispatchCocosInitFinished() {
        if (getInstance()._delegate != null) {
            getInstance()._delegate.onDispatchCocosInitFinished();
        }
    }

    /**
     * 请求播放某一个场景
     */
     static void sendGetGameScene(String gameid, int gameIndex){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.sendGetGameScene(gameid, gameIndex);
        }
    }


    static void dispatchLevelBtnClicked(String gameid, int gameIndex){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.dispatchLevelBtnClicked(gameid, gameIndex);
        }
    }

    static void setAnchorPlayerModel(String gameid, int model){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.setAnchorPlayerModel(gameid, model);
        }
    }
    static void setAnchorAnchorModel(String gameid, int model){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.setAnchorAnchorModel(gameid, model);
        }
    }

    /**
     * Arguments are passed by position, so gameid, gindex and username land in the delegate
     * parameters named action, seat and reason.
     */
    static void kickPlayer(String gameid, int gindex, String username){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.kickPlayer(gameid, gindex, username);
        }
    }
    static void requestStartGame(String gameid,String  username){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.requestStartGame(gameid, username);
        }
    }

    /**
     * Arguments keep their order: grapValue reaches the delegate parameter named sid, and cseat
     * reaches the one named juDuan.
     */
    static void grapSeatTick(String gameid, String action, int value, int grapValue, int cseat ){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.grapSeatTick(gameid, action, value, grapValue, cseat);
        }
    }


    /**
     * By position, totalCoins fills the delegate parameter named gameIndex, and gameID fills the
     * one named playType.
     */
    static void dispatchGame1GamingInfo(float progress, String betinfo, int totalCoins, String gameID){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.dispatchGame1GamingInfo(progress, betinfo, totalCoins, gameID);
        }
    }


    static void dispatchGame1TouchedBtnRule(){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.dispatchGame1TouchedBtnRule();
        }
    }

    static void dispatchGame1TouchedBtnRank(String gameID, String gameName){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.dispatchGame1TouchedBtnRank(gameID, gameName);
        }
    }



    /**
     * action fills the delegate parameter named gameid, s fills seat, and reason fills reason.
     */
    static void leaveGame(String action, int s, String reason){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.leaveGame(action, s, reason);
        }
    }

    static void joinGame(String gameid, String action, int seat, int coins){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.joinGame(gameid, action, seat, coins);
        }
    }
    static void gameover(String gameID){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.gameover(gameID);
        }
    }



    /**
     * Like gameover, settle forwards its gameID into a delegate parameter named msg.
     */
    static void settle(int states, String gameID){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.settle(states, gameID);
        }
    }
    static void stopShowResult(){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.stopShowResult();
        }
    }

    static void onCoinsClicked(){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.onCoinsClicked();
        }
    }

    static void toast(String msg){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.toast(msg);
        }
    }

    /**
     * minCoins arrives as a String and is forwarded unchanged, so any parsing of it is left to the
     * delegate.
     */
    static void getCurrCoins( String gameid, String minCoins){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.getCurrCoins(gameid, minCoins);
        }
    }

    static void poorCoins( ){
        if (getInstance()._delegate != null) {
            getInstance()._delegate.poorCoins();
        }
    }


}
