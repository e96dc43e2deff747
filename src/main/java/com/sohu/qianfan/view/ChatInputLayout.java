/*
 * Runs the room's chat input bar. It holds a text field with a characters-left counter, a send
 * button, a face button that switches between the keyboard and a two-page emoji area (smileys and
 * fan-only gifs), and a switch button for leaving or entering private chat. sendMessage checks
 * login, fan-emoji rights, forbidden words and, in modes 2 and 3, the user's level. It then hands
 * the shared pendingMessage to the caller's Handler with what code 32 for private chat and 33 for
 * the other modes. setHandler and setLiveDataManager must be called before any send, because
 * several paths read liveDataManager without a null check. Small static Runnable and listener
 * classes keep a reference to the layout and work through its package-private fields and methods.
 */
package com.sohu.qianfan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import app.util2.KeyboardUtil;
import com.sohu.qianfan.utils.LayoutVisibleListener;
import com.sohu.qianfan.utils.ForbiddenWordFilter;
import com.sohu.qianfan.utils.UserInfoStore;
import com.sohu.qianfan.utils.ToastUtils;
import app.dialog.MessageDialog;
import com.sohu.qianfan.recharge.RechargeActivity;
import app.dialog.LoginDialog;
import app.live.controller.LiveDataManager;
import chat.ChatMessageHelper.ChatMessage;
import app.check.ContentChecker;
import app.adapter.SparseViewPagerAdapter;
import app.runtime.StatsParams;
import app.stat.StatReporter;

public class ChatInputLayout extends LinearLayout implements View.OnClickListener {

    Context mContext;
    private Activity mActivity;

    EditText inputEdit;
    private TextView sendButton;
    private IndicateImageView switchButton;
    private ImageView faceButton;

    /**
     * Message object reused across sends. setChatMode replaces it with the caller's message, and
     * sendMessage creates one only when none was given, then overwrites its content.
     */
    private ChatMessage pendingMessage;

    private Handler handler;
    LinearLayout emojiLayout;
    TextView emojiFormatTab;
    TextView emojiFanTab;
    private View emojiFormatLine;
    private View emojiFanLine;
    private SmileyPanelLayout smileyPanel;
    private FanGifPanelLayout fanGifPanel;
    private ChatInputListener listener;
    private LiveDataManager liveDataManager;

    TextView inputLeftText;
    private ViewPager emojiPager;
    private View emojiView;
    private View fanGifView;
    public static final int MAX_INPUT_LENGTH = 30;
    /**
     * Fan levels below 6 cannot send or use fan-only emoji unless the user is VIP: level 5 is
     * blocked, level 6 is allowed.
     */
    private final int minFanRank = 6;   //粉丝专属表情最低限制等级
    private int chatMode = 0;   //0:公聊、1:帖聊、2:私聊、3:悄悄话
    /**
     * VIP snapshot taken in setLiveDataManager and compared against in the fan-emoji and
     * private-chat checks.
     */
    private boolean isPrivilegedUser = false;

    public ChatInputLayout(Context context) {
        this(context, null);
    }

    public ChatInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mActivity = (Activity) context;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * The order matters. The emoji pager and its pages must exist, and the tab listeners must be
     * attached, before emojiFormatTab.performClick, which runs onClick to select the smiley tab
     * and open its panel.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        switchButton = ((IndicateImageView) findViewById(R.id.iv_show_chat_switch));
        inputEdit = ((EditText) findViewById(R.id.et_show_chat_input));
        faceButton = ((ImageView) findViewById(R.id.iv_show_chat_face));
        sendButton = ((TextView) findViewById(R.id.bnt_show_chat_send));
        inputLeftText = ((TextView) findViewById(R.id.tv_input_left));

        sendButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        bindFocusListeners();

        initEmojiPanels();

        emojiLayout = ((LinearLayout) findViewById(R.id.layout_emoji));
        emojiFormatTab = ((TextView) findViewById(R.id.emoji_format));
        emojiFanTab = ((TextView) findViewById(R.id.emoji_fan));
        emojiFormatLine = findViewById(R.id.emoji_format_line);
        emojiFanLine = findViewById(R.id.emoji_fan_line);
        emojiFormatTab.setOnClickListener(this);
        emojiFanTab.setOnClickListener(this);
        emojiFormatTab.performClick();

