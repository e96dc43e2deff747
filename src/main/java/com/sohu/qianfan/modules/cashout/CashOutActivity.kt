/*
 * Shows an anchor's and a user's withdrawable balances, binds or unbinds an Alipay account, and
 * submits cash-out requests through CashOutViewModel. onCreate wires the listeners, asks the view
 * model to load data for the uid extra, and then observes its LiveData. Each cashOutInfo update
 * refreshes the labels and the two can-cash-out flags. A cash-out button is enabled only when its
 * agreement box is checked and its flag is true. Binding runs as a chain: confirm dialog, then
 * sendSmsCode with a url callback, then Alipay OpenAuthTask, then the authCode LiveData, then
 * bindAlipay. Cash-out runs as confirm dialog, then cashOut, with results arriving through the
 * status and cashOutSuccess observers.
 */
package com.sohu.qianfan.modules.cashout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.alipay.sdk.app.OpenAuthTask
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseActivity
import com.sohu.qianfan.base.view.BaseDialog
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity
import com.sohu.qianfan.base.view.webapp.QFWebViewCServiceFragment
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig
import com.sohu.qianfan.im2.view.MyMessageActivity

import kotlinx.android.synthetic.main.activity_cash_out.*

import app.log.AppLogger
import app.log.qf.Logger
import app.util.ToastUtils
import app.util.UserPrefs
import app.util2.DebounceGuard
import app.util2.MoneyFormatter

import androidx.lifecycle.Observer
import com.sohu.qianfan.base.view.ConfirmDialog

import viewmodel.CashOutViewModel

/**
 * 收益提现 activity
 */
class CashOutActivity : BaseActivity() {
    /**
     * 主播 可提现
     */
    private var anchorCanCashOut = false

    /**
     * 用户 可提现
     */
    private var userCanCashOut = false

    /**
     * 当前提现类型，主播 0，用户 1，默认主播
     */
    private var cashOutType = 0
    /**
     * Resolved lazily against this activity, so the nested callback classes reach the same
     * instance through their activity reference.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(CashOutViewModel::class.java)
    }

    /**
     * Null when the activity was started without EXTRA_UID; loadData and the dialog callbacks then
     * skip their view model calls through let.
     */
    private val uid by lazy {
        intent?.getStringExtra(EXTRA_UID)
    }

    companion object {
        const val TAG = "CashOutActivity"
        const val EXTRA_UID = "EXTRA_UID"

        /**
         * Does nothing when either argument is null, so no activity starts without a uid extra.
         */
        fun start(context: Context?, uid: String?) {
            if (context != null && uid != null) {
                Intent(context, CashOutActivity::class.java).apply {
                    putExtra(EXTRA_UID, uid)
                }.run {
                    context.startActivity(this)
                }
            }
        }
    }

