/*
 * Fetches the cash-out rules from a fixed URL and shows the returned title and HTML content.
 * onCreate sets the layout before wiring the back button and starting the request, because both of
 * them look up views in it.
 */
package com.sohu.qianfan.modules.cashout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonObject
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseActivity
import app.net.HttpRequest
import app.net.ResponseCallback
import app.runtime.ResultDeserializer

class CashOutRuleActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CashOutRuleActivity::class.java))
        }

        /**
         * Fetched with GET, and the response must carry the string fields title and content that
         * onSuccess reads.
         */
        const val RULE_URL = "https://live.example/kefu/getContent.do?tag=cashing-out-rules"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_out_rule)
        initBackButton()
        loadRuleContent()
    }

    fun initBackButton() {
        findViewById<ImageView?>(R.id.btn_back)?.setOnClickListener {
            onBackPressed()
        }
    }

    fun loadRuleContent() {
        // The interceptor yields a JsonObject, and only success is handled here, so a failed
        // request leaves both text views unchanged.
        HttpRequest.get(RULE_URL)
            .setInterceptor(ResultDeserializer.create())
            .enqueue(object : ResponseCallback<JsonObject>() {
                override fun onSuccess(result: JsonObject) {
                    super.onSuccess(result)
                    findViewById<TextView?>(R.id.tv_title)?.let {
                        it.text = result.get("title").asString
                    }
                    findViewById<TextView?>(R.id.tv_content)?.let {
                        // fromHtml renders the markup as styled text rather than showing raw tags.
                        it.text = Html.fromHtml(result.get("content").asString)
                    }
                }
            })
    }

}
