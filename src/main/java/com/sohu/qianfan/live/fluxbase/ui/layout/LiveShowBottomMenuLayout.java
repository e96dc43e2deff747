/*
 * Builds and runs the bottom menu bar of a live room. onFinishInflate registers the view with the
 * dispatcher and inflates either an anchor or a viewer layout, in portrait or landscape. It then
 * wires each button to onClick or to its own handler. Taps open dialogs that are built once and
 * cached, post events, or start login when the user is logged out. Subscriber methods react to
 * dispatcher events by refreshing the task, link, game and gift icons. A view model scoped to the
 * activity supplies first-pay data, which adds a floating animated icon and changes which gift
 * image updateGiftIcon picks.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import org.greenrobot.eventbus.EventBus;
import app.camera.LiveConfig;
import app.camera.PublishConfig;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;
import app.event.Dispatcher;
import app.home.NotifyBadgeController;
import app.image.ConfigHolder;
import app.live.CodedPayload;
import app.live.control.LiveStatisticManager;
import app.live2.EventKeys;
import app.live2.LiveChatController;
import app.live2.OrientationManager;
import app.live2.RoomInfoManager;
import app.live2.ShareManager;
import app.log.qf.Logger;
import app.runtime.SwitchConfig;
import app.stat.StatReporter;
import app.util.AppPrefs;
import app.util.UserPrefs;
import app.util2.ClickStatePrefs;
import app.util2.DebounceGuard;
import app.util2.DensityUtil;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.opensource.svgaplayer.SVGAImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.base.preference.MoreSwitch;
import com.sohu.qianfan.base.view.BubblePopupWindow;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.IsFirstPayBean;
import com.sohu.qianfan.live.bean.RoomConfInfo;
import com.sohu.qianfan.live.module.fans.FansGroupDialog;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserLinkMeta;
import com.sohu.qianfan.live.ui.dialog.LiveShowGameDialog;
import com.sohu.qianfan.live.ui.dialog.LiveShowInteractDialog;
import com.sohu.qianfan.live.ui.dialog.LiveShowMoreDialog;
import com.sohu.qianfan.live.ui.dialog.LiveShowPublishSettingDialog;
import com.sohu.qianfan.modules.taskcenter.dialog.TodayTaskDialog;
import com.sohu.qianfan.preference.QFPreference;
import com.sohu.qianfan.view.BannerSvgImageView;
import com.sohu.qianfan.view.IndicateImageView;


import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;


public class LiveShowBottomMenuLayout extends RelativeLayout implements View.OnClickListener {
    public LiveShowInteractDialog interactDialog;
    public LiveShowMoreDialog moreDialog;
    public LiveShowPublishSettingDialog settingDialog;
    public IndicateImageView msgIcon;
    public ImageView giftIcon;
    public IndicateImageView gameIcon;
    public BannerSvgImageView taskIcon;
    public TextView linkText;
    public Context context;
    public View moreButton;
    public View placeholderView;
    /**
     * Created lazily by showFloatingIcon and set back to null by removeFloatingIcon;
     * updateGiftIcon checks whether it is null.
     */
    public SVGAImageView floatingIcon;

    /**
     * Set once and never cleared, so showTaskTip shows its bubble at most once for each instance
     * of this view.
     */
    public boolean popupShown;

    public Dispatcher eventBus;
    public LinearLayout menuContainer;
    /**
     * Users currently linked, kept by onUserLink; its size decides which link icon linkText shows.
     */
    public List<UserLinkMeta> linkedUsers = new ArrayList<>();
    /**
     * Obtained from the host activity's provider, so every view in that activity gets the same
     * instance and its data outlives this view's inflation.
     */
    public BottomMenuViewModel viewModel;
    public RelativeLayout msgContainer;

    public LiveShowBottomMenuLayout(Context context) {
        this(context, null);
    }

    public LiveShowBottomMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowBottomMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The cast requires the context to be a FragmentActivity; any other context throws
        // ClassCastException here.
        viewModel = ViewModelProviders.of((FragmentActivity) context).get(BottomMenuViewModel.class);
    }

    /**
     * Fed by the view model's auto-open value; a true value simulates a tap on the floating icon,
     * which runs openWebPage, but nothing happens if that icon has not been created yet.
     */
    private void onAutoOpenChanged(Boolean autoOpen) {
        if (autoOpen && floatingIcon != null) {
            floatingIcon.performClick();
        }
    }

    /**
     * Opens the first-pay page with the viewer and anchor uids as parameters, and styles the web
     * view by getWindow(): 1 gives a headerless transparent panel 80 high and half the screen
     * height wide, 2 enables sharing, and 3 gives an immersive transparent page without header or
     * loading view. Any other value keeps the default config apart from the parameters and forced
     * activity. The view model is told afterwards so it can update its state.
     */
    private void openWebPage(IsFirstPayBean data, View view) {
        Boolean fanFlag = viewModel.getAutoOpen().getValue();
        String clickType = "";
        if (fanFlag != null && fanFlag) {
            clickType = "";
        }
        QFWebViewConfig webConfig = new QFWebViewConfig();
        HashMap<String, String> params = new HashMap<>();
        params.put("useruid", RoomInfoManager.getInstance().getUid2());
        params.put("anchoruid", RoomInfoManager.getInstance().getAnchorUid());
        webConfig.params = params;
        webConfig.forceActivity = true;
        if (data.getWindow() == 1) {
            webConfig.showHeader = false;
            webConfig.height = 80;
            webConfig.width = DensityUtil.getInstance(context).getScreenHeight() / 2;
            webConfig.backgroundColor = R.color.transparent;
            webConfig.showLoading = false;
        } else if (data.getWindow() == 2) {
            webConfig.shareEnabled = true;
        } else if (data.getWindow() == 3) {
            webConfig.immersive = true;
            webConfig.showLoading = false;
            webConfig.showHeader = false;
            webConfig.enabled = false;
            webConfig.backgroundColor = R.color.transparent;
        }
        StatReporter.report(TextUtils.equals(clickType, "1") ? 111173 : 111172, 111, null);
        QFWebViewActivity.openUrlWithConfig(context, data.getUrl(), webConfig);
        viewModel.onWebPageOpened();
    }

    /**
     * Does nothing while the view is detached or data is null. The icon view is reused across
     * updates, and a new click listener is attached so the tap opens the latest data.
     */
    private void showFloatingIcon(IsFirstPayBean data) {
        if (ViewCompat.isAttachedToWindow(this) && data != null) {
            if (floatingIcon == null) {
                floatingIcon = new SVGAImageView(getContext());
            }
            floatingIcon.setOnClickListener(view -> openWebPage(data, view));
            // Adds the icon only when it is not already a child of this layout, so repeated data
            // updates do not stack duplicates; it sits as a 40dp square pinned 63dp from the right
            // and 15.5dp from the bottom.
            if (this != floatingIcon.getParent()) {
                removeView(floatingIcon);
                int width = DensityUtil.dp2px(40.0F);
                LayoutParams params = new LayoutParams(width, width);
                params.rightMargin = DensityUtil.dp2px(63.0F);
                params.bottomMargin = DensityUtil.dp2px(15.5f);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                addView(floatingIcon, params);
            }
            if (data.getIcon().endsWith("")) {
                SVGAParser svgaLoader = new SVGAParser(getContext());
                try {
                    // The animation is decoded asynchronously, and the callback checks the field
                    // again because removeFloatingIcon may have cleared it in the meantime.
                    svgaLoader.decodeFromURL(new URL(data.getIcon()), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NotNull SVGAVideoEntity item) {
                            if (null != floatingIcon) {
                                SVGADrawable drawable = new SVGADrawable(item);
                                floatingIcon.setImageDrawable(drawable);
                                floatingIcon.startAnimation();
                            }
                        }

                        @Override
                        public void onError() {
                            Logger.error("", "parse onError");
                        }
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            } else {
                ConfigHolder.getFreshConfig().displayWithDefaults(data.getIcon(), floatingIcon);
            }
            // With the floating icon now present, updateGiftIcon can no longer pick the PK gift
            // image.
            updateGiftIcon();
        }
    }

    /**
     * Opens the game dialog only when a non-empty uid comes back. Storing the current
     * gameLittleIcon value makes inflateUserMenu fall back to the default game image on later
     * inflations, and the red dot and indicator are cleared together.
     */
    private void onGameClick(View view) {
        if (!TextUtils.isEmpty(getBaseDataService().getUidOrLogin(getContext()))) {
            LiveShowGameDialog gameDialog = new LiveShowGameDialog(context);
            gameDialog.show();
            AppPrefs.clearCircleGameRedDot();
            AppPrefs.setGameLittleIcon(SwitchConfig.gameLittleIcon);
            gameIcon.setIndicating(false);
            gameIcon.setImageResource(R.drawable.ic_bottom_menu_live_game);
            view.setBackgroundResource(R.drawable.shape_soild_black_10_circle);
            LiveStatisticManager.getInstance().reportCustom(111134, 111, "");
        }

    }

    /**
     * The tip's click posts a mark-point event, opens today's task dialog and closes the bubble.
     */
    private void onTaskTipClick(BubblePopupWindow popupWindow, View view) {
        EventKeys.postEvent("notify_bottom_mark_point");
        TodayTaskDialog.Companion.show(((FragmentActivity) context).getSupportFragmentManager());
        popupWindow.dismiss();
    }

    /**
     * The item list is fixed when the dialog is first created, so later changes in orientation,
     * level or switches do not change it until the view is inflated again. Landscape gets the
     * shortest list. The anchor branch uses the same flag that onFinishInflate passes to initViews
     * as isAnchor. The viewer list adds items depending on level, phone UI and the faction switch,
     * and every variant ends with "recharge_discount".
     */
    public void showMoreDialog() {
        if (moreDialog == null) {
            moreDialog = new LiveShowMoreDialog(getContext());
            if (getScreenOrientationManager().isLandscape()) {
                moreDialog.addItem("red_envelope");
                moreDialog.addItem("show_broadcast");
                moreDialog.addItem("player_quality");
            } else if (getBaseDataService().isInitializedFlag()) {
                moreDialog.addItem("show_broadcast")
                        .addItem("red_envelope")
                        .addItem("colours_egg")
                        .addItem("treasure_game")
                        .addItem("turntable_dial")
                        .addItem("anchor_show");
            } else {
                moreDialog.addItem("show_broadcast");
                MoreSwitch moreSwitch = QFPreference.get(MoreSwitch.class);
                int level = moreSwitch.getLevelLimits();
                int uerLevel = UserPrefs.getLevel();
                // Uses the same level threshold as updateGameIcon; for example, a limit of 10 with
                // a user at level 10 includes "nobleman".
                if (uerLevel >= level) {
                    moreDialog.addItem("nobleman");
                }

                moreDialog.addItem("colours_egg")
                        .addItem("red_envelope")
                        .addItem("video_recording");
                if (getBaseDataService().isPhoneUi()) {
                    moreDialog.addItem("user_link");
                }
                moreDialog.addItem("share");
                if (SwitchConfig.faction) {
                    moreDialog.addItem("faction");
                }
                moreDialog.addItem("player_quality");
            }
            moreDialog.addItem("recharge_discount");
            moreDialog.setupAdapter();
        }
        moreDialog.show();
    }

    /**
     * 点击“设置”展示的弹窗
     */
    public final void showSettingDialog() {
        // The dialog is created once and then reused on every later tap.
        if (settingDialog == null) {
            settingDialog = new LiveShowPublishSettingDialog(context);
        }
        settingDialog.show();
    }

    public void showTaskTip() {
        // Skipped for anchors and in landscape; in those cases taskIcon may not be inflated at
        // all.
        if (popupShown || getBaseDataService().isInitializedFlag() || getScreenOrientationManager().isLandscape()) {
            return;
        }
        popupShown = true;
        final BubblePopupWindow popupWindow = new BubblePopupWindow(context);
        popupWindow.setClickListener(view -> onTaskTipClick(popupWindow, view));
        // Delayed 300 so the bubble is shown after the task icon has been placed; the bubble
        // closes by itself after 3000.
        taskIcon.postDelayed(() -> showRewardTip(popupWindow), 300);
    }

    private void showRewardTip(BubblePopupWindow popupWindow) {
        popupWindow.showMessageAutoDismiss(
               taskIcon,
                "有奖励待领取哦", Gravity.TOP, 3000);
    }

    /**
     * Inflation must come first, because loadTaskIcon and the findViewById calls below rely on the
     * inflated views. The message container is optional in some layouts, hence the null check.
     */
    public void initViews(boolean isAnchor) {
        if (isAnchor) {
            inflateAnchorMenu();
        } else {
            inflateUserMenu();
        }
        loadTaskIcon();
        moreButton = findViewById(R.id.iv_pcshow_bottom_menu_more);
        moreButton.setOnClickListener(this);

        msgIcon = findViewById(R.id.iv_pcshow_bottom_menu_msg);
        msgIcon.setOnClickListener(this);//发消息按钮
        View msgView = findViewById(R.id.rl_pcshow_bottom_menu_msg);//发消息容器
        if (msgView != null) {
            msgView.setOnClickListener(this);
        }
        // Posted so that the margins are computed after the current inflation pass has finished
        // and the container's children exist.
        post(new Runnable() {
            @Override
            public void run() {
                adjustMenuMargins();
            }
        });
    }

    /**
     * Priority is PK image, then birthday image, then the default. The PK image applies only when
     * no floating icon is shown, the PK status is 1 and the room is live.
     */
    public final void updateGiftIcon() {
        if (giftIcon != null) {
            boolean isPKing = false;
            if (floatingIcon == null && getBaseDataService().getPkStatus() == 1 && getBaseDataService().isLiving()) {
                isPKing = true;
            }
            if (isPKing) {
                giftIcon.setImageResource(R.drawable.ic_pk_gift_bottom);
            } else if (getBaseDataService().isBirthday()) {
                giftIcon.setImageResource(R.drawable.ic_live_birthday_send_gift);
            } else {
                giftIcon.setImageResource(R.drawable.ic_pcshow_bottom_menu_gift);
            }
        }
    }

    /**
     * Only takes effect when the gift view is an IndicateImageView. Logged-out users always see
     * the indicator. Logged-in users follow the room's default-visible flag, but anyone above
     * level 1 or with a positive user level count never sees it; for example, level 1 with count 0
     * follows the flag.
     */
    public final void updateGiftIndicate() {
        if (giftIcon != null && giftIcon instanceof IndicateImageView) {
            boolean isShow = true;
            if (UserPrefs.isLoggedIn()) {
                isShow = RoomInfoManager.getInstance().isDefaultVisible();
                UserInfoBean userInfoBean = UserPrefs.loadUserInfo();
                if (userInfoBean != null
                        && (userInfoBean.getLevel() > 1
                        || userInfoBean.getUserLvCount() > 0)) {
                    isShow = false;
                }
            }
            ((IndicateImageView) giftIcon).setIndicating(isShow);

        }
    }


    /**
     * Not run for test rooms. Observers are bound to the activity's lifecycle, and first-pay data
     * arriving later goes to showFloatingIcon.
     */
    public final void observeData() {
        if (getBaseDataService().isTestRoom()) {
            return;
        }

        viewModel.loadData();
        viewModel.getAutoOpen().observe((FragmentActivity) context, b -> onAutoOpenChanged(b));
        viewModel.getFirstPayInfo().observe((FragmentActivity) context, bean -> showFloatingIcon(bean));
    }

    /**
     * Called on detach as well; clearing the field lets updateGiftIcon consider the PK image
     * again.
     */
    public final void removeFloatingIcon() {
        if (floatingIcon != null) {
            removeView(floatingIcon);
            floatingIcon = null;
        }
        updateGiftIcon();
    }

    /**
     * Acts only on a visible task icon. With unclaimed rewards it plays the animation from assets
     * asynchronously; otherwise it stops any animation and shows the static icon.
     */
    public void loadTaskIcon() {
        if (taskIcon != null && taskIcon.getVisibility() == View.VISIBLE) {
            if (ClickStatePrefs.isTaskHaveUnclaimed()) {
                SVGAParser svgaLoader = new SVGAParser(getContext());
                svgaLoader.decodeFromAssets("anim_task.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity item) {
                        if (null != taskIcon) {
                            SVGADrawable drawable = new SVGADrawable(item);
                            taskIcon.setImageDrawable(drawable);
                            taskIcon.startAnimation();
                        }
                    }

                    @Override
                    public void onError() {
                        Logger.error("", "parse onError");
                    }
                });
            } else {
                taskIcon.clearAnimation();
                taskIcon.setImageResource(R.drawable.ic_show_bottom_menu_task);
            }
        }
    }

    /**
     * The dispatcher instance is cached in the field, and postIfAbsent is given this view.
     */
    public final void registerEventBus() {
        if (eventBus == null) {
            eventBus = Dispatcher.getInstance(EventBus.getDefault());
        }
        eventBus.postIfAbsent(this);
    }

    public boolean isNewsIndicateOn() {
        return msgIcon != null && msgIcon.isIndicating();
    }

    @Override
    public void onClick(View v) {
        // Taps that DebounceGuard flags within its 800 window are ignored, so quick double taps do
        // not open two dialogs.
        if (DebounceGuard.isDebounced(getContext(), 800)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_pcshow_bottom_menu_msg
                || id == R.id.rl_pcshow_bottom_menu_msg) {
            // Both the message icon and its container open chat input through the same send event.
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LiveChatController.ChatSendEvent(null, false, null, 0L));

        } else if (id == R.id.rl_show_bottom_menu_link) {
            showInteractDialog();
        } else if (id == R.id.iv_pcshow_bottom_menu_fans_medal) {
            StatReporter.report(111190,
                    111, "");
            if (!UserPrefs.isLoggedIn()) {
                LoginActivityDialog.startLoginActivity(context);
            } else {
                FansGroupDialog fansGroupDialog = new FansGroupDialog();
                fansGroupDialog.show(((FragmentActivity) context).getSupportFragmentManager(),
                        "FansGuideDialog");
            }
        } else if (id == R.id.iv_pcshow_bottom_menu_gift) {
            // The PK count statistic is reported only during a live PK, which is the same
            // condition that shows the PK gift image.
            if (getBaseDataService().getPkStatus() == 1 && getBaseDataService().isLiving()) {
                LiveStatisticManager.getInstance()
                        .reportCount(111019,
                                111);
            }
            // Opening the gift panel also clears the room's default-visible flag, so
            // updateGiftIndicate then hides the dot for logged-in users.
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new EventKeys.MarkPointEvent(null, true));
            getBaseDataService().setDefaultVisible(false);
            updateGiftIndicate();
        } else if (id == R.id.iv_pcshow_bottom_menu_share) {
            if (!UserPrefs.isLoggedIn()) {
                LoginActivityDialog.startLoginActivity(context);
            } else {
                ShareManager.getInstance().share((FragmentActivity) getContext());
            }
        } else if (id == R.id.iv_pcshow_bottom_menu_set) {
            LiveStatisticManager.getInstance().reportSet();
            showSettingDialog();
        } else if (id == R.id.iv_pcshow_bottom_menu_more) {
            showMoreDialog();
        } else if (id == R.id.iv_pcshow_bottom_menu_task) {
            LiveStatisticManager.getInstance().reportCount(111065, 111);
            if (!UserPrefs.isLoggedIn()) {
                LoginActivityDialog.startLoginActivity(context);
            } else {
                TodayTaskDialog.Companion.show(((FragmentActivity) context).getSupportFragmentManager());
            }
        }
    }

    /**
     * On detach the view posts itself to the dispatcher, drops the floating icon and releases the
     * view-model state.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
        removeFloatingIcon();
        if (viewModel != null) {
            viewModel.release();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
        initViews(getBaseDataService().isInitializedFlag());
        setNewsIndicate(LiveChatController.isPersonChatShowing());
        NotifyBadgeController.refreshNotifyBadges(true);
        registerEventBus();
    }

    @Subscribe
    public void onInstanceMessage(CodedPayload codedPayload) {
        switch (codedPayload.getCode()) {
            case 1:
                ClickStatePrefs.setTaskHaveUnclaimed(true);
                loadTaskIcon();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onUserLink(EventKeys.UserLinkEvent event) {
        UserLinkMeta userLink = event.linkMeta;
        boolean isAdd = event.enabled;
        new StringBuilder().append("---showBottom---onUserLink----userId=").append(userLink.userId).append("")
                .append(isAdd);
        if (isAdd) {
            if (linkedUsers != null) {
                linkedUsers.add(userLink);
            }
        } else {
            if (linkedUsers != null) {
                for (int i = 0; i < linkedUsers.size(); i++) {
                    if (linkedUsers.get(i).userId.equals(userLink.userId)) {
                        linkedUsers.remove(i);
                    }
                }
            }
        }
        // The viewer's menu has no link button.
        if (linkText == null) {
            return;
        }
        if (linkedUsers.size() > 0) {
            linkText.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.ic_phone_bottom_menu_linking), null, null);
        } else {
            linkText.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.ic_phone_bottom_menu_link), null, null);
        }
    }

    @Subscribe
    public void onValue(RoomInfoManager.StateEvent event) {
        switch (event.key) {
            case "level":
                updateGameIcon();
                break;
            case "pk":
            case "birthday":
                updateGiftIcon();
                break;
            default:
                break;
        }
    }

    public void setNewsIndicate(boolean indicating) {
        // The view is redrawn only when setIndicating returns true.
        if (msgIcon != null && msgIcon.setIndicating(indicating)) {
            msgIcon.invalidate();
        }
    }

    /**
     * Returns true only when a showing setting dialog was actually closed.
     */
    public boolean dismissSettingDialog() {
        if (settingDialog != null && settingDialog.isShowing()) {
            settingDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Gift visibility follows the room config in both directions. The more button is only ever
     * hidden here, and it must already be set by initViews, because it is not null-checked.
     */
    public void updateGiftVisibility() {
        RoomConfInfo roomConfInfo = getBaseDataService().getRoomConfInfo();
        if (roomConfInfo != null) {
            if (giftIcon != null) {
                giftIcon.setVisibility(roomConfInfo.isGiftHide()
                        ? INVISIBLE : VISIBLE);
            }
            if (roomConfInfo.isHideMoreMenu()) {
                moreButton.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Spreads items over half the screen width, assuming six items of 25dp, with one third of the
     * leftover as the end margin. For example, a 1080px screen at density 3 gives (540 − 450) / 3
     * = 30px; on narrow screens the result can be negative.
     */
    public void adjustMenuMargins() {
        if (menuContainer != null && menuContainer.getChildCount() > 0) {
            int totalWidth = DensityUtil.getInstance(getContext()).getScreenWidth() / 2;
            int totalItem = DensityUtil.dp2px(25 * 6);
            int margin = (totalWidth - totalItem) / 3;
            for (int i = 0; i < menuContainer.getChildCount(); i++) {
                View v = menuContainer.getChildAt(i);
                LinearLayout.MarginLayoutParams params = (MarginLayoutParams) v.getLayoutParams();
                params.setMargins(0, 0, margin, 0);
                params.setMarginEnd(margin);
                v.setLayoutParams(params);
            }
        }
    }

    /**
     * Share and set buttons must exist in both anchor layouts. The link button appears only when
     * the network publish config has mike equal to 1, and otherwise is removed from the layout.
     */
    public void inflateAnchorMenu() {
        if (!getScreenOrientationManager().isLandscape()) {
            //竖屏
            inflate(getContext(), R.layout.layout_bottom_phone_anchor_menu, this);
        } else {
            //横屏
            inflate(getContext(), R.layout.layout_landscape_anchor_bottom_menu, this);
        }
        findViewById(R.id.iv_pcshow_bottom_menu_share).setOnClickListener(this);
        findViewById(R.id.iv_pcshow_bottom_menu_set).setOnClickListener(this);
        linkText = (TextView) findViewById(R.id.rl_show_bottom_menu_link);
        if (linkText != null) {
            PublishConfig config = LiveConfig.getNetPublishConfig();
            if (config != null && config.mike == 1) {//连麦
                linkText.setVisibility(VISIBLE);
                linkText.setOnClickListener(LiveShowBottomMenuLayout.this);
            } else {
                linkText.setVisibility(GONE);
            }
        }
    }

    public OrientationManager getScreenOrientationManager() {
        return OrientationManager.getInstance();
    }

    /**
     * Only the portrait viewer layout has the game, task, fans-medal buttons and the margin
     * container, and only it starts observeData. giftIcon is taken from either orientation and
     * must exist in both.
     */
    public void inflateUserMenu() {
        if (!getScreenOrientationManager().isLandscape()) {
            //竖屏
            inflate(getContext(), R.layout.layout_bottom_show_menu, this);
            gameIcon = findViewById(R.id.iv_show_bottom_menu_game);
            gameIcon.setIndicating(AppPrefs.isCircleGameRedDotShown());
            // A special game image is shown only while the switch value differs from the stored
            // one; onGameClick stores it, so values 1 to 4 show their image until the first tap.
            // Any other value falls back to the default image with a dark circle background.
            if (SwitchConfig.gameLittleIcon != AppPrefs.getGameLittleIcon()) {
                switch (SwitchConfig.gameLittleIcon) {
                    case 1:
                        gameIcon.setImageResource(R.drawable.ic_bottom_menu_game_diggerv3);
                        break;
                    case 2:
                        gameIcon.setImageResource(R.drawable.ic_bottom_menu_game_zhuanpan);
                        break;
                    case 3:
                        gameIcon.setImageResource(R.drawable.ic_bottom_menu_game_manghe);
                        break;
                    case 4:
                        gameIcon.setImageResource(R.drawable.ic_bottom_menu_game_alchemy);
                        break;
                    default:
                        gameIcon.setImageResource(R.drawable.ic_bottom_menu_live_game);
                        gameIcon.setBackgroundResource(R.drawable.shape_soild_black_10_circle);
                        break;
                }
            } else {
                gameIcon.setImageResource(R.drawable.ic_bottom_menu_live_game);
                gameIcon.setBackgroundResource(R.drawable.shape_soild_black_10_circle);
            }
            gameIcon.setOnClickListener(this::onGameClick);
            taskIcon = findViewById(R.id.iv_pcshow_bottom_menu_task);
            taskIcon.setVisibility(SwitchConfig.dailyTask ? VISIBLE : GONE);
            taskIcon.setOnClickListener(this);
            menuContainer = (LinearLayout) findViewById(R.id.rl_bottom_menu_container);
            updateGameIcon();
            observeData();
            findViewById(R.id.iv_pcshow_bottom_menu_fans_medal).setOnClickListener(this);
        } else {
            //横屏
            inflate(getContext(), R.layout.layout_landscape_user_bottom_menu, this);
            findViewById(R.id.iv_pcshow_bottom_menu_share).setOnClickListener(this);
        }
        giftIcon = findViewById(R.id.iv_pcshow_bottom_menu_gift);
        giftIcon.setImageResource(getBaseDataService().isBirthday() ? R.drawable.ic_live_birthday_send_gift : R.drawable.ic_pcshow_bottom_menu_gift);
        giftIcon.setOnClickListener(this);
        updateGiftIndicate();
    }

    public RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    /**
     * Shown only when the user's level reaches the MoreSwitch limit; the same rule gates the
     * "nobleman" item in the more dialog.
     */
    public void updateGameIcon() {
        if (gameIcon == null) {
            return;
        }
        MoreSwitch moreSwitch = QFPreference.get(MoreSwitch.class);
        int level = moreSwitch.getLevelLimits();
        int uerLevel = UserPrefs.getLevel();
        gameIcon.setVisibility(uerLevel >= level ? VISIBLE : GONE);

    }

    /**
     * Built once with the "pk" and "link" items and reused on later taps.
     */
    public void showInteractDialog() {
        if (interactDialog == null) {
            interactDialog = new LiveShowInteractDialog(getContext());
            interactDialog.addItem("pk")
                    .addItem("link")
                    .setupAdapter();
        }
        interactDialog.show();
    }

}
