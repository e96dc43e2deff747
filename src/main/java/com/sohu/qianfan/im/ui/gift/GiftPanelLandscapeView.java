/*
 * A landscape gift panel for a live room that loads the gift catalogue once (from GiftCache or by
 * request), shows it as ViewPager pages of horizontal RecyclerView grids, and sends the chosen
 * gift either as a free stock gift or as a coin purchase. onFinishInflate binds the child views
 * and registers for coin-balance preference changes, which onDetachedFromWindow undoes.
 * loadGiftList then fills the pager through setGiftListData and setGiftList. onGiftSelected keeps
 * selectedGift, giftCount and the grids' check marks in step. Anchor, room and receiver fields are
 * filled lazily by loadAnchorInfo, which only accepts a ShowActivity or PhoneLiveActivity host.
 */
package com.sohu.qianfan.im.ui.gift;

import app.image.ConfigHolder;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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

import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.util.UserPrefs;
import app.util2.KeyboardUtil;
import cache.GiftCache;
import app.image.ImageOptions;
import giftgrid.GiftGridAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.AppConfig2;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.GiftSelectListener;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftShowType;
import com.sohu.qianfan.bean.GiftTotalListBean;
import com.sohu.qianfan.bean.GiftTypeBean;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.phonelive.views.NothingContentLayout;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.ui.activity.ShowActivity;
import com.sohu.qianfan.utils.LayoutVisibleListener;
import app.log.qf.Logger;
import com.sohu.qianfan.ui.view.GuidePopupHelper;
import com.sohu.qianfan.utils.UserInfoStore;
import com.sohu.qianfan.utils.ApiClient;
import com.sohu.qianfan.utils.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.view.GridSpacingItemDecoration;
import com.sohu.qianfan.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TreeMap;

