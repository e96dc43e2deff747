package app.im.socket

import android.os.Message
import android.text.Html
import android.text.TextUtils
import app.download3.SocketCallback
import app.im.parser.WsMessageParser
import app.live.control.LiveSocketHandler
import app.log.qf.Logger
import app.util.UserPrefs
import app.widget.DebugLogHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sohu.qianfan.im.bean.CustomBroadcastMessage
import com.sohu.qianfan.im.bean.CustomPersonBroadcastMessage
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage
import com.sohu.qianfan.im.bean.EntryEffectsMsg
import com.sohu.qianfan.im.bean.HeadLineMessage
import com.sohu.qianfan.im.bean.LinkAudioAuMessage
import com.sohu.qianfan.im.bean.LinkAudioMessage
import com.sohu.qianfan.im.bean.LinkVideoAuMessage
import com.sohu.qianfan.im.bean.LinkVideoMessage
import com.sohu.qianfan.im.bean.UserGuardMessage
import com.sohu.qianfan.im.bean.UserMessage
import com.sohu.qianfan.im.bean.WelcomeMessage
import com.sohu.qianfan.im.websocket.BroadcastBody
import com.sohu.qianfan.im.websocket.EnterBody
import com.sohu.qianfan.im.websocket.GiftBody
import com.sohu.qianfan.im.websocket.MessageBody
import com.sohu.qianfan.im.websocket.OpenH5Page
import com.sohu.qianfan.live.bean.LuckyBag
import com.sohu.qianfan.live.module.channel.entity.ChannelChange
import com.sohu.qianfan.live.module.pk.data.PKBlood
import com.sohu.qianfan.live.module.pk.data.PKBomb
import com.sohu.qianfan.live.module.pk.data.PKFog
import com.sohu.qianfan.live.module.pk.data.PropInfo
import com.sohu.qianfan.live.module.profess.Love2022EventBean
import com.sohu.qianfansdk.live.light.data.LightMessageBean
import org.json.JSONException

/**
 * Registers the WebSocket event listeners of one url and dispatches the received events to the handler.
 */
