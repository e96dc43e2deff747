/*
 * Binds each section of the fans-group list. Every list item is an Int that serves as its own view
 * type, and convert fills the matching layout from the shared rights value. While rights is null,
 * convert returns without touching the row. Nested adapters for the task list, the not-open grid
 * and the tab pager are built on the first bind and only refreshed on later binds. Clicks in the
 * anchor header move the parent fragment's ViewPager to page 1 and pick a tab there. The opened
 * section pages through the lazily built tabs map and pushes rights into those fragments after
 * every pager update.
 */
package com.sohu.qianfan.live.module.fans.adapter

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import app.chat.span.ChatBgCache
import app.image.ConfigHolder
import app.live2.RoomInfoManager
import app.util.UserPrefs

import app.util2.DensityUtil
import com.sohu.qianfan.utils.TextWidthUtils

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseQianfanAdapter
import com.sohu.qianfan.live.module.fans.data.Bag
import com.sohu.qianfan.live.module.fans.data.FansRights
import com.sohu.qianfan.live.module.fans.fragment.DialyBagFragment
import com.sohu.qianfan.live.module.fans.fragment.DialyCheckInFragment
import com.sohu.qianfan.live.module.fans.fragment.FansRankFragment
import com.sohu.qianfan.ui.activity.BackPackActivity
import com.sohu.qianfan.view.PagerSlidingTabStrip

import kotlin.jvm.JvmStatic

import ui.DrawableCache

class FansGroupAdapter(private val fragment: Fragment, list: MutableList<Int>) : BaseQianfanAdapter<Int, BaseViewHolder>(list) {

    /**
     * Shared by every section and by TabPagerAdapter. convert draws nothing while this is null, so
     * it has to be set before rows are bound for them to show data.
     */
    var rights: FansRights? = null
    private val baseDataService = RoomInfoManager.getInstance()
    /**
     * mapOf keeps insertion order, so the keys and values lists match index for index: position 0
     * is the check-in fragment and position 1 is the bag fragment. getPageTitle and getItem both
     * depend on this. The same two instances are handed out on every call.
     */
    private val tabs: Map<String, Fragment> by lazy {
        mapOf<String, Fragment>(
            "每日打卡" to DialyCheckInFragment(),
            "每日礼包" to DialyBagFragment()
        )
    }

    init {
        // The item value is returned unchanged as its type, so a list such as [1, 3, 5] shows
        // anchor info, user info and the opened section. A value not registered below has no
        // layout.
        multiTypeDelegate = object : MultiTypeDelegate<Int>() {
            override fun getItemType(t: Int): Int {
                return t
            }
        }
        multiTypeDelegate.registerItemType(TYPE_ANCHOR_INFO, R.layout.layout_fans_anchor_info)
        multiTypeDelegate.registerItemType(TYPE_ANCHOR_TASK, R.layout.layout_fans_anchor_task)
        multiTypeDelegate.registerItemType(TYPE_USER_INFO, R.layout.layout_fans_user_info)
        multiTypeDelegate.registerItemType(TYPE_NOT_OPEN, R.layout.layout_fans_not_open)
        multiTypeDelegate.registerItemType(TYPE_OPENED, R.layout.layout_fans_opened)
    }

