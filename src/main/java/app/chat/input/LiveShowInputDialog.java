/*
 * Bottom-aligned chat input dialog with a text field, a face button that swaps the soft keyboard
 * for a two-page emoji pager, a switch icon for leaving targeted or private chat, and a send
 * button. A send checks login, fan level for fan emojis, forbidden words and private-chat rights,
 * then posts the text as a Message to the Handler given through setHandler; without that Handler
 * nothing is sent. Keyboard height arrives by broadcast while the window is attached, and it sizes
 * the emoji area and bottom margins. Show, dismiss and height changes are all announced through
 * EventCenter as "chat_input_show_dismiss".
 */
package app.chat.input;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.SparseTitleAdapter;
import app.check.ContentChecker;
import app.dialog.LoginDialog;
import app.dialog.MessageDialog;
import app.live.ByteLengthFilter;
import app.live.controller.EventCenter;
import app.live.controller.LiveDataManager;
import app.live.controller.LiveShowStatistics;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.live.bean.TextSpanUtil;
import com.sohu.qianfan.live.ui.views.LiveShowPersonChatLayout;
import app.util2.KeyboardUtil;
import com.sohu.qianfan.utils.ChatSizeConfig;
import com.sohu.qianfan.utils.ForbiddenWordFilter;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.view.FanGifPanelLayout;
import com.sohu.qianfan.view.IndicateImageView;
import com.sohu.qianfan.view.SmileyPanelLayout;

public class LiveShowInputDialog extends BaseGravityDialog implements View.OnClickListener {

    /**
     * Static, so every dialog shares it; updateMaxLength overwrites the default of 30 with the
     * configured limit only when a user is logged in and the config switch is on.
     */
    public  static int maxInputLength = 30;
    /**
     * Fan level needed by users other than the anchor: below it, sends with fan emojis are refused
     * and the fan page shows its limit cover.
     */
    private final int threshold = 6;

    /**
     * Created lazily on the first attach and kept, so later attaches register the same instance
     * again.
     */
    private InputStatusReceiver inputStatusReceiver;
    /**
     * One object serves as both show and dismiss listener.
     */
    private DialogStateListener showDismissListener = new DialogStateListener();

    private ImageView faceButton;
    /**
     * Reused as the Message payload: setChatMode replaces it, sendMessage creates one if none
     * exists, and its name is overwritten with the text on each send.
     */
    private TextSpanUtil.StateSnapshot chatTarget;
    /**
     * Package-private so the listener and runnable classes in this package can reach it.
     */
    EditText inputEditText;
    TextView leftCountText;
    private View inputPanel;

    private IndicateImageView switchIcon;

    /**
     * Set only by setChatMode to 0 through 3; 2 and 3 count as private mode.
     */
    private int chatMode = 0;
    /**
     * Stays null until setHandler, and while null sendMessage returns without doing anything.
     */
    private Handler messageHandler;

    /**
     * Zero until the first height broadcast; afterwards used as the emoji area height and as the
     * bottom margin of the input and private-chat panels.
     */
    private int keyboardHeight;

    private ViewPager viewPager;
    private SmileyPanelLayout smileyPanel;
    private FanGifPanelLayout fanGifPanel;

    private View emojiPage;
    private View fanGifPage;
    private LiveShowPersonChatLayout personChatLayout;

    private LinearLayout emojiContainer;
    private View formatTabLine;
    private View fanTabLine;
    private TextView emojiFormatTab,fanTab;

    private ChatListener listener;
    /**
     * Null until the first updateMaxLength, which uses that null to install the filter and the
     * text watcher only once.
     */
    private InputFilter[] inputFilters;

    private TextView sendButton;

    @Override
    public int getBackgroundRes() {
        return 0x00000000;
    }

    /**
     * Uses the InputDialog theme.
     */
    public LiveShowInputDialog(Activity context) {
        this(context, R.style.InputDialog);
    }

    public LiveShowInputDialog(Activity context, int theme) {
        super(context, theme);
        // Registered in the constructor so the first show already dispatches its event.
        registerDialogListeners();
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_live_show_input_panel;
    }

