/*
 * Shows an anchor's PK rank card as a centered, full-screen dialog. The companion's show requests
 * the anchor's rank info, and only a successful request builds the dialog with that data and shows
 * it; a failed request shows nothing. The constructor stores the data and binds it into the card's
 * views right away. The next-tier icon loads asynchronously, and NextRankTarget rewrites the label
 * when it arrives.
 */
package com.sohu.qianfan.live.module.pk

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.meg7.widget.CircleImageView
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseGravityDialog
import com.sohu.qianfan.live.module.pk.data.PKAnchorRankInfo
import app.util2.QianfanApi
import app.image.ConfigHolder
import app.net.ResponseCallback

class PKRankDialog(context: Context?, rankInfo: PKAnchorRankInfo) : BaseGravityDialog(context) {

    /**
     * Nullable, so bindRankInfo skips all binding when it is null.
     */
    private var rankInfo: PKAnchorRankInfo? = rankInfo

    companion object {
        fun show(context: Context?, anchorId: String?) {
            QianfanApi.fetchPkAnchorInfo(anchorId, RankInfoCallback(context))
        }

        /**
         * Turns a successful rank fetch into a shown dialog, built with the context that was
         * passed to show.
         */
        class RankInfoCallback(private val context: Context?) : ResponseCallback<PKAnchorRankInfo>() {

            override fun onSuccess(data: PKAnchorRankInfo) {
                super.onSuccess(data)
                PKRankDialog(context, data).show()
            }

            override fun onErrorOrFail() {
                super.onErrorOrFail()
            }
        }
    }

    /**
     * Binding runs during construction, so the views are filled before show is called.
     */
    init {
        bindRankInfo()
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun getLayoutRes(context: Context?): Int {
        return R.layout.dialog_pk_rank_card
    }

    override fun getDefaultGravity(): Int {
        return Gravity.CENTER
    }

    override fun getBackgroundRes(): Int {
        return R.drawable.transparent_drawable
    }

    /**
     * Fills each field of the card from rankInfo and shows numbers as plain strings; for example,
     * a pkWinRatio of 62 becomes 62%.
     */
    fun bindRankInfo() {
        rankInfo?.let { rankInfo ->
            findViewById<TextView>(R.id.tv_ji_fen).text = "积分 ${rankInfo.ticket}"
            findViewById<TextView>(R.id.tv_name).text = rankInfo.nickname ?: ""
            findViewById<TextView>(R.id.tv_pai_ming).text = "赛季排名 ${rankInfo.order}"
            findViewById<TextView>(R.id.tv_duan_wei).text = rankInfo.rankName ?: ""
            // The next-tier name stays only until the branch below replaces this label's text.
            findViewById<TextView>(R.id.tv_duan_wei_next).text = rankInfo.nextRankName ?: ""
            findViewById<TextView>(R.id.tv_all_pk_time).text = "${rankInfo.pkNum}"
            findViewById<TextView>(R.id.tv_all_pk_present).text = "${rankInfo.pkWinRatio}%"
            findViewById<TextView>(R.id.tv_all_pk_vv).text = "${rankInfo.pkWinNum}"
            findViewById<TextView>(R.id.tv_all_pk_top).text = "${rankInfo.continuityWinNum}"

            // With an icon URL, NextRankTarget rebuilds the label once Glide delivers the image.
            // Without one, the label gets the prefix text alone.
            if (rankInfo.nextRankSmallImg != null && !TextUtils.isEmpty(rankInfo.nextRankSmallImg)) {
                Glide.with(context).load(rankInfo.nextRankSmallImg)
                    .into(NextRankTarget("距离下一段位", rankInfo, this))
            } else {
                findViewById<TextView>(R.id.tv_duan_wei_next).text = "距离下一段位"
            }

            // The big rank image and the avatar load only when their URLs are non-empty, and show
            // the default header image on error.
            if (rankInfo.rankBigImg != null && !TextUtils.isEmpty(rankInfo.rankBigImg)) {
                ConfigHolder.getFreshConfig()
                    .setErrorResource(R.drawable.ic_error_default_header)
                    .displayWithDefaults(rankInfo.rankBigImg, findViewById<ImageView>(R.id.iv_duan_wei))
            }

            if (rankInfo.avatar != null && !TextUtils.isEmpty(rankInfo.avatar)) {
                ConfigHolder.getFreshConfig()
                    .setErrorResource(R.drawable.ic_error_default_header)
                    .displayWithDefaults(rankInfo.avatar, findViewById<CircleImageView>(R.id.cv_avatar))
            }
        }
    }
}
