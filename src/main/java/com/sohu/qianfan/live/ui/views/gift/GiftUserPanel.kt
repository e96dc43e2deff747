/*
 * Shows the signed-in user's avatar, level badge, progress toward the next level and coin balance
 * in a gift panel, reading every value from UserPrefs each time it refreshes. The constructor
 * inflates the layout and gives the level image an auto-playing Fresco controller. refreshAll and
 * refreshLevelAndCoin redraw only while the panel is visible, so a hidden panel keeps its old
 * values until it is refreshed again. updateCoin and updateLevel also attach the taps that open
 * the recharge screen and the level screen.
 */
package com.sohu.qianfan.live.ui.views.gift

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.sohu.qianfan.R
import com.sohu.qianfan.recharge.RechargeActivity
import com.sohu.qianfan.ui.activity.MyLevelActivity
import com.sohu.qianfan.view.QfCircleImageView
import app.image.ConfigHolder
import ui.DrawableCache
import app.util.UserPrefs

class GiftUserPanel : ConstraintLayout {

    /**
     * Both shorter constructors delegate to the three-argument one, so inflation and the
     * controller setup run exactly once.
     */
    constructor(context: Context?) : this(context, null, 0)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        (this.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater)?.inflate(
            R.layout.gift_layout_user_panel,
            this,
            true
        )

        // Load the level background drawable through Fresco via a res:// uri
        val levelBg = resources.getIdentifier("level_bg", "drawable", this.context.packageName)
        val uri = Uri.parse("res://${this.context.packageName}/${levelBg}")
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(uri)
            .setAutoPlayAnimations(true)
            .build()
        val sdLevel: SimpleDraweeView = findViewById(R.id.sd_level)
        sdLevel.controller = controller
    }

    fun refreshAll() {
        // INVISIBLE and GONE both skip the update, so callers must refresh again after showing the
        // panel.
        if (visibility == View.VISIBLE) {
            loadAvatar()
            updateLevel()
            updateCoin()
        }
    }

    fun refreshLevelAndCoin() {
        if (visibility == View.VISIBLE) {
            updateLevel()
            updateCoin()
        }
    }

    fun loadAvatar() {
        // A null avatar leaves the previous image in place, and a failed load shows the default
        // header drawable.
        UserPrefs.getAvatar()?.let {
            ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(it,
                findViewById<QfCircleImageView>(R.id.avatar))
        }
    }

    fun updateCoin() {
        findViewById<TextView?>(R.id.tv_coin)?.let {
            it.text = "余 ${UserPrefs.getCoin()}帆币 >"
        }
        // The listener is set again on every call and replaces the previous one.
        findViewById<TextView?>(R.id.tv_coin)?.setOnClickListener {
            RechargeActivity.startRecharge(context, "room|pay", 0L)
        }
    }

    fun updateLevel() {
        val mUserInfoBean = UserPrefs.loadUserInfo()
        val userCurrencyValue = mUserInfoBean.userLvCount
        val userLevelTotalValue = mUserInfoBean.userLvTotal
        val userLevelValue = mUserInfoBean.level
        // A negative level leaves whatever icon is already shown.
        if (userLevelValue >= 0) {
            findViewById<SimpleDraweeView>(R.id.sd_level)
                .setImageDrawable(DrawableCache.getInstance().getLevelIcon(userLevelValue))
        }
        // A total of zero or less skips both the tip text and the progress bar, which also keeps
        // the division below from dividing by zero.
        if (userLevelTotalValue > 0) {
            val levelLeft = userLevelTotalValue - userCurrencyValue
            // Levels 0 and 1 always get the starter prompt, whatever experience remains.
            if (userLevelValue <= 1) {
                findViewById<TextView>(R.id.tv_level_tip).text = "送主播一个小礼物，"
                findViewById<TextView?>(R.id.tv_view_rule)?.text =
                    "开启等级特权 >"
            } else {
                // A negative remainder is treated as the highest level, for example a total of 500
                // and a current value of 620 give -120.
                if (levelLeft >= 0) {
                    findViewById<TextView>(R.id.tv_level_tip).text =
                        "距离下一等级还差${if (levelLeft > 0) levelLeft else 0}经验，"
                    findViewById<TextView?>(R.id.tv_view_rule)?.text =
                        "查看特权 >"
                } else {
                    findViewById<TextView>(R.id.tv_level_tip).apply {
                        setText(R.string.level_upgrade_tips_already_highest_level)
                    }
                    findViewById<TextView?>(R.id.tv_view_rule)?.text =
                        "查看特权 >"
                }
            }
            // The value is a percentage of the level total, for example a current value of 150 out
            // of 600 gives 25.
            findViewById<ProgressBar>(R.id.pb_mine_level).progress =
                (userCurrencyValue * 100 / userLevelTotalValue).toInt()
        }
        findViewById<TextView?>(R.id.tv_view_rule)?.setOnClickListener {
            context?.apply { MyLevelActivity.start(this) }
        }
    }
}
