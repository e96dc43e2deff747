package com.valsaro.qfsdkgame.king.question.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coins as the quiz game knows them, told to its listeners, and the game's ticket
 * price they are checked against.
 */
public class MoneyManager {

    public interface MoneyListener {
        void onMoneyChanged(long money);
    }

    private static final MoneyManager INSTANCE = new MoneyManager();

    private final List<MoneyListener> listeners = new ArrayList<>();
    private long money;
    private int ticket;

    public static MoneyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(MoneyListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setMoney(long money) {
        List<MoneyListener> targets;
        synchronized (this) {
            this.money = money;
            targets = new ArrayList<>(listeners);
        }
        for (MoneyListener listener : targets) {
            listener.onMoneyChanged(money);
        }
    }

    public synchronized long getMoney() {
        return money;
    }

    public synchronized void setTicket(int ticket) {
        this.ticket = ticket;
    }

    /** Whether the coins cover the game's ticket. */
    public synchronized boolean hasEnoughMoney() {
        return money >= ticket;
    }

    /** The game left the room. */
    public synchronized void release() {
        listeners.clear();
        money = 0;
        ticket = 0;
    }
}
