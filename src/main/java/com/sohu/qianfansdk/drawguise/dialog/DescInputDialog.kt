/*
 * Bottom-anchored dialog that collects a description of up to MAX_LENGTH characters, suggests
 * words while the user types, and submits the text for a game. newInstance packs the countdown and
 * game id into arguments, which lazy fields read back. initViews wires the length filter, the text
 * watcher and the confirm button, then starts a one-second timer that updates the tip and
 * dismisses the dialog at zero. Typing 1 to 10 characters schedules a lookup through the
 * activity-scoped view model after a two-second pause. When the submit callback runs, the dialog
 * opens GenerateWorkDialog and closes itself.
 */
package com.sohu.qianfansdk.drawguise.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import dradevel.DrawGuiseViewModel
import dradevel.R
import app.util.ToastUtils

/**
 * 图文描述输入弹窗
 */
class DescInputDialog : BaseDialog() {

    companion object {
        const val TAG = "DescInputDialog"

        const val MAX_LENGTH = 100

        const val CHECK_DELAY_MILLIS: Long = 2000

        /**
         * Values go through the arguments Bundle so they survive fragment recreation, unlike
         * constructor parameters.
         */
        fun newInstance(countDown: Int, gameId: Int): DescInputDialog {
            val descInputDialog = DescInputDialog()
            val bundle = Bundle()
            bundle.putInt("count_down", countDown)
            bundle.putInt("gameId", gameId)
            descInputDialog.arguments = bundle
            return descInputDialog
        }
    }

