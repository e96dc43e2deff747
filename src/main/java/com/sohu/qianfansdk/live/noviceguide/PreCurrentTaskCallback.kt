/*
 * Handles the current-task reward response: marks the task started, keeps any new gift info, sets
 * the fragment's status to the first task and then shows the next guide, immediately or after the
 * given delay.
 */
package com.sohu.qianfansdk.live.noviceguide

import app.net.ResponseCallback
import com.sohu.qianfan.base.util.launchAfterDelay
import com.sohu.qianfansdk.live.noviceguide.data.RewardList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreCurrentTaskCallback(val fragment: NoviceGuideFragment, private val delayMillis: Long?) :
    ResponseCallback<RewardList>() {

    override fun onSuccess(result: RewardList) {
        fragment.tasks.currentStartStatus = 1
        // A null giftInfo keeps the gift info already stored.
        result.giftInfo?.let {
            fragment.tasks.giftInfo = it
        }
        // Reads the status held before this response, since it is reassigned below.
        if (fragment.taskStatus == 5) {
            fragment.tasks.giftInfo?.ttl = 30
        }
        fragment.taskStatus = fragment.tasks.taskList?.firstOrNull()
        // With a delay, the guide is shown from a delayed coroutine switched to the main thread;
        // with null, it is shown at once.
        delayMillis?.let {
            launchAfterDelay(it) {
                withContext(Dispatchers.Main) {
                    fragment.showNextGuide()
                }
            }
        } ?: fragment.showNextGuide()
    }

    override fun onError(code: Int, errMsg: String) {
        when (code) {
            // Only code 103 ends the guide; other errors are ignored.
            103 -> {
                fragment.finishGuide()
            }
        }
    }
}
