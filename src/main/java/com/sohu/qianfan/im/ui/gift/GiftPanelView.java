/*
 * Shows a gift panel where the user picks a gift from paged tabs, sets a count and sends it to the
 * current anchor, inside a ShowActivity or a PhoneLiveActivity host. Gift data comes from
 * GiftCache or a network fetch through requestGiftList. setGiftList then builds a GiftPagerAdapter
 * whose cached GiftStoreFragment pages report clicks through fragmentListener. Stock gifts (type
 * 7) are sent through sendGift and ApiRequest.sendFreeGift, and all other gifts through
 * consumeAndSendGift and ApiClient.buyGift, with results going to listener objects that hold this
 * view. Anchor and room fields are filled lazily from the host activity, and onFinishInflate must
 * bind the child views before any show, count or balance method runs.
 */
package com.sohu.qianfan.im.ui.gift;


import app.image.ConfigHolder;
import app.image.ImageOptions;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.AppConfig2;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftShowType;
import com.sohu.qianfan.bean.GiftTotalListBean;
import com.sohu.qianfan.bean.GiftTypeBean;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.ui.activity.ShowActivity;
import com.sohu.qianfan.base.view.ConfirmDialog;
import anchor.apply.GiftStoreFragment;
import com.sohu.qianfan.utils.ApiClient;
import com.sohu.qianfan.utils.ApiRequest;
import app.util2.KeyboardUtil;
import app.log.qf.Logger;
import com.sohu.qianfan.ui.view.GuidePopupHelper;
import com.sohu.qianfan.utils.UserInfoStore;
import app.util.UserPrefs;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.view.PagerSlidingTabStrip;

import app.runtime.StatsParams;
import app.stat.StatReporter;
import cache.GiftCache;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TreeMap;

