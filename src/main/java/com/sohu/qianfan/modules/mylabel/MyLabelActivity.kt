/*
 * Lets the user pick at most one content label and one channel label, then submit them for review.
 * loadLabels fetches the choices, the remaining monthly change counts and the user's current tags,
 * fills two flow layouts and wires tag clicks that keep the pending picks in contentLabel and
 * channelLabel. The title-bar submit button stays disabled until at least one pick exists.
 * Submitting with a channel pick first opens a tips dialog that leads to the pilot video page. Its
 * result comes back under request code 30, is stored in pilotVideo and triggers submitLabels,
 * which sends both picks as one JSON list.
 */
package com.sohu.qianfan.modules.mylabel

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import app.util2.QianfanApi
import com.google.gson.Gson
import com.sohu.qianfan.R
import com.sohu.qianfan.ui.view.flowlayout.TagView
import com.sohu.qianfan.base.BaseActivity
import com.sohu.qianfan.base.view.BaseDialog
import com.sohu.qianfan.live.module.pilot.PilotPublishShowActivity
import kotlinx.android.synthetic.main.activity_my_label.*
import label.LabelAdapter
import app.net.ResponseCallback
import app.prefs.NewFunctionTips
import app.stat.StatReporter
import app.util.ToastUtils
import java.util.TreeMap

class MyLabelActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            // Starts the page with no extras; everything it shows comes from the fetch in
            // loadLabels.
            val intent = Intent(context, MyLabelActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Pending picks, where null means no change for that kind; submitLabels reads both, and so
     * does the enabled state of the submit button.
     */
    private var channelLabel: LabelBean? = null
    private var contentLabel: LabelBean? = null
    /**
     * Video name returned by the pilot publish page; it is sent as the stream field of the channel
     * entry.
     */
    private var pilotVideo: String? = null
    /**
     * Assigned in initRightTitle; setSubmitDisabled relies on it being assigned before any tag
     * click.
     */
    private lateinit var mRightView: TextView

    override fun initRightTitle(rightView: TextView) {
        rightView.text = "提交"
        // Starts disabled; tag clicks enable it through setSubmitDisabled.
        rightView.isEnabled = false
        rightView.setTextColor(0xFFE5E5E5.toInt())
        rightView.setOnClickListener(RecordTipsClickListener(this))
        mRightView = rightView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 30: result of the pilot video publish page
        if (requestCode == 30) {
            data?.let {
                // A missing or empty result leaves the state as it is and submits nothing.
                if (!TextUtils.isEmpty(it.getStringExtra("result_pilot_video"))) {
                    pilotVideo = it.getStringExtra("result_pilot_video")
                    submitLabels()
                }
            }
        }
    }

    private fun setSubmitDisabled(disabled: Boolean) {
        mRightView.isEnabled = !disabled
        // The color follows the enabled flag just set, so the text color and the enabled state
        // cannot drift apart.
        mRightView.setTextColor(if (mRightView.isEnabled) {
            0xFFFAB10A.toInt()
        } else {
            0xFFE5E5E5.toInt()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithTitle(R.layout.activity_my_label, resources.getString(R.string.my_label))
        // Tapping the error view of state 1, which onErrorOrFail shows, runs the fetch again.
        my_label_state_view.getView(1)?.findViewById<View>(R.id.error_view)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                loadLabels()
            }
        })
        iv_channel_question.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showChannelLabelDialog()
            }
        })
        loadLabels()
    }

    private fun submitLabels() {
        // Each pick becomes one map, and a kind with no pick adds no entry, so the list holds
        // zero, one or two maps. TreeMap keeps the keys sorted, so the field order is fixed, e.g.
        // id, stream, type for the channel entry.
        val labels = mutableListOf<Map<String, Any?>>()
        contentLabel?.let {
            labels.add(TreeMap<String, Any>().apply {
                put("id", it.id)
                put("type", it.type)
            })
        }
        channelLabel?.let {
            labels.add(TreeMap<String, Any?>().apply {
                put("id", it.id)
                put("type", it.type)
                put("stream", pilotVideo)
            })
        }
        // On success the page closes; on failure it stays open with the picks intact, so the user
        // can submit again.
        QianfanApi.setUserTags(Gson().toJson(labels), object : ResponseCallback<String>() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                ToastUtils.showToastDefault("标签提交成功，请等待审核")
                this@MyLabelActivity.finish()
            }

            override fun onErrorOrFail() {
                ToastUtils.showToastDefault("标签提交失败，请稍后再试")
            }
        })
    }

    private fun loadLabels() {
        QianfanApi.fetchUserTag(object : ResponseCallback<MyLabelBean>() {
            override fun onSuccess(result: MyLabelBean) {
                val multiStateView = my_label_state_view
                multiStateView.setViewState(0)

                val contentTimes = tv_content_change_times
                // The text before the count is seven characters long, so the span from 7 to 8
                // colors the first character of the count, e.g. the 3 in a count of 3.
                contentTimes.text = SpannableStringBuilder("（本月还可提交${result.contentCount}次标签修改申请）").apply {
                    setSpan(ForegroundColorSpan(0xFFFAB10A.toInt()), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                val channelTimes = tv_channel_change_times
                channelTimes.text = SpannableStringBuilder("（本月还可提交${result.channelCount}次标签修改申请）").apply {
                    setSpan(ForegroundColorSpan(0xFFFAB10A.toInt()), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                // With an empty list this layout gets no adapter and no click listener.
                if (result.content.isNotEmpty()) {
                    val flowLayout = flow_layout_content
                    flowLayout.adapter = LabelAdapter(baseActivity, R.layout.item_my_label, result.content, result.userTag)
                    flowLayout.setOnTagClickListener { view, position, _ ->
                        if ((view as TagView).isChecked) {
                            false
                        } else {
                            // A count of zero blocks the pick with a toast, and the click returns
                            // false.
                            if (result.contentCount != 0) {
                                val selected = result.content[position]
                                // LabelBean equality compares only ids, so tapping a label the
                                // user already holds clears the pick instead of storing a change
                                // to the same label. For example, with id 5 in userTag, tapping id
                                // 5 sets contentLabel to null.
                                contentLabel = if (result.userTag?.contains(selected) == true) null else selected
                                // The button is enabled as soon as either kind has a pick.
                                setSubmitDisabled(contentLabel == null && channelLabel == null)
                                StatReporter.report(107092, 107, null)
                                true
                            } else {
                                ToastUtils.showToastDefault("您本月内容标签修改次数已用尽！")
                                false
                            }
                        }
                    }
                }

                if (result.channel.isNotEmpty()) {
                    // The explanation dialog opens by itself only while the new-function flag is
                    // set, and the flag is cleared right after.
                    if (NewFunctionTips.isChannelLabelNew()) {
                        showChannelLabelDialog()
                        NewFunctionTips.markChannelLabelSeen()
                    }
                    val flowLayout = flow_layout_channel
                    flowLayout.adapter = LabelAdapter(baseActivity, R.layout.item_my_label, result.channel, result.userTag)
                    // Follows the same rules as the content listener, but checks channelCount and
                    // sends no stat report.
                    flowLayout.setOnTagClickListener { view, position, _ ->
                        if ((view as TagView).isChecked) {
                            false
                        } else {
                            if (result.channelCount != 0) {
                                val selected = result.channel[position]
                                channelLabel = if (result.userTag?.contains(selected) == true) null else selected
                                setSubmitDisabled(contentLabel == null && channelLabel == null)
                                true
                            } else {
                                ToastUtils.showToastDefault("您本月频道标签修改次数已用尽！")
                                false
                            }
                        }
                    }
                }
            }

            override fun onErrorOrFail() {
                val multiStateView = my_label_state_view
                multiStateView.setViewState(1)
            }

            // State 3 is set when the request starts, and one of the result callbacks then
            // replaces it.
            override fun onStart() {
                val multiStateView = my_label_state_view
                multiStateView.setViewState(3)
            }
        })
    }

    /**
     * Also opened from the question icon; its single button only dismisses it.
     */
    private fun showChannelLabelDialog() {
        val dialog = BaseDialog(baseActivity, R.style.QFBaseDialog)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_channel_label_new)
        dialog.findViewById<View>(R.id.dialog_one_bnt).setOnClickListener(DialogDismissListener(dialog))
        dialog.show()
    }

    private class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }
    }

    // A chosen channel label needs a pilot video before it can be submitted
    private class RecordTipsClickListener(private val activity: MyLabelActivity) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Only a channel pick needs the video step; a content-only pick is sent at once.
            if (activity.channelLabel != null) {
                val tips = activity.getString(R.string.channel_label_record_tips, activity.channelLabel!!.tagName)
                val dialog = BaseDialog(activity.baseActivity, R.style.QFBaseDialog)
                dialog.setCancelable(true)
                dialog.setContentView(R.layout.dialog_channel_label_record_tips)
                dialog.findViewById<TextView>(R.id.tv_dialog_hints).text = SpannableStringBuilder(tips).apply {
                    // Colors the first tagName.length characters of the formatted tips text.
                    setSpan(ForegroundColorSpan(0xFFFAB10A.toInt()),
                            0, activity.channelLabel!!.tagName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // Cancelling here keeps the picks and the submit button as they are.
                dialog.findViewById<View>(R.id.btn_dialog_left).setOnClickListener(DismissClickListener(dialog))
                dialog.findViewById<View>(R.id.btn_dialog_right).setOnClickListener(PublishClickListener(dialog, this))
                dialog.show()
            } else {
                activity.submitLabels()
            }
        }

        private class DismissClickListener(private val dialog: BaseDialog) : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
            }
        }

        private class PublishClickListener(private val dialog: BaseDialog, private val recordTipsListener: RecordTipsClickListener) : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
                // Request code 30 is the one onActivityResult checks to pick up the video and
                // submit.
                PilotPublishShowActivity.start(recordTipsListener.activity, 30)
            }
        }
    }
}
