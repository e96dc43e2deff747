/*
 * Shows a bottom-anchored, undimmed chat input dialog that limits input to MAX_LENGTH characters
 * and hands the text to the send callback. initViews wires the input field and the send button.
 * The editor's send action or Enter clicks the button, text changes toggle whether it is enabled,
 * and the keyboard opens after a short delay. A click passes the text plus a ClearInputAction to
 * send, so the caller decides when the field is emptied. The root view's bottom padding follows
 * positive values from the shared view model's indexLiveData.
 */
package com.sohu.qianfansdk.drawguise.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import app.util.ToastUtils
import app.util2.DebounceGuard
import app.util2.KeyboardUtil
import dradevel.DrawGuiseViewModel
import com.sohu.qianfan.R
import androidx.lifecycle.Observer

/**
 * The default send callback ignores both arguments, so nothing happens unless a callback is
 * supplied.
 */
class ChatInputDialog(private val send: (String?, () -> Unit) -> Unit = { _, _ -> }) : BaseDialog() {


    companion object {
        const val TAG = "ChatInputDialog"

        //最大长度30
        const val MAX_LENGTH = 30
    }

    // Replaces the base class cache: findCachedView and clearViewCache are both overridden to use
    // only this map.
    private var viewCache3: HashMap<Int, View?>? = null

    // Scoped to the activity, so this dialog shares the same instance with other fragments of that
    // activity.
    val viewModel: DrawGuiseViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(DrawGuiseViewModel::class.java)
    } 


    override fun getLayoutId() = R.layout.qfsdk_drawguise_dialog_chat_input

    override fun getGravity() = Gravity.BOTTOM

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.qfsdk_drawguise_input)
    }

    override fun applyWindowConfig(window: Window) {
        super.applyWindowConfig(window)
        // A dim amount of 0 leaves the content behind the dialog undarkened.
        window.setDimAmount(0f)
    }

    override fun onDestroyView() {
        // This lookup has to run before super.onDestroyView, which clears the cache through the
        // override and leaves no root view to search.
        val etInput = findCachedView<EditText>(R.id.et_input)
        KeyboardUtil.hideKeyboard(context, etInput)
        super.onDestroyView()
        clearViewCache()
    }


    override fun clearViewCache() {
        viewCache3?.clear()
    }

    override fun <T : View> findCachedView(id: Int): T? {
        if (viewCache3 == null) {
            viewCache3 = hashMapOf()
        }
        var view: View? = viewCache3!![id]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache3!![id] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    override fun initViews() {
        val etInput = findCachedView<EditText>(R.id.et_input)
        if (etInput != null) {
            etInput.filters = arrayOf(LengthFilter())
            etInput.setHorizontallyScrolling(true)
            etInput.setOnEditorActionListener { _, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // 发送键或回车时触发发送按钮
                    findCachedView<Button>(R.id.btn_send)!!.performClick()
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return@setOnEditorActionListener false
            }

            etInput.addTextChangedListener( object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    findCachedView<Button>(R.id.btn_send)?.let {
                        // Empty text disables the button, so an emptied field cannot be sent.
                        it.isEnabled = s.isNotEmpty()
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })
            etInput.onFocusChangeListener = FocusKeyboardListener(etInput)
            // 延迟弹出键盘
            etInput.postDelayed(ShowKeyboardRunnable(etInput), 120)
        }
        val btnSend = findCachedView<Button>(R.id.btn_send)
        btnSend?.setOnClickListener(SendClickListener(this))
        viewModel.indexLiveData.observe(this, object : Observer<Int> {
            override fun onChanged(integer: Int) {
                // Zero or negative values are ignored, so the previous padding stays in place.
                if (integer > 0) {
                    view?.setPadding(0, 0, 0, integer)
                }
            }
        })
    }

    class ShowKeyboardRunnable(private val editText: EditText) : Runnable {
        override fun run() {
            editText.requestFocus()
            KeyboardUtil.showKeyboard(editText.context, editText)
        }
    }

    class LengthFilter : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            // keep is the room left once the replaced range dend - dstart is removed from dest.
            // Returning null accepts the whole source, and an empty string rejects it.
            val keep = MAX_LENGTH - (dest.length - (dend - dstart))
            when {
                // 不能输入了
                keep <= 0 -> {
                    ToastUtils.showToastDefault("字数超出限制")
                    return ""
                }
                // 全部接收
                keep >= end - start -> return null
                // 部分接收
                else -> keep.let { it -> it + start }.let { it ->
                    source.forEachIndexed { index, _ ->
                        if (it <= index) {
                            // Example: dest has 28 characters, nothing is replaced, and a
                            // 5-character paste arrives with start 0. That gives keep 2, so the
                            // loop stops at index 2 and only the first two pasted characters are
                            // kept.
                            return source.subSequence(start, index)
                        }
                    }
                    return source.subSequence(start, it)
                }
            }
        }
    }

    class FocusKeyboardListener(private val editText: EditText) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            when (hasFocus) {
                true -> KeyboardUtil.showKeyboard(editText.context, editText)
                false -> KeyboardUtil.hideKeyboard(editText.context, editText)
            }
        }

    }


    class SendClickListener(private val chatInputDialog: ChatInputDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // When DebounceGuard.isDebounced reports true for this button with 1000, a toast is
            // shown and nothing is sent.
            if (DebounceGuard.isDebounced(v, 1000)) {
                ToastUtils.showToastDefault("请勿刷屏")
                return
            }
            // The text is null when the input view cannot be found.
            chatInputDialog.send(
                    chatInputDialog.findCachedView<EditText>(R.id.et_input)?.text?.toString(),
                    ClearInputAction(this))
        }

        class ClearInputAction(private val sendClickListener: SendClickListener) : () -> Unit {
            override fun invoke() {
                clearInput()
            }

            fun clearInput() {
                // After the view has been destroyed, the lookup returns null and the field is not
                // touched.
                sendClickListener.chatInputDialog.findCachedView<EditText>(R.id.et_input)?.setText("")
            }
        }
    }
}
