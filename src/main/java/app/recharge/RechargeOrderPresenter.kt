/*
 * Creates a recharge order on the server, hands the returned payment parameters to the SDK
 * matching the chosen pay way, and interprets the results that come back. onOrderCreated builds
 * and signs a sorted parameter map and posts it. On success it saves the statistics key, room id
 * and coin amount to PrefsStore, then calls dispatchPayment. dispatchPayment records the order id
 * in a field and under "recharge_order_id", which onPayResult and the Alipay thread read later to
 * report the order, credit coins and broadcast success. payWay must be set before dispatchPayment
 * runs, and returnCoin from onCoinRollSelected only affects the next order request.
 */
package app.recharge

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import app.log.qf.Logger
import app.net.ResponseCallback
import app.pay.PayResultParser
import app.runtime.DeviceInfo
import app.runtime.StatsParams
import app.stat.StatReporter
import app.prefs.PrefsStore
import app.util.ToastUtils
import app.util.UrlSigner
import app.util.UserPrefs
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jdpaysdk.author.JDPayAuthor
import com.sohu.qianfan.bean.OrderMoneyBean
import com.sohu.qianfan.bean.OtherPayWay
import com.sohu.qianfan.bean.ReturnCoinRollBean
import com.sohu.qianfan.ui.activity.PayResultActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.unionpay.UPPayAssistEx
import net.rentarex.RequestBuilder
import java.util.TreeMap

/**
 * Registers itself as the view's presenter in init; the view then drives it through the
 * OrderPayView callbacks.
 */
