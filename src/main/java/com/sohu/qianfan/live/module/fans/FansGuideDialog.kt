/*
 * A bottom-anchored dialog asks the viewer to join the anchor's fans group, showing the anchor's
 * avatar, name and a four-column grid of rights. Calling show does not display it at once: it
 * starts a delayed coroutine whose wait depends on tipStatus and AppPrefs.isFansGuideShownToday
 * for the current room, and for tipStatus 2 it follows with a repeating one. The running job is
 * held in timerJob so that cancelTimer can stop it and dismiss the dialog. The join button either
 * opens login or swaps this dialog for the fans group dialog.
 */
package com.sohu.qianfan.live.module.fans

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sohu.qianfan.R
import com.sohu.qianfan.live.module.fans.adapter.FansGroupAdapter
import com.sohu.qianfan.live.module.fans.adapter.NotOpenRightsAdapter
import com.sohu.qianfan.ui.dialog.BaseDialogFragment
import com.sohu.qianfansdk.live.light.util.launchDelayed
import com.sohu.qianfansdk.live.light.util.launchTask
import app.image.ConfigHolder
import kotlinx.android.synthetic.main.dialog_fans_guide.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.util.AppPrefs
import app.util.UserPrefs
import app.live2.RoomInfoManager
import app.stat.StatReporter
import app.util2.DensityUtil
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity
import com.sohu.qianfan.utils.TextWidthUtils

class FansGuideDialog : BaseDialogFragment() {
    companion object {
        const val TAG = "FansGuideDialog"

        /**
         * 30000 ms is 30 seconds, used when the room check reports the guide already shown today.
         */
        const val SHORT_DELAY_MS = 30000L
        /**
         * 1200000 ms is 20 minutes, used for the first delay when the room check reports not
         * shown, and as the repeat interval.
         */
        const val LONG_DELAY_MS = 1200000L

        /**
         * The value goes into the arguments bundle so the lazy tipStatus property can read it back
         * after recreation.
         */
        fun newInstance(tipStatus: Int): FansGuideDialog {
            val fansGuideDialog = FansGuideDialog()
            val bundle = Bundle()
            bundle.putInt("tipStatus", tipStatus)
            fansGuideDialog.setArguments(bundle)
            return fansGuideDialog
        }
    }

    private var timerJob: Job? = null

    private val tipStatus: Int by lazy {
        // A missing bundle or key gives 0, which matches neither the 1 nor the 2 branch in show.
        getArguments()?.getInt("tipStatus", 0) ?: 0
    }


    override fun getLayoutId(): Int = R.layout.dialog_fans_guide

    override fun initViews() {
        val roomInfo = RoomInfoManager.getInstance()
        ConfigHolder.getFreshConfig().displayWithDefaults(roomInfo.getAnchorAvatar(), iv_anchor_avater)
        tv_anchor_name.text =
            "${TextWidthUtils.abbreviate(roomInfo.getAnchorName())}的粉丝团"

        recycler_view?.let {
            // Four spans per row; GridSpacingDecoration reads this count back to find where the
            // second row starts.
            it.layoutManager = GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false)
            it.addItemDecoration(GridSpacingDecoration())
            val mNotOpenRightsAdapter = NotOpenRightsAdapter(mContext, FansGroupAdapter.bags)
            mNotOpenRightsAdapter.onAttachedToRecyclerView(recycler_view)
            it.adapter = mNotOpenRightsAdapter
        }


        btn_join_fans_group?.setOnClickListener {
            StatReporter.report(111202, 111, "")
            if (!UserPrefs.isLoggedIn()) {
                PassportLoginActivity.launch(mContext, null)
            } else {
                // This dialog is dismissed before the fans group dialog is shown, so the two are
                // not on screen together.
                dismissAllowingStateLoss()
                (mContext as? FragmentActivity)?.let { fragmentActivity ->
                    val fragmentManager = fragmentActivity.supportFragmentManager
                    if (fragmentManager != null) {
                        // only open the fans group dialog if it is not already there
                        fragmentManager.findFragmentByTag("FansGroupDialog")
                            ?.takeIf { it.isVisible() } ?: FansGroupDialog().apply {
                            // Also reached when a fragment with this tag exists but is not
                            // visible, so a second instance can be added under the same tag.
                            show((mContext as FragmentActivity).supportFragmentManager,
                                "FansGroupDialog")
                        }
                    }
                }
            }
        }


    }

    class GridSpacingDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            // The cast assumes the GridLayoutManager set in initViews and throws with any other
            // manager.
            val gridLayoutManager = parent.layoutManager as GridLayoutManager
            val lastRowStartPosition = gridLayoutManager.getSpanCount()
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            // With 4 spans, positions 0 to 3 get no top gap, position 6 gets 7dp and every other
            // later position gets 16dp.
            outRect.top =
                if (childAdapterPosition < lastRowStartPosition) 0 else DensityUtil.dp2px(if (childAdapterPosition == 6) 7f else 16f)

        }

    }

    override fun applyWindowParams(window: Window, params: WindowManager.LayoutParams) {
        window.decorView.setBackgroundColor(Color.TRANSPARENT)
        window.setWindowAnimations(R.style.bottomDialogWindowAnim)

        // Only a light dim is applied behind the full-width bottom sheet.
        params.dimAmount = 0.2f
        params.gravity = this.gravity
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }


    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    /**
     * Stops whichever job is current, either the delayed first show or the repeating one, then
     * dismisses. Any exception is printed and not rethrown.
     */
    fun cancelTimer() {
        try {
            this.timerJob?.let { it.cancel() }
            this.timerJob = null
            if (isVisible()) {
                dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val roomInfo = RoomInfoManager.getInstance()
        val first = !AppPrefs.isFansGuideShownToday(roomInfo.getRoomId2())
        // With tipStatus 1 the guide is skipped when the room check reports not shown today, and
        // nothing is scheduled.
        if (tipStatus == 1 && first) {
            return
        }
        // Example: when the room check reports not shown the wait is 20 minutes, otherwise 30
        // seconds.
        this.timerJob = launchDelayed(if (first) LONG_DELAY_MS else SHORT_DELAY_MS) {
            withContext(Dispatchers.Main) {
                // The isAdded check avoids adding the fragment again while it is still attached.
                if (!isAdded()) {
                    super.show(manager, tag)
                }
                // timerJob is replaced by the repeating job, so a later cancelTimer stops the
                // repeats rather than the finished first job.
                if (tipStatus == 2) {
                    // keep showing the guide again every LONG_DELAY_MS
                    this@FansGuideDialog.timerJob = launchTask {
                        // Int.MAX_VALUE rounds of 20 minutes make the loop run until the job is
                        // cancelled.
                        repeat(Int.MAX_VALUE) {
                            delay(LONG_DELAY_MS)
                            withContext(Dispatchers.Main) {
                                if (!isAdded()) {
                                    super.show(manager, tag)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
