/*
 * Shows a tab strip over a ViewPager with one RankItemFragment page per int in the "tabs" argument
 * that newInstance stores. tabMap is built lazily from that argument, and TabPagerAdapter maps
 * each position to the map's iteration order for titles and pages. All pages are kept alive
 * through the offscreen limit.
 */
package com.sohu.qianfan.live.module.fans.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.sohu.qianfan.R
import com.sohu.qianfan.view.PagerSlidingTabStrip
import app.pager.BaseFragmentPagerAdapter

class RankTabFragment : Fragment() {

    /**
     * mutableMapOf keeps insertion order, so pages follow the argument order. A repeated id
     * replaces the earlier fragment without adding a page: [0, 3, 0] gives two tabs, 0 and 3. With
     * no argument the map is empty.
     */
    private val tabMap: Map<Int, Fragment> by lazy {
        val tabMap = mutableMapOf<Int, Fragment>()

        arguments?.getIntArray("tabs")?.forEach {
            tabMap[it] = RankItemFragment.newInstance(it)
        }
        return@lazy tabMap
    }

    private val pagerAdapter by lazy {
        TabPagerAdapter(childFragmentManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ViewPager>(R.id.view_pager)?.let {
            it.adapter = pagerAdapter
            // With 3 tabs the limit is 2, so all pages stay created. For 0 or 1 tab the value
            // falls below 1, which ViewPager raises to its default of 1.
            it.offscreenPageLimit = tabMap.size - 1
            requireView().findViewById<PagerSlidingTabStrip>(R.id.pager_tab)
                    ?.setViewPager(it)
        }
        requireView().findViewById<PagerSlidingTabStrip>(R.id.pager_tab)
                ?.setTypeface(null, Typeface.BOLD)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_rank, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(tabs: IntArray): RankTabFragment {
            return RankTabFragment().apply {
                arguments = Bundle().apply {
                    putIntArray("tabs", tabs)
                }
            }
        }
    }

    inner class TabPagerAdapter(fm: FragmentManager) : BaseFragmentPagerAdapter(fm) {
        override fun getPageTitle(position: Int): String {
            // The title is chosen by the tab id at this position in insertion order, not by the
            // position itself. Ids 1 and 2 share a branch.
            return when (tabMap.keys.toList().get(position)) {
                1, 2 -> ""
                0 -> ""
                3 -> ""
                4 -> ""
                else -> ""
            }
        }

        override fun getItem(position: Int): Fragment {
            // This returns the prebuilt fragment from tabMap, so the same instance is handed out
            // for a position each time.
            return tabMap.values.toList().get(position)
        }

        override fun getCount(): Int {
            return tabMap.size
        }

        override fun saveState(): Parcelable? {
            return null
        }
    }

}
