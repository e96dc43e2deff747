package dradevel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.net.ResponseCallback
import app.util.ToastUtils
import com.google.gson.JsonObject
import com.sohu.qianfansdk.drawguise.data.IMData
import com.sohu.qianfansdk.drawguise.data.PromptWords
import com.sohu.qianfansdk.drawguise.data.RoomInfo
import com.sohu.qianfansdk.drawguise.data.SongData
import com.sohu.qianfansdk.drawguise.ws.ChatInfo

/**
 * The draw-and-guess room's state, shared by the room screen and its dialogs: the room as the
 * server last gave it, the game pushes and chat lines of the room's socket, the room's music and
 * the soft keyboard's height. Failed requests show the server's text as a toast.
 */
class DrawGuiseViewModel : ViewModel() {

    val roomInfoLiveData = MutableLiveData<RoomInfo?>()
    val imLiveData = MutableLiveData<IMData?>()
    val chatMessageLiveData = MutableLiveData<String>()
    val songLiveData = MutableLiveData<SongData?>()

    /** The soft keyboard's height in px, 0 while it is hidden. */
    val indexLiveData = MutableLiveData<Int>()

    private var roomId: String? = null

    // Inline and reified, so each callback's class names its data type, which the reply is read as.
    private inline fun <reified T> callback(crossinline onData: (T) -> Unit) = object : ResponseCallback<T>() {
        override fun onSuccess(data: T) {
            onData(data)
        }

        override fun onError(code: Int, msg: String) {
            ToastUtils.showToastDefault(msg)
        }
    }

    /** Loads the room's state; resume is true when the screen comes back to the front. */
    fun enterRoom(roomId: String?, resume: Boolean = false) {
        roomId ?: return
        this.roomId = roomId
        DrawGuiseApi.instance.enterRoom(roomId, resume, callback { roomInfoLiveData.value = it })
    }

    fun exitGame() {
        val id = roomId ?: return
        DrawGuiseApi.instance.exitGame(id, callback<JsonObject> { })
    }

    fun vote(gameId: Int, uid: String, onVoted: () -> Unit) {
        DrawGuiseApi.instance.vote(gameId, uid, callback<JsonObject> { onVoted() })
    }

    fun submitDesc(gameId: Int, desc: String, onSubmitted: () -> Unit) {
        DrawGuiseApi.instance.submitDesc(gameId, desc, callback<JsonObject> { onSubmitted() })
    }

    fun getPromptWords(gameId: Int, word: String, onWords: (PromptWords) -> Unit) {
        DrawGuiseApi.instance.getPromptWords(gameId, word, callback(onWords))
    }

    /** Fetches the room's music once; the song is kept for later plays. */
    fun getBgmUrl(musicId: String, roomId: String?, onSong: (SongData) -> Unit) {
        DrawGuiseApi.instance.getBgmUrl(musicId, roomId, callback {
            songLiveData.value = it
            onSong(it)
        })
    }

    fun connectChat(roomId: String?, onChatInfo: (ChatInfo) -> Unit) {
        roomId ?: return
        DrawGuiseApi.instance.getChatInfo(roomId, callback(onChatInfo))
    }

    /** A game push of the room's socket. */
    fun onGameMessage(data: IMData) {
        imLiveData.postValue(data)
    }

    /** A chat line of the room's socket, as "nickname: text". */
    fun onChatMessage(line: String) {
        chatMessageLiveData.postValue(line)
    }
}
