/*
 * Hosts a live room in a vertical pager whose pages are blank holder fragments. A settled swipe, a
 * new intent or an "enter_other_show" event asks for neighbouring anchors, preparses the target
 * room, resets roomManager with the result and lets the page's fragment build the room through
 * onBlankFragmentReady. Paging is switched off while neighbour requests run and can be locked by
 * the "toggle_page_change" event. Paid rooms go through payForShow and chargeAndEnter, which
 * reloads a room id into the current page with its charge state, and the pager height follows
 * full-screen changes.
 */
package com.sohu.qianfan.live.ui;

import app.live.controller.EventCenter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import com.sohu.qianfan.utils.custom.VerticalViewPager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.base.BaseBlankFragment;
import com.sohu.qianfan.live.base.BaseLiveFragment;
import com.sohu.qianfan.live.base.BaseLiveData;
import com.sohu.qianfan.live.base.BaseLiveShowActivity;
import com.sohu.qianfan.live.base.LiveShowInfo;
import com.sohu.qianfan.live.base.LiveShowPagerAdapter;
import com.sohu.qianfan.live.bean.NeighborAnchor;
import com.sohu.qianfan.live.ui.fragments.LiveShowPayRoomFragment;
import app.live.control.BlurBackgroundManager;
import app.live.control.LiveStatisticManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.utils.LiveApi;
import app.util2.StatusBarUtils;
import app.live2.RoomLauncher;
import statistics.StatisticsUtil;
import app.log.qf.Logger;

public class LiveShowActivity extends BaseLiveShowActivity implements BaseBlankFragment.FragmentListener {

    protected VerticalViewPager viewPager;
    private LiveShowPagerAdapter pagerAdapter;

    /**
     * Middle page index, half of the adapter count rounded down, so a count of 5 gives 2; the
     * pager starts there.
     */
    private int centerPosition;
    /**
     * Page last handled by selectPage; a settled swipe switches rooms only when the current item
     * differs from it.
     */
    private int lastPosition;

    @Override
    protected void onLiveResume() {
        // With a player the room is kept: if the room id was cleared, the room info, player and
        // neighbours are loaded again before resume. With no player but a pager, the current page
        // is selected again, which reloads it unless it already holds the current room.
        if (playerController != null) {
            if (roomManager.getRoomId() == null) {
                initLive();
                playerController.prepare();
                loadNeighborAnchor(roomManager.getRoomId());
            }
            playerController.resume();
        } else if (viewPager != null) {
            selectPage(viewPager.getCurrentItem());
        }
    }

    /**
     * Opens a room from the publish setup screen: the anchor's own room (isPublish) in
     * PublishShowActivity, any other in this screen, with the extras the rooms read.
     */
    public static void startLiveShow(Context context, LiveShowInfo info, String ip, boolean isPublish) {
        Intent intent = new Intent(context, isPublish ? PublishShowActivity.class : LiveShowActivity.class);
        intent.putExtra("EXTRA_LIVE_INFO", info);
        intent.putExtra("ip", ip);
        intent.putExtra("EXTRA_IS_PUBLISH", isPublish);
        context.startActivity(intent);
    }

