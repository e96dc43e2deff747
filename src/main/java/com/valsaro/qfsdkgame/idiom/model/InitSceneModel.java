/*
 * Carries seat cost, seat count, coin balance, the scene object and a current-status snapshot as
 * one unit. Access is through plain getters and setters with no validation, and an unset object
 * field stays null.
 */
package com.valsaro.qfsdkgame.idiom.model;

/*
 * 进入房间后主动获取当前场次信息
 */
public class InitSceneModel {

    /*
     * 入场费
     */
    private int seatCost;
    /*
     * 坐位数量
     */
    private int seatCount;
    /*
     * 当前余额
     */
    private int currentCoin;
    /*
     * 场次信息
     */
    private GameSceneModel scene;

    /**
     * Snapshot of flags, idiom choices and winner result; it stays null unless setCurrentStatus is
     * called.
     */
    private CurrentStatusModel currentStatus;

    public int getSeatCost() {
        return seatCost;
    }

    public void setSeatCost(int seatCost) {
        this.seatCost = seatCost;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    public int getCurrentCoin() {
        return currentCoin;
    }

    public void setCurrentCoin(int currentCoin) {
        this.currentCoin = currentCoin;
    }

    public GameSceneModel getScene() {
        return scene;
    }

    public void setScene(GameSceneModel scene) {
        this.scene = scene;
    }

    public CurrentStatusModel getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(CurrentStatusModel currentStatus) {
        this.currentStatus = currentStatus;
    }

    @Override
    public String toString() {
        // Prints only seat cost and seat count; the coin balance, scene and status are omitted.
        return "InitSceneModel{" +
                "seatCost=" + seatCost +
                ", seatCount=" + seatCount +
                '}';
    }
}
