/*
 * Shows the header of a pirate-ship screen: the owner's profile, feat counters, wealth and coins,
 * all filled from a single ship-info request. Header taps lead to navigation, follow, share and
 * stat reports. loadData first sets owner-dependent labels and visibility from isMyShip, then
 * requests the ship info for userId. The callback writes the views and refills packetList, the
 * same list the coin adapter was built on, so initView must have run first. The fragment stays on
 * EventBus from initView until onDestroyView so an event can trigger a reload, and daily hint
 * toasts are limited by day-of-year and count values kept in PreferenceStore.
 */
package com.sohu.qianfan.ui.fragment;

import app.stat.StatReporter;
import app.image.ConfigHolder;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.util.share.QFShareUtil;
import com.sohu.qianfan.base.util.share.ShareDialogCallbacks;
import com.sohu.qianfan.bean.PirateShipInfoBean;
import app.net.ResponseCallback;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.ui.activity.MoneyWithdrawActivity;
import com.sohu.qianfan.ui.activity.PirateRedPacketActivity;
import com.sohu.qianfan.ui.activity.PirateRedPacketRankActivity;
import com.sohu.qianfan.setting.SettingActivity;
import com.sohu.qianfan.ui.view.coinlayout.PirateCoinLayout;
import com.sohu.qianfan.ui.view.coinlayout.PirateCoinAdapter;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import com.sohu.qianfan.utils.LiveApi;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;

import event.EventMessage;
import app.prefs.PreferenceStore;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.util.UserPrefs;

/**
 * Implements OnClickListener itself, so one onClick serves the header views and also the share and
 * close buttons of the popup menu.
 */
@NBSInstrumented
public class PirateRedPacketHeaderFragment extends BasePirateRedPacketChildFragment implements View.OnClickListener {

    public static final String TAG = PirateRedPacketHeaderFragment.class.getSimpleName();

    /**
     * Preference keys hold the day-of-year a hint was last shown and how many times it has been
     * shown, one pair for the coin-expiry hint and one for the no-coins hint.
     */
    private static final String KEY_COIN_TIPS_DAY = "key_coin_tips_day";
    private static final String KEY_COIN_TIPS_COUNT = "key_coin_tips_count";
    private static final String KEY_NONE_COIN_TIPS_DAY = "key_none_coin_tips_day";
    private static final String KEY_NONE_COIN_TIPS_COUNT = "key_none_coin_tips_count";

    private PirateCoinLayout coinLayout;
    private PirateCoinAdapter coinAdapter;

    private ImageView avatarView;
    private TextView nickNameView;
    private TextView roomIdView;

    private View moreButton;
    private View backButton;
    private View allRanksLayout;
    private TextView titleView;
    private View focusView;
    private View withdrawLayout;
    private TextView withdrawText;
    private View myPirateShipView;
    private View todayRobShipLayout;
    private View thisWeekRobShipLayout;
    private View thisWeekRankLayout;
    private View strategyView;
    private ImageView rankView;

    private PopupWindow popupWindow;

    /**
     * Shared with coinAdapter from initCoinLayout on; each response clears and refills it in place
     * rather than replacing it, so the adapter keeps pointing at the current data.
     */
    private List<PirateShipInfoBean.Packet> packetList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pirate_red_packet_header, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView; without it the bus would keep delivering
        // reload events to a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView(View view) {
        // Registering here matches the unregister in onDestroyView across view re-creation;
        // greenrobot EventBus throws if the same subscriber registers a second time without
        // unregistering.
        EventBus.getDefault().register(this);

        avatarView = view.findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        nickNameView = view.findViewById(R.id.nick_name);
        roomIdView = view.findViewById(R.id.roomId);
        moreButton = view.findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        backButton = view.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        allRanksLayout = view.findViewById(R.id.all_ranks_layout);
        allRanksLayout.setOnClickListener(this);
        titleView = view.findViewById(R.id.title);
        focusView = view.findViewById(R.id.focus);
        focusView.setOnClickListener(this);
        withdrawLayout = view.findViewById(R.id.withdraw_layout);
        withdrawLayout.setOnClickListener(this);
        withdrawText = view.findViewById(R.id.withdraw_text);
        myPirateShipView = view.findViewById(R.id.my_pirate_ship);
        myPirateShipView.setOnClickListener(this);
        rankView = view.findViewById(R.id.rank);
        strategyView = view.findViewById(R.id.strategy);
        strategyView.setOnClickListener(this);

