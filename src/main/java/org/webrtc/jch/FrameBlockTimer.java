/*
 * Detects stalled frames by comparing the time since the last refresh, read from the
 * FrameBlockEvents callback, with a threshold of blockTime milliseconds. Reports are
 * edge-triggered: the frameBlock flag makes onFrameBlock fire once per stall and onFramerefresh
 * fire once when fresh frames return. The internal timer runs the check, and run lets the object
 * itself be scheduled as a TimerTask.
 */
package org.webrtc.jch;

import com.sohu.jch.rloud.util.NBMLogCat;

import java.util.Timer;
import java.util.TimerTask;

public class FrameBlockTimer extends TimerTask{

    public interface FrameBlockEvents{
        void onFrameBlock();
        void onFramerefresh();
        long refleshTime();
    }


    private int DEF_CHECKTIME = 400;
    private Timer timer;
    private boolean startFlag;
    private boolean frameBlock = false;

    private FrameBlockEvents blockEvents;
    private int blockTime = DEF_CHECKTIME;

    public void setFrameBlock(boolean frameBlock){
        this.frameBlock = frameBlock;
    }

    public void setBlockTime(int time){
        blockTime = time;
    }
    public void setBlockEvents(FrameBlockEvents events){
        blockEvents = events;
    }

    public synchronized void startCheckBlock() {
        // Cancels any earlier timer first, so repeated starts never leave two timers checking at
        // once.
        stopCheckBlock();
        timer = new Timer(getClass().getName());
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkFrame();
            }
        }, 0, DEF_CHECKTIME);
        startFlag = true;
    }

    public synchronized boolean isStart(){
        return startFlag;
    }

    public synchronized void stopCheckBlock() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            startFlag = false;
            timer = null;
        }
    }

    @Override
    public void run() {
        checkFrame();
    }

    // blockTime 单位为毫秒，与纳秒时间差比较
    private void checkFrame(){
        if(blockEvents == null)
            return;
        long lastRefTime = blockEvents.refleshTime();
        long checkTime = System.nanoTime() - lastRefTime;
        // refleshTime must be in System.nanoTime units. Example: blockTime 400 gives a threshold
        // of 4e8 ns, so a refresh 0.5 s ago reports a block. A difference exactly equal to the
        // threshold matches neither branch and leaves the state unchanged.
        if(checkTime > (blockTime * 1e6) && !frameBlock){
            NBMLogCat.log("FrameBlockTimer.checkFrame: block checkTime" + checkTime);
            frameBlock = true;
            blockEvents.onFrameBlock();
        }else if(checkTime < (blockTime * 1e6) && frameBlock){
            NBMLogCat.log("FrameBlockTimer.checkFrame: refresh checkTime"+ checkTime);
            frameBlock = false;
            blockEvents.onFramerefresh();
        }
    }

}
