/*
 * Shows the teenager-mode introduction page, set up by the integer "type" argument. Type 1 shows
 * one button and type 2 shows two, and each button asks the activity-scoped TeenagerViewModel to
 * navigate by a screen code. For any type, the introduction text is filled in and its tail becomes
 * a clickable link that opens a help page in QFWebViewActivity.
 */
package com.sohu.qianfansdk.live.teenager

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import res.R
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity

class TeenagerModeIntroduceFragment : Fragment()
{
    private val viewModel by lazy {
        ViewModelProviders.of(activity!!).get(TeenagerViewModel::class.java)
    }

    private val lockType by lazy {
        arguments?.getInt("type")
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.qfsdk_teenager_open_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)

        // Other values, including the 0 that Bundle.getInt returns for a missing key, leave the
        // title and buttons as inflated from the layout.
        when(lockType){
            1 -> showUnderageDisabledView()
            2 -> showEnabledView()
        }

        setupIntroContent()
    }

    /**
     * 未开启未成年模式的视图
     */
    private fun showUnderageDisabledView(){

        view?.findViewById<TextView>(R.id.title)?.text = "未成年模式未开启"
        view?.findViewById<Button>(R.id.btn_1)?.text = "开启未成年模式"
        view?.findViewById<Button>(R.id.btn_1)?.setOnClickListener {
            viewModel.navigate(3)
        }
        // btn_2 is hidden here and shown in showEnabledView, so each view sets its visibility
        // explicitly instead of relying on the layout default.
        view?.findViewById<Button>(R.id.btn_2)?.visibility = View.GONE
    }

    /**
     * 已开启未成年模式的视图
     */
    private fun showEnabledView(){

        view?.findViewById<TextView>(R.id.title)?.text = "未成年模式已开启"
        view?.findViewById<Button>(R.id.btn_1)?.text = "关闭未成年模式"
        view?.findViewById<Button>(R.id.btn_1)?.setOnClickListener {

            viewModel.navigate(6)
        }

        view?.findViewById<Button>(R.id.btn_2)?.text = ""
        view?.findViewById<Button>(R.id.btn_2)?.visibility = View.VISIBLE
        view?.findViewById<Button>(R.id.btn_2)?.setOnClickListener {
            viewModel.navigate(5)
        }
    }

    /**
     * 设置产品介绍内容和点击操作
     */
    private fun setupIntroContent(){

        val text = getString(R.string.qfsdk_teenager_introduce_content) + ""
        val more = text.length
        val spannableString = SpannableStringBuilder(text)
        val clickableSpan = object : ClickableSpan(){
            override fun onClick(v: View) {
                context?.apply {
                    QFWebViewActivity.openWebView(this, "https://help.service.example/feh5/help/special/user_secret/index.html#file2", null, false)
                }
            }

            // Starts from the default link paint set by super, then forces an opaque blue color,
            // fake bold text and no underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = 0xFF0066CC.toInt()
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }
        // The span covers the last 14 characters. For a 60-character text it runs from index 46 to
        // 60, making characters 46 through 59 clickable.
        spannableString.setSpan(clickableSpan, text.length - 14, more, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
        view?.findViewById<TextView>(R.id.content)?.text = spannableString
        // Without LinkMovementMethod, the TextView would not deliver touches to the ClickableSpan,
        // so the link would do nothing.
        view?.findViewById<TextView>(R.id.content)?.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object
    {
        const val TAG = "TeenagerModeIntroduceFragment"
    }
}