        initCoinLayout(view);
        initTitles(view);
    }

    private void initCoinLayout(View view) {
        coinLayout = view.findViewById(R.id.coin_layout);
        // The adapter is given packetList itself, so later in-place changes to that list are what
        // it displays.
        coinAdapter = new PirateCoinAdapter(packetList);
        coinLayout.setAdapter(coinAdapter);
    }

    private void initTitles(View view) {
        // The three stat blocks reuse one layout with title and content children, so titles are
        // set per block here and the numbers go into each content child in setFeatCounts.
        todayRobShipLayout = view.findViewById(R.id.today_rob_ship_layout);
        ((TextView) (todayRobShipLayout.findViewById(R.id.title))).setText("今日已抢船只");

        thisWeekRobShipLayout = view.findViewById(R.id.this_week_rob_ship_layout);
        ((TextView) (thisWeekRobShipLayout.findViewById(R.id.title))).setText("本周共抢船只");

        thisWeekRankLayout = view.findViewById(R.id.this_week_rank_layout);
        ((TextView) (thisWeekRankLayout.findViewById(R.id.title))).setText("本周排名");
    }

    /**
     * Writes the three counters as text; a week rank of 0 shows the not-ranked label instead of a
     * digit, so (3, 12, 0) shows 3, 12 and that label.
     */
    private void setFeatCounts(int todayCount, int thisWeekCount, int thisWeekRank) {
        TextView todayCountView = todayRobShipLayout.findViewById(R.id.content);
        todayCountView.setText(todayCount + "");

        TextView thisWeekCountView = thisWeekRobShipLayout.findViewById(R.id.content);
        thisWeekCountView.setText(thisWeekCount + "");

        // This local TextView shadows the rankView field, which is the ImageView badge set in
        // updateHeaderByOwner.
        TextView rankView = thisWeekRankLayout.findViewById(R.id.content);

        if (thisWeekRank == 0) {
            rankView.setText("未上榜");
        } else {
            rankView.setText(thisWeekRank + "");
        }
    }

    @Override
    public void loadData() {
        // The owner-dependent layout is set synchronously before the request, so the header is
        // right while the ship info is still loading.
        updateHeaderByOwner();
        loadPirateShipInfo();
    }


    /**
     * Own ship shows the withdraw entry and hides the link to one's own ship, and another user's
     * ship does the reverse; the more button is visible in both cases.
     */
    private void updateHeaderByOwner() {
        if (isMyShip) {
            titleView.setText("我的海盗船");
            withdrawLayout.setVisibility(View.VISIBLE);
            myPirateShipView.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            rankView.setImageResource(R.drawable.ic_pirate_red_packet_my_feat);
        } else {
            titleView.setText("TA的海盗船");
            withdrawLayout.setVisibility(View.GONE);
            myPirateShipView.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            rankView.setImageResource(R.drawable.ic_pirate_red_packet_her_feat);
        }
    }

    /**
     * Two decimals, rounded half up, in units of ten thousand with the 万 suffix from 10000 on:
     * 12345.678 becomes 1.23万 and 256.5 becomes 256.50. The threshold is tested before rounding,
     * so 9999.999 shows as 10000.00 rather than 1.00万.
     */
    private void showWealth(double wealth) {
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);

        String moneyText = null;
        if (wealth >= 10000.0) {
            moneyText = format.format(wealth / 10000.0) + "万";
        } else {
            moneyText = format.format(wealth) + "";
        }
        withdrawText.setText("\uffe5" + moneyText);
    }

    /**
     * A non-null result fills profile, tips, feats and coins; a null result and a failed request
     * both end in showLoadError.
     */
    private void loadPirateShipInfo() {
        LiveApi.getPirateShipInfo(userId, new ResponseCallback<PirateShipInfoBean>() {
            @Override
            public void onSuccess(PirateShipInfoBean result) throws Exception {
                if (result != null) {
                    List<PirateShipInfoBean.Packet> packets = result.getPackets();

                    nickNameView.setText(result.getUsername());
                    roomIdView.setText("帆号：" + result.getRoomId());
                    ConfigHolder.getFreshConfig().displayWithDefaults(result.getAvatar(), avatarView);

                    // Tips follow the server's isSelf flag, not isMyShip. The owner sees wealth,
                    // and the expiry hint is tried once if any packet is grabbable, because the
                    // loop stops at the first match; a non-empty list with no grabbable packet
                    // shows no hint, and a null or empty list tries the no-coins hint.
                    if (result.getIsSelf() == 1) {
                        showWealth(result.getWealth());
                        if (packets != null && !packets.isEmpty()) {
                            for (int i = 0; i < packets.size(); i++) {
                                PirateShipInfoBean.Packet packet = packets.get(i);
                                if (packet.getIsCanGrap() == 1) {
                                    showCoinTipsToast();
                                    break;
                                }
                            }
                        } else {
                            showNoneCoinTips();
                        }
                    } else {
                        // The follow button is made visible only here and hidden only after a
                        // successful follow in focusUser.
                        if (result.getIsFocus() == 0) {
                            focusView.setVisibility(View.VISIBLE);
                        }
                        if (packets == null || packets.isEmpty()) {
                            // This toast for another user's empty ship has no daily limit, unlike
                            // the owner's no-coins hint.
                            ToastUtil.show("TA的金币已被洗劫一空");
                        }
                    }

                    // Missing feat data sets all counters to 0, which shows as 0, 0 and the
                    // not-ranked label.
                    PirateShipInfoBean.Feat feat = result.getFeat();
                    if (feat != null) {
                        setFeatCounts(feat.getDayGrap(), feat.getWeekGrap(), feat.getWeekRank());
                    } else {
                        setFeatCounts(0, 0, 0);
                    }

                    // An empty or null result leaves packetList empty and hides the coin layout;
                    // otherwise it receives the new packets and the layout is shown.
                    if (packets == null || packets.isEmpty()) {
                        packetList.clear();
                        coinAdapter.setData(packetList);
                        coinLayout.setVisibility(View.GONE);
                    } else {
                        packetList.clear();
                        packetList.addAll(packets);
                        coinAdapter.setData(packetList);
                        coinLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    showLoadError();
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                showLoadError();
            }
        });
    }

    // Shows the coin expiry hint on a new day, at most three times in total.
    private void showCoinTipsToast() {
        // The default of -1 never equals a real day of year (1 to 366), so the very first call
        // always passes the day check.
        int dayOfYear = (Integer) PreferenceStore.get(KEY_COIN_TIPS_DAY, -1);
        int currentDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (dayOfYear != currentDayOfYear) {
            int showCount = (Integer) PreferenceStore.get(KEY_COIN_TIPS_COUNT, 0);
            if (showCount < 3) {
                showCount += 1;
                // Day and count are written only when the toast is shown; the count is never
                // reset, so once it reaches 3 every later new day finds 3 and shows nothing.
                PreferenceStore.put(KEY_COIN_TIPS_DAY, currentDayOfYear);
                PreferenceStore.put(KEY_COIN_TIPS_COUNT, showCount);
                ToastUtil.show("金币生效后24小时未收自动消失哦~");
            }
        }
    }

    // Shows the "no coins" hint at most once a day.
    private void showNoneCoinTips() {
        int dayOfYear = (Integer) PreferenceStore.get(KEY_NONE_COIN_TIPS_DAY, -1);
        int currentDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // On a new day the count is reset to 0 first, so the check below lets one toast through; a
        // second call the same day finds the count already at 1.
        if (dayOfYear != currentDayOfYear) {
            PreferenceStore.put(KEY_NONE_COIN_TIPS_COUNT, 0);
        }

        int showCount = (Integer) PreferenceStore.get(KEY_NONE_COIN_TIPS_COUNT, 0);
        if (showCount < 1) {
            showCount += 1;
            PreferenceStore.put(KEY_NONE_COIN_TIPS_DAY, currentDayOfYear);
            PreferenceStore.put(KEY_NONE_COIN_TIPS_COUNT, showCount);
            ToastUtil.show("观看直播和送礼可产生金币哦~");
        }
    }

    private void showLoadError() {
        Activity activity = getActivity();
        // The response can arrive after the screen has closed, so the toast is skipped when the
        // activity is gone or finishing.
        if (activity != null && !activity.isFinishing()) {
            ToastUtil.show(R.string.live_network_error);
        }
    }

    private void focusUser() {
        // A logged-out user gets the login dialog and no follow request is sent.
        if (!UserPrefs.isLoggedIn()) {
            LoginActivityDialog.startLoginActivity(getContext());
            return;
        }

        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("source", "3");
        LiveApi.addFocus(params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String jsonObject) throws Exception {
                // On failure the button stays visible, so the user can tap it again.
                focusView.setVisibility(View.GONE);
                ToastUtil.show(R.string.hint_focus_success);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                ToastUtil.show("关注失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Trace enter and exit must pair, so every path through the switch, including the early
        // return in the close case, ends with onClickEventExit.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.back:
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;

            case R.id.avatar:
                StatReporter.report(107031, 107, null);
                SpaceActivity.startByUid(getContext(), userId);
                break;
            // Share and close are buttons in the popup menu, wired to this listener in
            // showPopupMenu.
            case R.id.share:
                QFShareUtil.ShareConfig config = new QFShareUtil.ShareConfig();
                config.shareUrl = "https://live.example/feh5/help/special/picaroon/index.html?uid=" + userId
                        + "&ch=android_qf10009";
                config.shareTitle = "来千帆直播,当海盗,抢现金";
                config.shareDes = "寻找千帆主播的海盗船，欢乐抢现金~";
                config.imageUrl = "https://file.live.example/p/group3/M06/F0/07/MTAuMTAuODguODQ=/MTAwMTA2XzE1MDk5NTExODMwMDI=.png";
                ShareDialogCallbacks.show(getActivity().getFragmentManager(), config)
                        .setShareListener(new QFShareUtil.ShareCallback() {
                            @Override
                            public void onShare(int shareType, int errCode, String errStr) {
                                // The result is reported with state 1 when errCode is 200 and 0
                                // otherwise; the popup is dismissed right after the share dialog
                                // opens, without waiting for this result.
                                String state = errCode == 200 ? "1" : "0";
                                StatReporter.report(107043, 107,
                                        StatReporter.ParamBuilder.obtain().put("state", state).toJsonAndRecycle());
                            }
                        });
                dismissPopup();
                break;
            // The popup is dismissed and the tap reported first; then a logged-out user gets the
            // login dialog and a logged-in one the settings screen.
            case R.id.close:
                dismissPopup();
                StatReporter.report(107044, 107, null);
                if (!UserPrefs.isLoggedIn()) {
                    LoginActivityDialog.startLoginActivity(getContext());
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                SettingActivity.start(getContext());
                break;

            case R.id.more:
                showPopupMenu();
                break;
            case R.id.focus:
                StatReporter.report(107032, 107, null);
                focusUser();
                break;

            // Visible only on the owner's own ship, per updateHeaderByOwner.
            case R.id.withdraw_layout:
                StatReporter.report(107033, 107, null);
                MoneyWithdrawActivity.start(getContext());
                break;
            // Visible only on another user's ship, per updateHeaderByOwner.
            case R.id.my_pirate_ship:
                PirateRedPacketActivity.start(getContext(), null, true);
                break;
            case R.id.strategy:
                StatReporter.report(107034, 107, null);
                QFWebViewActivity.openUrl(getContext(), "https://live.example/feh5/help/special/picaroon/strategy.html");
                break;
            case R.id.all_ranks_layout:
                StatReporter.report(107037, 107, null);
                PirateRedPacketRankActivity.start(getContext());
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * The popup is inflated once and cached, and later calls only reposition and show it; being
     * focusable and outside-touchable with a background drawable lets a tap outside it dismiss it.
     */
    private void showPopupMenu() {
        if (popupWindow == null) {
            View view = View.inflate(getContext(), R.layout.dialog_pirate_red_packet_popup, null);
            view.findViewById(R.id.share).setOnClickListener(this);
            view.findViewById(R.id.close).setOnClickListener(this);
            int width = getContext().getResources().getDimensionPixelOffset(R.dimen.px_256);
            int height = getContext().getResources().getDimensionPixelOffset(R.dimen.px_284);
            popupWindow = new PopupWindow(view, width, height);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        int xOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.px_52);
        int yOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.px_10);

        // Place the popup below the "more" button, right-aligned to it.
        int[] location = new int[2];
        moreButton.getLocationOnScreen(location);
        // x is the button's left edge minus the popup width plus xOffset, so for a button at x
        // 1000, a 256-pixel-wide popup and a 52-pixel offset the popup starts at 796; y is the
        // button's bottom edge plus yOffset.
        popupWindow.showAtLocation(moreButton, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth() + xOffset, location[1] + moreButton.getHeight() + yOffset);
    }


    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Runs on the main thread, so the reload may touch views; only type 4097 reloads the ship info
     * and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        switch (eventMessage.getType()) {
            case 4097:
                loadPirateShipInfo();
                break;
            default:
                break;
        }
    }
}