    /**
     * Binds views and click listeners after the layout is inflated; the pager must exist before
     * the tab tap below, and the field must exist before the IME options and length limit are
     * applied.
     */
    @Override
    public void onContentReady(View decorView) {
        switchIcon = (IndicateImageView) findViewById(R.id.iv_show_chat_switch);
        inputEditText = (EditText) findViewById(R.id.et_show_chat_input);
        faceButton = (ImageView) findViewById(R.id.iv_show_chat_face);
        sendButton = (TextView) findViewById(R.id.bnt_show_chat_send);
        leftCountText = (TextView) findViewById(R.id.tv_input_left);
        inputPanel = findViewById(R.id.ll_input_panel);

        sendButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        switchIcon.setOnClickListener(this);
        setupEditListeners();

        initEmojiPanel();
        emojiContainer = (LinearLayout) findViewById(R.id.layout_emoji);
        emojiFormatTab = (TextView) findViewById(R.id.emoji_format);
        fanTab = (TextView) findViewById(R.id.emoji_fan);

        formatTabLine = findViewById(R.id.emoji_format_line);
        fanTabLine = findViewById(R.id.emoji_fan_line);

        emojiFormatTab.setOnClickListener(this);
        fanTab.setOnClickListener(this);

        // Simulates a tap on the format tab, which selects pager page 0.
        emojiFormatTab.performClick();

        applyImeOptions();
        // Also sets the counter text and installs the byte-length filter and text watcher.
        updateMaxLength();
    }


    private void registerDialogListeners() {
        setOnShowListener(showDismissListener);
        setOnDismissListener(showDismissListener);
    }

