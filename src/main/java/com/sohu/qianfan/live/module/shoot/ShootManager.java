/*
 * Holds the shooting game's state in one shared instance. refresh stores the server's init reply
 * in initBean and its coin balance, then posts the reply on the EventBus. shoot sends a kick and
 * either updates coin and posts the result, or posts a ShootFailedEvent with the server's message
 * or a fixed one. The per-player getters read initBean's footballers by list position and return 0
 * whenever the players are not known or the position is out of range.
 */
package com.sohu.qianfan.live.module.shoot;

import android.support.annotation.NonNull;

import com.sohu.qianfan.live.module.shoot.data.ShootBallResultBean;
import com.sohu.qianfan.live.module.shoot.data.ShootInitBean;
import com.sohu.qianfan.live.module.shoot.data.ShooterBean;

import org.greenrobot.eventbus.EventBus;

import app.net.ResponseCallback;

import static app.util2.QianfanApi.URL_BASE;
import static app.util2.QianfanApi.params;
import static app.util2.QianfanApi.request;

/**
 * The shooting game's state: the players with their cost and energy, from the server's init reply,
 * and the user's coin balance. refresh asks the server for the players and posts the
 * ShootInitBean; shoot sends a kick and posts the ShootBallResultBean, or a ShootFailedEvent.
 */
public class ShootManager {

    private static final String URL_INIT = URL_BASE + "activity/shoot/init.android";
    private static final String URL_SHOOT = URL_BASE + "activity/shoot/kick.android";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ShootManager instance;

    public ShootInitBean initBean;
    public int coin;

    private ShootManager() {
    }

    public static ShootManager getInstance() {
        // The second null check inside the lock keeps two threads that both saw null from creating
        // two instances.
        if (instance == null) {
            synchronized (ShootManager.class) {
                if (instance == null) {
                    instance = new ShootManager();
                }
            }
        }
        return instance;
    }

    /**
     * True once the players are known.
     */
    public boolean isReady() {
        return initBean != null && initBean.footballers != null;
    }

    public void refresh() {
        request(false, URL_INIT, params()).enqueue(new ResponseCallback<ShootInitBean>() {
            @Override
            public void onSuccess(@NonNull ShootInitBean data) throws Exception {
                initBean = data;
                // The balance is taken from the init reply and then from each kick reply, so coin
                // holds the latest one the server sent.
                coin = data.coin;
                EventBus.getDefault().post(data);
            }
        });
    }

    public void shoot(int count, int playerId, String roomId) {
        request(true, URL_SHOOT, params("num", count, "footballerId", playerId, "roomId", roomId))
                .enqueue(new ResponseCallback<ShootBallResultBean>() {
                    @Override
                    public void onSuccess(@NonNull ShootBallResultBean data) throws Exception {
                        coin = data.coin;
                        EventBus.getDefault().post(data);
                    }

                    @Override
                    public void onError(int code, @NonNull String msg) throws Exception {
                        // A server error posts the server's own message; a failed request below
                        // posts a fixed message instead.
                        EventBus.getDefault().post(new ShootEvent.ShootFailedEvent(msg));
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        super.onFail(t);
                        EventBus.getDefault().post(new ShootEvent.ShootFailedEvent("射击失败，请重新尝试"));
                    }
                });
    }

    private ShooterBean getPlayer(int index) {
        // Out-of-range positions give null: with three players, index 3 or -1 yields null and so 0
        // from each getter, the same value a player with a real 0 would give.
        if (!isReady() || index < 0 || index >= initBean.footballers.size()) {
            return null;
        }
        return initBean.footballers.get(index);
    }

    public int getEnergy(int index) {
        ShooterBean player = getPlayer(index);
        return player == null ? 0 : player.footballerEnergy;
    }

    public int getCost(int index) {
        ShooterBean player = getPlayer(index);
        return player == null ? 0 : player.footballerCoin;
    }

    public int getPlayerId(int index) {
        ShooterBean player = getPlayer(index);
        return player == null ? 0 : player.footballerId;
    }

    /**
     * Forgets the players when the dialog closes, so the next open asks again.
     */
    public void clear() {
        // Only the players are forgotten; coin keeps its last value.
        initBean = null;
    }
}
