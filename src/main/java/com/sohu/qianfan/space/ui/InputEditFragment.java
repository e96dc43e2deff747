/*
 * Provides a comment input bar: an edit box, a send button and an emoji panel that swaps places
 * with the soft keyboard. faceButton's selected state tracks the panel: selected means the panel
 * is hidden and the emoji icon shows, and toggleEmojiPanel flips both together. A keyboard
 * observer resizes the smiley panel to the keyboard's height. Sent text goes to the SendListener
 * set by the host, and the host can also set focus, hint and filters.
 */
package com.sohu.qianfan.space.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.view.SmileyPanelLayout;

import app.util.ToastUtils;

import app.util2.KeyboardUtil;

import app.keyboard.KeyboardListener;
import app.keyboard.KeyboardObserverManager;

public class InputEditFragment extends BaseFragment implements View.OnClickListener {

    public interface SendListener {
        void onSend(String text);
    }

    EditText inputEdit;
    private ImageView faceButton;
    private Button sendButton;
    private TextView numView;
    private SmileyPanelLayout smileyPanel;
    View emojiPanel;
    private View backLayout;

    private SendListener sendListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_edit, container, false);
    }

    @Override
    public void initView(View view) {
        inputEdit = view.findViewById(R.id.input_edit);
        faceButton = view.findViewById(R.id.input_face);
        sendButton = view.findViewById(R.id.input_send);
        numView = view.findViewById(R.id.input_num);
        smileyPanel = view.findViewById(R.id.smiley_panel);
        emojiPanel = view.findViewById(R.id.fl_emoji_panel);
        backLayout = view.findViewById(R.id.input_back_layout);
    }

    @Override
    public void initData() {
        // The smiley panel is bound to the edit box so its picks go into that text, with 140
        // passed as its second argument.
        smileyPanel.bindEditText(inputEdit, 140);
        // 默认表情图标
        faceButton.setSelected(true);

        addKeyboardListener();
    }

    @Override
    public void initPresenter() {
        sendButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so setClickable(false) has to come after it
        // to leave the back layout not clickable.
        backLayout.setClickable(false);

        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus closes an open emoji panel so it and the keyboard are not both up;
                // losing focus hides the keyboard.
                if (hasFocus) {
                    if (emojiPanel.getVisibility() == View.VISIBLE) {
                        toggleEmojiPanel();
                    }
                } else {
                    KeyboardUtil.hideKeyboard(getContext(), inputEdit);
                }
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled for any text, even whitespace only; the send path
                // trims it and rejects it if empty.
                if (TextUtils.isEmpty(s.toString())) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.input_back_layout:
                toggleEmojiPanel();
                inputEdit.clearFocus();
                break;
            case R.id.input_face:
                // Selected means the panel is hidden. The keyboard is hidden and focus cleared
                // first, and the panel opens 10 ms later so the two do not show together.
                if (faceButton.isSelected()) {
                    KeyboardUtil.hideKeyboard(getContext(), inputEdit);
                    inputEdit.clearFocus();
                    faceButton.requestLayout();
                    inputEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toggleEmojiPanel();
                        }},10);
                } else {
                    // The panel is closed at once and focus comes back 10 ms later, so the focus
                    // listener finds the panel already gone and does not toggle it again.
                    inputEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputEdit.requestFocus();
                            KeyboardUtil.showKeyboard(getContext(), inputEdit);
                        }}, 10);
                    toggleEmojiPanel();
                }
                break;
            case R.id.input_send:
                // Newlines are removed after trimming; " hi\nthere " becomes "hithere".
                String content = inputEdit.getText().toString().trim().replace("\n","");
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToastDefault("不能发空评论");
                } else {
                    if (sendListener != null) {
                        sendListener.onSend(content);
                    }
                    // Clearing the text fires the watcher, which disables the send button again.
                    inputEdit.setText("");
                    KeyboardUtil.hideKeyboard(activity, inputEdit);

                    if (emojiPanel.getVisibility() == View.VISIBLE) {
                        emojiPanel.setVisibility(View.GONE);
                        faceButton.setSelected(true); // 恢复默认表情图标
                    }
                }
                break;
        }
    }

    /**
     * Each call flips the panel and the face icon together, so the selected state always matches
     * whether the panel is hidden.
     */
    void toggleEmojiPanel() {
        if (faceButton.isSelected()) {
            emojiPanel.setVisibility(View.VISIBLE);
            faceButton.setSelected(false); // 更改表情符号为键盘
        } else {
            emojiPanel.setVisibility(View.GONE);
            faceButton.setSelected(true); // 恢复默认表情图标
        }
    }

    // 拦截返回事件
    @Override
    public boolean isLazyLoadEnabled() {
        // If the emoji panel is open, it is closed and true is returned; otherwise false is
        // returned and nothing changes.
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            toggleEmojiPanel();
            return true;
        } else
            return false;
    }

    /**
     * 打开输入框获取焦点
     */
    public void requestInputFocus() {
        // Taking focus also closes an open emoji panel through the focus listener.
        inputEdit.requestFocus();
        KeyboardUtil.showKeyboard(activity, inputEdit);
    }

    public void clearInputFocus() {
        inputEdit.clearFocus();
    }

    public void setInputHint(String hint) {
        inputEdit.setHint(hint);
    }

    public void setInputFilters(InputFilter[] filters) {
        inputEdit.setFilters(filters);
    }

    public void setOnSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    private void setPanelHeight(int abs) {
        // The keyboard observer can report a negative height, so its absolute value is used; -600
        // gives a panel height of 600.
        smileyPanel.getLayoutParams().height = Math.abs(abs);
        smileyPanel.requestLayout();
    }

    private KeyboardListener keyboardListener;
    private void addKeyboardListener() {
        // The listener is created once and reused, so onDestroyView unregisters the same instance that was
        // registered.
        if (keyboardListener == null) {
            keyboardListener = new KeyboardListener() {
                @Override
                public void onKeyboardShow(int keyboardHeight) {
                    setPanelHeight(keyboardHeight);
                    new StringBuilder().append("onKeyBoardShow -- ").append(keyboardHeight);
                }

                @Override
                public void onKeyboardHide(int keyboardHeight) {
                    setPanelHeight(keyboardHeight);
                    new StringBuilder().append("onKeyBoardHide -- ").append(keyboardHeight);
                }

                @Override
                public void onKeyboardHeightChange(int keyboardHeight) {
                    setPanelHeight(keyboardHeight);
                    new StringBuilder().append("onKeyBoardChange -- ").append(keyboardHeight);
                }

                @Override
                public void onWindowSizeChange(int windowSize) {
                    new StringBuilder().append("onWindowSizeChange -- ").append(windowSize);
                }
            };
        }

        // The listener is registered against the host activity and removed again in onDestroyView.
        KeyboardObserverManager.getInstance().register(getActivity(), keyboardListener);
    }

    @Override
    public void onDestroyView() {
        // Unregistering happens before super.onDestroyView so the keyboard observer holds no listener past
        // this point.
        KeyboardObserverManager.getInstance().unregister(getActivity(), keyboardListener);
        super.onDestroyView();
    }
}
