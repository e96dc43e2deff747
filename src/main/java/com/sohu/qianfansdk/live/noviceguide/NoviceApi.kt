package com.sohu.qianfansdk.live.noviceguide

import app.net.HttpRequest
import app.net.ResponseCallback
import app.runtime.ResultDeserializer
import com.sohu.qianfansdk.live.noviceguide.data.AnchorRecList
import com.sohu.qianfansdk.live.noviceguide.data.ConsumeResult
import com.sohu.qianfansdk.live.noviceguide.data.GuideTaskList
import com.sohu.qianfansdk.live.noviceguide.data.RewardList
import java.util.TreeMap

/**
 * The novice guide's requests: the new user's task list in a room, consuming a guide gift,
 * claiming a task's reward, starting the current task, leaving the guide, and the recommended
 * anchors shown to a new user. Answers carry their data under "message" with status 1.
 */
object NoviceApi {

    private const val BASE_URL = "https://api.example/activity/novice/v1/"

    private fun <T> post(path: String, params: TreeMap<String, String>, callback: ResponseCallback<T>) {
        HttpRequest.post(BASE_URL + path, params)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback)
    }

    fun loadGuideTasks(uid: String, roomId: String, callback: ResponseCallback<GuideTaskList>) {
        post("tasks.android", TreeMap(mapOf("uid" to uid, "roomId" to roomId)), callback)
    }

    fun queryStatus(uid: String, roomId: String, callback: ResponseCallback<GuideTaskList>) {
        post("status.android", TreeMap(mapOf("uid" to uid, "roomId" to roomId)), callback)
    }

    fun consume(uid: String, giftId: String, anchorId: String, roomId: String, callback: ResponseCallback<ConsumeResult>) {
        post("consume.android", TreeMap(mapOf("uid" to uid, "giftId" to giftId, "anchorId" to anchorId,
                "roomId" to roomId)), callback)
    }

    fun claimReward(uid: String, taskStatus: Int, roomId: String, callback: ResponseCallback<RewardList>) {
        post("reward.android", TreeMap(mapOf("uid" to uid, "task" to taskStatus.toString(), "roomId" to roomId)), callback)
    }

    fun preCurrentTask(uid: String, taskStatus: Int, roomId: String, callback: ResponseCallback<RewardList>) {
        post("preTask.android", TreeMap(mapOf("uid" to uid, "task" to taskStatus.toString(), "roomId" to roomId)), callback)
    }

    fun exitGuide(uid: String, anchorId: String, callback: ResponseCallback<String>) {
        post("exit.android", TreeMap(mapOf("uid" to uid, "anchorId" to anchorId)), callback)
    }

    fun loadRecommendAnchors(callback: ResponseCallback<AnchorRecList>) {
        HttpRequest.get(BASE_URL + "recommendAnchors.android")
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback)
    }
}

/**
 * Whether the guide's entry was already shown in this process; later rooms start the task after a
 * wait instead of counting a new entry.
 */
object EntryState {
    var entryShown = false
}