public class GiftPanelView extends RelativeLayout
        implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    private static final String TAG = "GiftPanelView";

    /**
     * Bundle keys under which getItem passes each page's gift list and its mapped gift type to the
     * GiftStoreFragment arguments.
     */
    public static final String KEY_GIFT_LIST = "gift_list";
    public static final String KEY_GIFT_LIST_POSITION = "gift_list_position";

    private View giftLayout;
    private View countInputLayout;
    private View countdownLayout;
    /**
     * 连击倒计时数字
     */
    TextView hitCountdownText;
    /**
     * 连击动画倒数计数器
     */
    private Timer countdownTimer;
    /**
     * 连击倒数计数
     */
    int countdownSeconds;

    /**
     * Told about the loaded GiftTypeBean from setGiftList; it may stay null, in which case nothing
     * is notified.
     */
    OnGiftDataFinishListener dataFinishListener;
    /**
     * 礼物接收者主播uid
     */
    String anchorUid;
    /**
     * 主播等级
     */
    int anchorRank;
    /**
     * 直播间id
     */
    String roomId;
    /**
     * Anchor display name, filled by initFromActivity and copied into the default GiftReceiver.
     */
    String userName;
    /**
     * 直播类型
     */
    int pushType;
    /**
     * 礼物数量
     */
    private TextView giftCountText;
    /**
     * 礼物接受者名称
     */
    private TextView receiverNameText;
    private View giftSendLayout;
    ViewPager viewPager;
    /**
     * Gifts per send; starts at 1 and is replaced in onClick when a positive number is typed into
     * the count input.
     */
    int giftCount = 1;
    /**
     * Gift the send and count clicks act on; while it is null both clicks do nothing, and
     * setGiftList offers page 0's first gift to fragmentListener.
     */
    GiftBean selectedGift;
    /**
     * 直播间余额
     */
    private TextView balanceText;
    /**
     * 选择不同类型礼物的tabs
     */
    private PagerSlidingTabStrip tabStrip;
    private TextView sendButton;
    private GiftReceiver giftReceiver;
    /**
     * 设置礼物数量的弹出块
     */
    GiftCountPopup countPopup;
    /**
     * 输入礼物数量
     */
    EditText countInput;
    /**
     * 数量输入完成按钮
     */
    TextView countInputFinishButton;
    /**
     * 盛放gift详细界面的tab
     */
    private List<GiftTab> giftTabs;
    private ImageView countInputIcon;
    /**
     * True from showCountInput until hideCountInput, so handleBackPressed closes the count input
     * before it hides the whole panel.
     */
    private boolean countInputShowing;
    /**
     * Handler handed to requestGiftList, stored through setHandler.
     */
    Handler callbackHandler;
    private GiftTypeBean giftTypeBean;
    private LayoutInflater inflater;
    /**
     * Becomes true only once a status-200 list has been applied, so requestGiftList keeps trying
     * until then and afterwards returns at once.
     */
    private boolean giftListLoaded = false;
    /**
     * 礼物sequence,连击计数
     */
    int sendSequence;
    /**
     * Both callbacks are created once per view and hold this view, so every page fragment reports
     * into the same panel.
     */
    Handler handler = new GiftHandler(this);
    GiftStoreFragment.OnGiftClickListener fragmentListener = new GiftSelectCallback(this);
    /**
     * {@link ViewPager}适配器
     */
    GiftPagerAdapter pagerAdapter;
    /**
     * 缓存各页礼物列表fragment
     */
    SparseArray<Fragment> fragmentCache;
    /**
     * Host activity obtained by casting the constructor context, so a context that is not a
     * BaseActivity throws ClassCastException when the view is built; it supplies strings, dialogs
     * and the fragment manager.
     */
    BaseActivity activity;

    public GiftPanelView(Context context) {
        this(context, null);
    }

    public GiftPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The tab title list fixes the page count: three fixed tabs, plus personal and store when
     * their AppConfig2 flags are set, so with both flags on the adapter has five pages.
     */
    public GiftPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fragmentCache = new SparseArray<Fragment>();
        activity = (BaseActivity) context;
        // tabTitleIds has no initializer, so it is still null when the constructor body runs, and
        // this check creates it.
        if (tabTitleIds == null) {
            tabTitleIds = new ArrayList<Integer>();
        }
        tabTitleIds.add(R.string.gift_tab_hot);
        tabTitleIds.add(R.string.gift_tab_advanced);
        tabTitleIds.add(R.string.gift_tab_luxury);
        if (AppConfig2.personalTabEnabled) {
            tabTitleIds.add(R.string.gift_tab_personal);
        }
        if (AppConfig2.storeTabEnabled) {
            tabTitleIds.add(R.string.gift_tab_store);
        }
    }

    /**
     * Copies anchor uid, level, name, push mode and room id from whichever host is attached; a
     * null activity or any other host type reaches the throw.
     */
    private void initFromActivity(BaseActivity activity) {
        if (activity != null) {
            if (activity instanceof ShowActivity) {
                ShowActivity show = (ShowActivity) activity;
                anchorUid = show.liveDataManager.getAnchorUid();
                anchorRank = show.liveDataManager.getAnchorLevel();
                roomId = show.liveDataManager.getRoomId();
                userName = show.liveDataManager.getAnchorName();
                pushType = show.liveDataManager.getPushMode();
                return;
            }
            if (activity instanceof PhoneLiveActivity) {
                PhoneLiveActivity phoneLive = (PhoneLiveActivity) activity;
                if (phoneLive.isPublish()) {
                    // The publishing anchor is the signed-in user.
                    anchorUid = UserInfoStore.getUserId();
                    anchorRank = UserInfoStore.getLevel();
                    userName = UserInfoStore.getNickname();
                } else {
                    anchorUid = phoneLive.getRoomInfo().getAnchorUid();
                    anchorRank = phoneLive.getRoomInfo().getAnchorLevel();
                    userName = phoneLive.getRoomInfo().getAnchorName();
                }
                pushType = phoneLive.getRoomInfo().getPushMode();
                roomId = phoneLive.getRoomInfo().getRoomId();
                return;
            }
        }
        throw new IllegalArgumentException("GiftPanelView must to be Attached to ShowActivity or PhoneLiveActivity");
    }

    /**
     * Only a PhoneLiveActivity host changes the message, marking it type 4 and filling the sender
     * fields from the signed-in user; for any other host it is left as given.
     */
    void fillGiftMessage(GiftMessage giftMessage, BaseActivity activity) {
        if (activity instanceof PhoneLiveActivity) {
            giftMessage.type = 4;
            // The sender is the signed-in user.
            giftMessage.uid = UserInfoStore.getUserId();
            giftMessage.userName = UserInfoStore.getNickname();
            giftMessage.setLevel(UserInfoStore.getLevel());
            giftMessage.ifVip = UserInfoStore.isVip() ? 1 : 0;
        }
    }

    public void setOnGiftDataFinishListener(OnGiftDataFinishListener dataFinishListener) {
        this.dataFinishListener = dataFinishListener;
    }

    /**
     * An empty receiver name keeps the current text; getGiftReceiver may call initFromActivity,
     * which throws outside the two supported hosts.
     */
    public void updateReceiverName() {
        if (receiverNameText != null) {
            GiftReceiver receiver = getGiftReceiver();
            if (!TextUtils.isEmpty(receiver.name)) {
                receiverNameText.setText(receiver.name);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        giftCountText = (TextView) findViewById(R.id.tv_gift_count);
        findViewById(R.id.rl_gift_count).setOnClickListener(this);
        countdownLayout = findViewById(R.id.ll_gift_countdown);
        hitCountdownText = (TextView) findViewById(R.id.tv_hit_countdown);
        countdownLayout.setVisibility(GONE);
        countdownLayout.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp_gift_content);
        giftLayout = findViewById(R.id.ll_gift_layout);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pst_gift_tab);
        countInputLayout = findViewById(R.id.ll_gift_count_input);
        countInput = (EditText) findViewById(R.id.et_count_input_num);
        countInputIcon = (ImageView) findViewById(R.id.iv_count_input_icon);
        countInputFinishButton = (TextView) findViewById(R.id.btn_count_input_finish);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        receiverNameText = (TextView) findViewById(R.id.tv_gift_user_name);
        setBalanceText((int) UserInfoStore.getCoin());
        // From here on, COIN changes in the store reach onSharedPreferenceChanged and refresh the
        // balance; onDetachedFromWindow removes the registration.
        UserInfoStore.registerListener(getContext(), this);
        setCountTextShow(giftCount);
        sendButton = (TextView) findViewById(R.id.bt_gift_send);
        sendButton.setOnClickListener(this);
        countInputFinishButton.setOnClickListener(this);
        giftSendLayout = findViewById(R.id.ll_gift_send);
        findViewById(R.id.go_charge).setOnClickListener(this);
        findViewById(R.id.v_gift_layout_bg).setOnClickListener(this);

        // The editor-action listener and the input filter both receive this view, so the typed
        // count is handled by the panel itself.
        countInput.setOnEditorActionListener(new CountInputActionListener(this));
        countInput.setFilters(new InputFilter[]{new CountInputFilter(this)});

        // The guide is posted three seconds after inflation, and the host type decides which guide
        // method the task calls.
        if (activity instanceof ShowActivity) {
            postDelayed(new ShowActivityDelayTask(this), 3000);
        }

        if (activity instanceof PhoneLiveActivity) {
            postDelayed(new PhoneLiveDelayTask(this), 3000);
        }
    }

    void showPhoneLiveGiftPopup(PhoneLiveActivity activity) {
        // The gift panel's one-time guide over the gift layout (the same delayed guide as
        // im/ui/GiftPanelView's).
        new GuidePopupHelper(activity, giftLayout).showGiftGuide();
    }

    void showShowGiftPopup(ShowActivity activity) {
        // The gift panel's one-time guide over the gift layout (the same delayed guide as
        // im/ui/GiftPanelView's).
        new GuidePopupHelper(activity, giftLayout).showGiftGuide();
    }

    /**
     * 显示礼物选择布局
     */
    final void showGiftLayout() {
        // Besides switching layouts, it fills anchor and room fields when either one is still
        // empty, because both send paths return early without them.
        countInputLayout.setVisibility(GONE);
        giftLayout.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(anchorUid) || TextUtils.isEmpty(roomId)) {
            initFromActivity(activity);
        }
    }

    /**
     * 显示礼物数量输入布局
     */
    void showCountInputLayout() {
        giftLayout.setVisibility(GONE);
        countInputLayout.setVisibility(VISIBLE);
    }

    /**
     * Built once from the anchor fields, unless setGiftReceiver has replaced it; both send paths
     * read its uid as the gift target.
     */
    public GiftReceiver getGiftReceiver() {
        if (giftReceiver == null) {
            giftReceiver = new GiftReceiver();
            if (TextUtils.isEmpty(anchorUid) || TextUtils.isEmpty(userName)) {
                initFromActivity(activity);
            }
            giftReceiver.uid = anchorUid;
            giftReceiver.name = userName;
        }
        return giftReceiver;
    }

    public void setGiftReceiver(GiftReceiver giftReceiver) {
        this.giftReceiver = giftReceiver;
        updateReceiverName();
    }

    /**
     * 隐藏连击动画布局
     */
    public void hideCountdown() {
        // Cancelling and dropping the timer stops further CountdownTask runs before the send
        // layout comes back.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownLayout.setVisibility(GONE);
        giftSendLayout.setVisibility(VISIBLE);
    }

    /**
     * 显示连击动画并执行动画
     */
    public void startCountdown() {
        // Resets countdownSeconds to 30 and replaces any running timer, so only one CountdownTask
        // ticks, every 100 ms from now on the Timer's own thread.
        countdownLayout.setVisibility(VISIBLE);
        giftSendLayout.setVisibility(GONE);
        countdownSeconds = 30;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new CountdownTask(this), 0, 100);
    }

    /**
     * 设置直播间余额
     */
    public void setBalanceText(int balance) {
        // Formats the balance into the rest_gift_coins string of the host activity.
        balanceText.setText(activity.getString(R.string.rest_gift_coins, balance));
    }

    /**
     * 礼物tab标题资源id
     */
    ArrayList<Integer> tabTitleIds;

    /**
     * Maps a page index to a gift type: 0→4, 1→1, 2→2, 3→6, 4→7, and any other index to -1;
     * getItem stores the result in each fragment's arguments.
     */
    private int mapPositionToType(int position) {
        int type = -1;
        switch (position) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 6;
                break;
            case 4:
                type = 7;
                break;
            case 0:
                type = 4;
                break;
        }
        return type;
    }

    /**
     * Reverse of mapPositionToType for types 1, 2, 6 and 7; type 4 and every unknown type give
     * page 0.
     */
    final int mapTypeToPosition(int type) {
        int position = 0;
        switch (type) {
            case 1:
                position = 1;
                break;
            case 2:
                position = 2;
                break;
            case 6:
                position = 3;
                break;
            case 7:
                position = 4;
                break;
        }
        return position;
    }

    private void setHandler(Handler handler) {
        this.callbackHandler = handler;
    }

    @Override
    public void onClick(View v) {
        // The send button and the countdown layout both send the selected gift, so tapping during
        // the countdown sends again.
        switch (v.getId()) {
            case R.id.bt_gift_send:
            case R.id.ll_gift_countdown:
                if (selectedGift == null) {
                    break;
                }
                //库存礼物
                if (selectedGift.getType() == 7) {
                    // A stock gift is sent only when the count does not exceed its stored num, so
                    // num 3 with count 5 shows the shortage toast; stock gifts never reach the
                    // paid path.
                    if (giftCount <= selectedGift.num) {
                        sendGift(giftCount, selectedGift);
                    } else {
                        ToastUtils.show(activity, "库存数量不足!");
                    }
                    return;
                }
                consumeAndSendGift(giftCount, selectedGift);
                break;
            case R.id.v_gift_layout_bg:
                activity.onBackPressed();
                break;
            // The popup variant depends on whether the selected gift's show type is luxury.
            case R.id.rl_gift_count:
                if (selectedGift == null) {
                    return;
                }
                showGiftCountPopup(GiftShowType.isLuxury(selectedGift.getsType()));
                break;
            case R.id.btn_count_input_finish:
                // A non-empty, all-digit entry above zero becomes the new count, while 0 breaks
                // out and leaves the input open; empty or non-digit text closes the input and
                // keeps the old count.
                String input = countInput.getText().toString();
                if (!TextUtils.isEmpty(input) && TextUtils.isDigitsOnly(input)) {
                    int parsed = Integer.parseInt(input);
                    if (parsed <= 0) {
                        break;
                    }
                    giftCount = parsed;
                    setCountTextShow(giftCount);
                }
                hideCountInput();
                break;
            case R.id.go_charge:
                // In a ShowActivity the balance is flagged as changed before the recharge screen
                // opens with the room|pay source.
                String loginUserId = getCurrentUid(getContext());
                if (loginUserId != null) {
                    if (getContext() instanceof ShowActivity) {
                        ((ShowActivity) getContext()).setBalanceChanged(true);
                    }
                    RechargeActivity.openRecharge(getContext(), "room|pay", 0);
                }
                break;
        }
    }

    /**
     * 发送库存礼物
     */
    void sendGift(final int count, GiftBean giftBean) {
        // Returns without a request when there is no signed-in uid, anchor uid or room id; the
        // request carries sender, receiver uid, gift id, count and room.
        if (giftBean == null) {
            return;
        }
        String uid = getCurrentUid(activity);
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(anchorUid) || TextUtils.isEmpty(roomId)) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", uid);
        params.put("toUid", getGiftReceiver().uid);
        params.put("giftId", "" + giftBean.getId());
        params.put("num", "" + count);
        params.put("roomId", roomId);
        // The sequence is captured at send time and handed to FreeGiftSendListener with the count
        // and gift, so the callback gets this send's value even if sendSequence changes later.
        final int sequence = sendSequence;
        ApiRequest.sendFreeGift(new FreeGiftSendListener(this, count, giftBean, sequence), new FreeGiftErrorListener(this), params);
    }

    /**
     * Returns an empty string for any context other than the two hosts; for PhoneLiveActivity the
     * value comes from getUserToken.
     */
    private String getCurrentUid(Context context) {
        String loginUserId = "";
        if (context instanceof ShowActivity) {
            loginUserId = ((ShowActivity) context).getLoginUserId();
        }
        if (context instanceof PhoneLiveActivity) {
            loginUserId = ((PhoneLiveActivity) context).getUserToken();
        }
        return loginUserId;
    }

    /**
     * 消费并传送礼物
     */
    private void consumeAndSendGift(final int giftCount, GiftBean giftBean) {
        // With no gift selected it falls back to the first gift of the current page, and shows a
        // toast only when that page has none either.
        if (giftBean == null) {
            giftBean = getDefaultValue();
        }
        if (giftBean == null) {
            ToastUtils.show(getContext(), "请先选择礼物");
            return;
        }
        if (getCurrentUid(activity) == null || TextUtils.isEmpty(anchorUid) || TextUtils.isEmpty(roomId)) {
            return;
        }
        // A type-6 gift with auth -2 is blocked for non-VIP users: the VIP tip dialog opens and no
        // purchase is made.
        if (giftBean.getType() == 6 && giftBean.getAuth() == -2 && !UserInfoStore.isVip()) {
            showChatPayDialog(R.string.tip_vip_limit);
            return;
        }
        // The consumption stat is reported before the purchase request goes out, so it does not
        // depend on the purchase result.
        StatReporter.reportStat("room|consumption", new StatsParams()
                .withParam("anchorId", anchorUid)
                .withParam("aRank", "" + anchorRank)
                .withParam("pushType", "" + pushType)
                .withParam("roomId", roomId));
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("to", getGiftReceiver().uid);
        params.put("giftId", "" + giftBean.getId());
        params.put("num", "" + giftCount);
        params.put("buyFrom", "2");
        params.put("roomId", roomId);
        Logger.d(TAG, "giftBean.getCoin() : " + giftBean.getCoin());
        // The int cast applies to the unit coin value before the multiplication, so coin 10 with
        // count 3 gives a cost of 30, which is passed to the success listener.
        final int cost = (int) giftBean.getCoin() * giftCount;
        ApiClient.buyGift(new GiftSendListener(this, giftCount, giftBean, cost), new GiftSendErrorListener(this), params);
    }

    /**
     * Passes the failure code to the host's own recharge prompt, a tip in ShowActivity and a
     * dialog in PhoneLiveActivity.
     */
    void showSendFailTip(BaseActivity activity, int code) {
        if (activity instanceof ShowActivity) {
            ((ShowActivity) activity).showRechargeTip(R.string.send_give_gift_fail, code);
        }
        if (activity instanceof PhoneLiveActivity) {
            ((PhoneLiveActivity) activity).showRechargeDialog(R.string.send_give_gift_fail, code);
        }
    }

    private void showChatPayDialog(int message) {
        ConfirmDialog dialog = new ConfirmDialog(activity, message, R.string.confirm);
        // The confirm listener receives both this view and the dialog.
        dialog.setOnConfirmListener(new TipDialogListener(this, dialog));
        dialog.show();
    }

    private void showGiftCountPopup(boolean isLuxury) {
        // The popup is created once with the luxury flag of the first tap; later taps reuse it and
        // pass the current flag to show.
        if (countPopup == null) {
            countPopup = new GiftCountPopup(activity, isLuxury);
            countPopup.setListener(new CountPopupListener(this));
        }
        countPopup.show(findViewById(R.id.rl_gift_count), isLuxury);
    }

    final void setCountTextShow(int giftCount) {
        giftCountText.setText("" + giftCount);
    }

    /**
     * Needs selectedGift to be set, because its image is shown next to the input; with null the
     * getImg call throws NullPointerException.
     */
    final void showCountInput() {
        countInputShowing = true;
        showCountInputLayout();
        ConfigHolder.getFreshConfig().display(selectedGift.getImg(), countInputIcon,
                new ImageOptions.OptionsBuilder().setPlaceholderResId(R.drawable.ic_gift_default).build());
        countInput.requestFocus();
        // The keyboard is shown 100 ms after the focus request instead of at once.
        countInput.postDelayed(new ShowKeyboardRunnable(this), 100);
    }

    void hideCountInput() {
        countInputShowing = false;
        KeyboardUtil.hideKeyboard(getContext(), countInput);
        // The keyboard is hidden first and the layout switch is posted 200 ms later through
        // HideCountInputRunnable.
        sendButton.postDelayed(new HideCountInputRunnable(this), 200);
    }

    /**
     * Closes the innermost layer first: the count popup, then the count input, then the panel
     * itself; it returns false only when the panel is already hidden, leaving back handling to the
     * host.
     */
    public boolean handleBackPressed() {
        boolean handled = false;
        if (countPopup != null && countPopup.isShowing()) {
            handled = true;
            countPopup.dismiss();
        } else if (countInputShowing) {
            hideCountInput();
            handled = true;
        } else if (getVisibility() == VISIBLE) {
            handled = true;
            setVisibility(GONE);
        }
        return handled;
    }

    private GiftBean getDefaultValue() {
        GiftBean giftBean = null;
        if (viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            // The cast holds because getItem builds every page as a GiftStoreFragment;
            // pagerAdapter exists only after setGiftList, so this needs a loaded list.
            GiftStoreFragment giftFragment = (GiftStoreFragment) pagerAdapter.getItem(currentItem);
            return giftFragment.getFirstGift();
        }
        return giftBean;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the COIN key is handled, and a missing value shows a balance of 0.
        if (key.equals("COIN")) {
            setBalanceText(sharedPreferences.getInt(key, 0));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UserInfoStore.unregisterListener(getContext(), this);
    }

    public void requestGiftList(Handler handler, int pushType) {
        // After a successful load this returns at once; otherwise a cached list is shown after 100
        // ms, or the list is fetched for the push type.
        if (giftListLoaded) {
            return;
        }
        setHandler(handler);
        GiftTotalListBean localBean = GiftCache.getGiftList(pushType);
        if (localBean == null) {
            fetchGiftList(pushType);
        } else {
            postDelayed(new ShowGiftListRunnable(this, localBean), 100);
        }
    }

    private void fetchGiftList(int pushType) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // Asks for page 1 with up to 160 rows, type 0, for the given push type.
        params.put("rows", "160");
        params.put("type", "0");
        params.put("page", "1");
        params.put("pushType", "" + pushType);
        ApiRequest.fetchGiftList(new GiftListSuccessListener(this, pushType), new GiftListErrorListener(this), params);
    }

    final void setGiftListData(GiftTotalListBean giftTotalList) {
        // Any status other than 200 leaves giftListLoaded false, so the next requestGiftList tries
        // again.
        if (200 == giftTotalList.getStatus()) {
            giftListLoaded = true;
            setGiftList(giftTotalList.getMessage());
        }
    }

    private void setGiftList(GiftTypeBean giftTypeBean) {
        this.giftTypeBean = giftTypeBean;
        // Each call builds a new adapter on the activity's fragment manager and links the tab
        // strip to the pager, but fragmentCache is kept between calls.
        pagerAdapter = new GiftPagerAdapter(activity.getSupportFragmentManager(), this.giftTypeBean);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        if (dataFinishListener != null) {
            dataFinishListener.onGiftTypeLoaded(giftTypeBean);
        }
        //默认选中第一页第一个
        GiftBean gift = pagerAdapter.getGiftAt(0, 0);
        // When page 0 has no gifts, nothing is selected and send clicks stay inactive until the
        // user picks a gift.
        if (gift != null) {
            fragmentListener.onGiftClick(null, gift, 0);
        }
    }

    public void selectGift(int type, int id) {
        // -1 means the value was not given; the type argument is used directly as the page index,
        // and when type is -1 the pager stays on its current page.
        int page = (type == -1 ? 0 : type);
        int position = (id == -1 ? 0 : id);
        showGiftLayout();
        if (type != -1) {
            viewPager.setCurrentItem(page);
            viewPager.postDelayed(new ResizeRunnable(this, page, position), 100);
        }
        if (id != -1) {
            viewPager.postDelayed(new ListRefreshTask(this, page, position), 300);
        }
    }

    public void fetchUserInfo() {
        // Fetches user info only when the personal tab is enabled and a login token exists.
        if (AppConfig2.personalTabEnabled && !TextUtils.isEmpty(UserPrefs.getToken())) {
            ApiRequest.fetchUserInfo(new MainHandler(this), new PlayerEventListener(this));
        }
    }

    /**
     * gift类型对应fragment适配器
     */
    class GiftPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private GiftTypeBean giftTypeBean;
        private List<GiftBean> type6Gifts;
        private List<GiftBean> type1Gifts;
        private List<GiftBean> type2Gifts;
        private List<GiftBean> type4Gifts;

        public GiftPagerAdapter(FragmentManager fm, GiftTypeBean giftTypeBean) {
            super(fm);
            this.fragmentManager = fm;
            this.giftTypeBean = giftTypeBean;
            // With a null bean every list stays null, so every page fragment gets a null list.
            if (this.giftTypeBean != null) {
                type1Gifts = this.giftTypeBean.getType1().getList();
                type2Gifts = this.giftTypeBean.getType2().getList();
                type4Gifts = this.giftTypeBean.getType4().getList();
                type6Gifts = this.giftTypeBean.getType6().getList();
            }
        }

        @Override
        public Fragment getItem(int i) {
            // Each page's fragment is created once and kept in fragmentCache by index, with its
            // gift list, its mapped type and the shared click listener.
            if (fragmentCache.get(i) == null) {
                List<GiftBean> gifts = getGiftsForPage(i);
                GiftStoreFragment fragment = GiftStoreFragment.newInstance();
                Bundle args = new Bundle();
                args.putInt(KEY_GIFT_LIST_POSITION, mapPositionToType(i));
                args.putParcelableArrayList(KEY_GIFT_LIST, (ArrayList) gifts);
                fragment.setArguments(args);
                fragment.setListener(fragmentListener);
                fragmentCache.put(i, fragment);
                return fragment;
            } else {
                return fragmentCache.get(i);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment that the FragmentManager already held under
            // this page's tag; that one is detached and the cached fragment is added under the
            // same tag, so pages and cache stay the same.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            String tag = fragment.getTag();
            if (fragment == fragmentCache.get(position)) {
                return fragment;
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.detach(fragment);
            fragment = getItem(position);
            ft.add(container.getId(), fragment, tag);
            ft.attach(fragment);
            ft.commit();

            return fragment;
        }

        @Override
        public int getCount() {
            // One page per tab title, so three to five pages depending on the AppConfig2 flags.
            return tabTitleIds.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(tabTitleIds.get(position));
        }

        public GiftBean getGiftAt(int page, int position) {
            List<GiftBean> giftBeans = getGiftsForPage(page);
            // Returns null when the page has no list or the position is past its end, for example
            // page 4 or position 0 of an empty list.
            return (giftBeans == null || giftBeans.size() <= position) ? null : giftBeans.get(position);
        }

        public List<GiftBean> getGiftsForPage(int page) {
            List<GiftBean> type1Gifts = null;
            if (page == 0) {
                type1Gifts = this.type4Gifts;
            } else if (page == 1) {
                type1Gifts = this.type1Gifts;
            } else if (page == 2) {
                type1Gifts = this.type2Gifts;
            } else if (page == 3) {
                type1Gifts = this.type6Gifts;
            }
            return type1Gifts;
        }
    }//class GiftPagerAdapter ends

    /**
     * setGiftList calls onGiftTypeLoaded once a status-200 list is applied, with the same
     * GiftTypeBean the adapter pages are built from.
     */
    public interface OnGiftDataFinishListener {
        void onGiftTypeLoaded(GiftTypeBean giftTypeBean);

        void onGiftListLoaded(List<GiftBean> gifts);
    }

    /**
     * Target of a gift send; uid becomes the to or toUid parameter and name is shown in the
     * receiver label.
     */
    public static class GiftReceiver {
        public String uid;
        public String name;
    }
}
