/*
 * Lets a user who has forgotten the teenager-mode password prove they own the bound phone. When
 * the view is created it loads the bound number and shows it masked; it can send an SMS code and
 * then run a 60-second resend countdown; and it checks the entered code with the server. The
 * countdown is driven by remainingSeconds together with a Handler that calls updateCountdown once
 * a second until the counter runs out. The confirm button stays disabled until the code field
 * holds at least four characters. A successful check hands the set-password page type to the view
 * model shared with the host activity.
 */
package com.sohu.qianfansdk.live.teenager

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.runtime.ResultDeserializer
import app.net.HttpRequest
import app.net.ResponseCallback
import res.R
import com.sohu.qianfan.utils.ToastUtils
import app.util.UrlSigner
import java.util.TreeMap
import java.util.concurrent.atomic.AtomicInteger

class ForgetPasswordFragment : Fragment(), View.OnClickListener, TextWatcher {

    companion object {
        /**
         * Number of one-second ticks shown on the code button before it is enabled again.
         */
        const val COUNTDOWN_SECONDS = 60
        /**
         * Message code for a countdown tick; MessageHandler ignores any other what value.
         */
        const val WHAT_COUNTDOWN_TICK = 10000
        val TAG = "ForgetPasswordFragment"
    }

    /**
     * Read and decremented in updateCountdown, and refilled to COUNTDOWN_SECONDS only by
     * resetCountdown.
     */
    private val remainingSeconds = AtomicInteger(COUNTDOWN_SECONDS)

    // 倒计时 Handler
    private val handler = MessageHandler()

