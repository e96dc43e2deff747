/*
 * A bottom-anchored dialog for typing a fly-screen or broadcast message, with an emoji panel that
 * takes turns with the soft keyboard. setInputMode stores the chat type and sets the hint.
 * sendInput filters the text, hands it to ApiRequests with a callback, and closes the dialog.
 * Focus on the input field drives the keyboard/emoji switch through FocusChangeListener, and the
 * face button toggles it by moving focus. A receiver registered while the dialog is attached
 * tracks a height in panelHeight, which sizes the emoji panel and the input panel's bottom margin
 * and is announced as "chat_input_show_dismiss".
 */
package app.chat.input;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import app.util2.KeyboardUtil;
import com.sohu.qianfan.utils.ForbiddenWordFilter;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.view.SmileyPanelLayout;

import app.live.controller.EventCenter;
import app.live.controller.LiveDataManager;
import app.live.controller.LiveShowStatistics;

import java.util.TreeMap;

public class InputDialog extends BaseGravityDialog implements View.OnClickListener {

    /**
     * sendInput sends only for "fly_screen" or "show_broadcast". Any other stored value sends
     * nothing.
     */
    private String chatType;

    private ImageView faceButton;

    EditText inputText;

    /**
     * Null until ensureEmojiPanel inflates the stub on first use, so the other readers check for
     * null.
     */
    private SmileyPanelLayout emojiPanel;

    View sendButton;

    private View inputPanel;

    private BroadcastReceiver statusReceiver;
    /**
     * Last height taken from the status broadcast. 0 means none is known yet.
     */
    private int panelHeight;

    public InputDialog(Context owner, int themeId) {
        super(owner, themeId);
        initDialogListeners();
    }

    public InputDialog(Context owner) {
        this(owner, R.style.InputDialog);
    }

    @Override
    public int getBackgroundRes() {
        return 0;
    }

    @Override
    public int getLayoutRes(Context ctx) {
        return R.layout.layout_live_show_more_input_dialog;
    }