internal class RechargeOrderPresenter(private val view: RechargeContract.OrderResultView, private val activity: Activity,
        private val statisticsKey: String, private val roomId: String?) : RechargeContract.OrderPayView {
    /**
     * Kept so onPayCancelled can cancel the order request in flight; replaced on every
     * onOrderCreated.
     */
    private var request: RequestBuilder? = null
    /**
     * Created with a null app id on first use, which is the first WeChat install check.
     */
    private val wxApi: IWXAPI by lazy { WXAPIFactory.createWXAPI(activity, null) }

    /**
     * Null until dispatchPayment reads "order_id" from a response; passed to onPayResultFailed.
     */
    private var orderId: String? = null

    /**
     * Chooses the branch in dispatchPayment; while null, only the else branch runs.
     */
    private var payWay: OtherPayWay? = null

    /**
     * When set, it takes priority over an order's activity 99 in the "activity" parameter.
     */
    private var returnCoin: ReturnCoinRollBean.ListBean? = null

    init {
        view.setPresenter(this)
    }

    /**
     * For REQUEST_CODE_PAY, only result codes 336 and 337 open PayResultActivity (with true and
     * false); other codes are ignored. For any other request code with data, the JD or
     * "pay_result" payload decides success.
     */
    override fun onPayResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Order id saved by dispatchPayment; empty string when none was stored.
        val prevOrderId = PrefsStore.get("recharge_order_id", "") as String
        if (requestCode == REQUEST_CODE_PAY) {
            when (resultCode) {
                336 -> PayResultActivity.start(activity, prevOrderId, true)

                337 -> PayResultActivity.start(activity, prevOrderId, false)

                else -> {
                }
            }
        } else if (data != null) {
            // Stays true only on success; any non-success payload clears it, even one that matches
            // no view callback.
            var flag = true
            // 1024 is the result code returned by the JD pay SDK
            if (1024 == resultCode) {
                val result = data.getStringExtra("jdpay_Result")
                        ?: ""
                // A substring match, so any result containing JDP_PAY_SUCCESS counts as success.
                if (!result.contains("JDP_PAY_SUCCESS")) {
                    when {
                        result.contains("JDP_PAY_FAIL") -> view.onPayResultFailed(orderId)
                        result.contains("JDP_PAY_CANCEL") || result.contains("JDP_PAY_NOTHING") -> view.onPayResultCancel()
                        else -> {
                        }
                    }
                    flag = false
                }
            } else {
                val bundle = data.extras
                val msg = bundle?.getString("pay_result")
                // A missing or empty "pay_result" returns without any callback, report or coin
                // credit.
                if (TextUtils.isEmpty(msg)) {
                    return
                } else if (!msg!!.equals("success", ignoreCase = true)) {
                    when {
                        msg.equals("fail", ignoreCase = true) -> view.onPayResultFailed(orderId)
                        msg.equals("cancel", ignoreCase = true) -> view.onPayResultCancel()
                        else -> {
                        }
                    }
                    flag = false
                }
            }

            if (flag) {
                // Amount saved as orderBean.fanbi when the order succeeded, defaulting to 0; for
                // example, 600 stored on a balance of 100 saves 700.
                val price = PrefsStore.get("recharge_money", 0L) as Long
                StatReporter.reportOrder(statisticsKey, price.toString(), prevOrderId, StatsParams.getInstance().withParam("roomId", roomId))
                UserPrefs.saveCoin(UserPrefs.getCoin() + price)
                activity.sendBroadcast(Intent("com.sohu.qianfan.receiver.ACTION_RECHARGE_SUCCESS"))
            }
        }
    }

    override fun onOrderCreated(orderBean: OrderMoneyBean, payWay: OtherPayWay) {
        this.payWay = payWay
        // TreeMap keeps the keys sorted, so the map handed to UrlSigner.hashKey iterates in key
        // order.
        val params = TreeMap<String, String>()
        params["ways"] = payWay.name
        val payType = payWay.name

        // Without the WeChat app installed, a toast is shown, the order is cancelled and no
        // request is sent.
        if (payType == "weixin" && !wxApi.isWXAppInstalled()) {
            ToastUtils.showToastDefault("请先安装微信应用")
            view.onCancelOrder()
            return
        }

        // A null or empty roomId is reported as "qf".
        StatReporter.reportAttach(statisticsKey, "next", StatsParams.getInstance().withParam("roomId", if (TextUtils.isEmpty(roomId)) "qf" else roomId))

        view.showLoading()
        params["uid"] = UserPrefs.getUserId()
        params["payUid"] = UserPrefs.getUserId()
        val price = orderBean.money
        params["money"] = price.toString()
        if (roomId != null && roomId.isNotEmpty()) {
            params["roomId"] = roomId
        }
        val payFor = statisticsKey
        params["payFor"] = payFor
        val channel = DeviceInfo.getInstance().from
        params["payChannel"] = channel
        params["payPlatform"] = "mobile"
        params["ts"] = System.currentTimeMillis().toString()
        params["version"] = DeviceInfo.getInstance().version.toString()

        //活动参数
        val eventParams = TreeMap<String, Any?>()
        // A selected coin roll gives {"name":"propTicket","val":"<id>"}; otherwise activity 99
        // gives "familiar" with the anchor id; otherwise no "activity" key is sent.
        if (null != this@RechargeOrderPresenter.returnCoin) {
            eventParams["name"] = "propTicket"
            eventParams["val"] = this@RechargeOrderPresenter.returnCoin!!.id.toString()
            val eventGson = Gson().toJson(eventParams)
            params["activity"] = eventGson
        } else if (orderBean.activity == 99) {
            eventParams["name"] = "familiar"
            eventParams["val"] = orderBean.anchorId
            val eventGson = Gson().toJson(eventParams)
            params["activity"] = eventGson
        }
        // Computed over every parameter added above, including "activity"; "signature" itself is
        // added after hashing.
        val signature = UrlSigner.hashKey(params)
        params["signature"] = signature

        Logger.info(TAG, "send " + orderBean.money)
        request = RequestBuilder.createWithParams(PAY_URL, params)
        //判断使用的是哪块的验签method
        request?.setSignType(4)
        request?.enqueue(object : ResponseCallback<JsonObject>() {
            override fun onFinish() {
                super.onFinish()
                // Hides the loading state shown before the request was built.
                view.dismissLoading()
            }

            override fun onSuccess(result: JsonObject) {
                super.onSuccess(result)
                view.onOrderSuccess()

                // Persisted so that result handling after returning from a payment app can report
                // the order and credit coins; the credited amount is fanbi, not money.
                PrefsStore.put("recharge_statistics_key", statisticsKey)
                PrefsStore.put("recharge_room_id", roomId)
                PrefsStore.put("recharge_money", orderBean.fanbi)
                dispatchPayment(result)
            }

            override fun onError(code: Int, errMsg: String) {
                super.onError(code, errMsg)
                // 403 asks the user to make contact; codes 104 and 999 show the server message,
                // and other codes show an empty message.
                if (403 == code) {
                    view.onNeedContact(errMsg)
                } else {
                    view.onOrderFailed(if (104 == code || 999 == code) errMsg else "")
                }
            }

            override fun onFail(error: Throwable) {
                super.onFail(error)
                view.onOrderFailed("")
            }
        })
    }


    /**
     * payV2 runs on a new Thread; an empty orderInfo starts nothing. Status "9000" credits coins
     * as onPayResult does, "6001" reports a cancel, and any other status reports a failure with
     * the orderId field.
     */
    private fun startAlipayPay(orderInfo: String) {
        if (!TextUtils.isEmpty(orderInfo)) {
            val payRunnable = Runnable {
                val alipay = PayTask(activity)
                val result = alipay.payV2(orderInfo, true)
                val payResult = PayResultParser(result)
                if ("9000" == payResult.resultStatus) {
                    val price = PrefsStore.get("recharge_money", 0L) as Long
                    StatReporter.reportOrder(statisticsKey, price.toString(), orderId, StatsParams.getInstance().withParam("roomId", roomId))
                    UserPrefs.saveCoin(UserPrefs.getCoin() + price)
                    activity.sendBroadcast(Intent("com.sohu.qianfan.receiver.ACTION_RECHARGE_SUCCESS"))
                } else {
                    if ("6001" == payResult.resultStatus) {
                        view.onPayResultCancel()
                    } else {
                        view.onPayResultFailed(orderId)
                    }
                }
            }
            Thread(payRunnable).start()
        }
    }

    /**
     * Re-dispatches parameters the caller already holds, without creating a new order; it applies
     * the same WeChat install check.
     */
    fun startPay(jsonParams: JsonObject, payWay: OtherPayWay) {
        this.payWay = payWay
        val payType = payWay.name
        if (payType == "weixin" && !wxApi.isWXAppInstalled()) {
            ToastUtils.showToastDefault("请先安装微信应用")
            view.onCancelOrder()
            return
        }
        dispatchPayment(jsonParams)
    }

    override fun onPayCancelled() {
        // Cancels only the order request; a payment an SDK has already started is not touched.
        request?.cancel()
    }

    override fun onPayRequest(jsonParams: JsonObject?, payWay: OtherPayWay?) {
        if (jsonParams != null && payWay != null) {
            // Does nothing if either argument is null.
            startPay(jsonParams, payWay)
        }
    }

    override fun onCoinRollSelected(bean: ReturnCoinRollBean.ListBean?) {
        returnCoin = bean
    }


    /**
     * Every named branch reads "order_id" into orderId and saves it under "recharge_order_id"
     * after starting its SDK.
     */
    private fun dispatchPayment(jsonParams: JsonObject) {
        when (payWay?.name) {
            "weixin" -> {
                orderId = jsonParams.get("order_id").asString
                // Despite the name, this is the WeChat API object, and it sends the request.
                val appId = wxApi
                val payRequest = PayReq()
                payRequest.appId = jsonParams.get("appid").asString
                payRequest.partnerId = jsonParams.get("partnerid").asString
                payRequest.prepayId = jsonParams.get("prepayid").asString
                // Fixed value; the other PayReq fields all come from the response.
                payRequest.packageValue = "Sign=WXPay"
                payRequest.nonceStr = jsonParams.get("noncestr").asString
                payRequest.timeStamp = jsonParams.get("timestamp").asString
                payRequest.sign = jsonParams.get("sign").asString
                appId.sendReq(payRequest)

                PrefsStore.put("recharge_order_id", orderId)
            }

            "alipay", "huabei" -> {
                orderId = jsonParams.get("order_id").asString
                startAlipayPay(jsonParams.get("result").asString)
                PrefsStore.put("recharge_order_id", orderId)
            }

            "unionpay" -> {
                orderId = jsonParams.get("order_id").asString
                // For unionpay, "result" is a nested object whose "tn" string is passed to the
                // SDK.
                val orderString = jsonParams.get("result").asJsonObject.get("tn").asString
                //  00代表正式环境，01代表测试环境
                UPPayAssistEx.startPay(activity, null, null, orderString, "00")
                PrefsStore.put("recharge_order_id", orderId)
            }

            "jdpay", "baitiao" -> {
                orderId = jsonParams.get("order_id").asString
                // JD responses carry both "order_id", which is tracked here, and "orderId", which
                // is given to the SDK.
                val orderInfo = jsonParams.get("orderId").asString
                val merchant = jsonParams.get("merchant").asString
                val signData = jsonParams.get("signData").asString
                val jdPayAuthor = JDPayAuthor()
                jdPayAuthor.author(activity, orderInfo, merchant, "YOUR_JDPAY_APP_ID", signData, "")


                PrefsStore.put("recharge_order_id", orderId)
            }
            else -> {
                // An unrecognized or null pay way starts no payment and re-saves whatever orderId
                // already holds.
                PrefsStore.put("recharge_order_id", orderId)
            }
        }


    }


    companion object {

        const val TAG = "OrderPresenter"

        internal const val PAY_URL = "https://pay.recharge.example/app/v5/trade.android"

        /**
         * Compared with requestCode in onPayResult to choose the 336/337 handling.
         */
        const val REQUEST_CODE_PAY = 2449
    }

}