    override fun convert(holder: BaseViewHolder, itemType: Int) {
        // Copied to a local so the rest of the method sees one non-null value. A recycled holder
        // keeps whatever it showed before until rights is set.
        val rights = this.rights ?: return
        when (itemType) {
            TYPE_ANCHOR_INFO -> {
                ConfigHolder.getFreshConfig()
                    .setErrorResource(R.drawable.ic_error_default_header)
                    .displayWithDefaults(rights.fanGroup.avatar, holder.getView<ImageView>(R.id.iv_anchor_avater))
                holder.setText(R.id.tv_anchor_fans_level, "LV${rights.fanGroup.level}")
                // The mipmap is looked up by name only for positive levels. A resource id of 0 or
                // less means no match, and the image view then keeps its previous picture.
                if (rights.fanGroup.level > 0) {
                    val lever = DrawableCache.getResourceId(
                        "@mipmap/fans_level_${rights.fanGroup.level}",
                        mContext
                    )
                    if (lever > 0)
                        holder.setImageResource(R.id.iv_anchor_sign, lever)
                }

                holder.setText(R.id.tv_anchor_name, rights.fanGroup.nickname)
                (holder.getView(R.id.pb_anchor_hot) as ProgressBar?)?.let {
                    // max is set before progress because ProgressBar clamps progress to the
                    // current max. The label then reads, for example, "30/100".
                    it.max = rights.fanGroup.scoreLvTotal
                    it.progress = rights.fanGroup.score
                    holder.setText(R.id.tv_anchor_hot_value, "${it.progress}/${it.max}")
                }
                (holder.getView(R.id.tv_anchor_hot_rank) as TextView?)?.let {
                    it.text = "排名：${rights.fanGroup.order}"
                    it.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            showRankTab(5)
                        }

                    })
                }
                (holder.getView(R.id.tv_anchor_group_members) as TextView?)?.let {
                    it.text = "成员：${rights.fanGroup.member}"
                    it.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            showRankTab(0)
                        }

                    })
                }
                (holder.getView(R.id.tv_anchor_group_header) as TextView?)?.let {
                    // This reads this.rights instead of the local. A null or empty head nickname
                    // shows the placeholder text; otherwise the name goes through
                    // TextWidthUtils.abbreviate.
                    it.text =
                        "团长：${if (this.rights?.fanGroup?.headNickname.isNullOrEmpty()) "暂无团长" else TextWidthUtils.abbreviate(
                            this.rights?.fanGroup?.headNickname
                        )}"
                    it.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            showRankTab(4)
                        }

                    })
                }

            }
            TYPE_ANCHOR_TASK -> {
                val recyclerView = holder.getView<RecyclerView>(R.id.anchor_task_list)

                // An existing AnchorTaskAdapter only gets new data, so scroll state and the
                // adapter instance survive rebinds. A null list leaves the previous content in
                // place.
                this.rights?.anchorTask?.list?.let { list ->
                    val adapter = recyclerView.adapter
                    if (adapter is AnchorTaskAdapter) {
                        adapter.setNewData(list)
                    } else
                        recyclerView.adapter = AnchorTaskAdapter(list)
                }
            }
            TYPE_USER_INFO -> {
                ConfigHolder.getFreshConfig()
                    .setErrorResource(R.drawable.ic_error_default_header)
                    .displayWithDefaults(UserPrefs.getAvatar(), holder.getView<ImageView>(R.id.iv_familiar_avater))

                (holder.getView(R.id.tv_familiar_card_tip) as TextView?)?.let {
                    // The tip is hidden when cardTips is null or empty.
                    it.visibility = if (TextUtils.isEmpty(rights.cardTips)) View.GONE else View.VISIBLE
                    it.setText(rights.cardTips)
                }

                (holder.getView(R.id.tv_familiar_level_name) as TextView?)?.let {
                    it.text = if (rights.status == 0) "开通即可获得" else "我的粉丝等级"
                    val anchorUid = baseDataService.anchorUid
                    // The medal arrives through a callback. For status 1 it is greyed by setting
                    // saturation to 0 before it becomes the right compound drawable. A null
                    // drawable skips the filter and clears that slot.
                    ChatBgCache.getMedalDrawable(
                        anchorUid,
                        rights.level,
                        rights.title
                    ) { d ->
                        if (rights.status == 1) {
                            val saturationMatrix = ColorMatrix()
                            saturationMatrix.setSaturation(0f)
                            d?.colorFilter = ColorMatrixColorFilter(saturationMatrix)
                        }
                        it.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            d,
                            null
                        )
                    }
                }

                (holder.getView(R.id.tv_familiar_level_des) as TextView?)?.let {
                    // Only statuses 0 and 1 have a description. Any other status blanks the text.
                    when (rights.status) {
                        0 -> it.text = "关注主播并开通粉丝勋章即可享受粉丝权益"
                        1 -> it.text = "您已有亲密度勋章，可免费升级成粉丝勋章"
                        else -> it.text = ""
                    }
                }


                (holder.getView(R.id.pb_familiar_level) as ProgressBar?)?.let {
                    // The progress bar and its value label are shown only for status 2. They are
                    // still filled for other statuses.
                    it.visibility = if (rights.status == 2) View.VISIBLE else View.GONE
                    it.max = rights.familiarLvTotal
                    it.progress = rights.familiar
                }

                (holder.getView(R.id.tv_familiar_level_value) as TextView?)?.let {
                    it.visibility = if (rights.status == 2) View.VISIBLE else View.GONE
                    it.text = "${rights.familiar}/${rights.familiarLvTotal}"

                }

                holder.setOnClickListener(R.id.tv_familiar_wear_media, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        BackPackActivity.openAtPosition(mContext, 4)
                    }

                })
            }
            TYPE_NOT_OPEN -> {
                val recyclerView = holder.getView<RecyclerView>(R.id.familiar_list_view)
                // A null adapter marks the first bind of this view. Doing the setup only then
                // stops rebinds from stacking more ItemDecorations, which would add up their
                // offsets.
                if (recyclerView.adapter == null) {
                    recyclerView.layoutManager =
                        GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false)
                    recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                        ) {
                            // The cast relies on the GridLayoutManager installed just above.
                            val layoutManager = parent.layoutManager as GridLayoutManager
                            val spanCount = layoutManager.getSpanCount()
                            val itemPosition = parent.getChildAdapterPosition(view) // item position
                            // the first row gets no top spacing
                            val top = if (itemPosition < spanCount) {
                                0
                            } else {
                                DensityUtil.dpToPx(if (itemPosition == 6) 7f else 16f)
                            }
                            outRect.top = top
                        }

                    })
                    // Fed with the static bags list. Its 11 entries fill rows of 4, 4 and 3.
                    val notOpenRightsAdapter = NotOpenRightsAdapter(mContext, bags)
                    notOpenRightsAdapter.onAttachedToRecyclerView(recyclerView)

                    recyclerView.adapter = notOpenRightsAdapter
                }
            }
            TYPE_OPENED -> {
                val viewPager = holder.getView<ViewPager>(R.id.view_pager)
                viewPager?.let {
                    val adapter = it.adapter
                    // On a rebind, the existing pager adapter only pushes the current rights into
                    // its fragments. The tab strip is attached only when the adapter is first
                    // created.
                    if (adapter is TabPagerAdapter)
                        adapter.updateFragments()
                    else {
                        it.adapter = TabPagerAdapter()
                        holder.getView<PagerSlidingTabStrip>(R.id.pager_tab)?.let { tab ->
                            tab.setViewPager(viewPager)
                        }
                    }
                }
            }
        }

    }

    /**
     * Works only when the parent fragment's root view is a ViewPager; otherwise nothing happens.
     * It moves to page 1, asks the FragmentPagerAdapter for the fragment at that position, and
     * calls selectTab only if that fragment is a FansRankFragment.
     */
    private fun showRankTab(tabIndex: Int) {
        (fragment.getParentFragment()?.getView() as? ViewPager)?.let {
            it.currentItem = 1
            val adapter = it.adapter
            val page = (adapter as? FragmentPagerAdapter)?.getItem(it.currentItem)
            (page as? FansRankFragment)?.selectTab(tabIndex)
        }
    }

    companion object {
        const val TYPE_ANCHOR_INFO = 1
        const val TYPE_ANCHOR_TASK = 2
        const val TYPE_USER_INFO = 3
        const val TYPE_NOT_OPEN = 4
        const val TYPE_OPENED = 5

        @JvmStatic
        val bags = listOf<Bag>(
            Bag(-1, "专属粉丝勋章", -0, "ic_fans_media", "", -1, "", ""),
            Bag(-1, "PK额外加成", -0, "ic_fans_pk_add", "", -1, "", ""),
            Bag(-1, "炫彩飞屏", -0, "ic_fans_fly_screen", "", -1, "", ""),
            Bag(-1, "聊天背景", -0, "ic_fans_chat_bg", "", -1, "", ""),
            Bag(-1, "礼物折扣券", -0, "ic_fans_gift_discount", "", -1, "", ""),
            Bag(-1, "升级礼包", -0, "ic_fans_upgrade_bag", "", -1, "", ""),
            Bag(-1, "心心相印", -0, "ic_fans_xinxin", "", -1, "", ""),
            Bag(-1, "情书", -0, "ic_fans_qingshu", "", -1, "", ""),
            Bag(-1, "小宠爱", -0, "ic_fans_xiaochongai", "", -1, "", ""),
            Bag(-1, "花下风铃", -0, "ic_fans_fengling", "", -1, "", ""),
            Bag(-1, "黑天使", -0, "ic_fans_heitianshi", "", -1, "", "")
        )
    }

    /**
     * Pages are built on the host fragment's child FragmentManager, so they live as children of
     * that fragment.
     */
    inner class TabPagerAdapter : FragmentPagerAdapter(fragment.getChildFragmentManager()) {
        /**
         * Safe casts skip a fragment whose type does not match. getItem returns the cached
         * instances from tabs, so the update reaches the fragments held in the map.
         */
        fun updateFragments() {
            (getItem(0) as? DialyCheckInFragment)?.updateCheckInState(this@FansGroupAdapter.rights)
            (getItem(1) as? DialyBagFragment)?.updateRights(this@FansGroupAdapter.rights)
        }

        override fun getPageTitle(position: Int): String {
            // The keys are copied into a new list on every call. Any position other than 0 or 1
            // throws IndexOutOfBoundsException.
            return tabs.keys.toList()[position]
        }

        override fun finishUpdate(container: ViewGroup) {
            super.finishUpdate(container)
            // Runs after each pager transaction completes, so newly attached pages also receive
            // the latest rights.
            updateFragments()
        }

        override fun getItem(position: Int): Fragment {
            return tabs.values.toList()[position]
        }

        override fun getCount(): Int {
            return tabs.size
        }
    }

}
