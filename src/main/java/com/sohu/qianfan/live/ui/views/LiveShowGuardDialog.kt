/*
 * Shows a bottom-sheet list of the current anchor's guards, loaded from the server, with
 * pull-to-refresh, a retry on error and a button that opens the guard purchase dialog. initViews
 * sets up the header, list, buttons and state view, then calls loadGuards; the callback fills the
 * shared guards list, switches the MultiStateView, updates the header count and the discount and
 * label widgets, and ends the refresh. Every view is reached through getCachedView, whose
 * id-to-view cache lives until onDestroyView clears it. Tapping a guard row opens that user's card
 * and dismisses the sheet.
 */
package com.sohu.qianfan.live.ui.views

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import com.sohu.qianfan.R
import com.sohu.qianfan.base.view.MultiStateView
import com.sohu.qianfan.bean.RoomGuardBeanV2
import com.sohu.qianfan.bean.RoomGuardsBean
import com.sohu.qianfan.live.ui.dialog.LiveShowBuyGuardDialog
import com.sohu.qianfan.live.ui.infocards.LiveShowOperateUserDialog2
import com.sohu.qianfan.ui.activity.MallActivity
import com.sohu.qianfan.ui.dialog.BaseDialogFragment

import app.util2.DensityUtil
import app.util2.QianfanApi
import app.util2.StringUtils

import app.chat.span.RatioFormatter
import app.image.ConfigHolder
import app.live2.RoomInfoManager
import app.util.UserPrefs
import ui.DrawableCache
import divider.LineItemDecoration
import app.net.Response
import app.net.ResponseCallback

import java.util.HashMap
import java.util.TreeMap

class LiveShowGuardDialog : BaseDialogFragment() {

