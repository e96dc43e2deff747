/*
 * Tracks how long each registered observer has waited and fires its timeOut once it has been
 * registered for outTime milliseconds. register stores the current time for an observer, and
 * registering the same observer again restarts its clock. start runs checkTimeout on a Timer
 * thread every 50 ms; each expired observer is told, removed and then passed to the controller, if
 * one is set. Because checks happen only every 50 ms, a timeout can fire up to about 50 ms late.
 */
package com.sohu.jch.rloudsdk.jsonrpcws.JchOutTimes;

import com.sohu.jch.rloud.util.NBMLogCat;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 超时管理类.
 * Time complexity: O(n).
 * 线程模型 通过startInternal启动一个线程管理观察者等待超时.CHECK_PERIOD为最低精度
 */

public class JchOutTimer implements JchTimerObservable {
    /**
     * Both the first delay and the period of the checking task, in milliseconds.
     */
    private static final int CHECK_PERIOD = 50;
    /**
     * Timeout in milliseconds; zero is turned into 50, while a negative value is kept and makes
     * every observer expire on the next check.
     */
    private int outTime=0;
    private Timer timer;
    private JchTimerObserveController controller;
    /**
     * Maps each observer to the time, in milliseconds since the epoch, at which it was registered.
     */
    private ConcurrentHashMap<JchTimerObserver, Long> observes;
    /**
     * Guards the observer map and the timer together, so register, unregister, check and restart
     * never overlap.
     */
    private Object timeLocker=new Object();

    public JchOutTimer(int outTime)
    {
        this.outTime=outTime==0?50:outTime;
        observes=new ConcurrentHashMap<JchTimerObserver,Long>();
    }


    @Override
    public void registerTimerObserver(JchTimerObserver observer) {
        synchronized (timeLocker)
        {
            long asucTime = System.currentTimeMillis();
            observes.put(observer, asucTime);
        }
    }

    @Override
    public void unRegisterTimerObserver(JchTimerObserver observer) {
        synchronized (timeLocker)
        {
            observes.remove(observer);
        }
    }

    @Override
    public void registerTimerObserveController(JchTimerObserveController controller) {
        this.controller=controller;
    }

    @Override
    public void unRegisterTimerObserveController() {
        this.controller=null;
    }



    @Override
    public void setOutTime(int outTime) {
        this.outTime = outTime==0?50:outTime;
    }

    /**
     * Cancels any running timer before making a new one, so calling start twice never leaves two
     * checking threads.
     */
    @Override
    public void start() {
        if(timer!=null)
            closeInternal();
        startInternal();
    }

    @Override
    public void close() {
        closeInternal();
    }



    private  void closeInternal()
    {
        synchronized (timeLocker)
        {
            if(timer!=null)
            {
                // cancel stops further runs; purge drops the cancelled task; nulling the field
                // lets startInternal build a fresh timer.
                timer.cancel();
                timer.purge();
                timer=null;
            }
        }
    }

    private void startInternal()
    {
        synchronized (timeLocker)
        {
            if(timer==null)
            {
                timer = new Timer(this.getClass().getName());//创建一个新的计时器
                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        checkTimeout();
                    }
                }, CHECK_PERIOD, CHECK_PERIOD);//延迟delay毫秒执行，任务执行完毕之后间隔period毫秒再次执行。
            }
        }
    }



    /**
     * Example: with outTime 5000, an observer registered at 1000 and a check at 6020 gives a
     * difference of 5020, which is at least 5000, so it times out.
     */
    public void checkTimeout()
    {
        // The time is read once before taking the lock, so every observer in one pass is measured
        // against the same moment.
        long currentMills=System.currentTimeMillis();
        synchronized (timeLocker)
        {
            if (observes == null)
                return;
            // The loop walks a copy of the keys, so removing entries inside it does not disturb
            // the iteration.
            Set<JchTimerObserver> ovset = new HashSet<JchTimerObserver>(observes.keySet());
            for (JchTimerObserver observer : ovset) {
                long differTime = currentMills - observes.get(observer);
                if (differTime >= outTime) {
                    NBMLogCat.error("JchOutTimer.checkTimeout: - "+observer);
                    // timeOut runs on the timer thread while the lock is held, before the entry is
                    // removed and before the controller hears of it.
                    observer.timeOut();
                    observes.remove(observer);
                    if (controller != null)
                        controller.onTimeOut(observer);
                }
            }
        }
    }
}
