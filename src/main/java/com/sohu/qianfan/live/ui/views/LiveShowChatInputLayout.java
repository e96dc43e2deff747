/*
 * Implements the live-room chat input bar: a length-limited edit field, a send button, a chat-mode
 * switch icon and a two-page emoji panel with plain smileys and fan GIFs. After inflation,
 * onFinishInflate looks up the child views, wires the click, focus, editor and text listeners, and
 * selects the first emoji tab. Sending checks login, fan-emoji permission and forbidden words,
 * then posts the current chat target, carrying the text, to the handler given through setHandler.
 * setChatMode sets the mode, the switch icon and the hint, while callbacks leave through
 * ChatInputListener and visibility changes go out as EventCenter events.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.bean.TextSpanUtil;
import com.sohu.qianfan.utils.ForbiddenWordFilter;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.view.FanGifPanelLayout;
import com.sohu.qianfan.view.IndicateImageView;
import com.sohu.qianfan.view.SmileyPanelLayout;

import app.adapter.SparseTitleAdapter;
import app.dialog.LoginDialog;
import app.dialog.MessageDialog;
import app.live.ByteLengthFilter;
import app.live.controller.EventCenter;
import app.live.controller.LiveDataManager;
import app.live.controller.LiveShowStatistics;

import app.check.ContentChecker;
import app.util2.KeyboardUtil;

public class LiveShowChatInputLayout extends LinearLayout implements View.OnClickListener {

    private IndicateImageView switchIcon;

    private ImageView faceButton;

    private TextView sendButton;

    EditText inputEdit;

    LinearLayout emojiContainer;

    private TextView fanTab;

    private TextView formatTab;

    private View fanTabLine;

    private View formatTabLine;

    private ViewPager emojiPager;

    private SmileyPanelLayout smileyPanel;

    private FanGifPanelLayout fanGifPanel;

    private View emojiView;

    private View fanGifView;

    TextView leftCountText;

    /**
     * Used both as the cap for the input filter and as the starting value shown in leftCountText.
     */
    public static final int MAX_INPUT_LENGTH = 30;

    private final int maxLength = 6;

    /**
     * Assigned only inside setChatMode; isPrivateChatMode treats modes 2 and 3 as private.
     */
    private int chatMode = 0; // 0 = public chat, 1 = talk to someone, 2 and 3 = private chat

    /**
     * Posted as message.obj on every send, with its name field overwritten by the typed text
     * first; replaced by each setChatMode call and created lazily in sendMessage when still null.
     */
    private TextSpanUtil.StateSnapshot chatTarget;

    /**
     * Set once in onFinishInflate from isAnchorSelf; when true it skips the fan-level limit on fan
     * emojis and the version check in hasEnoughCoins.
     */
    private boolean isVip = false;

    /**
     * Must be supplied through setHandler before anything can be sent; sendMessage returns
     * silently while it is null.
     */
    private Handler handler;

    private ChatInputListener chatInputListener;

    Context context;

    public LiveShowChatInputLayout(Context context) {
        this(context, null);
    }

    public LiveShowChatInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowChatInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        switchIcon = (IndicateImageView) findViewById(R.id.iv_show_chat_switch);
        inputEdit = (EditText) findViewById(R.id.et_show_chat_input);
        faceButton = (ImageView) findViewById(R.id.iv_show_chat_face);
        sendButton = (TextView) findViewById(R.id.bnt_show_chat_send);
        leftCountText = (TextView) findViewById(R.id.tv_input_left);
        isVip = getLiveDataManager().isAnchorSelf();
        sendButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        switchIcon.setOnClickListener(this);
        bindFocusListeners();

        setupEmojiPager();
        emojiContainer = (LinearLayout) findViewById(R.id.layout_emoji);
        formatTab = (TextView) findViewById(R.id.emoji_format);
        fanTab = (TextView) findViewById(R.id.emoji_fan);
        formatTabLine = findViewById(R.id.emoji_format_line);
        fanTabLine = findViewById(R.id.emoji_fan_line);
        formatTab.setOnClickListener(this);
        fanTab.setOnClickListener(this);
        // Routes through onClick to select pager page 0, so emojiPager must already exist from
        // setupEmojiPager and the tab views must be looked up before this call.
        formatTab.performClick();
        leftCountText.setText(String.valueOf(MAX_INPUT_LENGTH));
        inputEdit.setFilters(new InputFilter[]{new ByteLengthFilter(MAX_INPUT_LENGTH),});
        inputEdit.addTextChangedListener(new ChatInputTextWatcher(this));
        updateImeOptions();
    }

    private LiveDataManager getLiveDataManager() {
        return LiveDataManager.getInstance();
    }

    /**
     * Page keys 0 and 1 match the tab clicks in onClick and the check in toggleEmojiPanel, where
     * current item 1 means the fan GIF page. showPanel calls this again if emojiView is missing.
     */
    private void setupEmojiPager() {
        emojiPager = (ViewPager) findViewById(R.id.viewpager_chat_emoji);
        SparseArray<View> contentMap = new SparseArray<View>();
        emojiView = LayoutInflater.from(getContext()).inflate(R.layout.emoji_layout, null);
        fanGifView = LayoutInflater.from(getContext()).inflate(R.layout.fan_gif_layout, null);
        contentMap.put(0, emojiView);
        contentMap.put(1, fanGifView);

        SparseTitleAdapter adapter = new SparseTitleAdapter(contentMap, null);
        emojiPager.setAdapter(adapter);
        emojiPager.setCurrentItem(0);
        emojiPager.addOnPageChangeListener(new ChatInputPageListener(this));
    }

    private boolean isPrivateChatMode() {
        return chatMode == 2 || chatMode == 3;
    }

    private void bindFocusListeners() {
        if (inputEdit != null) {
            inputEdit.setOnFocusChangeListener(new ChatInputFocusListener(this));
            inputEdit.setOnEditorActionListener(new ChatInputEditorActionListener(this));
        }
    }

    /**
     * Opening swaps the face icon for a keyboard icon, moves focus off the edit field and selects
     * the tab matching the current pager page; closing restores the icon, refocuses the edit field
     * and posts a keyboard runnable after 200 ms. The final call hides the panels when closing and
     * hides the soft keyboard when opening.
     */
    private void toggleEmojiPanel(boolean open) {
        if (open) {
            faceButton.setImageResource(R.drawable.ic_show_chat_keyboard);
            inputEdit.clearFocus();
            faceButton.requestFocus();
            faceButton.postDelayed(new ChatInputToggleVisibility(this), 200L);
            showPanel(emojiPager.getCurrentItem() == 1);
        }
        else {
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
            inputEdit.requestFocus();
            faceButton.postDelayed(new ChatInputShowKeyboard(this), 200L);
        }
        setPanelsHidden(!open);
    }

    /**
     * Returns early, without clearing the text, when no handler is set, when there is no user id
     * (the login dialog is shown, and private modes fall back to public by simulating a
     * switch-icon click), or when a disallowed fan emoji is present. The fan-emoji check runs
     * before the empty-text check.
     */
    final void sendMessage() {
        if (handler == null) {
            return;
        }

        if (TextUtils.isEmpty(requireLoginName())) {
            if (isPrivateChatMode()) {// 切换到公聊模式
                onClick(switchIcon);
            }
            return;
        }

        String msg = inputEdit.getText().toString();
        // Example: a user who is not the anchor, at fan level 5, sending text with a fan emoji
        // gets a toast and the text stays in the field.
        if (ContentChecker.containsFanEmoji(getContext(), msg) && !isVip && getLiveDataManager().getUserFanLevel() < 6) {
            ToastUtils.showShort(context, "无法发送粉丝专属表情");
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            if (ForbiddenWordFilter.getInstance().containsForbiddenWord(msg)) {
                ToastUtils.showResShort(context, R.string.forbidden_tip);
            }
            else {
                // Created lazily so the posted message never carries a null object.
                if (chatTarget == null) {
                    chatTarget = new TextSpanUtil.StateSnapshot();
                }

                // Private modes also need hasEnoughCoins; otherwise only the recharge dialog is
                // shown. The event dispatch and text clearing after this block run in every
                // branch, the recharge case included.
                if (isPrivateChatMode()) {
                    if (hasEnoughCoins()) {
                        chatTarget.name = msg;
                        // Private sends use message code 32 and all others code 33; sendToTarget
                        // delivers the message to the handler it was obtained from.
                        Message message = handler.obtainMessage(32);
                        message.obj = chatTarget;
                        message.sendToTarget();
                        LiveShowStatistics.getInstance().statPrivateChat(); // 私聊发送消息数统计
                    }
                    else {
                        showRechargeDialog();
                    }
                }
                else {
                    chatTarget.name = msg;
                    Message message = handler.obtainMessage(33);
                    message.obj = chatTarget;
                    message.sendToTarget();
                    LiveShowStatistics.getInstance().statChat(); // 聊天发送消息数统计
                }
                EventCenter.getInstance().dispatchGlobal("cover_back_pressed");
                inputEdit.setText("");
            }
        }
    }

    /**
     * A true argument selects the fan tab and fan GIF panel, false the format tab and smiley
     * panel. Each panel is looked up and bound to inputEdit the first time it is shown. On that
     * first pass the fan panel's visibility is not set and, for non-VIP users below fan level 6,
     * its limit cover is shown; later passes only make it visible.
     */
    final void showPanel(boolean smiley) {
        formatTab.setSelected(!smiley);
        fanTab.setSelected(smiley);
        formatTabLine.setVisibility(smiley ? View.INVISIBLE : View.VISIBLE);
        fanTabLine.setVisibility(smiley ? View.VISIBLE : View.INVISIBLE);
        inputEdit.clearFocus();
        faceButton.requestFocus();

        if (smiley) {
            if (fanGifPanel == null) {
                if (fanGifView != null) {
                    fanGifPanel = (FanGifPanelLayout) fanGifView.findViewById(R.id.fan_gif_panel);
                    fanGifPanel.setBindEditText(inputEdit);
                    if (!isVip && getLiveDataManager().getUserFanLevel() < 6) {
                        fanGifPanel.showLimitCover();
                    }
                }
            }
            else {
                fanGifPanel.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (smileyPanel == null) {
                // Rebuilds the pager pages so the smiley panel lookup below has a view to search.
                if (emojiView == null) {
                    setupEmojiPager();
                }
                smileyPanel = (SmileyPanelLayout) emojiView.findViewById(R.id.smiley_panel);
                smileyPanel.setBindEditText(inputEdit);
            }

            smileyPanel.setVisibility(View.VISIBLE);
        }
    }

    private void showRechargeDialog() {
        MessageDialog dialog = new MessageDialog(context, R.string.chat_unenough_pchat_tip, R.string.chat_back,
                R.string.chat_recharge);
        dialog.setListener(new ChatInputRechargeCallback(this, dialog));
        dialog.show();
    }

    /**
     * Returns true whenever isVip is set; otherwise it is false when getAppVersion() is 8 or
     * lower. Example: a non-anchor user with version 8 gets false, so sendMessage shows the
     * recharge dialog.
     */
    private boolean hasEnoughCoins() {
        if (getLiveDataManager() == null) {
            return false;
        }

        if (!isVip && getLiveDataManager().getAppVersion() <= 8) {
            return false;
        }
        return true;
    }

    /**
     * Hiding collapses the emoji container, clears the face button's focus, sets the background
     * color and restores the face icon; showing only hides the soft keyboard, since the container
     * is made visible elsewhere.
     */
    final void setPanelsHidden(boolean hidden) {
        if (hidden) {
            if (emojiContainer != null)
                emojiContainer.setVisibility(View.GONE);
            faceButton.clearFocus();
            setBackgroundColor(Color.parseColor("#00000000"));
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
        }
        else {
            KeyboardUtil.hideKeyboard(context, inputEdit);
        }
    }

    /**
     * Returns the user id, not a name; on an empty id it opens the login dialog and returns null,
     * which callers catch with TextUtils.isEmpty.
     */
    private String requireLoginName() {
        if (TextUtils.isEmpty(getLiveDataManager().getUserId())) {
            LoginDialog.show(context, R.string.login_hints);
            return null;
        }
        return getLiveDataManager().getUserId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_chat_face:
                // A null container counts as hidden, so the first tap opens the panel.
                boolean emojiVisible = emojiContainer != null && emojiContainer.getVisibility() == View.VISIBLE;
                toggleEmojiPanel(!emojiVisible);
                break;
            case R.id.bnt_show_chat_send:
                sendMessage();
                break;
            // In private modes the current snapshot is reset in place, the mode is forced to
            // public and the listener is told onPanelToggled(false); in modes 0 and 1 the listener
            // gets null to choose a new target.
            case R.id.iv_show_chat_switch:
                if (isPrivateChatMode()) {
                    chatTarget.reset();
                    setChatMode(0, chatTarget); // forcefully change the chat mode
                    if (chatInputListener != null) {
                        chatInputListener.onPanelToggled(false);
                    }
                }
                else {
                    if (chatInputListener != null) {
                        chatInputListener.onChatTargetChanged(null);
                    }
                }
                break;
            case R.id.emoji_format:
                emojiPager.setCurrentItem(0);
                break;
            case R.id.emoji_fan:
                emojiPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Stores the target on every call but changes the switch icon only when the mode really
     * changes; hints are set on each call. Modes 1 to 3 read target.content, so the target must be
     * non-null there. Mode 2 sets its hint even for empty content, modes 1 and 3 keep the previous
     * hint then, and modes 2 and 3 both pass the content to onPrivateTargetChanged. Any other mode
     * stores the target and nothing else.
     */
    public void setChatMode(int mode, TextSpanUtil.StateSnapshot target) {
        chatTarget = target;
        switch (mode) {
            case 0:
                if (chatMode != mode) {
                    chatMode = mode;
                    switchIcon.setImageResource(R.drawable.ic_public_chat_icon);
                }

                inputEdit.setHint("愉快地和主播聊一聊吧！");
                break;
            case 1:
                if (chatMode != mode) {
                    chatMode = mode;
                    switchIcon.setImageResource(R.drawable.ic_chat_others);
                }

                if (!TextUtils.isEmpty(target.content)) {
                    inputEdit.setHint("对 " + target.content + " 说");
                }
                break;
            case 2:
                if (chatMode != mode) {
                    chatMode = mode;
                    switchIcon.setImageResource(R.drawable.ic_private_chat_icon);
                }

                inputEdit.setHint("悄悄对 " + target.content + " 说");
                if (chatInputListener != null) {
                    chatInputListener.onPrivateTargetChanged(target.content);
                }
                break;
            case 3:
                if (chatMode != mode) {
                    chatMode = mode;
                    switchIcon.setImageResource(R.drawable.ic_private_chat_icon);
                }

                if (!TextUtils.isEmpty(target.content)) {
                    inputEdit.setHint("悄悄对 " + target.content + " 说");
                }
                if (chatInputListener != null) {
                    chatInputListener.onPrivateTargetChanged(target.content);
                }
                break;
        }
    }

    /**
     * Hides the keyboard and collapses the emoji container at once, then runs ChatInputHide after
     * 200 ms.
     */
    public void resetInput(Context context) {
        if (context != null && inputEdit != null)
            KeyboardUtil.hideKeyboard(context, inputEdit);
        if (emojiContainer != null)
            emojiContainer.setVisibility(View.GONE);
        postDelayed(new ChatInputHide(this), 200L);
    }

    /**
     * When not playing it sends toggle_page_change with the inverse flag; when playing it sends
     * toggle_page_full with the flag and toggle_cover_padding with its inverse.
     */
    private void notifyPageVisibility(boolean visible) {
        if (!getLiveDataManager().isPlaying()) {
            EventCenter.getInstance().dispatchGlobal("toggle_page_change", !visible);
        }
        else {
            EventCenter.getInstance().dispatchGlobal("toggle_page_full", visible);
            EventCenter.getInstance().dispatchGlobal("toggle_cover_padding", !visible);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reacts only to this layout's own visibility, not that of its ancestors. Example: showing
        // the bar while playing sends toggle_page_full false and toggle_cover_padding true.
        if (changedView == this) {
            if (visibility == INVISIBLE || visibility == GONE) {
                notifyPageVisibility(true);
            }
            if (visibility == VISIBLE) {
                notifyPageVisibility(false);
            }
        }
    }

    /**
     * Focus is taken at once, and the keyboard runnable follows 80 ms later.
     */
    public void focusInput() {
        if (inputEdit != null) {
            inputEdit.requestFocus();
            postDelayed(new ChatInputDelayedShowKeyboard(this), 80L);
        }
    }

    /**
     * Sets the no-fullscreen IME flag only while playing; when not playing the options are left as
     * they were, so an earlier flag stays.
     */
    public void updateImeOptions() {
        if (inputEdit != null) {
            if (getLiveDataManager().isPlaying()) {
                inputEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
            }
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setChatInputLayoutListener(ChatInputListener listener) {
        chatInputListener = listener;
    }

    /**
     * Fired from onClick and setChatMode; every call site checks that a listener has been set
     * first.
     */
    public static interface ChatInputListener {
        void onChatTargetChanged(TextSpanUtil.StateSnapshot target);

        void onPrivateTargetChanged(String privateLabel);

        void onPanelToggled(boolean requestFocus);
    }
}
