/*
 * Shows an anchor show entry inside the live room's chat fragment, switching between three
 * layouts: a show being played, a show entering the heat ranking or passing a threshold, and a
 * short list of upcoming shows. The companion functions are the entry points. initEntry fetches
 * initial data and places the fragment into the fl_anchor_show container of CommonChatFragment.
 * handleAnchorShowMessage either forwards a broadcast to the existing instance or creates one that
 * carries the message. handleBcMessage changes the shared anchorShow state and then calls
 * updateShows, which picks the layout. A delayed job clears the ranked show after one minute.
 */
package com.sohu.qianfan.live.module.anchorShow

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.opensource.svgaplayer.SVGAImageView
import com.sohu.qianfan.R
import com.sohu.qianfan.base.view.round.RoundImageView
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity
import com.sohu.qianfan.live.fluxbase.ui.fragment.CommonChatFragment
import com.sohu.qianfansdk.live.light.util.launchDelayed
import com.sohu.qianfansdk.live.light.util.runOnUiThread

import app.util.load
import app.util2.DebounceGuard
import app.util2.DensityUtil
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import app.live2.RoomInfoManager
import app.runtime.DeviceInfo
import app.runtime.ResultDeserializer
import app.widget.DebugLogHelper
import app.net.HttpRequest
import app.net.Response
import app.net.ResponseCallback

import kotlinx.coroutines.Job

import org.json.JSONObject

import java.util.TreeMap

/**
 * 主播秀入口
 */
class AnchorShowEntryFragment : Fragment() {

