/*
 * Mutable holder for one bet's type, status, coin balance and bet amount. Each value is a public
 * field and also has a getter and setter, and toString prints all four for logging.
 */
package com.valsaro.qfsdkgame.wheel.model;

public class BetModel {
    public int type;
    public int status;
    /**
     * lastCoin is a long while betCoin is an int, so copying between them needs a cast in one
     * direction.
     */
    public long lastCoin;
    public int betCoin;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLastCoin() {
        return lastCoin;
    }

    public void setLastCoin(long lastCoin) {
        this.lastCoin = lastCoin;
    }

    public int getBetCoin() {
        return betCoin;
    }

    public void setBetCoin(int betCoin) {
        this.betCoin = betCoin;
    }

    @Override
    public String toString() {
        return "BetModel{" +
                "type=" + type +
                ", status=" + status +
                ", lastCoin=" + lastCoin +
                ", betCoin=" + betCoin +
                '}';
    }
}
