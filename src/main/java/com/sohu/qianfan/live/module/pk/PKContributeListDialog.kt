/*
 * Bottom dialog with two tabbed pages listing contributors, own side first and opposing side
 * second. The pages are built in init and bound to the pager and tab strip; selectTab switches the
 * page and then shows the dialog.
 */
package com.sohu.qianfan.live.module.pk

import android.content.Context
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.ranking.SparseTitlePagerAdapter
import app.util2.DensityUtil
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseGravityDialog
import com.sohu.qianfan.live.module.pk.data.ContributeUser
import com.sohu.qianfan.view.PagerSlidingTabStrip

class PKContributeListDialog(
        context: Context?,
        private val leftData: List<ContributeUser>,
        private val rightData: List<ContributeUser>,
        private val uiStyle: Int
) : BaseGravityDialog(context) {

    private var tabStrip: PagerSlidingTabStrip? = null
    private var viewPager: ViewPager? = null

    /**
     * Tab titles keyed by page index, matching the page keys used in initPages.
     */
    private val tabTitles = SparseArray<String>()

    init {
        initPages()
        setDialogHeight(DensityUtil.dp2px(375f))
    }

    override fun onContentReady(view: View) {
        tabStrip = view.findViewById(R.id.pst_audience_tab)
        viewPager = view.findViewById(R.id.view_pager_audience)
    }

    /**
     * Page keys 0 and 1 match the indices selectTab receives from the caller and callee listeners.
     * Both pages get the same uiStyle.
     */
    private fun initPages() {
        tabTitles.put(0, "我方助攻")
        tabTitles.put(1, "对方助攻")
        var sparseArray = SparseArray<View>()
        sparseArray.put(0, PKContributeListLayout(context, leftData,uiStyle))
        sparseArray.put(1, PKContributeListLayout(context, rightData,uiStyle))
        var adapter = SparseTitlePagerAdapter(sparseArray, tabTitles)
        viewPager!!.adapter = adapter
        tabStrip!!.setViewPager(viewPager)
    }

    override fun getLayoutRes(context: Context): Int {
        return R.layout.dialog_live_pk_contribute_list
    }

    override fun getBackgroundRes(): Int {
        return R.drawable.bg_rect_top_radius_portrait
    }

    /**
     * Index 0 is the left list and 1 the right list; any other value is passed to the pager
     * unchanged.
     */
    fun selectTab(index: Int) {
        viewPager?.setCurrentItem(index)
        show()
    }

    override fun getDefaultGravity(): Int {
        return Gravity.BOTTOM
    }
}
