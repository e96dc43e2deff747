/*
 * Shows a centred privacy-consent dialog that back presses and outside taps do not close.
 * initViews styles the outline text with a tappable link span and a bold final line. It then wires
 * the agree, disagree and browse buttons, and each one dismisses the dialog before acting. The
 * listener is set by newInstance and is notified only on agree or browse, while disagree goes to
 * ActivityStack instead. Views are fetched through an id cache that onDestroyView empties.
 */
package com.sohu.qianfan.ui.dialog

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import util.ActivityStack
import com.sohu.qianfan.base.view.CustomGravityDialog
import app.util2.DensityUtil
import com.sohu.qianfan.R
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity

class PrivacyDialog : BaseDialogFragment() {
    var listener: PrivacyDialogListener? = null

    // 视图缓存
    private var viewCache: HashMap<Int, View?>? = null

    interface PrivacyDialogListener {
        fun onAgree()
        fun onBrowseWithoutAgreement()
    }

    override fun getLayoutId(): Int = R.layout.dialog_privacy

    override fun getGravity(): Int = Gravity.CENTER

    override fun initViews() {
        val tvPrivacyContent = getCachedView<TextView>(R.id.tv_privacy_content)
        // LinkMovementMethod is what routes taps on the ClickableSpan below to its onClick;
        // without it the link text would not react.
        tvPrivacyContent!!.movementMethod = LinkMovementMethod.getInstance()

        val tvPrivacy = getCachedView<TextView>(R.id.tv_privacy_content)
        val spanText = SpannableString(getString(R.string.privacy_outline_content))
        val text = spanText.toString()
        val index1 = text.indexOf("阅读")
        // The clickable range starts four characters after the start of "阅读" and covers four
        // characters: if that word is found at index 10, characters 14 through 17 become the link,
        // drawn in the set colour, bold and without underline.
        spanText.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = (0xFF0066CC).toInt()
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                QFWebViewActivity.openUrl(
                    mContext,
                    "https://mobile.example/feh5/help/special/user_secret/index.html"
                )
            }
        }, index1 + 4, index1 + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 最后一个换行之后的文字加粗
        val index2 = spanText.toString().lastIndexOf("\n")
        // The bold range runs from the last newline to the end, so the newline itself and the
        // whole final line are bold.
        spanText.setSpan(
            StyleSpan(Typeface.BOLD),
            index2,
            spanText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvPrivacy!!.text = spanText

        getCachedView<Button>(R.id.btn_privacy_agree)!!.setOnClickListener {
            // dismissAllowingStateLoss does not throw if the host has already saved its state, and
            // the dialog is dismissed before the listener runs.
            dismissAllowingStateLoss()
            listener?.onAgree()
        }
        // Disagree does not notify the listener; it dismisses and sends the app back through
        // ActivityStack.returnToHome.
        getCachedView<TextView>(R.id.btn_privacy_disagree)!!.setOnClickListener {
            dismissAllowingStateLoss()
            ActivityStack.getInstance().returnToHome()
        }

        getCachedView<Button>(R.id.btn_privacy_disagree_browse)!!.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onBrowseWithoutAgreement()
        }
    }

    override fun applyWindowParams(window: Window, params: WindowManager.LayoutParams) {
        window.decorView.setBackgroundResource(R.drawable.shape_dialog_privacy)
        window.setWindowAnimations(CustomGravityDialog.getWindowAnimation2(getGravity()))
        params.dimAmount = 0.5f
        params.gravity = getGravity()
        params.width = DensityUtil.dp(280f)
        params.height = DensityUtil.dp(410f)
        window.attributes = params
        // Because the dialog is not cancelable, back presses and taps outside leave it open, and
        // the buttons are the user's way out.
        setCancelable(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After onDestroyView, cached views are dropped so later lookups go through getView() again instead of
        // returning earlier instances.
        clearCache()
    }

    /**
     * 清理视图缓存
     */
    fun clearCache() {
        viewCache?.clear()
    }

    /**
     * 获取缓存的View，避免重复的findViewById调用
     * @param viewId 视图ID
     * @return View实例，根视图不存在时为null
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getCachedView(viewId: Int): T? {
        val cache = viewCache ?: hashMapOf<Int, View?>().also { viewCache = it }
        var view = cache[viewId]
        // Missing and null entries are looked up again on every call. When getView() is null, nothing
        // is cached and null is returned.
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById<View>(viewId)
            cache[viewId] = view
        }
        // The cast is unchecked, so asking for the wrong view type fails where the caller uses the
        // result, not here.
        return view as T?
    }

    companion object {
        const val TAG = "PrivacyDialog"

        fun newInstance(listener: PrivacyDialogListener): PrivacyDialog {
            return PrivacyDialog().also { it.listener = listener }
        }
    }
}
