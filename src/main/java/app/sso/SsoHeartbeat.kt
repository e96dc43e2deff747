/*
 * Runs a repeating background check for juvenile users. A Timer posts the user's passport, token,
 * stored token, app version, room id and the http.agent property to an SSO endpoint. When the
 * response carries restrictType 1, it opens the forced-forbid screen. startHeartbeat owns one
 * shared timer and cancels any earlier one before scheduling, so only the latest schedule keeps
 * firing. postSsoRequest runs on the timer's thread and skips a tick when credentials or the
 * stored token are empty.
 */
package app.sso

import android.content.Context
import android.text.TextUtils
import app.net.HttpRequest
import app.net.ResponseCallback
import app.net.RetryHandler
import app.runtime.DeviceInfo
import app.util.UrlSigner
import app.util.UserPrefs
import com.google.gson.JsonObject
import com.sohu.qianfansdk.live.teenager.TeenagerForceForbidActivity
import java.util.Timer
import java.util.TimerTask
import java.util.TreeMap

object SsoHeartbeat {

    /**
     * Kept on the object so that a later start can cancel the previous timer.
     */
    var heartbeatTimer: Timer? = null

    fun startHeartbeat(context: Context, ip: String, retry: RetryHandler) {
        // For users who are not juvenile it returns before cancelling, so a timer that is already
        // running keeps going.
        if (!UserPrefs.isJuvenile()) return
        heartbeatTimer?.cancel()
        heartbeatTimer = Timer()
        // The first run comes after 10 ms and then every 120000 ms (two minutes), on the Timer's
        // own thread.
        heartbeatTimer?.schedule(object : TimerTask() {
            override fun run() {
                postSsoRequest(context, ip, retry)
            }
        }, 10L, 120000L)
    }

    private fun postSsoRequest(context: Context, roomId: String, retryHandler: RetryHandler) {
        val passport = UserPrefs.getPassport()
        val token = UserPrefs.getToken()
        // Missing credentials skip only this tick, because the timer stays scheduled and tries
        // again next period.
        if (TextUtils.isEmpty(passport) || TextUtils.isEmpty(token)) return
        val appPlatform = UrlSigner.getStoredToken()
        if (TextUtils.isEmpty(appPlatform)) return
        val params = TreeMap<String, String>()
        params["pp"] = passport
        params[""] = appPlatform
        params["token"] = token
        val versionName = DeviceInfo.getInstance().versionName
        params[""] = versionName
        params["appid"] = ""
        params[""] = roomId
        val system = System.getProperty("http.agent")
        params[""] = system
        HttpRequest.post("https://sso.example/common/app.do", params)
                .setErrorHandler(retryHandler)
                .setSilent(true)
                .enqueue(object : ResponseCallback<JsonObject>() {
                    override fun onSuccess(result: JsonObject) {
                        super.onSuccess(result)
                        val restrictType = result.get("restrictType").asInt
                        // Any other value does nothing here, and the next tick checks again.
                        if (restrictType == 1) {
                            TeenagerForceForbidActivity.start(context)
                        }
                    }
                })
    }
}
