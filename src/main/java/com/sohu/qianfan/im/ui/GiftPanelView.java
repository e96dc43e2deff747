/*
 * Implements the gift panel of a live room: it loads the gift catalogue, shows it as tabbed pages,
 * lets the viewer pick a gift and a count, and sends the purchase or the stocked gift to the
 * server. The view must be hosted by a ShowActivity or PhoneLiveActivity, from which it reads the
 * anchor, room and sender ids on demand. initWithHandler fetches or reuses the gift list, and
 * setGiftList then builds a GiftPagerAdapter whose fragments report clicks through
 * fragmentListener, which sets selectedGift. Clicking send routes selectedGift and giftCount to
 * sendGift or buyGift, whose listeners receive the server result. The coin balance follows the
 * "COIN" preference from inflation until the view is detached.
 */
package com.sohu.qianfan.im.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.AppConfig2;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.RandomGiftListMessageBean;
import com.sohu.qianfan.bean.RandomGiftListResultBean;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.ui.activity.ShowActivity;
import com.sohu.qianfan.base.view.ConfirmDialog;
import anchor.apply.GiftStoreFragment;
import com.sohu.qianfan.utils.ApiClient;
import app.util2.DensityUtil;
import com.sohu.qianfan.ui.view.GuidePopupHelper;
import app.util2.KeyboardUtil;
import app.common.ScreenUtils;
import com.sohu.qianfan.utils.ApiRequest;
import com.sohu.qianfan.utils.UserInfoStore;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.view.PagerSlidingTabStrip;
import giftdata.GiftDataManager;
import app.image.ConfigHolder;
import app.image.ImageOptions;
import app.runtime.StatsParams;
import app.stat.StatReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TreeMap;