public class GiftPanelLandscapeView extends RelativeLayout //
        implements SharedPreferences.OnSharedPreferenceChangeListener //
        , View.OnClickListener //
        , GiftSelectListener {

    private static final String TAG = "GiftPanelLandscapeView";

    /**
     * String resource ids of the tab titles in page order; its size is the pager's page count
     * (three, plus one for each enabled optional tab).
     */
    private ArrayList<Integer> tabTitleIds;

    public GiftPanelLandscapeView(Context context) {
        this(context, null);
    }

    public GiftPanelLandscapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a BaseActivity or the cast throws ClassCastException. tabTitleIds has no
     * initializer, so the null check always creates the list here before the three fixed and up to
     * two optional titles are added.
     */
    public GiftPanelLandscapeView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pageViews = new SparseArray<View>();
        activity = (BaseActivity) context;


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
     * Number of gifts sent per click; it resets to 1 whenever a different gift is selected.
     */
    int giftCount = 1;

    ViewPager viewPager;
    TextView hitCountdownText;
    private TextView countText;

    private TextView balanceText;

    private ImageView countInputIcon;
    private TextView sendButton;

    private View sendLayout;

    private View giftLayout;

    private PagerSlidingTabStrip tabStrip;

    private View countInputLayout;

    EditText countInput;

    private TextView receiverNameText;

    private Timer countdownTimer;

    /**
     * Starts at 30 in showCountdown; CountdownTask receives this view and is run by countdownTimer
     * every 100 ms.
     */
    int countdownSeconds;

    GiftPagerAdapter pagerAdapter;

    private LayoutInflater inflater;

    /**
     * Page views keyed by pager position, kept across destroyItem so each page's grid is built
     * only once and reused.
     */
    SparseArray<View> pageViews;

    private GiftTypeBean giftType;

    /**
     * The gift whose check flag is set; every send and count action needs it non-null.
     */
    GiftBean selectedGift;

    /**
     * Adapter position of selectedGift inside its grid, used to refresh just that item.
     */
    private int selectedPosition;

    /**
     * Set only after a load with status 200, so a failed load is retried on the next loadGiftList
     * call.
     */
    private boolean dataLoaded = false;

    CountDialog countDialog;

    private boolean countInputShowing;

    /**
     * Typed as GiftPanelView's listener, not the nested OnGiftDataFinishListener declared below.
     */
    GiftPanelView.OnGiftDataFinishListener dataFinishListener;

    BaseActivity activity;

    private LayoutVisibleListener layoutVisibleListener;

    private GiftPanelView.GiftReceiver giftReceiver;

    private List<GiftReceiverInfo> receiverList;

    private View countdownLayout;

    public static class ReceiverInfo {
        public String userId;
        public String userName;
    }

    String anchorId;
    int anchorRank;
    String roomId;
    int pushType;
    private String receiverName;

    /**
     * Copies anchor id, level, name, room id and push mode from the host activity. A publishing
     * PhoneLiveActivity uses the signed-in user as anchor, but still takes push mode and room id
     * from its room info. Any other host, or null, throws IllegalArgumentException, so callers
     * that reach this from getGiftReceiver or showGiftLayout inherit that failure.
     */
    private void loadAnchorInfo(BaseActivity activity) {
        if (activity != null) {
            if (activity instanceof ShowActivity) {
                anchorId = ((ShowActivity) activity).liveDataManager.getAnchorUid();
                anchorRank = ((ShowActivity) activity).liveDataManager.getAnchorLevel();
                roomId = ((ShowActivity) activity).liveDataManager.getRoomId();
                receiverName = ((ShowActivity) activity).liveDataManager.getAnchorName();
                pushType = ((ShowActivity) activity).liveDataManager.getPushMode();
            } else if (activity instanceof PhoneLiveActivity) {
                if (((PhoneLiveActivity) activity).isPublish()) {
                    // The publishing anchor is the signed-in user.
                    anchorId = UserInfoStore.getUserId();
                    anchorRank = UserInfoStore.getLevel();
                    receiverName = UserInfoStore.getNickname();
                } else {
                    anchorId = ((PhoneLiveActivity) activity).getRoomInfo().getAnchorUid();
                    anchorRank = ((PhoneLiveActivity) activity).getRoomInfo().getAnchorLevel();
                    receiverName = ((PhoneLiveActivity) activity).getRoomInfo().getAnchorName();
                }
                pushType = ((PhoneLiveActivity) activity).getRoomInfo().getPushMode();
                roomId = ((PhoneLiveActivity) activity).getRoomInfo().getRoomId();
            } else {
                throw new IllegalArgumentException(
                        "GiftPanelView must to be Attached to ShowActivity or PhoneLiveActivity");
            }

        } else {
            throw new IllegalArgumentException(
                    "GiftPanelView must to be Attached to ShowActivity or PhoneLiveActivity");
        }
    }

    /**
     * Only a PhoneLiveActivity host changes the message: type 4 plus the signed-in user's id,
     * nickname, level and VIP flag (1 or 0). For any other host the message is left as it was.
     */
    void fillGiftMessage(GiftMessage message, BaseActivity activity) {
        if (activity instanceof PhoneLiveActivity) {
            message.type = 4;
            // The sender is the signed-in user.
            message.uid = UserInfoStore.getUserId();
            message.userName = UserInfoStore.getNickname();
            message.setLevel(UserInfoStore.getLevel());
            message.ifVip = UserInfoStore.isVip() ? 1 : 0;
        }
    }

    public interface OnGiftDataFinishListener {
        public void onGiftDataFinished(GiftTypeBean gitTypeBean);
    }

    public void setOnGiftDataFinishListener(GiftPanelView.OnGiftDataFinishListener listener) {
        this.dataFinishListener = listener;
    }

    /**
     * Replaces the label only when the receiver has a non-empty name, so an empty name keeps the
     * previous text. getGiftReceiver may build the default anchor receiver here.
     */
    public void updateReceiverName() {
        if (null != receiverNameText) {
            GiftPanelView.GiftReceiver receiver = getGiftReceiver();
            if (!TextUtils.isEmpty(receiver.name)) {
                receiverNameText.setText(receiver.name);
            }
        }

    }

    /**
     * Runs before any other method touches the bound views, because setBalanceText,
     * setCountTextShow and the layout toggles dereference them. The balance starts from the stored
     * coin value and is then kept current by onSharedPreferenceChanged. The delayed guide task is
     * posted 3000 ms after inflation, once per host type.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countText = (TextView) findViewById(R.id.tv_gift_count);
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

        UserInfoStore.registerListener(getContext(), this);

        setCountTextShow(giftCount);
        sendButton = (TextView) findViewById(R.id.bt_gift_send);
        sendButton.setOnClickListener(this);
        countInputFinishButton.setOnClickListener(this);
        sendLayout = findViewById(R.id.ll_gift_send);
        findViewById(R.id.go_charge).setOnClickListener(this);
        findViewById(R.id.v_gift_layout_bg).setOnClickListener(this);

        countInput.setOnEditorActionListener(new EditorActionHandler(this));
        countInput.setFilters(new InputFilter[]{new CountInputFilter(this)});

        if (activity instanceof ShowActivity) {
            postDelayed(new ShowDelayTask(this), 3000);
        }
        if (activity instanceof PhoneLiveActivity) {
            postDelayed(new PhoneLiveDelayTask(this), 3000);
        }


    }

    void showRankDialog(PhoneLiveActivity activity) {
        // The gift panel's one-time guide over the gift layout (the same delayed guide as
        // im/ui/GiftPanelView's).
        new GuidePopupHelper(activity, giftLayout).showGiftGuide();
    }

    void showRankDialog(ShowActivity activity) {
        // The gift panel's one-time guide over the gift layout (the same delayed guide as
        // im/ui/GiftPanelView's).
        new GuidePopupHelper(activity, giftLayout).showGiftGuide();
    }

    /**
     * Cancels and drops the timer so no CountdownTask runs after the send button is restored.
     */
    public void hideCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownLayout.setVisibility(View.GONE);
        sendLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Any running timer is cancelled first, so repeated calls restart a single 30-second countdown
     * instead of stacking timers. The task starts immediately and repeats every 100 ms on the
     * Timer's own thread, not the UI thread.
     */
    public void showCountdown() {
        countdownLayout.setVisibility(View.VISIBLE);
        sendLayout.setVisibility(View.GONE);

        countdownSeconds = 30;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new CountdownTask(this), 0, 100);
    }

    /**
     * Shows the coin count through the rest_gift_coins format string; balanceText must already be
     * bound.
     */
    public void setBalanceText(int coins) {
        this.balanceText.setText(activity.getString(R.string.rest_gift_coins,
                coins));
    }

    // 页签位置转为礼物类型
    private int mapTabToType(int tab) {
        int type = -1;
        switch (tab) {
            case 0:
                type = 4;
                break;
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
            default:
                break;
        }
        return type;
    }

    // 礼物类型转为页签位置
    private int mapTypeToTab(int type) {
        int tab = 0;
        switch (type) {
            case 1:
                tab = 1;
                break;
            case 2:
                tab = 2;
                break;
            case 6:
                tab = 3;
                break;
            case 7:
                tab = 4;
                break;
            default:
                break;
        }
        return tab;
    }

    Handler uiHandler = new UiHandler(this);

    private void setHandler(Handler h) {
        this.handler = h;
    }

    /**
     * Supplied by loadGiftList's caller, replacing any earlier one.
     */
    Handler handler;

    /**
     * Both the send button and the countdown strip send the gift, so tapping during the countdown
     * resends with the current count. Type 7 gifts are sent free only while the count fits the
     * gift's num: with num 3, a count of 3 sends and 5 shows the out-of-stock toast. All other
     * types are bought with coins. For the count input, empty or non-digit text leaves giftCount
     * unchanged and closes the input. A parsed value of 0 exits the switch early, so the input
     * stays open.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_charge:
                // On a ShowActivity host, the balance is flagged as changed before the recharge
                // screen opens.
                String token = getUserId(getContext());
                if (token != null) {
                    if (getContext() instanceof ShowActivity) {
                        ((ShowActivity) getContext()).setBalanceChanged(true);
                    }
                    RechargeActivity.openRecharge(getContext(), "room|pay", 0);
                }
                break;
            case R.id.rl_gift_count:
                if (selectedGift != null) {
                    boolean isLuxury = GiftShowType.isLuxury(selectedGift.getsType());
                    showCountDialog(isLuxury);
                }
                break;
            case R.id.bt_gift_send:
            case R.id.ll_gift_countdown:
                if (selectedGift != null) {
                    if (selectedGift.getType() == 7) {
                        if (giftCount <= selectedGift.num) {
                            sendGift(giftCount, selectedGift);
                        } else {
                            ToastUtils.show(activity, "库存数量不足!");
                        }
                    } else {
                        sendGiftWithCoin(giftCount, selectedGift);
                    }
                }
                break;
            case R.id.v_gift_layout_bg:
                this.activity.onBackPressed();
                break;
            case R.id.btn_count_input_finish:
                String countStr = countInput.getText().toString();
                if (!TextUtils.isEmpty(countStr)
                        && TextUtils.isDigitsOnly(countStr)) {
                    int c = Integer.parseInt(countStr);
                    if (c <= 0) {
                        break;
                    }
                    this.giftCount = c;
                    setCountTextShow(giftCount);
                }
                hideCountInput();
                break;
        }
    }


    /**
     * Free-gift request for stock gifts. It returns without a request when the user id, anchorId
     * or roomId is empty. The receiver's uid goes in toUid, so a receiver set by setGiftReceiver
     * overrides the anchor. The TreeMap keeps parameters in key order.
     */
    void sendGift(int c, GiftBean giftBean) {
        if (giftBean != null) {
            String token = getUserId(activity);
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(anchorId) || TextUtils.isEmpty(roomId)) {
                return;
            }

            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("uid", token);
            params.put("toUid", getGiftReceiver().uid);
            params.put("giftId", giftBean.getId() + "");
            params.put("num", c + "");
            params.put("roomId", roomId);
            int type = selectedPosition;

            ApiRequest.sendFreeGift(new SendGiftListener(this, c, giftBean), new SendErrorListener(this), params);
        }
    }

    /**
     * Login id from a ShowActivity or token from a PhoneLiveActivity; any other context yields the
     * empty string.
     */
    private String getUserId(Context context) {
        String token = "";
        if (context instanceof ShowActivity) {
            token = ((ShowActivity) context).getLoginUserId();
        }
        if (context instanceof PhoneLiveActivity) {
            token = ((PhoneLiveActivity) context).getUserToken();
        }

        return token;
    }

    /**
     * Coin purchase. A null gift shows a toast. Missing anchorId or roomId returns silently. A
     * type 6 gift with auth -2 is refused with the VIP dialog for non-VIP users, before any stat
     * is reported. The consumption stat is reported before the request, so it is counted even if
     * the purchase later fails.
     */
    private void sendGiftWithCoin(int c, final GiftBean giftBean) {
        if (null == giftBean) {
            ToastUtils.show(getContext(), "请先选择礼物");
            return;
        }
        String token = getUserId(activity);
        if (token == null || TextUtils.isEmpty(anchorId) || TextUtils.isEmpty(roomId)) {
            return;
        }
        //普通会员不可赠送vip礼物
        if (giftBean.getType() == 6 && giftBean.getAuth() == -2
                && !UserInfoStore.isVip()) {
            showVipLimitDialog(R.string.tip_vip_limit);
            return;
        }

        StatReporter.reportStat("room|consumption",
                new StatsParams()
                .withParam("anchorId", anchorId)
                .withParam("aRank", anchorRank + "")
                .withParam("pushType", pushType + "")
                .withParam("roomId", roomId));
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("to", getGiftReceiver().uid);
        params.put("giftId", giftBean.getId() + "");
        params.put("num", c + "");
        params.put("buyFrom", "2");
        params.put("roomId", roomId);

        Logger.d(TAG, "giftBean.getCoin() : " + giftBean.getCoin());
        // The cast applies to getCoin() alone, so the total is computed in int: a coin value of
        // 100 and a count of 3 give 300.
        final int sendRichNum = (int) giftBean.getCoin() * c;//礼物总价值
        ApiClient.buyGift(new SendGiftWithCoinListener(this, c, giftBean, sendRichNum),
                new CoinSendErrorListener(this), params);
    }

    /**
     * Routes the failure code to the host's own recharge prompt; other host types show nothing.
     */
    void showSendError(final BaseActivity activity, int errorCode) {
        if (activity instanceof ShowActivity) {
            ((ShowActivity) activity).showRechargeTip(R.string.send_give_gift_fail, errorCode);
        }
        if (activity instanceof PhoneLiveActivity) {
            ((PhoneLiveActivity) activity).showRechargeDialog(R.string.send_give_gift_fail, errorCode);
        }
    }

    private void showVipLimitDialog(int messageId) {
        final ConfirmDialog dialog = new ConfirmDialog(activity, messageId, R.string.confirm);
        dialog.setOnConfirmListener(new VipLimitListener(this, dialog));
        dialog.show();
    }

    /**
     * The dialog is built once, and the isLuxury passed at construction is never updated. Each
     * show call passes the current gift's flag again, anchored to the count row.
     */
    private void showCountDialog(boolean isLuxury) {
        if (countDialog == null) {
            countDialog = new CountDialog(activity, isLuxury);
            countDialog.setListener(new CountDialogListener(this));
        }
        countDialog.show(findViewById(R.id.rl_gift_count), isLuxury);
    }

    final void setCountTextShow(int c) {
        countText.setText(c + "");
    }

    TextView countInputFinishButton;

    /**
     * Needs selectedGift non-null because its image is loaded into the input icon. The 100 ms post
     * lets the focus request settle before ShowInputRunnable runs.
     */
    final void showCountInput() {
        countInputShowing = true;
        showCountInputLayout();
        ConfigHolder.getFreshConfig().display(selectedGift.getImg(), countInputIcon,
                new ImageOptions.OptionsBuilder().setPlaceholderResId(R.drawable.ic_gift_default).build());
        countInput.requestFocus();
        countInput.postDelayed(new ShowInputRunnable(this), 100);
    }

    /**
     * The keyboard is hidden first, and HideInputRunnable runs 200 ms later through the send
     * button's queue.
     */
    void hideCountInput() {
        countInputShowing = false;
        KeyboardUtil.hideKeyboard(getContext(), countInput);
        sendButton.postDelayed(new HideInputRunnable(this), 200);
    }

    /**
     * Consumes back presses in order: open count dialog, then count input, then the visible panel.
     * It returns false only when none applies, so the host can handle the press itself.
     */
    public boolean handleBackPress() {
        boolean handled = true;
        if (countDialog != null && countDialog.isShowing()) {
            countDialog.dismiss();
        } else if (countInputShowing) {
            hideCountInput();
        } else if (getVisibility() == View.VISIBLE) {
            setVisibility(GONE);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Only the COIN key is read, as an int with 0 when absent.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        if (key.equals("COIN")) {
            int coins = sharedPreferences.getInt(key, 0);
            setBalanceText(coins);
        }
    }

    /**
     * Pairs with the registerListener call in onFinishInflate.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UserInfoStore.unregisterListener(getContext(), this);
    }

    /**
     * Once a load has succeeded, later calls return at once and the existing pages are reused. A
     * cached list is applied 100 ms later via LoadGiftRunnable; otherwise the list is requested
     * for this push type.
     */
    public void loadGiftList(Handler handler, int pushType) {
        if (dataLoaded) { //只加载一次,以后在此进入复用
            return;
        }
        setHandler(handler);
        GiftTotalListBean cache = GiftCache.getGiftList(pushType);
        if (cache == null) {
            requestGiftList(pushType);
        } else {
            postDelayed(new LoadGiftRunnable(this, cache), 100);
        }
    }

    /**
     * Asks for up to 160 gifts on page 1 with type 0 in a single request.
     */
    private void requestGiftList(int pushType) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("rows", "160");
        params.put("type", "0");
        params.put("page", "1");
        params.put("pushType", pushType + "");
        ApiRequest.fetchGiftList(new GiftListCallback(this, pushType), new GiftListErrorListener(this), params);
    }

    /**
     * Any status other than 200 is ignored, leaving dataLoaded false.
     */
    final void setGiftListData(GiftTotalListBean totalListBean) {
        if (200 == totalListBean.getStatus()) {
            dataLoaded = true;
            setGiftList(totalListBean.getMessage());
        }
    }

    /**
     * Builds a new adapter over the loaded catalogue and binds the tab strip to the pager.
     * Listeners are notified through GiftPanelView's onGiftTypeLoaded. To preselect the first
     * gift, a throwaway View carrying it as its tag is passed to onGiftSelected, the same path a
     * real tap takes. This happens only if page 0 is already built as a grid.
     */
    private void setGiftList(GiftTypeBean typeBean) {
        this.giftType = typeBean;
        pagerAdapter = new GiftPagerAdapter(this.giftType);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        if (dataFinishListener != null) {
            dataFinishListener.onGiftTypeLoaded(typeBean);
        }

        //选中第一页第一个礼物
        View v = pageViews.get(0);
        if (v instanceof RecyclerView) {
            GiftGridAdapter gridAdapter = (GiftGridAdapter) ((RecyclerView) v).getAdapter();
            GiftBean firstGift = gridAdapter.getGift(0);
            View viewForIcon = new View(activity);
            viewForIcon.setTag(firstGift);
            onGiftSelected(viewForIcon, 0);
        }
    }

    /**
     * -1 means not given for either argument. type is used directly as the page index, without
     * mapTabToType. For example, selectTab(2, -1) shows the gift layout, moves to page 2 and runs
     * SelectTabRunnable with tab 2 and position 0 after 100 ms. selectTab(-1, 5) keeps the page
     * and runs SelectTabDelayedRunnable with tab 0 and position 5 after 300 ms.
     */
    public void selectTab(int type, int position) {
        int tab = type;
        int pos = position;
        if (tab == -1) {
            tab = 0;
        }
        if (pos == -1) {
            pos = 0;
        }
        showGiftLayout();
        if (type != -1) {
            viewPager.setCurrentItem(tab);
            viewPager.postDelayed(new SelectTabRunnable(this, tab, pos), 100);
        }
        if (position != -1) {
            viewPager.postDelayed(new SelectTabDelayedRunnable(this, tab, pos), 300);
        }
    }

    /**
     * Pages come from the lists taken out of the GiftTypeBean; a null bean leaves every list null,
     * so every page becomes the empty view.
     */
    class GiftPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        private GiftTypeBean giftType;

        private List<GiftBean> giftsAdvanced;

        private List<GiftBean> giftsLuxury;

        private List<GiftBean> giftsPersonal;

        private List<GiftBean> giftsStore;

        private List<GiftBean> giftsHot;

        /**
         * Pulls the lists of the type1, type2, type4 and type6 groups.
         */
        public GiftPagerAdapter(GiftTypeBean gitTypeBean) {
            this.giftType = gitTypeBean;
            if (this.giftType != null) {
                giftsAdvanced = this.giftType.getType1().getList();
                giftsLuxury = this.giftType.getType2().getList();
                giftsPersonal = this.giftType.getType4().getList();
                giftsStore = this.giftType.getType6().getList();
            }
        }

        @Override
        public int getCount() {
            return tabTitleIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * A page is created only when pageViews has nothing at its position: a grid for a
         * non-empty list, otherwise the empty view. Later calls re-add the cached view.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View GiftGridView = null;
            if (pageViews.get(position) == null) {
                List<GiftBean> giftListForPosition = getListForPosition(position);
                if (giftListForPosition != null && giftListForPosition.size() > 0) {
                    GiftGridView = createGiftGrid(giftListForPosition, position);
                } else {
                    GiftGridView = createEmptyView();
                }
                pageViews.put(position, GiftGridView);
                container.addView(GiftGridView);
            } else {
                container.addView(pageViews.get(position));
                GiftGridView = pageViews.get(position);
            }

            return GiftGridView;
        }

        /**
         * Positions 0 to 4 each pick one list; any other position returns null and gets the empty
         * view.
         */
        private List<GiftBean> getListForPosition(int position) {
            List<GiftBean> result = null;
            if (position == 0) {
                result = giftsPersonal;
            } else if (position == 1) {
                result = giftsAdvanced;
            } else if (position == 2) {
                result = giftsLuxury;
            } else if (position == 3) {
                result = giftsStore;
            } else if (position == 4) {
                result = giftsHot;
            }
            return result;
        }

        /**
         * Only detaches the view from the container; the cached entry stays in pageViews for
         * reuse.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (pageViews.size() > position)
                container.removeView(pageViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(tabTitleIds.get(position));
        }

        /**
         * The last tab is tabTitleIds.size()-1, which moves when optional tabs are toggled. An
         * existing grid gets the new list in place. Otherwise a new grid is stored in the cache
         * for instantiateItem to add later.
         */
        public void updateGifts(List<GiftBean> gifts) {
            //更新最后一页的礼物
            View v = pageViews.get(tabTitleIds.size()-1);
            if (v instanceof RecyclerView) {
                GiftGridAdapter gridAdapter = (GiftGridAdapter) ((RecyclerView) v).getAdapter();
                gridAdapter.setGifts(gifts, tabTitleIds.size()-1);
            } else {
                pageViews.put(tabTitleIds.size()-1, createGiftGrid(gifts, tabTitleIds.size()-1));
            }
        }
    }

    /**
     * Full-size placeholder page with an out-of-stock hint, used for empty or missing lists.
     */
    private View createEmptyView() {
        NothingContentLayout result = new NothingContentLayout(getContext());
        result.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        result.setHintText("你的仓库暂时缺货");
        return result;
    }

    /**
     * Span count 1 with horizontal orientation gives a single scrolling row. The item animator is
     * off so check-mark refreshes redraw without animation. type here is the page position, and
     * this panel receives every selection.
     */
    private View createGiftGrid(List<GiftBean> gifts, int type) {
        RecyclerView gridView = new RecyclerView(getContext());
        gridView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        gridView.setHasFixedSize(true);
        gridView.addItemDecoration(new GridSpacingItemDecoration(getContext()));
        gridView.setItemAnimator(null);

        GiftGridAdapter gridAdapter = new GiftGridAdapter(getContext(), gifts, type);
        gridView.setAdapter(gridAdapter);
        gridAdapter.setOnGiftSelectedListener(this);
        return gridView;
    }

    /**
     * A view whose tag is null is ignored. Choosing a different gift hides the countdown and
     * resets the count to 1; tapping the same gift keeps both. The old gift's page is found
     * through mapTypeToTab and fully refreshed to clear its check. The new gift's item is
     * refreshed on the pager's current page.
     */
    @Override
    public void onGiftSelected(View icon, int position) {
        GiftBean giftBean = (GiftBean) icon.getTag();
        if (giftBean != null) {
            if (!giftBean.equals(selectedGift)) {
                hideCountdown();
                giftCount = 1;
                setCountTextShow(giftCount);
            }
            if (selectedGift != null) {
                selectedGift.check = false;
                int tab0 = mapTypeToTab(selectedGift.getType());
                if (viewPager != null) {
                    View previousView = pageViews.get(tab0);
                    if (previousView != null) {
                        ((RecyclerView) previousView).getAdapter().notifyDataSetChanged();
                    }
                }
            }
            selectedGift = giftBean;
            selectedPosition = position;
            selectedGift.check = true;
            if (viewPager != null) {
                int tab = viewPager.getCurrentItem();
                View currentView = pageViews.get(tab);
                if (currentView != null) {
                    ((RecyclerView) currentView).getAdapter().notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Built once, defaulting to the anchor and loading anchor info if the id or name is missing,
     * which can throw for an unsupported host. Later anchor changes do not reach the cached
     * receiver.
     */
    public GiftPanelView.GiftReceiver getGiftReceiver() {
        //获取默认收礼对象为主播
        if (giftReceiver == null) {
            giftReceiver = new GiftPanelView.GiftReceiver();
            if (TextUtils.isEmpty(anchorId) || TextUtils.isEmpty(receiverName)) {
                loadAnchorInfo(activity);
            }
            giftReceiver.uid = anchorId;
            giftReceiver.name = receiverName;
        }
        return giftReceiver;
    }

    /**
     * Passing null makes the next getGiftReceiver rebuild the anchor default.
     */
    public void setGiftReceiver(GiftPanelView.GiftReceiver receiver) {
        this.giftReceiver = receiver;
        updateReceiverName();
    }

    /**
     * Requested only while the personal tab is enabled and a login token exists.
     */
    public void loadPersonalGifts(){
        if(AppConfig2.personalTabEnabled && !TextUtils.isEmpty(UserPrefs.getToken())) {
            ApiRequest.getPersonalGifts(new PersonalGiftsCallback(this), new PersonalGiftsErrorListener(this));
        }
    }

    public void setOnLayoutVisibleListener(LayoutVisibleListener visibleListener) {
        this.layoutVisibleListener = visibleListener;
    }

    /**
     * Swaps the count input out for the gift grid, loads anchor info if the anchor or room id is
     * missing, then notifies the visibility listener.
     */
    final void showGiftLayout() {
        countInputLayout.setVisibility(View.GONE);
        giftLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(anchorId) || TextUtils.isEmpty(roomId)) {
            loadAnchorInfo(activity);
        }
        if (layoutVisibleListener != null) {
            layoutVisibleListener.onGiftLayoutShow();
        }
    }

    /**
     * Reverse of showGiftLayout's swap, notifying the listener's count-input callback.
     */
    void showCountInputLayout() {
        giftLayout.setVisibility(View.GONE);
        countInputLayout.setVisibility(View.VISIBLE);
        if (layoutVisibleListener != null) {
            layoutVisibleListener.onCountInputShow();
        }
    }

}