    /**
     * 打开账单页面，tab 为账单页的标签
     */
    fun openBillPage(tab: Int) {
        // The uid param comes from UserPrefs, not from this activity's EXTRA_UID.
        val config = QFWebViewConfig().apply {
            params["uid"] = UserPrefs.getUserId()
            params["from"] = "1"
            shareEnabled = false
            showHeader = true
            fragmentClassName = QFWebViewCServiceFragment::class.java.name
        }

        config.apply {
            // Stores an Intent for MyMessageActivity under the "intent" key, carrying popSelf and
            // uid_open extras and FLAG_ACTIVITY_NEW_TASK.
            extras = Bundle().apply {
                putParcelable("intent", Intent(this@CashOutActivity, MyMessageActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        putBoolean("popSelf", true)
                        putString("uid_open", "from_customer")
                    })
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        }
        // The tab is appended to the page fragment, so openBillPage(4) ends the URL with tab=4.
        QFWebViewActivity.openUrlWithConfig(context, "https://web.example/feh5/vu/app.html#/mybill?tab=$tab", config)
    }

    /**
     * 设置点击监听
     */
    private fun setupListeners() {
        tv_earn_record?.setOnClickListener {
            // When DebounceGuard reports this view as debounced for the 800L window, the tap is
            // dropped, so one burst of taps opens one page.
            if (DebounceGuard.isDebounced(it, 800L)) return@setOnClickListener
            openBillPage(4)
        }
        tv_cash_out_record?.setOnClickListener {
            if (DebounceGuard.isDebounced(it, 800L)) return@setOnClickListener
            openBillPage(5)

        }

        iv_question1?.setOnClickListener {
            showLimitDialog()
        }

        // Shows a fixed explanation of activity earnings with a single acknowledge button.
        iv_question2.setOnClickListener {
            ConfirmDialog(
                this,
                "该金额是你参加平台活动获得的收益，具体可参见活动详情或咨询客服。", R.string.i_know_this
            ).show()
        }

        tv_order_charge_deal?.setOnClickListener {
            CashOutRuleActivity.start(this)
        }
        // The user rules open as a web page with a default config, while the anchor rules above
        // open CashOutRuleActivity.
        tv_user_charge_deal.setOnClickListener {
            val config = QFWebViewConfig()
            QFWebViewActivity.openUrlWithConfig(
                this@CashOutActivity,
                "https://web.example/feh5/vu/app.html#/user_cash_rule",
                config
            )
        }

        // Checking the box alone cannot enable the button: anchorCanCashOut is false until
        // observeData receives data with a bound account and a positive anchor balance.
        cb_agreement?.setOnCheckedChangeListener { buttonView, isChecked ->
            btn_cash_out?.isEnabled = isChecked && anchorCanCashOut
            AppLogger.log("CashOutActivity btn_cash_out?.isEnabled: isChecked=$isChecked,canCashOut=$anchorCanCashOut")
        }

        cb_agreement_user?.setOnCheckedChangeListener { buttonView, isChecked ->
            btn_user_cash_out?.isEnabled = isChecked && userCanCashOut
            AppLogger.log("CashOutActivity btn_user_cash_out?.isEnabled: isChecked=$isChecked,canCashOut=$userCanCashOut")
        }

        btn_unbind?.setOnClickListener {
            AppLogger.log("CashOutActivity btn_unbind")

            showUnbindConfirm()
        }

        // At click time the flag, the checkbox and the latest cashOutInfo are checked again before
        // any dialog is shown.
        btn_cash_out?.setOnClickListener {
            if (DebounceGuard.isDebounced(it, 800L)) {
                return@setOnClickListener
            }
            if (anchorCanCashOut) {
                if (cb_agreement?.isChecked == false) return@setOnClickListener
                val cashOutBean = viewModel.cashOutInfo.value
                if (cashOutBean?.anchor == null) {
                    return@setOnClickListener
                }
                when {
                    // Frozen is tested first. Example: a frozen account with coin 5 and lower
                    // limit 10 gets the frozen toast, not the lower-limit tip.
                    cashOutBean.anchor.isFrozen -> {
                        ToastUtils.showToastDefault("账号异常，请联系客服咨询详情")
                    }

                    // Example: coin 5 with extractLowerLimit 10 shows the server's lower-limit
                    // tip; coin 10 with limit 10 goes on to the confirm dialog.
                    cashOutBean.anchor.coin < cashOutBean.anchor.extractLowerLimit -> {
                        ToastUtils.showToastDefault(cashOutBean.anchor.extractLowerLimitTips)
                    }
                    else -> {
                        showCashOutConfirm(0)
                    }
                }

            }
        }

        btn_user_cash_out?.setOnClickListener {
            if (DebounceGuard.isDebounced(it, 800L)) {
                return@setOnClickListener
            }
            if (userCanCashOut) {
                if (cb_agreement_user?.isChecked == false) return@setOnClickListener
                val cashOutBean = viewModel.cashOutInfo.value
                // Only the bean is null-checked here because user is read directly, as in
                // observeData.
                if (cashOutBean == null) {
                    return@setOnClickListener
                }
                when {
                    cashOutBean.user.isFrozen -> {
                        ToastUtils.showToastDefault("账号异常，请联系客服咨询详情")
                    }
                    cashOutBean.user.coin < cashOutBean.user.extractLowerLimit -> {
                        ToastUtils.showToastDefault(cashOutBean.user.extractLowerLimitTips)
                    }
                    else -> {
                        showCashOutConfirm(1)
                    }
                }

            }
        }
    }

    private fun loadData() {
        // No request is made when the uid extra is missing, so the observers never receive data.
        uid?.let { viewModel.loadInfo(it) }
    }

    /**
     * 显示绑定确认弹窗
     */
    private fun showBindConfirm() {
        // On confirm, BindConfirmCallback starts the SMS-code and Alipay authorization chain.
        val dialog = ConfirmDialog(this, "绑定的支付宝账号身份信息需与实名认证信息一致，否则将影响提现", R.string.cancel, R.string.confirm)
        dialog.setListener(BindConfirmCallback(this, dialog))
        dialog.show()
    }

    /**
     * type 0 is anchor and 1 is user. cashOutType is recorded here so the status observer's 117
     * branch opens CardUploadFragment for the side that was last confirmed.
     */
    private fun showCashOutConfirm(type: Int) {
        val cashOutBean = viewModel.cashOutInfo.value ?: return

        // Used only when the server sends no upper-limit tip for the chosen side.
        val defaultTips = "您的可提现金额超过每日提现额度（50000元），本次将提现50000元，剩余金额请次日再提现"
        var tips = ""
        when (type) {
            0 -> {
                cashOutType = 0
                if (cashOutBean.anchor != null) {
                    // The comparison is strict. Example: coin 60000 over limit 50000 shows the
                    // limit tip, while coin 50000 exactly shows the plain confirm question.
                    tips = if (cashOutBean.anchor.coin > cashOutBean.anchor.extractUpperLimit) {
                        cashOutBean.anchor.extractUpperLimitTips ?: defaultTips
                    } else {
                        "您确定提现账户上的所有金额至支付宝吗？"
                    }
                }
            }
            1 -> {
                cashOutType = 1
                tips = if (cashOutBean.user.coin > cashOutBean.user.extractUpperLimit) {
                    cashOutBean.user.extractUpperLimitTips ?: defaultTips
                } else {
                    "您确定提现账户上的所有金额至支付宝吗？"
                }
            }
        }
        val dialog = ConfirmDialog(this, tips, R.string.cancel, R.string.confirm)
        dialog.setListener(CashOutConfirmCallback(dialog, this, type))
        dialog.show()
    }

    /**
     * The dialog callbacks are nested classes that hold the activity and the dialog as explicit
     * fields.
     */
    private class BindConfirmCallback(
        private val activity: CashOutActivity,
        private val dialog: ConfirmDialog
    ) : ConfirmDialog.ConfirmDialogListener {
        /**
         * The url handed back by sendSmsCode feeds startAlipayAuth. The dialog is dismissed right
         * away, whatever the request's outcome.
         */
        override fun onConfirm() {
            activity.uid?.let {
                activity.viewModel.sendSmsCode(it) { url ->
                    activity.startAlipayAuth(url)
                }
            }
            dialog.dismiss()
        }

        override fun onCancel() {
            dialog.dismiss()
        }
    }

    private class CashOutConfirmCallback(
        private val dialog: ConfirmDialog,
        private val activity: CashOutActivity,
        private val type: Int
    ) : ConfirmDialog.ConfirmDialogListener {
        /**
         * The outcome is not handled here; it arrives through the status and cashOutSuccess
         * observers.
         */
        override fun onConfirm() {
            activity.uid?.let {

                activity.viewModel.cashOut(it, type)
            }
            dialog.dismiss()
        }

        override fun onCancel() {
            dialog.dismiss()
        }
    }

    private class UnbindConfirmCallback(
        private val dialog: ConfirmDialog,
        private val activity: CashOutActivity
    ) : ConfirmDialog.ConfirmDialogListener {
        /**
         * Only the request is sent here; the page changes only when the view model posts new data.
         */
        override fun onConfirm() {
            activity.uid?.let {
                activity.viewModel.unbindAlipay(it)
            }
            dialog.dismiss()
        }

        override fun onCancel() {
            dialog.dismiss()
        }
    }

    private fun observeData() {
        // The account counts as bound only when accountInfo exists and its account string is
        // non-empty.
        viewModel.cashOutInfo.observe(this, Observer { cashOutBean ->
            cashOutBean?.let {
                if (it.accountInfo != null && it.accountInfo.account.isNotEmpty()) {
                    showBoundAccount(it.accountInfo.nickName, it.accountInfo.account)
                } else {
                    showUnbound()
                }

                if (it.anchor != null) {
                    // The anchor balance block is shown only when the bean carries anchor data.
                    layout2.visibility = View.VISIBLE
                    tv_money?.text = MoneyFormatter.formatPrice(it.anchor.coin)
                } else {
                    layout2.visibility = View.GONE
                }

                tv_user_money?.text = MoneyFormatter.formatPrice(it.user.coin)

                // The anchor flag is recomputed only when both accountInfo and anchor are present;
                // otherwise it keeps its previous value. Example: account set and anchor coin 0
                // gives false, so the button stays disabled.
                if (it.accountInfo != null && it.anchor != null) {
                    anchorCanCashOut = it.accountInfo.account.isNotEmpty() && it.anchor.coin > 0
                    btn_cash_out?.isEnabled = (cb_agreement?.isChecked == true) && anchorCanCashOut
                }

                // The user flag needs a non-empty account and user coin above 0. Without
                // accountInfo, the flag and button keep their previous state.
                if (it.accountInfo != null) {
                    userCanCashOut = it.accountInfo.account.isNotEmpty() && it.user.coin > 0
                    btn_user_cash_out?.isEnabled = (cb_agreement_user?.isChecked == true) && userCanCashOut
                }

                AppLogger.log("CashOutActivity btn_cash_out?.isEnabled: isChecked=${cb_agreement?.isChecked},canCashOut=$anchorCanCashOut")
                AppLogger.log("CashOutActivity btn_user_cash_out?.isEnabled: isChecked=${cb_agreement_user?.isChecked},canCashOut=$userCanCashOut")
            }
        })

        // The value is cleared before binding so that a later re-delivery of the LiveData to an
        // observer cannot bind the same code twice.
        viewModel.authCode.observe(this, Observer { code ->
            code?.let {
                viewModel.authCode.value = null
                viewModel.bindAlipay(uid!!, code)
            }
        })

        // The posted value is passed on as the phone argument of the SMS validation dialog.
        viewModel.smsRequest.observe(this, Observer {

            it?.let { showSmsValidateDialog(it, uid!!) }
        })

        viewModel.status.observe(this, Observer {
            it?.let {
                // Codes 118 and 117 get dedicated handling; any other code shows its message only
                // when that message is non-empty.
                when (it.code) {
                    118 -> {
                        ToastUtils.showCenterToast("每天仅可提现一次")
                    }

                    117 -> {
                        CardUploadFragment.newInstance(uid!!, cashOutType)
                            .show(supportFragmentManager, CardUploadFragment::class.java.simpleName)
                    }

                    else -> {
                        if (it.message.isNullOrEmpty().not()) {
                            ToastUtils.showToastDefault(it.message)
                        }
                    }
                }
            }
        })

        viewModel.cashOutSuccess.observe(this, Observer {
            // The tag lookup keeps a second success dialog from stacking when the value is
            // delivered again.
            if (it != null && supportFragmentManager.findFragmentByTag(CashOutSuccessFragment::class.java.simpleName) == null) {
                CashOutSuccessFragment().show(
                    supportFragmentManager,
                    CashOutSuccessFragment::class.java.simpleName
                )
            }
        })
    }

    /**
     * 开启支付宝授权
     */
    private fun startAlipayAuth(url: String) {
        // An empty url skips authorization entirely.
        if (url.isEmpty()) return
        val map = HashMap<String, String>()
        map["url"] = url

        // The auth_code from the result bundle is written to authCode, which fires the observer
        // that calls bindAlipay; a null code is ignored there by let.
        OpenAuthTask(this).execute(
            "__alipaysdkqfrs__",
            OpenAuthTask.BizType.AccountAuth,
            map,
            { resultCode, resultMsg, bundle ->
                viewModel.authCode.value = bundle.getString("auth_code")
                Logger.log("cashout", "auth rs=$resultCode")
            },
            true
        )
    }

    private fun showBoundAccount(nickName: String?, account: String?) {
        // Clearing the click listener stops a bound account from reopening the bind flow.
        layout_bind_alipay?.setOnClickListener(null)
        // The nickname is preferred; when it is null or empty, the account is shown, or nothing if
        // that is null too.
        tv_bind_tip_or_name?.text = "支付宝账号：" + if (!nickName.isNullOrEmpty()) nickName else account.orEmpty()
        tv_bind_tip_or_name?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        btn_unbind?.visibility = View.VISIBLE
    }

    private fun showUnbound() {
        // In the unbound state, tapping the row opens the bind confirmation.
        layout_bind_alipay?.setOnClickListener {
            showBindConfirm()
        }
        tv_bind_tip_or_name?.text = "请绑定你的支付宝账号"
        tv_bind_tip_or_name?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_white_allow, 0)
        btn_unbind?.visibility = View.GONE
    }

