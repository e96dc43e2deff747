/*
 * Builds and manages the overlay of entry widgets on a live room screen, creating most of them
 * lazily on first use and reading room state from the RoomInfoManager singleton each time it needs
 * it. onFinishInflate creates the LiveMessageHandler and PkMessageHandler and shows the initial
 * widgets. onAttachedToWindow hands the view to the event dispatcher and attaches a LightFragment
 * under the chat fragment, and onDetachedFromWindow reverses that, unsubscribes the presenter and
 * releases the red-envelope entrance. Public handler methods take broadcast and link messages and
 * forward them to the matching child widget, and EventBus @Subscribe methods react to link and
 * room-state events. topOffset and moduleHeight, fixed in the constructor, go to the PK handler,
 * the light fragment and the audience cover so they all use the same video-area geometry.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;


import vallarex.ChannelManager;

import chat.ChatMessage;

import app.eltetro.ColoursEggEntrance;

import com.bumptech.glide.Glide;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.AnchorTipBean;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomPersonBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.LinkVideoMessage;
import com.sohu.qianfan.live.module.anchorShow.AnchorShowEntryFragment;
import com.sohu.qianfan.live.module.birthday.LiveMainBirthdayLayout;
import com.sohu.qianfan.live.module.channel.ui.ChannelFragment;
import com.sohu.qianfan.live.module.channelTag.LiveChannelTagLayout;
import com.sohu.qianfan.live.module.envelope.ColoursEggBean;
import com.sohu.qianfan.live.module.headline.ui.fragment.LiveHeadLineFragment;
import com.sohu.qianfan.live.module.linkvideo.view.AnimatedCircleImageView;
import com.sohu.qianfan.live.module.luckygift.LuckyTextLayout;
import com.sohu.qianfan.live.module.draredex.DrareDexSponsorDialog;
import com.sohu.qianfan.live.module.draredex.bean.WeekStarSponsorBean;
import com.sohu.qianfan.live.ui.dialog.LiveAnchorTipDialog;
import com.sohu.qianfansdk.live.light.LightFragment;
import com.sohu.qianfansdk.live.light.data.BoomBean;
import com.sohu.qianfansdk.live.light.data.CoinsChartsBean;
import com.sohu.qianfansdk.live.light.data.LightMessageBean;

import app.util2.DensityUtil;
import app.util2.DeviceUtils;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;

import app.runtime.DeviceInfo;

import entrance.EntranceLayoutHolder;

import app.event.Dispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.light.Countdown;

import linkvideo.LinkVideoManager;

import app.liveroom.LiveMessageHandler;

import app.log.qf.Logger;

import app.net.ResponseCallback;

import app.notify.PcarMessageNotifier;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import app.live.pk.PkMessageHandler;

import app.live2.RoomInfoManager;

import com.bumptech.glide.request.RequestOptions;

import app.live.control.LiveStatisticManager;

import app.util.ToastUtils;

/**
 * RelativeLayout whose children are mostly added in code, alongside views looked up by id in its
 * inflated layout (fl_channel_view, vs_red_envelope_layout, ll_top_banner, live_fragment_id in the
 * chat fragment).
 */
public class LiveShowModuleEntranceLayout extends RelativeLayout {
    /**
     * Created in onFinishInflate; until then loadEntranceData does nothing.
     */
    public PkMessageHandler entranceController;
    public LiveChannelTagLayout channelTagLayout;
    public LiveAudiencesCoverLayout audiencesCoverLayout;
    public AnimatedCircleImageView linkVideoView;
    public View actInfoView;

    /**
     * 红包雨
     */
    public View redEnvelopeView;
    /**
     * Pixel distance from the top of the screen: the px_190 dimension plus the status bar height.
     */
    public int topOffset;
    /**
     * Pixel height of the video area, derived from screen width in the constructor.
     */
    public int moduleHeight;
    /**
     * Built once by ensureRedEnvelopeLayout around redEnvelopeView and released in
     * onDetachedFromWindow; showColoursEgg skips the update while it is null.
     */
    public ColoursEggEntrance redEnvelopeLayout;
    public LiveMainBirthdayLayout birthdayLayout;
    /**
     * Set only by attachLightFragment when the chat fragment is present; every light handler
     * checks it for null first.
     */
    public LightFragment lightFragment;
    public LuckyTextLayout luckyTextLayout;
    /**
     * Created in onFinishInflate and unsubscribed in onDetachedFromWindow without a null check, so
     * the view must be inflated from XML before it is detached.
     */
    public LiveMessageHandler presenter;


