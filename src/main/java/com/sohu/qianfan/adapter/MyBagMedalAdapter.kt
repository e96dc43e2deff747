/*
 * Binds the user's medal list and lets the user wear or take off one medal. Each row loads its
 * medal image through a callback, shows the nickname and level, and marks the action view selected
 * when status is 1 (worn). A tap goes to toggleWear, which blocks wearing a second medal, sends
 * the wear request, and on success flips the bean's status and redraws every row, but only while
 * the fragment is still visible.
 */
package com.sohu.qianfan.adapter

import android.view.View
import app.chat.span.ChatBgCache
import app.net.ResponseCallback
import app.stat.StatReporter
import app.util.ToastUtils
import app.util.UserPrefs
import app.util2.QianfanApi
import com.chad.library.adapter.base.BaseViewHolder
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseQianfanAdapter
import com.sohu.qianfan.bean.MyMedalBean
import com.sohu.qianfan.modules.backpack.fragment.BackPackMedalFragment
import java.lang.ref.SoftReference

/**
 * 我的背包-我的亲密度适配器
 */
class MyBagMedalAdapter(fragment: BackPackMedalFragment, data: MutableList<MyMedalBean>) :
    BaseQianfanAdapter<MyMedalBean, BaseViewHolder>(R.layout.item_mybag_medal, data) {

    /**
     * A soft reference lets the adapter avoid holding the fragment alive, and once it is cleared,
     * success callbacks change nothing.
     */
    private var fragmentRef = SoftReference(fragment)

    override fun convert(helper: BaseViewHolder, item: MyMedalBean) {
        ChatBgCache.getMedalDrawable(
            item.anchorId, item.level, item.title
        ) { bitmapDrawable ->
            helper.setImageDrawable(R.id.tv_metal, bitmapDrawable)
        }

        helper.setText(
            R.id.tv_anchor_name, item.nickName.orEmpty()
        )
        helper.setText(R.id.tv_level, item.level.toString() + "")


        helper.setText(R.id.tv_action, if (item.status == 1) "" else "")
        val tv: View? = helper.getView(R.id.tv_action)
        tv?.isSelected = item.status == 1
        tv?.setOnClickListener { toggleWear(item) }
    }

    private fun toggleWear(bean: MyMedalBean?) {
        // A medal that is not worn, or a null bean, is refused while any row already has status 1,
        // but taking off the worn medal passes this check.
        if ((bean == null || bean.status != 1) && hasWornMedal()) {
            ToastUtils.showToastDefault("同时最多可以佩戴一枚亲密度勋章哦。")
            return
        }
        // The action code is 1 (wear) when the status is 0 and 2 for any other status.
        QianfanApi.updateFamiliarMedalWear(
            if (bean == null) null else bean.anchorId,
            UserPrefs.getUserId(), if (bean != null && bean.status == 0) 1 else 2,
            object : ResponseCallback<String>() {
                override fun onSuccess(result: String) {
                    fragmentRef?.get()?.let {
                        if (!it.isVisible()) return
                        // The status changes only after the server accepts: 0 becomes 1 and
                        // anything else becomes 0.
                        bean?.status = if (bean != null && bean.status == 0) 1 else 0
                        notifyDataSetChanged()
                        ToastUtils.showToastDefault(if (bean != null && bean.status == 1) "" else "")
                        if (bean != null && bean.status == 1) StatReporter.report(
                            121002,
                            121,
                            ""
                        )
                    }
                }

                override fun onErrorOrFail() {
                    if (bean != null && bean.status == 0) StatReporter.report(121002, 121, "")
                }
            })
        // This picks the event from the bean's status at this point: 121002 for a wear attempt
        // from status 0, and 121003 otherwise.
        StatReporter.report(if (bean != null && bean.status == 0) 121002 else 121003, 121, null)
    }

    /**
     * Returns true as soon as any non-null row has status 1.
     */
    private fun hasWornMedal(): Boolean {
        data.forEach {
            if (it != null && it.status == 1) return true
        }
        return false
    }
}