    /**
     * The same list instance backs the adapter and is refilled in place by loadGuards.
     */
    val guards = mutableListOf<RoomGuardsBean>()
    /**
     * Built on first use of listAdapter, which happens in initViews when the adapter is bound to
     * the RecyclerView.
     */
    private val adapterLazy = lazy {
        GuardListAdapter(guards).apply {
            // A row click casts the adapter item back to RoomGuardsBean, opens that user's card
            // and closes this dialog.
            setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as RoomGuardsBean
                LiveShowOperateUserDialog2.newInstance(getContext(), bean, null)
                dismissAllowingStateLoss()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_live_show_guard_info

    override fun getGravity(): Int = Gravity.BOTTOM

    /**
     * Pins the window to the bottom at full width and content height with a light dim; the edited
     * params only take effect once assigned back to window.attributes.
     */
    override fun applyWindowParams(window: Window, lp: WindowManager.LayoutParams) {
        window.decorView.setBackgroundResource(R.drawable.bg_rect_top_radius_portrait)
        window.setWindowAnimations(R.style.bottomDialogWindowAnim)
        lp.dimAmount = 0.2F
        lp.gravity = getGravity()
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    override fun initViews() {
        val instance = RoomInfoManager.getInstance()
        var anchorName = instance.anchorName
        // Falls back to the stored anchor info when the room manager has no anchor name, or an
        // empty one.
        if (anchorName == null || anchorName.isEmpty()) {
            val anchorInfo = UserPrefs.loadAnchorInfo()//主播信息
            anchorName = anchorInfo.nickName
        }
        (getCachedView(R.id.tv_live_guard_num) as? TextView)?.apply {
            text = "$anchorName 的守护"
        }
        (getCachedView(R.id.tv_guard_privilege) as? TextView)?.apply {
            // Assigning flags replaces every paint flag, so anti-aliasing has to be switched back
            // on afterwards.
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            paint.isAntiAlias = true
            setOnClickListener(PrivilegeClickListener(this))
        }
        (getCachedView(R.id.plv_live_guard_list) as? PullToRefreshRecyclerView)?.apply {
            refreshableView.layoutManager = LinearLayoutManager(refreshableView.context)
            val itemDecoration = LineItemDecoration(refreshableView.context, LinearLayoutManager.VERTICAL)
            itemDecoration.setColor2(Color.parseColor("#cccccc"))
            itemDecoration.setDividerSize(DensityUtil.dpToPx(refreshableView.context, 0.5F).toFloat())
            refreshableView.addItemDecoration(itemDecoration)
            // Attaches the adapter to the list; its paging-free data comes only from loadGuards.
            listAdapter.bindToRecyclerView(refreshableView)
            // A pull reloads the list; the refresh indicator is stopped in onResponse of that
            // request.
            setOnRefreshListener {
                loadGuards()
            }
        }
        (getCachedView(R.id.btn_show_buy_guard) as? Button)?.apply {
            setOnClickListener {
                // Picks the purchase entry by whether the room manager has an anchor uid.
                if (RoomInfoManager.getInstance().anchorUid.isNullOrEmpty()){
                    LiveShowBuyGuardDialog.showFromUser(getContext())
                }else{
                    LiveShowBuyGuardDialog.showFromAccount(getContext())
                }
                dismissAllowingStateLoss()
            }
        }
        (getCachedView(R.id.live_guard_stateview) as? MultiStateView)?.apply {
            // State 1 is the one set when a request fails, so its error view offers a retry.
            getView(1)?.apply {
                findViewById<View>(R.id.error_view)?.setOnClickListener {
                    loadGuards()
                }
            }
        }
        loadGuards()
    }

    /**
     * Sends the anchor id as the only parameter, taking it from the room manager or, when that is
     * null or empty, from the stored anchor info.
     */
    fun loadGuards() {
        val params = TreeMap<String, String>()
        val anchorInfo = UserPrefs.loadAnchorInfo()
        val instance = RoomInfoManager.getInstance()
        var anchorId = instance.anchorUid
        if (anchorId == null || anchorId.isEmpty()) {
            anchorId = anchorInfo.anchorUid
        }
        params["anchor"] = anchorId
        QianfanApi.fetchAnchorProtectList(params, object : ResponseCallback<RoomGuardBeanV2>() {
            override fun onSuccess(result: RoomGuardBeanV2) {
                // An empty result shows state 2 and leaves the guards list as it was.
                if (result.list.isNullOrEmpty()) {
                    (getCachedView(R.id.live_guard_stateview) as? MultiStateView)?.setViewState(2)
                } else {
                    // Clears and refills the shared list before handing it to the adapter, so the
                    // adapter and the field keep pointing at one list.
                    guards.clear()
                    guards.addAll(result.list)
                    listAdapter.setNewData(guards)
                    (getCachedView(R.id.live_guard_stateview) as? MultiStateView)?.setViewState(0)
                    val instance = RoomInfoManager.getInstance()
                    var anchorName = instance.anchorName
                    if (anchorName == null || anchorName.isEmpty()) {
                        anchorName = anchorInfo.getNickName()
                    }
                    (getCachedView(R.id.tv_live_guard_num) as? TextView)?.apply {
                        // With three guards the header reads "name 的守护(3人)".
                        text = "$anchorName 的守护(${guards.size}人)"
                    }
                }
                // 限时折扣
                if (!result.price.isNullOrEmpty() && result.price.size > 0) {
                    (getCachedView(R.id.tv_act_name) as? ImageView)?.visibility = if (result.goods?.ext?.eleven == 1) View.VISIBLE else View.GONE
                    // Only the first price entry is compared: for oCoin 1000 and coin 800 the tips
                    // row is shown with formatRatio(1000, 800); equal prices hide it; an oCoin of
                    // 0 shows the row but leaves its discount text unchanged.
                    val oldPrice = result.price[0].oCoin
                    val newPrice = result.price[0].coin
                    if (oldPrice == newPrice) {
                        (getCachedView(R.id.ll_act_tips) as? LinearLayout)?.visibility = View.GONE
                    } else {
                        (getCachedView(R.id.ll_act_tips) as? LinearLayout)?.visibility = View.VISIBLE
                        // 展示 折扣信息
                        if (oldPrice != 0L) {
                            (getCachedView(R.id.tv_act_discount) as? TextView)?.text = RatioFormatter.formatRatio(oldPrice, newPrice)
                        }
                    }
                }
                // The label image is shown only when goods.ext.labelImg is non-empty; when goods
                // or ext is null its visibility is not touched.
                if (result.goods != null) {
                    if (result.goods.ext != null) {
                        if (!TextUtils.isEmpty(result.goods.ext.labelImg)) {
                            (getCachedView(R.id.acticity_tips_iv) as ImageView).visibility = View.VISIBLE
                            ConfigHolder.getFreshConfig().displayWithDefaults(result.goods.ext.labelImg, getCachedView(R.id.acticity_tips_iv) as? ImageView)
                        } else {
                            (getCachedView(R.id.acticity_tips_iv) as ImageView).visibility = View.GONE
                        }
                    }
                }
            }

            // Any error or failure switches the state view to state 1, whose error view retries.
            override fun onErrorOrFail() {
                super.onErrorOrFail()
                (getCachedView(R.id.live_guard_stateview) as? MultiStateView)?.setViewState(1)
            }

            // Runs for each response, so the pull-to-refresh indicator is stopped on success and
            // failure alike.
            override fun onResponse(resultBean: Response<RoomGuardBeanV2>) {
                super.onResponse(resultBean)
                (getCachedView(R.id.plv_live_guard_list) as? PullToRefreshRecyclerView)?.onRefreshComplete()
            }
        })
    }

    /**
     * Inner so that rows can use the fragment's resources.
     */
    inner class GuardListAdapter(data: List<RoomGuardsBean>) : BaseQuickAdapter<RoomGuardsBean, BaseViewHolder>(R.layout.item_live_show_audience, data) {

        /**
         * Loaded once per adapter; bounds are set here because setCompoundDrawables uses a
         * drawable's own bounds rather than its intrinsic size.
         */
        private val yearDrawableLazy = lazy {
            getResources().getDrawable(R.drawable.ic_guard_year).apply {
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
        }

        override fun convert(helper: BaseViewHolder, item: RoomGuardsBean) {
            ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(item.avatar, helper.getView(R.id.iv_item_audience_avater))
            helper.setText(R.id.tv_item_audience_name, StringUtils.nullToEmpty(item.nickname))
            // Any exception while resolving the level icon is printed and the row still gets its
            // remaining fields.
            try {
                helper.getView<TextView>(R.id.tv_item_audience_level)?.apply {
                    val levelIcon = DrawableCache.getInstance().getLevelIcon(item.level.toInt())
                    setCompoundDrawablesWithIntrinsicBounds(levelIcon, null, null, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            helper.getView<TextView>(R.id.tv_item_audience_value)?.apply {
                // For left = 5 the text is "还剩5天"; yearly guards also get the year icon on the
                // left.
                text = "还剩" + item.left + "天"
                setCompoundDrawables(if (item.year) yearDrawable else null, null, null, null)
            }
        }

        val yearDrawable: Drawable
            get() = yearDrawableLazy.value


    }


    /**
     * Any configuration change closes the dialog instead of rebuilding its contents.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dismissAllowingStateLoss()
    }

    val listAdapter: GuardListAdapter
        get() = adapterLazy.value

    /**
     * Created lazily by getCachedView and cleared when the view is destroyed.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cache keeps views of a destroyed hierarchy from being returned once the
        // view is created again.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    // Finds views under the fragment's root view and caches them by id.
    fun getCachedView(@IdRes id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // Returns the cached view or finds and caches it; a lookup that finds nothing is not
        // cached, so it is searched again on the next call.
        return viewCache!![id] ?: return view?.findViewById<View>(id)?.also { viewCache!![id] = it }
    }

    /**
     * Opens the mall screen titled "守护" using the context of the text view it was built with.
     */
    private class PrivilegeClickListener(private val textView: TextView) : View.OnClickListener {
        override fun onClick(v: View) {
            MallActivity.startWithTitle(textView.context!!, "守护")
        }

    }

    companion object {
        /**
         * Fixed tag for this dialog.
         */
        const val TAG = "LiveShowGuardDialog"
    }
}
