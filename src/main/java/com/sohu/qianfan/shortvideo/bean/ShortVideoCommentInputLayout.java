/*
 * A comment input bar that switches between the soft keyboard and an emoji panel. initView wires
 * everything: a focus listener that returns to keyboard mode, a text watcher that enables the send
 * button only for non-empty text, and click handling for the face toggle and the send button. The
 * toggle's selected state tracks the mode: selected means keyboard mode, so the next tap opens the
 * panel. Before each switch, notifyPanelState reports to the listener whether the bar is currently
 * scrolled, which adjustForKeyboard sets from the keyboard height.
 */
package com.sohu.qianfan.shortvideo.bean;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.view.SmileyPanelLayout;

import app.util2.KeyboardUtil;

public class ShortVideoCommentInputLayout extends RelativeLayout implements View.OnClickListener {

    public EditText inputEditText;
    public ImageView faceToggleView;
    public Button sendButton;
    /**
     * Shown in emoji mode and hidden in keyboard mode; handleBackPressed and setCommentHint both
     * read its visibility to decide what to do.
     */
    public View emojiPanel;
    /**
     * Pixel size of the px_98 dimension, used both as the starting negative scroll and as the cap
     * in adjustForKeyboard.
     */
    public int panelHeight;

    public OnTextSendListener textSendListener;

    public ShortVideoCommentInputLayout(Context context) {
        super(context);
        initView(context);
    }

    public ShortVideoCommentInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShortVideoCommentInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnTextSendListener(OnTextSendListener listener) {
        textSendListener = listener;
    }

    /**
     * true closes the keyboard, clears focus and shows the panel, leaving the toggle unselected;
     * false does the reverse. Focus is requested before showing the keyboard so the keyboard
     * targets the edit text, and that focus change also fires the focus listener below.
     */
    public final void setEmojiPanelVisible(boolean isOpen) {
        if (isOpen) {
            KeyboardUtil.hideKeyboard(getContext(), inputEditText);
            faceToggleView.setSelected(false);
            inputEditText.clearFocus();
            emojiPanel.setVisibility(VISIBLE);
        } else {
            faceToggleView.setSelected(true);
            inputEditText.requestFocus();
            KeyboardUtil.showKeyboard(getContext(), inputEditText);
            emojiPanel.setVisibility(GONE);
        }
    }

    /**
     * Consumes back in two stages: first it drops focus and the keyboard, then on a later call it
     * hides the emoji panel. It returns false only when neither is showing, so the caller can run
     * its own back handling.
     */
    public boolean handleBackPressed() {
        if (inputEditText.isFocused()) {
            inputEditText.clearFocus();
            KeyboardUtil.hideKeyboard(getContext(), inputEditText);
            return true;
        }
        if (emojiPanel.getVisibility() == VISIBLE) {
            faceToggleView.setSelected(true);
            emojiPanel.setVisibility(GONE);
            return true;
        }
        return false;
    }

    public final void initView(Context context) {
        inflate(context, R.layout.layout_comment_input, this);
        setFocusableInTouchMode(true);

        panelHeight = context.getResources().getDimensionPixelSize(R.dimen.px_98);
        inputEditText = findViewById(R.id.et_input);
        inputEditText.clearFocus();
        faceToggleView = findViewById(R.id.iv_show_chat_face);
        emojiPanel = findViewById(R.id.fl_emoji_panel);
        sendButton = findViewById(R.id.btn_comment_send);

        // Starts in keyboard mode, so the first tap on the toggle opens the emoji panel.
        faceToggleView.setSelected(true);
        inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus, for example by tapping the edit text while the panel is open,
                    // reports the current state and then switches back to keyboard mode.
                    notifyPanelState();
                    setEmojiPanelVisible(false);
                }
            }
        });
        SmileyPanelLayout smileyPanelLayout = findViewById(R.id.smiley_panel);
        smileyPanelLayout.bindEditText(inputEditText, 140);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also disables the button right after a send, because the send handler
                // clears the text.
                if (TextUtils.isEmpty(s.toString())) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });
        // The bar starts scrolled by one panel height; adjustForKeyboard moves it back toward 0 as
        // the keyboard grows.
        setScrollY(-panelHeight);

        faceToggleView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    /**
     * Example with panelHeight 200: a keyboard of 150 gives scrollY -50, a keyboard of 300 gives
     * 0, and a keyboard of 0 restores the starting -200.
     */
    public void adjustForKeyboard(int keyboardHeight) {
        if (keyboardHeight <= panelHeight) {
            setScrollY(keyboardHeight - panelHeight);
        } else {
            setScrollY(0);
        }
    }

    public final void notifyPanelState() {
        if (textSendListener != null) {
            // A non-zero scroll is reported as open. Callers invoke this before they change modes,
            // so the value reflects the state before the switch.
            textSendListener.onEmojiPanelChanged(getScrollY() != 0);
        }
    }

    public void setCommentHint(String hint) {
        // A null or empty hint falls back to the default string resource.
        if (TextUtils.isEmpty(hint)) {
            inputEditText.setHint(R.string.short_video_comment_hint);
        } else {
            inputEditText.setHint(hint);
        }
        // The keyboard is brought up only when the emoji panel is not showing, so setting a hint
        // never covers an open panel.
        if (emojiPanel.getVisibility() != VISIBLE) {
            inputEditText.requestFocus();
            KeyboardUtil.showKeyboard(getContext(), inputEditText);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_comment_send:
                if (textSendListener != null) {
                    // The text is cleared and the input dismissed even when no listener is set.
                    textSendListener.sendComment(inputEditText.getText());
                }
                inputEditText.setText("");
                handleBackPressed();
                break;
            case R.id.iv_show_chat_face:
                notifyPanelState();
                // Keyboard mode (toggle selected) opens the panel; panel mode (unselected) returns
                // to the keyboard.
                setEmojiPanelVisible(faceToggleView.isSelected());
                break;
            default:
                break;
        }

    }

    /**
     * onEmojiPanelChanged has an empty default, so implementers only need to provide sendComment.
     */
    public interface OnTextSendListener {

        default void onEmojiPanelChanged(boolean isOpen) {
        }

        void sendComment(CharSequence comment);


    }

}