    /**
     * Adds or clears the window's fullscreen flag.
     */
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Registration is tied to attach and detach, so height broadcasts are handled only while the
     * dialog has a window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerInputReceiver();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterInputReceiver();
    }

    /**
     * Listens for the input status action handled by InputStatusReceiver.
     */
    private void registerInputReceiver() {
        if (inputStatusReceiver == null) {
            inputStatusReceiver = new InputStatusReceiver();
        }
        context.registerReceiver(inputStatusReceiver, new IntentFilter("com.sohu.qianfan.INPUT_STATUS_CHANGE"));
    }

    /**
     * Skips unregistering if no receiver was ever created; the instance itself is kept.
     */
    private void unregisterInputReceiver() {
        if (inputStatusReceiver != null) {
            context.unregisterReceiver(inputStatusReceiver);
        }
    }

    /**
     * Does nothing before onContentReady has found the container.
     */
    private void setEmojiHeight(int height) {
        if (emojiContainer != null) {
            ViewGroup.LayoutParams layoutParams = emojiContainer.getLayoutParams();
            layoutParams.height = height;
            emojiContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Requires the panel's layout params to be MarginLayoutParams, or the cast throws.
     */
    private void setInputBottomMargin(int margin) {
        if (inputPanel != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inputPanel.getLayoutParams();
            params.bottomMargin = margin;
            inputPanel.setLayoutParams(params);
        }
    }

    /**
     * No-op until getPersonChatLayout has inflated the layout; that method then applies the
     * current height itself.
     */
    private void setPersonChatBottomMargin(int margin) {
        if (personChatLayout != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) personChatLayout.getLayoutParams();
            params.bottomMargin = margin;
            personChatLayout.setLayoutParams(params);
        }

    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getWindowAnimation() {
        return -1;
    }

    private LiveDataManager getUserManager() {
        return LiveDataManager.getInstance();
    }

    /**
     * Page keys 0 and 1 are the pager positions, so page 0 is the emoji grid and page 1 the fan
     * gif grid; PageChangeListener relies on this order to pick the tab.
     */
    private void initEmojiPanel() {

        viewPager = (ViewPager) findViewById(R.id.viewpager_chat_emoji);

        SparseArray<View> pageList = new SparseArray<>();

        emojiPage= LayoutInflater.from(getContext()).inflate(R.layout.emoji_layout, null);
        fanGifPage= LayoutInflater.from(getContext()).inflate(R.layout.fan_gif_layout, null);

        pageList.put(0,emojiPage);
        pageList.put(1,fanGifPage);

        SparseTitleAdapter adapter = new SparseTitleAdapter(pageList, null);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new PageChangeListener(this));

    }

    /**
     * Modes 2 and 3 both hide the input behind the whisper flow: sends go out as private and the
     * switch icon returns to public chat.
     */
    private boolean isPrivateMode() {
        return chatMode == 2 || chatMode == 3;
    }

    private void setupEditListeners() {
        if (inputEditText != null) {

            inputEditText.setOnFocusChangeListener(new FocusListener(this));

            inputEditText.setOnEditorActionListener(new EditorActionListener(this));

        }
    }

    /**
     * Showing moves focus from the field to the face button, so the focus listener and the direct
     * call both hide the keyboard, and the tab is synced to the current page before the panel
     * appears; hiding refocuses the field, whose keyboard path hides the emoji panel again.
     */
    private void toggleEmojiPanel(boolean show) {
        if (show) {
            faceButton.setImageResource(R.drawable.ic_show_chat_keyboard);
            inputEditText.clearFocus();
            faceButton.requestFocus();
            updateKeyboard(false);
            switchEmojiTab(viewPager.getCurrentItem() == 1);
            emojiContainer.setVisibility(View.VISIBLE);
        } else {
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
            inputEditText.requestFocus();
            updateKeyboard(true);
        }
    }

    /**
     * Order of checks: handler set, user logged in, fan emoji allowed, text non-empty, no
     * forbidden word, then the private or public send; each refusal returns early and leaves the
     * text in the field.
     */
    final void sendMessage() {

        if (messageHandler != null) {
            // The helper returns the user id, or null after opening the login dialog; when not
            // logged in in private mode, the dialog also falls back to public chat through the
            // switch click.
            if (TextUtils.isEmpty(getTextOrLoginPrompt())) {//登录
                if (isPrivateMode()) {
                    onClick(switchIcon);
                }

            } else {
                String text = inputEditText.getText().toString();

                //粉丝等级不够时不能发送粉丝专属表情
                if (ContentChecker.containsFanEmoji(getContext(), text)) {
                    // Anchors are exempt; for others, level 5 is refused and level 6 passes.
                    if (!getUserManager().isAnchorSelf() && getUserManager().getUserFanLevel() < threshold) {
                        ToastUtils.showShort(context, "无法发送粉丝专属表情");
                        return;
                    }
                }

                // Empty text is dropped without any notice.
                if (!TextUtils.isEmpty(text)) {

                    if (ForbiddenWordFilter.getInstance().containsForbiddenWord(text)) {
                        ToastUtils.showResShort(context, R.string.forbidden_tip);
                        return;
                    }


                    // Covers sends made before any setChatMode call.
                    if (chatTarget == null) {
                        chatTarget = new TextSpanUtil.StateSnapshot();
                    }
                    //私聊
                    if (isPrivateMode()) {
                        // Private sends need canSendPrivate; otherwise the recharge prompt opens,
                        // and the field is still cleared below.
                        if (canSendPrivate()) {
                            chatTarget.name = text;
                            // The Handler tells private from public sends by what (32 here, 33
                            // below), with the snapshot carrying the text as obj.
                            Message.obtain(messageHandler, 32,
                                    chatTarget).sendToTarget();
                            LiveShowStatistics.getInstance().statPrivateChat();
                        } else {
                            showRechargeDialog();
                        }
                    } else {
                        chatTarget.name = text;
                        Message.obtain(messageHandler, 33,
                                chatTarget).sendToTarget();
                        LiveShowStatistics.getInstance().statChat();
                    }
                    inputEditText.setText("");
                }
            }
        }
    }

    /**
     * Called by the pager listener and by toggleEmojiPanel; panels are looked up and bound to the
     * field once, and the fan cover is rechecked on each switch, so a changed fan level or anchor
     * state shows up the next time.
     */
    void switchEmojiTab(boolean fanSelected) {
        emojiFormatTab.setSelected(!fanSelected);
        fanTab.setSelected(fanSelected);
        formatTabLine.setVisibility(fanSelected ? View.INVISIBLE : View.VISIBLE);
        fanTabLine.setVisibility(fanSelected ? View.VISIBLE : View.INVISIBLE);
        inputEditText.clearFocus();
        faceButton.requestFocus();
        if (fanSelected) {
            if (fanGifPanel == null) {
                fanGifPanel = (FanGifPanelLayout) fanGifPage.findViewById(R.id.fan_gif_panel);
                fanGifPanel.setBindEditText(inputEditText);
            }
            fanGifPanel.setVisibility(View.VISIBLE);
            if (!getUserManager().isAnchorSelf() && getUserManager().getUserFanLevel() < threshold) {
                fanGifPanel.showLimitCover();
            } else {
                fanGifPanel.hideLimitCover();
            }

        } else {
            if (smileyPanel == null) {
                // Rebuilds the pager pages if they were never created, so the smiley lookup has a
                // page to search.
                if (emojiPage == null) {
                    initEmojiPanel();
                }
                smileyPanel = (SmileyPanelLayout) emojiPage.findViewById(R.id.smiley_panel);
                smileyPanel.setBindEditText(inputEditText);
            }
            smileyPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left button only closes; right button opens recharge; both handled by PaymentCallback.
     */
    private void showRechargeDialog() {
        MessageDialog dialog = new MessageDialog(context, R.string.chat_unenough_pchat_tip, R.string.chat_back, R.string.chat_recharge);
        dialog.setListener(new PaymentCallback(this, dialog));
        dialog.show();
    }

    /**
     * Anchors may always whisper; other users need an app version above 8, so 8 fails and 9
     * passes.
     */
    private boolean canSendPrivate() {

        if (getUserManager() == null) {
            return false;
        }
        if (!getUserManager().isAnchorSelf() && getUserManager().getAppVersion() <= 8) {
            return false;
        }
        return true;

    }

    /**
     * Opening the keyboard always hides the emoji panel first, so the two never show together, and
     * resets the face icon and a transparent decor background.
     */
    void updateKeyboard(boolean show) {
        if (show) {
            if (emojiContainer != null) {
                emojiContainer.setVisibility(View.GONE);
            }
            KeyboardUtil.showKeyboard(context, inputEditText);
            faceButton.clearFocus();
            decorView.setBackgroundColor(Color.parseColor("#00000000"));
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
        } else {
            KeyboardUtil.hideKeyboard(context, inputEditText);
        }
    }

    /**
     * Returns the user id when present; otherwise shows the login dialog and returns null, which
     * sendMessage treats as not logged in.
     */
    private String getTextOrLoginPrompt() {
        String userId = null;
        if (TextUtils.isEmpty(getUserManager().getUserId())) {
            LoginDialog.show(context, R.string.login_hints);
        } else {
            userId = getUserManager().getUserId();
        }
        return userId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_chat_switch:
                // In private mode the target is reset and the dialog drops to mode 0, then the
                // listener hears that the input should hide; in other modes the listener is just
                // told the target is cleared.
                if (isPrivateMode()) {
                    chatTarget.reset();
                    setChatMode(0, chatTarget);
                    if (listener != null) {
                        listener.onInputVisibilityChanged(false);
                    }
                } else {
                    if (listener != null) {
                        listener.onChatTargetChanged(null);
                    }
                }
                break;

            case R.id.iv_show_chat_face:
                // Toggles on the emoji panel's current visibility; a missing container counts as
                // hidden, so the first tap opens it.
                boolean show = emojiContainer != null && emojiContainer.getVisibility() == View.VISIBLE;
                toggleEmojiPanel(!show);
                break;

            case R.id.bnt_show_chat_send:
                sendMessage();
                break;

            case R.id.emoji_format:
                viewPager.setCurrentItem(0);
                break;

            case R.id.emoji_fan:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Always stores the target, even for mode 0; the icon changes only when the mode does, while
     * the hint is set on every call.
     */
    public void setChatMode(int mode, TextSpanUtil.StateSnapshot target) {

        this.chatTarget = target;

        switch (mode) {
            case 0:
                if (this.chatMode != mode) {
                    this.chatMode = mode;
                    switchIcon.setImageResource(R.drawable.ic_public_chat_icon);
                }
                inputEditText.setHint("愉快地和主播聊一聊吧！");
                break;
            // Keeps the previous hint when the target has no content.
            case 1:
                if (this.chatMode != mode) {
                    this.chatMode = mode;
                    switchIcon.setImageResource(R.drawable.ic_chat_others);

                }
                if (!TextUtils.isEmpty(target.content)) {
                    inputEditText.setHint("对 " + target.content + " 说");
                }

                break;
            // Unlike mode 3, sets the hint even for empty content, e.g. content "A" gives "悄悄对 A
            // 说".
            case 2:
                if (this.chatMode != mode) {
                    this.chatMode = mode;
                    switchIcon.setImageResource(R.drawable.ic_private_chat_icon);
                }
                inputEditText.setHint("悄悄对 " + target.content + " 说");
                if (listener != null) {
                    listener.onWhisperTarget(target.content);
                }
                break;

            case 3:
                if (this.chatMode != mode) {
                    this.chatMode = mode;
                    switchIcon.setImageResource(R.drawable.ic_private_chat_icon);
                }
                if (!TextUtils.isEmpty(target.content)) {
                    inputEditText.setHint("悄悄对 " + target.content + " 说");
                }
                if (listener != null) {
                    listener.onWhisperTarget(target.content);
                }

                break;
        }
    }

    /**
     * Focus and keyboard are requested 200 ms after show rather than at once.
     */
    private void focusInputDelayed() {
        if (inputEditText != null) {
            inputEditText.postDelayed(new FocusRunnable(this), 200);
        }
    }

    @Override
    public void show() {
        super.show();
        focusInputDelayed();
    }

    /**
     * IME_FLAG_NO_FULLSCREEN keeps the keyboard from switching to its full-screen extract editor,
     * which would cover the dialog in landscape.
     */
    public void applyImeOptions() {
        if (inputEditText != null) {
            inputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        }
    }

    /**
     * Show sends true with the current keyboardHeight, which is 0 before the first broadcast;
     * dismiss sends false.
     */
    private class DialogStateListener implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            EventCenter.getInstance().dispatchGlobal("chat_input_show_dismiss", false);
        }

        @Override
        public void onShow(DialogInterface dialog) {
            EventCenter.getInstance().dispatchGlobal("chat_input_show_dismiss", true, keyboardHeight);
        }
    }

    public void setHandler(Handler handler) {
        this.messageHandler = handler;
    }

    /**
     * The counter shows the whole limit as its start value; the first call installs the filter and
     * watcher, and later calls only swap the filter in the stored array, adding no second watcher.
     */
    public void updateMaxLength() {
        if (!TextUtils.isEmpty(getUserManager().getUserId()) && ChatSizeConfig.isSwitchEnabled()) {
            maxInputLength = ChatSizeConfig.getWordLimit(getUserManager().getAppVersion());
        }
        leftCountText.setText(maxInputLength + "");
        if (inputFilters == null) {
            inputFilters = new InputFilter[1];
            inputFilters[0] = new ByteLengthFilter(maxInputLength);
            inputEditText.setFilters(inputFilters);
            inputEditText.addTextChangedListener(new InputTextWatcher(this));
        } else {
            inputFilters[0] = new ByteLengthFilter(maxInputLength);
        }
    }


    public void setListener(ChatListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for leaving private chat, clearing the chat target and whisper targets named in
     * setChatMode.
     */
    public interface ChatListener {
        void onChatTargetChanged(TextSpanUtil.StateSnapshot state);
        void onWhisperTarget(String name);
        void onInputVisibilityChanged(boolean visible);

    }

    /**
     * A ViewStub can be inflated only once, so the result is cached and later calls return it; it
     * receives the current keyboard height as its bottom margin right away.
     */
    public LiveShowPersonChatLayout getPersonChatLayout() {
        if (personChatLayout == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_live_show_pchat_panel);
            personChatLayout = (LiveShowPersonChatLayout) viewStub.inflate();
            setPersonChatBottomMargin(keyboardHeight);
        }
        return personChatLayout;
    }


    /**
     * Reads a height delta and a state flag from each broadcast; a delta of 0 is ignored.
     */
    private class InputStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("com.sohu.qianfan.INPUT_STATUS_CHANGE".equals(action)) {
                int changeHeight = intent.getIntExtra("EVENT_INPUT_HEIGHT_CHANGE", 0);
                if (changeHeight != 0) {
                    switch (intent.getIntExtra("EVENT_INPUT_SHOW", 0)) {
                        case 1:
                            // Adds the delta only once a base height is known, e.g. 600 plus 80
                            // gives 680; with no base the broadcast has no effect.
                            if (keyboardHeight != 0) {
                                keyboardHeight = keyboardHeight + changeHeight;
                                setEmojiHeight(keyboardHeight);
                                setInputBottomMargin(keyboardHeight);
                                setPersonChatBottomMargin(keyboardHeight);
                                EventCenter.getInstance().dispatchGlobal("chat_input_show_dismiss", true, keyboardHeight);
                            }

                            break;
                        case 0:
                            // A negative delta while the emoji panel is not showing dismisses the
                            // dialog.
                            if (changeHeight < 0 && (emojiContainer == null || emojiContainer.getVisibility() != View.VISIBLE)) {
                                dismiss();
                            }
                            // Stores the delta's magnitude when no height is known or it differs,
                            // e.g. -600 sets 600; an equal value skips the relayout and event.
                            if (keyboardHeight == 0 || keyboardHeight != Math.abs(changeHeight)) {
                                keyboardHeight = Math.abs(changeHeight);
                                setEmojiHeight(keyboardHeight);
                                setInputBottomMargin(keyboardHeight);
                                setPersonChatBottomMargin(keyboardHeight);
                                EventCenter.getInstance().dispatchGlobal("chat_input_show_dismiss", true, keyboardHeight);
                            }
                            break;
                    }

                }
            }
        }
    }
}
