/*
 * Builds the more-actions panel for ShowActivity. It has a four-column grid menu of room actions
 * and an input bar with an emoji panel for sending fly-screen or broadcast text. onFinishInflate
 * builds the menu id list from AppConfig2 flags and binds the views and listeners. showPanel
 * reveals the grid and asks the server for free counts. Picking fly-screen or broadcast toggles
 * pendingMode; updateMenuState then switches the adapter mode and the hint and opens the input
 * bar. sendMessage reads pendingMode to choose the request. The package-private counts and the
 * final methods are shared with the listener and task classes in this package.
 */
package com.sohu.qianfan.ui.fragment;

import app.util.UserPrefs;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.AppConfig2;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.ui.activity.ShowActivity;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.ui.dialog.GiftDialog;
import com.sohu.qianfan.ui.dialog.ShareDialog;
import com.sohu.qianfan.utils.ApiRequest;
import app.util2.KeyboardUtil;
import app.util2.ForbiddenWords;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.view.SmileyPanelLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import menu.MenuAdapter;
import app.runtime.StatsParams;
import app.stat.StatReporter;

public class ShowMoreLayout extends RelativeLayout implements View.OnClickListener, MenuAdapter.OnMenuItemClickListener {
    /**
     * Set once in the constructor by casting the Context, so this view must be inflated from a
     * ShowActivity or construction throws ClassCastException.
     */
    ShowActivity activity;

    View sendButton;
    EditText inputEdit;
    private View morePanel;
    private View inputLayout;
    private ImageView faceButton;
    private RecyclerView menuRecycler;
    protected ViewStub emojiStub;
    protected SmileyPanelLayout smileyPanel;

    private MenuAdapter menuAdapter;
    private List<Integer> menuItems;
    //礼物面板
    private GiftDialog giftDialog;
    //分享对话框
    private ShareDialog shareDialog;

    /**
     * Free fly-screen, free broadcast and gift counts. refreshAdapter pushes them into the
     * adapter, and updateMenuState shows the first two in the input hint.
     */
    int flyFreeCount;
    int broadcastFreeCount;
    int giftCount;
    /**
     * Taps counted on the hidden id-9 menu item since the last reset; lastClickTime marks the tap
     * that started the run.
     */
    int copyClickCount;
    private long lastClickTime;

    private final int modeNone = 0;

    private final int modeFlyScreen = 1;

    public final int flyMode = 2;

    private final int modeBroadcast = 1;

    //-1: 无发送模式, 0: 飞屏, 1: 广播
    private int pendingMode = -1;

    public ShowMoreLayout(Context context) {
        this(context, null);
    }

    public ShowMoreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every other method reads activity for login state, room data and dialogs.
        activity = (ShowActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initMenuItems();

        // menuItems must exist before the adapter is built, which is why initMenuItems runs first.
        menuAdapter = new MenuAdapter(activity, menuItems);
        menuRecycler = (RecyclerView)findViewById(R.id.rcv_show_more);
        menuRecycler.setItemAnimator(null);
        menuRecycler.setLayoutManager(new GridLayoutManager(activity,4));
        menuRecycler.setAdapter(menuAdapter);
        menuAdapter.setOnMenuItemClickListener(this);

        inputEdit = (EditText) findViewById(R.id.et_fly_screen_input);
        faceButton = (ImageView) findViewById(R.id.iv_fly_screen_face);
        sendButton = findViewById(R.id.bnt_fly_screen_send);
        inputLayout = findViewById(R.id.fly_screen_input_layout);
        morePanel = findViewById(R.id.rl_more_panel);
        emojiStub = (ViewStub) findViewById(R.id.vs_fly_screen_emoji);

        // Touch handling is delegated to ShowMoreTouchListener, which gets this layout as its
        // owner.
        setOnTouchListener(new ShowMoreTouchListener(this));

        bindListeners();
    }

