/*
 * The top bar of a live-room screen is a ConstraintLayout that shows the anchor's avatar, name,
 * room id, follow button, guard count, audience strip, rank view and two embedded web pages, all
 * filled from the shared RoomInfoManager singleton. onFinishInflate runs once the children exist:
 * it wires the click handlers, configures and loads both WebViews, and attaches the rank view
 * last. refreshUserInfo pushes the current room data into the views and ends by refreshing the
 * audiences and the sign image and by loading the pay info. The layout is passed to
 * Dispatcher.postIfAbsent on attach and to postUpdate on detach, and its @Subscribe EventBus
 * handlers react to room state keys, follow results and headline show or hide events. Every child
 * lookup goes through findCachedView, which memoises findViewById results by id.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import app.util.UserPrefs
import app.chat.span.SlideAnimations
import org.greenrobot.eventbus.EventBus
import com.sohu.qianfan.R
import com.sohu.qianfan.bean.RoomGuardBeanV2
import com.sohu.qianfan.bean.RoomGuardsBean
import com.sohu.qianfan.live.bean.ChatPayBean
import com.sohu.qianfan.live.fluxbase.ui.activity.ShowActivity
import com.sohu.qianfan.live.fluxbase.ui.view.RoomRankTopOneTextView
import com.sohu.qianfan.live.module.headline.ui.view.LiveGiftHeadLineLayout
import com.sohu.qianfan.live.ui.infocards.LiveShowOperateUserDialog2
import com.sohu.qianfan.live.ui.views.LiveShowGuardDialog
import com.sohu.qianfan.view.webapp.QianFanWebViewModule
import app.util2.AppUtils
import app.util2.DebounceGuard
import app.util2.QianfanApi
import app.live.control.FocusManager
import app.live.control.LiveStatisticManager
import de.hdodenhof.circleimageview.CircleImageView
import app.event.Dispatcher
import app.net.ResponseCallback
import app.image.ConfigHolder
import org.greenrobot.eventbus.Subscribe
import app.live2.OrientationManager
import app.live2.RoomInfoManager
import app.runtime.DeviceInfo
import app.runtime.SwitchConfig
import app.util.AppPrefs
import app.util.ImageUtils
import app.util.UrlSigner
import webhost.SimpleWebHost
import java.util.TreeMap

class LiveShowTopMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Single source of room data; this class both reads it and, in loadChatPayInfo, writes fetched
     * values back into it.
     */
    private val baseDataService: RoomInfoManager = RoomInfoManager.getInstance()
    /**
     * Delayed task that shows the push-notice layout; it is kept here so onDetachedFromWindow can
     * cancel it and onFocus reuses it rather than building a second one.
     */
    private var noticeRunnable: Runnable? = null
    /**
     * Map from view id to looked-up view, created on the first findCachedView call and emptied by
     * clearViewCache.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Created on first access; attachRankView adds it to this layout, RankClickListener forwards
     * clicks to it, and the "room7Coin" state key resets it.
     */
    private val mTopShowView: RoomRankTopOneTextView by lazy { RoomRankTopOneTextView(context) }

    /**
     * The sign image is visible only when the headline/card frame URL is non-empty, but the URL is
     * passed to the image loader in both cases.
     */
    fun refreshSignImage() {
        val ivSign = findCachedView(R.id.iv_show_top_menu_sign) as ImageView
        ivSign.visibility = (if (TextUtils.isEmpty(baseDataService.getHeadLineOrCardFrame())) View.GONE else View.VISIBLE)
        ConfigHolder.getFreshConfig().displayWithDefaults(
            baseDataService.getHeadLineOrCardFrame(),
            findCachedView(R.id.iv_show_top_menu_sign) as ImageView?
        )
    }

    /**
     * Slow mode follows the anchor's signed flag; the broadcast view's queue is cleared only when
     * that view really is a LiveGiftHeadLineLayout, since the as? cast yields null otherwise.
     */
    fun refreshAudienceLayouts() {
        (findCachedView(R.id.lv_top_audiences_layout) as LiveShowAudiencesLayout?)?.run {
            setSlowMode(baseDataService.isSigned())
            startRefresh()
        }
        (findCachedView(R.id.ll_live_show_top_broadcast))?.run {
            (this as? LiveGiftHeadLineLayout)?.clearQueue()
        }
    }

    /**
     * Counterpart of refreshAudienceLayouts: it stops the audience refresh and the headline
     * animations instead of starting or clearing them.
     */
    fun stopAudienceLayouts() {
        (findCachedView(R.id.lv_top_audiences_layout) as LiveShowAudiencesLayout?)?.run {
            stopRefresh()
        }
        (findCachedView(R.id.ll_live_show_top_broadcast))?.run {
            (this as? LiveGiftHeadLineLayout)?.stopAnimations()
        }
    }

    /**
     * A positive count shows the number, switches the guard sign drawable and fetches the protect
     * list to show the first guard's avatar; zero or less hides the number and shows the
     * empty-seat drawable. Example: updateGuardNum(3) shows "3" and starts a request, while
     * updateGuardNum(0) only resets the views.
     */
    fun updateGuardNum(num: Int) {
        if (num > 0) {
            val tvNum = findCachedView(R.id.tv_top_menu_guard_num) as TextView
            tvNum.visibility = View.VISIBLE
            tvNum.text = num.toString()
            (findCachedView(R.id.iv_top_menu_guard_sign) as ImageView).setImageResource(R.drawable.bg_top_guard)
            // The only request parameter is the anchor uid; TreeMap keeps the keys in sorted
            // order.
            QianfanApi.fetchAnchorProtectList(TreeMap<String, String>().apply {
                put("anchor", baseDataService.getAnchorUid())
            }, object : ResponseCallback<RoomGuardBeanV2>() {
                override fun onSuccess(result: RoomGuardBeanV2) {
                    // An empty list leaves whatever avatar was shown before in place.
                    if (result.list.isNotEmpty()) {
                        ConfigHolder.getFreshConfig().setEmptyResource(
                            R.drawable.ic_error_default_header
                        ).displayWithDefaults(
                            result.list[0].avatar,
                            findCachedView(R.id.iv_top_menu_guard_avatar) as CircleImageView?
                        )
                    }
                }
            })
        } else {
            val tvNum = findCachedView(R.id.tv_top_menu_guard_num) as TextView
            tvNum.visibility = View.GONE
            (findCachedView(R.id.iv_top_menu_guard_sign) as ImageView).setImageResource(R.drawable.top_guard_shafa)
        }
    }

    /**
     * Fades the headline cover from alpha 1 to 0 over 500 ms and then sets it GONE so it no longer
     * takes layout space; nothing happens if the cover view is absent.
     */
    @Subscribe
    fun hideGiftHeadLineCover(e: LiveGiftHeadLineLayout.HeadLineHideEvent?) {
        val viewHeadLineCover = findCachedView(R.id.view_gift_head_line_cover)
        viewHeadLineCover?.run {
            val animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).setDuration(500)
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@run.visibility = View.GONE
                }
            })
            animator.start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration counterpart of postUpdate in onDetachedFromWindow.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this)
        // Cancelling the pending notice keeps it from firing after detach; the runnable also
        // checks attachment itself before showing anything.
        noticeRunnable?.let {
            removeCallbacks(it)
            noticeRunnable = null
        }
    }


    /**
     * The lookups marked with !! throw if the inflated layout lacks that id, while the ones using
     * ?.run silently skip a missing view.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val ori = OrientationManager.getInstance()
        //守护
        findCachedView(R.id.cl_top_menu_guard_layout)!!.setOnClickListener {
            // The guard dialog opens only in portrait, and taps within 800 ms of the last one are
            // ignored; the cast requires the context to be a FragmentActivity.
            if (!ori.isLandscape && !DebounceGuard.isDebounced(it, 800L)) {
                LiveShowGuardDialog().show(
                    (context as FragmentActivity).supportFragmentManager, "LiveShowGuardDialog"
                )
            }
        }

        findCachedView(R.id.ll_show_top_menu_info)!!.setOnClickListener {
            LiveStatisticManager.getInstance().reportClickAdr()
            // Reports the click, then builds the user card from the anchor's uid, level as text,
            // name and avatar.
            LiveShowOperateUserDialog2.newInstance(
                context, RoomGuardsBean(
                    baseDataService.getAnchorUid(), baseDataService.getAnchorLevel().toString(),
                    baseDataService.getAnchorName(), baseDataService.getAvatar2()
                ), null
            )
        }
        // The follow toggle uses a 2500 ms debounce, longer than the other buttons, so repeated
        // taps don't send several follow toggles.
        findCachedView(R.id.btn_show_top_menu_focus)!!.setOnClickListener { v ->
            if (DebounceGuard.isDebounced(v, 2500L)) {
                return@setOnClickListener
            }
            FocusManager.getInstance().toggleFollow(context)
        }

        (findCachedView(R.id.iv_show_top_menu_close) as ImageView?)?.run {
            // Before initialization the close icon is INVISIBLE rather than GONE, so it still
            // keeps its place in the constraints.
            visibility = if (baseDataService.isInitializedFlag()) View.VISIBLE else View.INVISIBLE
            setOnClickListener(ImageCloseClickListener(this, this@LiveShowTopMenuLayout, ori))
        }
        (findCachedView(R.id.tv_show_top_menu_close) as TextView?)?.run {
            // The text close button starts hidden; updateCloseButtons decides which of the two
            // close buttons is shown.
            visibility = View.GONE
            setOnClickListener(TextCloseClickListener(this, ori))

        }
        (findCachedView(R.id.tv_show_top_menu_rank) as TextView?)?.run {
            // In landscape the rank text loses its drawables and gets no click listener; in
            // portrait a tap is forwarded to the rank view.
            if (ori.isLandscape) {
                setCompoundDrawables(null, null, null, null)
            } else {
                setOnClickListener(RankClickListener(this))
            }
        }

        (findCachedView(R.id.h5_gift_gallery) as WebView?)?.run {
            //1、加载一个WebView试图
            this.setBackgroundColor(Color.TRANSPARENT)
            //2、与JS交互
            this.settings.javaScriptEnabled = true//支持Javascript
            // The same settings block is repeated for the greeting-card WebView below, so any
            // change here likely belongs in both places.
            this.settings.allowFileAccess = true
            this.settings.defaultTextEncodingName = "utf-8" //WebView的编码
            this.settings.useWideViewPort = true   //！重要属性，使其支持html的viewport的meta属性
            this.settings.loadWithOverviewMode = true  //！加载的页面自适应手机屏幕（针对页面在加载时进行缩小处理）
            //获取WebView选项
            val settings = this.settings
            //拼接自定义的userAgent
            val ua = settings.userAgentString + " qianfan_android"
            // A marker is appended to the default user agent so the page can tell it runs inside
            // this app.
            settings.userAgentString = ua
            this.webChromeClient = WebChromeClient()
            //去除滚动条
            this.isVerticalScrollBarEnabled = false
            this.isHorizontalScrollBarEnabled = false

            // A WebViewClient is set so that links open inside this WebView instead of being
            // handed to an external browser.
            this.webViewClient = GiftGalleryWebViewClient()
            val host = SimpleWebHost(this) {}
            val webModule = QianFanWebViewModule()
            val actvTemp = this.context as FragmentActivity
            // Ties the page to the hosting FragmentActivity through the web module, which needs
            // this cast to succeed.
            webModule.init(actvTemp, this, null, host)
            //3、加载网页
            val loadUrl = "https://qf.56.com/feh5/gift-gallery/index.html#/h5/entry"
            // The query carries the viewer uid, the anchor uid and the device id, in that order,
            // and is appended to the page URL by UrlSigner.appendQuery.
            val urlStr = String.format("useruid=%s&anchoruid=%s&var=%s", baseDataService.getUid2(), baseDataService.getAnchorUid(), DeviceInfo.getInstance().deviceId)
            this.loadUrl(UrlSigner.appendQuery(loadUrl, urlStr))
        }

        (findCachedView(R.id.greeting_card_wb) as WebView?)?.run {
            // Visibility follows the greeting-card switch, but the page below is configured and
            // loaded even when the view is hidden.
            visibility = if (SwitchConfig.greetingCard) View.VISIBLE else View.GONE
            this.setBackgroundColor(Color.TRANSPARENT)
            //2、与JS交互
            this.settings.javaScriptEnabled = true//支持Javascript
            this.settings.allowFileAccess = true
            this.settings.defaultTextEncodingName = "utf-8" //WebView的编码
            this.settings.useWideViewPort = true   //！重要属性，使其支持html的viewport的meta属性
            this.settings.loadWithOverviewMode = true  //！加载的页面自适应手机屏幕（针对页面在加载时进行缩小处理）
            //获取WebView选项
            val settings = this.settings
            //拼接自定义的userAgent
            val ua = settings.userAgentString + " qianfan_android"
            settings.userAgentString = ua
            this.webChromeClient = WebChromeClient()
            //去除滚动条
            this.isVerticalScrollBarEnabled = false
            this.isHorizontalScrollBarEnabled = false

            this.webViewClient = GreetingCardWebViewClient()
            val host = SimpleWebHost(this) {}
            val webModule = QianFanWebViewModule()
            val actvTemp = this.context as FragmentActivity
            webModule.init(actvTemp, this, null, host)
            //3、加载网页
            val loadUrl = "https://qf.56.com/feh5/recharge-discount/index.html#/h5/greeting-card/entry"
            // This query differs from the gift gallery's: its third value is the room id instead
            // of the device id.
            val urlStr = String.format("useruid=%s&anchoruid=%s&roomid=%s", baseDataService.getUid2(), baseDataService.getAnchorUid(), baseDataService.getRoomId2())
            this.loadUrl(UrlSigner.appendQuery(loadUrl, urlStr))
        }

        // The week-star icon is set up only when its switch is on; it is hidden in landscape or in
        // a test room, and tapping it reveals the gift-gallery WebView.
        if (SwitchConfig.zhouXinMore) {
            (findCachedView(R.id.iv_show_top_menu_draredex) as ImageView?)?.run {
                visibility = if (ori.isLandscape || baseDataService.isTestRoom) View.GONE else View.VISIBLE
                setOnClickListener(WeekStarClickListener(this))
            }
        }
        //尽量保证放在最后
        attachRankView()
    }

    /**
     * Adds the rank view only while it has no parent, so repeated calls do nothing; it is pinned
     * to the top and start of the rank text with the px_44 dimension as its height.
     */
    fun attachRankView() {
        if (mTopShowView.parent == null) {
            val lp = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                resources.getDimensionPixelSize(R.dimen.px_44)
            )
            lp.topToTop = R.id.tv_show_top_menu_rank
            lp.startToStart = R.id.tv_show_top_menu_rank
            mTopShowView.attachToGroup(baseDataService.anchorRoomId, this, lp)
        }
    }

    /**
     * Already visible means no animation; visibility is set at animation start so the sliding view
     * can be seen.
     */
    fun animateShow() {
        if (this.visibility == View.VISIBLE) {
            return
        }
        SlideAnimations.slideInFromTop(this, object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                this@LiveShowTopMenuLayout.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationStart(animation: Animation) {
                this@LiveShowTopMenuLayout.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Ends INVISIBLE rather than GONE, so the bar keeps its space in the parent while hidden.
     */
    fun animateHide() {
        if (this.visibility != View.VISIBLE) {
            return
        }
        SlideAnimations.slideOutToTop(this, object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                this@LiveShowTopMenuLayout.visibility = View.INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationStart(animation: Animation) {
                this@LiveShowTopMenuLayout.visibility = View.VISIBLE
            }
        })
    }

    /**
     * A tap that passes the debounce triggers onBackPressed on the layout's Activity; a context
     * that is not an Activity makes it do nothing.
     */
    private inner class ImageCloseClickListener(
        private val iv_show_top_menu_close: View?,
        private val layout: LiveShowTopMenuLayout,
        private val ori: OrientationManager?
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (DebounceGuard.isDebounced(v)) {
                return
            }
            (layout.context as? Activity)?.onBackPressed()
        }

    }

    /**
     * Same behaviour as ImageCloseClickListener, but it reads the Activity from the clicked view's
     * context.
     */
    private inner class TextCloseClickListener(
        private val tv_close: View?,
        private val ori: OrientationManager?
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (DebounceGuard.isDebounced(v)) {
                return
            }
            (v.context as? Activity)?.onBackPressed()
        }

    }

    /**
     * Lets the rank text act as a proxy for the rank view by performing a click on it.
     */
    private inner class RankClickListener(private val tv_rank: View) : View.OnClickListener {
        override fun onClick(v: View) {
            if (DebounceGuard.isDebounced(v)) {
                return
            }
            mTopShowView.performClick()
        }

    }

    /**
     * Only ever makes the gift gallery visible; nothing in this class hides it again.
     */
    private inner class WeekStarClickListener(private val tv_draredex: View) : View.OnClickListener {
        override fun onClick(v: View) {
            if (DebounceGuard.isDebounced(v)) {
                return
            }
            findCachedView(R.id.h5_gift_gallery)?.visibility = View.VISIBLE
        }

    }

    /**
     * Plain subclasses that keep the default WebViewClient behaviour, one for each embedded page.
     */
    private class GiftGalleryWebViewClient : WebViewClient()

    private class GreetingCardWebViewClient : WebViewClient()

    /**
     * Order matters: the guard count is reset to 0 here and only updated again by loadChatPayInfo
     * at the end, which calls updateGuardNum directly when the pay data is already cached.
     */
    fun refreshUserInfo() {
        updateFocusButton(baseDataService.isFocusingAnchor, false)
        ConfigHolder.getFreshConfig().setEmptyResource(R.drawable.ic_error_default_header).displayWithDefaults(
            baseDataService.getAvatar2(), findCachedView(
                R.id.iv_show_top_menu_avater
            ) as CircleImageView?
        )
        (findCachedView(R.id.tv_show_top_menu_nickname) as TextView).text = baseDataService.getAnchorName()
        /**
         * Signed anchors get an extra drawable on the nickname; nothing here removes it for
         * anchors who are not signed.
         */
        if (baseDataService.isSigned) {
            ImageUtils.setCompoundDrawableIds(
                findCachedView(
                    R.id.tv_show_top_menu_nickname
                ) as TextView?, null, R.drawable.ic_mark_pcg_present, null, null
            )
        }
        updateGuardNum(0)


        val tvRoomId = findCachedView(R.id.tv_show_top_menu_roomid) as TextView
        tvRoomId.text = "\u5e06\u53f7:" + baseDataService.getAnchorRoomId()
        /**
         * Normal room ids get dimmed text; lucky numbers get a highlighted background, a special
         * text colour and 8sp text.
         */
        if (baseDataService.isNotLuckyNum) {
            (findCachedView(R.id.tv_show_top_menu_roomid) as TextView).setTextColor(
                resources.getColor(R.color.common_ffffff_alpha_60)
            )
        } else {
            (findCachedView(R.id.ll_show_top_menu_info) as LinearLayout).setBackgroundResource(
                R.drawable.shape_soild_ffda44_20_rect_corner_32
            )
            (findCachedView(R.id.tv_show_top_menu_roomid) as TextView).setTextColor(
                resources.getColor(R.color.lucky_num_color)
            )
            (findCachedView(R.id.tv_show_top_menu_roomid) as TextView).setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                8f
            )
        }
        (findCachedView(R.id.lv_top_audiences_layout) as LiveShowAudiencesLayout).resetAudiences()
        refreshAudienceLayouts()
        refreshSignImage()
        loadChatPayInfo()
    }

    /**
     * A non-empty seven-day coin value means the pay data is already loaded, so the cached protect
     * count is shown without a request.
     */
    fun loadChatPayInfo() {
        if (!TextUtils.isEmpty(baseDataService.sevenDayCoin2)) {
            updateGuardNum(baseDataService.protectNum)
            return
        }
        // On success the result is only written into baseDataService, and no view is touched here.
        QianfanApi.fetchPayInitRoom(baseDataService.anchorUid, object : ResponseCallback<ChatPayBean>() {
            override fun onSuccess(result: ChatPayBean) {
                val dataService = baseDataService
                dataService.setProtectNum2(result.protectNum)
                dataService.anchorLevel = result.level
                dataService.setCoin3(result.coinSum)
                // Today's bean total is stored only when the room's initialized flag is set.
                if (dataService.isInitializedFlag) {
                    dataService.setBeanSum(result.todayBean)
                }
                dataService.setSevenDayCoin2(result.coin7day)
            }
        })
    }

    /**
     * The button is hidden when the viewer is the anchor; text, background and text colour all
     * follow isFocusing.
     */
    fun updateFocusButton(isFocusing: Boolean, isPartnerControl: Boolean) {
        val btnFocus = (findCachedView(R.id.btn_show_top_menu_focus) as Button).also {
            it.visibility = if (baseDataService.isSelfAnchor) {
                GONE
            } else {
                VISIBLE
            }
        }
        btnFocus.setText(if (isFocusing) R.string.show_followed_text else R.string.focus)
        val focus = R.drawable.shape_rectangle_200radius_black80
        val noFocus = R.drawable.bg_half_app_theme
        btnFocus.setBackgroundResource(if (isFocusing) focus else noFocus)
        // Picks one of two ARGB colour ints to match the followed or unfollowed background.
        val color = if (isFocusing) -0x1 else -0xcccccd
        btnFocus.setTextColor(color)
    }

    /**
     * Logged-in users reset the guide counter to 0. Others see the notice while the counter is at
     * most 1, so counts 0 and 1 each schedule it, the counter rises to 2, and after that nothing
     * more is scheduled.
     */
    @Subscribe
    fun onFocus(e: FocusManager.FocusCallbackImpl?) {
        updateFocusButton(baseDataService.isFocusingAnchor, true)
        if (baseDataService.isFocusingAnchor) {
            if (UserPrefs.isLoggedIn()) {
                AppPrefs.setGuidePushSetting(0)
            } else {
                val showCnt = AppPrefs.getGuidePushSetting()
                if (showCnt <= 1) {
                    AppPrefs.setGuidePushSetting(showCnt + 1)
                    // The runnable is built once and reused, so later follow events post the same
                    // instance.
                    if (null == noticeRunnable) {
                        this@LiveShowTopMenuLayout.noticeRunnable = object : Runnable {
                            override fun run() {
                                // A delayed run that arrives after detach returns early, and the
                                // notice appears only when hosted by ShowActivity.
                                if (!ViewCompat.isAttachedToWindow(this@LiveShowTopMenuLayout)) {
                                    return
                                }
                                if (this@LiveShowTopMenuLayout.context is ShowActivity) {
                                    val group = (this@LiveShowTopMenuLayout.context as ShowActivity).findViewById<View>(
                                        R.id.fl_live_show_root
                                    ) as ViewGroup
                                    LiveNoticeAnimateLayout(
                                        this@LiveShowTopMenuLayout.context
                                    )
                                        .showIn(
                                            group,
                                            !OrientationManager.getInstance().isLandscape
                                        )
                                }
                            }
                        }
                    }
                    // The notice appears 2400 ms after the follow result.
                    postDelayed(noticeRunnable, 2400L)
                }
            }
        }
    }

    /**
     * Events with a null key and keys not listed here are ignored; "hot" expects its data to be a
     * String and formats it as a count.
     */
    @Subscribe
    fun onValue(e: RoomInfoManager.StateEvent) {
        e.key?.run {
            when (this) {
                "hot" -> {
                    (findCachedView(R.id.tv_show_top_menu_online)
                            as TextView?)?.run { text = AppUtils.formatCount(e.data as String) }
                }
                "room7Coin" -> {
                    mTopShowView.reset()
                }
                "headlineFrame" -> {
                    refreshSignImage()
                }
                "RoomProtectNum" -> {
                    updateGuardNum(baseDataService.protectNum)
                }
                else -> {
                }
            }
        }
    }

    @Subscribe
    fun onShowGiftHeadLineTopCoverAnim(e: LiveGiftHeadLineLayout.HeadLineShowEvent?) {
        val viewHeadLineCover = findCachedView(R.id.view_gift_head_line_cover)
        // Alpha is reset to 1 because a previous hide event faded the cover to 0.
        viewHeadLineCover!!.alpha = 1f
        viewHeadLineCover.visibility = View.VISIBLE
        val anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top)
        // The cover slides in over 1000 ms, and only when that ends does the broadcast layout
        // start its own slide.
        anim.duration = 1000L
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                (findCachedView(R.id.ll_live_show_top_broadcast)
                        as? LiveGiftHeadLineLayout)?.also {
                    it.showWithSlide()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        findCachedView(R.id.view_gift_head_line_cover)!!.startAnimation(anim)
    }

    /**
     * 尝试从缓存中获取View，如果不存在，则会从父布局入口递归查找
     *
     * @param viewResId the view res id
     * @return the view
     */
    fun findCachedView(viewResId: Int): View? {
        // The map is created on the first lookup rather than at construction.
        val cacheMap = viewCache ?: HashMap<Int, View?>().also {
            viewCache = it
        }
        // A null result is stored but reads as missing, so a missing id is searched again on every
        // call.
        return cacheMap[viewResId] ?: findViewById<View>(viewResId).also {
            cacheMap[viewResId] = it
        }
    }

    /** 清理View缓存集合 */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Removes the given guard from the audience strip; the cast requires that view to exist.
     */
    fun updateTopAudiences(guardBean: RoomGuardsBean) {
        (findCachedView(R.id.lv_top_audiences_layout) as LiveShowAudiencesLayout).removeAudience(guardBean)
    }

    /**
     * Does nothing before initialization. Example: updateCloseButtons(1) hides the close icon and
     * shows the text close, and any other value does the reverse.
     */
    fun updateCloseButtons(screenOrientation: Int) {
        if (!baseDataService.isInitializedFlag) return
        if (screenOrientation == 1) {
            findCachedView(R.id.iv_show_top_menu_close)!!.visibility = View.GONE
            findCachedView(R.id.tv_show_top_menu_close)!!.visibility = View.VISIBLE
        } else {
            findCachedView(R.id.iv_show_top_menu_close)!!.visibility = View.VISIBLE
            findCachedView(R.id.tv_show_top_menu_close)!!.visibility = View.GONE
        }
    }

}
