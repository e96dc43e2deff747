/*
 * Runs the live room's chat input row: a text box, a send button, a smiley-panel toggle and a mode
 * switch. sendMessage checks the typed text against the forbidden-word filter and, in the private
 * modes, against canPrivateChat, then posts a ChatMessage to the handler from setHandler as what
 * 32 for private sends and 33 for the rest. setChatMode sets chatMode, the hint and the private
 * target on the overlay fragment kept as chatHelper. The face button swaps the keyboard and a
 * lazily inflated SmileyPanelLayout through toggleFacePanel and setPanelMode, and short delayed
 * tasks show the keyboard or hide the row. The context must be a PhoneLiveActivity, and
 * onFinishInflate must run before the other methods.
 */
package com.sohu.qianfan.phonelive.views;

import app.runtime.StatsParams;
import app.stat.StatReporter;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.base.view.ConfirmDialog;
import app.util2.KeyboardUtil;
import com.sohu.qianfan.utils.ForbiddenWordFilter;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.view.IndicateImageView;
import com.sohu.qianfan.view.SmileyPanelLayout;

import chat.ChatMessageHelper.ChatMessage;
import cover.LiveShareHelper;
import com.sohu.qianfan.recharge.RechargeActivity;

/**
 * 直播间输入框
 */

public class LiveInputLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Values for chatMode. isPrivateMode counts CHAT_PRIVATE and CHAT_PRIVATE_TO_USER as private,
     * and sendMessage runs canPrivateChat only for those two.
     */
    public final static int CHAT_PUBLIC = 0;
    public final static int CHAT_TO_USER = 1;
    public final static int CHAT_PRIVATE = 2;
    public final static int CHAT_PRIVATE_TO_USER = 3;
    /**
     * Taken from the constructor's context by a cast, so inflating this layout in any other kind
     * of context throws ClassCastException.
     */
    PhoneLiveActivity activity;

    EditText editText;
    private TextView sendButton;
    private ImageView faceButton;
    private IndicateImageView switchButton;
    private ViewStub emojiPanelStub;
    private SmileyPanelLayout smileyPanel;
    /**
     * Starts as CHAT_PUBLIC and is assigned in setChatMode, which changes it only when the
     * requested mode differs.
     */
    protected int chatMode = CHAT_PUBLIC;

    private LiveShareHelper chatHelper;
    /**
     * One message object is reused. setChatMode replaces it, sendMessage creates it if it is still
     * null, and each send overwrites its content, so the handler gets the same instance until the
     * next setChatMode.
     */
    private ChatMessage chatMessage;
    /**
     * Receiver of outgoing chat messages. Until setHandler is called, sendMessage returns without
     * doing anything.
     */
    private Handler handler;

    public LiveInputLayout(Context context) {
        this(context, null);
    }

    public LiveInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (PhoneLiveActivity) context;
    }


    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = (EditText) findViewById(R.id.et_live_chat_input);
        sendButton = (TextView) findViewById(R.id.bnt_live_chat_send);
        faceButton = (ImageView) findViewById(R.id.iv_live_chat_face);
        emojiPanelStub = (ViewStub) findViewById(R.id.vs_live_emoji_panel);
        switchButton = (IndicateImageView) findViewById(R.id.iv_live_chat_switch);

        sendButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        // The overlay fragment is fetched at inflation, so setChatMode has no effect before this
        // point because it returns while chatHelper is null.
        chatHelper = activity.getOverlayFragment();

        setupInputListeners();
    }

    /**
     * Returns false when there is no activity or no room info. Otherwise it is false only for a
     * non-VIP room whose getAppVersion is 8 or lower: a non-VIP room at version 8 gives false, at
     * version 9 it gives true, and a VIP room gives true.
     */
    public boolean canPrivateChat() {
        boolean result = true;
        if (activity != null && activity.getRoomInfo() != null) {

            if (!activity.getRoomInfo().isVip() && activity.getRoomInfo().getAppVersion() <= 8) {
                result = false;

            }
        } else {
            result = false;
        }
        return result;
    }

    /** 私聊余额不足提示*/
    private void showPayDialog() {
        // The dialog shows the low-balance tip with a back button and a recharge button.
        // ChatPayListener dismisses it on either button.
        ConfirmDialog dialog = new ConfirmDialog(activity,
                R.string.chat_unenough_pchat_tip, R.string.chat_back, R.string.chat_recharge);
        dialog.setListener(new ChatPayListener(this, dialog));
        dialog.show();
    }


    /** 发送弹幕/私聊消息*/
    final void sendMessage() {

        // With no handler or an empty user token, the send is dropped silently and the text stays
        // in the box.
        if (handler == null || TextUtils.isEmpty(activity.getUserToken())) {
            return;
        }
        String text = editText.getText().toString();
        // Empty text returns here. Whitespace-only text is not empty to TextUtils and is sent,
        // even though InputTextWatcher shows the button as disabled for it.
        if (TextUtils.isEmpty(text)) return;
        // 如果包含屏蔽词
        if (ForbiddenWordFilter.getInstance().containsForbiddenWord(text)) {
            // With a forbidden word, a toast is shown, nothing is posted and the text is kept for
            // editing.
            ToastUtils.show(activity, R.string.forbidden_tip);
        } else {
            if(chatMessage==null){
                chatMessage = new ChatMessage();
            }
            if (isPrivateMode()) {
                if (canPrivateChat()) {
                    // getRoomInfo is non-null here because canPrivateChat just passed. The stat
                    // carries the anchor id, anchor level, push mode and room id.
                    StatReporter.reportStat("room|privateChat", StatsParams.getInstance().withParam("anchorId", activity.getRoomInfo().getAnchorUid()).withParam("aRank", activity.getRoomInfo().getAnchorLevel() + "")
                            .withParam("pushType", activity.getRoomInfo().getPushMode() + "").withParam("roomId", activity.getRoomInfo().getRoomId()));
                    chatMessage.content = text;
                    // Private sends go out as what 32. The obj is the shared chatMessage with its
                    // content set to the typed text.
                    Message msg = handler.obtainMessage(32);
                    msg.obj = chatMessage;
                    msg.sendToTarget();
                } else {
                    // When private chat is refused, the pay dialog is shown and the typed text
                    // stays in the box.
                    showPayDialog();
                    return;
                }

            } else {
                // Public and to-user sends report "room|chat" with the same four parameters and
                // post what 33.
                StatReporter.reportStat("room|chat",
                        StatsParams.getInstance().withParam("anchorId", activity.getRoomInfo().getAnchorUid()).withParam("aRank", activity.getRoomInfo().getAnchorLevel() + "")
                                .withParam("pushType", activity.getRoomInfo().getPushMode() + "").withParam("roomId", activity.getRoomInfo().getRoomId()));

                chatMessage.content = text;
                Message msg = handler.obtainMessage(33);
                msg.obj = chatMessage;
                msg.sendToTarget();
            }
            // Both posting paths end here. Clearing the box fires InputTextWatcher, which sets the
            // send button back to its disabled look.
            activity.getOverlayFragment().onChatSent();
            editText.setText("");
        }
    }


    /**
     * Only the background drawable changes. The button stays clickable, which is why sendMessage
     * repeats the empty check itself.
     */
    protected void setSendButtonEnabled(boolean enabled) {
        if (enabled) {
            if (sendButton != null) {
                sendButton.setBackgroundResource(R.drawable.shape_pl_msg_send_able);
            }
        } else {
            if (sendButton != null) {
                sendButton.setBackgroundResource(R.drawable.shape_pl_msg_send_normal);
            }
        }
    }

    /** 设置输入框焦点监听*/
    private void setupInputListeners() {
        // If the layout has no text box, none of the three listeners is attached.
        if (editText != null) {
            editText.setOnFocusChangeListener(new InputFocusListener(this));
            editText.addTextChangedListener(new InputTextWatcher(this));
            editText.setOnEditorActionListener(new InputEditorActionListener(this));
        }
    }


    /**
     * When showKeyboard is true, the smiley panel is shown and the face button takes the keyboard
     * icon. Clearing the text box's focus keeps InputFocusListener from hiding the panel again.
     * When it is false, the box is refocused and the keyboard is shown 300 ms later. In both cases
     * setPanelMode then gets the opposite flag.
     */
    public void toggleFacePanel(boolean showKeyboard) {
        if (showKeyboard) {
            faceButton.setImageResource(R.drawable.ic_show_chat_keyboard);
            editText.clearFocus();
            faceButton.requestFocus();

            if (smileyPanel == null) {
                if (emojiPanelStub != null) {
                    // ViewStub.inflate replaces the stub in the hierarchy and can only run once.
                    // Later calls take the else branch because smileyPanel is then set.
                    emojiPanelStub.inflate();
                    smileyPanel = (SmileyPanelLayout) findViewById(R.id.smiley_panel);
                    smileyPanel.setBindEditText(editText);
                }
            } else {
                smileyPanel.setVisibility(View.VISIBLE);
            }
        } else {
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
            editText.requestFocus();
            // The delay lets the panel hide and the focus settle before the soft keyboard is asked
            // for.
            faceButton.postDelayed(new FaceKeyboardTask(this), 300);
        }
        // Showing the panel passes false, which hides the keyboard. Hiding the panel passes true,
        // which hides the panel and restores the face icon.
        setPanelMode(!showKeyboard);
    }


    /**
     * With true, the row is in keyboard mode: the panel is gone and the face icon is restored.
     * With false, the keyboard is hidden and the panel is left as it is. Called by toggleFacePanel
     * and InputFocusListener.
     */
    final void setPanelMode(boolean keyboardShown) {
        // 已经弹出键盘了，就不用显示表情面板了
        if (keyboardShown) {
            if (smileyPanel != null) {
                smileyPanel.setVisibility(View.GONE);
            }
            faceButton.clearFocus();
            faceButton.setImageResource(R.drawable.ic_show_chat_face);

        } else {
            KeyboardUtil.hideKeyboard(activity, editText);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_live_chat_switch:
                // The switch button changes no mode. In the public modes it clears the overlay's
                // chat message, and in the private modes it does nothing.
                if (!isPrivateMode()) {
                    chatHelper.setChatMessage(null);
                }

                break;
            case R.id.iv_live_chat_face:
                // Despite its name, showKeyboard is true while the panel is visible. So a click
                // hides a visible panel, and shows a hidden or not yet inflated one.
                boolean showKeyboard = smileyPanel != null && smileyPanel.getVisibility() == View.VISIBLE;
                toggleFacePanel(!showKeyboard);
                break;
            case R.id.bnt_live_chat_send:
                sendMessage();
                break;
        }
    }


    private boolean isPrivateMode() {
        return chatMode == CHAT_PRIVATE || chatMode == CHAT_PRIVATE_TO_USER;
    }

    /**
     * 设置聊天模式
     * @param chatMode
     * @param message 私聊模式下的用户信息
     */
    public void setChatMode(int chatMode, ChatMessage message) {

        // Before inflation nothing is stored and the mode stays as it was.
        if (chatHelper == null) return;
        // The message is stored before the mode is checked. Every mode except CHAT_PUBLIC reads
        // message.targetName, so only CHAT_PUBLIC accepts null. An unknown mode stores the message
        // and changes nothing else.
        this.chatMessage = message;
        switch (chatMode) {
            case CHAT_PUBLIC:
                // The switch icon changes only on a real mode change, but the hint is rewritten on
                // each call.
                if (this.chatMode != chatMode) {
                    this.chatMode = chatMode;
                    switchButton.setImageResource(R.drawable.ic_public_chat_icon);
                }
                editText.setHint("愉快地和主播聊一聊吧！");
                break;
            case CHAT_TO_USER:
                if (this.chatMode != chatMode) {
                    this.chatMode = chatMode;
                    switchButton.setImageResource(R.drawable.ic_chat_others);
                }

                // An empty target name leaves the previous hint in place.
                if (!TextUtils.isEmpty(message.targetName)) {
                    editText.setHint("对 " + message.targetName + " 说");
                }
                break;
            case CHAT_PRIVATE:
                if (this.chatMode != chatMode) {
                    this.chatMode = chatMode;
                    switchButton.setImageResource(R.drawable.ic_private_chat_icon);
                }
                // Unlike CHAT_PRIVATE_TO_USER, this case sets the hint without checking the name,
                // so a null name is shown as the text "null".
                editText.setHint("悄悄对 " + message.targetName + " 说");
                // Both private modes pass the target name to the overlay.
                chatHelper.setPrivateTarget(message.targetName);
                break;
            case CHAT_PRIVATE_TO_USER:
                if (this.chatMode != chatMode) {
                    this.chatMode = chatMode;
                    switchButton.setImageResource(R.drawable.ic_private_chat_icon);
                }
                if (!TextUtils.isEmpty(message.targetName)) {
                    editText.setHint("悄悄对 " + message.targetName + " 说");
                }
                chatHelper.setPrivateTarget(message.targetName);
                break;
        }
    }

    /**
     * Hides the keyboard and the smiley panel right away, then makes the whole row GONE 200 ms
     * later. A null activity skips the keyboard step, but the row is still hidden.
     */
    public void hideInput(Activity activity) {
        if (activity != null && editText != null) {
            KeyboardUtil.hideKeyboard(activity, editText);
        }
        if (smileyPanel != null) {
            smileyPanel.setVisibility(View.GONE);
        }
        postDelayed(new HideInputTask(this), 200);
    }

    /**
     * Focusing the box triggers InputFocusListener, which switches to keyboard mode. The keyboard
     * itself is requested 80 ms later. Without a text box, nothing happens.
     */
    public void focusInput() {
        if (editText != null) {
            editText.requestFocus();
            postDelayed(new FocusInputTask(this), 80);
        }
    }

    /** Recharge from the private chat's low-balance dialog; back just closes it. */
    static class ChatPayListener implements ConfirmDialog.ConfirmDialogListener {
        private final LiveInputLayout owner;
        private final ConfirmDialog dialog;

        ChatPayListener(LiveInputLayout owner, ConfirmDialog dialog) {
            this.owner = owner;
            this.dialog = dialog;
        }

        @Override
        public void onCancel() {
            dialog.dismiss();
        }

        @Override
        public void onConfirm() {
            dialog.dismiss();
            // Recharge opens with the layout's activity as context and "room|pay" as the source
            // tag.
            RechargeActivity.openRecharge(owner.activity, "room|pay", 0L);
        }
    }

    /** Focus on the text box brings the keyboard back in place of the smiley panel. */
    static class InputFocusListener implements View.OnFocusChangeListener {
        private final LiveInputLayout owner;

        InputFocusListener(LiveInputLayout owner) {
            this.owner = owner;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus changes nothing. Gaining it hides the panel and restores the face icon.
            if (hasFocus) {
                owner.setPanelMode(true);
            }
        }
    }

    /** The send button looks enabled while there is text to send. */
    static class InputTextWatcher implements android.text.TextWatcher {
        private final LiveInputLayout owner;

        InputTextWatcher(LiveInputLayout owner) {
            this.owner = owner;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
            // Uses the trimmed length, so text of only spaces gives the disabled look.
            owner.setSendButtonEnabled(s.toString().trim().length() > 0);
        }
    }

    /** The keyboard's send action sends like the send button. */
    static class InputEditorActionListener implements TextView.OnEditorActionListener {
        private final LiveInputLayout owner;

        InputEditorActionListener(LiveInputLayout owner) {
            this.owner = owner;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
            // Other editor actions return false and are left to the default handling.
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEND) {
                owner.sendMessage();
                return true;
            }
            return false;
        }
    }

    /** The keyboard comes up for the focused text box once the smiley panel has gone. */
    static class FaceKeyboardTask implements Runnable {
        private final LiveInputLayout owner;

        FaceKeyboardTask(LiveInputLayout owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            KeyboardUtil.showKeyboard(owner.activity, owner.editText);
        }
    }

    /** The input row goes away after the keyboard has closed. */
    static class HideInputTask implements Runnable {
        private final LiveInputLayout owner;

        HideInputTask(LiveInputLayout owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.setVisibility(View.GONE);
        }
    }

    /** The keyboard comes up for the text box that was given focus. */
    static class FocusInputTask implements Runnable {
        private final LiveInputLayout owner;

        FocusInputTask(LiveInputLayout owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            KeyboardUtil.showKeyboard(owner.activity, owner.editText);
        }
    }


}
