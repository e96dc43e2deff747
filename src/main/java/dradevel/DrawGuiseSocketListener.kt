package dradevel

import app.download3.SocketCallback
import com.google.gson.JsonObject
import com.sohu.qianfan.qfhttp.socket.QFSocketRequest
import com.sohu.qianfansdk.drawguise.data.IMData

/**
 * Hands the draw-and-guess room socket's pushes to the view model: when WSManager connects a url it
 * subscribes to the game pushes ("game") and the chat lines ("chat"); when the socket is released it
 * drops them again.
 */
class DrawGuiseSocketListener(private val viewModel: DrawGuiseViewModel) {

    fun onConnect(type: Int, roomId: String?, url: String) {
        QFSocketRequest.create(url, EVENT_GAME)
                .setFlag(false)
                .subscribe(object : SocketCallback<IMData>() {
                    override fun onSuccess(result: IMData) {
                        super.onSuccess(result)
                        viewModel.onGameMessage(result)
                    }
                })
        QFSocketRequest.create(url, EVENT_CHAT)
                .setFlag(false)
                .subscribe(object : SocketCallback<JsonObject>() {
                    override fun onSuccess(result: JsonObject) {
                        super.onSuccess(result)
                        val name = result["nickname"]?.asString ?: return
                        val msg = result["msg"]?.asString ?: return
                        viewModel.onChatMessage("$name：$msg")
                    }
                })
    }

    fun onAuthSuccess(roomId: String?) {
        // The room's state may have moved on while the socket was down.
        viewModel.enterRoom(roomId, true)
    }

    fun onRelease(type: Int, roomId: String?, url: String?) {
        url ?: return
        QFSocketRequest.unsubscribe(url, EVENT_GAME)
        QFSocketRequest.unsubscribe(url, EVENT_CHAT)
    }

    companion object {
        const val EVENT_GAME = "game"
        const val EVENT_CHAT = "chat"
    }
}
