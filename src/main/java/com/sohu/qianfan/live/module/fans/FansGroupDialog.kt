package com.sohu.qianfan.live.module.fans

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.sohu.qianfan.live.module.fans.fragment.FansRankFragment
import com.sohu.qianfan.live.module.fans.fragment.FansRightsFragment
import com.sohu.qianfan.ui.dialog.BaseDialogFragment

/**
 * The fans group panel at the foot of the room: a pager whose page 0 is the fans rights page and
 * page 1 the fans rank (FansGroupAdapter.showRankTab turns it to page 1).
 */
class FansGroupDialog : BaseDialogFragment() {

    /** The pager is built in onCreateView; there is no layout file. */
    override fun getLayoutId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val pager = ViewPager(inflater.context)
        pager.id = View.generateViewId()
        rootView = pager
        return pager
    }

    override fun initViews() {
        (rootView as ViewPager).adapter = object : FragmentPagerAdapter(childFragmentManager) {
            private val pages = listOf<Fragment>(FansRightsFragment(), FansRankFragment())

            override fun getItem(position: Int): Fragment = pages[position]

            override fun getCount(): Int = pages.size
        }
    }

    override fun getGravity(): Int = Gravity.BOTTOM

    /** Full width, half the screen high. */
    override fun applyWindowParams(window: Window, attr: WindowManager.LayoutParams) {
        super.applyWindowParams(window, attr)
        attr.width = WindowManager.LayoutParams.MATCH_PARENT
        attr.height = resources.displayMetrics.heightPixels / 2
        window.attributes = attr
    }
}
