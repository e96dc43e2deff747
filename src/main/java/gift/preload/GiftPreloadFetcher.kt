/*
 * Requests gift preload metadata from the server and hands it to GiftPreloader for download.
 * fetchGiftPreloadList fetches the full list and compares it with the gifts stored in GifDatabase
 * through updateGifts. preloadGift fetches one gift by id and queues its image and animation
 * downloads in quiet, forced mode. Both build a sorted query map with product=android, deserialize
 * the reply through ResultDeserializer and turn off redirect following.
 */
package gift.preload

import app.torvelio.GifDatabase
import app.net.HttpRequest
import app.net.Response
import app.net.ResponseCallback
import app.runtime.ResultDeserializer
import app.util2.DebounceGuard
import app.widget.DebugLogHelper
import com.sohu.qianfan.bean.GiftPreloadBean
import com.sohu.qianfan.bean.GiftSinglePreloadBean
import com.sohu.qianfan.im.bean.GiftMessage
import java.util.TreeMap
import kotlin.jvm.JvmStatic

object GiftPreloadFetcher {

    /**
     * 拉取礼物列表
     */
    @JvmStatic
    fun fetchGiftPreloadList() {
        val arg = TreeMap<String, String>()
        arg["product"] = "android"
        HttpRequest.get("https://api.example/pay/go/v1/giftPreload", arg)
            .setInterceptor(ResultDeserializer.create())
            .setFollowRedirects(false)
            .enqueue(object : ResponseCallback<GiftPreloadBean>() {
                override fun onSuccess(result: GiftPreloadBean) {
                    "gift preload list->$result"
                    // The local gifts keyed by id let updateGifts tell new gifts from changed
                    // ones; the server prefix is joined onto each relative URL there, and new rows
                    // are stored with isBushu 0.
                    val localMap = GifDatabase.queryAllGifts()
                    GiftPreloader.updateGifts(localMap, result.prefix!!, result.list, 0)
                }

                override fun onResponse(resultBean: Response<GiftPreloadBean>) {
                    super.onResponse(resultBean)
                    "gift preload list->" + resultBean.data
                }
            })
    }

    @JvmStatic
    fun preloadGift(giftId: Int) {
        // Returns early for an id that DebounceGuard reports as repeated within its 1000 window,
        // before the special-id check and any network work.
        if(DebounceGuard.isDebounced(giftId, 1000)){
            return
        }
        if (GiftMessage.isSpecialGiftId(giftId)) {
            return
        }

        val arg = TreeMap<String, String>()
        arg["product"] = "android"
        arg["giftId"] = "$giftId"
        HttpRequest.get("https://api.example/pay/go/v3/gift", arg)
            .setInterceptor(ResultDeserializer.create())
            .setFollowRedirects(false)
            .enqueue(object : ResponseCallback<GiftSinglePreloadBean>() {
                override fun onStart() {
                    // Starts DebugLogHelper when the request begins; DownloadListener2.onFinish
                    // releases it once no URL is left in flight.
                    DebugLogHelper.init(113, "")
                }

                override fun onSuccess(result: GiftSinglePreloadBean) {
                    // combineUrl runs before the downloads read the gift's URLs. Every change flag
                    // is true, so files already on disk are requested again, and quiet is set.
                    result.combineUrl()
                    GiftPreloader.downloadAnimation(result.gift, true, true, true)
                    GiftPreloader.downloadImage(result.gift, true, true)
                }

                override fun onResponse(resultBean: Response<GiftSinglePreloadBean>) {
                    super.onResponse(resultBean)
                    // Logs the server message for this id whether or not the request succeeded.
                    DebugLogHelper.log("checkGiftIntegrity:$giftId ->${resultBean.message}")
                }
            })
    }

}
