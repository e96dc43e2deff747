/*
 * Runs the live room's bottom-anchored, full-screen chat input dialog: a text box with a
 * remaining-length counter, an emoji panel, public and private quick-phrase strips, and a switch
 * that turns a send into a paid fly-screen request. Typed text, quick phrases and the send button
 * all end in sendMessage, which checks login, restricted emoji and forbidden words. It then either
 * calls sendFlyScreen or posts a ChatData.Send to the handler given through setSendHandler, with
 * what 33 for public and 32 for private. chatMode, set only by setChatTarget, picks public or
 * private (2 or 3) and so which switches, hints and strips show. Soft-keyboard events drive
 * keyboardHeight and the panel's bottom margin, and show, dismiss and keyboard changes are posted
 * as ChatInputEvent.
 */
package com.sohu.qianfan.input;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.view.CustomGravityDialog;
import com.sohu.qianfan.bean.FlyScreenBean;
import com.sohu.qianfan.im.smily.SmileyTable;
import com.sohu.qianfan.input.data.ChatPrivateQuicksBean;
import com.sohu.qianfan.input.quickinput.PChatQuickInputLayout;
import com.sohu.qianfan.input.quickinput.QuickInputLayout;
import com.sohu.qianfan.input.quickinput.QuickInputMoreLayout;
import com.sohu.qianfan.live.bean.ChatData;
import com.sohu.qianfan.live.bean.RoomConfInfo;
import com.sohu.qianfan.live.bean.RoomIntimacyBean;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowPersonChatLayout;
import com.sohu.qianfan.live.module.recharge.DialedNotEnoughDialog;
import com.sohu.qianfan.live.ui.dialog.LiveShowAudienceDialog;
import com.sohu.qianfan.view.IndicateImageView;

import app.util.UserPrefs;
import app.util.ToastUtils;
import app.chat.span.TextLengthFilter;
import app.chat.span.ChatBgCache;
import app.live2.RoomInfoManager;
import app.live2.LiveChatController;
import app.live.control.LiveStatisticManager;
import app.stat.StatReporter;
import app.widget.LogHelper;
import app.event.Dispatcher;
import app.emoji.EmoticonInfo;
import emoji.SmileyParser;
import org.greenrobot.eventbus.EventBus;

import app.util2.DebounceGuard;
import com.sohu.qianfan.utils.ChatSizeConfig;
import app.util2.KeyboardUtil;
import app.util2.ForbiddenWords;
import app.util2.QianfanApi;

import kotlin.Unit;


import app.net.Response;
import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;

/**
 * 聊天对话框
 */
public class LiveShowInputDialog extends BaseGravityDialog implements View.OnClickListener {
    public static final String CLASS_NAME = LiveShowInputDialog.class.getName();
    /**
     * Static, so the limit is shared by every instance in the process; it starts at 30 and is
     * replaced by updateInputLimit when the user is logged in and the size switch is on, and both
     * TextLengthFilter and the counter watcher read it.
     */
    private static int maxLength = 30;
    /**
     * Receives every chat send; while it is null, sendMessage and onEmojiSelected return without
     * sending anything.
     */
    private Handler sendHandler;
    /**
     * 0 is the public default, 1 is public with a hint naming sendData.tUserName, and 2 and 3 are
     * private (see isPrivateChatMode); only setChatTarget writes it.
     */
    private int chatMode = 0;
    private EditText inputEdit;
    private ImageView faceButton;
    private Button sendButton;
    private TextView leftCountView;
    private LinearLayout emojiLayout;
    private TextView fansMediaView;
    private IndicateImageView switchImage;
    /**
     * Created on the first updateInputLimit call; staying null until then is what lets that call
     * attach the counter watcher exactly once.
     */
    private InputFilter[] inputFilters;
    private ChatListener listener;
    private ToggleButton flyScreenSwitch;
    private View inputPanel;
    private EmojiPanel emojiPanel;
    private FlyScreenBean flyScreenBean;
    /**
     * Target of outgoing messages, replaced by setChatTarget or created on first send; its msg
     * field is overwritten on each send.
     */
    private ChatData.Send sendData;
    /**
     * Last known soft-keyboard height in pixels, 0 until onSoftKeyBoard records one; it sizes the
     * emoji panel, the bottom margin and the expanded quick-phrase panel.
     */
    private int keyboardHeight;
    /**
     * Fan-exclusive emoji need a room intimacy ULevel of at least this value unless the user is
     * the room's anchor.
     */
    private final int userLevelLimit = 6;
    private DialogStateListener showDismissListener = new DialogStateListener();
    private LiveShowPersonChatLayout personChatLayout;
    private QuickInputLayout quickInputLayout;
    private ViewStub quickInputStub;
    private QuickInputMoreLayout quickInputMoreLayout;
    /**
     * True while the expanded quick-phrase panel is open; onSoftKeyBoard checks it so a keyboard
     * hide caused by opening that panel does not dismiss the dialog.
     */
    private boolean quickMoreVisible;
    /**
     * Quick phrases from the room config, split on ';'; stays null when the room has none.
     */
    private List<String> quickChatList;
    /**
     * 发言频率 毫秒
     */
    private long sendIntervalMillis = 1000 * 10L;
    /**
     * Time in milliseconds of the last quick phrase that passed the sendQuickText throttle; typed
     * sends do not read or write it.
     */
    private long lastSendTime;
    private PChatQuickInputLayout pChatQuickInputLayout;
    private ViewStub pChatQuickStub;
    /**
     * The constructor casts the context, so this dialog can only be built with a FragmentActivity;
     * the audience dialog uses its fragment manager.
     */
    private FragmentActivity activity;
    /**
     * 当前飞屏的价格
     */
    private long flyScreenPrice;

