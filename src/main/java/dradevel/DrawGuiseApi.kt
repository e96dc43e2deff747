/*
 * A lazily created single instance that wraps each game endpoint as one call. Every method builds
 * a sorted TreeMap of string parameters and sends it through post or get. Those join the path to
 * the base url, set a ResultDeserializer interceptor and enqueue the request with the caller's
 * callback, whose type parameter names the data the answer is read as.
 */
package dradevel

import app.net.HttpRequest
import app.net.ResponseCallback
import app.runtime.ResultDeserializer
import com.google.gson.JsonObject
import com.sohu.qianfan.aigame.bean.GamingRoomsBean
import com.sohu.qianfansdk.drawguise.data.PromptWords
import com.sohu.qianfansdk.drawguise.data.RoomInfo
import com.sohu.qianfansdk.drawguise.data.SongData
import com.sohu.qianfansdk.drawguise.ws.ChatInfo
import java.util.TreeMap

/**
 * The draw-and-guess game's requests: the rooms being played, joining a game (the answer names the room), the room's state,
 * leaving, voting, submitting the word description, prompt words while typing, the room's music and
 * the room's chat socket. Answers carry their data under "message".
 */
class DrawGuiseApi private constructor() {

    /**
     * Both post and get set the same interceptor, so replies to either verb are read alike.
     */
    private fun <T> post(path: String, params: TreeMap<String, String>, callback: ResponseCallback<T>) {
        HttpRequest.post(BASE_URL + path, params)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback)
    }

    private fun <T> get(path: String, params: TreeMap<String, String>, callback: ResponseCallback<T>) {
        HttpRequest.get(BASE_URL + path, params)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback)
    }

    fun joinGame(gameId: String, school: Int, callback: ResponseCallback<JsonObject>) {
        // Numbers are sent as decimal text, since every parameter map holds strings: school 3
        // becomes "3".
        post("join.android", TreeMap(mapOf("gameId" to gameId, "school" to school.toString())), callback)
    }

    /**
     * The boolean is sent as "1" for true and "0" for false.
     */
    fun enterRoom(roomId: String, resume: Boolean, callback: ResponseCallback<RoomInfo>) {
        get("enterRoom.android", TreeMap(mapOf("roomId" to roomId, "resume" to (if (resume) "1" else "0"))), callback)
    }

    fun exitGame(roomId: String, callback: ResponseCallback<JsonObject>) {
        post("exit.android", TreeMap(mapOf("roomId" to roomId)), callback)
    }

    fun vote(gameId: Int, uid: String, callback: ResponseCallback<JsonObject>) {
        post("vote.android", TreeMap(mapOf("gameId" to gameId.toString(), "uid" to uid)), callback)
    }

    fun submitDesc(gameId: Int, desc: String, callback: ResponseCallback<JsonObject>) {
        post("submitDesc.android", TreeMap(mapOf("gameId" to gameId.toString(), "desc" to desc)), callback)
    }

    fun getPromptWords(gameId: Int, word: String, callback: ResponseCallback<PromptWords>) {
        get("promptWords.android", TreeMap(mapOf("gameId" to gameId.toString(), "word" to word)), callback)
    }

    /**
     * A null roomId is sent as an empty value rather than left out, so the roomId key is always
     * present.
     */
    fun getBgmUrl(musicId: String, roomId: String?, callback: ResponseCallback<SongData>) {
        get("bgm.android", TreeMap(mapOf("musicId" to musicId, "roomId" to (roomId ?: ""))), callback)
    }

    fun getGamingRooms(page: Int, callback: ResponseCallback<GamingRoomsBean>) {
        get("rooms.android", TreeMap(mapOf("page" to page.toString())), callback)
    }

    fun getChatInfo(roomId: String, callback: ResponseCallback<ChatInfo>) {
        get("chatInfo.android", TreeMap(mapOf("roomId" to roomId)), callback)
    }

    companion object {
        private const val BASE_URL = "https://api.stream.example/game/drawGuise/"

        /**
         * by lazy builds the instance on first access and is synchronized by default, so
         * concurrent first callers share one instance.
         */
        val instance: DrawGuiseApi by lazy { DrawGuiseApi() }
    }
}
