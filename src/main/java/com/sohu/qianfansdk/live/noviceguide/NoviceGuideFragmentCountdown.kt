/*
 * Counts a NoviceGuideFragment's shown seconds down on the main thread, one per second, and calls
 * fetchReward once the count reaches zero.
 */
package com.sohu.qianfansdk.live.noviceguide

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** 倒计时与领取奖励（在主线程更新 UI） */
internal suspend fun NoviceGuideFragment.runCountdown(start: Int) {
    countdownSeconds = start
    withContext(Dispatchers.Main) { miniViewCountdown?.text = "${countdownSeconds}s" }
    if (start <= 0) {
        fetchReward()
        return
    }
    // With start 3, the label reads 3s, 2s, 1s, then 0s, and fetchReward runs.
    repeat(start) {
        delay(1000)
        withContext(Dispatchers.Main) {
            countdownSeconds--
            miniViewCountdown?.text = "${countdownSeconds}s"
            if (countdownSeconds <= 0) fetchReward()
        }
    }
}
