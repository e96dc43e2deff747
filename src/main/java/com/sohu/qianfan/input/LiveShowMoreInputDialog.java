/*
 * Runs a bottom-anchored dialog for writing a room broadcast, paid either from a free or VIP quota
 * or with coins. showWithData stores the quota and price bean, shows the window, picks a hint and
 * opens the keyboard. The send button, the IME send action and Enter all go through trySend, which
 * checks the text locally, disables send, starts sendBroadcast and dismisses; the request's
 * onFinish re-enables send. Focus on the input field switches between the soft keyboard and the
 * emoji panel, while soft-keyboard events keep keyboardHeight, the panel height and the input
 * panel margin in step. Show and dismiss post ChatInputEvent messages through the Dispatcher.
 */
package com.sohu.qianfan.input;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.FlyScreenBean;
import com.sohu.qianfan.live.module.recharge.DialedNotEnoughDialog;

import app.util.UserPrefs;
import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import app.util2.KeyboardUtil;
import app.util2.DensityUtil;
import app.util2.ForbiddenWords;
import app.util2.QianfanApi;

import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import app.event.Dispatcher;

import app.net.ResponseCallback;
import app.net.Response;

import app.live2.OrientationManager;

import app.live.control.LiveStatisticManager;

import app.stat.StatReporter;
import app.live2.RoomInfoManager;
import app.live2.LiveChatController;


import com.sohu.qianfan.base.view.ConfirmDialog;

/**
 * 发广播-输入弹窗
 */
public class LiveShowMoreInputDialog extends BaseGravityDialog implements View.OnClickListener {

    /**
     * Message field; its text decides whether send is enabled, and its focus decides whether the
     * keyboard or the emoji panel is shown.
     */
    public EditText inputEdit;
    public ImageView faceButton;

    public View sendButton;
    public View inputPanel; // 发送面板

    /**
     * Quota and price data set by showWithData; hints, the VIP quota check and the request's
     * goodId all read it, so it must be set before the toggle or send are used.
     */
    public FlyScreenBean flyScreenBean;
    public ToggleButton vipToggle; // VIP 广播开关

    /**
     * Last known soft-keyboard height in pixels; 0 means not yet measured, and while it is 0
     * TYPE_STATE deltas are ignored.
     */
    public int keyboardHeight;
    public EmojiPanel emojiPanel;

    /**
     * One object serves as both the show and the dismiss listener.
     */
    public ShowDismissListener listener = new ShowDismissListener();

    public LiveShowMoreInputDialog(Context context) {
        this(context, R.style.InputDialog);
    }

    public LiveShowMoreInputDialog(Context context, int themeResId) {
        super(context, themeResId);

        registerDialogListeners();
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_live_show_more_input_dialog;
    }

    /**
     * Finds the views and wires listeners; send starts disabled and the watcher enables it while
     * the field holds any text, even whitespace that trySend later trims away.
     */
    @Override
    public void onContentReady(View view) {
        vipToggle = findViewById(R.id.switch_vip_broadcast);
        vipToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onVipToggleChanged(buttonView, isChecked));

        inputEdit = findViewById(R.id.et_fly_screen_input);
        faceButton = findViewById(R.id.iv_fly_screen_face);
        sendButton = findViewById(R.id.btn_fly_screen_send);
        inputPanel = findViewById(R.id.ll_input_panel);

        bindClickListeners();

