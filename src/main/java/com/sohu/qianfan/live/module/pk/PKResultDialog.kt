/*
 * Shows the result of a PK between two anchors in a dialog that closes on an outside touch.
 * bindResult clears every view through resetViews, then fills in both anchors' names and scores,
 * marks the winner and shows each side's top contributor. It also starts a request for both
 * anchors' rank data, and the answer fills the rank labels later. The callback passed to
 * bindResult runs whenever the dialog is dismissed.
 */
package com.sohu.qianfan.live.module.pk

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.meg7.widget.CircleImageView
import com.sohu.qianfan.R
import com.sohu.qianfan.live.base.BaseAutoCloseDialog
import com.sohu.qianfan.live.module.pk.data.PKAnchorRank
import com.sohu.qianfan.live.module.pk.data.PKContributeInfo
import com.sohu.qianfan.live.module.pk.data.PKUser
import app.util2.DensityUtil
import app.util2.QianfanApi
import app.net.ResponseCallback
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import app.util.load

class PKResultDialog(context: Context) :
    BaseAutoCloseDialog(context, R.style.QFBaseDialog) {

    /**
     * Starts as the shared no-op, so dismiss can call it without a null check. Each bindResult
     * replaces it, and it stays set after dismissal.
     */
    private var dismissCallback: () -> Unit = EmptyCallback

    /**
     * The window feature is requested before setContentView, as Android requires. The layout is
     * set once here, so later findViewById calls resolve.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_pk_result)
        setCanceledOnTouchOutside(true)
    }

    /**
     * Blanks every field so data from an earlier bind never shows: texts become empty, avatars get
     * a translucent color fill, and result icons and rank compound drawables are removed.
     */
    fun resetViews() {
        findViewById<TextView>(R.id.left_anchor_name)?.text = ""
        findViewById<TextView>(R.id.left_anchor_power)?.text = ""
        findViewById<TextView>(R.id.right_anchor_name)?.text = ""
        findViewById<TextView>(R.id.right_anchor_power)?.text = ""
        findViewById<CircleImageView>(R.id.left_avatar)?.setImageDrawable(ColorDrawable(0x4D000000))
        findViewById<TextView>(R.id.left_user_name)?.text = ""
        findViewById<TextView>(R.id.left_user_power)?.text = ""
        findViewById<CircleImageView>(R.id.right_avatar)?.setImageDrawable(ColorDrawable(0x4D000000))
        findViewById<TextView>(R.id.right_user_name)?.text = ""
        findViewById<TextView>(R.id.right_user_power)?.text = ""

        findViewById<ImageView>(R.id.left_rs_icon)?.setImageDrawable(null)
        findViewById<ImageView>(R.id.right_rs_icon)?.setImageDrawable(null)
        findViewById<TextView>(R.id.left_anchor_rank)?.text = ""
        findViewById<TextView>(R.id.left_anchor_rank)?.setCompoundDrawables(null, null, null, null)
        findViewById<TextView>(R.id.right_anchor_rank)?.text = ""
        findViewById<TextView>(R.id.right_anchor_rank)?.setCompoundDrawables(null, null, null, null)
    }

    fun bindResult(
        isLeftSide: Boolean,
        leftUser: PKUser,
        rightUser: PKUser,
        info: PKContributeInfo,
        cb: () -> Unit
    ) {
        dismissCallback = cb
        resetViews()
        findViewById<TextView>(R.id.left_anchor_name)?.text = leftUser.name
        findViewById<TextView>(R.id.left_anchor_power)?.text = leftUser.power.toString()
        findViewById<TextView>(R.id.right_anchor_name)?.text = rightUser.name
        findViewById<TextView>(R.id.right_anchor_power)?.text = rightUser.power.toString()
        // Rank data for both anchors arrives asynchronously. leftUser's uid is passed first, the
        // from fields fill the left rank label and the to fields fill the right one.
        QianfanApi.fetchPkAnchorRank(leftUser.uid, rightUser.uid, object : ResponseCallback<PKAnchorRank>(){

            override fun onSuccess(result: PKAnchorRank) {
                // 段位
                if (result.fromWinNum > 0){
                    // The streak text appears only for a positive count; for example, fromWinNum 3
                    // shows 连胜3, while zero leaves the label blank from resetViews.
                    findViewById<TextView>(R.id.left_anchor_rank).text = "连胜" + result.fromWinNum
                }
                Glide.with(context).load(result.fromSmallImg).into(object : SimpleTarget<Drawable>(){
                    override fun onResourceReady(
                        drawable: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // setCompoundDrawables draws using the drawable's own bounds, so they are
                        // set to a 12dp square first; a drawable with no bounds set draws at zero
                        // size.
                        val resourceSize = DensityUtil.dp(12f)
                        drawable.bounds = Rect(0,0,resourceSize,resourceSize)
                        findViewById<TextView>(R.id.left_anchor_rank).setCompoundDrawables(drawable,null,null,null)
                    }
                } )

                if (result.toWinNum > 0){
                    findViewById<TextView>(R.id.right_anchor_rank).text = "连胜" + result.toWinNum
                }
                // The right label repeats the same steps with the to fields.
                Glide.with(context).load(result.toSmallImg).into(object : SimpleTarget<Drawable>(){
                    override fun onResourceReady(
                        drawable: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        val resourceSize = DensityUtil.dp(12f)
                        drawable.bounds = Rect(0,0,resourceSize,resourceSize)
                        findViewById<TextView>(R.id.right_anchor_rank).setCompoundDrawables(drawable,null,null,null)
                    }
                } )
            }
        })

        // Only the first caller entry is shown. It goes to the left side when isLeftSide is true
        // and to the right side otherwise, and a null or empty list leaves that side blank.
        if (info.caller != null && info.caller!!.isNotEmpty()) {
            if (isLeftSide) {
                findViewById<CircleImageView>(R.id.left_avatar)?.let { it.load(info.caller!![0].avatar, 0) }
                findViewById<TextView>(R.id.left_user_name)?.text = info.caller!![0].name
                findViewById<TextView>(R.id.left_user_power)?.text = info.caller!![0].score.toString()
            } else {
                findViewById<CircleImageView>(R.id.right_avatar)?.let { it.load(info.caller!![0].avatar, 0) }
                findViewById<TextView>(R.id.right_user_name)?.text = info.caller!![0].name
                findViewById<TextView>(R.id.right_user_power)?.text = info.caller!![0].score.toString()
            }
        }

        // The callee's first entry takes the side opposite the caller, so the two contributors
        // never share a side.
        if (info.callee != null && info.callee!!.isNotEmpty()) {
            if (isLeftSide) {
                findViewById<CircleImageView>(R.id.right_avatar)?.let { it.load(info.callee!![0].avatar, 0) }
                findViewById<TextView>(R.id.right_user_name)?.text = info.callee!![0].name
                findViewById<TextView>(R.id.right_user_power)?.text = info.callee!![0].score.toString()
            } else {
                findViewById<CircleImageView>(R.id.left_avatar)?.let { it.load(info.callee!![0].avatar, 0) }
                findViewById<TextView>(R.id.left_user_name)?.text = info.callee!![0].name
                findViewById<TextView>(R.id.left_user_power)?.text = info.callee!![0].score.toString()
            }
        }

        // The higher power wins: left 120 against right 80 gives the left side the victory icon
        // and the right side the fail icon. Equal powers set neither, so both icons stay empty
        // from resetViews.
        if (leftUser.power > rightUser.power) {
            findViewById<ImageView>(R.id.left_rs_icon)?.setImageResource(R.drawable.ic_pk_victory)
            findViewById<ImageView>(R.id.right_rs_icon)?.setImageResource(R.drawable.ic_pk_fail)
        } else if (leftUser.power < rightUser.power) {
            findViewById<ImageView>(R.id.left_rs_icon)?.setImageResource(R.drawable.ic_pk_fail)
            findViewById<ImageView>(R.id.right_rs_icon)?.setImageResource(R.drawable.ic_pk_victory)
        }
    }

    /**
     * The dialog closes first, then the callback stored by the last bindResult runs, and it runs
     * again on every later dismissal.
     */
    override fun dismiss() {
        super.dismiss()
        dismissCallback.invoke()
    }
}
