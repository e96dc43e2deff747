/*
 * Shows a numeric password lock screen whose behavior depends on the integer "type" argument, and
 * acts on a correct password. A completed entry in the PasswordView goes to verifyPassword, which
 * checks it against the server for logged-in users or against TeenagerManager's stored password
 * for guests. On success it calls handleLockResult, which branches on the same type to pop back,
 * disable the mode through disableTeenagerMode, or finish the activity and record a timestamp in
 * PrefsStore. Navigation requests go through the activity-scoped TeenagerViewModel that other
 * teenager fragments also use, and the keyboard is refocused on each resume.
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
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.log.qf.Logger
import app.net.HttpRequest
import app.net.Response
import app.net.ResponseCallback
import res.R
import app.util.UrlSigner
import com.google.gson.Gson
import com.sohu.qianfan.base.bean.ResponseBySign
import com.sohu.qianfan.base.view.PasswordView
import app.prefs.PrefsStore
import app.runtime.ResultDeserializer
import com.valsaro.qfsdkbase.utils.UserInfoManager
import com.sohu.qianfan.utils.ToastUtils
import java.util.TreeMap

class TeenagerModeBLockFragment : Fragment()
{
    /**
     * Scoped to the host activity, so every fragment fetching it from the same activity gets one
     * shared instance. activity!! throws if this is first read before the fragment is attached.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(activity!!).get(TeenagerViewModel::class.java)
    }

    /**
     * Read once on first use. It is null only when no arguments Bundle was passed, and 0 when the
     * Bundle lacks "type". Neither value matches any when branch, so the layout keeps its defaults
     * and handleLockResult only hides the keyboard.
     */
    private val lockType by lazy {
        arguments?.getInt("type")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.qfsdk_teenager_lock_fragment, container, false)
    }

    /**
     * Runs on every resume, so returning to this screen refocuses the input and reopens the
     * keyboard each time.
     */
    override fun onResume() {
        super.onResume()
        focusPasswordInput()
    }

    /**
     * The views are read through `view`, which onCreateView has already set by this callback.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        // 输入值变化监听
        view?.findViewById<PasswordView>(R.id.code_input)?.setPasswordListener(object : PasswordView.PasswordListener
        {
            override fun passwordInputListener(pwd: String?, inputFinish: Boolean) { }

            override fun passwordChangeListener(pwd: String?) { }

            // Called once all digits are entered, and the full password is handed to
            // verifyPassword.
            override fun passwordCompleteListener(pwd: String) {
                verifyPassword(pwd)
            }
        })

        view?.findViewById<TextView>(R.id.tv_forget_pwd)?.setOnClickListener {
            viewModel.navigate(9)
        }

        // Per-type layout: 5 and 6 hide the message line, while 7 and 8 show one of two message
        // strings. Type 7 also stores the moment the block was shown under block_show_time.
        when(lockType){
            5, 6 -> {
                view?.findViewById<TextView>(R.id.title)?.text = ""
                view?.findViewById<TextView>(R.id.tv_msg)?.visibility = View.GONE
            }
            7 -> {
                view?.findViewById<TextView>(R.id.title)?.text = ""
                view?.findViewById<TextView>(R.id.tv_msg)?.run {
                    setText(R.string.qfsdk_teenager_lock_content1)
                    visibility = View.VISIBLE
                }
                PrefsStore.put("SP_TEENAGER_MODE_FILE",
                        "block_show_time",
                        System.currentTimeMillis())
            }
            8 -> {              // 晚10点锁屏
                view?.findViewById<TextView>(R.id.title)?.text = ""
                view?.findViewById<TextView>(R.id.tv_msg)?.run {
                    setText(R.string.qfsdk_teenager_lock_content2)
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 验证密码
     */
    private fun verifyPassword(passwod: String)
    {
        // A match in either branch leads to handleLockResult with the same password. For type 6
        // that method sends the password again to disableTeenagerMode.
        if (UserInfoManager.getInstance().isLogin){ // 已登录用户调用接口验证密码

            // TreeMap keeps the parameters sorted by key. The request is built and enqueued inside
            // apply, so the map itself is passed as `this`.
            TreeMap<String, String>().apply {
                this[""] = passwod
                this["type"] = "1"
                HttpRequest.post("https://auth.service.example/juvenileModel/v4/authPwd.android", this)
                        .setInterceptor(ResultDeserializer.create())
                        .setSslConfig(UrlSigner.buildLockRequest(""), UrlSigner.getTrustManagers())
                        .enqueue(object : ResponseCallback<String>()
                        {
                            // On any request error the entered digits are cleared so the user can
                            // type again, and the server's message is shown.
                            override fun onError(errorCode: Int, errMsg: String) {
                                super.onError(errorCode, errMsg)
                                view?.findViewById<PasswordView>(R.id.code_input)?.clearPassword()
                                ToastUtils.showError(activity, errMsg)
                            }

                            override fun onResponse(resultBean: Response<String>) {
                                super.onResponse(resultBean)

                                Logger.debug("==juvenileModel authPwd", resultBean.message)

                                // Only a 200 code is parsed. The body is read as ResponseBySign,
                                // and its sign must equal SignUtil.sign over the data
                                // re-serialized by Gson before the password counts as correct.
                                if (resultBean.code == 200){

                                    // 验证签名
                                    val result = Gson().fromJson<ResponseBySign>(
                                            resultBean.message, ResponseBySign::class.java)

                                    if (result.sign == SignUtil.sign(Gson().toJson(result.data), 200))
                                        handleLockResult(passwod)
                                }
                            }

                            override fun onSuccess(result: String) {
                                super.onSuccess(result)
                            }
                        })
            }
        }else{

            // Guest path: TextUtils.equals compares contents and treats two nulls as equal. On a
            // mismatch the input is cleared and an error toast is shown.
            if (TextUtils.equals(passwod, TeenagerManager.getPassword()))
                handleLockResult(passwod)
            else {
                view!!.findViewById<PasswordView>(R.id.code_input)?.clearPassword()
                ToastUtils.showError(activity, "")
            }
        }
    }

    /**
     * 解除未成年模式
     */
    private fun disableTeenagerMode(password: String)
    {
        // Same two-path check as verifyPassword, but success turns the mode off. Logged-in users
        // only have the open flag set to 0, while guests have all mode data cleared.
        if (UserInfoManager.getInstance().isLogin){

            TreeMap<String, String>().apply {
                this[""] = password
                HttpRequest.post("https://auth.service.example/juvenileModel/v4/disable.android", this)
                        .setInterceptor(ResultDeserializer.create())
                        .setSslConfig(UrlSigner.buildLockRequest(""), UrlSigner.getTrustManagers())
                        .enqueue(object : ResponseCallback<String>()
                        {
                            override fun onError(errorCode: Int, errMsg: String) {
                                super.onError(errorCode, errMsg)
                                view?.findViewById<PasswordView>(R.id.code_input)?.clearPassword()
                                ToastUtils.showError(activity, "")
                            }

                            override fun onResponse(resultBean: Response<String>) {
                                super.onResponse(resultBean)

                                Logger.debug("==juvenileModel disable", resultBean.message)

                                if (resultBean.code == 200){

                                    // 验证签名
                                    val result = Gson().fromJson<ResponseBySign>(
                                            resultBean.message, ResponseBySign::class.java)

                                    if (result.sign == SignUtil.sign(Gson().toJson(result.data), 200)){

                                        // finish() only schedules destruction, so the
                                        // TeenagerManager calls and the toast below still run. If
                                        // the fragment is already detached, the ?. calls on
                                        // activity are skipped.
                                        activity?.setResult(Activity.RESULT_OK)
                                        activity?.finish()

                                        TeenagerManager.stopWatchTimer()
                                        TeenagerManager.setModeOpen(0)    // 保存未成年模式已被关闭

                                        ToastUtils.showToast(activity, "未成年模式已关闭")
                                    }
                                }
                            }

                            override fun onSuccess(result: String) {
                                super.onSuccess(result)
                            }
                        })
            }
        }else{

            if (TextUtils.equals(password, TeenagerManager.getPassword())){

                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()

                TeenagerManager.stopWatchTimer()
                TeenagerManager.clearTeenagerMode()     // 清空未成年模式数据

                ToastUtils.showToast(activity, "未成年模式已关闭")
            }else {
                view!!.findViewById<PasswordView>(R.id.code_input)?.clearPassword()
                ToastUtils.showError(activity, "")
            }
        }
    }

    /**
     * 获取焦点并且打开软键盘
     */
    private fun focusPasswordInput(){

        // Focus is requested at once, and the keyboard request is posted on the input 500 ms
        // later. If the input view is absent, nothing is posted.
        view?.findViewById<PasswordView>(R.id.code_input)?.requestFocus()
        view?.findViewById<PasswordView>(R.id.code_input)?.postDelayed(object : Runnable{
            override fun run() {
                showKeyboard()
            }
        }, 500)
    }

    /**
     * Hides the keyboard first, then acts by type. Type 5 pops the back stack and asks the view
     * model for screen 4, type 6 delegates to disableTeenagerMode, and types 7 and 8 close the
     * activity with RESULT_OK.
     */
    private fun handleLockResult(password: String)
    {
        hideKeyboard()

        when(lockType){
            5 -> {
                activity?.supportFragmentManager?.popBackStack()
                viewModel.navigate(4)
            }
            6 -> {  // 关闭未成年模式
                disableTeenagerMode(password)
            }
            7, 8 -> {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()

                // Only guests get their watch time reset here; for logged-in users this method
                // resets nothing.
                if (!UserInfoManager.getInstance().isLogin)
                    TeenagerManager.resetWatchTime()    // 游客账号   重置观看时间

                // The unlock moment is stored under a key chosen by type: type 8 writes
                // 22pm_block_time and type 7 writes 40mins_block_time.
                PrefsStore.put("SP_TEENAGER_MODE_FILE",
                        if (lockType == 8) "22pm_block_time" else "40mins_block_time",
                        System.currentTimeMillis())
            }
        }
    }

    /**
     * 隐藏键盘
     */
    protected fun hideKeyboard() {
        // The safe cast leaves imm null when the fragment is detached, so no keyboard call is
        // made.
        val imm = (activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) as? InputMethodManager?
        imm?.hideSoftInputFromWindow(view!!.findViewById<PasswordView>(R.id.code_input).windowToken, 0)
    }

    /**
     * 显示键盘
     */
    protected fun showKeyboard() {
        // Same lookup as hideKeyboard. It is invoked from the delayed runnable in
        // focusPasswordInput, so it may run after the view is gone, in which case a null view is
        // passed.
        val imm = (activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) as? InputMethodManager?
        imm?.showSoftInput(view?.findViewById<PasswordView>(R.id.code_input), 0)
    }

    companion object
    {
        const val TAG = "TeenagerModeBLockFragment"
    }
}
