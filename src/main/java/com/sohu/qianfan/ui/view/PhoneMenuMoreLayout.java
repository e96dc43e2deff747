/*
 * Builds the more-actions panel for PhoneLiveActivity. It has fixed fly-screen, broadcast,
 * red-envelope and report items, badge views for free counts, and an input bar with an emoji
 * panel. onFinishInflate binds the views, hides report when the viewer is the anchor, and has
 * MoreMenuHelper fill morePanel. Tapping fly-screen or broadcast sets pendingMode and opens the
 * input bar through updateHint; sendInput reads pendingMode to choose the request. Every click is
 * ignored while the user token is null. The package-private counts, dialogs and final methods are
 * shared with the listener and task classes in this package.
 */
package com.sohu.qianfan.ui.view;

import app.util.UserPrefs;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.ui.dialog.ShareDialog;
import com.sohu.qianfan.utils.ApiRequest;
import app.util2.KeyboardUtil;
import com.sohu.qianfan.utils.MoreMenuHelper;
import app.util2.ForbiddenWords;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.view.SmileyPanelLayout;

import java.util.TreeMap;

import app.runtime.StatsParams;
import app.stat.StatReporter;

public class PhoneMenuMoreLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Cast from the Context in the constructor, so this view must be inflated from a
     * PhoneLiveActivity or construction throws ClassCastException.
     */
    PhoneLiveActivity activity;

    private TextView flyCountView;
    private TextView broadcastCountView;
    View sendButton;
    EditText inputEdit;
    private View morePanel;
    private View inputLayout;
    private ImageView faceButton;
    protected ViewStub emojiStub;
    protected SmileyPanelLayout smileyPanel;
    /**
     * Despite the name, this holds a ShareDialog created on the first red-envelope tap and reused
     * after.
     */
    private ShareDialog redEnvelopeDialog;

    /**
     * Created on first report and reused after, so its message keeps the anchor name from that
     * first time.
     */
    ConfirmDialog reportDialog;

    /**
     * Free fly-screen and broadcast counts, shown as badges by updateCounts and in the input hint
     * by updateHint.
     */
    int flyCount;
    int broadcastCount;

    private final int modeNone = 0;

    private final int modeFlyScreen = 1;

    public final int flyMode = 2;

    //-1: 无发送模式, 0: 飞屏, 1: 广播
    private int pendingMode = -1;

    public PhoneMenuMoreLayout(Context context) {
        this(context, null);
    }

    public PhoneMenuMoreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneMenuMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (PhoneLiveActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


        flyCountView = (TextView) findViewById(R.id.tv_fly_screen_count);
        broadcastCountView = (TextView) findViewById(R.id.tv_broad_cast_count);
        View flyScreen = findViewById(R.id.item_fly_screen_phone_menu);
        View broadcast = findViewById(R.id.item_brodcast_phone_menu);

        View report = findViewById(R.id.item_report_phone_menu);
        inputEdit = (EditText) findViewById(R.id.et_fly_screen_input);
        faceButton = (ImageView) findViewById(R.id.iv_fly_screen_face);
        sendButton = findViewById(R.id.bnt_fly_screen_send);
        inputLayout = findViewById(R.id.fly_screen_input_layout);
        morePanel = findViewById(R.id.rl_more_panel);
        emojiStub = (ViewStub) findViewById(R.id.vs_fly_screen_emoji);
        flyScreen.setOnClickListener(this);
        broadcast.setOnClickListener(this);
        report.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        findViewById(R.id.item_redenvelope_phone_menu).setOnClickListener(this);
        bindListeners();

        // A viewer who is the anchor of the room gets no report item.
        if (activity.getRoomInfo().isAnchorSelf()) {
            report.setVisibility(GONE);
        } else {
            report.setVisibility(VISIBLE);
        }

        setOnTouchListener(new PhoneTouchListener(this));

        // Runs last, once every view and listener above is bound.
        showMoreMenu(activity);
    }

    private void showMoreMenu(final PhoneLiveActivity liveActivity) {
        // The activity's bitmap, room type, morePanel and the fixed arguments 105 and false go to
        // MoreMenuHelper, with PhoneMoreMenuCallback for its events.
        MoreMenuHelper.show(liveActivity, liveActivity.getBitmap(), liveActivity.getRoomInfo().getRoomType(), morePanel, 105, false, new PhoneMoreMenuCallback(this,liveActivity));
    }

    /**
     * Dismisses any open report or red-envelope dialog, collapses the input bar with its keyboard
     * and hides this layout. It returns true if any of them was showing. The activity's overlay is
     * dismissed on every call, even when nothing else was open.
     */
    public boolean hidePanels() {
        boolean hided = false;
        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
            hided = true;
        }
        if (redEnvelopeDialog != null && redEnvelopeDialog.isShowing()) {
            redEnvelopeDialog.dismiss();
            hided = true;
        }
        if (inputLayout.getVisibility() == VISIBLE) {
            inputLayout.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboard(activity, inputEdit);
            hided = true;
        }

        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            hided = true;
        }
        activity.getOverlayFragment().dismissOverlay();
        return hided;
    }

    public void showPanel() {
        morePanel.setVisibility(VISIBLE);
        inputLayout.setVisibility(GONE);
        getFreeGift();
    }


    /**
     * With no stored token no request is made, and the counts keep their last values.
     */
    private void getFreeGift() {
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
            return;
        }

        TreeMap<String, String> params = new TreeMap<>();
        ApiRequest.getFreeGiftCount(new PhoneFreeGiftSuccessListener(this), new PhoneFreeGiftErrorListener(this),
                params);
    }

    final void updateCounts() {
        // Counts below 100 show as digits, and larger ones show as a fixed ellipsis marker, e.g.
        // 42 shows "42" and 150 shows "···".
        if (flyCount < 100) {
            flyCountView.setText("" + flyCount);
        } else {
            flyCountView.setText("···");
        }
        if (broadcastCount < 100) {
            broadcastCountView.setText("" + broadcastCount);
        } else {
            broadcastCountView.setText("···");
        }
        flyCountView.setVisibility(VISIBLE);
        broadcastCountView.setVisibility(VISIBLE);
        // Both badges are made visible first and then hidden when the count is 0 or negative, so a
        // zero count never shows a badge.
        if (flyCount <= 0) {
            flyCountView.setVisibility(GONE);
        }
        if (broadcastCount <= 0) {
            broadcastCountView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // All items are gated on the user token, including the send and emoji buttons, so with a
        // null token every tap does nothing.
        if (activity.getUserToken() != null) {
            switch (v.getId()) {
                case R.id.item_fly_screen_phone_menu:
                    // Sets the mode rather than toggling it, so tapping the same item twice keeps
                    // fly-screen selected.
                    pendingMode = 0;
                    updateHint();
                    break;
                case R.id.item_brodcast_phone_menu:
                    pendingMode = 1;
                    updateHint();
                    break;
                case R.id.item_redenvelope_phone_menu:
                    if (redEnvelopeDialog == null) {
                        redEnvelopeDialog = new ShareDialog(activity);
                    }
                    redEnvelopeDialog.show();
                    // Hides this layout and the overlay after showing the dialog, but leaves the
                    // input bar's state alone.
                    hideMorePanel();
                    break;
                case R.id.item_report_phone_menu:
                    // Logs a room|report stat with anchor id, level, push mode and room id before
                    // the confirm dialog opens.
                    StatReporter.reportStat("room|report",
                            StatsParams.getInstance()
                                    .withParam("anchorId", activity.getRoomInfo().getAnchorUid())
                                    .withParam("aRank", "" + activity.getRoomInfo().getAnchorLevel())
                                    .withParam("pushType", "" + activity.getRoomInfo().getPushMode())
                                    .withParam("roomId", activity.getRoomInfo().getRoomId()));
                    showReport();
                    hideMorePanel();
                    break;
                case R.id.bnt_fly_screen_send:
                    sendInput();
                    break;
                case R.id.iv_fly_screen_face:
                    toggleEmojiPanel(smileyPanel == null || smileyPanel.getVisibility() != VISIBLE);
                    break;
            }
        }
    }

    private void sendLevelMessage(String msg, int level) {
        // Login and forbidden words are checked again, so this is guarded on its own.
        if (activity.getUserToken() == null) {
            return;
        }
        if (ForbiddenWords.getInstance().containsForbiddenWord(msg)) {
            ToastUtils.show(activity, R.string.forbidden_tip);
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("level", "" + level);
        params.put("msg", msg);
        params.put("roomId", activity.getRoomInfo().getRoomId());
        params.put("force", "0");
        // The request carries level, text, room id and force "0". The success listener gets the
        // level and text.
        ApiRequest.sendLevelMessage(new PhoneLevelMessageSuccessListener(this, level, msg), new PhoneLevelMessageErrorListener(this), params);
    }

    /**
     * 发送文本
     */
    final void sendInput() {
        // Surrounding whitespace is trimmed, so a blank entry sends nothing and leaves focus
        // alone.
        String inputMsg = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(inputMsg)) {
            return;
        }
        // A forbidden word only shows a tip; the button stays enabled and the text stays.
        if (ForbiddenWords.getInstance().containsForbiddenWord(inputMsg)) {
            ToastUtils.show(activity, R.string.forbidden_tip);
        } else {
            //发送按钮防重复点击
            sendButton.setEnabled(false);
            StatsParams params = StatsParams.getInstance()
                    .withParam("anchorId", activity.getRoomInfo().getAnchorUid())
                    .withParam("aRank", "" + activity.getRoomInfo().getAnchorLevel())
                    .withParam("pushType", "" + activity.getRoomInfo().getPushMode())
                    .withParam("roomId", activity.getRoomInfo().getRoomId());
            // Only modes 0 and 1 send. A fly-screen uses level 2, and each mode logs its own stat
            // first.
            if (pendingMode == 0) {
                StatReporter.reportStat("room|fly", params);
                sendLevelMessage(inputMsg, 2);
            } else if (pendingMode == 1) {
                StatReporter.reportStat("room|broadcast", params);
                sendBroadcast(inputMsg);
            }
            //发送后重置焦点和键盘状态
            inputEdit.clearFocus();
            sendButton.requestFocus();
            // The false call hides the keyboard; the true call then hides the emoji panel and
            // resets the face icon without reopening the keyboard.
            setKeyboardShown(false);
            setKeyboardShown(true);
        }
    }

    public void showEmojiPanel() {
        inputEdit.clearFocus();
        faceButton.requestFocus();
        // A ViewStub inflates only once, so it is inflated on the first call and the panel kept.
        // Later calls only make it visible, and with no stub and no panel nothing happens.
        if (smileyPanel == null) {
            if (emojiStub != null) {
                emojiStub.inflate();
                smileyPanel = (SmileyPanelLayout) findViewById(R.id.smiley_panel);
                smileyPanel.setBindEditText(inputEdit);
                smileyPanel.setBackgroundColor(Color.parseColor("#000000"));
            }
        } else {
            smileyPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls with true show the emoji panel after 200 ms via PhoneShowEmojiTask, while
     * setKeyboardShown(false) hides the keyboard. Calls with false focus the input and post
     * PhoneShowKeyboardTask after 200 ms, while setKeyboardShown(true) hides the emoji panel.
     */
    public void toggleEmojiPanel(boolean shown) {
        if (shown) {
            faceButton.setImageResource(R.drawable.ic_show_chat_keyboard);
            inputEdit.clearFocus();
            faceButton.requestFocus();
            if (smileyPanel == null) {
                if (emojiStub == null)
                    emojiStub = (ViewStub) findViewById(R.id.vs_fly_screen_emoji);
                emojiStub.inflate();
                smileyPanel = (SmileyPanelLayout) findViewById(R.id.smiley_panel);
                smileyPanel.setBindEditText(inputEdit);
                smileyPanel.setBackgroundColor(activity.getResources().getColor(R.color.black_alpha_80));
            }
            smileyPanel.postDelayed(new PhoneShowEmojiTask(this), 200);
        } else {
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
            inputEdit.requestFocus();
            faceButton.postDelayed(new PhoneShowKeyboardTask(this), 200);
        }
        setKeyboardShown(!shown);
    }

    final void setKeyboardShown(boolean shown) {
        // Passing true does not raise the keyboard itself. It only hides the emoji panel and
        // restores the face icon. Passing false only hides the keyboard.
        if (shown) {
            if (smileyPanel != null) {
                smileyPanel.setVisibility(View.GONE);
            }
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
            faceButton.clearFocus();
        } else {
            KeyboardUtil.hideKeyboard(activity, inputEdit);
        }
    }

    /**
     * 发广播
     *
     * @param msg 消息
     */
    private void sendBroadcast(final String msg) {
        // Same guards as sendLevelMessage. The request has no level field, and the success
        // listener gets the text.
        if (activity.getUserToken() == null) {
            return;
        }
        if (ForbiddenWords.getInstance().containsForbiddenWord(msg)) {
            ToastUtils.show(activity, R.string.forbidden_tip);
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("msg", msg);
        params.put("roomId", activity.getRoomInfo().getRoomId());
        params.put("force", "0");
        ApiRequest.sendBroadcastMessage(new PhoneBroadcastSuccessListener(this, msg), new PhoneBroadcastErrorListener(this), params);
    }

    private void showInputPanel() {
        morePanel.setVisibility(GONE);
        inputLayout.setVisibility(VISIBLE);
        // Focus comes before showKeyboard because the keyboard needs a focused target.
        inputEdit.requestFocus();
        KeyboardUtil.showKeyboard(activity, inputEdit);
    }

    private void updateHint() {
        // For each sending mode the hint shows the free count when positive, e.g. broadcastCount 2
        // puts 2 into the broadcast hint, else a resource string. Mode -1 only collapses the input
        // bar.
        switch (pendingMode) {
            case -1:
                inputLayout.setVisibility(GONE);
                break;
            case 0:
                if (flyCount > 0) {
                    inputEdit.setHint("你还有" + flyCount + "条免费飞屏");
                } else {
                    inputEdit.setHint(activity.getString(R.string.fly_screen_hint));
                }
                showInputPanel();
                break;
            case 1:
                if (broadcastCount > 0) {
                    inputEdit.setHint("你还有" + broadcastCount + "条免费广播");
                } else {
                    inputEdit.setHint(activity.getString(R.string.broadcast_hint));
                }
                showInputPanel();
                break;

        }
    }

    private void bindListeners() {
        if (inputEdit != null) {
            inputEdit.setOnFocusChangeListener(new PhoneFocusChangeListener(this));
            inputEdit.setOnEditorActionListener(new PhoneEditorActionListener(this));
        }
    }

    private void showReport() {
        if (reportDialog == null) {
            reportDialog = new ConfirmDialog(getContext(),
                    getResources().getString(R.string.confirm_report,
                            activity.getRoomInfo().getAnchorName()),
                    R.string.back, R.string.sure);
            // The listener is attached only when the dialog is first built.
            reportDialog.setOnConfirmListener(new PhoneReportConfirmListener(this));
        }
        reportDialog.show();
    }

    /**
     * Hides only this layout and the overlay; unlike hidePanels it does not close dialogs or the
     * input bar.
     */
    private void hideMorePanel() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
        activity.getOverlayFragment().dismissOverlay();
    }

    /** Report type of the room (its anchor) as a whole. */
    static final int REPORT_TYPE_ROOM = 1;

    void sendReport(int type) {
        // Type -1 means no report is sent.
        if (type == -1) {
            return;
        }
        // The type is sent as a decimal string with the room id, e.g. REPORT_TYPE_ROOM goes out as
        // "1".
        TreeMap<String, String> params = new TreeMap<>();
        params.put("reason", "");
        params.put("type", "" + type);
        params.put("roomId", activity.getRoomInfo().getRoomId());
        ApiRequest.reportRoom(new PhoneReportSuccessListener(this), new PhoneReportErrorListener(this),
                params);
    }

}
