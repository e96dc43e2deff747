/*
 * Hosts the teenager-mode pages in one container and picks the page from an int type. The type
 * comes either from the launch intent or from bundles published by the shared view model. showPage
 * swaps fragments and records currentType and previousType, which onBackPressed uses to restore
 * one step of history before letting the fragment back stack pop. Most page types have an
 * alternate value that shows the same page. A forced block hides the back icon and sets
 * forcedBlock, which refuses back presses until initPage runs again.
 */
package com.sohu.qianfansdk.live.teenager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.Observer
import res.R

/**
 * 青少年模式Activity
 * 用于展示青少年模式的介绍、设置密码、封禁等页面
 */
class TeenagerModeActivity : FragmentActivity() {

    companion object {
        /** 参数key */
        const val TYPE_KEY = "type"

        // ==================== 页面类型常量 ====================

        /** 介绍页面 */
        const val TYPE_INTRODUCE = 1
        /** 介绍页面（备用） */
        const val TYPE_INTRODUCE_ALT = 2
        /** 设置密码页面 */
        const val TYPE_SET_PASSWORD = 3
        /** 设置密码页面（备用） */
        const val TYPE_SET_PASSWORD_ALT = 4
        /** 封禁页面 */
        const val TYPE_BLOCK = 5
        /** 封禁页面（备用） */
        const val TYPE_BLOCK_ALT = 6
        /** 强制封禁页面 */
        const val TYPE_FORCE_BLOCK = 7
        /** 强制封禁页面（备用） */
        const val TYPE_FORCE_BLOCK_ALT = 8
        /** 忘记密码页面 */
        const val TYPE_FORGET_PASSWORD = 9

        /**
         * 启动青少年模式Activity
         * @param ctx 上下文
         * @param type 页面类型
         */
        fun start(ctx: Context, type: Int) {
            val intent = Intent(ctx, TeenagerModeActivity::class.java)
            val bundle = Bundle().apply {
                putInt(TYPE_KEY, type)
            }
            intent.putExtras(bundle)
            // Assignment replaces any flags on the intent, leaving NEW_TASK as the only one, which
            // lets a context that is not an activity start the page.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.startActivity(intent)
        }
    }

    /** 当前页面类型 */
    var currentType = TYPE_INTRODUCE

    /** 上一个页面类型 */
    private var previousType = -1

