/*
 * Base for abortable background tasks kept in RunningAsyncTaskContainer; a subclass calls
 * onFinished when it ends, which removes it from its slot.
 */
package com.sohu.uploadsdk.commontool;

/**
 * 异步操作接口
 */
public abstract class AsyncTaskRunning {


    /**
     * 终止正在运行的异步任务
     *
     * @return 是否终止成功
     */
    public abstract boolean abort();

    /**
     * 异步操作被调用接口，请在异步操作完成或终止时调用，会自动将任务从等待队列中删除
     */
    protected void onFinished() {
        LogUtils.d(getClass().getName(), "onFinished()." );
        RunningAsyncTaskContainer.removeTask(this);
    }

}
