/*
 * Builds the level-up notice entirely in code: a white rounded card with a heading, the level line
 * and a pink close button. newInstance packs the type, level and title into the fragment
 * arguments, and onCreateView reads the level and title back when the view is made. The user
 * closes it with the button or by tapping outside.
 */
package com.sohu.qianfan.live.module.fans

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/**
 * Tells the user that the fan level went up (after an upgrade or a check-in that crossed a level):
 * the new level and its title, closed by its button or a tap outside.
 * type 1 is the level-up notice, the only kind the callers show.
 */
class FamiliarUpgradeDialog : DialogFragment() {
    companion object {
        const val TYPE_LEVEL_UP = 1

        @JvmStatic
        fun newInstance(type: Int, level: Int, title: String?): FamiliarUpgradeDialog {
            val dialog = FamiliarUpgradeDialog()
            dialog.arguments = Bundle().apply {
                putInt("type", type)
                putInt("level", level)
                putString("title", title)
            }
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // Missing arguments fall back to level 0 and an empty title, so the card still renders.
        val level = arguments?.getInt("level", 0) ?: 0
        val title = arguments?.getString("title").orEmpty()
        // Converts dp to whole pixels by the screen density, dropping any fraction. At density 3,
        // dp(12f) gives 36 px.
        val dp = { v: Float -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, resources.displayMetrics).toInt() }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dp(24f), dp(20f), dp(24f), dp(16f))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(12f).toFloat()
            }
        }
        root.addView(TextView(context).apply {
            text = "恭喜升级"
            setTextColor(Color.parseColor("#333333"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        })
        root.addView(TextView(context).apply {
            // The title is appended only when it is present. Level 5 with title "X" reads "粉丝等级
            // LV5  X", and level 5 without a title stops after "LV5".
            text = if (title.isEmpty()) "粉丝等级 LV$level" else "粉丝等级 LV$level  $title"
            setTextColor(Color.parseColor("#ff5a7f"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setPadding(0, dp(12f), 0, dp(16f))
        })
        root.addView(TextView(context).apply {
            text = "知道了"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setPadding(dp(32f), dp(8f), dp(32f), dp(8f))
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#ff5a7f"))
                cornerRadius = dp(18f).toFloat()
            }
            // dismissAllowingStateLoss lets the tap close the dialog even after the activity has
            // saved its state, where a plain dismiss would throw.
            setOnClickListener { dismissAllowingStateLoss() }
        })
        // The dialog can be null when the fragment is not shown as a dialog, so the call is
        // guarded.
        dialog?.setCanceledOnTouchOutside(true)
        return root
    }
}
