/*
 * Shows up to three contributor avatars for each side of a PK match, and opens the contribution
 * list and result dialogs from them. Data comes from loadContributeInfo, which fetches it by room
 * id, or from bindInfo; both store it in contributeInfo and then run updateAvatars. isCaller
 * decides which side's list is drawn on the left, and bindInfo alone leaves it at its false
 * default. showResultDialog and showResultIcon feed each other: the dialog's callback reveals the
 * icon, and tapping the icon reopens the dialog with the stored users.
 */
package com.sohu.qianfan.live.module.pk

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.load
import com.sohu.qianfan.utils.LiveApi
import com.meg7.widget.CircleImageView
import com.sohu.qianfan.R
import com.sohu.qianfan.live.module.pk.data.PKContributeInfo
import com.sohu.qianfan.live.module.pk.data.PKUser
import app.net.ResponseCallback

class PKContributeLayout : ConstraintLayout {

    /**
     * Style from the last fetch, used by updateAvatars when the bound info carries a style of 0.
     */
    private var uiStyle: Int = 0
    /**
     * True when the viewer's side is the caller; it picks which list appears on the left.
     */
    private var isCaller: Boolean = false
    private var contributeInfo: PKContributeInfo? = null
    private var resultDialog: PKResultDialog? = null
    /**
     * Kept even when showResultDialog returns early, so the result icon's click can retry with the
     * same pair.
     */
    private var leftUser: PKUser? = null
    private var rightUser: PKUser? = null

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_pk_contribute, this)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        View.inflate(context, R.layout.layout_pk_contribute, this)
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        View.inflate(context, R.layout.layout_pk_contribute, this)
    }

    fun loadContributeInfo(isCaller: Boolean, pkRoomId: String) {
        // Set before the request so the success path draws the sides correctly; on error nothing
        // changes, and the previous info and avatars stay.
        this.isCaller = isCaller
        LiveApi.fetchPkUserExp(pkRoomId, object : ResponseCallback<PKContributeInfo>() {
            override fun onSuccess(result: PKContributeInfo) {
                contributeInfo = result
                uiStyle = result.uiStyle
                updateAvatars()
            }

            override fun onError(code: Int, errMsg: String) {}
        })
    }

    /**
     * Hides the result icon, puts one shared placeholder drawable on all six avatar slots and
     * removes their click listeners. updateAvatars never clears slots, so calling this first stops
     * a shorter list from leaving earlier avatars behind.
     */
    fun resetAvatars() {
        findViewById<ImageView?>(R.id.iv_pk_rs)?.visibility = GONE
        val defaultDrawable = ColorDrawable(0x4D000000)
        findViewById<CircleImageView?>(R.id.left_avatar_1)?.setImageDrawable(defaultDrawable)
        findViewById<CircleImageView?>(R.id.left_avatar_2)?.setImageDrawable(defaultDrawable)
        findViewById<CircleImageView?>(R.id.left_avatar_3)?.setImageDrawable(defaultDrawable)
        findViewById<CircleImageView?>(R.id.right_avatar_1)?.setImageDrawable(defaultDrawable)
        findViewById<CircleImageView?>(R.id.right_avatar_2)?.setImageDrawable(defaultDrawable)
        findViewById<CircleImageView?>(R.id.right_avatar_3)?.setImageDrawable(defaultDrawable)
        findViewById<CircleImageView?>(R.id.left_avatar_1)?.setOnClickListener(null)
        findViewById<CircleImageView?>(R.id.left_avatar_2)?.setOnClickListener(null)
        findViewById<CircleImageView?>(R.id.left_avatar_3)?.setOnClickListener(null)
        findViewById<CircleImageView?>(R.id.right_avatar_1)?.setOnClickListener(null)
        findViewById<CircleImageView?>(R.id.right_avatar_2)?.setOnClickListener(null)
        findViewById<CircleImageView?>(R.id.right_avatar_3)?.setOnClickListener(null)
    }

    /**
     * Saves both users first, then does nothing unless both users and the contribute info are
     * present.
     */
    fun showResultDialog(left: PKUser?, right: PKUser?) {
        this.leftUser = left
        this.rightUser = right
        if (left == null || right == null || contributeInfo == null) return
        // One result dialog is created lazily and reused across calls.
        if (resultDialog == null) {
            resultDialog = PKResultDialog(context)
        }
        // The callback given to bindResult reveals the result icon when PKResultDialog invokes it.
        resultDialog?.bindResult(isCaller, left, right, contributeInfo!!) {
            showResultIcon()
        }
        resultDialog?.show()
    }

    /**
     * Makes the result icon visible; tapping it reopens the dialog with the users saved by the
     * last showResultDialog call.
     */
    fun showResultIcon() {
        findViewById<ImageView?>(R.id.iv_pk_rs)?.visibility = VISIBLE
        findViewById<ImageView?>(R.id.iv_pk_rs)?.setOnClickListener {
            showResultDialog(leftUser, rightUser)
        }
    }

    /**
     * Replaces the info without fetching; isCaller keeps whatever the last loadContributeInfo set.
     */
    fun bindInfo(info: PKContributeInfo) {
        this.contributeInfo = info
        updateAvatars()
    }

    /**
     * Returns at once if no info is bound. For example, with isCaller false, 4 caller users and 2
     * callee users, left slots 1 and 2 show callee[0] and callee[1] and open tab 0. Right slots 1
     * to 3 show caller[0..2] and open tab 1, and the fourth user is never drawn.
     */
    private fun updateAvatars() {
        val cInfo = contributeInfo ?: return
        // A style of 0 in the info is replaced by the fetched style, which is written back into
        // the shared info object.
        if (cInfo.uiStyle == 0) {
            cInfo.uiStyle = uiStyle
        }
        // The own side is always shown on the left
        val caller = if (isCaller) cInfo.caller else cInfo.callee
        val callee = if (isCaller) cInfo.callee else cInfo.caller
        // A new list dialog is built on each call, and every avatar set in this pass shares it, so
        // both sides switch tabs on one instance.
        val listDialog = PKContributeListDialog(context, caller, callee, cInfo.uiStyle)

        // Null or empty lists leave the slots on that side untouched.
        if (!caller.isNullOrEmpty()) {
            val left = CallerClickListener(listDialog)
            if (caller.size == 1) {
                findViewById<CircleImageView?>(R.id.left_avatar_1)?.let {
                    it.load(caller[0].avatar, 0)
                }
                findViewById<ImageView?>(R.id.left_avatar_1)?.setOnClickListener(left)
            } else if (caller.size == 2) {
                findViewById<CircleImageView?>(R.id.left_avatar_1)?.let {
                    it.load(caller[0].avatar, 0)
                }
                findViewById<CircleImageView?>(R.id.left_avatar_2)?.let {
                    it.load(caller[1].avatar, 0)
                }
                findViewById<ImageView?>(R.id.left_avatar_1)?.setOnClickListener(left)
                findViewById<ImageView?>(R.id.left_avatar_2)?.setOnClickListener(left)
            } else if (caller.size >= 3) {
                findViewById<CircleImageView?>(R.id.left_avatar_1)?.let {
                    it.load(caller[0].avatar, 0)
                }
                findViewById<CircleImageView?>(R.id.left_avatar_2)?.let {
                    it.load(caller[1].avatar, 0)
                }
                findViewById<CircleImageView?>(R.id.left_avatar_3)?.let {
                    it.load(caller[2].avatar, 0)
                }
                findViewById<ImageView?>(R.id.left_avatar_1)?.setOnClickListener(left)
                findViewById<ImageView?>(R.id.left_avatar_2)?.setOnClickListener(left)
                findViewById<ImageView?>(R.id.left_avatar_3)?.setOnClickListener(left)
            }
        }

        if (!callee.isNullOrEmpty()) {
            val right = CalleeClickListener(listDialog)
            if (callee.size == 1) {
                findViewById<CircleImageView?>(R.id.right_avatar_1)?.let {
                    it.load(callee[0].avatar, 0)
                }
                findViewById<ImageView?>(R.id.right_avatar_1)?.setOnClickListener(right)
            } else if (callee.size == 2) {
                findViewById<CircleImageView?>(R.id.right_avatar_1)?.let {
                    it.load(callee[0].avatar, 0)
                }
                findViewById<CircleImageView?>(R.id.right_avatar_2)?.let {
                    it.load(callee[1].avatar, 0)
                }
                findViewById<ImageView?>(R.id.right_avatar_1)?.setOnClickListener(right)
                findViewById<ImageView?>(R.id.right_avatar_2)?.setOnClickListener(right)
            } else if (callee.size >= 3) {
                findViewById<CircleImageView?>(R.id.right_avatar_1)?.let {
                    it.load(callee[0].avatar, 0)
                }
                findViewById<CircleImageView?>(R.id.right_avatar_2)?.let {
                    it.load(callee[1].avatar, 0)
                }
                findViewById<CircleImageView?>(R.id.right_avatar_3)?.let {
                    it.load(callee[2].avatar, 0)
                }
                findViewById<ImageView?>(R.id.right_avatar_1)?.setOnClickListener(right)
                findViewById<ImageView?>(R.id.right_avatar_2)?.setOnClickListener(right)
                findViewById<ImageView?>(R.id.right_avatar_3)?.setOnClickListener(right)
            }
        }
    }

    /**
     * Android also reports ancestor visibility changes here, so hiding any parent dismisses the
     * open result dialog too.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility != VISIBLE) {
            resultDialog?.dismiss()
        }
    }
}