    public LiveShowModuleEntranceLayout(Context context) {
        this(context, null);
    }

    public LiveShowModuleEntranceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowModuleEntranceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        topOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.px_190) + DeviceUtils.getStatusBarHeight();

        // Worked example with a 1080 px wide screen: HD wide gives 1080*9/16 = 607 (integer
        // division drops the .5), otherwise 1080*3/4 = 810. Multiplying before dividing keeps the
        // truncation to the last step.
        moduleHeight = getBaseDataService().isHdWide() ?
                DeviceInfo.getInstance().getScreenWidth() * 9 / 16 :
                DeviceInfo.getInstance().getScreenWidth() * 3 / 4;
    }

    public void showLinkVideo(LinkVideoMessage message) {
        if (linkVideoView == null) {
            linkVideoView = new AnimatedCircleImageView(getContext());
        }
        int px_120 = getResources().getDimensionPixelSize(R.dimen.px_120);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(px_120, px_120);
        params.addRule(CENTER_IN_PARENT);
        // A View can have only one parent, so the reused view is removed before being added again;
        // this also puts it on top of its siblings with the new centred 120px params.
        removeView(linkVideoView);
        addView(linkVideoView, params);
        linkVideoView.bindMessage(message);
    }

    public void showLuckyGift(CustomRoomBroadcastMessage.LuckyGiftRoomBc message) {
        // Created and placed (177dp from the top, 5dp from the left) only on the first lucky gift;
        // later calls just queue the message.
        if (luckyTextLayout == null) {
            luckyTextLayout = new LuckyTextLayout(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtil.dip2px(getContext(), 177);
            params.leftMargin = DensityUtil.dip2px(getContext(), 5);
            addView(luckyTextLayout, params);
        }
        luckyTextLayout.addLuckyGift(message);
    }

    public void handleRedEnvelope(ChatMessage message) {
        // If the stub is absent and no entrance can be built, the message is dropped.
        ensureRedEnvelopeLayout();
        if (redEnvelopeLayout != null) {
            redEnvelopeLayout.enqueue(message);
        }
    }


    /**
     * Only detaches the view; the instance is kept so showLinkVideo can reuse it.
     */
    public void stopLinkVideoAnimation() {
        if (linkVideoView != null) {
            linkVideoView.removeFromParent();
        }
    }


    /**
     * 动态调整频道view的位置
     */
    public final void adjustChannelViewMargin() {

        final View view = this.findViewById(R.id.fl_channel_view);
        if (view != null) {
            // The params object is changed in place. onFinishInflate calls this before the first
            // layout pass, so the margin is used when the view is first measured. The offset
            // (status bar + px_197) matches the channel tag's top margin in showChannelTag.
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            relativeLayoutParams.topMargin = DeviceUtils.getStatusBarHeight() + getResources().getDimensionPixelOffset(R.dimen.px_197);
        }
    }

    public void onLinkRejected(LinkVideoMessage message) {
        // Only resp 0 counts as a rejection: it shows a failure toast and ends the PK for that
        // anchor. Any other resp value is ignored here.
        if (message.resp == 0) {
            ToastUtils.showToastDefault("发起失败， 对方已拒绝");
            LinkVideoManager.getInstance().notifyPkEnd(message.anchorId);
        }
    }

    public void hideActInfo() {
        if (actInfoView != null) {
            actInfoView.setVisibility(GONE);
        }
    }

    public void refreshRedEnvelope() {
        ensureRedEnvelopeLayout();
        if (redEnvelopeLayout != null) {
            redEnvelopeLayout.startColoursEgg(getBaseDataService().getRoomId2());
        }
    }

    /**
     * Idempotent. ViewStub.inflate replaces the stub in the hierarchy, so a second findViewById
     * for it returns null; caching the inflated view in redEnvelopeView lets a later call still
     * build the entrance.
     */
    public final void ensureRedEnvelopeLayout() {
        if (redEnvelopeLayout != null) {
            return;
        }
        if (redEnvelopeView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.vs_red_envelope_layout);
            if (stub != null) {
                redEnvelopeView = stub.inflate();
            }
        }
        if (redEnvelopeView != null) {
            redEnvelopeLayout = new ColoursEggEntrance(getContext(), redEnvelopeView);
        }
    }



    public void updateLightVisibility(boolean visible) {
        if (lightFragment != null) {
            // The fragment's view is null before onCreateView and after its view is destroyed, so
            // that case is skipped.
            if (lightFragment.getView() != null) lightFragment.getView().setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void onPersonalBroadcast(CustomPersonBroadcastMessage message) {
        if (lightFragment != null) {
            // message.object must hold an Integer here; it is passed on as the user's coin
            // balance.
            lightFragment.setMyCoin((Integer) message.object);
        }
    }

    public void onRoomBroadcast(CustomRoomBroadcastMessage message) {
        if (lightFragment != null) {
            // acType 6 carries a CoinsChartsBean and 7 a BoomBean, each passed to the fragment.
            // 164 detaches and reattaches the fragment in one transaction, which rebuilds its view
            // while keeping the same instance; isAdded guards getFragmentManager, which has no
            // manager when the fragment is not added. Other types are ignored.
            switch (message.acType) {
                case 6:
                    lightFragment.onCoinsChart((CoinsChartsBean) message.object);
                    break;
                case 7:
                    lightFragment.onBoom((BoomBean) message.object);
                    break;
                case 164:
                    if (lightFragment.isAdded()) lightFragment.getFragmentManager().beginTransaction().detach(lightFragment).attach(lightFragment).commitAllowingStateLoss();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with postUpdate in onDetachedFromWindow.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);

        attachLightFragment();
        // These casts need the host context to be a FragmentActivity; unlike attachLightFragment
        // they do not check with instanceof.
        LiveHeadLineFragment.refreshHeadLine((FragmentActivity) getContext());
        AnchorShowEntryFragment.Companion.initEntry((FragmentActivity) getContext());
        EntranceLayoutHolder.INSTANCE.bind(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Logs the detach, unsubscribes the presenter, releases the red-envelope entrance and
        // removes the headline and channel fragments from the host activity.
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
        Logger.log("onDetachFromWindow", "LiveShowModuleEntranceLayout");
        //订阅取消
        presenter.unsubscribe();
        if (redEnvelopeLayout != null) {
            redEnvelopeLayout.release();
        }
        LiveHeadLineFragment.removeFragment((FragmentActivity) getContext());
        ChannelFragment.removeChannelView((FragmentActivity) getContext());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        //直播页面订阅
        presenter = new LiveMessageHandler(this);
        //直播活动信息展示
        showActInfo();
        showAnchorTipDialog();
        //初始化PK
        entranceController = new PkMessageHandler(this, moduleHeight, topOffset);
        loadEntranceData(RoomInfoManager.getInstance().getIfPK(), new JSONObject());

        // Inflates the red-envelope stub if needed and starts the colours egg for the current room
        // id.
        refreshRedEnvelope();
        showChannelTag();
        //直播生日展示
        showBirthdayLayout();
        //动态调整下频道view的位置
        adjustChannelViewMargin();
        //如果存在频道进行频道恢复
        ChannelManager.getInstance().resumeChannel((FragmentActivity) getContext());
        //直播间粉丝覆盖布局
        audiencesCoverLayout = new LiveAudiencesCoverLayout(getContext(), this);
    }

    @Subscribe
    public void onLinkOrLiveStatus(LinkVideoManager.LinkBeginEvent event) {
        // Link events are ignored while the room is not live.
        if (!getBaseDataService().isLiving()) {
            return;
        }
        final boolean linkBegin;
        // Only the exact name "link_begin" means a link started; any other event name is treated
        // as an end.
        switch (event.eventName) {
            case "link_begin":
                linkBegin = true;
                break;
            default:
                linkBegin = false;
                break;
        }
        // Runs 10 * 1000 = 10000 ms later on the view's thread, with the link state captured at
        // event time.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                audiencesCoverLayout.updateLayout(moduleHeight, topOffset,
                        linkBegin);
            }
        }, 10 * DateUtils.SECOND_IN_MILLIS);
    }

    @Subscribe
    public void onValue(RoomInfoManager.StateEvent event) {
        // State is re-read from RoomInfoManager rather than from the event, so the event only says
        // which key changed. Keys other than "birthday" and "OnNoviceGuide" are ignored.
        switch (event.key) {
            case "birthday":
                if (getBaseDataService().isBirthday()) {
                    showBirthdayLayout();
                } else {
                    removeBirthdayLayout();
                }
                return;
            case "OnNoviceGuide":
                if (getBaseDataService().isNoviceGuideShown()) {
                    hideActInfo();
                } else {
                    showActInfo();
                }
                return;
            default:
                return;
        }
    }

    public void onLightMessage(Object object) {
        if (lightFragment != null) {
            // Objects that are not LightMessageBean are dropped.
            if (object instanceof LightMessageBean) {
                lightFragment.onMessage((LightMessageBean) object);
            }
        }
    }

    public void onBroadcast(@NonNull CustomBroadcastMessage message) {
        if (message.object instanceof ChatMessage) {
            ChatMessage chatMessage = (ChatMessage) message.object;
            // The chat message is changed in place to type 21 before it is queued on the
            // red-envelope entrance.
            chatMessage.type = 21;
            handleRedEnvelope(chatMessage);
        }
    }

    public void showColoursEgg(@NonNull ColoursEggBean bean) {
        // Unlike handleRedEnvelope, this does not create the entrance, so updates are dropped
        // until ensureRedEnvelopeLayout has run.
        if (redEnvelopeLayout != null) {
            redEnvelopeLayout.updateColoursEgg(bean);
        }
    }

    public void loadEntranceData(int luckyFlag, JSONObject object) {
        if (entranceController != null) {
            entranceController.onPkMessage(luckyFlag, object);
        }
    }

    public final void removeBirthdayLayout() {
        if (birthdayLayout != null) {
            removeView(birthdayLayout);
            // Clearing the field lets a later showBirthdayLayout inflate a fresh layout.
            birthdayLayout = null;
        }
    }

    public void showActInfo() {
        // Nothing is shown while the novice guide is up; onValue brings it back when the guide
        // state changes.
        if (getBaseDataService().isNoviceGuideShown()) {
            return;
        }
        if (actInfoView == null) {
            actInfoView = inflate(getContext(), R.layout.layout_live_act_info, null);
            // With a null root the inflated view has no params, so addView gives it RelativeLayout
            // defaults (wrap_content), which makes the cast below valid. Index 0 draws it beneath
            // the other children, and the rules and margins set afterwards apply at the next
            // layout.
            addView(actInfoView, 0);
            RelativeLayout.LayoutParams params = (LayoutParams) actInfoView.getLayoutParams();
            params.addRule(ALIGN_PARENT_RIGHT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            int bottomMargin = getResources().getDimensionPixelOffset(R.dimen.px_120);
            params.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.px_20), bottomMargin);
        } else {
            actInfoView.setVisibility(VISIBLE);
        }
    }

    public void showAnchorTipDialog() {
        // The anchor tip is fetched only for special rooms.
        if (!getBaseDataService().isSpecialRoom()) {
            return;
        }
        QianfanApi.fetchAnchorTip(new ResponseCallback<AnchorTipBean>() {
            @Override
            public void onSuccess(@NonNull AnchorTipBean anchorTipBean) throws Exception {
                super.onSuccess(anchorTipBean);
                // Only tip == 1 shows a dialog. It is built at once but shown 2000 ms later, and
                // only if this layout is still attached, so a room left during the wait shows
                // nothing.
                if (anchorTipBean.getTip() == 1) {
                    final LiveAnchorTipDialog dialog = new LiveAnchorTipDialog(getContext(), anchorTipBean.getContent());
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ViewCompat.isAttachedToWindow(LiveShowModuleEntranceLayout.this)) {
                                dialog.show();
                            }
                        }
                    }, DateUtils.SECOND_IN_MILLIS * 2);
                }
            }
        });
    }

    public void showBirthdayLayout() {
        // Needs both a birthday and a live room; a second call while the layout exists does
        // nothing.
        if (getBaseDataService().isBirthday() && getBaseDataService().isLiving()) {
            if (birthdayLayout == null) {
                birthdayLayout = (LiveMainBirthdayLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_live_main_birthday, this, false);
                //是否二进宫
                birthdayLayout.setSecondVisit(PcarMessageNotifier.getInstance().isPcarNotified());
                addView(birthdayLayout);
                PcarMessageNotifier.getInstance().setPcarNotified(true);
            }
        }
    }

    /**
     * 显示频道标签
     */
    public void showChannelTag() {
        // No tag for special rooms or when the room has a non-empty background.
        if (getBaseDataService().isSpecialRoom()) {
            return;
        }
        if (!TextUtils.isEmpty(getBaseDataService().getBackground2())) {
            return;
        }

        // The tag is inflated and bound at once but only added to the layout when the listener
        // fires; it goes at index 0 with the same top offset as the channel view.
        if (channelTagLayout == null) {
            channelTagLayout = (LiveChannelTagLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_live_channel_tag, this, false);
            channelTagLayout.bind(getBaseDataService().getAnchorUid(),
                    new LiveChannelTagLayout.OnTagUpdatedListener() {
                        @Override
                        public void onTagUpdated() {
                            // Returns when ViewCompat.isAttachedToWindow is false for this layout. The parent
                            // check below keeps the tag from being added twice if the listener
                            // fires again.
                            if (!ViewCompat.isAttachedToWindow(LiveShowModuleEntranceLayout.this)) {
                                return;
                            }
                            if (channelTagLayout.getParent() != null) {
                                return;
                            }
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) channelTagLayout.getLayoutParams();
                            params.setMargins(0, DeviceUtils.getStatusBarHeight() + getResources().getDimensionPixelOffset(R.dimen.px_197),
                                    getResources().getDimensionPixelOffset(R.dimen.px_22), 0);
                            params.height = getResources().getDimensionPixelOffset(R.dimen.px_60);
                            params.addRule(ALIGN_PARENT_RIGHT);
                            channelTagLayout.setLayoutParams(params);
                            addView(channelTagLayout, 0);
                        }
                    });
        }

    }

    public void attachLightFragment() {
        // The fragment is attached only when the host is a FragmentActivity, a fragment tagged
        // "CommonChatFragment" exists, and that fragment's view contains live_fragment_id.
        // Otherwise the call does nothing and can be repeated on the next attach.
        if (getContext() instanceof FragmentActivity) {
            Fragment fragment =
                    ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("CommonChatFragment");
            if (fragment != null) {
                if (fragment.getView() != null) {
                    if (fragment.getView().findViewById(R.id.live_fragment_id) != null) {
                        // An existing field means the fragment was attached on an earlier call, so
                        // nothing is redone.
                        if (lightFragment != null) {
                            return;
                        }
                        final FragmentManager fm = fragment.getChildFragmentManager();
                        Fragment prevFragment = fm.findFragmentByTag("LightFragment");
                        FragmentTransaction ft = fm.beginTransaction();
                        // A LightFragment still registered under the tag is passed to ft.remove and the
                        // field is reset. Past this point a new instance is therefore always
                        // built.
                        if (prevFragment instanceof LightFragment) {
                            ft.remove(prevFragment);
                            lightFragment = null;
                        }
                        if (lightFragment == null) {
                            // The first argument is true only when the room's light mode equals 1;
                            // the offsets place the fragment's content relative to the video area.
                            lightFragment = LightFragment.Companion.newInstance(getBaseDataService().getLightMode() == 1, topOffset, moduleHeight);
                            // Each callback reads RoomInfoManager at call time, so values reflect
                            // the room when the fragment asks, not when it was created.
                            lightFragment.setCountdown(new Countdown() {
                                @Override
                                public int getMinCoins() {
                                    return getBaseDataService().getLive2();
                                }

                                @Override
                                public int getMaxCoins() {
                                    return R.id.layout_light_content;
                                }

                                @Override
                                public int getContainerId() {
                                    return R.id.layout_light_content;
                                }

                                @NotNull
                                @Override
                                public String getLabel() {
                                    return getBaseDataService().getAnchorRoomId();
                                }

                                @Override
                                public void clear() {
                                    LoginActivityDialog.startLoginActivity(getContext());
                                }

                                @Override
                                public void setRange(int min, int max) {
                                    LiveStatisticManager.getInstance().reportCustom(min, max, "");
                                }

                            });
                            ft.add(R.id.live_fragment_id,
                                    lightFragment, "LightFragment");
                        }
                        // Committed allowing state loss so an attach after the activity has saved
                        // its state does not throw.
                        ft.commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    /**
     * Returns the singleton on every call; nothing is cached in this view.
     */
    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    public void loadWeekStarSponsors() {
        // Stores the full sponsor list on RoomInfoManager, then shows icons only for sponsors
        // whose anchor uid matches the current anchor.
        QianfanApi.fetchRoomLastWeekSponsors(new ResponseCallback<ArrayList<WeekStarSponsorBean>>() {

            @Override
            public void onSuccess(@NonNull ArrayList<WeekStarSponsorBean> weekStarSponsorBeans) throws Exception {
                super.onSuccess(weekStarSponsorBeans);
                getBaseDataService().setWeekStarSponsors(weekStarSponsorBeans);
                //拉取服务器过滤出本场主播赞助
                List<WeekStarSponsorBean> list = new ArrayList<>();
                for (WeekStarSponsorBean bean : weekStarSponsorBeans) {
                    if (TextUtils.equals(bean.getAnchor().getUid(), getBaseDataService().getAnchorUid())) {
                        list.add(bean);
                    }
                }
                ViewGroup vBanners = findViewById(R.id.ll_top_banner);
                // Cleared before adding so repeated loads replace the banners instead of stacking
                // them.
                vBanners.removeAllViews();
                if (list.size() > 0 && getContext() != null) {
                    // Sorts by coin sum in descending order because the arguments are swapped in
                    // Long.compare. Example: sums 500, 1200, 800, 300 become 1200, 800, 500, 300,
                    // and the loop shows only the first three.
                    Collections.sort(list, (sponsor1, sponsor2) -> Long.compare(sponsor2.getOCoinSum(), sponsor1.getOCoinSum()));
                    for (int i = 0; i < list.size(); i++) {
                        if (i >= 3) break;
                        WeekStarSponsorBean bean = list.get(i);
                        ImageView image = new ImageView(getContext());
                        image.setBackgroundResource(R.drawable.bg_draredex_sponsor_dengpai);
                        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        int src_size = DensityUtil.dp2px(25);
                        Glide.with(getContext()).load(bean.getGiftAppImg())
                                .apply(new RequestOptions().override(src_size, src_size))
                                .into(image);
                        image.setOnClickListener(v ->
                                showSponsorDialog(bean, v));
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // The first icon sits flush at the top; each later one is spaced 10dp
                        // below the previous one. Gift images are loaded at 25dp square.
                        params.topMargin = (i == 0 ? 0 : DensityUtil.dp2px(10));
                        vBanners.addView(image, params);
                    }
                }
            }

            // Opens the sponsor dialog for the tapped gift id; the clicked view is not used.
            private void showSponsorDialog(WeekStarSponsorBean bean, View v) {
                DrareDexSponsorDialog.Companion.newInstance(bean.getGiftId())
                        .show(((FragmentActivity) getContext()).getSupportFragmentManager(), "DrareDexSponsorDialog");
            }
        });
    }

    public void updateAudiencesCover(boolean linkStart) {
        // Lays out the audience cover in its link-begun arrangement with the same offsets. Unlike
        // onLinkOrLiveStatus, this runs at once with no delay or living check.
        audiencesCoverLayout.updateLayout(moduleHeight, topOffset, true);
    }
}
