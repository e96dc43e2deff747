/*
 * A centered dialog that collects the SMS code confirming a cash-out. newInstance stores the phone
 * and uid in the fragment arguments. initViews shows the phone number, makes the countdown label
 * trigger CashOutApi.sendSmsCode, and starts a countdown straight away. When PasswordView reports
 * a complete code, submitCode passes the uid and code to the shared view model's confirmCashOut
 * and dismisses. onDismiss then stops the countdown coroutine, so nothing keeps ticking after the
 * dialog is gone.
 */
package com.sohu.qianfan.modules.cashout

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import api.CashOutApi
import com.sohu.qianfan.R
import com.sohu.qianfan.base.view.PasswordView
import com.sohu.qianfan.ui.dialog.BaseDialogFragment
import com.sohu.qianfansdk.live.light.util.launchDelayed
import com.sohu.qianfansdk.live.light.util.launchTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.net.ResponseCallback
import app.util.ToastUtils
import app.util2.DensityUtil
import viewmodel.CashOutViewModel

/**
 * 验证短信验证码
 */
class ValidateSmsCodeDlg : BaseDialogFragment() {

    companion object Factory {
        const val TAG = "ValidateSmsCodeDlg"

        private const val EXTRA_UID_KEY = "EXTRA_UID"
        private const val EXTRA_PHONE_KEY = "EXTRA_PHONE"

        private const val COUNT_DOWN_SECONDS = 60

        /**
         * The values go into the arguments Bundle rather than fields, so they survive when the
         * system recreates the fragment.
         */
        fun newInstance(phone: String, uid: String): ValidateSmsCodeDlg {
            val frag = ValidateSmsCodeDlg()
            val args = Bundle()
            args.putString(EXTRA_PHONE_KEY, phone)
            args.putString(EXTRA_UID_KEY, uid)
            frag.arguments = args
            return frag
        }
    }

    private val viewModel: CashOutViewModel by lazy {
        ViewModelProviders.of(requireActivity())[CashOutViewModel::class.java]
    }

    /**
     * Kept as a field so that a restart can cancel the previous loop and onDismiss can stop the
     * current one.
     */
    var countDownJob: Job? = null
    /**
     * Holds the seconds shown on the label. It starts at 59, not 60, because the label shows that
     * number before the first one-second delay.
     */
    private var countDown: Int = COUNT_DOWN_SECONDS - 1


    override fun initViews() {

        view?.findViewById<TextView>(R.id.tv_tip)?.text = "验证码已发送到您的${arguments?.getString(EXTRA_PHONE_KEY) ?: ""}手机"

        // The label only accepts taps once the countdown has finished and enabled it. Without a
        // uid argument a tap does nothing. The timer restarts only after the server reports
        // success; on error the message is toasted and the label stays enabled for another try.
        view?.findViewById<TextView>(R.id.tv_count_down)?.setOnClickListener {
            (arguments)?.getString(EXTRA_UID_KEY)?.also { uid ->
                CashOutApi.sendSmsCode(uid, object : ResponseCallback<String>() {

                    override fun onSuccess(result: String) {
                        super.onSuccess(result)
                        startCountDown()
                    }

                    override fun onError(errCode: Int, errMsg: String) {
                        super.onError(errCode, errMsg)
                        ToastUtils.showToastDefault(errMsg)
                    }
                })
            }
        }

        view?.findViewById<TextView>(R.id.tv_count_down)?.postDelayed({ view?.findViewById<TextView>(R.id.tv_count_down)?.requestFocus() }, 500)

        view?.findViewById<PasswordView>(R.id.code_input)?.apply {

            setPasswordListener(object : PasswordView.PasswordListener {
                override fun passwordChangeListener(pwd: String?) {

                }

                override fun passwordInputListener(pwd: String?, inputFinish: Boolean) {

                }

                /**
                 * 输入完毕的回调，可在此处上传数据
                 * @param pwd   输入的密码
                 */
                override fun passwordCompleteListener(pwd: String?) {
                    // A null code is ignored, so only a completed, non-null entry is submitted.
                    pwd?.also { code ->
                        submitCode(code)
                    }

                }
            })
        }
        // The tip already tells the user a code was sent, so resending is blocked from the moment
        // the dialog opens.
        startCountDown()
    }

    override fun applyWindowParams(window: Window, params: WindowManager.LayoutParams) {
        window.decorView.setBackgroundResource(R.drawable.shape_white_radius20)
        window.setWindowAnimations(R.style.centerDialogWindowAnim)
        params.dimAmount = 0.2f  //阴影的透明度
        params.gravity = getGravity()
        // A fixed 320dp width, converted to pixels for the current screen density.
        params.width = DensityUtil.dpToPx(320f)
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }

    /**
     * 申请提现 或者 重新发送验证码的 倒计时
     */
    private fun startCountDown() {
        // Resetting here means a restart begins at 59 even if a previous run stopped halfway.
        countDown = COUNT_DOWN_SECONDS - 1

        view?.findViewById<TextView>(R.id.tv_count_down)?.apply {
            isEnabled = false
        }
        view?.findViewById<TextView>(R.id.tv_count_down)?.text = "重新发送(${countDown}s)"

        // Cancelling first keeps two loops from decrementing the same counter twice per second.
        countDownJob?.cancel()
        countDownJob = launchDelayed {
            // Worked through: countDown starts at 59 and drops by one on each of 59 iterations.
            // The label shows 58s down to 1s, and when the count reaches 0 it turns enabled and
            // reads 重新发送.
            repeat(COUNT_DOWN_SECONDS - 1) {
                delay(1000L)
                // 每秒在主线程上递减并刷新按钮
                withContext(Dispatchers.Main) {
                    countDown -= 1

                    launchTask {
                        if (countDown > 0) {
                            view?.findViewById<TextView>(R.id.tv_count_down)?.apply {
                                isEnabled = false
                            }
                            view?.findViewById<TextView>(R.id.tv_count_down)?.text = "重新发送(${countDown}s)"
                        } else {
                            view?.findViewById<TextView>(R.id.tv_count_down)?.apply {
                                isEnabled = true
                            }
                            view?.findViewById<TextView>(R.id.tv_count_down)?.text = "重新发送"
                        }
                    }
                }
            }
        }
    }

    private fun submitCode(code: String) {
        arguments?.getString(EXTRA_UID_KEY)?.let { uid ->
            viewModel.confirmCashOut(uid, code)
        }
        // The dialog dismisses whether or not a uid was found. The outcome of confirmCashOut is
        // left to whoever observes the shared view model.
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        countDownJob?.cancel()
        // Clearing the reference stops the cancelled job from being cancelled again, as the next
        // startCountDown would otherwise do.
        countDownJob = null
    }

    override fun getLayoutId(): Int = R.layout.dialog_cash_out_validate_code

    override fun getGravity(): Int = Gravity.CENTER
}