class SocketEventDispatcher(
    private val url: String,
    private val handler: LiveSocketHandler
) {

    companion object {
        const val ENTER = "enter"
        const val CHAT = "chat"
        const val VCHAT = "vchat"
        const val PRIVATE = "private"
        const val AUDIENCE = "audience"
        const val USER = "user"
        const val ROOM = "room"
        const val BROADCAST = "broadcast"
        const val VISITOR = "visitor"

        const val ROOM_CODE = 100010
        const val CHAT_CODE = 100011
        const val PRIVATE_CODE = 100012
    }

    /**
     * Subscribes one callback per event name on url, and each callback turns its payload into an
     * android Message on handler whose what code tells the handler which event arrived. The user
     * id is read once here and captured by every callback, so the PRIVATE filter and the dispatch
     * methods compare against the id current at registration, not at delivery.
     */
    fun registerListeners() {
        Logger.i("ws-socket", "register ws event listener url=$url")
        val uid = UserPrefs.getUserId()

        // Enter events carry no code and arrive as parsed users on what 65.
        com.sohu.qianfan.qfhttp.socket.QFSocketRequest.create(url, ENTER)
            .setFlag(false)
            .subscribe(object : SocketCallback<EnterBody>() {
                @Throws(Exception::class)
                override fun onSuccess(result: EnterBody) {
                    super.onSuccess(result)
                    // Events without a sender id are dropped before any Message is taken from the
                    // handler.
                    if (TextUtils.isEmpty(result.userId)) {
                        return
                    }
                    // The Message is obtained before parsing but sent only when the parsed user
                    // has a non-empty name, so a nameless enter reaches the handler as nothing.
                    val msg = handler.obtainMessage(65)
                    val user = WsMessageParser.parseEnter(result)
                    if (!TextUtils.isEmpty(user.userName)) {
                        msg.obj = user
                        msg.sendToTarget()
                    }
                }
            })
        // Ordinary chat is subscribed with CHAT_CODE, which VCHAT shares; unregisterListeners must
        // pass the same code for both.
        com.sohu.qianfan.qfhttp.socket.QFSocketRequest.create(url, CHAT)
            .setFlag(false)
            .setCode(CHAT_CODE)
            .subscribe(object : SocketCallback<MessageBody>() {
                @Throws(Exception::class)
                override fun onSuccess(result: MessageBody) {
                    super.onSuccess(result)
                    if (TextUtils.isEmpty(result.userId)) {
                        return
                    }
                    // Chat uses what 64 and goes through the same parseChat as PRIVATE; a parsed
                    // user with an empty name is not sent.
                    val msg = handler.obtainMessage(64)
                    val user = WsMessageParser.parseChat(result)
                    if (!TextUtils.isEmpty(user.userName)) {
                        msg.obj = user
                        msg.sendToTarget()
                    }
                }
            })
        com.sohu.qianfan.qfhttp.socket.QFSocketRequest.create(url, VCHAT)
            .setFlag(false)
            .setCode(CHAT_CODE)
            .subscribe(object : SocketCallback<JsonObject>() {
                @Throws(Exception::class)
                override fun onSuccess(result: JsonObject) {
                    super.onSuccess(result)
                    // A vchat payload is built into a UserMessage by hand, with type 101 and the
                    // same what 64 as ordinary chat. Html.fromHtml turns the msg field into plain
                    // text, so "<b>hi</b>" arrives as "hi".
                    val msg = handler.obtainMessage(64, UserMessage(null).apply {
                        userName = result["nickname"].asString
                        this.msg = Html.fromHtml(result["msg"].asString).toString()
                        msgType = result["msgType"].asString
                        isHistory = false
                        type = 101
                    })
                    msg.sendToTarget()
                }
            })
        // Private messages are subscribed with PRIVATE_CODE and arrive on what 67.
        com.sohu.qianfan.qfhttp.socket.QFSocketRequest.create(url, PRIVATE)
            .setFlag(false)
            .setCode(PRIVATE_CODE)
            .subscribe(object : SocketCallback<MessageBody>() {
                @Throws(Exception::class)
                override fun onSuccess(result: MessageBody) {
                    super.onSuccess(result)
                    if (TextUtils.isEmpty(result.userId)) {
                        return
                    }
                    val msg = handler.obtainMessage(67)
                    val user = WsMessageParser.parseChat(result)
                    // A private message is forwarded only when its sender uid differs from the
                    // local id, so the local user's own private messages are not passed on.
                    // TextUtils.equals treats two nulls as equal, so a null sender uid with no
                    // logged-in id is also not forwarded.
                    if (!TextUtils.equals(user.uid, uid)) {
                        msg.obj = user
                        msg.sendToTarget()
                    }
                }
            })
        // Broadcast events need no routing on opType and go straight to dispatchBroadcast.
        com.sohu.qianfan.qfhttp.socket.QFSocketRequest.create(url, BROADCAST)
            .setFlag(false)
            .subscribe(object : SocketCallback<JsonObject>() {
                @Throws(Exception::class)
                override fun onSuccess(result: JsonObject) {
                    super.onSuccess(result)
                    Logger.d("xxxx", "QFSocketRequest OP_BC result = $result")
                    dispatchBroadcast(result, uid)
                }
            })
        com.sohu.qianfan.qfhttp.socket.QFSocketRequest.create(url, USER)
            .setFlag(false)
            .subscribe(object : SocketCallback<JsonObject>() {
                @Throws(Exception::class)
                override fun onSuccess(result: JsonObject) {
                    super.onSuccess(result)
                    Logger.d("xxxx", "QFSocketRequest OP_DC result = $result")
                    // opType routes a user-channel payload. "broadcast" goes to dispatchBroadcast,
                    // "room" goes to dispatchRoomEvent, and anything else, including a missing
                    // opType, falls through to dispatchUserEvent. For example,
                    // {"opType":"room","chan":"Hot","num":"12"} ends as a what 81 message carrying
                    // "12".
                    val opType = if (result.get("opType") != null) result.get("opType").asString else null
                    if (opType != null) {
                        // The hash comparison only narrows the case and the string equality inside
                        // each branch decides. A hash match with a different string skips the
                        // return and also falls through to dispatchUserEvent.
                        when (opType.hashCode()) {
                            -1618876223 -> if (opType == BROADCAST) {
                                Logger.d("xxxx", "OP_DC OP_BC result = $result")
                                dispatchBroadcast(result, uid)
                                return
                            }
                            3506395 -> if (opType == ROOM) {
                                Logger.d("xxxx", "OP_DC OP_ROOM result = $result")
                                dispatchRoomEvent(result, uid)
                                return
                            }
                            else -> {}
                        }
                    }
                    // Reached for every opType other than the two matched above, and when opType
                    // is absent.
                    Logger.d("xxxx", "OP_DC else result = $result")
                    dispatchUserEvent(result, uid)
                }
            })
        // Room events are subscribed with ROOM_CODE, and the same code is needed to remove them.
        com.sohu.qianfan.qfhttp.socket.QFSocketRequest.create(url, ROOM)
            .setFlag(false)
            .setCode(ROOM_CODE)
            .subscribe(object : SocketCallback<JsonObject>() {
                @Throws(Exception::class)
                override fun onSuccess(result: JsonObject) {
                    super.onSuccess(result)
                    Logger.d("xxxx", "QFSocketRequest OP_ROOM result = $result")
                    val opType = if (result.get("opType") != null) result.get("opType").asString else null
                    // The room channel has one exception: a payload whose opType equals BROADCAST
                    // is handled as a broadcast, and a missing or other opType goes to
                    // dispatchRoomEvent. The || chain short-circuits, so the hash and equality
                    // checks run only when opType is non-null.
                    if (opType == null || opType.hashCode() != -1618876223 || opType != BROADCAST) {
                        Logger.d("xxxx", "OP_ROOM else result = $result")
                        dispatchRoomEvent(result, uid)
                        return
                    }
                    Logger.d("xxxx", " OP_ROOM OP_BC result = $result")
                    dispatchBroadcast(result, uid)
                }
            })
        com.sohu.qianfan.qfhttp.socket.QFSocketRequest.create(url, VISITOR)
            .setFlag(false)
            .subscribe(object : SocketCallback<JsonObject>() {
                @Throws(Exception::class)
                override fun onSuccess(result: JsonObject) {
                    super.onSuccess(result)
                    // Visitor arrivals reuse what 65 from enter events, but only userName is set
                    // and the type is 3, which differs from users parsed by parseEnter.
                    val msg = handler.obtainMessage(65, UserMessage(null).apply {
                        userName = result["userName"].asString
                        type = 3
                    })
                    msg.sendToTarget()
                }
            })
    }

    /**
     * Removes the subscriptions made for this url. The four subscribed with setCode (VCHAT, CHAT,
     * PRIVATE, ROOM) are removed through unsubscribeWithCode with the same code given to setCode.
     */
    fun unregisterListeners() {
        Logger.i("ws-socket", "unregister ws event listener url=$url")
        com.sohu.qianfan.qfhttp.socket.QFSocketRequest.unsubscribe(url, ENTER)
        com.sohu.qianfan.qfhttp.socket.QFSocketRequest.unsubscribe(url, AUDIENCE)
        com.sohu.qianfan.qfhttp.socket.QFSocketRequest.unsubscribe(url, BROADCAST)
        com.sohu.qianfan.qfhttp.socket.QFSocketRequest.unsubscribe(url, USER)
        com.sohu.qianfan.qfhttp.socket.QFSocketRequest.unsubscribe(url, VISITOR)
        com.sohu.qianfan.qfhttp.socket.QFSocketRequest.unsubscribeWithCode(url, VCHAT, CHAT_CODE)
        com.sohu.qianfan.qfhttp.socket.QFSocketRequest.unsubscribeWithCode(url, CHAT, CHAT_CODE)
        com.sohu.qianfan.qfhttp.socket.QFSocketRequest.unsubscribeWithCode(url, PRIVATE, PRIVATE_CODE)
        com.sohu.qianfan.qfhttp.socket.QFSocketRequest.unsubscribeWithCode(url, ROOM, ROOM_CODE)
    }

    /**
     * Routes a broadcast by its chan field to a typed handler message, then sends what 256 with
     * the raw JsonObject. A missing chan and an unknown chan both produce what 87 with a
     * CustomBroadcastMessage. Only a dropped headline or an escaping exception skips the trailing
     * 256 message.
     */
    @Throws(JSONException::class)
    fun dispatchBroadcast(result: JsonObject, uid: String?) {
        val chan = if (result["chan"] != null) result["chan"].asString else null
        if (chan != null) {
            when (chan) {
                "head_line" -> {
                    val msg = HeadLineMessage(WsMessageParser.toJSONObject(result))
                    // Headlines with hlType 2 and a price of at least 50000 return before the
                    // trailing 256 message, so nothing at all is sent for them. Price 50000 with
                    // hlType 2 is dropped, while price 49999, or any price with hlType 1, is
                    // delivered as what 85.
                    if (msg.hlType == 2 && msg.price >= 50000) {
                        return
                    }
                    val nMsg = handler.obtainMessage(85, msg)
                    nMsg.sendToTarget()
                }
                "Vip" -> {
                    // Vip and MysteryBox are sent as ordinary custom broadcasts on what 87, told
                    // apart only by the acType written into the payload, 45 or 46. addProperty
                    // changes result itself, so the trailing what 256 message also carries the
                    // added acType.
                    result.addProperty("acType", 45)
                    val msg = handler.obtainMessage(87, CustomBroadcastMessage(WsMessageParser.toJSONObject(result)))
                    msg.sendToTarget()
                }
                "MysteryBox" -> {
                    result.addProperty("acType", 46)
                    val msg = handler.obtainMessage(87, CustomBroadcastMessage(WsMessageParser.toJSONObject(result)))
                    msg.sendToTarget()
                }
                "UpdateGiftList" -> { // 更新礼物列表
                    val msg = handler.obtainMessage(130)
                    msg.sendToTarget()
                }
                "LuckyBag" -> {
                    // Gson maps the whole broadcast object onto LuckyBag, so payload field names
                    // must match the bean's fields.
                    val msg = handler.obtainMessage(133, Gson().fromJson(result, LuckyBag::class.java))
                    msg.sendToTarget()
                }
                "LuckyGift" ->{
                    // LuckyGift is handled the same way in all three dispatchers, as what 260 with
                    // the payload as a string, whichever channel delivered it.
                    val msg = handler.obtainMessage(260,result.toString())
                    msg.sendToTarget()
                }
                "Grocery" ->{
                    // Grocery is forwarded as the raw JSON string on what 259 only when the
                    // converted object's type field equals 1. Any exception during conversion is
                    // printed and swallowed, so the method still goes on to send what 256.
                    try {
                        val json = WsMessageParser.toJSONObject(result)
                        json?.let {
                            if (it.get("type") == 1){
                                val msg = handler.obtainMessage(259,result.toString())
                                msg.sendToTarget()
                            }
                        }
                    }catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                "bc" -> {
                    // "bc" payloads are read into a BroadcastBody, passed through parseBroadcast
                    // and arrive as what 68.
                    val msg = handler.obtainMessage(68, WsMessageParser.parseBroadcast(Gson().fromJson(result, BroadcastBody::class.java)))
                    msg.sendToTarget()
                }
                "SayLoveTop" -> {
                    val msg = handler.obtainMessage(131, Gson().fromJson(result, Love2022EventBean::class.java))
                    msg.sendToTarget()
                }
                "SecretLand" -> {
                    val msg = handler.obtainMessage(150, result.toString())
                    msg.sendToTarget()
                }
                "Defend" ->{
                    // Defend also appears in the user and room dispatchers, always as what 152
                    // with the payload as a string.
                    val msg = handler.obtainMessage(152,result.toString())
                    msg.sendToTarget()
                }
                "OpenH5Page" -> {
                    val msg = handler.obtainMessage(137, Gson().fromJson(result, OpenH5Page::class.java))
                    msg.sendToTarget()
                }
                "Alchemy" -> {
                    val msg = handler.obtainMessage(136,result.toString())
                    msg.sendToTarget()
                }
                else -> {
                    val msg = handler.obtainMessage(87, CustomBroadcastMessage(WsMessageParser.toJSONObject(result)))
                    msg.sendToTarget()
                }
            }
        } else {
            // A broadcast without chan is handled like an unknown chan, as what 87.
            val msg = handler.obtainMessage(87, CustomBroadcastMessage(WsMessageParser.toJSONObject(result)))
            msg.sendToTarget()
        }
        // Sent after every chan branch, including unknown and missing chan, so a listener on what
        // 256 sees each broadcast that did not return early or throw.
        val msg = handler.obtainMessage(256,result)
        msg.sendToTarget()
    }

    /**
     * Routes a user-directed event by chan, then sends what 258 with the raw JsonObject. An
     * unknown or missing chan sends only the 258 message. The moderator branch can return early,
     * and then no 258 message follows.
     */
    @Throws(JSONException::class)
    fun dispatchUserEvent(result: JsonObject, uid: String?) {
        val chan = if (result["chan"] != null) result["chan"].asString else null
        if (chan != null) {
            when (chan) {
                "welcome" -> {
                    val msg2 = handler.obtainMessage(129, Gson().fromJson(result, WelcomeMessage::class.java))
                    msg2.sendToTarget()
                }
                "linkshow_anchoruser" -> { // 连线-语音-主播发起的连麦
                    val msg = handler.obtainMessage(109, Gson().fromJson(result, LinkAudioAuMessage::class.java))
                    msg.sendToTarget()
                }
                "link_show" -> { // 连线-视频
                    val msg = handler.obtainMessage(106, Gson().fromJson(result, LinkVideoMessage::class.java))
                    msg.sendToTarget()
                }
                "LuckyGift" ->{
                    val msg = handler.obtainMessage(260,result.toString())
                    msg.sendToTarget()
                }
                "anchor_tip" -> { // 主播行为提醒
                    val msg = handler.obtainMessage(99)
                    // data and type are both optional, and only a non-empty type sends the
                    // message, parsed into arg2 with data in obj. For example, type "3" with data
                    // "x" gives arg2 3 and obj "x". A non-numeric type makes parseInt throw out of
                    // this method, and then no 258 message is sent either.
                    val data = if (result["data"] != null) result["data"].asString else null
                    val type = if (result["type"] != null) result["type"].asString else null
                    if (!TextUtils.isEmpty(type)) {
                        msg.arg2 = Integer.parseInt(type!!)
                        msg.obj = data
                        msg.sendToTarget()
                    }
                }
                "warn_chat" -> { // 警告事件
                    // Only the text from index 11 onward is forwarded, so a 15-character msg
                    // yields its last 4 characters; a msg shorter than 11 characters makes
                    // substring throw. A missing msg sends null.
                    val msg = handler.obtainMessage(98, if (result["msg"] != null) result["msg"].asString.substring(11) else null)
                    msg.sendToTarget()
                }
                "change_stream" -> { // 切换流
                    // A missing roomId still sends what 110, with a null obj.
                    val msg = handler.obtainMessage(110, if (result["roomId"] != null) result["roomId"].asString else null)
                    msg.sendToTarget()
                }
                "forbid_anchor" -> { // 主播被禁播
                    val msg = handler.obtainMessage(97, if (result["msg"] != null) result["msg"].asString else null)
                    msg.sendToTarget()
                }

                /**
                 * anchor_cover_audit
                 * 封面审核结果
                 */
                "anchor_cover_audit" -> {
                    // The cover audit result is forwarded as the JsonObject itself, not as a
                    // string or a bean.
                    val msg = handler.obtainMessage(132, result)
                    msg.sendToTarget()
                }
                // 房管执行操作
                "forbid", "unforbid", "kick" -> {
                    // All three moderator actions start on what 72, and the payload's type string
                    // decides the rest. "5" gives UserMessage type 9, "3" gives type 7, and "4"
                    // gives type 7 plus what 71 when the local uid equals tUserId. A missing or
                    // other type returns without sending anything, not even the trailing 258
                    // message.
                    val msg = handler.obtainMessage(72)
                    val userMessage = UserMessage(WsMessageParser.toJSONObject(result))
                    userMessage.uid = if (result["auserId"] != null) result["auserId"].asString else null
                    val type = if (result["type"] != null) result["type"].asString else null
                    if (type == null) {
                        return
                    }
                    when (type) {
                        "5" -> {
                            userMessage.type = 9
                        }
                        "4" -> {
                            userMessage.type = 7
                            if (TextUtils.equals(uid, userMessage.tUserId)) {
                                // Switching what to 71 separates a type "4" action aimed at the
                                // local user from the same action on someone else, which stays on
                                // what 72.
                                msg.what = 71
                            }
                        }
                        "3" -> {
                            userMessage.type = 7
                        }
                        else -> return
                    }
                    // The sender name is fixed to this literal whatever the payload carries.
                    userMessage.userName = "管理员"
                    msg.obj = userMessage
                    msg.sendToTarget()
                }
                "baodeng" -> { // 保灯
                    run {
                        // baodeng sends what 89 with acType read from the payload and the coin
                        // count as the object. Both fields are read as ints with no null check.
                        val msg = handler.obtainMessage(89, CustomPersonBroadcastMessage(null).apply {
                            acType = result.get("acType").asInt
                            `object` = result.get("coin").asInt
                        })
                        msg.sendToTarget()
                    }
                }
                "anchor_channel" -> { // 互动频道推送
                    val msg = handler.obtainMessage(89, CustomPersonBroadcastMessage(null).apply {
                        // The parsed ChannelChange is kept whole in object, and its acType is
                        // copied out so the handler can branch on it. This uses what 89, the same
                        // as baodeng.
                        val data = Gson().fromJson(result, ChannelChange::class.java)
                        acType = data.acType
                        `object` = data
                    })
                    msg.sendToTarget()
                }
                "Prop" ->{
                    val msg = handler.obtainMessage(149, Gson().fromJson(result, PropInfo::class.java))
                    msg.sendToTarget()
                }
                "Defend" ->{
                    val msg = handler.obtainMessage(152,result.toString())
                    msg.sendToTarget()
                }
                "Familiar" ->{
                    // Familiar is passed as the JsonObject itself, while Defend, Alchemy and
                    // userNotice pass result.toString(), so their handlers receive different
                    // types.
                    val msg = handler.obtainMessage(135,result)
                    msg.sendToTarget()
                }
                "OpenH5Page" -> {
                    val msg = handler.obtainMessage(137, Gson().fromJson(result, OpenH5Page::class.java))
                    msg.sendToTarget()
                }
                "Alchemy" ->{
                    val msg = handler.obtainMessage(136,result.toString())
                    msg.sendToTarget()
                }
                "userNotice" ->{
                    val msg = handler.obtainMessage(261,result.toString())
                    msg.sendToTarget()
                }
                else -> {}
            }
        }
        // Sent for every user event that reaches the end, whether or not its chan matched a
        // branch.
        val msg = handler.obtainMessage(258,result)
        msg.sendToTarget()
    }

    /**
     * Routes a room event by chan, then sends what 257 with the raw JsonObject unless an exception
     * stops it earlier. A missing or unknown chan becomes a CustomRoomBroadcastMessage with
     * socketTag 10 on what 88.
     */
    @Throws(JSONException::class)
    fun dispatchRoomEvent(result: JsonObject, uid: String?) {
        val chan = if (result["chan"] != null) result["chan"].asString else null
        // msg is a val assigned at most once on each path. Branches that build their message into
        // msg2 leave it unassigned, which compiles because msg is never read after the when.
        val msg: Message
        if (chan != null) {
            when (chan) {
                "Hot" -> { // 热度
                    // num is read here with no null check, unlike uf below, which sends null when
                    // num is missing.
                    msg = handler.obtainMessage(81, result["num"].asString)
                    msg.sendToTarget()
                }
                "enterEffect" -> { // 进场特效
                    val msg2 =
                        handler.obtainMessage(
                            262,
                            Gson().fromJson(result, EntryEffectsMsg::class.java)
                        )
                    msg2.sendToTarget()
                }
                "ag" -> {
                    // Guard events are wrapped as a UserGuardMessage with type 11 and sent on what
                    // 100.
                    msg = handler.obtainMessage(100, UserGuardMessage(WsMessageParser.toJSONObject(result)).apply {
                        type = 11
                    })
                    msg.sendToTarget()
                }
                "fc" -> {
                    run {
                        // run only scopes the block; the payload is read as a MessageBody, turned
                        // by parseFlashScreen and sent as what 70.
                        msg = handler.obtainMessage(70, WsMessageParser.parseFlashScreen(Gson().fromJson(result, MessageBody::class.java)))
                        msg.sendToTarget()
                    }
                }
                "gift" -> { // 礼物
                    // Each gift payload is logged through DebugLogHelper before parsing, then read
                    // as a GiftBody, passed through parseGift and sent as what 69.
                    DebugLogHelper.log("onReceiveGift ->" + result.toString())
                    run {
                        val giftBody = Gson().fromJson(result, GiftBody::class.java)
                        msg = handler.obtainMessage(69, WsMessageParser.parseGift(giftBody))
                        msg.sendToTarget()
                    }
                }
                "bubble_hit" -> {
                    // The hit count goes into obj as a boxed Int, not into arg1.
                    val count = result["hitCount"].asInt
                    val msg2 = handler.obtainMessage(105, count)
                    msg2.sendToTarget()
                }
                "pk" -> { // PK
                    // pk and egg payloads are converted to a JSONObject and sent without further
                    // parsing, as what 104 and 128.
                    msg = handler.obtainMessage(104, WsMessageParser.toJSONObject(result))
                    msg.sendToTarget()
                }
                "egg" -> {
                    msg = handler.obtainMessage(128, WsMessageParser.toJSONObject(result))
                    msg.sendToTarget()
                }
                "PKFog" -> {
                    // The PK fog, bomb and blood payloads each map to their own bean, on what 147,
                    // 146 and 148.
                    msg = handler.obtainMessage(147, Gson().fromJson(result, PKFog::class.java))
                    msg.sendToTarget()
                }
                "PKBomb" -> {
                    msg = handler.obtainMessage(146, Gson().fromJson(result, PKBomb::class.java))
                    msg.sendToTarget()
                }
                "PKBlood" -> {
                    msg = handler.obtainMessage(148, Gson().fromJson(result, PKBlood::class.java))
                    msg.sendToTarget()
                }
                "rl" -> { // 点亮
                    msg = handler.obtainMessage(86, Gson().fromJson(result, LightMessageBean::class.java))
                    msg.sendToTarget()
                }
                "uf" -> {
                    msg = handler.obtainMessage(82, if (result["num"] != null) result["num"].asString else null)
                    msg.sendToTarget()
                }
                "League" -> {
                    msg = handler.obtainMessage(151, result.toString())
                    msg.sendToTarget()
                }
                "Coupon" -> {
                    msg = handler.obtainMessage(153, result.toString())
                    msg.sendToTarget()
                }
                "Defend" ->{
                    msg = handler.obtainMessage(152,result.toString())
                    msg.sendToTarget()
                }
                "CheckShield" -> {
                    msg = handler.obtainMessage(154,result.toString())
                    msg.sendToTarget()
                }
                "forbid_anchor_all" -> { // 主播禁播推送
                    msg = handler.obtainMessage(112)
                    msg.sendToTarget()
                }
                "linkshow_au" -> { // 主播端通知观众开启连麦
                    // A linkshow_au without linkStatus sends nothing on what 107; only the
                    // trailing 257 message goes out.
                    if (result["linkStatus"] != null){
                        msg = handler.obtainMessage(107, Gson().fromJson(result, LinkVideoAuMessage::class.java))
                        Logger.d("xxxx", "linkshow_au result = $result")
                        msg.sendToTarget()
                    }
                }
                "RoomBg" -> { // 直播间背景图
                    // The background url is read from appUrl with no null check.
                    msg = handler.obtainMessage(134, result["appUrl"].asString)
                    msg.sendToTarget()
                }
                /**
                 * 幸运礼物
                 */
                "LuckyGift" ->{
                    msg = handler.obtainMessage(260,result.toString())
                    msg.sendToTarget()
                }
                "LuckyBag" -> {
                    msg = handler.obtainMessage(133, Gson().fromJson(result, LuckyBag::class.java))
                    msg.sendToTarget()
                }
                "Prop" ->{
                    msg = handler.obtainMessage(149, Gson().fromJson(result, PropInfo::class.java))
                    msg.sendToTarget()
                }
                "linkshow_user" -> { // 观众申请连麦
                    msg = handler.obtainMessage(108, Gson().fromJson(result, LinkAudioMessage::class.java))
                    msg.sendToTarget()
                }
                "Familiar" ->{
                    msg = handler.obtainMessage(135,result)
                    msg.sendToTarget()
                }
                "OpenH5Page" -> {
                    msg = handler.obtainMessage(137,Gson().fromJson(result, OpenH5Page::class.java))
                    msg.sendToTarget()
                }
                "Alchemy" ->{
                    msg = handler.obtainMessage(136,result.toString())
                    msg.sendToTarget()
                }
                else -> {
                    // Unknown chans go to what 88, with socketTag 10 set on the message object and
                    // its socketMsgId copied into arg1.
                    val roomMsg = CustomRoomBroadcastMessage(WsMessageParser.toJSONObject(result))
                    roomMsg.socketTag = 10
                    msg = handler.obtainMessage(88, roomMsg)
                    msg.arg1 = roomMsg.socketMsgId
                    msg.sendToTarget()
                }
            }
        } else {
            // A room payload without chan takes the same path as an unknown chan.
            val roomMsg = CustomRoomBroadcastMessage(WsMessageParser.toJSONObject(result))
            roomMsg.socketTag = 10
            msg = handler.obtainMessage(88, roomMsg)
            msg.arg1 = roomMsg.socketMsgId
            msg.sendToTarget()
        }
        // Sent after every branch, matched or not, so what 257 carries each room event that did
        // not throw.
        val callbackMsg = handler.obtainMessage(257,result)
        callbackMsg.sendToTarget()
    }
}