    /**
     * Scoped to the host activity rather than this fragment, so switchPage reaches the same
     * instance the activity observes; activity!! means the first access must happen while the
     * fragment is attached.
     */
    private val viewModel: TeenagerViewModel by lazy {
        ViewModelProviders.of(activity!!).get(TeenagerViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.qfsdk_teenager_forget_password_fragment,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        // The number is fetched after setupViews so that the callback can reach the bound-number
        // TextView through view.
        loadMobileNumber()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 移除未执行的倒计时消息
        handler.removeMessages(WHAT_COUNTDOWN_TICK)
    }

    private fun setupViews(view: View) {
        // 获取验证码按钮
        view.findViewById<TextView>(R.id.qfsdk_juvenile_tv_get_vertify_code)
            ?.setOnClickListener(this)

        // 验证码输入框监听
        val editVertify = view.findViewById<EditText>(R.id.qfsdk_juvenile_edit_vertify)
        editVertify?.apply {
            addTextChangedListener(this@ForgetPasswordFragment)
        }

        // 初始禁用"忘记密码"按钮，输入验证码后启用
        val btnJuvenileForgetPassword = view.findViewById<Button>(R.id.btn_juvenile_forget_password)
        btnJuvenileForgetPassword?.let {
            it.isEnabled = false
        }

        // 设置按钮点击事件 - 校验验证码，成功后切换到设置密码页面
        btnJuvenileForgetPassword?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Reads the field again at click time through the fragment's current view, because
                // this listener's own argument is the button.
                var edit = this@ForgetPasswordFragment.view?.findViewById<EditText>(R.id.qfsdk_juvenile_edit_vertify)
                // 校验短信验证码是否为空
                if (TextUtils.isEmpty(edit?.text)) {
                    // An empty field stops here with a toast and sends no request;
                    // afterTextChanged normally keeps the button disabled below four characters,
                    // so this is a second guard.
                    ToastUtils.show(context, "")
                    return
                }

                // 构建验证参数
                val params = TreeMap<String, String>()
                // edit is non-null at this point, since a null edit has null text and would have
                // returned above.
                params["code"] = edit!!.text.toString()

                // 发起验证请求
                HttpRequest.post("https://sso.service.example/juvenileModel/v2/checkVerifyCode.android", params)
                    .setInterceptor(ResultDeserializer.create())
                    .enqueue(
                        object : ResponseCallback<String>() {
                            override fun onSuccess(successData: String) {
                                super.onSuccess(successData)
                                // Only a successful check leaves this page, by handing the
                                // set-password type to the shared view model.
                                viewModel.switchPage(TeenagerModeActivity.TYPE_SET_PASSWORD_ALT)
                            }

                            override fun onError(errCode: Int, errMsg: String) {
                                super.onError(errCode, errMsg)
                                // A rejected code keeps the user on this page and shows the
                                // server's message.
                                ToastUtils.show(activity, errMsg)
                            }
                        }
                    )
            }
        })
    }

    /**
     * Only the get-code TextView is registered with this listener; the confirm button has its own.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.qfsdk_juvenile_tv_get_vertify_code ->
                // 获取短信验证码
                sendVertifyCode()
        }
    }

    /**
     * 发送短信验证码
     */
    private fun sendVertifyCode() {
        // The countdown starts before the request is sent and keeps running if the request fails,
        // so the user waits the full period before asking again.
        updateCountdown()
        HttpRequest.get("https://sso.service.example/juvenileModel/v2/sendVerifyCode.android")
            .setInterceptor(ResultDeserializer.create())
            .setSslConfig(
                UrlSigner.buildLockRequest(""),
                UrlSigner.getTrustManagers()
            )
            .enqueue(object : ResponseCallback<String>() {
                override fun onError(errCode: Int, errMsg: String) {
                    super.onError(errCode, errMsg)
                    ToastUtils.show(activity, errMsg)
                }
            })
    }

    /**
     * 更新倒计时显示
     */
    fun updateCountdown() {
        // From a fresh start, the first call shows 60 and leaves 59. Each tick shows one less, and
        // the call that shows 1 leaves 0. The next tick resets, so the button stays disabled for
        // 60 ticks.
        if (remainingSeconds.get() <= 0) {
            resetCountdown()
        } else {
            val text = getString(
                R.string.qfsdk_teenager_verify_code_time_left,
                remainingSeconds.getAndDecrement()
            )
            view?.findViewById<TextView>(R.id.qfsdk_juvenile_tv_get_vertify_code)
                ?.text = text
            view?.findViewById<TextView>(R.id.qfsdk_juvenile_tv_get_vertify_code)
                ?.isEnabled = false
            // Clearing first keeps at most one tick pending, so extra calls never speed up the
            // countdown.
            handler.removeMessages(WHAT_COUNTDOWN_TICK)
            handler.sendEmptyMessageDelayed(WHAT_COUNTDOWN_TICK, 1000)
        }
    }

    /**
     * 重置倒计时状态
     */
    private fun resetCountdown() {
        // Enables the button, cancels any pending tick and refills the counter, so a later click
        // starts a full countdown again.
        view?.findViewById<TextView>(R.id.qfsdk_juvenile_tv_get_vertify_code)
            ?.text = ""
        view?.findViewById<TextView>(R.id.qfsdk_juvenile_tv_get_vertify_code)
            ?.isEnabled = true
        handler.removeMessages(WHAT_COUNTDOWN_TICK)
        remainingSeconds.set(COUNTDOWN_SECONDS)
    }

    /**
     * Runs on every edit of the code field, and the confirm button follows the length: three
     * characters disable it and a fourth enables it.
     */
    override fun afterTextChanged(editable: Editable) {
        // 输入框内容变化时回调
        val btn = view?.findViewById<Button>(R.id.btn_juvenile_forget_password)
        btn?.let {
            // 验证码至少4位时才启用按钮
            it.isEnabled = editable.length >= 4
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        // 输入框文字变化之前回调
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        // 输入框文字变化之后回调
    }

    /**
     * 获取手机号码
     */
    fun loadMobileNumber() {
        HttpRequest.get("https://sso.service.example/juvenileModel/v2/getMobile.android")
            .setInterceptor(ResultDeserializer.create())
            .enqueue(
                object : ResponseCallback<String>() {
                    override fun onSuccess(phoneNumber: String) {
                        super.onSuccess(phoneNumber)
                        this@ForgetPasswordFragment.view?.findViewById<TextView>(R.id.qfsdk_juvenile_tv_bindtel)
                            ?.let {
                                // Masks the middle four digits and expects an 11-character number;
                                // for example, 12345678901 becomes 123****8901.
                                val prefix = phoneNumber.substring(0, 3)
                                val suffix = phoneNumber.substring(7, 11)
                                it.text = "$prefix****$suffix"
                            }
                    }

                    override fun onErrorOrFail() {
                        super.onErrorOrFail()
                    }
                }
            )
    }

    /**
     * 移除 Fragment
     */
    fun removeSelf(): Boolean {
        // Removes only this fragment, without a back-stack entry, and always reports true;
        // fragmentManager!! requires the fragment to be added.
        val fragmentManager = this.fragmentManager!!
        fragmentManager.beginTransaction()
            .remove(this)
            .commit()
        return true
    }

    /**
     * 倒计时 Handler
     */
    private inner class MessageHandler : Handler() {
        /**
         * The no-argument Handler uses the Looper of the thread that built this fragment, so
         * updateCountdown runs on that thread.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                WHAT_COUNTDOWN_TICK -> {
                    updateCountdown()
                }
            }
        }
    }
}