public class GiftPanelView extends RelativeLayout implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    public static final String GIFT_LIST = "gift_list";
    public static final String GIFT_LIST_POSITION = "gift_list_position";
    private static final String TAG = "GiftPanelView";
    /**
     * Set by initWithHandler; its javadoc says it receives the gift send success and failure
     * messages.
     */
    Handler handler;
    BaseActivity activity;
    ViewPager giftViewPager;
    GiftPagerAdapter pagerAdapter;
    LayoutInflater inflater;
    private RandomGiftListMessageBean randomGiftList;
    /**
     * Fragments keyed by tab position. It belongs to the view, not the adapter, so it outlives
     * each GiftPagerAdapter that setGiftList builds.
     */
    SparseArray<Fragment> fragmentCache;
    private TextView sendButton;
    private View giftLayout;
    TextView countInputFinishButton;
    private View countInputLayout;
    EditText countInput;

    private TextView giftCountText;
    private TextView balanceText;
    private TextView userNameText;
    /**
     * Count sent with the next gift. It starts at 1 and is changed only by the count popup or a
     * positive custom entry.
     */
    int giftCount = 1;
    private PagerSlidingTabStrip tabStrip;

    private View countdownView;
    TextView hitCountdownText;
    private Timer countdownTimer;
    private View giftSendView;
    GiftCountPopupWindow countPopup;
    /**
     * Rows of the count popup, rebuilt by buildCountItems whenever the popup switches between its
     * large and normal layouts.
     */
    List<GiftPanelView.GiftCountOption> countItems;
    /**
     * True while the custom count entry is open. handleBackPressed reads it to close that entry
     * before hiding the panel.
     */
    private boolean countInputShowing;
    int countdownSeconds;
    /**
     * Read by sendGift when the request is made, so the value travels with the request into its
     * listener.
     */
    int pendingGiftCount;
    private GiftPanelView.GiftReceiver giftReceiver;
    private GiftDataFinishListener giftDataListener;
    private boolean randomGiftLoaded = false; // 标注礼物数据是否已经加载

    /**
     * A handler built around this view. It is separate from handler, which only initWithHandler
     * assigns.
     */
    Handler defaultHandler = new GiftPanelHandler(this);

    public GiftPanelView(Context context) {
        this(context, null);
    }

    public GiftPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is cast straight to BaseActivity, so inflating this view under any other context
     * throws ClassCastException in the constructor.
     */
    public GiftPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fragmentCache = new SparseArray<Fragment>();
        activity = (BaseActivity) context;
        // The field is declared further down with no initializer, so it is still null when the
        // constructor body runs. Tabs are always hot, advanced and luxury, followed by the
        // optional personal and store tabs, so there are three to five tabs and getCount() returns that
        // count.
        if (tabTitleIds == null) {
            tabTitleIds = new ArrayList<>();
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

    String anchorId;
    int anchorRank;
    String roomId;
    int pushType;
    private String anchorName;

    /**
     * Fills the anchor and room fields from the host activity. In a ShowActivity all five come
     * from its liveDataManager. Any other host type throws IllegalArgumentException, so every
     * caller runs only after the view is attached to one of the two supported activities.
     */
    private void loadActivityInfo(BaseActivity activity) {
        if (activity instanceof ShowActivity) {
            anchorId = ((ShowActivity) activity).liveDataManager.getAnchorUid();
            anchorRank = ((ShowActivity) activity).liveDataManager.getAnchorLevel();
            roomId = ((ShowActivity) activity).liveDataManager.getRoomId();
            anchorName = ((ShowActivity) activity).liveDataManager.getAnchorName();
            pushType = ((ShowActivity) activity).liveDataManager.getPushMode();
        } else if (activity instanceof PhoneLiveActivity) {
            if (((PhoneLiveActivity) activity).isPublish()) {
                // The publishing anchor is the signed-in user.
                anchorId = UserInfoStore.getUserId();
                anchorRank = UserInfoStore.getLevel();
                anchorName = UserInfoStore.getNickname();
            } else {
                anchorId = ((PhoneLiveActivity) activity).getRoomInfo().getAnchorUid();
                anchorRank = ((PhoneLiveActivity) activity).getRoomInfo().getAnchorLevel();
                anchorName = ((PhoneLiveActivity) activity).getRoomInfo().getAnchorName();
            }
            // Push mode and room id come from the room info in both the publishing and the viewing
            // case.
            pushType = ((PhoneLiveActivity) activity).getRoomInfo().getPushMode();

            roomId = ((PhoneLiveActivity) activity).getRoomInfo().getRoomId();
        } else {
            throw new IllegalArgumentException("GiftPanelView must to be Attached to ShowActivity or PhoneLiveActivity");
        }
    }

    /**
     * Only a PhoneLiveActivity host changes the message: it gets type 4 and the signed-in user's
     * id, name, level and a 0/1 VIP flag. A ShowActivity host leaves the message as it was.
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

    public void setOnGiftDataFinishListener(GiftDataFinishListener listener) {
        this.giftDataListener = listener;
    }

    /**
     * getGiftReceiver may create the receiver here, so this call can also trigger
     * loadActivityInfo. An empty receiver name leaves the current label text in place.
     */
    public void refreshReceiverName() {
        if (userNameText != null) {
            GiftPanelView.GiftReceiver receiver = getGiftReceiver();
            if (!TextUtils.isEmpty(receiver.userName)) {
                userNameText.setText(receiver.userName);
            }
        }
    }

    public interface GiftDataFinishListener {
        /**
         * 礼物数据加载完成的回调
         */
        void onGiftDataReady(RandomGiftListMessageBean message);
    }

    @Override
    protected void onFinishInflate() {
        // Binds the child views, sets this view as the click listener for the count label,
        // countdown, send, finish, recharge and mask views, and starts the balance listener that
        // onDetachedFromWindow removes.
        super.onFinishInflate();
        giftCountText = (TextView) findViewById(R.id.tv_gift_count);
        giftCountText.setOnClickListener(this);
        countdownView = findViewById(R.id.ll_gift_countdown);
        hitCountdownText = (TextView) findViewById(R.id.tv_hit_countdown);
        countdownView.setVisibility(View.GONE);
        countdownView.setOnClickListener(this);
        giftViewPager = (ViewPager) findViewById(R.id.vp_gift_content);
        giftLayout = findViewById(R.id.ll_gift_layout);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pst_gift_tab);
        countInputLayout = findViewById(R.id.ll_gift_count_input);
        countInput = (EditText) findViewById(R.id.et_count_input_num);
        countInputIcon = (ImageView) findViewById(R.id.iv_count_input_icon);
        countInputFinishButton = (TextView) findViewById(R.id.btn_count_input_finish);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        userNameText = (TextView) findViewById(R.id.tv_gift_user_name);
        // The stored coin value is cast to int before it is formatted into the balance string.
        setBalanceText((int) UserInfoStore.getCoin());
        UserInfoStore.registerListener(getContext(), this);
        setCountTextShow(giftCount);
        sendButton = (TextView) findViewById(R.id.bt_gift_send);
        sendButton.setOnClickListener(this);
        countInputFinishButton.setOnClickListener(this);
        giftSendView = findViewById(R.id.ll_gift_send);
        findViewById(R.id.go_charge).setOnClickListener(this);
        findViewById(R.id.v_gift_layout_bg).setOnClickListener(this);//点击遮罩关闭
        countInput.setOnEditorActionListener(new CountEditorActionListener(this));
        countInput.setFilters(new InputFilter[]{new CountInputFilter(this)});
        // The gift guide popup appears 3 seconds after inflation, and only in a ShowActivity room.
        if (activity instanceof ShowActivity) {
            postDelayed(new ShowGuideRunnable(this), 3000);
        }

    }

    void showRoomPanel(ShowActivity activity) {
        new GuidePopupHelper(activity, giftLayout).showGiftGuide();
    }

    private ImageView countInputIcon;

    /**
     * 隐藏倒计时
     */
    public void hideCountdown() {
        // Cancelling and clearing the timer first means a later startCountdown always begins with
        // a fresh Timer. The send row then takes the countdown's place again.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownView.setVisibility(View.GONE);
        giftSendView.setVisibility(View.VISIBLE);
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        // Swaps the send row for the countdown view and resets the counter to 30. Any running
        // timer is cancelled first, so two CountdownTasks never run at once. The new task runs at
        // once and then every 100 ms on the Timer's own thread.
        countdownView.setVisibility(View.VISIBLE);
        giftSendView.setVisibility(View.GONE);
        countdownSeconds = 30;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new CountdownTask(this), 0, 100);
    }

    /**
     * 设置余额显示
     *
     * @param balance
     */
    public void setBalanceText(int balance) {
        balanceText.setText(activity.getString(R.string.rest_gift_coins, balance));
    }

    ArrayList<Integer> tabTitleIds;

    // 将Tab位置映射为礼物类型
    private int mapToGiftType(int i) {
        switch (i) {
            case 0:
                return 4;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 6;
            case 4:
                return 7;
            default:
                return -1;
        }
    }

    // 将礼物类型映射回Tab位置
    private int mapFromGiftType(int type) {
        switch (type) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 6:
                return 3;
            case 7:
                return 4;
            default:
                return 0;
        }
    }

    private void setHandler(Handler handler) {
        this.handler = handler;
    }


    @Override
    public void onClick(View v) {
        // The count label and both send views do nothing until a gift has been selected. The mask
        // view forwards to the activity's back handling, which can then call handleBackPressed.
        switch (v.getId()) {
            case R.id.go_charge:
                // getSendUid returns "" rather than null for other contexts, so this test only
                // stops a null id returned by the activity. The ShowActivity balance flag is set
                // before the recharge screen opens.
                if (getSendUid(getContext()) != null) {
                    if (getContext() instanceof ShowActivity) {
                        ((ShowActivity) getContext()).setBalanceChanged(true);
                    }
                    RechargeActivity.openRecharge(getContext(), "room|pay", 0);
                }
                break;

            case R.id.tv_gift_count:
                if (selectedGift != null)
                    toggleCountPopup(selectedGift.getIsLarge() == 1);
                break;
            case R.id.bt_gift_send:
            case R.id.ll_gift_countdown:

                if (selectedGift != null) {
                    // Type 7 gifts are sent from the user's own stock, so the count is checked
                    // against the gift's num. For example, num 3 with giftCount 5 shows the
                    // shortage toast and sends nothing. All other types are bought with coins.
                    if (selectedGift.getType() == 7) { //  赠送私享礼物

                        if (giftCount <= selectedGift.num) {
                            sendGift(giftCount, selectedGift);
                        } else {
                            ToastUtils.showToast(activity, "库存数量不足!");
                        }

                    } else {// 购买公共普通礼物
                        buyGift(giftCount, selectedGift);
                    }
                }
                break;

            case R.id.v_gift_layout_bg: //点击遮罩关闭礼物面板
                activity.onBackPressed();

                break;
            case R.id.btn_count_input_finish:
                // Empty or non-digit text skips the count update but still closes the entry. A
                // value of 0 breaks out before hideCustomCountInput, so the entry stays open for a
                // corrected value.
                final String text = countInput.getText().toString();
                if (!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)) {
                    int count = Integer.parseInt(text);
                    if (count > 0) {
                        giftCount = count;
                        setCountTextShow(giftCount);
                    } else {//为零处理
                        break;
                    }
                }
                hideCustomCountInput();
                break;


        }
    }

    /**
     * 赠送礼物
     *
     * @param giftNumber
     * @param areaGiftBean
     */
    void sendGift(final int giftNumber, final GiftBean areaGiftBean) {
        // Sends a stocked gift to the current receiver. The request is dropped without a message
        // when the sender uid, anchor id or room id is empty, and a null gift does nothing.
        if (areaGiftBean != null) {

            final String uid = getSendUid(activity);

            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(anchorId) || TextUtils.isEmpty(roomId)) {
                return;
            }
            TreeMap<String, String> params = new TreeMap<>();
            params.put("uid", uid);
            params.put("toUid", getGiftReceiver().userId);
            params.put("giftId", areaGiftBean.getId() + "");
            params.put("num", giftNumber + "");
            params.put("roomId", roomId);
            // The pending count is copied into a final local before the request starts, so the
            // listener gets the value from send time even if the field changes later.
            final int pendingCount = pendingGiftCount;
            ApiRequest.sendFreeGift(
                    new SendGiftListener(this, giftNumber, areaGiftBean, pendingCount),
                    new SendGiftErrorListener(this),
                    params);
        }
    }

    /**
     * 返回礼物赠予人的UID
     *
     * @param ctx
     * @return
     */
    private String getSendUid(Context ctx) {

        // In a PhoneLiveActivity the value is the user token, not a user id. Any other context
        // leaves it as "".
        String uid = "";
        if (ctx instanceof ShowActivity) {
            ShowActivity actvity = (ShowActivity) ctx;
            uid = actvity.getLoginUserId();
        }
        if (ctx instanceof PhoneLiveActivity) {
            uid = ((PhoneLiveActivity) ctx).getUserToken();
        }
        return uid;
    }

    /**
     * 用于普通礼物（普通、豪华、高级、神秘） 赠送
     *
     * @param giftNumber 赠送数量
     * @param defaultGift
     */
    private void buyGift(final int giftNumber, GiftBean defaultGift) {
        // With no gift passed, the first gift of the visible page is used. The "choose a gift"
        // toast appears only when that page has none either.
        if (defaultGift == null) {
            defaultGift = getDefaultValue();
        }

        if (defaultGift == null) {

            ToastUtils.showToast(getContext(), "请先选择礼物");
            return;
        }


        final String uid = getSendUid(activity);
        // getSendUid returns "" rather than null when the context is neither activity, so the
        // uid is tested for emptiness.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(anchorId) || TextUtils.isEmpty(roomId)) {
            return;
        }

        // Type 6 gifts marked with auth -2 need VIP. Non-VIP users get the limit dialog, and
        // nothing is reported or requested.
        if (defaultGift.getType() == 6 &&
                defaultGift.getAuth() == -2 && !UserInfoStore.isVip()) {// 判断VIP权限
            showVipLimitDialog(R.string.tip_vip_limit);
            return;
        }

        final GiftBean giftBean = defaultGift;
        StatReporter.reportStat("room|consumption", new StatsParams().withParam("anchorId", anchorId).withParam("aRank", anchorRank + "").withParam("pushType", pushType + "").withParam("roomId", roomId));
        TreeMap<String, String> params = new TreeMap<>();
        params.put("to", getGiftReceiver().userId);
        params.put("giftId", giftBean.getId() + "");
        params.put("num", giftNumber + "");
        params.put("buyFrom", "2");
        params.put("roomId", roomId);
        Log.i(TAG, "giftBean.getCoin() : " + giftBean.getCoin());
        // The cast applies to the coin value alone, before the multiply, so any fraction is
        // dropped per gift. For example, a coin value of 10 and a count of 50 give 500, which is
        // handed to the buy listener.
        final int totalCoin = (int) giftBean.getCoin() * giftNumber;
        ApiClient.buyGift(new BuyGiftListener(this, giftNumber, giftBean, totalCoin),
                new BuyGiftErrorListener(this),
                params);
    }

    /**
     * Shows the recharge prompt with the failure message and amount in whichever supported
     * activity hosts the panel. Other hosts show nothing.
     */
    void showSendFailure(final BaseActivity activity, final int amount) {
        if (activity instanceof ShowActivity) {
            ((ShowActivity) activity).showRechargeTip(R.string.send_give_gift_fail, amount);
        }
        if(activity instanceof PhoneLiveActivity){
            ((PhoneLiveActivity) activity).showRechargeDialog(R.string.send_give_gift_fail,amount);
        }

    }

    /**
     * The confirm listener is given the dialog as well as this view, so it can act on that same
     * dialog.
     */
    private void showVipLimitDialog(int msg) {
        ConfirmDialog dialog = new ConfirmDialog(activity, msg, R.string.confirm);
        dialog.setOnConfirmListener(new VipLimitConfirmListener(this, dialog));
        dialog.show();
    }

    /**
     * 显示或隐藏"更多数目"面板
     *
     * @param large
     */
    private void toggleCountPopup(boolean large) {

        // Popup height depends on the layout chosen for the selected gift, while the width is
        // fixed.
        final int smallHeight = getResources().getDimensionPixelSize(R.dimen.gift_count_normal_size);
        final int bigHeight = getResources().getDimensionPixelSize(R.dimen.gift_count_large_size);
        final int height = large ? bigHeight : smallHeight;
        final int width = getResources().getDimensionPixelSize(R.dimen.gift_count_common_width);
        if (countPopup == null) {
            RecyclerView listView = new RecyclerView(getContext());
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 1, 1, false);
            listView.setLayoutManager(layoutManager);
            countItems = buildCountItems(large);
            listView.setHasFixedSize(true);
            listView.setAdapter(new GiftCountAdapter(this));
            listView.setBackgroundResource(R.drawable.shape_gift_count_bg);
            final int dividerWidth = DensityUtil.dp2px(getContext(), 10f);
            // The single column's rows are set in by dividerWidth on the left and right.
            listView.setPadding(dividerWidth, 0, dividerWidth, 0);
            countPopup = new GiftCountPopupWindow(listView, width, height, large);
            countPopup.setFocusable(true);
            countPopup.setOutsideTouchable(true);
            countPopup.setBackgroundDrawable(new ColorDrawable());
        } else {
            // A second tap on the count label while the popup is showing closes it, so the label
            // works as a toggle.
            if (countPopup.isShowing()) {
                countPopup.dismiss();
                return;
            }
        }

        // A popup built for one layout and reopened for a gift with the other has its rows rebuilt
        // and its height changed. On first creation the two already match.
        if (countPopup.isLarge() != large) {
            countItems = buildCountItems(large);
            countPopup.setLarge(large);
            countPopup.setHeight(height);
        }
        int[] location = new int[2];
        giftCountText.getLocationOnScreen(location);


        // The popup sits at the right screen edge, inset by px_10. Its bottom lies px_10 above the
        // top of the count label, computed from the label's on-screen position.
        int x = ScreenUtils.getScreenWidth(getContext()) - width - getResources().getDimensionPixelSize(R.dimen.px_10);
        int y = location[1] - height - getResources().getDimensionPixelSize(R.dimen.px_10);
        countPopup.showAtLocation(giftCountText, Gravity.NO_GRAVITY, x, y);
    }

    final String getCountLabel(int count) {
        String filename;
        // Default shares the case 0 branch, so any count without its own case gets the
        // custom-count text. For example, 77 gets the custom text here, although
        // getCountDescription has a line for it.
        switch (count) {
            default:
            case 0:
                filename = getResources().getString(R.string.gift_count_self);
                break;
            case 1:
                filename = "x 1";
                break;
            case 5:
                filename = "x 5";
                break;
            case 10:
                filename = "x 10";
                break;
            case 50:
                filename = "x 50";
                break;
            case 100:
                filename = "x 100";
                break;

        }
        return filename;
    }

    final String getCountDescription(int count) {
        String filename;
        // Descriptions exist for the normal-layout counts. Counts without a case, such as 5 or 100
        // from the large layout, fall to the custom-count text through the shared default.
        switch (count) {
            default:
            case 0:
                filename = getResources().getString(R.string.gift_count_self);
                break;
            case 1:
                filename = getResources().getString(R.string.gift_count_des_1);
                break;
            case 10:
                filename = getResources().getString(R.string.gift_count_des_10);
                break;
            case 50:
                filename = getResources().getString(R.string.gift_count_des_50);
                break;
            case 77:
                filename = getResources().getString(R.string.gift_count_des_77);
                break;
            case 188:
                filename = getResources().getString(R.string.gift_count_des_188);
                break;
            case 383:
                filename = getResources().getString(R.string.gift_count_des_383);
                break;
            case 520:
                filename = getResources().getString(R.string.gift_count_des_520);
                break;
            case 1314:
                filename = getResources().getString(R.string.gift_count_des_1314);
                break;
        }
        return filename;
    }

    /**
     * 设置礼物数量显示
     *
     * @param num
     */
    void setCountTextShow(int num) {
        // Only the label changes here. Callers set giftCount themselves.
        giftCountText.setText("x " + num);
    }

    private List<GiftPanelView.GiftCountOption> buildCountItems(boolean large) {
        List<GiftPanelView.GiftCountOption> list = new ArrayList<>();
        // Count 0 always comes first and stands for the custom entry. The large layout then offers
        // 100, 50, 10, 5 and 1. The normal layout offers 1314 down to 1. Each option records which
        // layout it came from.
        list.add(new GiftPanelView.GiftCountOption(0, true));
        if (large) {
            list.add(new GiftPanelView.GiftCountOption(100, true));
            list.add(new GiftPanelView.GiftCountOption(50, true));
            list.add(new GiftPanelView.GiftCountOption(10, true));
            list.add(new GiftPanelView.GiftCountOption(5, true));
            list.add(new GiftPanelView.GiftCountOption(1, true));
        } else {
            list.add(new GiftPanelView.GiftCountOption(1314, false));
            list.add(new GiftPanelView.GiftCountOption(520, false));
            list.add(new GiftPanelView.GiftCountOption(383, false));
            list.add(new GiftPanelView.GiftCountOption(188, false));
            list.add(new GiftPanelView.GiftCountOption(77, false));
            list.add(new GiftPanelView.GiftCountOption(50, false));
            list.add(new GiftPanelView.GiftCountOption(10, false));
            list.add(new GiftPanelView.GiftCountOption(1, false));
        }
        return list;
    }

    /**
     * Position indexes the current countItems, so it must come from the list the popup was built
     * with. Picking count 0 opens the custom entry and leaves giftCount unchanged.
     */
    final void onCountItemSelected(int position) {
        countPopup.dismiss();
        GiftPanelView.GiftCountOption option = countItems.get(position);
        switch (option.count) {
            case 0:
                //自定义数值
                showCustomCountInput();
                break;
            default:
                giftCount = option.count;
                setCountTextShow(giftCount);
                break;
        }
    }

    private void showCustomCountInput() {
        // Reads selectedGift without a null check. The only route here starts at the count label,
        // which opens the popup only when a gift is selected. The keyboard request is posted 100
        // ms after focus is taken.
        countInputShowing = true;
        showCountInput();
        ConfigHolder.getFreshConfig().display(selectedGift.getImg(), countInputIcon,
                new ImageOptions.OptionsBuilder().setPlaceholderResId(R.drawable.ic_gift_default).build());
        countInput.requestFocus();
        countInput.postDelayed(new ShowSoftInputRunnable(this), 100);

    }

    void hideCustomCountInput() {
        // The flag is cleared and the keyboard hidden at once. The runnable is posted on
        // sendButton only after 200 ms.
        countInputShowing = false;
        KeyboardUtil.hideKeyboard(getContext(), countInput);
        sendButton.postDelayed(new HideCountInputRunnable(this), 200);
    }

    /**
     * @return true if the back press has been handle, otherwise still not handle
     */
    public boolean handleBackPressed() {
        // Closing the custom count entry takes priority over hiding the panel. false is returned
        // only when the panel is already not visible.
        boolean handled = true;
        if (countInputShowing) {
            hideCustomCountInput();
        } else if (this.getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE);
        } else {
            handled = false;
        }
        return handled;
    }


    private GiftBean getDefaultValue() {
        GiftBean defaultValue = null;
        // Throws NullPointerException if called before setGiftList has created pagerAdapter.
        if (giftViewPager != null) {

            final int pageIndex = giftViewPager.getCurrentItem();
            // pagerAdapter exists only after setGiftList has run, and getItem() creates the fragment if
            // it is not cached yet. The cast holds because getItem() only ever builds GiftListFragment.
            final GiftStoreFragment fragment = (GiftStoreFragment) pagerAdapter.getItem(pageIndex);
            defaultValue = fragment.getFirstGift();
        }
        return defaultValue;
    }

    /**
     * Null until a fragment reports a gift click through fragmentListener. onClick reads it for
     * sending and for the count popup.
     */
    GiftBean selectedGift;

    /**
     * One listener is shared by every fragment the adapter creates, so a click on any tab updates
     * the same selection.
     */
    GiftStoreFragment.OnGiftClickListener fragmentListener = new GiftSelectListener(this);

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the "COIN" key updates the balance. A missing value reads as 0.
        if (key.equals("COIN")) {
            int coin = sharedPreferences.getInt(key, 0);
            setBalanceText(coin);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onFinishInflate, so the preference store no longer calls
        // back into a detached view.
        UserInfoStore.unregisterListener(getContext(), this);
    }

    /**
     * 初始化礼物Layout
     *
     * @param handler 用于接收礼物发送成功、失败等消息
     */
    public void initWithHandler(Handler handler) {
        // The loaded flag is set only after a successful load, so calls made before that, or after
        // a failed load, fetch the list again.
        if (randomGiftLoaded) {
            return;
        }
        setHandler(handler);

        RandomGiftListResultBean listResultBean = GiftDataManager.getRandomGiftList();
        if (listResultBean == null) {
            getRandomGift();
        } else {
            // A cached list is applied after a 100 ms delay on this view's queue, not
            // synchronously inside this call.
            postDelayed(new SetRandomGiftRunnable(this, listResultBean), 100);
        }
    }


    private void getRandomGift() {
        TreeMap<String, String> params = new TreeMap<>();
        // Requests page 1 with up to 160 rows in a single call.
        params.put("rows", "160");
        params.put("type", "0");
        params.put("page", "1");
        ApiRequest.fetchGiftList(new RandomGiftListener(this), new RandomGiftErrorListener(this), params);
    }


    final void setRandomGift(RandomGiftListResultBean listResultBean) {
        // Only status 200 marks the data as loaded and fills the pager. Any other status leaves
        // the panel empty and the flag false.
        if (200 == listResultBean.getStatus()) {
            randomGiftLoaded = true;
            setGiftList(listResultBean.getMessage());
        }
    }

    private void setGiftList(RandomGiftListMessageBean messageBean) {
        randomGiftList = messageBean;
        // Each call builds a new adapter, but fragmentCache is never cleared. For positions
        // created earlier, getItem() returns the old fragment with its old arguments.
        pagerAdapter = new GiftPagerAdapter(activity.getSupportFragmentManager(), randomGiftList);
        // Setting the adapter before wiring the tab strip lets the strip read the count and titles
        // from the new adapter.
        giftViewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(giftViewPager);

        // The listener fires after the pages are in place, so it can call selectGift straight
        // away.
        if (giftDataListener != null) {
            giftDataListener.onGiftDataReady(messageBean);
        }
    }

    public void selectGift(int tabIndex, int giftIndex) {
        // -1 for either index means the first tab or the first gift.
        if (tabIndex == -1) {
            tabIndex = 0;
        }
        if (giftIndex == -1) {
            giftIndex = 0;
        }
        showGiftLayout();
        giftViewPager.setCurrentItem(tabIndex);
        // The scroll runs at 100 ms and the selection at 300 ms, so the selection happens after
        // the page has been scrolled to the gift.
        giftViewPager.postDelayed(new ScrollToGiftRunnable(this, tabIndex, giftIndex), 100);
        giftViewPager.postDelayed(new SelectGiftRunnable(this, tabIndex, giftIndex), 300);
    }

    final void showGiftLayout() {
        // Missing anchor or room data is loaded here before use, so this throws
        // IllegalArgumentException under an unsupported host.
        countInputLayout.setVisibility(View.GONE);
        giftLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(anchorId) || TextUtils.isEmpty(roomId)) {
            loadActivityInfo(activity);
        }
    }

    void showCountInput() {
        // The gift layout and the count entry swap visibility, so only one shows at a time.
        giftLayout.setVisibility(View.GONE);
        countInputLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 加载个人礼物
     */
    public void loadPersonalGifts() {
        // The request is made only when the personal tab is enabled. The result is handled by its
        // listeners.
        if (AppConfig2.personalTabEnabled) {
            ApiRequest.getPersonalGifts(new PersonalGiftListener(this), new PersonalGiftErrorListener(this));
        }
    }


    public GiftReceiver getGiftReceiver() {
        // Built once and cached. Until setGiftReceiver replaces it, the receiver defaults to the
        // anchor, whose data may be loaded from the host here.
        if (giftReceiver == null) {
            giftReceiver = new GiftReceiver();
            if (TextUtils.isEmpty(anchorId) || TextUtils.isEmpty(anchorName)) {
                loadActivityInfo(activity);
            }

            giftReceiver.userId = anchorId;
            giftReceiver.userName = anchorName;
        }
        return giftReceiver;
    }

    public void setGiftReceiver(GiftReceiver receiver) {
        // Passing null makes the refresh below rebuild the anchor as the default receiver.
        giftReceiver = receiver;
        refreshReceiverName();
    }

    /**
     * Target of sendGift and buyGift. Its userId is sent as toUid or to.
     */
    public static class GiftReceiver {
        public String userId;
        public String userName;
    }

    /**
     * Four tab lists are taken from the message bean, with type 4 feeding the luxury list and type
     * 6 the personal list.
     */
    class GiftPagerAdapter extends FragmentPagerAdapter {

        private List<GiftBean> hotGifts;
        private List<GiftBean> advancedGifts;
        private List<GiftBean> luxuryGifts;
        private List<GiftBean> personalGifts;
        private RandomGiftListMessageBean messageBean;

        public GiftPagerAdapter(FragmentManager fm, RandomGiftListMessageBean messageBean) {
            super(fm);
            this.messageBean = messageBean;
            // A null bean leaves all four lists null, so every page is built with a null list and
            // getGiftAt returns null.
            if (this.messageBean != null) {
                hotGifts = this.messageBean.getType1().getList();
                advancedGifts = this.messageBean.getType2().getList();
                luxuryGifts = this.messageBean.getType4().getList();
                personalGifts = this.messageBean.getType6().getList();
            }
        }

        @Override
        public Fragment getItem(int position) {

            Fragment f = null;
            // A cached fragment is returned as is. Only a newly built one gets the tab's gift
            // list, its mapped type and the shared click listener.
            if (fragmentCache.get(position) == null) {
                List<GiftBean> data = getGiftListForTab(position);
                f = GiftStoreFragment.newInstance();
                Bundle args = new Bundle();
                args.putInt(GIFT_LIST_POSITION, mapToGiftType(position));
                args.putParcelableArrayList(GIFT_LIST, (ArrayList) data);
                f.setArguments(args);
                ((GiftStoreFragment) f).setListener(fragmentListener);
                fragmentCache.put(position, f);
            } else {
                f = fragmentCache.get(position);
            }


            return f;
        }

        @Override
        public int getCount() {
            // The page count is the number of tab titles chosen in the constructor, so enabling
            // the store tab gives a fifth page.
            return tabTitleIds.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(tabTitleIds.get(position));
        }

        public GiftBean getGiftAt(int position, int giftPosition) {
            List<GiftBean> list = getGiftListForTab(position);
            GiftBean giftBean = null;
            // Returns null when the tab has no list or the index is past its end.
            if (list != null && list.size() > giftPosition)
                giftBean = list.get(giftPosition);
            return giftBean;
        }

        public List<GiftBean> getGiftListForTab(int position) {
            List<GiftBean> data = null;
            // Positions 4 and above return null, so those pages get no gift list.
            if (position == 0) {
                data = luxuryGifts;
            }else if (position == 1) {
                data = hotGifts;
            } else if (position == 2) {
                data = advancedGifts;
            } else if (position == 3) {
                data = personalGifts;
            }
            return data;
        }
    }

    /**
     * 礼物数量选项
     */
    public static class GiftCountOption {
        /**
         * A count of 0 marks the custom-count row. isLarge records which popup layout the option
         * belongs to.
         */
        public int count = 0;
        public boolean isLarge;

        public GiftCountOption(int count, boolean isLarge) {
            this.count = count;
            this.isLarge = isLarge;
        }
    }

    class CountViewHolder extends RecyclerView.ViewHolder {
        TextView descText;
        TextView numText;
        View customBg;

        /**
         * Every row, custom or fixed, gets a click listener that holds both the holder and the
         * panel.
         */
        public CountViewHolder(View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.tv_item_count_des);
            numText = (TextView) itemView.findViewById(R.id.tv_item_count_num);
            customBg = itemView.findViewById(R.id.custom_count_bg);
            itemView.setOnClickListener(new CountItemClickListener(this, GiftPanelView.this));
        }
    }
}