    public LiveShowInputDialog(Context context) {
        this(context, R.style.InputDialog);
    }

    /**
     * loadFlyScreenInfo only starts an asynchronous fetch (show starts another), so flyScreenBean
     * can still be null when the switch is first checked, and applyFlyScreenState then sets no
     * fly-screen hint.
     */
    public LiveShowInputDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        activity = (FragmentActivity) context;
        setDialogListeners();
        loadFlyScreenInfo();
        initQuickChat();
        initPChatQuickInput();
    }

    /**
     * Private quick phrases; each successful fetch clears and refills it, then hands it to
     * pChatQuickInputLayout.
     */
    private List<String> contentList = new ArrayList<>();

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_live_show_input_panel;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getWindowAnimation() {
        // Passed to setWindowAnimations in setupWindow.
        return -1;
    }

    @Override
    public void setupWindow() {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window == null) {
            // Fails fast when called before the dialog has a window, because every attribute below
            // is set on that window.
            throw new IllegalArgumentException("must create One Dialog Window first!");
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0.0F;
        attributes.gravity = getDefaultGravity();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setWindowAnimations(getWindowAnimation());
        CustomGravityDialog.setStatusBarMode(window, false);
    }


    @Override
    public void onContentReady(View root) {
        findViewById(R.id.layout_input_panel).setOnClickListener(this);
        flyScreenSwitch = (ToggleButton) findViewById(R.id.switch_fly_screen);
        flyScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyFlyScreenState(isChecked);
                refreshFansMediaVisibility();
                // VIP emoji stay enabled only with the fly-screen switch off and a valid diamond
                // VIP, which is the same rule toggleFacePanel uses when it opens the panel.
                emojiPanel.setVipEnabled(!isChecked && UserPrefs.isDiamondVipValid());
            }
        });
        switchImage = (IndicateImageView) findViewById(R.id.iv_show_chat_switch);
        // fansMediaView is not yet found at this point, so this call only hides switchImage and
        // then returns early.
        refreshFansMediaVisibility();
        inputEdit = (EditText) findViewById(R.id.et_show_chat_input);
        faceButton = (ImageView) findViewById(R.id.iv_show_chat_face);
        sendButton = (Button) findViewById(R.id.btn_show_chat_send);
        leftCountView = (TextView) findViewById(R.id.tv_input_left);
        inputPanel = findViewById(R.id.ll_input_panel);
        sendButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        initEditListeners();

        emojiLayout = (LinearLayout) findViewById(R.id.layout_emoji);
        // Item clicks in the emoji panel go to onEmojiSelected, which sends the emoticon at once
        // instead of inserting it into the text.
        emojiPanel = new EmojiPanel(context, emojiLayout, inputEdit, faceButton, this::onEmojiSelected);
        // Starts disabled; the watcher below enables the button exactly when the text is
        // non-empty.
        sendButton.setEnabled(false);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });
        fansMediaView = findViewById(R.id.tv_show_fans_media);
        fansMediaView.setOnClickListener(this::onFansMediaClick);
        // Shows the medal from room intimacy data already held by the room manager; with none, the
        // view keeps its layout default until bindMedal is called.
        RoomIntimacyBean roomIntimacy = getRoomManager().getRoomIntimacy();
        if (roomIntimacy != null) {
            bindMedal(roomIntimacy.getMedal());
        }
        // Runs after inputEdit and leftCountView are bound, because updateInputLimit writes to
        // both.
        disableExtractUi();
        updateInputLimit();
    }

    /**
     * Sends the tapped emoticon's code directly as a public message, leaving the typed text alone.
     * It only does so for a valid diamond VIP with fly-screen off, outside private mode and past
     * the 1000 ms DebounceGuard check.
     */
    private void onEmojiSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!UserPrefs.isDiamondVipValid()) {
            return;
        }
        if (flyScreenSwitch.isChecked()) {
            return;
        }
        if (isPrivateChatMode()) {
            return;
        }
        if (DebounceGuard.isDebounced(context, 1000L)) {
            ToastUtils.showToastDefault("请勿刷屏");
            return;
        }
        // Needs an EmoticonInfo tag on the item view and a send handler; without either, nothing
        // is reported or sent.
        if (view.getTag() != null && sendHandler != null) {
            EmoticonInfo info = (EmoticonInfo) view.getTag();
            StatReporter.report(111179, 111, StatReporter.ParamBuilder.obtain().put("exp_name", info.code).toJsonAndRecycle());
            if (sendData == null) {
                sendData = new ChatData.Send();
            }
            if (isPrivateChatMode()) {
                if (isSendAllowed()) {
                    clearPersonChatInput();
                    sendData.msg = info.code;
                    Message msg = sendHandler.obtainMessage(32);
                    msg.obj = sendData;
                    msg.sendToTarget();
                    LiveStatisticManager.getInstance().reportPrivateChat();
                } else {
                    openPersonChat();
                }

            } else {
                // Public send: the shared sendData carries the code as msg, message what 33.
                sendData.msg = info.code;
                Message msg = sendHandler.obtainMessage(33);
                msg.obj = sendData;
                msg.sendToTarget();
                LiveStatisticManager.getInstance().reportChat();
            }
        }
    }

    /**
     * Shows the unlock layout on the private chat panel; it does nothing until getPersonChatLayout
     * has inflated that panel, and sendMessage calls it when isSendAllowed refuses a private send.
     */
    public void openPersonChat() {
        if (personChatLayout != null) {
            personChatLayout.showUnlockLayout();
        }
    }

    /**
     * Hides the unlock layout; called just before each allowed private send.
     */
    public void clearPersonChatInput() {
        if (personChatLayout != null) {
            personChatLayout.hideUnlockLayout();
        }
    }

    /**
     * getTokenOrPrompt opens the login dialog when no uid is stored, so the stat report and the
     * audience dialog happen only for logged-in users.
     */
    private void onFansMediaClick(View v) {
        if (!TextUtils.isEmpty(getTokenOrPrompt())) {
            StatReporter.report(111191, 111, "");
            LiveShowAudienceDialog.Factory.newInstance(1).show(activity.getSupportFragmentManager(), "LiveShowAudienceDialog");
        }
    }


    /**
     * An empty medal shows the "获取勋章" prompt with a heart icon. Otherwise the string is split on
     * '|': field 0 is parsed as the level, and fields 2 and 1 go to getMedalDrawable. For "3|x|y"
     * it calls getMedalDrawable("y", 3, "x", ...). A non-numeric first field throws
     * NumberFormatException, and fewer than three fields throws ArrayIndexOutOfBoundsException.
     */
    public void bindMedal(String medal) {
        if (TextUtils.isEmpty(medal)) {
            fansMediaView.setBackgroundResource(R.drawable.bg_input_fans_media);
            fansMediaView.setText("获取勋章");
            fansMediaView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_xin, 0, 0, 0);
        } else {
            String[] intimacyMedal = medal.split("\\|");
            int medalLevel = Integer.parseInt(intimacyMedal[0]);
            // Clears the prompt background and text so that, once the drawable callback fires,
            // only the medal image shows.
            fansMediaView.setBackgroundResource(0);
            fansMediaView.setText("");
            ChatBgCache.INSTANCE.getMedalDrawable(intimacyMedal[2], medalLevel, intimacyMedal[1], this::setMedalDrawable);

        }
    }

    /**
     * Returns Unit.INSTANCE as the medal callback's type requires.
     */
    private Unit setMedalDrawable(Drawable drawable) {
        fansMediaView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return Unit.INSTANCE;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_show_chat_send:
                if (DebounceGuard.isDebounced(context, 1000L)) {
                    ToastUtils.showToastDefault("请勿刷屏");
                    return;
                }
                sendMessage();
                break;
            case R.id.iv_show_chat_face:
                // Opens the emoji panel when it is hidden or not yet built, and otherwise goes
                // back to the keyboard.
                toggleFacePanel(!(emojiPanel != null && emojiPanel.isShowing()));
                if (isPrivateChatMode()) {
                    // In private mode the dialog stays open without the keyboard, so the input
                    // panel keeps its last keyboard-height lift while switching.
                    setBottomMargin(keyboardHeight);
                }
                break;
            case R.id.iv_show_chat_switch:
                // switchImage is always hidden by refreshFansMediaVisibility, but sendMessage
                // clicks it in code. In private mode it drops the target and returns to mode 0;
                // otherwise it calls onSendMessage with null data.
                if (isPrivateChatMode()) {
                    sendData.clear();
                    setChatTarget(0, sendData, null, 0);
                    if (listener != null) {
                        listener.onFlyScreenToggle(false);
                    }
                } else {
                    if (listener != null) {
                        listener.onSendMessage(null, null, 0);
                    }
                }
                break;
            case R.id.layout_input_panel:
                // The full-screen outer layout acts as the tap-outside area.
                dismiss();
                break;
        }
    }

    /**
     * 发言快速语开关
     */
    @Subscribe
    public void onPChatQuickChange(LiveChatController.ChatVisibilityEvent visibilityEvent) {
        // Only a visible event triggers a refetch; a hidden event changes nothing.
        if (visibilityEvent.visible) {
            loadPrivateQuicks();
        }
    }

    /**
     * 当键盘隐藏时自动关闭输入框
     */
    @Subscribe
    public void onSoftKeyBoard(SoftKeyBoardConstants.SoftKeyBoardEvent event) {
        // For type 0, value is a signed height: negative means the keyboard hid and positive means
        // it showed. Type 1 adds value as a change to the known height. For example, type 0 with
        // 800 lifts the panel by 800; type 1 with -100 then moves everything to 700. A zero value
        // and any other type are ignored.
        if (event.value == 0) {
            return;
        }
        if (event.type == 0) {
            if (event.value < 0) {
                // The keyboard hid because the emoji panel or the quick-phrase panel took its
                // place, so the dialog stays open.
                if ((emojiPanel != null && emojiPanel.isShowing()) || quickMoreVisible) {
                    // 快速语或表情面板激活
                } else {
                    if (isPrivateChatMode()) {
                        // 私聊重置
                        setBottomMargin(0);
                    } else {
                        dismiss();
                    }
                }
            }
            if (event.value > 0) {
                setBottomMargin(event.value);
            }
            // A repeat of the same height stops here, after the margin is set, so the panel resize
            // and the ChatInputEvent below fire only when the height changes.
            if (keyboardHeight != 0 && keyboardHeight == Math.abs(event.value)) {
                return;
            }
            keyboardHeight = Math.abs(event.value);
        } else if (event.type == 1) {
            // Changes are ignored until a type 0 event has supplied a base height.
            if (keyboardHeight == 0) {
                return;
            }
            keyboardHeight += event.value;
        } else {
            return;
        }
        if (emojiPanel != null) {
            emojiPanel.setPanelHeight(keyboardHeight);
        }
        setBottomMargin(keyboardHeight);
        applyKeyboardHeight(keyboardHeight);
        // Reports the space the input takes, which is the keyboard plus the public quick strip (0
        // when that strip was never inflated).
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LiveChatController.ChatInputEvent(true, keyboardHeight + (quickInputLayout != null ? quickInputLayout.getHeight() : 0)));
    }

    public void onKeyboardChanged(boolean shown) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the keyboard whenever another window takes focus from the dialog.
        if (!hasFocus) {
            if (inputEdit != null) {
                KeyboardUtil.hideKeyboard(context, inputEdit);
            }
        }
    }


    /**
     * Sends the chosen phrase from the expanded list through the same throttle as the strip;
     * position is not used.
     */
    private Unit onMoreItemClick(Integer position, String item) {
        sendQuickText(item);
        return null;
    }

    /**
     * Inflates the stub at most once and keeps the result.
     */
    private void inflatePChatQuickInput() {
        if (pChatQuickInputLayout == null) {
            pChatQuickInputLayout = (PChatQuickInputLayout) pChatQuickStub.inflate();
        }
    }

    /**
     * Inflates the private quick strip and fetches its phrases while the dialog is being built;
     * choosing a phrase sends it through sendQuickText, and the add button only hides the
     * keyboard.
     */
    private void initPChatQuickInput() {
        pChatQuickStub = findViewById(R.id.vs_live_pChat_quick_input);
        inflatePChatQuickInput();
        loadPrivateQuicks();
        pChatQuickInputLayout.setHandleListener(new PChatQuickInputLayout.QuickInputHandleListener() {
            @Override
            public void onItemSelected(@NotNull String item) {
                sendQuickText(item);
            }

            @Override
            public void onAddClicked() {
                KeyboardUtil.hideKeyboard(context, inputEdit);
            }
        });
    }

    private void setDialogListeners() {
        setOnShowListener(showDismissListener);
        setOnDismissListener(showDismissListener);
    }

    /**
     * One object handles both show and dismiss, so listeners of ChatInputEvent always get a
     * matching open and close.
     */
    private class DialogStateListener implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (emojiPanel != null) {
                emojiPanel.hide();
                faceButton.setImageResource(R.drawable.ic_show_chat_face);
            }
            hideEmojiAndMore();
            KeyboardUtil.hideKeyboard(context, inputEdit);
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LiveChatController.ChatInputEvent(false, 0));
        }

        @Override
        public void onShow(DialogInterface dialog) {
            // On show the height reported is the keyboard plus the private quick strip, while
            // onSoftKeyBoard adds the public strip instead.
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LiveChatController.ChatInputEvent(true, keyboardHeight + (pChatQuickInputLayout == null ? 0 : pChatQuickInputLayout.getHeight())));
        }
    }

    private void initEditListeners() {
        if (inputEdit != null) {
            // Keeps the text on one line and scrolls it sideways instead of wrapping.
            inputEdit.setHorizontallyScrolling(true);
            inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus opens the keyboard, which also closes the emoji panel and
                    // quick-phrase panel; losing focus hides the keyboard.
                    setKeyboardVisible(hasFocus);
                }
            });
            inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Accepts the IME send action as well as a hardware Enter key-down. Returning
                    // true consumes the event even when debounced, and Enter key-up falls through
                    // with false.
                    if (actionId == EditorInfo.IME_ACTION_SEND || (event != null
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                        if (DebounceGuard.isDebounced(context, 1000L)) {
                            ToastUtils.showToastDefault("请勿刷屏");
                            return true;
                        }
                        sendMessage();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Order matters: login first, then restricted-emoji and forbidden-word checks, then the route
     * (fly-screen, private or public). Any failed check returns with the text left in the box.
     */
    private void sendMessage() {
        if (sendHandler == null) {
            return;
        }
        if (TextUtils.isEmpty(getTokenOrPrompt())) {
            // Without login in private mode the dialog also falls back to public chat, through the
            // switch button's click handling.
            if (isPrivateChatMode()) {
                onClick(switchImage);
            }
            return;
        }
        String content = inputEdit.getText().toString();

        // Fan-exclusive emoji are refused unless the user is the anchor or has a ULevel of at
        // least 6; a ULevel of 5, or no intimacy data at all, is refused.
        if (SmileyParser.containsEmoji(content, SmileyTable.forFanGifs(getContext()))
                && !getRoomManager().isSelfAnchor() && (getRoomManager().getRoomIntimacy() == null || getRoomManager().getRoomIntimacy().getULevel() < userLevelLimit)) {
            ToastUtils.showToastDefault("无法发送粉丝专属表情");
            return;
        }

        if (SmileyParser.containsEmoji(content, SmileyTable.forVipGifs(getContext())) && !UserPrefs.isDiamondVipValid()) {
            ToastUtils.showToastDefault("无法发送vip专属表情");
            return;
        }

        // Empty text sends nothing and leaves the box as it is.
        if (!TextUtils.isEmpty(content)) {
            if (ForbiddenWords.getInstance().containsForbiddenWord(content)) {
                ToastUtils.showToastRes(R.string.forbidden_tip);
                return;
            }

            if (sendData == null) {
                sendData = new ChatData.Send();
            }

            // The switch is visible only in mode 0, because setChatTarget hides it for modes 1 to
            // 3, so fly-screen sends only happen in plain public chat.
            if (flyScreenSwitch.getVisibility() == View.VISIBLE && flyScreenSwitch.isChecked()) {
                // 发弹幕
                sendFlyScreen(content, 2);
            } else {
                // 私信或公聊
                if (isPrivateChatMode()) {
                    // When sending is not allowed, the unlock layout is shown instead, and the
                    // text is still cleared below.
                    if (isSendAllowed()) {
                        clearPersonChatInput();
                        sendData.msg = content;
                        Message msg = sendHandler.obtainMessage(32);
                        msg.obj = sendData;
                        msg.sendToTarget();
                        LiveStatisticManager.getInstance().reportPrivateChat();
                    } else {
                        openPersonChat();
                    }

                } else {
                    sendData.msg = content;
                    Message msg = sendHandler.obtainMessage(33);
                    msg.obj = sendData;
                    msg.sendToTarget();
                    LiveStatisticManager.getInstance().reportChat();
                }
            }
            // Clears the box after every attempt that reached this point, including refused
            // private sends and fly-screen requests still waiting for a reply.
            inputEdit.setText("");
        }
    }


    /**
     * Opening moves focus from the text to the face button so the keyboard goes down, then shows
     * the emoji panel and closes the quick-phrase panel. Closing gives focus back to the text and
     * raises the keyboard.
     */
    private void toggleFacePanel(boolean show) {
        if (show) {
            faceButton.setImageResource(R.drawable.ic_show_chat_keyboard);
            inputEdit.clearFocus();
            faceButton.requestFocus();
            setKeyboardVisible(false);
            emojiPanel.show(UserPrefs.isDiamondVipValid() && !flyScreenSwitch.isChecked() && !isPrivateChatMode());
            hideEmojiAndMore();
        } else {
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
            inputEdit.requestFocus();
            setKeyboardVisible(true);
        }
    }

    /**
     * Showing the keyboard also hides the emoji panel, resets the face icon and closes the
     * quick-phrase panel, so only one bottom panel is up at a time.
     */
    public void setKeyboardVisible(boolean show) {
        if (show) {
            if (emojiPanel != null) {
                emojiPanel.hide();
            }
            KeyboardUtil.showKeyboard(context, inputEdit);
            faceButton.clearFocus();
            // Fully transparent background.
            contentView.setBackgroundColor(Color.parseColor("#00000000"));
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
            hideEmojiAndMore();
        } else {
            KeyboardUtil.hideKeyboard(context, inputEdit);
        }
    }

    /**
     * Only closes the expanded quick-phrase panel and resets the strip's more state; the emoji
     * panel is left alone.
     */
    private void hideEmojiAndMore() {
        quickMoreVisible = false;
        if (quickInputLayout != null) {
            quickInputLayout.setShowMoreStatus(false);
        }
        if (quickInputMoreLayout != null) {
            quickInputMoreLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Inflated once and bound to quickChatList; this is reached only from the public strip's
     * listener, which exists only when quickChatList was set.
     */
    private void inflateQuickInputMore() {
        if (quickInputMoreLayout == null) {
            quickInputMoreLayout = (QuickInputMoreLayout) ((ViewStub) findViewById(R.id.vs_live_show_quick_input_more)).inflate();
            quickInputMoreLayout.setData(quickChatList);
            quickInputMoreLayout.setItemClickListener(this::onMoreItemClick);
        }
    }

    private void inflateQuickInput() {
        if (quickInputLayout == null) {
            quickInputLayout = (QuickInputLayout) quickInputStub.inflate();
        }
    }

    private RoomInfoManager getRoomManager() {
        return RoomInfoManager.getInstance();
    }

    /**
     * 粉丝飞屏
     */
    private void applyFlyScreenState(boolean selected) {
        // Hint precedence while selected is VIP stock, then free stock, then the paid price, which
        // falls back to 500 coins when the price entry is missing. For example, danmuVip 0 and
        // danmuH 3 gives "你还有3条免费飞屏". flyScreenPrice changes only in the paid branch.
        if (selected) {
            if (getRoomManager().isFlyScreenForbidden2()) {
                // Unchecking fires the switch listener again with false, which restores the mode's
                // normal hint.
                flyScreenSwitch.setChecked(false);
                ToastUtils.showToastRes(R.string.fly_screen_has_forbidden);
                return;
            }
            LiveStatisticManager.getInstance().reportFly(null, null);
            if (flyScreenBean != null) {
                String hint = null;
                if (flyScreenBean.depot != null) {
                    if (flyScreenBean.depot.danmuVip > 0) {
                        // vip 公屏优先显示
                        hint = "你还有" + flyScreenBean.depot.danmuVip + "条VIP飞屏";
                    } else if (flyScreenBean.depot != null && flyScreenBean.depot.danmuH > 0) {
                        // 粉丝免费飞屏
                        hint = "你还有" + flyScreenBean.depot.danmuH + "条免费飞屏";
                    } else {
                        // 粉丝收费飞屏
                        long coin = 500;
                        if (flyScreenBean.price != null && flyScreenBean.price.danmuH != null) {
                            coin = flyScreenBean.price.danmuH.coin;
                        }
                        flyScreenPrice = coin;
                        hint = context.getString(R.string.fly_screen_hint, "" + coin);
                    }
                    if (!TextUtils.isEmpty(hint)) {
                        inputEdit.setHint(hint);
                    }
                }
            }
        } else {
            // Deselecting restores the hint for the current chatMode.
            updateHint(chatMode);
        }
        // Mirrors the switch state in the text box's selected state.
        inputEdit.setSelected(selected);
    }

    private void sendFlyScreen(String content, int level) {
        // getUidOrLogin returns null when no user is known; the request is only made with a uid.
        if (getRoomManager().getUidOrLogin(context) == null) {
            return;
        }
        if (ForbiddenWords.getInstance().containsForbiddenWord(content)) {
            ToastUtils.showToastRes(R.string.forbidden_tip);
            return;
        }
        // Requires the bean, its depot and price, plus the exact price entry that the goodId
        // choice below will read. With VIP stock that is price.danmuVip; otherwise level 5 needs
        // danmuF and level 2 needs danmuH. Other levels pass this check.
        if (flyScreenBean == null || flyScreenBean.depot == null || flyScreenBean.price == null
                || (flyScreenBean.depot.danmuVip > 0 ? flyScreenBean.price.danmuVip == null
                : level == 5 ? flyScreenBean.price.danmuF == null : level == 2 && flyScreenBean.price.danmuH == null)) {
            ToastUtils.showToastRes(R.string.send_fly_screen_fail);
            return;
        }
        // Stays disabled for the whole request; onFinish turns it back on.
        sendButton.setEnabled(false);
        // Request parameters are kept sorted by key.
        TreeMap<String, String> param = new TreeMap<>();
        param.put("level", level + "");
        param.put("msg", content);
        param.put("roomId", getRoomManager().getRoomId2());
        param.put("force", "0");
        // VIP stock wins over the level. Otherwise level 5 and level 2 pick their own goods; this
        // class only calls it with level 2. flyScreenBean, its depot and the matching price entry
        // are checked above.
        if (flyScreenBean.depot.danmuVip > 0) {
            param.put("goodId", String.valueOf(flyScreenBean.price.danmuVip.goodId));
        } else if (level == 5) {
            param.put("goodId", String.valueOf(flyScreenBean.price.danmuF.goodId));
        } else if (level == 2) {
            param.put("goodId", String.valueOf(flyScreenBean.price.danmuH.goodId));
        }
        QianfanApi.buyDanmu(param, new ResponseCallback<String>() {
            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastRes(R.string.send_fly_screen_fail);
            }

            @Override
            public void onResponse(@NonNull Response response) throws Exception {
                // An empty reply body skips all status handling, but the dialog is still dismissed
                // below.
                if (!TextUtils.isEmpty(response.getMessage())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getMessage());
                        int status = jsonObject.optInt("status");
                        if (200 == status) {
                            inputEdit.setText("");
                            JSONObject messageJsonObject = jsonObject.optJSONObject("message");
                            getRoomManager().refreshUserInfo();
                            long orderId = messageJsonObject.optLong("orderId");
                            LiveStatisticManager.getInstance().reportFly(orderId + "", 500 + "");
                        } else if (104 == status) {
                            // 余额不足
                            EventBus.getDefault().post(new DialedNotEnoughDialog.DialedChangeEvent(flyScreenPrice));
                        } else if (110 == status) {
                            // 发言限制，敏感词等
                            ToastUtils.showToastRes(R.string.forbidden_tip);
                        } else {
                            ToastUtils.showToastDefault(jsonObject.optString("message"));
                        }
                    } catch (JSONException e) {
                        ToastUtils.showToastRes(R.string.send_fly_screen_fail);
                    }
                }
                // Runs for every reply that reaches onResponse, success or not; a transport
                // failure goes to onFail and leaves the dialog open.
                LiveShowInputDialog.this.dismiss();
            }

            @Override
            public void onFinish() {
                sendButton.setEnabled(true);
            }
        });
    }

    private boolean isPrivateChatMode() {
        // Modes 2 and 3 are both private; mode 1 counts as public.
        return chatMode == 2 || chatMode == 3;
    }

    @Override
    public void show() {
        // Each show asks for focus and the keyboard and refetches fly-screen stock, so hints use
        // fresh counts the next time the switch is turned on.
        super.show();
        requestInputFocusDelayed();
        loadFlyScreenInfo();
    }

    /**
     * Focus and the keyboard request run 120 ms later on the text box's message queue rather than
     * during show; nothing happens before the content is bound.
     */
    private void requestInputFocusDelayed() {
        if (inputEdit == null) {
            return;
        }
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEdit.requestFocus();
                KeyboardUtil.showKeyboard(context, inputEdit);
            }
        }, 120);
    }


    /**
     * 获取token，若没有则启动登录对话框
     *
     * @return token
     */
    private String getTokenOrPrompt() {
        // Returns the room manager's uid2; callers treat an empty result as not logged in, and the
        // login dialog has then already been opened.
        if (TextUtils.isEmpty(getRoomManager().getUid2())) {
            LoginActivityDialog.startLoginActivity(context);
            return null;
        } else {
            return getRoomManager().getUid2();
        }
    }

    /**
     * Mode 0 picks between two public hints using isInitializedFlag. Modes 2 and 3 use the private
     * hint, and mode 1 formats tUserName into its hint. Modes 1 to 3 leave the hint unchanged when
     * sendData is null, and so does any other value.
     */
    private void updateHint(int type) {
        switch (type) {
            case 0:
                inputEdit.setHint(getRoomManager().isInitializedFlag() ?
                        R.string.chat_public_hint_2fans : R.string.chat_public_hint_2anchor);
                break;
            case 2:
            case 3:
                if (sendData != null) {
                    inputEdit.setHint(R.string.chat_private_hint_2user);
                }
                break;
            case 1:
                if (sendData != null) {
                    String hint = context.getString(R.string.chat_public_hint_2user, sendData.tUserName);
                    inputEdit.setHint(hint);
                }
                break;
        }
    }

    /**
     * 是否允许私信
     */
    public boolean isSendAllowed() {
        // Only the anchor, or a user whose loadUserSex value is above 8, may send private
        // messages; a value of 8 is refused and 9 is allowed.
        if (getRoomManager() == null) {
            return false;
        }
        if (getRoomManager().isSelfAnchor()) {
            //主播自己无限制
            return true;
        }
        if (getRoomManager().loadUserSex() > 8) {
            //老司机无限制
            return true;
        }
        return false;
    }

    /**
     * Sets maxLength from the size config only for a logged-in user with the switch on, then
     * pushes it to the emoji panel, refreshes the counter and installs the length filter. Calling
     * it again after login or a config change updates the limit in place.
     */
    public void updateInputLimit() {
        if (!TextUtils.isEmpty(getRoomManager().getUid2())) {
            if (ChatSizeConfig.isSwitchEnabled()) {
                maxLength = ChatSizeConfig.getWordLimit(getRoomManager().loadUserSex());
            }
        }
        if (emojiPanel != null) {
            emojiPanel.setMaxLength(maxLength);
        }
        int availableCount = TextLengthFilter.countAvailable(inputEdit.getText(), maxLength);
        leftCountView.setText(String.valueOf(availableCount));
        // The first call attaches the counter watcher; later calls skip this so watchers do not
        // stack up.
        if (inputFilters == null) {
            inputFilters = new InputFilter[1];
            inputFilters[0] = new TextLengthFilter(maxLength);
            inputEdit.setFilters(inputFilters);
            inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // do nothing
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads the static maxLength on each change, so a limit changed by a later
                    // call is counted without attaching a new watcher.
                    int count1 = TextLengthFilter.countAvailable(s, maxLength);
                    leftCountView.setText(String.valueOf(count1));
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // do nothing
                }
            });
        } else {
            // Builds a filter for the new limit and hands the array to setFilters again.
            inputFilters[0] = new TextLengthFilter(maxLength);
            inputEdit.setFilters(inputFilters);
        }
    }

    /**
     * Must be set before anything can be sent; messages use what 33 for public and 32 for private,
     * with a ChatData.Send as obj.
     */
    public void setSendHandler(Handler handler) {
        sendHandler = handler;
    }

    public void setListener(ChatListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host screen. setChatTarget calls onSendFlyScreen in private mode with the
     * target user name, the mode, flyContent, orderId and tuid, in that order of this signature's
     * parameters.
     */
    public interface ChatListener {
        void onSendMessage(ChatData.Send sendData, String content, long orderId);

        void onSendFlyScreen(String text, int target, String color, long x, String orderId);

        void onFlyScreenToggle(boolean selected);
    }

    /**
     * Replaces flyScreenBean only on success; a failed fetch keeps whatever was loaded before.
     */
    protected void loadFlyScreenInfo() {
        QianfanApi.fetchMyFreeGoods(new ResponseCallback<FlyScreenBean>() {
            @Override
            public void onSuccess(@NonNull FlyScreenBean jsonObject) throws JSONException {
                flyScreenBean = jsonObject;
            }
        });
    }

    /**
     * Skipped when logged out. A successful fetch replaces the whole private phrase list, while
     * errors and failures only show a toast.
     */
    protected void loadPrivateQuicks() {
        if (!UserPrefs.isLoggedIn()) {
            return;
        }
        QianfanApi.fetchChatQuicks(new ResponseCallback<ChatPrivateQuicksBean>() {
            @Override
            public void onSuccess(@NonNull ChatPrivateQuicksBean jsonObject) {
                if (jsonObject != null) {
                    LogHelper.log("LiveShowInputDialog load contentlist success");
                    contentList.clear();
                    for (ChatPrivateQuicksBean.ContentsBean contentsBean : jsonObject.getContents()) {
                        contentList.add(contentsBean.getContent());
                    }
                    if (pChatQuickInputLayout != null) {
                        pChatQuickInputLayout.setData(contentList);
                    }

                }
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                ToastUtils.showToastDefault("errMsg:" + msg);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastDefault("error:" + e);
            }
        });
    }

    public void setFlyScreenChecked(boolean checked) {
        // setChecked fires the listener only when the state changes, so when it already matches,
        // the state is applied directly to refresh the hint either way; the text is cleared
        // afterwards in both cases.
        if (flyScreenSwitch.isChecked() == checked) {
            applyFlyScreenState(checked);
        }
        flyScreenSwitch.setChecked(checked);
        inputEdit.setText("");
    }

    /**
     * 关闭输入面板
     */
    public void closeInput() {
        KeyboardUtil.hideKeyboard(context, inputEdit);
        dismiss();
    }

    /**
     * Switches the dialog between public and private chat. For example, type 2 calls
     * onSendFlyScreen, hides the switch and turns fly-screen off, hides the public strip and shows
     * the private strip only for the anchor. Type 0 makes the switch and the public strip visible
     * and hides the private strip.
     */
    public void setChatTarget(int type, ChatData.Send sendData, String flyContent, long orderId) {
        this.sendData = sendData;
        // chatMode must be set before updateHint and refreshFansMediaVisibility, which both read
        // it.
        chatMode = type;
        updateHint(type);
        refreshFansMediaVisibility();

        if (isPrivateChatMode()) {
            if (listener != null) {
                listener.onSendFlyScreen(sendData.tUserName, type, flyContent, orderId, sendData.tuid);
            }
            flyScreenSwitch.setVisibility(View.GONE);
            // Resets the hint and the selected state only; the switch's checked state is not
            // changed here.
            applyFlyScreenState(false);
        } else if(chatMode == 1) {
            flyScreenSwitch.setVisibility(View.GONE);
            applyFlyScreenState(false);
        } else {
            flyScreenSwitch.setVisibility(View.VISIBLE);
        }
        if (quickInputStub != null) {
            quickInputStub.setVisibility(isPrivateChatMode() ? View.GONE : View.VISIBLE);
        }
        if (pChatQuickStub != null) {
            pChatQuickStub.setVisibility(isPrivateChatMode() ? View.VISIBLE : View.GONE);
            // The private strip is shown only when the current user is the room's anchor; the
            // private message list's bottom margin follows the same test.
            if (!getRoomManager().getShowMessageManager().getRoomInfo().getAnchor().getUid().equals(UserPrefs.getUserId())) {
                pChatQuickStub.setVisibility(View.GONE);
                if (personChatLayout != null) {
                    personChatLayout.setMessageListBottomMargin(false);
                }
            } else {
                if (personChatLayout != null) {
                    personChatLayout.setMessageListBottomMargin(true);
                }
            }
        }

    }

    private void disableExtractUi() {
        if (inputEdit == null) {
            return;
        }
        // Stops the IME from taking over the screen with its own extracted editor in landscape, so
        // the dialog's own input stays in view.
        inputEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * Lifts the input panel above the keyboard or the emoji panel; it does nothing before the
     * content is bound.
     */
    private void setBottomMargin(int margin) {
        if (inputPanel != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) inputPanel.getLayoutParams();
            layoutParams.bottomMargin = margin;
            inputPanel.setLayoutParams(layoutParams);
        }
    }

    /**
     * switchImage is hidden every time; the fans-medal view shows only in public modes and is left
     * alone before it is bound.
     */
    private void refreshFansMediaVisibility() {
        switchImage.setVisibility(View.GONE);
        if (fansMediaView == null) {
            return;
        }
        if (isPrivateChatMode()) {
            fansMediaView.setVisibility(View.GONE);
        } else {
            fansMediaView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the private chat panel on first call; openPersonChat, clearPersonChatInput and the
     * margin updates in setChatTarget do nothing until then.
     */
    public LiveShowPersonChatLayout getPersonChatLayout() {
        if (personChatLayout == null) {
            personChatLayout = (LiveShowPersonChatLayout) ((ViewStub) findViewById(R.id.vs_live_show_pchat_panel)).inflate();
            applyKeyboardHeight(keyboardHeight);
        }
        return personChatLayout;
    }

    /**
     * Builds the public strip only when the room config has quick chat. "hi;hello" becomes the two
     * phrases "hi" and "hello", in a fixed-size list.
     */
    private void initQuickChat() {
        quickInputStub = findViewById(R.id.vs_live_show_quick_input);
        RoomConfInfo roomConfInfo = getRoomManager().getRoomConfInfo();
        if (roomConfInfo == null || !roomConfInfo.hasQuickChat()) {
            return;
        }
        quickChatList = Arrays.asList(roomConfInfo.getQuickChat().split(";"));
        inflateQuickInput();
        quickInputLayout.setData(quickChatList);
        quickInputLayout.setHandleListener(new QuickInputLayout.Listener() {

            @Override
            public void onItemSelected(@NotNull String item) {
                sendQuickText(item);
            }

            @Override
            public void onShowMoreChanged(boolean isShow) {
                inflateQuickInputMore();
                if (isShow) {
                    // Uses 360 px when no keyboard height has been recorded yet.
                    int height = keyboardHeight > 0 ? keyboardHeight : 360;
                    ViewGroup.LayoutParams moreLayoutParams = quickInputMoreLayout.getLayoutParams();
                    moreLayoutParams.height = height;
                    quickInputMoreLayout.setLayoutParams(moreLayoutParams);
                }
                // Despite its name, this opens or closes the expanded quick-phrase panel.
                setEmojiPanelVisible(isShow);
            }
        });
    }

    /**
     * Allows one quick phrase per 10 seconds across all quick strips: a send at t is followed by a
     * refusal at t+4 s and an acceptance at t+10 s. The time is recorded before sendMessage, so a
     * phrase refused there still starts the wait. It skips the DebounceGuard check used by the
     * send button.
     */
    private void sendQuickText(String item) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastSendTime < sendIntervalMillis) {
            ToastUtils.showCenterToast("你发言频率过快，请稍后重试");
            return;
        }
        lastSendTime = currentTimeMillis;
        inputEdit.setText(item);
        sendMessage();
    }

    private void setEmojiPanelVisible(boolean visible) {
        // Opening moves focus off the text so the keyboard hides, and quickMoreVisible keeps that
        // hide from dismissing the dialog. Closing brings the keyboard back unless the emoji panel
        // is up.
        if (visible) {
            quickMoreVisible = true;
            quickInputMoreLayout.setVisibility(View.VISIBLE);
            inputEdit.clearFocus();
            faceButton.requestFocus();
            setKeyboardVisible(false);
        } else {
            hideEmojiAndMore();
            if (emojiPanel == null || !emojiPanel.isShowing()) {
                inputEdit.requestFocus();
                setKeyboardVisible(true);
            }
        }
    }

    private void applyKeyboardHeight(int height) {
    }
}
