/*
 * A dialog that shows one player's artwork under a title built from their nickname. newInstance
 * stores both values in the arguments Bundle. The lazy properties read them back on first use, and
 * initViews sets the title text and loads the image.
 */
package com.sohu.qianfansdk.drawguise.dialog

import android.os.Bundle
import app.util.load
import app.util2.DensityUtil
import com.sohu.qianfan.R
import kotlinx.android.synthetic.main.qfsdk_drawguise_show_works.*

/**
 * @Package com.sohu.qianfansdk.drawguise.dialog
 * @Description: 展示作品弹框
 */
class ShowWorksDialog : BaseDialog() {

    companion object {
        const val TAG = "ShowWorksDialog"

        /**
         * These keys must match the ones read by the lazy properties below.
         */
        fun newInstance(nickname: String, works: String) = ShowWorksDialog().apply {
            arguments = Bundle().apply {
                putString("nickname", nickname)
                putString("works", works)
            }
        }
    }

    val nickname: String? by lazy { arguments?.getString("nickname") }

    val works: String? by lazy { arguments?.getString("works") }

    override fun getLayoutId(): Int {
        return R.layout.qfsdk_drawguise_show_works
    }

    override fun initViews() {
        tv_title?.text = "${nickname}作品"
        iv_works?.let {
            // The works string is handed to the load extension as the image source.
            it.load(works, 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getWindowSize() = intArrayOf(DensityUtil.dp2px(275f), DensityUtil.dp2px(315f))
}
