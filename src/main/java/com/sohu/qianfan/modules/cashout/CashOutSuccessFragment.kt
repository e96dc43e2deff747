/*
 * A full-screen dialog that shows a finished cash-out, using the CashOutViewModel shared with the
 * rest of the host activity. In onCreate it observes the view model's cash-out result. Each result
 * fills in the paid amount, plus the account nickname if cashOutInfo has already loaded. The back
 * icon hands control to the activity's own back handling, while the finish button closes the whole
 * activity.
 */
package com.sohu.qianfan.modules.cashout

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.google.gson.JsonObject
import com.sohu.qianfan.R
import com.sohu.qianfan.ui.dialog.BaseDialogFragment
import androidx.lifecycle.Observer
import app.util2.MoneyFormatter
import viewmodel.CashOutViewModel

class CashOutSuccessFragment : BaseDialogFragment() {

    /**
     * Scoped to the host activity, so this dialog gets the same view model instance as other
     * fragments of that activity, such as ValidateSmsCodeDlg.
     */
    private val viewModel: CashOutViewModel by lazy {
        ViewModelProviders.of(requireActivity())[CashOutViewModel::class.java]
    }

    override fun initViews() {
        view?.findViewById<ImageView>(R.id.btn_back)?.setOnClickListener {
            activity?.onBackPressed()
        }

        view?.findViewById<Button>(R.id.btn_cash_out_finish)?.setOnClickListener {
            activity?.finish()
        }

    }

    override fun applyWindowParams(window: Window, params: WindowManager.LayoutParams) {
        window.decorView.setBackgroundResource(R.drawable.bg_rect_white)
        window.setWindowAnimations(R.style.centerDialogWindowAnim)
        params.gravity = getGravity()
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment itself is the lifecycle owner here. Every view lookup below is null-safe,
        // so a value that arrives while no view exists changes nothing.
        viewModel.cashOutResult().observe(this, object : Observer<JsonObject> {
            override fun onChanged(t: JsonObject?) {
                t?.apply {
                    val outCoin = get("outCoin").asInt
                    // 金额
                    view?.findViewById<TextView>(R.id.tv_money)?.apply {
                        text = "¥${MoneyFormatter.formatPrice(outCoin)}"
                    }

                    // 提现账户名
                    viewModel.cashOutInfo().value?.apply {
                        accountInfo?.run {
                            nickName?.let {
                                view?.findViewById<TextView>(R.id.tv_name)?.text = it
                            }
                        }
                    }

                }
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_cash_out_success

    /**
     * All four edges, together with MATCH_PARENT width and height in applyWindowParams, stretch
     * the window over the whole screen.
     */
    override fun getGravity(): Int = Gravity.LEFT or Gravity.TOP or Gravity.RIGHT or Gravity.BOTTOM

}
