/*
 * Builds a medal dialog in code and fills it once the medal list for the uid arrives.
 * onCreateDialog lays out the title, an empty-state line and a horizontally scrolling row, then
 * starts loadMedals. The callback adds one 48 dp icon to the row for each lit medal that has a
 * picture, and it hides the empty line when at least one icon was added.
 */
package com.sohu.qianfan.live.module.fans

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.image.ConfigHolder
import app.net.ResponseCallback
import app.util2.QianfanApi
import com.sohu.qianfan.live.bean.AnchorMediaBean

/**
 * Shows the medals of the user whose badge was tapped in a chat line: each lit medal's picture
 * in a row under a title. A medal counts as lit with status 2, or, without a status, when it
 * has a picture (the same rule as the medal count of the user card).
 */
class MedalInfoDialog : DialogFragment() {

    companion object {
        private const val KEY_UID = "uid"

        /**
         * The uid may be null. In that case loadMedals sends no request and the dialog keeps
         * showing its empty line.
         */
        fun newInstance(uid: String?): MedalInfoDialog {
            val dialog = MedalInfoDialog()
            dialog.arguments = Bundle().apply { putString(KEY_UID, uid) }
            return dialog
        }
    }

    /**
     * Both views are assigned in onCreateDialog before loadMedals starts, so the callback finds
     * them set.
     */
    private lateinit var medalRow: LinearLayout
    private lateinit var emptyView: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val pad = dp(16)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(12).toFloat()
            }
        }
        root.addView(TextView(context).apply {
            text = "TA的勋章"
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            gravity = Gravity.CENTER
        })
        emptyView = TextView(context).apply {
            text = "暂无勋章"
            setTextColor(Color.GRAY)
            gravity = Gravity.CENTER
            setPadding(0, pad, 0, 0)
        }
        root.addView(emptyView)
        medalRow = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        root.addView(HorizontalScrollView(context).apply { addView(medalRow) })

        val dialog = Dialog(context)
        dialog.setContentView(root)
        // A transparent window background lets the card's rounded corners show instead of the
        // default window frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The request starts from onCreateDialog, so a recreated dialog fetches the list again
        // into its own fresh row.
        loadMedals(arguments?.getString(KEY_UID))
        return dialog
    }

    private fun loadMedals(uid: String?) {
        if (TextUtils.isEmpty(uid)) return
        QianfanApi.fetchAnchorMedals(uid, object : ResponseCallback<List<AnchorMediaBean>>() {
            override fun onSuccess(result: List<AnchorMediaBean>) {
                // The answer can arrive after the dialog has gone. Without this check,
                // requireContext would throw on a detached fragment.
                if (!isAdded) return
                val size = dp(48)
                for (medal in result) {
                    // Medals without attach data are skipped.
                    val attach = medal.attach ?: continue
                    // A status, when present, decides: "2" is lit and any other value is not, even
                    // when there is a picture. Without a status, having a picture is enough. So a
                    // medal with status "1" and a picture is left out.
                    val lit = if (!TextUtils.isEmpty(attach.status)) attach.status == "2" else !TextUtils.isEmpty(attach.img)
                    // A lit medal still needs a picture to draw, so a medal with status "2" but no
                    // img is dropped.
                    if (!lit || TextUtils.isEmpty(attach.img)) continue
                    val icon = ImageView(requireContext())
                    medalRow.addView(icon, LinearLayout.LayoutParams(size, size).apply { marginEnd = dp(8) })
                    ConfigHolder.getFreshConfig().displayWithDefaults(attach.img, icon)
                }
                // With no icon added the empty line stays visible. One icon or more hides it.
                emptyView.visibility = if (medalRow.childCount == 0) android.view.View.VISIBLE else android.view.View.GONE
                if (medalRow.childCount > 0) emptyView.text = ""
            }
        })
    }

    /**
     * At density 2.75, dp(16) is 44 px, because the fraction is dropped.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
