/*
 * Shows a dialog for using a prop card on a room. newInstance stores a ToolsBean.ListBean in the
 * arguments, and initViews reads it to fill the title and attach UseClickListener to the use
 * button. A click reads the typed room id and looks up the anchor. Only when isInLive is 1 does it
 * call QianfanApi.useProp with the returned uid. A result code of 1 dismisses the dialog, posts a
 * refresh event and shows a toast; every other outcome writes the message into the error tip view.
 * The second request runs only inside the first one's success callback.
 */
package com.sohu.qianfan.modules.tools.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonObject
import com.sohu.qianfan.R
import com.sohu.qianfan.modules.tools.bean.ToolsBean
import com.sohu.qianfan.ui.dialog.BaseDialogFragment
import app.util2.DebounceGuard
import app.util2.QianfanApi
import org.greenrobot.eventbus.EventBus
import app.net.HttpRequest
import app.net.ResponseCallback
import java.util.TreeMap
import app.util.ToastUtils

class RecommendCardDialog : BaseDialogFragment() {

    companion object {

        const val TAG = "RecommendCardDialog"

        @JvmStatic
        fun newInstance(item: ToolsBean.ListBean): RecommendCardDialog {
            val dialog = RecommendCardDialog()
            val bundle = Bundle()
            // The key "item" must match the key itemBean reads back.
            bundle.putSerializable("item", item)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Resolved on first access. It is null when the arguments are missing or hold another type;
     * initViews then leaves the title and use button unset.
     */
    val itemBean by lazy { arguments?.getSerializable("item") as? ToolsBean.ListBean }

    /**
     * Keeps a reference to the dialog so the network callbacks can reach its views after the
     * requests return.
     */
    private class UseClickListener(
        private val bean: ToolsBean.ListBean,
        private val dialog: RecommendCardDialog
    ) : View.OnClickListener {

        override fun onClick(view: View?) {

            // ignore repeated clicks within 800 ms
            if (!DebounceGuard.isDebounced(view, 800L)) {
                val et = dialog.requireView().findViewById<EditText>(R.id.et_input_roomid)
                // Trimming means input made only of spaces counts as empty and gets the toast
                // instead of a request.
                val roomId = et.text.trim()

                if (roomId.isEmpty()) {
                    ToastUtils.showToastDefault("请输入房间号")
                } else {
                    // A TreeMap keeps the request parameters sorted by key.
                    val map = TreeMap<String, String>()
                    map["roomId"] = "$roomId"
                    val call = HttpRequest.get("https://api.example/prop/v1/getAnchorInfo.android", map)
                    call.enqueue(object : ResponseCallback<JsonObject>() {
                        override fun onSuccess(result: JsonObject) {
                            val isInLive = result["isInLive"].asInt
                            val uid = result["uid"].asString

                            if (isInLive == 1) {
                                // The anchor's uid from the lookup is sent here, not the room id
                                // the user typed.
                                QianfanApi.useProp(bean.id, bean.propId, bean.propType, uid, 1, object : ResponseCallback<JsonObject>() {
                                    override fun onSuccess(result: JsonObject) {
                                        val msg = result["explain"].asString
                                        val code = result["code"].asInt
                                        // Only code 1 counts as success. Other codes show the
                                        // server's explain text and keep the dialog open so the
                                        // user can retry.
                                        if (code == 1) {
                                            // dismissAllowingStateLoss does not throw if the
                                            // callback arrives after the host's state has been
                                            // saved.
                                            dialog.dismissAllowingStateLoss()
                                            // Posts a plain string, so subscribers must match on
                                            // this exact value.
                                            EventBus.getDefault().post("event_refresh")
                                            ToastUtils.showToastDefault(msg)
                                        } else {
                                            dialog.requireView().findViewById<TextView>(R.id.tv_error_tip).text = msg
                                        }
                                    }

                                    override fun onError(code: Int, errMsg: String) {
                                        dialog.requireView().findViewById<TextView>(R.id.tv_error_tip).text = errMsg
                                    }
                                })
                            } else {
                                dialog.requireView().findViewById<TextView>(R.id.tv_error_tip).text = "主播必须为开播状态"
                            }
                        }

                        override fun onError(code: Int, errMsg: String) {
                            dialog.requireView().findViewById<TextView>(R.id.tv_error_tip).text = errMsg
                        }
                    })
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_tools_recommend_card
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener { dismiss() }
        itemBean?.let {
            val tvTitle = requireView().findViewById<TextView>(R.id.tv_title)
            // Shows the prop name followed by its remaining count in full-width parentheses.
            tvTitle.text = "${it.propName}（${it.num}张）"
            val btnUse = requireView().findViewById<Button>(R.id.btn_use)
            btnUse.setOnClickListener(UseClickListener(it, this))
        }
    }

    /**
     * Only forwards to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