    private void selectPage(int position) {
        if (pagerAdapter != null) {
            // Only a BaseBlankFragment page loads a room; any other item just updates
            // lastPosition.
            Fragment item = pagerAdapter.getItem(position);
            if (item instanceof BaseBlankFragment) {
                // The blurred background of the previous room is cleared before another room
                // loads.
                BlurBackgroundManager.getInstance().setBlurBg(null);
                String roomId = ((BaseBlankFragment) item).getRoomId();
                // Returning here still records the position as lastPosition.
                if (TextUtils.equals(roomId, roomManager.getRoomId())) {
                    lastPosition = position;
                    return;
                }
                // A page with no room id of its own falls back to the current room id, so
                // neighbours and room info are fetched for the room already shown.
                roomId = TextUtils.isEmpty(roomId) ? roomManager.getRoomId() : roomId;
                loadNeighborAnchor(roomId);
                requestRoomInfo(((BaseBlankFragment) item), roomId, position);
            }
        }
        lastPosition = position;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            BaseLiveData info = intent.getParcelableExtra("EXTRA_LIVE_INFO");
            // An intent with no room info or room id is ignored, and the same room id leaves the
            // current room as it is.
            if (info == null || TextUtils.isEmpty(info.roomId)) return;
            if (!TextUtils.equals(info.roomId, roomManager.getRoomId())) {
                enterShow(info.roomId, true);
            }
        }
    }

    protected void loadNeighborAnchor(String roomId) {
        // An empty or null id is replaced by the current room id.
        if (TextUtils.isEmpty(roomId)) roomId = roomManager.getRoomId();
        if (viewPager != null) {
            // Passing true disables paging while the neighbour request runs. Paging is enabled
            // again in onSuccess or onErrorOrFail.
            togglePageScroll(true);
            LiveApi.getNeighborAnchor(roomId, new ResponseCallback<NeighborAnchor>() {
                @Override
                public void onSuccess(NeighborAnchor neighborAnchor) throws Exception {
                    togglePageScroll(false);
                    if (pagerAdapter != null)
                        pagerAdapter.setNeighborAnchor(neighborAnchor, viewPager.getCurrentItem());
                }

                @Override
                public void onErrorOrFail() {
                    togglePageScroll(false);
                }
            });
        }
    }

    /**
     * 通过相邻主播进入新的直播间
     */
    public void enterShow(final String roomId, boolean isEnter) {
        // isEnter forces the switch even when roomId is already the current room; with isEnter
        // false the same room does nothing. With no pager, nothing happens either way.
        if (!TextUtils.equals(roomId, roomManager.getRoomId()) || isEnter) {
            if (viewPager != null) {
                togglePageScroll(true);
                LiveApi.getNeighborAnchor(roomId, new ResponseCallback<NeighborAnchor>() {
                    @Override
                    public void onSuccess(NeighborAnchor neighborAnchor) throws Exception {
                        // The switch is reported only after neighbours arrive; a failed neighbour
                        // request just turns paging back on and keeps the current room.
                        LiveStatisticManager.getInstance().reportSwitch();
                        togglePageScroll(false);
                        int curPos = viewPager.getCurrentItem();
                        if (pagerAdapter != null) {
                            Fragment item = pagerAdapter.getItem(curPos);
                            // The page's old content is cleared before the neighbours are set and
                            // the new room is preparsed, so the new room loads into the same page.
                            if (item == null || !(item instanceof BaseBlankFragment)) return;
                            ((BaseBlankFragment) item).clearContent();
                            pagerAdapter.setNeighborAnchor(neighborAnchor, curPos);
                            requestRoomInfo(((BaseBlankFragment) item), roomId, curPos);
                        }
                    }

                    @Override
                    public void onErrorOrFail() {
                        togglePageScroll(false);
                    }
                });
            }
        }
    }

    private void requestRoomInfo(BaseBlankFragment fragmentInfo, String roomId, int curPos) {
        // The switch from the current room id to roomId is logged before the preparse starts.
        StatisticsUtil.logRoomSwitch(true, roomId, roomManager.getRoomId());
        RoomLauncher.preParseRoom(roomId, roomManager.getPreloadParam(), new RoomLauncher.ParseCallback() {
            @Override
            public void onSuccess2(PreLoadInfo roomInfo) {
                enterRoom(fragmentInfo, roomInfo, curPos);
            }

            @Override
            public void onError2(int code, String msg) {
                // Only code 1000 is handled, by reloading roomId through chargeAndEnter; any other
                // error leaves the page unchanged and shows nothing.
                if (code == 1000) {
                    chargeAndEnter(roomId);
                }
            }
        });
    }

    @Override
    protected void onFullScreenChanged(boolean isAnim) {
        // With a pager, both its layout and its height follow the full-screen state; otherwise
        // only contentLayout is laid out again.
        if (viewPager != null) {
            StatusBarUtils.setFullScreenLayout(this, viewPager, isAnim);
            setPagerHeight(isAnim);
        } else if (contentLayout != null) {
            StatusBarUtils.setFullScreenLayout(this, contentLayout, isAnim);
        }
    }

    private void refreshCurrentItem(int curPos) {
        // The item is refreshed only while the pager reports isNoScroll.
        if (pagerAdapter != null && viewPager != null && viewPager.isNoScroll()) {
            pagerAdapter.refreshItem(curPos);
        }
    }

    @Override
    public void onEvent(String type, Object... params) {
        // The base class handles each event before this switch.
        super.onEvent(type, params);
        switch (type) {
            case "enter_other_show":
                // Two or more params led by a room id force the entry (isEnter true); a lone room
                // id enters only if it differs from the current room. Any other shape is ignored.
                if (params.length >= 2 && params[0] instanceof String) {
                    enterShow((String) params[0], true);
                } else if (params.length == 1 && (params[0] instanceof String)) {
                    enterShow((String) params[0], false);
                }
                break;
            case "toggle_page_change":
                if (params.length >= 1 && (params[0] instanceof Boolean)) {
                    // Locking disables scroll before setting the flag, because togglePageScroll
                    // does nothing while locked. Unlocking clears the flag first so that the
                    // enable call gets through.
                    if ((Boolean) params[0]) {
                        togglePageScroll(true);
                        pageChangeLocked = true;
                    } else {
                        pageChangeLocked = false;
                        togglePageScroll(false);
                    }
                }
                break;
            case "live_pay_show"://观众点击付费.付款
                showPayRoom();
                break;
            case "go_charge_live_show"://观众去充值.充值后再请求房间.
                chargeAndEnter();
                break;
        }
    }

    /**
     * While true, togglePageScroll does nothing, so a finished neighbour request cannot turn
     * paging back on during a lock.
     */
    private boolean pageChangeLocked;

    protected void togglePageScroll(boolean isScroll) {
        if (viewPager != null && !pageChangeLocked) {
            Logger.e("xx", "togglePageScroll -- isScroll=" + isScroll);
            // true disables paging and false enables it.
            viewPager.setScrollDisabled(isScroll);
        }
    }

    /**
     * 收费房看秀.付款
     */
    private void showPayRoom() {
        // Pays for the current show with its show sequence and anchor id; a success reloads the
        // room through chargeAndEnter.
        LiveApi.payForShow(roomManager.getShowSeq(), roomManager.getAnchorInfo().getAnchorId(), new ResponseCallback<String>() {

            @Override
            public void onSuccess(String s) throws Exception {
                super.onSuccess(s);
                chargeAndEnter();
            }

            @Override
            public void onError(int errCode, String msg) throws Exception {
                super.onError(errCode, msg);
                switch (errCode) {
                    case 1005://余额不足
                        RechargeActivity.showRechargeConfirmById(LiveShowActivity.this, "room|pay", 0L, R.string.no_money_please_recharge);
                        break;
                    // Codes other than 1005 only toast the server message.
                    default:
                        ToastUtil.show(msg);
                        break;
                }
            }
        });
    }

    /**
     * 再次请求房间.
     */
    private void chargeAndEnter() {
        // Uses the room id currently held by roomManager.
        chargeAndEnter(roomManager.getRoomId());
    }

    private void chargeAndEnter(final String roomId) {
        if (viewPager != null && pagerAdapter != null) {
            final int curPos = viewPager.getCurrentItem();
            Fragment fragment = pagerAdapter.getItem(curPos);
            // Nothing happens without a pager and adapter, or when the current page is not a
            // BaseBlankFragment.
            if (fragment == null || !(fragment instanceof BaseBlankFragment)) return;
            final BaseBlankFragment fragmentInfo = (BaseBlankFragment) fragment;
            // Reloads the given room id into the current page. Success sets ifCharge 2. Code
            // 1010 enters with a bare PreLoadInfo that holds only the room id and ifCharge 1.
            RoomLauncher.loadRoom(roomId, new RoomLauncher.ParseCallback() {
                @Override
                public void onSuccess2(PreLoadInfo roomInfo) {
                    roomInfo.setIfCharge(2);
                    fragmentInfo.clearContent();
                    enterRoom(fragmentInfo, roomInfo, curPos);
                }

                @Override
                public void onError2(int code, String msg) {
                    switch (code) {
                        case 1010:
                            PreLoadInfo roomInfo = new PreLoadInfo();
                            roomInfo.setRoomId(roomId);
                            roomInfo.setIfCharge(1);
                            fragmentInfo.clearContent();
                            enterRoom(fragmentInfo, roomInfo, curPos);
                            break;
                        default:
                            // Any other code only toasts the message and leaves the current page
                            // as it is.
                            ToastUtil.show(msg);
                            break;
                    }
                }
            });
        }
    }

    private void setPagerHeight(boolean isAnim) {
        // true gives the pager the full parent height. false restores the fixed
        // roomManager.screenHeight.
        if (isAnim) {
            // The params are written back with setLayoutParams so the new height takes effect in
            // the next layout.
            ViewGroup.LayoutParams layoutParams1 = viewPager.getLayoutParams();
            layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
            viewPager.setLayoutParams(layoutParams1);
        } else {
            ViewGroup.LayoutParams layoutParams1 = viewPager.getLayoutParams();
            layoutParams1.height = roomManager.screenHeight;
            viewPager.setLayoutParams(layoutParams1);
        }
    }

    @Override
    protected void initLayout() {
        // The root fits system windows and does not clip to its padding, so children can draw into
        // the padded area.
        contentLayout = new FrameLayout(this);
        contentLayout.setId(R.id.fl_base_live_layout);
        contentLayout.setFitsSystemWindows(true);
        contentLayout.setClipToPadding(false);
        setContentView(contentLayout);
        // The pager height is fixed to roomManager.screenHeight instead of matching the parent.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                roomManager.screenHeight);
        viewPager = new VerticalViewPager(this);
        viewPager.setId(R.id.id_base_vertical_viewpager);
        contentLayout.addView(viewPager, lp);

        // The loading view stays until enterRoom hides it.
        showLoading(true);
        pagerAdapter = new LiveShowPagerAdapter(getSupportFragmentManager());
        centerPosition = pagerAdapter.getCount() / 2;
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                // Selection only logs; the room switch waits until the scroll settles in
                // onPageScrollStateChanged.
                Logger.e("xx", "pos=" + position + " current=" + viewPager.getCurrentItem());
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                    case ViewPager.SCROLL_STATE_SETTLING:
                        // "toggle_page_orientation" is sent true while idle or settling and false
                        // while dragging.
                        EventCenter.getInstance().dispatchGlobal("toggle_page_orientation", Boolean.valueOf(true));
                        Logger.e("xxx-----", state + "");
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        EventCenter.getInstance().dispatchGlobal("toggle_page_orientation", Boolean.valueOf(false));
                        break;
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    Logger.e("xxx-----", "onPageScrollStateChanged,positionLastFragment=" + lastPosition + " current=" + viewPager.getCurrentItem());
                    int curPos = viewPager.getCurrentItem();
                    // Comparing with lastPosition skips drags that settle back on the same page.
                    if (lastPosition != curPos) {
                        LiveStatisticManager.getInstance().reportSwitch();
                        // "user_link_pre_publish" is sent false before the new page is selected.
                        EventCenter.getInstance().dispatchGlobal("user_link_pre_publish", Boolean.valueOf(false));
                        selectPage(curPos);
                    }
                }
            }
        });

        // The pager starts on the centre page, and selectPage is called directly to load the first
        // room.
        viewPager.setCurrentItem(centerPosition);
        selectPage(centerPosition);//第一次进入直播.进房间
        StatusBarUtils.setFullScreenLayout(this, viewPager, false);
    }

    @Override
    public void onBlankFragmentReady(BaseBlankFragment fragmentInfo) {
        // The page is emptied first. A private room gets the pay-room fragment and no live start;
        // any other room gets the fragment from createFragment and then initLive.
        fragmentInfo.clearContent();
        if (roomManager.isPrivateRoom()) {
            fragmentInfo.addChildFragment(fragmentInfo.getChildFragmentManager(), new LiveShowPayRoomFragment());
        } else {
            fragmentInfo.addChildFragment(fragmentInfo.getChildFragmentManager(), createFragment());
            initLive();
        }
    }

    /**
     * Retries of the room info request made by ShowInfoCallback, the older form of the base's own
     * request callback; it stops at 3.
     */
    int retryCount;

    /**
     * The room info is requested again.
     */
    void initLiveConfig() {
        initLive();
    }

    /**
     * The screen closes after delay ms (a kicked-out viewer).
     */
    void preloadNeighbors(int delay) {
        // The new Handler posts to the looper of the calling thread.
        new Handler().postDelayed(new FinishRunnable(this), delay);
    }

    /**
     * The room's content fragment, which gets the room info.
     */
    BaseLiveFragment getContentPage() {
        return liveFragment;
    }

    /**
     * The listener is attached last, after liveData has been reset and holds the new room, because
     * onBlankFragmentReady reads roomManager.
     */
    private void enterRoom(BaseBlankFragment fragmentInfo, PreLoadInfo roomInfo, int curPos) {
        showLoading(false);
        // The page is refreshed (only while paging is disabled) before roomManager drops the old
        // room and takes the new one.
        refreshCurrentItem(curPos);
        roomManager.reset();
        roomManager.setLiveInfo(roomInfo);
        fragmentInfo.setFragmentListener(this);
    }
}
