/*
 * Hosts a four-page contribution ranking in a ViewPager, kept in step with a row of RadioGroup
 * tabs, and opens a rules dialog from a text link. Checking a tab moves the pager and restyles the
 * tabs through updateTabs. Swiping the pager calls updateTabs with the new position. The adapter
 * builds each page from the room and anchor ids read from RoomInfoManager, plus a code taken from
 * pages.
 */
package com.sohu.qianfan.live.ui.views

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.sohu.qianfan.base.view.ConfirmDialog
import app.live2.RoomInfoManager
import com.sohu.qianfan.R
import com.sohu.qianfan.R.id as ViewId

class LiveShowContributionFragment : Fragment() {

    /**
     * Lazy, so the id is read from RoomInfoManager when the adapter first builds a page, not when
     * the fragment is constructed.
     */
    private val roomId by lazy { RoomInfoManager.getInstance().anchorRoomId }
    private val anchorId by lazy { RoomInfoManager.getInstance().anchorUid }

    /**
     * Each page position maps to the value at that index, so position 0 passes 1 and position 3
     * passes 4 to ContributionFragment.
     */
    private val pages = listOf<Int>(1, 2, 3, 4)
    private val adapter by lazy { ContributionPagerAdapter(childFragmentManager, pages) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager>(ViewId.view_pager_contribution)
        pager.adapter = adapter

        view.findViewById<RadioGroup>(ViewId.rg_contribution_tabs)?.apply {
            // Tab ids map to pages as today 0, week 1, month 2 and all 3, and each branch passes
            // the same index to updateTabs.
            setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rb_all -> {
                        this@LiveShowContributionFragment.view?.findViewById<ViewPager>(ViewId.view_pager_contribution)?.currentItem = 3
                        updateTabs(3)
                    }
                    R.id.rb_month -> {
                        this@LiveShowContributionFragment.view?.findViewById<ViewPager>(ViewId.view_pager_contribution)?.currentItem = 2
                        updateTabs(2)
                    }
                    R.id.rb_today -> {
                        this@LiveShowContributionFragment.view?.findViewById<ViewPager>(ViewId.view_pager_contribution)?.currentItem = 0
                        updateTabs(0)
                    }
                    R.id.rb_week -> {
                        this@LiveShowContributionFragment.view?.findViewById<ViewPager>(ViewId.view_pager_contribution)?.currentItem = 1
                        updateTabs(1)
                    }
                }
            }
        }
        view.findViewById<ViewPager>(ViewId.view_pager_contribution)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the tabs' checked state and styling in step when the user swipes instead of
            // tapping a tab.
            override fun onPageSelected(position: Int) {
                updateTabs(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        view.findViewById<TextView>(ViewId.ranking_rules_tv)?.apply {
            setOnClickListener {
                ConfirmDialog(context, "助力榜按用户贡献值从高到低排名。贡献值由用户送礼、观看、发言行为产生；其中，观看、发言行为所获贡献值每日设有上限，送礼行为所获贡献值无上限。", R.string.i_know_this).show()
            }
        }
    }

    /**
     * Treats selected as a child index of the RadioGroup, so the child order must match the page
     * order, and every child must be a RadioButton or the cast throws. For selected 2, only the
     * third button ends up checked, dark and bold. requireView throws if no view exists.
     */
    fun updateTabs(selected: Int) {
        requireView().findViewById<RadioGroup>(ViewId.rg_contribution_tabs).apply {
            for (i in 0 until childCount) {
                val tab = getChildAt(i) as RadioButton
                tab.isChecked = i == selected
                // Hex literals this large are Long in Kotlin, so toInt is needed to keep the ARGB
                // bits as an Int color.
                tab.setTextColor(
                    if (tab.isChecked) {
                        0xff333333
                    } else {
                        0xff999999
                    }.toInt()
                )
                tab.setTypeface(
                    Typeface.defaultFromStyle(
                        if (tab.isChecked) {
                            Typeface.BOLD
                        } else {
                            Typeface.NORMAL
                        }
                    )
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_show_contribution, container, false)
    }
    /**
     * FragmentPagerAdapter calls getItem only when a page's fragment is not already held by
     * childFragmentManager, so revisited pages reuse their fragment.
     */
    inner class ContributionPagerAdapter(fm: FragmentManager, private val data: List<Int>
    ) : FragmentPagerAdapter(fm) {


        override fun getItem(position: Int): Fragment {
            return ContributionFragment.newInstance(roomId, anchorId, pages[position])
        }

        /**
         * data is the same list as pages, so the count is 4.
         */
        override fun getCount(): Int = data.size
    }
}
