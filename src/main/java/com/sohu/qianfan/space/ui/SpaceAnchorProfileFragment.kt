/*
 * Shows an anchor's profile page, built from several independent network requests that each fill
 * one section of the inflated layout: medals, gift gallery, honors, guards, fans club, anchor
 * header data, birthday and city. newInstance stores the uid in the arguments, and initData reads
 * it back, attaches the tap handlers and starts six of the loads. onResume re-runs the birthday
 * and user-feature loads, and event type 9 re-runs all eight. Every view is looked up through
 * getView()?, so a response that arrives after the view is gone changes nothing. The one piece of
 * shared state is headBean: loadAnchorData sets it, and the medal and gift taps need it before
 * they open their web pages.
 */
package com.sohu.qianfan.space.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseFragment
import com.sohu.qianfan.base.BaseFragmentActivity
import com.sohu.qianfan.base.bean.SpaceHeadBean
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig
import com.sohu.qianfan.bean.BirthdayInfoBean
import com.sohu.qianfan.bean.RoomGuardBeanV2
import com.sohu.qianfan.bean.RoomGuardsBean
import com.sohu.qianfan.bean.UserFeatureBean
import com.sohu.qianfan.live.bean.AnchorMediaBean
import com.sohu.qianfan.live.module.fans.FansGroupDialog
import com.sohu.qianfan.live.module.fans.data.FansRank
import com.sohu.qianfan.live.module.fans.data.RankUser
import com.sohu.qianfan.live.ui.views.LiveShowGuardDialog
import com.sohu.qianfan.space.bean.GiftGalleryBean
import com.sohu.qianfan.space.bean.HonorBean
import com.sohu.qianfan.space.bean.HonorListBean

import de.hdodenhof.circleimageview.CircleImageView

import app.image.ConfigHolder
import app.log.qf.Logger
import app.runtime.Event
import app.runtime.ResultDeserializer
import app.util.UserPrefs
import app.util2.DebounceGuard
import app.util2.DensityUtil
import app.util2.QianfanApi
import app.live2.OrientationManager
import zodiac.ConstellationUtil

import app.net.HttpRequest
import app.net.Response
import app.net.ResponseCallback

import ui.scroll.ViewProvider

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TreeMap

/**
 * Implements ViewProvider through getScrollableView and BaseFragmentActivity.ResultCallback, which
 * it hands to registerActivityListener once the activity exists.
 */
