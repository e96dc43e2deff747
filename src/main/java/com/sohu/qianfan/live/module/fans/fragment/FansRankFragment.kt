/*
 * Hosts a ViewPager of rank pages taken from a lazily built map of titles to fragments. The pager
 * adapter reads both pages and titles by position from that map, in its insertion order. selectTab
 * turns an outside tab code into a page and, for codes 0 and 4, also moves the nested ViewPager
 * inside that page to its second item. The back icon moves the parent fragment's ViewPager back to
 * page 0.
 */
package com.sohu.qianfan.live.module.fans.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.sohu.qianfan.R
import androidx.fragment.app.FragmentStatePagerAdapter
import kotlinx.android.synthetic.main.fragment_fans_rank.*

class FansRankFragment : Fragment() {

    // Uses childFragmentManager, so the pages are nested under this fragment's lifecycle.
    private val pagerAdapterLazy = lazy { TabPagerAdapter(childFragmentManager, tabs) }

    private val pagerAdapter: TabPagerAdapter
        get() = pagerAdapterLazy.value

    inner class TabPagerAdapter(fm: FragmentManager, private val data: Map<String, Fragment>) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Builds a new list on each call but returns the same fragment instances held in tabs.
            return ArrayList<Fragment>(data.values)[position]
        }

        override fun getCount(): Int {
            return data.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return ArrayList(tabs.keys)[position]
        }

        // Page state is not saved
        override fun saveState(): Parcelable? {
            return null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rank_viewPager?.apply {
            adapter = pagerAdapter
            // Keeps every other page alive; three tabs would give a limit of 2. selectTab relies
            // on this, because it reaches into a page's view, which exists only after that page
            // has been created.
            offscreenPageLimit = tabs.size - 1
            this@FansRankFragment.rank_pageTab?.setViewPager(this)
        }

        ic_back?.setOnClickListener {
            // Acts only when the parent fragment's root view is a ViewPager.
            getParentFragment()?.view?.let { it as? ViewPager }?.setCurrentItem(0)
        }
    }


    private val tabsLazy = lazy {
        mapOf(
            "" to RankTabFragment.newInstance(intArrayOf(1, 0)),
            "" to RankTabFragment.newInstance(intArrayOf(3, 4, 2)),
            "" to RankItemFragment.newInstance(5)
        )
    }

    private val tabs: Map<String, Fragment>
        get() = tabsLazy.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_fans_rank, container, false
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Codes other than 0, 4 and 5 are ignored. The nested pager is switched only if that page's
    // view already exists.
    fun selectTab(whichTab: Int) {
        when (whichTab) {
            0 -> {
                rank_viewPager?.currentItem = 0
                pagerAdapter.getItem(0).view?.findViewById<ViewPager>(R.id.view_pager)
                    ?.currentItem = 1
            }

            4 -> {
                rank_viewPager?.currentItem = 1
                pagerAdapter.getItem(1).view?.findViewById<ViewPager>(R.id.view_pager)
                    ?.currentItem = 1
            }

            5 -> {
                rank_viewPager?.currentItem = 2
            }
        }
    }

}
