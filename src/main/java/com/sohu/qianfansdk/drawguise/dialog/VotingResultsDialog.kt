/*
 * A dialog shown when a game ends, with the winning side, the keyword and a grid of players, which
 * closes itself after a countdown. newInstance packs the countdown and the GameResult into the
 * arguments Bundle, and the lazy properties read them back. initViews starts the countdown before
 * checking the result, so the dialog still closes on time when the result is absent. A status of 1
 * selects the civilian word label, the visible content text and the civilian win banner; any other
 * status selects the disguiser versions. The timer is cancelled in onDestroyView.
 */
package com.sohu.qianfansdk.drawguise.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import app.util.load
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sohu.qianfansdk.drawguise.data.GameResult
import com.sohu.qianfansdk.drawguise.data.Player
import com.sohu.qianfan.R
import kotlinx.android.synthetic.main.qfsdk_drawguise_voting_results_dialog.*

/**
 * @Package: com.sohu.qianfansdk.drawguise.dialog
 * @Description: 游戏结束投票结果弹窗
 */
class VotingResultsDialog : BaseDialog() {

    companion object {
        const val TAG = "VotingResultsDialog"

        fun newInstance(countDown: Int, result: GameResult) = VotingResultsDialog().apply {
            arguments = Bundle().apply {
                putInt("count_down", countDown)
                putParcelable("game_result", result)
            }
        }
    }

    private var countDownTimer: CountDownTimer? = null

    val gameResult: GameResult? by lazy { arguments?.getParcelable<GameResult>("game_result") }

    val adapter by lazy { GameResultUserAdapter() }

    // If the arguments are missing, this yields 0, which turns off the countdown and the
    // auto-dismiss.
    val countDown by lazy { arguments?.getInt("count_down") ?: 0 }

    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
    }

    override fun getLayoutId() = R.layout.qfsdk_drawguise_voting_results_dialog

    override fun initViews() {
        startCountDown()
        val gameResult = this.gameResult ?: return
        content_tv?.visibility = if (gameResult.status == 1) View.VISIBLE else View.GONE
        keyword_tv?.text = buildString {
            append(if (gameResult.status == 1) "平民词：" else "伪装者词：")
            append(gameResult.word)
        }

        adapter.setNewData(gameResult.users)

        userRecyclerView?.let {
            it.adapter = adapter
            (it.layoutManager as? GridLayoutManager)?.apply {
                // A status of 1 always gives 3 columns. Otherwise there are 3 columns only with
                // more than 2 players, so 2 players give 2 columns and 3 players give 3.
                spanCount = if (gameResult.status == 1 || adapter.data.size > 2) 3 else 2

                // This runs only when the layout manager is a GridLayoutManager. The bg_generate
                // image needs 3 columns and at least 4 players; for example, status 1 with 3
                // players keeps bg_desc.
                container_bg_iv
                    ?.setImageResource(
                        if (spanCount > 2 && adapter.data.size > 3) {
                            R.drawable.qfsdk_drawguise_bg_generate
                        } else {
                            R.drawable.qfsdk_drawguise_bg_desc
                        }
                    )
            }
        }
        top_title_iv?.setImageResource(if (gameResult.status == 1) R.drawable.qfsdk_drawguise_pm_win else R.drawable.qfsdk_drawguise_wzz_win)
    }

    private fun startCountDown() {
        countDownTimer?.cancel()
        if (countDown <= 0) return

        // The text is shown at once, before the first tick; each tick then shows the remaining
        // time truncated to whole seconds.
        tips_tv?.text = "${countDown}s后返回房间进入下一轮"
        countDownTimer = object : CountDownTimer(countDown * 1000L, 1000) {
            override fun onFinish() {
                dismiss()
            }

            override fun onTick(millisUntilFinished: Long) {
                tips_tv?.run {
                    text = "${(millisUntilFinished / 1000).toInt()}s后返回房间进入下一轮"
                }
            }
        }.apply { start() }
    }

    // An inner adapter that binds each Player's number, nickname and avatar into one grid cell.
    inner class GameResultUserAdapter : BaseQuickAdapter<Player, BaseViewHolder>(R.layout.qfsdk_drawguise_item_voting_results) {
        override fun convert(helper: BaseViewHolder, item: Player) {
            helper.setText(R.id.tv_no, "${item.no}")
                .setText(R.id.tv_nickname, item.nickName)
                .getView<ImageView?>(R.id.iv_avatar)?.let { it.load(item.avatar, 0) }
        }
    }
}