    /**
     * Scoped to the host activity, so this instance is shared with anything else in that activity
     * that requests DrawGuiseViewModel.
     */
    private val viewModel: DrawGuiseViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(DrawGuiseViewModel::class.java)
    }

    /**
     * getInt already returns 0 for a missing key, so the elvis fallback only applies when no
     * arguments were set at all.
     */
    private val countDown: Int by lazy {
        arguments?.getInt("count_down") ?: 0
    }

    private val gameId: Int by lazy {
        arguments?.getInt("gameId") ?: 0
    }

    /**
     * Main-looper handler that delays prompt lookups; pendingRunnable holds the last scheduled one
     * so it can be cancelled.
     */
    private val handler = android.os.Handler(Looper.getMainLooper())

    // 当前待输出联想词的runnable
    private var pendingRunnable: Runnable? = null

    // 联想词列表适配器
    private val promptWordsAdapter: PromptWordsAdapter by lazy {
        // Must first be accessed after the view exists, which initViews ensures; the non-null
        // assertion throws otherwise.
        PromptWordsAdapter().apply {
            onAttachedToRecyclerView(view?.findViewById<RecyclerView>(R.id.list_prompt_words)!!)
            setOnItemClickListener { adapter, _, position ->
                val promptWord = adapter.getItem(position) as String
                val oldContent = "${view?.findViewById<EditText>(R.id.et_input)?.text}"
                val newContent = oldContent + promptWord
                // Example: 95 typed characters plus an 8-character word gives 103, so only the
                // first 100 characters are kept and the word is cut.
                if (newContent.length <= MAX_LENGTH) {
                    view?.findViewById<EditText>(R.id.et_input)?.setText(newContent)
                    view?.findViewById<EditText>(R.id.et_input)?.setSelection(newContent.length)
                } else {
                    val newText = newContent.substring(0, MAX_LENGTH)
                    view?.findViewById<EditText>(R.id.et_input)?.setText(newText)
                    view?.findViewById<EditText>(R.id.et_input)?.setSelection(newText.length)
                }
                // Runs after setText, so it also cancels the lookup the text watcher just
                // scheduled for the new text.
                hidePromptWords()
            }
        }
    }

    private var countDownTimer: CountDownTimer? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the timer so onTick and onFinish never touch views or call dismiss after the view
        // is gone.
        countDownTimer?.cancel()
    }

    override fun applyWindowConfig(window: Window) {
        super.applyWindowConfig(window)
        // Back presses and outside taps do not close the dialog; only a submit or the end of the
        // countdown does.
        isCancelable = false
    }

    override fun getLayoutId(): Int {
        return R.layout.qfsdk_drawguise_descinput_dialog
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initViews() {
        // 联想词列表
        view?.findViewById<RecyclerView>(R.id.list_prompt_words)?.adapter = promptWordsAdapter

        // 输入框
        view?.findViewById<EditText>(R.id.et_input)?.apply {
            val roomInfo = (viewModel.roomInfoLiveData.value)
            // An empty example counts as absent, so the layout's default hint stays.
            val wordDescExample = roomInfo?.config?.wordDescExample?.takeIf { it.isNotEmpty() }
            if (wordDescExample != null) {
                hint = "请输入想要生成的文字，如：$wordDescExample"
            }
            filters = arrayOf(object : InputFilter {

                override fun filter(
                    source: CharSequence,
                    start: Int,
                    end: Int,
                    dest: Spanned,
                    dstart: Int,
                    dend: Int
                ): CharSequence? {
                    // keep is the room left once the replaced range is removed. Example: 98
                    // characters, nothing selected, pasting 5 characters gives keep = 2.
                    val keep = MAX_LENGTH - (dest.length - (dend - dstart))
                    return when {
                        // No room: returning an empty string drops the whole insertion.
                        keep <= 0 -> {
                            ToastUtils.showToastDefault("描述超出字数限制")
                            ""
                        }
                        // Returning null accepts the source text unchanged.
                        keep >= end - start -> null
                        else -> {
                            // With keep = 2 and start = 0, both return paths yield the first two
                            // pasted characters.
                            var to = keep + start
                            for (i in 0 until source.length) {
                                if (to <= i) {
                                    return source.subSequence(start, i)
                                }
                            }
                            source.subSequence(start, to)
                        }
                    }
                }

            })
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // 输入框字符计数
                    view?.findViewById<TextView>(R.id.tv_input_left)?.text =
                        "${s.length}/$MAX_LENGTH"
                    // 确认按钮
                    view?.findViewById<Button>(R.id.btn_confirm)?.isEnabled = s.isNotEmpty()
                    view?.findViewById<Button>(R.id.btn_confirm)?.alpha =
                        if (s.isNotEmpty()) 1f else 0.5f
                    // 更新联想词搜索
                    pendingRunnable?.let {
                        // Cancels the previous lookup so only the last keystroke within two
                        // seconds sends a request.
                        this@DescInputDialog.handler.removeCallbacks(it)
                    }
                    // Empty text or more than 10 characters hides the list instead of searching.
                    if (s.length in 1..10) {
                        pendingRunnable = Runnable {
                            // The callback can arrive after the dialog is gone; showPromptWords
                            // checks isAdded for that.
                            viewModel.getPromptWords(gameId, s.toString()) {
                                showPromptWords(it.promptWords)
                            }
                        }
                        this@DescInputDialog.handler.postDelayed(pendingRunnable!!, CHECK_DELAY_MILLIS)
                    } else {
                        hidePromptWords()
                    }
                }
            })
        }

        // 确认按钮
        view?.findViewById<Button>(R.id.btn_confirm)?.setOnClickListener {
            val wordDesc = view?.findViewById<EditText>(R.id.et_input)?.text?.toString() ?: ""
            viewModel.submitDesc(gameId, wordDesc) {
                val dialog = GenerateWorkDialog.newInstance(gameId)
                dialog.show(requireActivity().supportFragmentManager, "GenerateWorkDialog")
                // Uses the activity's fragment manager, so the new dialog stays up after this one
                // is dismissed.
                dismiss()
            }
        }

        // 启动倒计时
        startCountDown()
    }

    private fun startCountDown() {
        // Cancelling first keeps repeated calls from running two timers at once.
        countDownTimer?.cancel() // 停止上一个倒计时
        // A countdown of zero or less leaves the tip text untouched and never closes the dialog
        // automatically.
        if (countDown <= 0) {
            return
        }
        // 设置初始描述文案
        view?.findViewById<TextView>(R.id.tv_tips)?.text =
            "请输入您的词语（${countDown}s）"

        // 倒计时结束后关闭弹窗
        countDownTimer = object : CountDownTimer(countDown * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so a tick with 29,500 ms left shows 29s.
                view?.findViewById<TextView>(R.id.tv_tips)?.text =
                    "请输入您的词语（${(millisUntilFinished / 1000).toInt()}s）"
            }

            override fun onFinish() {
                dismiss()
            }
        }.start()
    }

    fun showPromptWords(promptWords: List<String>?) {
        // Guards against lookup results that arrive after the fragment is detached.
        if (!isAdded) {
            return
        }
        // An empty or null result keeps the current list rather than hiding it.
        if (promptWords.isNullOrEmpty()) {
            return
        }
        promptWordsAdapter.setNewData(promptWords)
        view?.findViewById<RecyclerView>(R.id.list_prompt_words)?.visibility = View.VISIBLE
    }

    private fun hidePromptWords() {
        if (!isAdded) {
            return
        }
        pendingRunnable?.let {
            handler.removeCallbacks(it)
        }
        // Passing null clears the adapter's data.
        promptWordsAdapter.setNewData(null)
        view?.findViewById<RecyclerView>(R.id.list_prompt_words)?.visibility = View.GONE
    }

    private inner class PromptWordsAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.qfsdk_drawguise_item_prompt_words) {

        /**
         * The item layout's root must be a TextView, or this cast throws.
         */
        override fun convert(helper: BaseViewHolder, item: String) {
            (helper.itemView as TextView).text = item
        }

    }

}