        // Starts the counter at 30 minus any text already in the field.
        inputLeftText.setText((MAX_INPUT_LENGTH - inputEdit.length()) + "");
        inputEdit.addTextChangedListener(new InputTextWatcher(this));
    }

    /**
     * Page 0 holds the smiley view and page 1 the fan gif view; the tab handlers in onClick and
     * EmojiPageListener rely on these indexes.
     */
    private void initEmojiPanels() {
        emojiPager = ((ViewPager) findViewById(R.id.viewpager_chat_emoji));
        SparseArray<View> pages = new SparseArray<>();

        emojiView = LayoutInflater.from(getContext()).inflate(R.layout.emoji_layout, null);
        fanGifView = LayoutInflater.from(getContext()).inflate(R.layout.fan_gif_layout, null);

        pages.put(0, emojiView);
        pages.put(1, fanGifView);

        SparseViewPagerAdapter adapter = new SparseViewPagerAdapter();
        adapter.setViews(pages);
        emojiPager.setAdapter(adapter);
        emojiPager.setCurrentItem(0);

        emojiPager.addOnPageChangeListener(new EmojiPageListener(this));
    }

    /**
     * Modes 2 and 3 count as private; this decides both the send path and what the switch button
     * does.
     */
    private boolean isPrivateChatMode() {
        return chatMode == 2 || chatMode == 3;
    }

    private void bindFocusListeners() {
        if (inputEdit != null) {

            inputEdit.setOnFocusChangeListener(new InputFocusListener(this));

            inputEdit.setOnEditorActionListener(new InputEditorActionListener(this));
        }
    }

    /**
     * With showEmoji true, focus moves from the input to the face button and the emoji area's
     * visibility is flipped 200 ms later. With false, the input is refocused and the keyboard is
     * raised after 200 ms.
     */
    private void toggleEmojiPanel(boolean showEmoji) {

        if (showEmoji) {
            faceButton.setImageResource(R.drawable.ic_show_chat_keyboard);
            inputEdit.clearFocus();
            faceButton.requestFocus();

            faceButton.postDelayed(new ShowKeyboardTask(this), 200);
        } else {
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
            inputEdit.requestFocus();

            faceButton.postDelayed(new ShowEmojiTask(this), 200);
        }

        // When returning to the keyboard, this closes the emoji area at once, before the delayed
        // keyboard task runs.
        updateInputMode(!showEmoji);
    }

    /**
     * 发送弹幕至中间件并清空输入文本
     */
    final void sendMessage() {
        // The handler check comes first, so getLoginKey, which may open the login dialog, runs
        // only when a message could be delivered.
        if (handler == null || TextUtils.isEmpty(getLoginKey())) {
            return;
        }

        String content = inputEdit.getText().toString();

        // The fan-emoji check runs before the empty check; a blocked message shows its toast and
        // keeps the typed text.
        if (ContentChecker.containsFanEmoji(getContext(), content) && !isPrivilegedUser
                && liveDataManager.getUserFanLevel() < minFanRank) {
            ToastUtils.show(mContext, "无法发送粉丝专属表情");
            return;
        }

        // Empty text does nothing: no message is sent and there is no back press.
        if (!TextUtils.isEmpty(content)) {

            if (ForbiddenWordFilter.getInstance().containsForbiddenWord(content)) {
                ToastUtils.show(mContext, R.string.forbidden_tip);
                return;
            }

            if (pendingMessage == null) {
                pendingMessage = new ChatMessage();
            }

            //提交至房间中间件
            if (isPrivateChatMode()) {
                // Without enough level the recharge dialog opens and the method returns before
                // going back or clearing, so the text stays in the field.
                if (hasEnoughCoinForPrivate()) {
                    StatReporter.reportAttach("room|privateChat", liveDataManager.getRoomId(),
                            StatsParams.getInstance().withParam("anchorId", liveDataManager.getAnchorUid())
                                    .withParam("aRank", liveDataManager.getAnchorLevel() + "")
                                    .withParam("pushType", liveDataManager.getPushMode() + "")
                                    .withParam("roomId", liveDataManager.getRoomId()));
                    pendingMessage.content = content;
                    // The shared pendingMessage is the payload and what code 32 marks it as
                    // private; the public branch below uses 33 with the same statistics
                    // parameters.
                    Message msg = handler.obtainMessage(32);
                    msg.obj = pendingMessage;
                    msg.sendToTarget();
                } else {
                    showRechargeDialog();
                    return;
                }
            } else {
                StatReporter.reportAttach("room|chat", liveDataManager.getRoomId(),
                        StatsParams.getInstance().withParam("anchorId", liveDataManager.getAnchorUid())
                                .withParam("aRank", liveDataManager.getAnchorLevel() + "")
                                .withParam("pushType", liveDataManager.getPushMode() + "")
                                .withParam("roomId", liveDataManager.getRoomId()));
                pendingMessage.content = content;
                Message msg = handler.obtainMessage(33);
                msg.obj = pendingMessage;
                msg.sendToTarget();
            }

            //返回页面
            mActivity.onBackPressed();

            //输入框清空
            inputEdit.setText("");
        }
    }

    /**
     * Binds the smiley panel to the input on first use, rebuilding the pager pages if the smiley
     * view is missing.
     */
    private void showEmojiPanel() {
        inputEdit.clearFocus();
        faceButton.requestFocus();
        if (smileyPanel == null) {
            if (emojiView == null) {
                initEmojiPanels();
            }
            smileyPanel = ((SmileyPanelLayout) emojiView.findViewById(R.id.smiley_panel));
            smileyPanel.setBindEditText(inputEdit);
        }
        smileyPanel.setVisibility(VISIBLE);
    }

    /**
     * On the first call the fan panel is bound, and the level check decides once whether the limit
     * cover is shown; later calls only make the panel visible. If the fan gif view is missing,
     * nothing happens.
     */
    private void showFanGifPanel() {
        inputEdit.clearFocus();
        faceButton.requestFocus();
        if (fanGifPanel == null) {
            if (fanGifView != null) {
                fanGifPanel = ((FanGifPanelLayout) fanGifView.findViewById(R.id.fan_gif_panel));
                fanGifPanel.setBindEditText(inputEdit);
                if (!isPrivilegedUser && liveDataManager.getUserFanLevel() < minFanRank) {
                    fanGifPanel.showLimitCover();
                }
            }
        } else {
            fanGifPanel.setVisibility(VISIBLE);
        }
    }

    /**
     * Each call builds a new dialog with its own RechargeDialogListener.
     */
    private void showRechargeDialog() {
        MessageDialog chatPayDialog = new MessageDialog(mContext, R.string.chat_unenough_pchat_tip,
                R.string.chat_back, R.string.chat_recharge);
        chatPayDialog.setListener(new RechargeDialogListener(this, chatPayDialog));
        chatPayDialog.show();
    }

    /**
     * 最少消费金额
     */
    private boolean hasEnoughCoinForPrivate() {
        // A missing data manager counts as not enough. VIP users always pass. Others need a user
        // level (getAppVersion) above 8, so 8 fails and 9 passes, as in the room's other inputs.
        boolean hasEnough = true;
        if (liveDataManager == null) {
            hasEnough = false;
        } else if (!isPrivilegedUser && liveDataManager.getAppVersion() <= 8) {
            hasEnough = false;
        }
        return hasEnough;
    }

    /**
     * 如果show为true：隐藏表情布局，设置View为全透明并显示表情按钮；如果show为false：显示键盘
     */
    final void updateInputMode(boolean show) {
        if (show) {
            if (emojiLayout != null) {
                emojiLayout.setVisibility(GONE);
            }
            faceButton.clearFocus();
            setBackgroundColor(Color.parseColor("#00000000"));
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
        } else {
            KeyboardUtil.showKeyboard(mContext, inputEdit);
        }
    }

    /**
     * 获取登录所需的token，如果未登录，则显示登录提示
     */
    private String getLoginKey() {
        // liveDataManager must already be set when this runs; a null result makes sendMessage
        // stop.
        String key = null;
        if (TextUtils.isEmpty(liveDataManager.getToken2())) {
            LoginDialog.show(mContext, R.string.login_hints);
        } else {
            key = liveDataManager.getToken2();
        }
        return key;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_chat_switch:
                // Leaving private mode clears the current message, reuses it in mode 0, and tells
                // the listener the keyboard layout is active. Entering private chat is left to the
                // listener: only onMessageChanged(null) fires, and the layout's own mode stays as
                // it is.
                if (isPrivateChatMode()) {
                    //悄悄话、私聊，切换为公聊
                    pendingMessage.clear();
                    setChatMode(0, pendingMessage);
                    if (listener != null) {
                        listener.onInputModeChanged(false);
                    }
                } else {
                    //公聊、帖聊，切换为悄悄话
                    if (listener != null) {
                        listener.onMessageChanged(null);
                    }
                }
                break;
            case R.id.iv_show_chat_face:
                // A missing emoji area counts as hidden, so the first press opens it.
                boolean isCurrentEmoji = emojiLayout != null && emojiLayout.getVisibility() == VISIBLE;
                toggleEmojiPanel(!isCurrentEmoji);
                break;
            case R.id.bnt_show_chat_send:
                sendMessage();
                break;
            case R.id.emoji_format:
                // The selection and underline are set before the page change, so EmojiPageListener
                // sees the tab already selected and does not click it again.
                emojiFormatTab.setSelected(true);
                emojiFanTab.setSelected(false);
                emojiFormatLine.setVisibility(VISIBLE);
                emojiFanLine.setVisibility(INVISIBLE);
                emojiPager.setCurrentItem(0);
                showEmojiPanel();
                break;
            case R.id.emoji_fan:
                emojiFormatTab.setSelected(false);
                emojiFanTab.setSelected(true);
                emojiFormatLine.setVisibility(INVISIBLE);
                emojiFanLine.setVisibility(VISIBLE);
                emojiPager.setCurrentItem(1);
                showFanGifPanel();
                break;
            default:
                break;
        }
    }

    /**
     * @param mode
     *         0:公聊、1:帖聊、2:私聊、3:悄悄话
     */
    public void setChatMode(int mode, ChatMessage message) {
        // The message is replaced even for an unknown mode; such a mode leaves chatMode, the icon
        // and the hint as they are. The icon changes only when the mode actually changes, while
        // the hint is rewritten on every call.
        this.pendingMessage = message;
        switch (mode) {
            case 0:     //公聊
                if (this.chatMode != mode) {
                    this.chatMode = mode;
                    switchButton.setImageResource(R.drawable.ic_public_chat_icon);
                }
                inputEdit.setHint("愉快地和主播聊一聊吧！");
                break;
            case 1:    //帖聊
                if (this.chatMode != mode) {
                    this.chatMode = mode;
                    switchButton.setImageResource(R.drawable.ic_chat_others);
                }
                // An empty target name keeps whatever hint was shown before.
                if (!TextUtils.isEmpty(message.targetName)) {
                    inputEdit.setHint("对 " + message.targetName + " 说");
                }
                break;
            case 2:
                if (this.chatMode != mode) {
                    this.chatMode = mode;
                    switchButton.setImageResource(R.drawable.ic_private_chat_icon);
                }
                inputEdit.setHint("悄悄对 " + message.targetName + " 说");

                // Both private modes report the target name to the listener on every call, even
                // when the mode is unchanged.
                if (listener != null) {
                    listener.onPrivateTargetChanged(message.targetName);
                }
                break;
            case 3:
                if (this.chatMode != mode) {
                    this.chatMode = mode;
                    switchButton.setImageResource(R.drawable.ic_private_chat_icon);
                }
                if (!TextUtils.isEmpty(message.targetName)) {
                    inputEdit.setHint("悄悄对 " + message.targetName + " 说");
                }

                if (listener != null) {
                    listener.onPrivateTargetChanged(message.targetName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏输入的集合
     */
    public void hideAllInput(Activity activity) {
        // The keyboard is hidden only when both the activity and the input exist. The emoji area
        // closes straight away, and the bar itself goes invisible 200 ms later.
        if (activity != null && inputEdit != null) {
            KeyboardUtil.hideKeyboard(activity, inputEdit);
        }

        if (emojiLayout != null) {
            emojiLayout.setVisibility(GONE);
        }

        postDelayed(new HideInputTask(this), 200);
    }

    private LayoutVisibleListener visibleListener;

    @Override protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes of ancestors also arrive here; only the layout's own changes reach
        // the visibility listener, and INVISIBLE and GONE both count as hidden.
        if (changedView == this) {
            if ((visibility == INVISIBLE || visibility == GONE) && visibleListener != null) {
                visibleListener.onHidden();
            }
            if (visibility == VISIBLE && visibleListener != null) {
                visibleListener.onVisible();
            }
        }
    }

    public void setOnLayoutVisibleListener(LayoutVisibleListener listener) {
        this.visibleListener = listener;
    }

    /**
     * 获取输入焦点
     */
    public void requestInputFocus() {
        // Focus is taken at once, and the keyboard is shown 80 ms later by FocusInputTask.
        if (inputEdit != null) {
            inputEdit.requestFocus();

            postDelayed(new FocusInputTask(this), 80);
        }
    }

    public void disableFullscreenIme() {
        if (inputEdit != null) {
            // setImeOptions replaces the whole options value, so afterwards this flag is the only
            // option set on the input.
            inputEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
    }

    public void setHandler(Handler h) {
        handler = h;
    }

    public void setChatInputLayoutListener(ChatInputListener l) {
        listener = l;
    }

    public void setLiveDataManager(LiveDataManager liveDataManager) {
        this.liveDataManager = liveDataManager;
        // VIP status is read once here and is not refreshed later.
        isPrivilegedUser = UserInfoStore.isVip();
    }

    public interface ChatInputListener {
        /**
         * 公聊切换为悄悄话
         */
        void onMessageChanged(ChatMessage message);

        /**
         * 获取聊天对象的名字
         */
        void onPrivateTargetChanged(String targetName);

        /**
         * 输入框加载的回调  true为显示表情布局 false 键盘布局
         */
        void onInputModeChanged(boolean isEmoji);
    }

    /**
     * Keeps the characters-left count under the input current.
     */
    private static class InputTextWatcher implements TextWatcher {
        private final ChatInputLayout layout;

        InputTextWatcher(ChatInputLayout layout) {
            this.layout = layout;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, 12 characters show 18. The value is not clamped, so text longer than 30
            // characters gives a negative count.
            layout.inputLeftText.setText((MAX_INPUT_LENGTH - s.length()) + "");
        }
    }

    /**
     * Swiping the emoji pager selects the matching tab (page 0 smileys, page 1 fan gifs).
     */
    private static class EmojiPageListener extends ViewPager.SimpleOnPageChangeListener {
        private final ChatInputLayout layout;

        EmojiPageListener(ChatInputLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onPageSelected(int position) {
            // A tab click selects its own tab before changing the page, so clicking only an
            // unselected tab prevents a second click.
            if (position == 0) {
                if (!layout.emojiFormatTab.isSelected()) {
                    layout.emojiFormatTab.performClick();
                }
            } else if (!layout.emojiFanTab.isSelected()) {
                layout.emojiFanTab.performClick();
            }
        }
    }

    /**
     * The input taking focus returns the bar to keyboard mode (the emoji area closes); losing it
     * goes through updateInputMode(false).
     */
    private static class InputFocusListener implements OnFocusChangeListener {
        private final ChatInputLayout layout;

        InputFocusListener(ChatInputLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            layout.updateInputMode(hasFocus);
        }
    }

    /**
     * The keyboard's send (or done) key sends the message.
     */
    private static class InputEditorActionListener implements TextView.OnEditorActionListener {
        private final ChatInputLayout layout;

        InputEditorActionListener(ChatInputLayout layout) {
            this.layout = layout;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning true marks the action as handled; any other action or key is passed on by
            // returning false.
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN)) {
                layout.sendMessage();
                return true;
            }
            return false;
        }
    }

    /**
     * Posted when the face button switches to the emoji area: the emoji area is toggled into view.
     */
    private static class ShowKeyboardTask implements Runnable {
        private final ChatInputLayout layout;

        ShowKeyboardTask(ChatInputLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            if (layout.emojiLayout != null) {
                // This flips the visibility rather than setting it, so a second run would close
                // the area again.
                layout.emojiLayout.setVisibility(layout.emojiLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        }
    }

    /**
     * Posted when the face button switches back from the emoji area: the keyboard comes up for the
     * focused input.
     */
    private static class ShowEmojiTask implements Runnable {
        private final ChatInputLayout layout;

        ShowEmojiTask(ChatInputLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            KeyboardUtil.showKeyboard(layout.mContext, layout.inputEdit);
        }
    }

    /**
     * The not-enough-coins dialog: back closes it, recharge opens the recharge screen.
     */
    private static class RechargeDialogListener implements MessageDialog.DualClickListener {
        private final ChatInputLayout layout;
        private final MessageDialog dialog;

        RechargeDialogListener(ChatInputLayout layout, MessageDialog dialog) {
            this.layout = layout;
            this.dialog = dialog;
        }

        @Override
        public void onLeftClick() {
            dialog.dismiss();
        }

        @Override
        public void onRightClick() {
            // The recharge screen is opened before the dialog is dismissed.
            RechargeActivity.openRecharge(layout.mContext, "room|pay", 50L);
            dialog.dismiss();
        }
    }

    /**
     * Posted by hideAllInput once the keyboard and emoji area are down: the bar itself is hidden.
     */
    private static class HideInputTask implements Runnable {
        private final ChatInputLayout layout;

        HideInputTask(ChatInputLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            // Going invisible triggers onVisibilityChanged, which calls the visibility listener's
            // onHidden.
            layout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Posted by requestInputFocus: the keyboard comes up for the focused input.
     */
    private static class FocusInputTask implements Runnable {
        private final ChatInputLayout layout;

        FocusInputTask(ChatInputLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            KeyboardUtil.showKeyboard(layout.mContext, layout.inputEdit);
        }
    }
}