    @Override
    public void onContentReady(View decor) {
        inputText = (EditText) findViewById(R.id.et_fly_screen_input);
        faceButton = (ImageView) findViewById(R.id.iv_fly_screen_face);
        sendButton = findViewById(R.id.bnt_fly_screen_send);
        inputPanel = findViewById(R.id.ll_input_panel);
        bindClickListeners();
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * true shows the emoji panel and hides the keyboard, while false hides the panel and shows the
     * keyboard. FocusChangeListener passes the inverse of the input's focus.
     */
    void setInputVisible(boolean visible) {
        if (visible) {
            faceButton.setImageResource(R.drawable.ic_show_chat_keyboard);
            inputText.clearFocus();
            faceButton.requestFocus();
            ensureEmojiPanel();
            emojiPanel.setVisibility(View.VISIBLE);
            KeyboardUtil.hideKeyboard(context, inputText);
        } else {
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
            inputText.requestFocus();
            if (emojiPanel != null) {
                emojiPanel.setVisibility(View.GONE);
            }
            KeyboardUtil.showKeyboard(context, inputText);
        }
    }

    /**
     * The ViewStub can be inflated only once, because it removes itself from the hierarchy, hence
     * the null guard. A known panelHeight is applied at inflation, since applyPanelHeight does
     * nothing before the panel exists.
     */
    private void ensureEmojiPanel() {
        if (emojiPanel == null) {
            ViewStub vsEmoji = (ViewStub) findViewById(R.id.vs_fly_screen_emoji);
            emojiPanel = (SmileyPanelLayout) vsEmoji.inflate();
            emojiPanel.setBindEditText(inputText);
            emojiPanel.setBackgroundColor(context.getResources().getColor(R.color.black_alpha_80));
            if(panelHeight > 0){
                ViewGroup.LayoutParams params = emojiPanel.getLayoutParams();
                params.height = panelHeight;
                emojiPanel.setLayoutParams(params);
            }
        }
    }

    private void bindClickListeners() {
        bindEditorListeners();
        sendButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
    }

    private void bindEditorListeners() {
        if (inputText != null) {
            inputText.setOnEditorActionListener(new SendActionListener(this));
            inputText.setOnFocusChangeListener(new FocusChangeListener(this));
        }
    }

    private void onInputFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            faceButton.clearFocus();
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
            if (emojiPanel != null) {
                emojiPanel.setVisibility(View.GONE);
            }
        } else {
            KeyboardUtil.hideKeyboard(context, inputText);
        }
    }

    /**
     * 弹幕或者广播输入状态
     */
    public void setInputMode(String chatType, int extraCount) {
        // chatType must not be null, because a switch on a null String throws
        // NullPointerException. A positive extraCount is written into the hint; zero or less uses
        // the string resource. An unknown type is stored but changes neither the hint nor the
        // focus.
        this.chatType = chatType;
        switch (this.chatType) {
            case "fly_screen":
                if (extraCount > 0) {
                    inputText.setHint("你还有" + extraCount + "条免费飞屏");
                } else {
                    inputText.setHint(context.getString(R.string.fly_screen_hint));
                }
                requestInputFocus();
                return;
            case "show_broadcast":
                if (extraCount > 0) {
                    inputText.setHint("你还有" + extraCount + "条免费广播");
                } else {
                    inputText.setHint(context.getString(R.string.broadcast_hint));
                }
                requestInputFocus();
                return;
        }
    }

    final void requestInputFocus() {
        inputText.requestFocus();
        KeyboardUtil.showKeyboard(context, inputText);
    }

    final void sendInput() {
        // Trimmed, so whitespace-only input is dropped silently, like empty input.
        final String msg = inputText.getText().toString().trim();
        if (TextUtils.isEmpty(msg))
            return;
        // The filter runs before the button is disabled, so a rejected message leaves the button
        // usable.
        if (ForbiddenWordFilter.getInstance().containsForbiddenWord(msg)) {
            ToastUtils.showResShort(context, R.string.forbidden_tip);
            return;
        }
        // Disabled to block double sends. The callbacks' onFinish turns it back on, and the
        // fallback branch and the not-logged-in paths re-enable it directly.
        sendButton.setEnabled(false);
        if ("fly_screen".equals(chatType)) {
            // The call with null arguments marks the attempt. The callback records the order id on
            // success.
            LiveShowStatistics.getInstance().statFly(null, null);
            sendFlyScreenMessage(msg);
        } else if ("show_broadcast".equals(chatType)) {
            LiveShowStatistics.getInstance().statBroadcast(null, null);
            sendBroadcastMessage(msg);
        } else {
            sendButton.setEnabled(true);
        }
        // The dialog closes right after the request starts, even when no type matched. Any
        // feedback therefore comes later as toasts, recharge prompts or global events.
        KeyboardUtil.hideKeyboard(context, inputText);
        dismiss();
    }

    final LiveDataManager getSession() {
        return LiveDataManager.getInstance();
    }

    private void sendBroadcastMessage(String message) {
        // With no logged-in user id, no request is made and the button is re-enabled.
        if (getSession().getLoggedInUserId(context) == null) {
            sendButton.setEnabled(true);
            return;
        }
        if (ForbiddenWordFilter.getInstance().containsForbiddenWord(message)) {
            ToastUtils.showResShort(context, R.string.forbidden_tip);
            return;
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("msg", message);
        params.put("roomId", getSession().getRoomId());
        params.put("force", "0");
        ApiRequests.buyBroadcast(params, new BroadcastSendCallback(this, message));
    }

    private void sendFlyScreenMessage(String message) {
        if (getSession().getLoggedInUserId(context) == null) {
            sendButton.setEnabled(true);
            return;
        }

        if (ForbiddenWordFilter.getInstance().containsForbiddenWord(message)) {
            ToastUtils.showResShort(context, R.string.forbidden_tip);
            return;
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("level", "2");
        params.put("msg", message);
        params.put("roomId", getSession().getRoomId());
        params.put("force", "0");
        ApiRequests.buyDanmu(params, new FlyScreenSendCallback(this, message));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fly_screen_face:
                // Toggles by moving focus. With the panel hidden, clearing the input's focus makes
                // FocusChangeListener show the panel and hide the keyboard. With the panel shown,
                // focusing the input brings the keyboard back.
                boolean showEmoji = emojiPanel != null && emojiPanel.getVisibility() == View.VISIBLE;
                if (!showEmoji) {
                    inputText.clearFocus();
                    faceButton.requestFocus();
                } else {
                    faceButton.clearFocus();
                    inputText.requestFocus();
                }
                break;
            case R.id.bnt_fly_screen_send:
                sendInput();
                break;
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener exists when
     * initDialogListeners uses it.
     */
    private DialogLifecycleListener dialogListener = new DialogLifecycleListener();

    class DialogLifecycleListener implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

        final InputDialog dialog = InputDialog.this;

        private DialogLifecycleListener() {}

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Resets the dialog to keyboard mode for the next show, then announces the close with
            // false.
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
            if (emojiPanel != null) {
                emojiPanel.setVisibility(View.GONE);
            }
            EventCenter.getInstance().dispatchGlobal("chat_input_show_dismiss", false);
        }

        @Override
        public void onShow(DialogInterface dialog) {
            // Focus and keyboard are requested 200 ms after showing. The current panelHeight,
            // possibly 0, goes out with the show event.
            inputText.postDelayed(new ShowFocusRunnable(this), 200);
            EventCenter.getInstance().dispatchGlobal("chat_input_show_dismiss", true, panelHeight);
        }
    }

    private void initDialogListeners() {
        setOnShowListener(dialogListener);
        setOnDismissListener(dialogListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is registered for each attach and unregistered on each detach, reusing one
        // instance.
        registerInputReceiver();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterInputReceiver();
    }

    private void registerInputReceiver() {
        if (statusReceiver == null) {
            statusReceiver = new InputStatusReceiver();
        }
        context.registerReceiver(statusReceiver, new IntentFilter(InputConstants.ACTION_INPUT_STATUS_CHANGE));
    }

    private void unregisterInputReceiver() {
        if (statusReceiver != null) {
            context.unregisterReceiver(statusReceiver);
        }
    }
    private void applyPanelHeight(int height) {
        if(emojiPanel != null){
            ViewGroup.LayoutParams params = emojiPanel.getLayoutParams();
            params.height = height;
            emojiPanel.setLayoutParams(params);
        }
    }

    /**
     * Assumes inputPanel's layout params are MarginLayoutParams; otherwise the cast throws
     * ClassCastException.
     */
    private void applyBottomMargin(int bottomMargin) {
        if(inputPanel != null){
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inputPanel.getLayoutParams();
            params.bottomMargin = bottomMargin;
            inputPanel.setLayoutParams(params);
        }
    }

    private class InputStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (InputConstants.ACTION_INPUT_STATUS_CHANGE.equals(action)) {
                // A missing or zero height change ends handling.
                int heightChange = intent.getIntExtra(InputConstants.EXTRA_INPUT_HEIGHT_CHANGE, 0);
                if (heightChange == 0) {
                    return;
                }
                int showState = intent.getIntExtra(InputConstants.EXTRA_INPUT_SHOW, 0);
                // In the visible state the change is relative and applies only once a height is
                // known. For example, panelHeight 600 with change 40 gives 640, which is applied
                // to the panel and the margin and announced. With panelHeight 0, nothing happens.
                if (showState == InputConstants.INPUT_SHOW_VISIBLE) {
                    if(panelHeight != 0){
                        panelHeight += heightChange;
                        applyPanelHeight(panelHeight);
                        applyBottomMargin(panelHeight);
                        EventCenter.getInstance().dispatchGlobal("chat_input_show_dismiss", true, panelHeight);
                    }
                } else if (showState == InputConstants.INPUT_SHOW_HIDDEN) {
                    // A negative change in the hidden state dismisses the dialog unless the emoji
                    // panel is on screen.
                    if (heightChange < 0) {
                        if (emojiPanel != null && emojiPanel.getVisibility() == View.VISIBLE) {
                            // the emoji panel keeps the dialog open
                        } else {
                            dismiss();
                        }
                    }
                    // In the hidden state the magnitude becomes the new height. For example,
                    // change -600 with panelHeight 0 sets 600 and announces it. A later -600 is
                    // skipped as unchanged, while +500 resets the height to 500.
                    if(panelHeight != 0 && panelHeight == Math.abs(heightChange)){
                        // height unchanged
                    }else {
                        panelHeight = Math.abs(heightChange);
                        applyPanelHeight(panelHeight);
                        applyBottomMargin(panelHeight);
                        EventCenter.getInstance().dispatchGlobal("chat_input_show_dismiss", true, panelHeight);
                    }
                }
            }
        }
    }
}