    /**
     * 解绑支付宝账号二次确认弹窗
     */
    private fun showUnbindConfirm() {
        val cashOutBean = viewModel.cashOutInfo.value
        // Without accountInfo no dialog appears, so unbind is never requested for an absent
        // account.
        if (cashOutBean?.accountInfo != null) {
            val dialog = ConfirmDialog(this, "您确定解绑该支付宝账号吗？", R.string.cancel, R.string.confirm)
            dialog.setListener(UnbindConfirmCallback(dialog, this))
            dialog.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithTitle(R.layout.activity_cash_out, R.string.mine_earning)
        // AppLogger is initialised before its first log call and released in onDestroy.
        // observeData runs after loadData, which works because LiveData hands its latest value to
        // an observer when it attaches.
        AppLogger.init(101, null)
        AppLogger.log("CashOutActivity onCreate,uid=$uid")
        setupListeners()
        loadData()
        observeData()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.release()
    }

    private fun showLimitDialog() {
        // Shows a static layout describing the cash-out limits, with no callbacks.
        val dialog = BaseDialog(context, R.style.QFBaseDialog)
        dialog.setContentView(R.layout.dialog_cash_out_limit)
        dialog.show()
    }

    /**
     * 显示短信验证码弹窗
     */
    private fun showSmsValidateDialog(phone: String, userId: String) {
        // The fixed tag identifies this dialog in supportFragmentManager.
        ValidateSmsCodeDlg.Factory.newInstance(phone, userId)
            .show(supportFragmentManager, "ValidateSmsCodeDlg")
    }
}