    /**
     * Menu ids 1 to 9 are added in order, skipping those whose feature flag is off; id 9 is always
     * skipped, and ids 1, 2, 3 and 8 are always kept. With every flag on the list is
     * [1,2,3,4,5,6,7,8]. With chat off it is [1,2,3,4,6,7,8], so position 4 holds id 6; this is
     * why clicks map positions through menuItems.
     */
    private void initMenuItems() {
        menuItems = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            if (i == 7 && !AppConfig2.giftEnabled) {
                continue;
            }
            if (i == 6 && !AppConfig2.fansEnabled) {
                continue;
            }
            if (i == 5 && !AppConfig2.chatEnabled) {
                continue;
            }
            if (i == 4 && !AppConfig2.shareEnabled) {
                continue;
            }
            if (i == 9){
                continue;
            }
            menuItems.add(i);
        }
    }


    /**
     * Shows the action grid with the input bar collapsed, then refreshes the free counts from the
     * server.
     */
    public void showPanel() {
        morePanel.setVisibility(VISIBLE);
        inputLayout.setVisibility(GONE);
        getFreeGift();
    }


    private void getFreeGift() {
        // With no stored login token no request is made, and the counts keep their last values (0
        // at first).
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
            return;
        }

        TreeMap<String, String> params = new TreeMap<>();
        ApiRequest.getFreeGiftCount(new ShowMoreFreeGiftSuccessListener(this), new ShowMoreFreeGiftErrorListener(this),
                params);
    }

    /**
     * 刷新界面
     */
    final void refreshAdapter() {
        // Copies the three count fields into the adapter, then redraws the fly-screen and
        // broadcast cells.
        menuAdapter.updateFlyCount(flyFreeCount);
        menuAdapter.updateGiftCount(giftCount);
        menuAdapter.updateBroadcastCount(broadcastFreeCount);
        refreshMenu();
    }

    private void bindListeners() {
        setupEditListeners();
        sendButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
    }

    @Override
    public void onMenuItemClick(View itemView, int position) {
        // Switches on the menu id at this position, not on the position itself, because disabled
        // items shift later ids to lower positions.
        switch (menuItems.get(position)){
            //飞屏
            case 1:
                // Ignored when not logged in. Tapping fly-screen again cancels it (0 becomes -1),
                // and tapping it while broadcast is pending switches straight to 0.
                if (activity.getLoginUserId() != null) {
                    if (pendingMode == 0) {
                        pendingMode = -1;
                    } else {
                        pendingMode = 0;
                    }
                    updateMenuState();
                }
                break;
            //广播
            case 2:
                // Same toggle as fly-screen but for mode 1.
                if (activity.getLoginUserId() != null) {
                    if (pendingMode == 1) {
                        pendingMode = -1;
                    } else {
                        pendingMode = 1;
                    }
                    updateMenuState();
                }
                break;
            //排行榜
            case 3:
                if (activity!= null){
                    activity.showRankDialog();
                }
                break;
            //分享
            case 4:
                if (activity != null) {
                    showShareDialog(activity);
                }
                break;
            //聊天
            case 5:
                if (activity != null) {
                    hidePanels();
                    // Hides this panel before the activity's requestLoginThen call with two null
                    // arguments.
                    activity.requestLoginThen(null,null);
                }
                break;
            //粉丝
            case 6:
                if (activity != null) {
                    activity.showFansDialog();
                }
                break;
            //礼物
            case 7:
                showGiftDialog();
                break;
            //举报
            case 8:
                // Reports a room|report stat with anchor id, anchor level, push mode and room id
                // before asking for confirmation.
                StatReporter.reportStat("room|report",
                        StatsParams.getInstance()
                                .withParam("anchorId", activity.liveDataManager.getAnchorUid())
                                .withParam("aRank", "" + activity.liveDataManager.getAnchorLevel())
                                .withParam("pushType", "" + activity.liveDataManager.getPushMode())
                                .withParam("roomId", activity.liveDataManager.getRoomId()));
                hidePanels();
                showReportConfirm();
                break;
            //复制log
            case 9:
                // A tap more than 2000 ms after lastClickTime starts a new run and resets the
                // count. Because lastClickTime moves only on a reset, all five further taps must
                // land within 2000 ms of that first tap. The fifth shows the toast, restarts the
                // player and posts ShowMoreClearCopyTask 3000 ms later.
                if((System.currentTimeMillis() - lastClickTime)>2000){
                    lastClickTime = System.currentTimeMillis();
                    copyClickCount = 0;
                }else{
                    ++copyClickCount;
                    if(copyClickCount == 5){
                        ToastUtils.show(activity,"已复制log到剪贴板");
                        activity.restartPlayer();
                        new Handler().postDelayed(new ShowMoreClearCopyTask(this),3000);
                    }
                }
                break;
        }
    }


    private void showGiftDialog() {
        // Created once with the anchor uid known at first use; later calls reuse that dialog.
        if (giftDialog == null) {
            giftDialog = new GiftDialog(activity, activity.liveDataManager.getAnchorUid());
        }
        giftDialog.show();
    }

    public void showShareDialog(BaseActivity activity) {
        // Built with the activity passed on the first call only; later calls show the same dialog
        // whatever activity they pass.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity);
        }
        shareDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnt_fly_screen_send:
                sendMessage();
                break;
            case R.id.iv_fly_screen_face:
                // Opens the emoji panel when it has never been inflated or is hidden; otherwise
                // switches back to the keyboard.
                toggleEmojiPanel(smileyPanel == null || smileyPanel.getVisibility() != VISIBLE);
                break;
        }
    }

    /**
     * 发送消息
     */
    final void sendMessage() {
        // Surrounding whitespace is trimmed, so a blank entry sends nothing and changes no focus.
        String inputMsg = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(inputMsg)) {
            return;
        }
        // A message with a forbidden word only shows a tip; the send button stays enabled and the
        // text stays in the field.
        if (ForbiddenWords.getInstance().containsForbiddenWord(inputMsg)) {
            ToastUtils.show(activity, R.string.forbidden_tip);
        } else {
            //发送按钮防重复点击
            sendButton.setEnabled(false);
            StatsParams params = StatsParams.getInstance()
                    .withParam("anchorId", activity.liveDataManager.getAnchorUid())
                    .withParam("aRank", "" + activity.liveDataManager.getAnchorLevel())
                    .withParam("pushType", "" + activity.liveDataManager.getPushMode())
                    .withParam("roomId", activity.liveDataManager.getRoomId());
            // Only modes 0 and 1 send a request. A fly-screen goes through sendLevelMessage with
            // level 2, and each mode logs its own stat first.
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
            // The false call hides the soft keyboard; the true call then hides the emoji panel and
            // resets the face icon. It does not reopen the keyboard.
            setKeyboardShown(false);
            setKeyboardShown(true);
        }
    }

    private void showReportConfirm() {
        // A new dialog is built on every report, so the anchor name formatted into confirm_report
        // is always current. The listener gets both this layout and the dialog.
        final ConfirmDialog reportDialog = new ConfirmDialog(activity,
                getResources().getString(R.string.confirm_report,
                        activity.liveDataManager.getAnchorName()), R.string.back, R.string.sure);
        reportDialog.setOnConfirmListener(new ShowMoreReportConfirmListener(this,reportDialog));
        reportDialog.show();
    }

    /** Report type of the room (its anchor) as a whole. */
    static final int REPORT_TYPE_ROOM = 1;

    void sendReport(int type) {
        // Type -1 means no report is sent.
        if (type == -1) {
            return;
        }
        // The type goes out as a decimal string with the current room id, for example type 1
        // (REPORT_TYPE_ROOM) is sent as "1".
        TreeMap<String, String> params = new TreeMap<>();
        params.put("reason", "");
        params.put("type", "" + type);
        params.put("roomId", activity.liveDataManager.getRoomId());
        ApiRequest.reportRoom(new ShowMoreReportSuccessListener(this), new ShowMoreReportErrorListener(this),
                params);
    }


    private void updateMenuState() {
        // Maps pendingMode to the adapter's mode: -1 to -1, 0 to 1 and 1 to 2. For each sending
        // mode the hint shows the free count when positive, e.g. flyFreeCount 3 puts 3 into the
        // fly-screen hint, else a resource string.
        switch (pendingMode) {
            case -1:
                // Mode -1 only collapses the input bar; the grid is not made visible again here.
                inputLayout.setVisibility(GONE);
                menuAdapter.setMode(-1);
                break;
            case 0:
                menuAdapter.setMode(1);
                if (flyFreeCount > 0) {
                    inputEdit.setHint("你还有" + flyFreeCount + "条免费飞屏");
                } else {
                    inputEdit.setHint(activity.getString(R.string.fly_screen_hint));
                }
                showInputPanel();
                break;
            case 1:
                menuAdapter.setMode(2);
                if (broadcastFreeCount > 0) {
                    inputEdit.setHint("你还有" + broadcastFreeCount + "条免费广播");
                } else {
                    inputEdit.setHint(activity.getString(R.string.broadcast_hint));
                }
                showInputPanel();
                break;
        }
        refreshMenu();
    }

    private void refreshMenu() {
        // Positions 0 and 1 always hold ids 1 and 2, since initMenuItems never skips them, so
        // these are the fly-screen and broadcast cells.
        menuAdapter.refreshItem(0);
        menuAdapter.refreshItem(1);
    }

    private void sendLevelMessage(String msg, int level) {
        // Login and forbidden words are checked again here, so this is also guarded when called
        // outside sendMessage.
        if (activity.getLoginUserId() == null) {
            return;
        }
        if (ForbiddenWords.getInstance().containsForbiddenWord(msg)) {
            ToastUtils.show(activity, R.string.forbidden_tip);
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("level", "" + level);
        params.put("msg", msg);
        params.put("roomId", activity.liveDataManager.getRoomId());
        // The request carries level, text, room id and force "0". The success listener gets the
        // level and text.
        params.put("force", "0");
        ApiRequest.sendLevelMessage(new ShowMoreLevelMessageSuccessListener(this, level, msg), new ShowMoreLevelMessageErrorListener(this), params);
    }


    /**
     * 发广播
     *
     * @param msg 消息
     */
    private void sendBroadcast(final String msg) {
        // Same guards as sendLevelMessage. The request has no level field, and the success
        // listener gets the text.
        if (activity.getLoginUserId() == null) {
            return;
        }
        if (ForbiddenWords.getInstance().containsForbiddenWord(msg)) {
            ToastUtils.show(activity, R.string.forbidden_tip);
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("msg", msg);
        params.put("roomId", activity.liveDataManager.getRoomId());
        params.put("force", "0");
        ApiRequest.sendBroadcastMessage(new ShowMoreBroadcastSuccessListener(this, msg), new ShowMoreBroadcastErrorListener(this), params);
    }

    public void showEmojiPanel() {
        inputEdit.clearFocus();
        faceButton.requestFocus();
        // A ViewStub inflates only once, so it is inflated on the first call and the found panel
        // is kept; later calls only make it visible. If both the stub and the panel are null,
        // nothing happens.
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
     * Calls with true make the emoji panel appear 200 ms later via ShowMoreShowEmojiTask, after
     * setKeyboardShown(false) has asked the keyboard to hide. Calls with false focus the input and
     * post ShowMoreShowKeyboardTask after 200 ms, while setKeyboardShown(true) hides the emoji
     * panel.
     */
    public void toggleEmojiPanel(boolean shown) {
        if (shown) {
            faceButton.setImageResource(R.drawable.ic_show_chat_keyboard);
            inputEdit.clearFocus();
            faceButton.requestFocus();
            if (smileyPanel == null) {
                // The stub is looked up again if the field was cleared, before the one-time
                // inflation.
                if (emojiStub == null)
                    emojiStub = (ViewStub) findViewById(R.id.vs_fly_screen_emoji);
                emojiStub.inflate();
                smileyPanel = (SmileyPanelLayout) findViewById(R.id.smiley_panel);
                smileyPanel.setBindEditText(inputEdit);
                smileyPanel.setBackgroundColor(activity.getResources().getColor(R.color.black_alpha_80));
            }
            smileyPanel.postDelayed(new ShowMoreShowEmojiTask(this), 200);
        } else {
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
            inputEdit.requestFocus();
            faceButton.postDelayed(new ShowMoreShowKeyboardTask(this), 200);
        }
        setKeyboardShown(!shown);
    }

    private void setupEditListeners() {
        if (inputEdit != null) {
            inputEdit.setOnFocusChangeListener(new ShowMoreFocusChangeListener(this));

            inputEdit.setOnEditorActionListener(new ShowMoreEditorActionListener(this));
        }
    }

    final void setKeyboardShown(boolean shown) {
        // Passing true does not raise the keyboard itself. It hides the emoji panel and restores
        // the face icon so the keyboard can take its place. Passing false only hides the keyboard.
        if (shown) {
            if (smileyPanel != null) {
                smileyPanel.setVisibility(View.GONE);
            }
            faceButton.clearFocus();
            faceButton.setImageResource(R.drawable.ic_show_chat_face);
        } else {
            KeyboardUtil.hideKeyboard(activity, inputEdit);
        }
    }

    /**
     * Collapses the input bar (hiding the keyboard) and hides this layout. Returns true if either
     * was visible, false if nothing changed.
     */
    public boolean hidePanels() {
        boolean hided = false;
        if (inputLayout.getVisibility() == VISIBLE) {
            inputLayout.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboard(activity, inputEdit);
            hided = true;
        }

        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            hided = true;
        }
        return hided;
    }

    /**
     * Swaps the grid for the input bar and gives the field focus before asking for the keyboard,
     * which needs a focused target.
     */
    private void showInputPanel() {
        morePanel.setVisibility(GONE);
        inputLayout.setVisibility(VISIBLE);
        inputEdit.requestFocus();
        KeyboardUtil.showKeyboard(activity, inputEdit);
    }


}
