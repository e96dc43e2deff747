/*
 * Runs a task at most once and lets other threads block until that run has finished. execute runs
 * the task under the object's lock, sets done and wakes all waiters; await and awaitTimeout wait
 * on the same lock. A timed wait can be told to mark the gate done, after which execute never runs
 * the task.
 */
package com.sohu.qianfan.utils;

/**
 * @Description: 只执行一次的代码
 */
final class RunOnceGate {

    private boolean done=false;
    private Runnable task;

    RunOnceGate(Runnable task){
        this.task=task;
    }

    public void execute(){
        if(!done) {
            synchronized (this) {
                if (!done) {
                    task.run();
                    done = true;
                    try {
                        notifyAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void await()
    {
        if(!done)
        {
            synchronized (this)
            {
                if(!done) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void awaitTimeout(int timeout,boolean wasDone)
    {
        if(!done)
        {
            synchronized (this)
            {
                if(!done) {
                    try {
                        // A timeout of 0 means waiting with no time limit, as Object.wait(0) does.
                        wait(timeout);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // 超时后仍未执行时，按参数决定是否视为已完成
                        if (!done&&wasDone)
                            done = true;
                    }
                }
            }
        }
    }

}
