/*
 * Collects a new password twice through a PasswordView and, when both entries match, saves it and
 * finishes the host activity with RESULT_OK. The completion listener set in onActivityCreated acts
 * as a small state machine on firstPassword: a first entry is stored and the field cleared, a
 * matching second entry goes to submitPassword, and a mismatch resets everything. submitPassword
 * sends the password to the server for logged-in users or stores it through TeenagerManager
 * otherwise, and both paths end in finishWithResult. The "type" argument, through isMinorMode,
 * decides whether finishing reports a password change or turns the mode on.
 */
package com.sohu.qianfansdk.live.teenager

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.sohu.qianfan.base.view.PasswordView
import app.runtime.DeviceInfo
import app.net.HttpRequest
import app.net.ResponseCallback
import kotlinx.android.synthetic.main.qfsdk_teenager_pwd_fragment.*
import res.R
import app.runtime.ResultDeserializer
import com.sohu.qianfan.utils.ToastUtils
import com.valsaro.qfsdkbase.utils.UserInfoManager

class TeenagerModeSetPwdFragment : Fragment() {

    private val viewModel: TeenagerViewModel by lazy {
        ViewModelProviders.of(activity!!).get(TeenagerViewModel::class.java)
    }
    /**
     * getInt returns 0 for a missing key, so this is null only when the fragment has no arguments
     * at all.
     */
    private val pwdType: Int? by lazy { arguments?.getInt("type") }

    // Password from the first entry, compared against the confirmation entry
    private var firstPassword: String? = null

    /**
     * Only type 4 takes the password-change branch of finishWithResult; any other value, including
     * a missing argument, turns the mode on and starts the watch timer.
     */
    private val isMinorMode: Boolean by lazy {
        pwdType == 4
    }

    fun showKeyboard() {
        val imm =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(code_input, 0)
    }

    override fun onResume() {
        super.onResume()
        // Refocusing on every resume brings the keyboard back after the screen returns from the
        // background.
        requestCodeFocus()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Initialises DeviceInfo only when it has no device id yet, so repeated creation does not
        // run init again.
        if (DeviceInfo.getInstance().deviceId.isNullOrEmpty()) DeviceInfo.getInstance().init(requireContext())

        code_input?.setPasswordListener(object :
            PasswordView.PasswordListener {
            override fun passwordChangeListener(password: String?) {
            }

            override fun passwordCompleteListener(password: String) {
                // Example: entering 1234 then 1234 submits 1234; entering 1234 then 5678 clears
                // firstPassword, so the next complete entry is treated as a new first entry.
                if (firstPassword.isNullOrEmpty()) {
                    firstPassword = password
                    title.text = "确认密码"
                    tv_tips?.visibility = View.GONE
                    code_input?.clearPassword()
                } else if (TextUtils.equals(firstPassword, password)) {
                    submitPassword(password)
                } else {
                    firstPassword = null
                    code_input?.clearPassword()
                    title.text = "重新设置密码"
                    tv_tips?.visibility = View.VISIBLE
                }
            }

            override fun passwordInputListener(password: String?, isComplete: Boolean) {
            }

        })
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.qfsdk_teenager_pwd_fragment, container, false)

    private fun finishWithResult() {
        // The result is set before finish so the calling activity receives RESULT_OK.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
        if (isMinorMode) ToastUtils.show(activity, "密码修改成功")
        else {
            TeenagerManager.startWatchTimer()
            TeenagerManager.setModeOpen(1)
            ToastUtils.show(activity, "未成年模式开启成功")
        }
    }

    private fun requestCodeFocus() {
        code_input?.requestFocus()
        // Posting delays showSoftInput until the focused view is attached and laid out, where an
        // immediate call can be ignored.
        code_input?.post {
            showKeyboard()
        }
    }

    private fun submitPassword(password: String) {
        hideKeyboard()
        // Logged-in users store the password on the server; otherwise it is kept locally and
        // finishing happens at once.
        if (UserInfoManager.getInstance().isLogin) {
            HttpRequest.post(
                "https://auth.example/juvenileModel/v3/setPwd.android", java.util.TreeMap(sortedMapOf(
                    "pwd" to password
                ))
            ).setInterceptor(ResultDeserializer.create())
                .enqueue(object : ResponseCallback<String>() {
                    override fun onSuccess(result: String) {
                        super.onSuccess(result)
                        finishWithResult()
                    }

                    override fun onError(code: Int, errMsg: String) {
                        super.onError(code, errMsg)
                        // firstPassword stays set here, so a later matching entry submits again.
                        ToastUtils.showError(activity, errMsg)
                    }
                })
        } else {
            TeenagerManager.setPassword(password)
            finishWithResult()
        }
    }

    private fun hideKeyboard() {
        val imm =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(
            code_input.windowToken,
            0
        )
    }

    companion object {
        const val TAG = "TeenagerModeSetPwdFragment"
    }
}