class SpaceAnchorProfileFragment : BaseFragment(), ViewProvider,
    BaseFragmentActivity.ResultCallback {
    
    companion object {
        const val TAG = "SpaceAnchorProfileFragment"

        /**
         * The "BUNDLE_UID" key must match the one initData reads back. A null uid is stored as a
         * null value.
         */
        fun newInstance(uid: String?): SpaceAnchorProfileFragment {
            val intent = SpaceAnchorProfileFragment()
            val arg: Bundle = Bundle()
            arg.putString("BUNDLE_UID", uid)
            intent.setArguments(arg)
            return intent
        }
    }

    /**
     * Starts as "" and is replaced in initData. Request params build it with uid + "", so a null
     * uid would be sent as the text "null".
     */
    var uid: String? = ""
    /**
     * Stays null until loadAnchorData succeeds and is never cleared afterwards, so a later failed
     * reload keeps the previous value.
     */
    var headBean: SpaceHeadBean? = null

    /**
     * 将秒级时间戳格式化为日期
     */
    fun formatDate(time: Long): String {
        // Multiplies by 1000 because Date takes milliseconds. With a UTC default zone, time 86400
        // becomes "1970/01/2": the month is zero-padded but the day ("d") is not, and the device's
        // default time zone decides the day.
        val date = Date(time * 1000)
        val sdf = SimpleDateFormat("yyyy/MM/d", Locale.getDefault())
        return sdf.format(date)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_space_anchor_profile, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Passes this fragment, as a BaseFragmentActivity.ResultCallback, to the base class's
        // listener registration after the host activity has been created.
        registerActivityListener(this)

    }

    /**
     * Listeners are attached here through getView(), so if the view does not exist yet no handler
     * is set. The loads are independent async requests, so their order does not matter; only
     * loadAnchorData feeds state that other code reads.
     */
    override fun initData() {
        setupClickListeners()
        // Bundle.getString with a default returns "" for a missing key or a null value. So uid is
        // null only when getArguments() itself yields null, and an empty id still triggers every load below.
        uid = getArguments()?.getString("BUNDLE_UID", "")
        // Every section load is skipped only when uid is null.
        if (uid != null) {
            loadMedals()
            loadGiftGallery()
            loadHonorList()
            loadPhotoGuards()
            loadFansTeam()
            loadAnchorData()
        }

    }

    /**
     * These two sections refresh on every resume, while the others load once in initData. They run
     * even when uid is null.
     */
    override fun onResume() {
        super.onResume()
        loadUserFeature()
        loadBirthday()
    }

    /**
     * 初始化点击事件
     */
    private fun setupClickListeners() {

        // The medal web page receives ids and display fields as query params. Each value is
        // stringified, so a missing field is sent as "null", and a null anchorLevel also becomes
        // "null" through toString().
        getView()?.findViewById<ConstraintLayout>(R.id.medal_ll)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (headBean != null) {
                    val params: MutableMap<String, String> = HashMap()
                    params["useruid"] = uid + ""
                    params["anchoruid"] = headBean?.anchorUid + ""
                    params["roomid"] = headBean?.roomId + ""
                    params["avatar"] = headBean?.avatar + ""
                    params["nickName"] = headBean?.nickName + ""
                    params["level"] = headBean?.anchorLevel.toString()
                    
                    val config = QFWebViewConfig().apply {
                        this.params = params
                        shareEnabled = true
                        forceActivity = true
                    }
                    
                    Logger.log("getMedalData", "params=$params")
                    // Nothing opens when the fragment has no context, for example after it has
                    // been detached.
                    getContext()?.let {
                        QFWebViewActivity.openUrlWithConfig(
                            it,
                            "https://web-host.example/feh5/vu/special/anchor_medals.html#/", config
                        )
                    }
                } else {
                    // 重新获取一次
                    loadAnchorData()
                }
            }

        })

        // Gated on headBean in the same way as the medal tap. It sends only the three ids and
        // opens the page with a transparent background and no header.
        getView()?.findViewById<ConstraintLayout>(R.id.gift_ll)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (headBean != null) {
                    val params: MutableMap<String, String> = HashMap()
                    params["useruid"] = uid + ""
                    params["anchoruid"] = headBean?.anchorUid + ""
                    params["roomid"] = headBean?.roomId + ""

                    val config = QFWebViewConfig().apply {
                        this.params = params
                        backgroundColor = R.color.transparent
                        showHeader = false
                    }

                    getContext()?.let {
                        QFWebViewActivity.openUrlWithConfig(
                            it,
                            "https://web-host.example/feh5/gift-gallery/index.html#/h5/main", config
                        )
                    }
                } else {
                    // 重新获取一次
                    loadAnchorData()
                }

            }

        })
        
        getView()?.findViewById<ConstraintLayout>(R.id.fans_club_cl)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (getContext() as? FragmentActivity)?.supportFragmentManager?.let {
                    // The dialog is shown only when getContext() is a FragmentActivity; otherwise the tap
                    // does nothing.
                    FansGroupDialog().show(it, "FansGuideDialog")
                }
            }
        })
        // The guard dialog is skipped in landscape, and also when DebounceGuard reports that this
        // view was tapped within the last 800 ms.
        getView()?.findViewById<ConstraintLayout>(R.id.guard_ll)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val orientation = OrientationManager.getInstance()
                if (orientation.isLandscape()) {
                    return
                }

                if (DebounceGuard.isDebounced(v, 800L)) {
                    return
                }
                LiveShowGuardDialog().show((getContext() as FragmentActivity).supportFragmentManager, "LiveShowGuardDialog")
            }
        })
    }
    
    // === 网络请求方法 ===
    
    fun loadAnchorData() {
        // The request carries a single param, the anchor uid. TreeMap keeps the params ordered by
        // key.
        val params: TreeMap<String, String> = TreeMap()
        params["uid"] = uid + ""
        HttpRequest.get("https://api-host.example/space/room.android", params)
            .enqueue(object : ResponseCallback<SpaceHeadBean>() {
                // Sets headBean, which unlocks the medal and gift taps, and also persists the
                // result through UserPrefs.
                override fun onSuccess(result: SpaceHeadBean) {
                    Logger.log("getAnchorData", "onSuccess=$result")
                    headBean = result
                    // 保存主播信息到用户数据
                    UserPrefs.saveAnchorInfo(result)
                }

                override fun onResponse(resultBean: Response<SpaceHeadBean>) {
                    Logger.log("getAnchorData", "onResponse=" + resultBean.message)
                }

                // Posts code 16 once the request finishes, after the base onFinish has run.
                override fun onFinish() {
                    super.onFinish()
                    postCode(16)
                }
            })
    }
    
    /**
     * When isOpen is 1 there are three cases. With no birthday, January 1 of the current year is
     * shown. An 8-character birthday is split as yyyyMMdd, so "19900715" gives 1990/07/15 and the
     * sign for month 7, day 15. Any other length clears the birthday text. In the first and third
     * cases the star sign text is left unchanged. Any other isOpen value sets both texts to a
     * fixed placeholder.
     */
    fun loadBirthday() {
        QianfanApi.fetchBirthdayInfo(uid, object : ResponseCallback<BirthdayInfoBean>() {
            override fun onSuccess(result: BirthdayInfoBean) {
                Logger.log("getBirthDayInfo", "onSuccess=$result")
                if (result.isOpen == 1) {
                    var birthdayString = ""
                    val date = Calendar.getInstance()
                    val year = date.get(Calendar.YEAR)
                    if (!hasBirthday(result)) {
                        birthdayString = getString(R.string.birthday_date, year.toString(),"01","01")
                    } else {
                        val birthday = result.birthday
                        if (birthday != null) {
                            if (birthday.length == 8) {
                                birthdayString = getString(R.string.birthday_date,birthday.substring(0, 4),birthday.substring(4, 6),birthday.substring(6, birthday.length))
                                val constellation = ConstellationUtil.getConstellation(birthday.substring(4, 6).toInt(),birthday.substring(6, birthday.length).toInt())
                                getView()?.findViewById<TextView>(R.id.star_sign_tv)?.setText(constellation)
                            }
                        }
                    }
                    getView()?.findViewById<TextView>(R.id.birthday_tv)?.setText(birthdayString)
                } else {
                    getView()?.findViewById<TextView>(R.id.star_sign_tv)?.setText("保密")
                    getView()?.findViewById<TextView>(R.id.birthday_tv)?.setText("保密")
                }

            }

            override fun onResponse(resultBean: Response<BirthdayInfoBean>) {
                Logger.log("getBirthDayInfo", "onResponse=" + resultBean.message)
            }
        })
    }

    /**
     * False for both a null and an empty birthday string.
     */
    private fun hasBirthday(birthdayInfoBean: BirthdayInfoBean): Boolean {
        return !TextUtils.isEmpty(birthdayInfoBean.birthday);
    }

    fun loadMedals() {

        // A medal counts when its status parses to 2, or when its status is empty but it has an
        // image. A status that is not a number is caught and skipped. With statuses "2", "1" and
        // "" (the last with an image), count is 2, and img ends up as the image of the last
        // counted medal.
        QianfanApi.fetchAnchorMedals(uid, object : ResponseCallback<List<AnchorMediaBean>>() {
            override fun onSuccess(result: List<AnchorMediaBean>) {
                var count = 0
                var img = ""
                for (mbean in result) {

                    if (!TextUtils.isEmpty(mbean.attach.status)) {
                        try {
                            val status = mbean.attach.status.toInt()
                            if (status == 2) {
                                count++
                                img = mbean.attach.img
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        if (!TextUtils.isEmpty(mbean.attach.img)) {
                            count++
                            img = mbean.attach.img
                        }
                    }
                }
                // The count is shown even when it is 0. The medal image is left as it was when no
                // counted medal had an image.
                getView()?.findViewById<TextView>(R.id.medal_count_tv)?.setText("$count" + "枚")
                if (img.isNotEmpty()) {
                    ConfigHolder.getFreshConfig().displayWithDefaults(img, getView()?.findViewById<ImageView>(R.id.medal_iv))
                }
            }
        })
    }

    /**
     * Asks for the anchor's gift gallery with showType fixed at "1". The response passes through
     * the ResultDeserializer interceptor before the callback gets it.
     */
    fun loadGiftGallery() {
        val params: TreeMap<String, String> = TreeMap()
        params["anchorUid"] = uid + ""
        params["showType"] = "1"
        
        HttpRequest.get("https://api-host.example/activity/giftGallery/init", params)
            .setInterceptor(ResultDeserializer.create())
            .enqueue(object : ResponseCallback<GiftGalleryBean>() {
            override fun onSuccess(result: GiftGalleryBean) {
                Logger.log("getGiftGallery", "onSuccess=$result")
                getView()?.findViewById<TextView>(R.id.gift_count_tv)?.setText("已点亮" + result.count + "个")

                // The previous gift image stays when lastGiftImg is empty.
                if (result.lastGiftImg.isNotEmpty()) {
                    ConfigHolder.getFreshConfig().displayWithDefaults(result.lastGiftImg, getView()?.findViewById<ImageView>(R.id.gift_iv))
                }
            }

            override fun onResponse(resultBean: Response<GiftGalleryBean>) {
                Logger.log("getGiftGallery", "onResponse=" + resultBean.message)
            }
        })
    }

    /**
     * Fetches the anchor's honors and hands the list to showHonors, which rebuilds the list
     * section.
     */
    fun loadHonorList() {
        val params: TreeMap<String, String> = TreeMap()
        params["anchorUid"] = uid + ""
        
        HttpRequest.get("https://api-host.example/user/anchor/v1/honorList", params)
            .setInterceptor(ResultDeserializer.create())
            .enqueue(object : ResponseCallback<HonorBean>() {
            override fun onSuccess(result: HonorBean) {
                Logger.log("getHonorData", "onSuccess=$result")
                showHonors(result.list)
            }

            override fun onResponse(resultBean: Response<HonorBean>) {
                Logger.log("getHonorData", "onResponse=" + resultBean.message)
            }
        })
    }

    /**
     * The same uid is passed as both the from and the to id, so the panel describes the anchor as
     * seen by itself.
     */
    fun loadUserFeature() {
        val toid = uid
        val fromid = uid

        QianfanApi.fetchUserPanel(fromid, toid, object : ResponseCallback<UserFeatureBean>() {
            override fun onSuccess(result: UserFeatureBean) {
                Logger.log("getUserFeature onSuccess",result.signature)

                // Province and city are joined with no separator.
                getView()?.findViewById<TextView>(R.id.city_tv)?.setText(result.aProvince + result.aCity)
            }

            override fun onResponse(resultBean: Response<UserFeatureBean>) {
                Logger.log("getUserFeature onResponse",resultBean.message)
            }
        })

    }

    /**
     * Asks the server for at most three fans and also trims the list locally. The member count
     * text changes only when member > 0, so a zero keeps whatever the layout already shows.
     */
    fun loadFansTeam() {
        val params: TreeMap<String, String> = TreeMap()
        params["anchorId"] = uid + ""
        params["type"] = "0"
        params["showNum"] = "3"
        
        HttpRequest.get("https://api-host.example/activity/familiar/v2/fansRank.android", params)
            .setInterceptor(ResultDeserializer.create())
            .enqueue(object : ResponseCallback<FansRank>() {
            override fun onSuccess(result: FansRank) {
                Logger.log("getFansTeam", "onSuccess=$result")
                if (result.member > 0) {
                    getView()?.findViewById<TextView>(R.id.fans_club_count_tv)?.setText("" + result.member + "人")
                }
                if (result.list.isNotEmpty()) {
                    // Clearing the row first stops repeated loads, such as those from onEvent,
                    // from stacking avatars. An empty list leaves the old avatars in place.
                    getView()?.findViewById<LinearLayout>(R.id.fans_club_ll)?.removeAllViews()
                    // Holds 35dp converted to pixels, which is used as both the width and the
                    // height of each avatar.
                    val px25 = DensityUtil.dp2px(35F)
                    val rk: List<RankUser>
                    if (result.list.size > 3) {
                        // subList is a view over result.list, limited to its first three entries.
                        rk = result.list.subList(0, 3)
                    } else {
                        rk = result.list
                    }
                    for (i in 0 until rk.size) {
                        val item = rk.get(i)
                        if (i == 0) {
                            getView()?.findViewById<LinearLayout>(R.id.fans_club_ll)?.let {
                                val conView = CircleImageView(getContext())
                                conView.setLayoutParams(LinearLayout.LayoutParams(px25, px25))
                                // An empty avatar URL leaves the circle blank instead of starting
                                // an image load.
                                if (item.avatar.length > 0) {
                                    ConfigHolder.getFreshConfig().displayWithDefaults(item.avatar, conView)
                                }
                                it.addView(conView)
                            }
                        } else {
                            getView()?.findViewById<LinearLayout>(R.id.fans_club_ll)?.let {
                                val conView = CircleImageView(getContext())
                                val layoutParams = LinearLayout.LayoutParams(px25, px25)
                                // The negative left margin makes each later avatar overlap the
                                // previous one by 5dp. The first avatar has no margin.
                                layoutParams.leftMargin = -DensityUtil.dp2px(5f)
                                conView.setLayoutParams(layoutParams)
                                if (item.avatar.length > 0) {
                                    ConfigHolder.getFreshConfig().displayWithDefaults(item.avatar, conView)
                                }
                                it.addView(conView)
                            }
                        }
                    }
                }
            }

            override fun onResponse(resultBean: Response<FansRank>) {
                Logger.log("getFansTeam", "onResponse=" + resultBean.message)
            }
        })
    }

    fun loadPhotoGuards() {
        val params: TreeMap<String, String> = TreeMap()
        params["anchor"] = uid + ""

        
        // Fills the guard count and the guard avatar row. A null or empty list leaves both as they
        // were.
        QianfanApi.fetchAnchorProtectList(params, object : ResponseCallback<RoomGuardBeanV2>() {
            override fun onSuccess(result: RoomGuardBeanV2) {
                Logger.log("loadGuardInfo", "onSuccess=$result")
                if (result.list != null && result.list.isNotEmpty()) {
                    // The count uses the full list size, while the row below shows at most three
                    // avatars.
                    getView()?.findViewById<TextView>(R.id.guard_count_tv)?.setText("" + result.list.size + "人")
                    if (result.list.isNotEmpty()) {
                        // Cleared before rebuilding for the same reason as the fans-club row, so
                        // repeated loads replace the avatars instead of adding more.
                        getView()?.findViewById<LinearLayout>(R.id.photo_guard_ll)?.removeAllViews()
                        val px25 = DensityUtil.dp2px(35F)
                        val rk: List<RoomGuardsBean>
                        if (result.list.size > 3) {
                            rk = result.list.subList(0, 3)
                        } else {
                            rk = result.list
                        }
                        for (i in 0 until rk.size) {
                            val item = rk.get(i)
                            if (i == 0) {
                                getView()?.findViewById<LinearLayout>(R.id.photo_guard_ll)?.let {
                                    val conView = CircleImageView(getContext())
                                    conView.setLayoutParams(LinearLayout.LayoutParams(px25, px25))
                                    if (item.avatar.length > 0) {
                                        ConfigHolder.getFreshConfig().displayWithDefaults(item.avatar, conView)
                                    }
                                    it.addView(conView)
                                }
                            } else {
                                getView()?.findViewById<LinearLayout>(R.id.photo_guard_ll)?.let {
                                    val conView = CircleImageView(getContext())
                                    val layoutParams = LinearLayout.LayoutParams(px25, px25)
                                    // Uses the same -5dp overlap as the fans-club avatars.
                                    layoutParams.leftMargin = -DensityUtil.dp2px(5f)
                                    conView.setLayoutParams(layoutParams)
                                    if (item.avatar.length > 0) {
                                        ConfigHolder.getFreshConfig().displayWithDefaults(item.avatar, conView)
                                    }
                                    it.addView(conView)
                                }

                            }
                        }
                    }
                }
            }

            override fun onResponse(resultBean: Response<RoomGuardBeanV2>) {
                Logger.log("loadGuardInfo", "onResponse=" + resultBean.message)
            }
        })
    }

    /**
     * An empty list hides both the tip and the list. Every call installs a new HonorAdapter,
     * replacing any earlier one.
     */
    fun showHonors(mData: List<HonorListBean>) {
        if (mData.isEmpty()) {
            getView()?.findViewById<TextView>(R.id.honor_tip_tv)?.setVisibility(View.GONE)
            getView()?.findViewById<RecyclerView>(R.id.honorRecyclerView)?.setVisibility(View.GONE)
        } else {
            getView()?.findViewById<TextView>(R.id.honor_tip_tv)?.setVisibility(View.VISIBLE)
            getView()?.findViewById<RecyclerView>(R.id.honorRecyclerView)?.setVisibility(View.VISIBLE)
        }
        getView()?.findViewById<RecyclerView>(R.id.honorRecyclerView)?.let {
            val adapter = HonorAdapter()
            adapter.setNewData(mData)
            it.adapter = adapter
        }
    }

    /**
     * A null event or any type other than 9 matches no branch and does nothing.
     */
    override fun onEvent(event: Event?) {
        when(event?.type) {
            9 -> {
                // This repeats the loads of initData and P1 together, and only runs when getUserVisibleHint()
                // holds and uid is non-null.
                if (getUserVisibleHint() && uid != null) {
                    loadUserFeature()
                    loadBirthday()
                    loadMedals()
                    loadGiftGallery()
                    loadHonorList()
                    loadPhotoGuards()
                    loadFansTeam()
                    loadAnchorData()
                }
            }
        }
    }

    // === 内部类 ===
    
    inner class HonorAdapter : BaseQuickAdapter<HonorListBean, BaseViewHolder>(R.layout.item_anchor_profile_honor) {
        /**
         * Binds the honor image, its subject, and beginTime, which is read as seconds and
         * formatted by the outer formatDate.
         */
        override fun convert(helper: BaseViewHolder, item: HonorListBean) {
            ConfigHolder.getFreshConfig().displayWithDefaults(item.img, helper.getView<ImageView>(R.id.honor_iv))
            helper.setText(R.id.honor_title_tv, item.subject)
            helper.setText(R.id.honor_time_tv, formatDate(item.beginTime))
        }
    }

    /**
     * Returns null when the layout has no view with the mNestedScrollView id.
     */
    override fun getScrollableView(): View? {
        // The !! throws if getView() returns null, so this may only be called while it is non-null.
        return getView()!!.findViewById<NestedScrollView>(R.id.mNestedScrollView)
    }
}
