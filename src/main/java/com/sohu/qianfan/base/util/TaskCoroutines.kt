/*
 * Runs work after a delay on a chosen dispatcher. The suspend inline helpers run inside the
 * caller's coroutine and switch with withContext. The launch helpers start GlobalScope coroutines
 * on Default, IO or Main and return their Job.
 */
package com.sohu.qianfan.base.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 重复执行任务，每次执行前先延迟，并在指定线程上执行
 */
suspend inline fun <T> globalHeartbeat(times: Int = 1, delayTime: Long = 0L, thread: CoroutineDispatcher = Dispatchers.Main, crossinline job: () -> T) {
    repeat(times) {
        // The delay comes before each run, so times=3 and delayTime=100 gives three runs, the
        // first after about 100 ms.
        delay(delayTime)
        withContext(thread){
            job()
        }
    }
}

/**
 * 后台执行一次
 */
fun <T> launchAfterDelay(delayTime: Long = 0L, job: suspend () -> T) = GlobalScope.launch(Dispatchers.Default) {
    delay(delayTime)
    job()
}

/**
 * Same as launchAfterDelay but runs on Dispatchers.IO.
 */
fun <T> launchAfterDelayOnWorker(delayTime: Long = 0L, job: suspend () -> T) = GlobalScope.launch(Dispatchers.IO) {
    delay(delayTime)
    job()
}

/**
 * 在主线程同步执行并返回结果
 */
suspend inline fun <T> globalRunOnUiThread(crossinline job: () -> T): T {
    // The caller is suspended until job returns on Main.
    return withContext(Dispatchers.Main) {
        return@withContext job()
    }
}

fun <T> launchOnUiThread(job: suspend () -> T) = GlobalScope.launch(Dispatchers.Main) {
    job()
}