    /**
     * Static entry points called from outside the fragment; each looks up its host container
     * itself instead of holding a reference.
     */
    companion object {
        const val TAG: String = "AnchorShowEntryFragment"

        /**
         * Sends the request only when the room's channelId is empty and returns at once otherwise.
         * The anchorUid is the only query parameter, and the result is passed to
         * InitEntryCallback.
         */
        fun initEntry(activity: FragmentActivity) {
            if (!TextUtils.isEmpty(RoomInfoManager.getInstance().channelId)) {
                return
            }
            val map = TreeMap<String, String>()
            map["anchorUid"] = RoomInfoManager.getInstance().anchorUid
            HttpRequest.get("https://live.example/activity/anchorshow/init", map).setInterceptor(
                ResultDeserializer.create()
            ).enqueue(InitEntryCallback(activity))
        }

        /**
         * Adds the entry only when the response has data with a non-empty shows list. It looks up
         * CommonChatFragment in the activity's fragment manager and replaces whatever sits in that
         * fragment's fl_anchor_show. Any exception is caught and logged, so a failed insert never
         * reaches the caller.
         */
        class InitEntryCallback(private val activity: FragmentActivity) : ResponseCallback<AnchorShow>() {
            override fun onResponse(resultBean: Response<AnchorShow>) {
                try {
                    resultBean.data?.let { data ->
                        if (data.shows.isNotEmpty()) {
                            val fragment =
                                activity.supportFragmentManager.findFragmentByTag("CommonChatFragment")
                            // This is null when the chat fragment is missing or its view is not
                            // created yet, which leads to the log branch below.
                            val container = fragment?.view?.findViewById<View>(R.id.fl_anchor_show)
                            container?.let {
                                // Added under TAG so handleAnchorShowMessage can later find this
                                // instance in the same child fragment manager.
                                fragment!!.childFragmentManager.beginTransaction().replace(
                                    R.id.fl_anchor_show,
                                    newInstance(data),
                                    TAG
                                ).commit()
                            } ?: run {
                                DebugLogHelper.log("anchor show container not found in initEntry")
                            }
                        }
                    }
                    // Logged after every response, whether or not a fragment was added.
                    DebugLogHelper.log("init anchor show entry -> ${resultBean.message}")
                } catch (e: Exception) {
                    DebugLogHelper.log("Failed to add AnchorShowEntryFragment: ${e.message}")
                }
            }
        }


        /**
         * The AnchorShow is stored as a Serializable. The optional message is stored as a string
         * only when given, and its presence makes onViewCreated apply it as a broadcast instead of
         * drawing the initial shows.
         */
        fun newInstance(anchorShow: AnchorShow, content: JSONObject? = null): AnchorShowEntryFragment {
            val fragment = AnchorShowEntryFragment()
            val args = Bundle()
            args.putSerializable("anchorShow", anchorShow)
            if (content != null) {
                args.putString("json", content.toString())
            }
            fragment.arguments = args
            return fragment
        }

        /**
         * Routes a broadcast to the entry fragment, creating one if needed; errors are caught and
         * logged.
         */
        fun handleAnchorShowMessage(
            commonChatFragment: CommonChatFragment, content: JSONObject
        ) {
            try {
                val type = content.optInt("type")
                val fragmentManager = commonChatFragment.childFragmentManager
                val fragment = fragmentManager.findFragmentByTag(TAG) as? AnchorShowEntryFragment
                // With no existing instance but a container present, a new fragment is added with
                // an empty AnchorShow plus this message, and the function returns. If the
                // container is also missing, the fragment stays null and the message is dropped.
                if (fragment == null) {
                    val view = commonChatFragment.view
                    val container = view?.findViewById<View>(R.id.fl_anchor_show)
                    container?.let {
                        // 新建的入口在onViewCreated中处理该消息
                        fragmentManager.beginTransaction()
                            .add(R.id.fl_anchor_show, newInstance(AnchorShow(), content), TAG)
                            .commit()
                        return
                    }
                }
                fragment?.handleBcMessage(type, content)
            } catch (e: Exception) {
                DebugLogHelper.log("process anchor show bc error -> ${e.message}")
            }
        }

        /**
         * Builds fresh LayoutParams each call, so rules from the previous state are discarded
         * rather than removed one by one. In PK the entry aligns its top with
         * ll_live_show_bottom_layout at the parent's right with 5dp margins; otherwise it sits at
         * the parent's top-left with a 165dp top and 10dp left margin.
         */
        fun updateLayoutForPk(activity: FragmentActivity?, isPkStatus: Boolean) {
            // 根据PK状态修改入口showLayout布局
            DebugLogHelper.log("anchor show updateLayout ->isPkStatus $isPkStatus")
            val commonChatFragment =
                activity?.supportFragmentManager?.findFragmentByTag("CommonChatFragment")
            commonChatFragment?.view?.findViewById<View>(R.id.fl_anchor_show)
                ?.apply {
                    val layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        if (isPkStatus) {
                            addRule(RelativeLayout.ALIGN_TOP, R.id.ll_live_show_bottom_layout)
                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            topMargin = DensityUtil.dp2px(5f)
                            rightMargin = DensityUtil.dp2px(5f)
                        } else {
                            addRule(RelativeLayout.ALIGN_PARENT_TOP)
                            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            topMargin = DensityUtil.dp2px(165f)
                            leftMargin = DensityUtil.dp2px(10f)
                        }
                    }
                    this.layoutParams = layoutParams
                }

        }
    }

    /**
     * Created on first access and calls requireView, so it must not be touched before the view
     * exists; onViewCreated is the first place that reads it.
     */
    val adapter by lazy {
        ItemAdapter().apply {
            onAttachedToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_anchor_show_list))
        }
    }

    /**
     * Falls back to an empty AnchorShow when the argument is missing or of another type. This
     * single instance is mutated by handleBcMessage and redrawn by updateShows.
     */
    val anchorShow by lazy {
        arguments?.getSerializable("anchorShow") as? AnchorShow ?: AnchorShow()
    }

    // 用于延时清除排名节目的任务
    private var updateJob: Job? = null

    /**
     * Wires the list and the collapse toggle, then either applies the carried broadcast or draws
     * the initial state from the arguments.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 初始化列表
        view.findViewById<RecyclerView>(R.id.rv_anchor_show_list)?.adapter = adapter

        // 添加展开/收起点击事件
        view.findViewById<ImageView>(R.id.iv_anchor_show_expand)?.setOnClickListener {
            // The click is ignored when DebounceGuard reports it debounced for the 800 value, so
            // rapid taps do not flip the state twice.
            if (DebounceGuard.isDebounced(it, 800)) {
                return@setOnClickListener
            }
            // Selected means collapsed; updateShows reads this flag at its end so a collapsed
            // entry stays collapsed after any layout switch.
            it.isSelected = !it.isSelected
            currentLayout?.visibility = if (it.isSelected) View.GONE else View.VISIBLE
        }

        // A fragment created by handleAnchorShowMessage carries json and is drawn through
        // handleBcMessage. A fragment from initEntry has none and is drawn from its shows.
        arguments?.getString("json")?.let { json ->
            JSONObject(json).let { jsonObject ->
                val type = jsonObject.optInt("type")
                handleBcMessage(type, jsonObject)
            }
        } ?: run {
            // 设置初始布局
            updateShows(anchorShow)
        }
    }

    /**
     * Decodes the asset asynchronously and starts the animation on the given view when parsing
     * completes. A null target makes the result unused, and onError does nothing, so the view
     * keeps whatever it showed before.
     */
    fun loadSvga(filename: String, into: SVGAImageView?) {
        SVGAParser(getContext()).decodeFromAssets(filename, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                into?.apply {
                    setImageDrawable(SVGADrawable(videoItem))
                    startAnimation()
                }
            }

            override fun onError() {

            }
        })
    }

    /**
     * Types 1, 2, 3/4 and 6 change anchorShow and then redraw. Any other type returns early with
     * no redraw and no log.
     */
    fun handleBcMessage(type: Int, content: JSONObject) {
        val gson = Gson()
        anchorShow.apply {
            when (type) {
                1 -> {
                    // 更新列表
                    val listJson = content.optString("shows")
                    // The whole list is replaced, and the current showing item takes the
                    // namingUser of the entry with the same id. When no entry matches, its
                    // namingUser becomes null.
                    shows = gson.fromJson(listJson, object : TypeToken<MutableList<Show>>() {}.type)
                    showing?.let { old ->
                        old.namingUser = shows.find { it.id == old.id }?.namingUser
                    }
                }

                2 -> {
                    // 更新当前展示节目
                    val showingJson = content.optString("showing")
                    showing = gson.fromJson(showingJson, Show::class.java)
                }

                4, 3 -> {
                    // The pending clear job is cancelled so that updateShows sees no active job
                    // and starts a fresh 60-second timer for this ranking update.
                    updateJob?.cancel()
                    // 更新当前排名的节目
                    index = content.optInt("index")
                    thresholdStr = content.optString("thresholdStr")
                    val showJson = content.optString("show")
                    show = gson.fromJson(showJson, Show::class.java)
                }

                6 -> {
                    // Cancelled here so a later timer cannot fire after the ranking has already
                    // been cleared.
                    updateJob?.cancel()
                    // 清除当前排名的节目
                    show = null
                    shows.clear()
                }

                else -> return
            }
        }
        // Redraws from the full state, not just the changed field, so the layout choice always
        // follows the priority in updateShows.
        updateShows(anchorShow)
        DebugLogHelper.log("process anchor show bc -> $content")
    }

    /**
     * The layout chosen by the last updateShows; the expand toggle hides or shows only this one.
     */
    private var currentLayout: ConstraintLayout? = null

    @SuppressLint("SetTextI18n")
    fun updateShows(anchorShow: AnchorShow) {
        val showing = anchorShow.showing
        currentLayout = when {
            showing != null && showing.status == 1 -> {
                // 当前正在播放某个节目的布局
                view?.findViewById<ConstraintLayout>(R.id.anchor_show_list)?.visibility =
                    View.GONE
                view?.findViewById<ConstraintLayout>(R.id.anchor_show_rank)?.visibility =
                    View.GONE
                view?.findViewById<ConstraintLayout>(R.id.anchor_show_playing)?.apply {
                    findViewById<TextView>(R.id.tv_playing_showname)?.text = showing.title

                    // A naming user counts as present only with a non-empty uid; the avatar,
                    // nickname and naming label are shown or hidden together by this flag.
                    val hasAvatar = !showing.namingUser?.uid.isNullOrEmpty()

                    findViewById<RoundImageView>(R.id.iv_playing_avatar)?.also {
                        if (hasAvatar) {
                            it.load(showing.namingUser?.avatar, 0)
                            it.visibility = View.VISIBLE
                        } else {
                            it.visibility = View.GONE
                        }
                    }

                    view?.findViewById<TextView>(R.id.tv_playing_nickname)?.also {
                        if (hasAvatar) {
                            it.text = showing.namingUser?.nickname
                            it.visibility = View.VISIBLE
                        } else {
                            it.visibility = View.GONE
                        }

                    }

                    findViewById<TextView>(R.id.tv_playing_naming)?.visibility =
                        if (hasAvatar) View.VISIBLE else View.GONE

                    loadSvga(
                        "anchor_show_playing.svga",
                        findViewById<SVGAImageView>(R.id.svga_playing)
                    )
                }
            }

            (anchorShow.index != null && anchorShow.index!! > 0 || !anchorShow.thresholdStr.isNullOrEmpty())
                    && anchorShow.show != null -> {
                // 某个节目进入热力值排名的布局
                view?.findViewById<ConstraintLayout>(R.id.anchor_show_list)?.visibility =
                    View.GONE
                view?.findViewById<ConstraintLayout>(R.id.anchor_show_playing)?.visibility =
                    View.GONE

                // 1分钟后若无变化，则删除
                if (updateJob == null || !updateJob!!.isActive) {
                    // Starts only when no timer is active, so redraws caused by types 1 or 2 do
                    // not restart it. After 60 * 1000 = 60000 ms it clears show on the UI thread
                    // and redraws, which falls back to the playing or list layout.
                    updateJob = launchDelayed(60 * 1000L) {
                        runOnUiThread {
                            anchorShow.show = null
                            updateShows(anchorShow)
                        }
                    }
                }

                view?.findViewById<ConstraintLayout>(R.id.anchor_show_rank)
                    ?.apply {
                        // An empty thresholdStr means a rank display; otherwise it is a threshold
                        // display, and the SVGA asset and wording follow this choice.
                        val isRank = anchorShow.thresholdStr.isNullOrEmpty()
                        loadSvga(
                            if (isRank) "anchor_show_rank.svga" else "anchor_show_threshold.svga",
                            findViewById<SVGAImageView>(R.id.svga_rank)
                        )

                        view?.findViewById<TextView>(R.id.tv_rank_showname)?.apply {
                            text = anchorShow.show?.title
                        }

                        findViewById<TextView>(R.id.tv_rank)?.apply {
                            // The text becomes "热力值达到\n第2名" for index 2, or "热力值突破\n" followed by
                            // thresholdStr in threshold mode.
                            val content = SpannableStringBuilder("热力值")
                            content.append(if (isRank) "达到\n" else "突破\n")
                            val start = content.length
                            content.append(if (isRank) "第${anchorShow.index}名" else "${anchorShow.thresholdStr}")
                            // The 12 is in dp because the
                            // second argument is true. Only the rank or threshold text after the
                            // line break gets the smaller size and colour, e.g. "热力值达到\n" stays
                            // plain and "第2名" is styled.
                            content.setSpan(AbsoluteSizeSpan(12, true), start, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            // The rank and threshold modes use different opaque ARGB colours. The
                            // flag value 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, matching the
                            // size span above.
                            content.setSpan(
                                ForegroundColorSpan((if (isRank) 0xFFFFEA6E else 0xFF1BF35F).toInt()),
                                start,
                                content.length,
                                33
                            )
                            text = content
                        }

                        // The same uid rule as in the playing layout, applied to the ranked show's
                        // naming user.
                        val hasAvatar = !anchorShow.show?.namingUser?.uid.isNullOrEmpty()

                        view?.findViewById<RoundImageView>(R.id.iv_rank_avatar)?.also {
                            if (hasAvatar) {
                                it.load(anchorShow.show?.namingUser?.avatar, 0)
                                it.visibility = View.VISIBLE
                            } else {
                                it.visibility = View.GONE
                            }
                        }

                        view?.findViewById<TextView>(R.id.tv_rank_nickname)?.also {
                            if (hasAvatar) {
                                it.text = anchorShow.show?.namingUser?.nickname
                                it.visibility = View.VISIBLE
                            } else {
                                it.visibility = View.GONE
                            }

                        }

                        view?.findViewById<TextView>(R.id.tv_rank_naming)?.visibility =
                            if (hasAvatar) View.VISIBLE else View.GONE
                    }
            }

            else -> {
                // 默认显示列表布局
                view?.findViewById<ConstraintLayout>(R
                    .id.anchor_show_list)?.visibility = View.VISIBLE
                // The list branch hides the other two layouts before filling the list.
                view?.findViewById<ConstraintLayout>(R.id.anchor_show_rank)?.visibility = View.GONE
                view?.findViewById<ConstraintLayout>(R.id.anchor_show_playing)?.visibility = View.GONE

                val listLayout = view?.findViewById<ConstraintLayout>(R.id.anchor_show_list)?.apply {
                    // Only the first three shows are displayed; subList returns a view of the
                    // list, not a copy.
                    adapter.setNewData(
                        if (anchorShow.shows.size > 3) anchorShow.shows.subList(
                            0,
                            3
                        ) else anchorShow.shows
                    )
                }

                // The whole entry is hidden when there are no shows, not just the list layout.
                view?.visibility =
                    if (anchorShow.shows.isEmpty()) View.GONE else View.VISIBLE

                // Returned so the list layout becomes currentLayout.
                listLayout
            }
        }

        // Re-applies the collapse toggle to whichever layout was just chosen, since the branches
        // above set it visible.
        currentLayout?.visibility =
            if (view?.findViewById<View>(R.id.iv_anchor_show_expand)?.isSelected == true) View.GONE else View.VISIBLE
    }

    /**
     * The item layout's root must be a TextView, since convert casts itemView to one.
     */
    inner class ItemAdapter : BaseQuickAdapter<Show, BaseViewHolder>(
        R.layout.item_anchor_show_entry
    ) {
        override fun convert(helper: BaseViewHolder, item: Show) {
            (helper.itemView as TextView).apply {
                // Numbering is 1-based from the adapter position, e.g. position 0 with title A
                // shows "1.A".
                text = "${helper.adapterPosition + 1}.${item.title}"
            }
        }

    }

    /**
     * Inflates the entry and makes its whole root clickable, debounced like the toggle.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_anchor_show_entry, container, false)
        root.setOnClickListener {
            if (DebounceGuard.isDebounced(it, 800)) {
                return@setOnClickListener
            }
            // 跳转到主播秀列表页面
            val params = HashMap<String, String>().apply {
                // The user, anchor and room ids plus the app version name are passed as parameters
                // to the list page.
                put("useruid", RoomInfoManager.getInstance().uid2)
                put("anchoruid", RoomInfoManager.getInstance().anchorUid)
                put("roomid", RoomInfoManager.getInstance().roomId2)
                put("var", DeviceInfo.getInstance().versionName)
            }
            QFWebViewActivity.openPresetWebView(
                requireContext(),
                "https://live.example/feh5/vu/special/playbill.html#/h5/main/index",
                params,
                3
            )
        }

        return root
    }

    /**
     * Only calls super; no extra teardown happens here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
