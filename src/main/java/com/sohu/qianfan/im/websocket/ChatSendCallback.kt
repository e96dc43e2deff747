/*
 * Handles the server's reply to a sent chat packet: any status other than 200 shows the reply's
 * message field as a default toast.
 */
package com.sohu.qianfan.im.websocket

import app.download3.SocketCallback
import com.google.gson.JsonObject
import app.util.ToastUtils

class ChatSendCallback : SocketCallback<JsonObject>() {
    override fun onProcess(result: JsonObject) {
        super.onProcess(result)
        result.toString()
        if (result.get("status").asInt != 200) {
            ToastUtils.showToastDefault(result.get("message").asString)
        }
    }

}