        inputEdit.setHorizontallyScrolling(true);
        sendButton.setEnabled(false);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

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
    }

    /**
     * Installs the shared listener for both show and dismiss; setting either listener again
     * elsewhere would replace it.
     */
    public final void registerDialogListeners() {
        setOnShowListener(listener);
        setOnDismissListener(listener);
    }

    /**
     * vip广播开关点击
     * @param isChecked
     */
    private void onVipToggleChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning VIP on with a valid diamond VIP shows the VIP count; otherwise a non-cancelable
        // confirm dialog offers the purchase page, and cancelling unchecks the toggle, which runs
        // this method again with false.
        if (isChecked) {
            if (UserPrefs.isDiamondVipValid()) {
                inputEdit.setHint("\u5269\u4f59" + flyScreenBean.depot.broadCastVip + "\u6761VIP\u5e7f\u64ad");
            } else {
                StatReporter.report(111174, 111, null);
                //弹出VIP框
                final ConfirmDialog confirmDialog = new ConfirmDialog(context, "这是VIP的特权哦~\n赶快开通VIP享受尊贵待遇吧！", R.string.cancel, R.string.to_open);
                confirmDialog.setCancelable(false);
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        StatReporter.report(111176, 111, null);
                        confirmDialog.dismiss();
                        QFWebViewConfig config = new QFWebViewConfig();
                        config.params.put("uid", UserPrefs.getUserId());
                        config.params.put("from", "2");
                        config.shareEnabled=true;
                        // Opening the purchase page leaves the toggle checked; only onCancel
                        // resets it.
                        QFWebViewActivity.openUrlWithConfig(context,"https://web.example/feh5/vu/vip.html#/buy",config);
                    }

                    @Override
                    public void onCancel() {
                        StatReporter.report(111175, 111, null);
                        confirmDialog.dismiss();
                        vipToggle.setChecked(false);
                    }
                });
                confirmDialog.show();

            }
        } else {
            // Turning VIP off restores the same free-count or coin-price hint that showWithData
            // picks for its non-VIP cases.
            if (flyScreenBean.depot.broadCast > 0) {
                inputEdit.setHint("\u4f60\u8fd8\u6709" + flyScreenBean.depot.broadCast + "\u6761\u514d\u8d39\u5e7f\u64ad");
            } else {
                inputEdit.setHint(context.getString(R.string.broadcast_hint,
                        flyScreenBean.price.broadCast.coin));
            }
        }
    }

    /**
     * 绑定点击事件
     */
    public final void bindClickListeners() {
        // Reads inputEdit, sendButton and faceButton, so it must run after onContentReady has
        // found them.
        bindEditListeners();

        sendButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
    }

    /**
     * The bean is stored before super.show() because the toggle listener and the hints below read
     * it.
     */
    public void showWithData(FlyScreenBean data) {
        this.flyScreenBean = data;
        super.show();

        int cast = this.flyScreenBean.depot.broadCast;
        int castVip = this.flyScreenBean.depot.broadCastVip;
        // When the checked state changes, onVipToggleChanged fires and may set its own hint or
        // open the VIP dialog; the branches below then overwrite the hint. Example: broadCastVip 3
        // and broadCast 5 show the VIP count, 0 and 5 the free count, 0 and 0 the broadcast_hint
        // with the coin price.
        vipToggle.setChecked(castVip > 0);
        if (castVip > 0) {
            inputEdit.setHint("\u5269\u4f59" + castVip + "\u6761VIP\u5e7f\u64ad");
        } else if (cast > 0) {
            inputEdit.setHint("\u4f60\u8fd8\u6709" + cast + "\u6761\u514d\u8d39\u5e7f\u64ad");
        } else {
            inputEdit.setHint(context.getString(R.string.broadcast_hint,
                    this.flyScreenBean.price.broadCast.coin));
        }

        showKeyboard();
    }

    /**
     * 发送广播
     * @param message
     */
    public final void sendBroadcast(String message) {
        // A null uid stops the send; send is re-enabled because trySend disabled it before calling
        // here.
        if (getBroadcastManager().getUidOrLogin(context) == null) {
            sendButton.setEnabled(true);
            return;
        }

        RoomInfoManager manager = getBroadcastManager();
        if (manager.isBroadcastForbidden2()) {
            ToastUtils.showToastRes(R.string.fly_screen_has_forbidden);
            sendButton.setEnabled(true);
            return;
        }

        // Repeats the forbidden-word check that trySend already made, for callers that reach this
        // method directly.
        if (ForbiddenWords.getInstance().containsForbiddenWord(message)) {
            ToastUtils.showToastRes(R.string.forbidden_tip);
            return;
        }

        // The toggle state at send time picks both force (1 for VIP) and which product's goodId is
        // bought.
        TreeMap<String, String> param = new TreeMap<>();
        param.put("msg", message);
        param.put("roomId", getBroadcastManager().getRoomId2());
        param.put("force", vipToggle.isChecked() ? "1" : "0");
        param.put("goodId", String.valueOf(vipToggle.isChecked() ?
                flyScreenBean.price.broadCastVip.goodId : flyScreenBean.price.broadCast.goodId));

        QianfanApi.buyBroadcast(param, new ResponseCallback<String>() {

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);

                ToastUtils.showToastRes(R.string.send_broad_cast_fail);
            }

            @Override
            public void onResponse(@NonNull Response response) {
                // Only a non-empty body is parsed. Status 200 succeeds; 104 shows the body text
                // for VIP or otherwise posts a DialedChangeEvent with the coin price; 110 shows
                // the forbidden-word tip; any other status shows the server's message text.
                if (!TextUtils.isEmpty(response.getMessage())) {
                    try {
                        JSONObject jo = new JSONObject(response.getMessage());
                        int status = jo.optInt("status");
                        if (200 == status) {
                            getBroadcastManager().refreshUserInfo();
                            // Success refreshes user info, clears the field and reports the
                            // returned orderId.
                            inputEdit.setText("");

                            JSONObject jRet = jo.optJSONObject("message");
                            //上报广播购买
                            long orderId = jRet.optLong("orderId");
                            LiveStatisticManager.getInstance().reportBroadcast(orderId + "", "2000");
                        } else if (104 == status) {
                            if (vipToggle.isChecked()) {
                                ToastUtils.showToastDefault(response.getBody());
                            } else {
                                EventBus.getDefault().post(new DialedNotEnoughDialog.DialedChangeEvent(flyScreenBean.price.broadCast.coin));
                            }
                        } else if (110==status){
                            ToastUtils.showToastRes(R.string.forbidden_tip);
                        }else {
                            ToastUtils.showToastDefault(jo.optString("message"));
                        }
                    } catch (JSONException e) {
                        ToastUtils.showToastRes(R.string.send_broad_cast_fail);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Re-enables send once the request completes, whatever its outcome.
                sendButton.setEnabled(true);
            }
        });
    }

    /**
     * 显示键盘
     */
    public final void showKeyboard() {
        // Focus comes first so the keyboard attaches to the field; gaining focus also makes the
        // focus listener hide the emoji panel.
        inputEdit.requestFocus();
        KeyboardUtil.showKeyboard(context, inputEdit);
    }

    public final RoomInfoManager getBroadcastManager() {
        return RoomInfoManager.getInstance();
    }

    /**
     * 确保emoji键盘初始化
     */
    public final void ensureEmojiPanel() {
        // The panel is built once, on first use, over the layout_emoji view.
        if (emojiPanel == null) {
            View root = findViewById(R.id.layout_emoji);
            emojiPanel = new EmojiPanel(context, root, inputEdit, faceButton, null);
        }
    }

    /**
     * 调整发送面板的下边距
     * @param margin
     */
    public final void adjustInputPanelMargin(int margin) {
        // Lifts the input panel above the keyboard through its bottom margin. In landscape
        // setupWindow fixes the window at 49dp, so the window height is grown to margin plus the
        // panel's measured height, e.g. 600 + 147 = 747 px.
        if (null != inputPanel) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) inputPanel.getLayoutParams();
            lp.bottomMargin = margin;
            inputPanel.setLayoutParams(lp);

            if (OrientationManager.getInstance().isLandscape()) {
                setDialogHeight(margin + inputPanel.getMeasuredHeight());
            }
        }
    }

    /**
     * 尝试发送消息
     */
    public final void trySend() {
        // Trimmed text must be non-empty and free of forbidden words, and a checked VIP toggle
        // needs broadCastVip above 0; only then is send disabled, the request started, the
        // keyboard hidden and the dialog dismissed.
        String input = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            return;
        }

        if (ForbiddenWords.getInstance().containsForbiddenWord(input)) {
            ToastUtils.showToastRes(R.string.forbidden_tip);
            return;
        }

        if (vipToggle.isChecked() && flyScreenBean.depot.broadCastVip<=0) {
            ToastUtils.showToastDefault("VIP广播数量不足啦~");
            return;
        }
        sendButton.setEnabled(false);
        sendBroadcast(input);
        KeyboardUtil.hideKeyboard(context, inputEdit);
        dismiss();
    }

    /**
     * 绑定输入框的发送和焦点监听
     */
    public final void bindEditListeners() {
        if (null != inputEdit) {
            inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Proceeds on the IME send action or an Enter key-down; anything else returns
                    // false so default handling applies.
                    if (actionId != EditorInfo.IME_ACTION_SEND && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN)) {
                        return false;
                    }

                    trySend();
                    return true;
                }
            });

            // Losing focus switches to the emoji panel and gaining it switches back to the
            // keyboard, so the face button and showKeyboard change panels just by moving focus.
            inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    toggleEmojiPanel(!hasFocus);
                }
            });
        }
    }

    /**
     * 切换表情状态
     * @param beEmojiPanel 转换为展示表情键盘
     */
    public final void toggleEmojiPanel(boolean beEmojiPanel) {
        // Emoji mode: the icon turns into a keyboard icon, focus moves to the face button, and the
        // panel is created if needed and sized to the last measured keyboard height before the
        // keyboard is hidden.
        if (beEmojiPanel) {
            faceButton.setImageResource(R.drawable.ic_show_chat_keyboard);
            inputEdit.clearFocus();
            faceButton.requestFocus();

            ensureEmojiPanel();
            if (keyboardHeight > 0) {
                emojiPanel.setPanelHeight(keyboardHeight);
            }

            emojiPanel.setAutoFocus(false);
            KeyboardUtil.hideKeyboard(context, inputEdit);
        } else {
            // Keyboard mode: restores the face icon, refocuses the field and hides the panel if
            // one exists.
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
            inputEdit.requestFocus();
            if (emojiPanel != null) {
                emojiPanel.hide();
            }
            KeyboardUtil.showKeyboard(context, inputEdit);
        }
    }

    /**
     * 输入框焦点变化
     * @param hasFocus
     */
    public final void onInputFocusChanged(boolean hasFocus) {
        // Gaining focus resets the face icon and hides the emoji panel; losing focus only hides
        // the keyboard.
        if (hasFocus) {
            faceButton.clearFocus();
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
            if (emojiPanel != null) {
                emojiPanel.hide();
            }
        } else {
            KeyboardUtil.hideKeyboard(context, inputEdit);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_fly_screen_face) {
            // 移动焦点，由输入框的焦点监听切换表情面板
            if (emojiPanel == null || !emojiPanel.isShowing()) {
                inputEdit.clearFocus();
                faceButton.requestFocus();
            } else {
                faceButton.clearFocus();
                inputEdit.requestFocus();
            }
        } else if (id == R.id.btn_fly_screen_send) {
            trySend();
        }
    }

    /**
     * 监听键盘
     * @param event
     */
    @Subscribe
    public void onSoftKeyBoard(SoftKeyBoardConstants.SoftKeyBoardEvent event) {
        // A zero value carries no change and is ignored.
        if (event.value == 0) {
            return;
        }
        switch (event.type) {
            case SoftKeyBoardConstants.TYPE_HEIGHT:
                // A negative TYPE_HEIGHT dismisses the dialog unless the emoji panel is showing. A
                // new magnitude is stored and pushed to the panel, the margin and the chat
                // controller; e.g. -720 after a stored 720 dismisses but posts nothing.
                if (event.value < 0 && (emojiPanel == null || !emojiPanel.isShowing())) {
                    dismiss();
                }

                if (keyboardHeight == 0 || keyboardHeight != Math.abs(event.value)) {
                    keyboardHeight = Math.abs(event.value);
                    if (null != emojiPanel) {
                        emojiPanel.setPanelHeight(keyboardHeight);
                    }

                    adjustInputPanelMargin(keyboardHeight);
                    Dispatcher dispatcher = Dispatcher.getInstance(EventBus.getDefault());
                    dispatcher.postMessage(new LiveChatController.ChatInputEvent(true, keyboardHeight));
                }
                break;
            // TYPE_STATE adds a signed delta to a known height, e.g. 720 + (-60) = 660, and
            // updates the same three consumers.
            case SoftKeyBoardConstants.TYPE_STATE:
                if (keyboardHeight != 0) {
                    keyboardHeight += event.value;
                    if (null != emojiPanel) {
                        emojiPanel.setPanelHeight(keyboardHeight);
                    }

                    adjustInputPanelMargin(keyboardHeight);
                    Dispatcher dispatcher = Dispatcher.getInstance(EventBus.getDefault());
                    dispatcher.postMessage(new LiveChatController.ChatInputEvent(true, keyboardHeight));
                }
                break;
        }
    }

    @Override
    public void setupWindow() {
        // No dim, bottom gravity and full width; landscape pins the height to 49dp, which
        // adjustInputPanelMargin later grows, while portrait wraps content. Throws if the window
        // does not exist yet.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window == null) {
            throw new IllegalArgumentException("must create One Dialog Window first!");
        }
        WindowManager.LayoutParams win = window.getAttributes();
        win.dimAmount = 0f;
        win.gravity = getDefaultGravity();
        win.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (OrientationManager.getInstance().isLandscape()) {
            win.height = DensityUtil.dp2px(49f);
        } else {
            win.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(win);
        window.setWindowAnimations(getWindowAnimation());
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * 弹窗显示关闭的事件监听
     */
    public class ShowDismissListener implements DialogInterface.OnShowListener,
            DialogInterface.OnDismissListener {

        @Override
        public void onShow(DialogInterface dialog) {
            // The keyboard is opened again 120 ms after the show event, in addition to the direct
            // call in showWithData.
            inputEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 120);

            Dispatcher dispatcher = Dispatcher.getInstance(EventBus.getDefault());
            // Carries the last known height, which is 0 until a keyboard event has arrived.
            dispatcher.postMessage(new LiveChatController.ChatInputEvent(true, keyboardHeight));
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Resets the face icon and hides the emoji panel and keyboard, so the next show starts
            // in keyboard mode, then posts a closed event with height 0.
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
            if (emojiPanel != null) {
                emojiPanel.hide();
            }

            KeyboardUtil.hideKeyboard(context, inputEdit);
            Dispatcher dispatcher = Dispatcher.getInstance(EventBus.getDefault());
            dispatcher.postMessage(new LiveChatController.ChatInputEvent(false, 0));
        }
    }

}
