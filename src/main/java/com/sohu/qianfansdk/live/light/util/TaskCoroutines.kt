/*
 * Coroutine helpers that delay, repeat or start blocks on the Main or Default dispatchers; the
 * launchers use GlobalScope, so their jobs outlive the caller unless the returned Job is
 * cancelled.
 */
package com.sohu.qianfansdk.live.light.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend inline fun <T> taskHeartbeat(
    times: Int = 1,
    delayTime: Long = 0, // 延时毫秒
    thread: CoroutineDispatcher = Dispatchers.Main,
    crossinline job: () -> T
) {
    // Each run waits first, so times 3 with delayTime 100 waits 100 ms before each of three runs;
    // times 0 runs nothing.
    repeat(times) {
        delay(delayTime)
        withContext(thread) {
            job.invoke()
        }
    }
}

fun <T> launchDelayed(
    delayTime: Long = 0, // 延时毫秒
    job: suspend () -> T
): Job = GlobalScope.launch(Dispatchers.Default) {
    delay(delayTime)
    job()
}

suspend inline fun <T> runOnUiThread(
    crossinline job: () -> T
): T = withContext(Dispatchers.Main) {
    job()
}

fun <T> launchTask(
    job: suspend () -> T
): Job = GlobalScope.launch(Dispatchers.Main) {
    job()
}