    /** 青少年模式ViewModel */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(TeenagerViewModel::class.java)
    }

    /** 是否启用强制封禁 */
    private var forcedBlock = false

    /**
     * 初始化页面
     * 设置返回按钮点击事件并显示页面
     */
    private fun initPage() {
        // Cleared on each launch or new intent, so a forced block from an earlier intent does not
        // keep blocking back.
        forcedBlock = false
        // 设置返回按钮点击事件
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        // 显示页面（跳过添加到返回栈）
        showPage(intent.extras, true)
    }

    /**
     * 根据类型显示对应页面
     * @param bundle 页面参数
     * @param skipBackStack 是否跳过返回栈
     */
    private fun showPage(bundle: Bundle?, skipBackStack: Boolean = false) {
        // A missing bundle and a missing key both fall back to the introduce page.
        var type = bundle?.getInt(TYPE_KEY, TYPE_INTRODUCE) ?: TYPE_INTRODUCE
        // 保存上一个页面类型
        if (currentType != type) {
            previousType = currentType
        }
        currentType = type

        // An unknown type such as 0 changes no fragment but still becomes currentType.
        when (type) {
            TYPE_INTRODUCE, TYPE_INTRODUCE_ALT -> {
                // 显示介绍页面
                findViewById<ImageView>(R.id.iv_back)?.visibility = ImageView.VISIBLE
                findViewById<TextView>(R.id.tv_title)?.text = ""
                val fragment = TeenagerModeIntroduceFragment()
                fragment.arguments = bundle
                // Introduce and set-password pages are never put on the back stack, so back from
                // them pops whatever entry lies below or finishes the activity.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.root_layout, fragment, "TeenagerModeIntroduceFragment")
                    .commit()
            }

            TYPE_SET_PASSWORD, TYPE_SET_PASSWORD_ALT -> {
                // 显示设置密码页面
                findViewById<ImageView>(R.id.iv_back)?.visibility = ImageView.VISIBLE
                findViewById<TextView>(R.id.tv_title)?.text = ""
                val fragment = TeenagerModeSetPwdFragment()
                fragment.arguments = bundle
                supportFragmentManager.beginTransaction()
                    .replace(R.id.root_layout, fragment, "TeenagerModeSetPwdFragment")
                    .commit()
            }

            TYPE_BLOCK, TYPE_BLOCK_ALT -> {
                // 显示封禁页面
                findViewById<ImageView>(R.id.iv_back)?.visibility = ImageView.VISIBLE
                findViewById<TextView>(R.id.tv_title)?.text = ""
                val fragment = TeenagerModeBLockFragment()
                fragment.arguments = bundle
                val transaction = supportFragmentManager.beginTransaction()
                    .replace(R.id.root_layout, fragment, "TeenagerModeBLockFragment")
                // skipBackStack is true only when called from initPage. A block page from the
                // launch intent is therefore the bottom page, while one posted through the view
                // model can be popped.
                if (!skipBackStack) {
                    transaction.addToBackStack("TeenagerModeBLockFragment")
                }
                transaction.commit()
            }

            TYPE_FORCE_BLOCK, TYPE_FORCE_BLOCK_ALT -> {
                // 显示强制封禁页面
                findViewById<ImageView>(R.id.iv_back)?.visibility = ImageView.INVISIBLE
                findViewById<TextView>(R.id.tv_title)?.text = ""
                // Set as the page is shown, so back presses are refused from here on, even after
                // the user moves to forget-password and returns.
                forcedBlock = true
                val fragment = TeenagerModeBLockFragment()
                fragment.arguments = bundle
                val transaction = supportFragmentManager.beginTransaction()
                    .replace(R.id.root_layout, fragment, "TeenagerModeBLockFragment")
                if (!skipBackStack) {
                    transaction.addToBackStack("TeenagerModeBLockFragment")
                }
                transaction.commit()
            }

            TYPE_FORGET_PASSWORD -> {
                // 显示忘记密码页面
                findViewById<ImageView>(R.id.iv_back)?.visibility = ImageView.VISIBLE
                findViewById<TextView>(R.id.tv_title)?.text = ""
                val fragment = ForgetPasswordFragment()
                fragment.arguments = bundle
                // Forget-password always gets a back-stack entry, so popping it brings back the
                // fragment it replaced.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.root_layout, fragment, ForgetPasswordFragment.TAG)
                    .addToBackStack(ForgetPasswordFragment.TAG)
                    .commit()
            }
        }
    }

    /**
     * 处理返回按钮点击
     * 根据当前页面状态决定返回行为
     */
    override fun onBackPressed() {
        // Example: a forced block from the intent (7), then forget-password posted through the
        // view model, gives current 9 and previous 7. Back keeps the back icon hidden, sets
        // current to 7 and pops the forget page; a further back is refused.
        when (currentType) {
            TYPE_FORGET_PASSWORD -> {
                // 从忘记密码页面返回
                findViewById<TextView>(R.id.tv_title)?.text = ""
                if (forcedBlock) {
                    findViewById<ImageView>(R.id.iv_back)?.visibility = ImageView.INVISIBLE
                }
            }
            // Returns before currentType is touched, so the state stays on the forced block page.
            TYPE_FORCE_BLOCK, TYPE_FORCE_BLOCK_ALT -> {
                // 强制封禁页面不允许返回
                return
            }
            else -> {
                // 强制封禁状态下不允许返回
                if (forcedBlock) {
                    return
                }
                // The set-password page has no back-stack entry, so popping the stack would leave
                // it in the container. Removing it first lets the pop reveal the page below.
                if (currentType == TYPE_SET_PASSWORD_ALT) {
                    // 从设置密码页面返回，移除该Fragment
                    supportFragmentManager.findFragmentByTag("TeenagerModeSetPwdFragment")?.let {
                        supportFragmentManager.beginTransaction().remove(it).commit()
                    }
                }
            }
        }
        // 恢复到上一个页面类型
        currentType = previousType
        previousType = -1
        // super pops the top back-stack entry if there is one, and otherwise finishes the
        // activity.
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The pages are built again from the launch intent and the page data the view model keeps,
        // so the fragments saved with the old activity are not restored too: initPage would replace
        // them, and the replayed page would go on the back stack a second time.
        super.onCreate(null)
        setContentView(R.layout.qfsdk_teenager_activity)
        // 初始化页面
        initPage()
        // 观察ViewModel数据变化
        observeViewModel()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes initPage read the new extras; without it the original launch type would
        // be shown again.
        setIntent(intent)
        // 重新初始化页面
        initPage()
    }

    /**
     * 观察ViewModel数据变化
     * 收到新的页面参数时更新对应页面
     */
    private fun observeViewModel() {
        viewModel.pageData.observe(this, object : Observer<Bundle?> {
            override fun onChanged(bundle: Bundle?) {
                // Null bundles are ignored. Other bundles are shown with skipBackStack false, so
                // block pages posted here get a back-stack entry.
                if (bundle != null) {
                    showPage(bundle)
                }
            }
        })
    }
}
