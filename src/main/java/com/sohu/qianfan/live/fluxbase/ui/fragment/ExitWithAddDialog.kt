/*
 * Shows a bottom exit dialog that recommends other anchors in a two-column grid before the viewer
 * leaves. When content is ready it requests recommendations. On success, fillItems turns each
 * result into a HomePageAnchorBean wrapped in an ItemBean, skipping the logged-in user and the
 * anchor of the current room. Only after that does setupRecyclerView create the HotAdapter and
 * attach it, so the grid has no adapter until a load succeeds. Cancel only closes the dialog,
 * while exit calls the activity's back handling and then dismisses.
 */
package com.sohu.qianfan.live.fluxbase.ui.fragment

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.Button
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.QianfanApi
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseGravityDialog
import com.sohu.qianfan.bean.HomePageAnchorBean
import com.sohu.qianfan.bean.ItemBean
import com.sohu.qianfan.homepage.adapter.HotAdapter
import com.sohu.qianfan.homepage.bean.AnchorRecommendBean
import com.sohu.qianfan.live.fluxbase.ui.activity.ShowActivity
import app.live2.RoomInfoManager
import device.UnidCallback
import app.net.ResponseCallback
import app.util.UserPrefs

class ExitWithAddDialog(
        // 有关于Context的强绑定(所有关联的Activity均为ShowActivity)
        private val activity: ShowActivity
) : BaseGravityDialog(activity) {

    // 推荐主播
    private val items = ArrayList<ItemBean>()
    // Adapter
    private var adapter: HotAdapter? = null

    private fun fillItems(anchors: List<AnchorRecommendBean>) {

        val uidOf = UserPrefs.getUserId()
        val currentUid = RoomInfoManager.getInstance().anchorUid

        for (value in anchors) {

            val anchorUid = value.uid

            // An entry whose uid equals the logged-in user's id, or the uid of the anchor being
            // watched now, is skipped and never shown.
            if (anchorUid == uidOf || // 排除掉自己
                    anchorUid == currentUid   // 不添加当前直播的主播
            ) {
                continue
            }

            val homeAnchor = HomePageAnchorBean()

            homeAnchor.uid = value.uid
            homeAnchor.roomid = value.roomId
            // The recommendation's intro text fills the displayed name field.
            homeAnchor.name = value.intro
            homeAnchor.hot = value.hot
            homeAnchor.live = value.isOnline
            homeAnchor.picWebp = value.pic

            items.add(ItemBean(2, homeAnchor))
        }
    }

    private fun setupRecyclerView() {

        // 设置Adapter点击监听
        adapter = HotAdapter(items).apply {
            // Any click callback from the adapter just closes the dialog; the unid it passes is
            // not used.
            setClickCallback(object : UnidCallback {
                override fun onResult(unid: String?) {
                    dismiss()
                }
            })
        }

        findViewById<RecyclerView>(R.id.recycler_view)?.run {
            // Two columns, built with the dialog's own context.
            this.layoutManager = GridLayoutManager(this@ExitWithAddDialog.context, 2)
        }

        findViewById<RecyclerView>(R.id.recycler_view)?.run {
            // Qualified with the dialog so that the dialog's adapter field is read, not the
            // RecyclerView's own adapter property in this scope.
            this.adapter = this@ExitWithAddDialog.adapter
        }

    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onContentReady(root: View?) {
        super.onContentReady(root)

        // The request starts before the buttons are wired, and both buttons work whether or not it
        // ever succeeds.
        loadAnchors()

        findViewById<Button>(R.id.btn_cancel)?.run {
            this.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                }
            })
        }

        findViewById<Button>(R.id.btn_exit)?.run {
            this.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    activity.onBackPressed()
                    dismiss()
                }
            })
        }
    }

    private fun loadAnchors() {
        QianfanApi.fetchAnchorRecommend(object : ResponseCallback<List<AnchorRecommendBean>>() {
            // Only the success path fills the list and sets up the grid.
            override fun onSuccess(result: List<AnchorRecommendBean>) {
                super.onSuccess(result)
                fillItems(result)
                setupRecyclerView()
            }
        })
    }

    override fun getBackgroundRes(): Int {
        return R.drawable.transparent_drawable
    }

    override fun getLayoutRes(context: Context?): Int {
        return R.layout.layout_room_exit_bottom
    }

    override fun getDefaultGravity(): Int {
        return Gravity.BOTTOM
    }

    companion object {
        fun show(activity: ShowActivity) {
            ExitWithAddDialog(activity).show()
        }
    }
}
