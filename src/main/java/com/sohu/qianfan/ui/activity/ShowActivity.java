/*
 * Runs a live room screen: it plays the room's stream in a player view sized to a 4:3 area,
 * connects room chat, and turns incoming messages into chat lines, banners, gift animations,
 * tappable red-package and bomb buttons, and queued overlays. onCreate sets things up in a fixed
 * order: live data first, then the player (which reads the launch intent), then views, remote
 * fetches and listeners. Chat and internal events arrive on ShowHandler as Message objects keyed
 * by their what code, and are routed to handleBroadcast, handleRoomBroadcast and
 * handleUserMessage. Room, anchor and user data live in the shared LiveDataManager instance, while
 * view state (fullscreen, muted, audioOnly, guard, admin) lives in fields here. Back presses first
 * close whatever panel is open, via consumeBack, before the activity may exit.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.utils.LiveApi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.player.DLog;
import com.sohu.player.DecSohuBinaryFile;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.FlyScreenAnimBean;
import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftHitBean;
import com.sohu.qianfan.bean.GiftTypeBean;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.im.bean.BroadcastMessage;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.DigMessage;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.HeadLineMessage;
import com.sohu.qianfan.im.bean.LightMessage;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.im.ui.gift.GiftPanelView;
import com.sohu.qianfan.live.ui.views.GiftsHitShowView;
import com.sohu.qianfan.phonelive.views.ShowAudiencesRecycler;
import com.sohu.qianfan.service.CheckStoreService;
import com.sohu.qianfan.service.ShowService;
import com.sohu.qianfan.show.views.BroadcastShowLayout;
import com.sohu.qianfan.show.views.SohuPlaySurfaceView;
import app.dialog.MessageDialog;
import com.sohu.qianfan.ui.dialog.CoinsChartsDialog;
import com.sohu.qianfan.live.module.ondemand.DemandRepertoireDialog;
import com.sohu.qianfan.ui.dialog.FansDialog;
import com.sohu.qianfan.live.ui.dialog.LiveShowBuyGuardDialog;
import app.dialog.LoginDialog;
import com.sohu.qianfan.live.ui.dialog.RankingDialog;
import app.envelope.LootEnvelopeDialog;
import com.sohu.qianfan.ui.dialog.ShareDialog;
import com.sohu.qianfan.ui.fragment.BoomFragmentHelper;
import com.sohu.qianfan.ui.fragment.BurstFragmentHelper;
import com.sohu.qianfan.ui.fragment.ShowMoreLayout;
import com.sohu.qianfan.ui.fragment.WebViewFragment;
import com.sohu.qianfan.utils.ApiRequest;
import app.util2.DensityUtil;
import app.runtime.DeviceInfo;
import image.loader.ImageLoader2;
import com.sohu.qianfan.utils.LevelBadgeHelper;
import app.log.qf.Logger;
import app.util.UserPrefs;
import com.sohu.qianfan.utils.MoreMenuHelper;
import com.sohu.qianfan.base.util.NetStatusUtil;
import app.notch.NotchUtils;
import com.sohu.qianfan.utils.LivePreloader;
import com.sohu.qianfan.utils.ScreenHelper;
import com.sohu.qianfan.utils.UserInfoStore;
import com.sohu.qianfan.utils.SettingsUtils;
import com.sohu.qianfan.utils.SnapshotHelper;
import com.sohu.qianfan.utils.StoragePaths;
import com.sohu.qianfan.utils.TextWidthUtils;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.live.module.lamp.BurstLightPopup;
import com.sohu.qianfan.view.BurstLightProgress;
import com.sohu.qianfan.view.BurstLightProgressAnim;
import com.sohu.qianfan.view.ChatInputLayout;
import com.sohu.qianfan.view.FavorLayout;
import com.sohu.qianfan.view.FlyScreenScrollView;
import com.sohu.qianfan.view.GuardLayout;
import com.sohu.qianfan.view.MarqueeAnimImage;
import com.sohu.qianfan.view.MarqueeAnimTextView;
import com.sohu.qianfan.view.MenuPCShowLayout;
import com.sohu.qianfan.view.ShowBottomMenuLayout;
import com.sohu.qianfan.view.ShowChatLayout;
import com.sohu.qianfan.view.ShowPersonChatLayout;
import com.sohu.qianfan.view.ShowRecommendLayout;

import org.json.JSONObject;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import app.chat.ChatManager;
import chat.ChatMessageHelper;
import app.live.controller.GiftHitManager;
import app.live.controller.LiveDataManager;
import report.ChatReporter;
import app.runtime.StatsParams;
import app.stat.StatReporter;

/**
 * Besides the room screen itself, this class receives gift type and gift list callbacks from the
 * gift panel. Those callbacks fill gifPlayBeans, which later supplies display names and animation
 * settings for gift messages.
 */
public class ShowActivity extends BaseActivity implements View.OnClickListener, GiftPanelView.OnGiftDataFinishListener {
    /**
     * Handler what code used by showToast to hide the toast view again; ShowHandler handles it
     * next to the numeric codes posted by chat and input code.
     */
    public static final int MSG_HIDE_TOAST = 113;// toastView visibility
    public static final String EXTRA_PUSH_FOCUS_ANCHOR = "extra_push_focus_anchor";
    public static final String EXTRA_BUY_GUARD = "EXTRA_BUY_GUARD";
    public static String TAG = "ShowActivity";
    /**
     * Screen size in pixels as read from DeviceInfo in layoutPlayer; setLayoutSize also uses it to
     * make the gift animation layer cover the whole screen.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Player height is three quarters of the screen width, e.g. 810 px on a 1080 px wide screen.
     */
    public int playerHeight;
    ChatManager chatManager;
    /**
     * Server address passed in through the "ip" extra; initPlayer stores the address from the
     * intent in liveDataManager, not in this field.
     */
    public String currentIp;
    /**
     * When true the player requests the audio-only stream and the audio style cover is shown;
     * toggleAudioStyle and checkNetwork both set it.
     */
    public boolean audioOnly;
    /**
     * Room data read from the launch intent in initPlayer; it must be present, because initViews
     * and checkNetwork read it without a null check.
     */
    public PreLoadInfo preLoadInfo;
    public LiveDataManager liveDataManager;
    SohuPlaySurfaceView playerView;
    public ChatInputLayout chatInput;
    public ShowPersonChatLayout personChatLayout;
    private BroadcastShowLayout broadcastLayout;
    public FavorLayout favorLayout;
    BurstLightProgress burstLightProgress;
    private BurstLightProgressAnim burstLightProgressAnim;
    /**
     * Most recent burst-light message; the burst progress popup only opens when this is non-null.
     */
    public LightMessage lastLightMessage;
    MarqueeAnimTextView marqueeText;
    public ImageView marqueeBackground;
    BurstLightPopup burstLightPopup;
    public MarqueeAnimImage marqueeAnimImage;
    private CoinsChartsDialog coinsChartsDialog;
    private OnResultListener resultListener;
    /**
     * Time of the last back press that showed the "press again" toast, used for the two-second
     * exit window in onBackPressed.
     */
    private long lastBackTime;
    /**
     * Per gift id animation and name data, filled by the gift panel load tasks; while it is null,
     * gift chat lines and luxury animations are skipped.
     */
    SparseArray<GifPlayBean> gifPlayBeans;
    ShowRecommendLayout recommendLayout;
    /**
     * Red-package and bomb buttons carry their current broadcast as the view tag, so a click can
     * read which package or bomb it belongs to.
     */
    View redPackageButton;
    View bombButton;
    private View prepareCover;
    private MessageDialog redPackageTipDialog;
    private LootEnvelopeDialog redPackageDialog;

    /**
     * Launches the room from any Context; FLAG_ACTIVITY_NEW_TASK lets callers that are not
     * activities start it. The "preinfo" and "ip" extras are the ones initPlayer reads back.
     */
    public static void start(Context context, PreLoadInfo data, String ip) {
        Intent intent = new Intent(context, ShowActivity.class);
        intent.putExtra("preinfo", data);
        intent.putExtra("ip", ip);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Besides the normal finish, stops the companion service and then kills this app process, so
     * the room's static singletons and player state end with the screen.
     */
    @Override
    public void finish() {
        super.finish();
        ShowService.stop(this);
        Process.killProcess(Process.myPid());
    }

    private RelativeLayout topLayout;
    private SnapshotHelper snapshotHelper;
    /**
     * True while the chrome (guard row, menu, counters) is hidden; toggleFullscreen is its only
     * writer, and several dialogs leave fullscreen when they open.
     */
    private boolean fullscreen = false;
    private ImageView hdLogo;
    private String audioUrl;
    private View audioStyleView;
    private View rootView;
    private GuardLayout guardLayout;
    private MenuPCShowLayout pcMenuLayout;
    private ShareDialog shareDialog;
    private FansDialog fansDialog;
    private ScreenHelper screenHelper;
    private FrameLayout giftAnimLayer;
    private SimpleDraweeView animatedWebpView;
    private RelativeLayout smallGiftLayout;
    GiftPanelView giftPanel;
    private GiftsHitShowView giftHitView1;
    private GiftsHitShowView giftHitView2;
    private GiftHitManager giftHitManager;
    private DemandRepertoireDialog demandSongDialog;
    private RankingDialog rankDialog;
    TextView peopleCountText;
    private TextView sunlightText;
    private ShowBottomMenuLayout bottomMenu;
    private ShowMoreLayout morePanel;
    private FlyScreenScrollView flyScreenScroll;
    private int chatTopMargin;
    ShowAudiencesRecycler audienceRecycler;
    private ShowChatLayout chatLayout;

    /**
     * Pending broken-light and coin-chart broadcasts; the show methods take from the tail, so the
     * newest entry is shown first.
     */
    private LinkedList<com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage.BrokenLightBroadcast> brokenLightQueue = new LinkedList<>();
    private LinkedList<com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage.CoinsChartsBroadcast> coinsChartsQueue = new LinkedList<>();
    /**
     * Red packages waiting for the red button; showNextRedPackage takes them from the head, in
     * arrival order.
     */
    LinkedList<CustomRoomBroadcastMessage.RedPackageBroadcast> redPackageQueue = new LinkedList<>();

    /**
     * Set when a broken-light animation starts so that new broadcasts are only queued instead of
     * starting a second animation over the running one.
     */
    public boolean brokenLightShowing = false;
    public boolean coinsChartShowing = false;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    /**
     * Stamped onto the user's own outgoing gift messages (as ifGuard) and set from the server's
     * view of the current user in messages 65 and 66, or by a guard purchase message 80.
     */
    private boolean guard; // 是否购买守护
    private boolean initialVip;
    /**
     * Last coins result from room broadcast type 2; showNextCoinsChart passes it to the chart
     * dialog together with each chart.
     */
    public com.valsaro.qfsdkpomelo.model.CustomPersonBroadcastMessage.CoinsResultBroadcast coinsResult;
    /**
     * When set, onResume refreshes the gift panel balance from the stored coin count before
     * reloading the gift list.
     */
    private boolean balanceChanged = false;  // 余额是否发生变化
    /**
     * Main-thread handler for delayed UI tasks (timeouts, retries, animation steps), separate from
     * showHandler, which carries chat messages.
     */
    private Handler mainHandler = new Handler();

    public void setBalanceChanged(boolean balanceChanged) {
        this.balanceChanged = balanceChanged;
    }

    /**
     * Called after an anchor song-demand broadcast so an open song dialog shows the new order
     * list; does nothing if the dialog was never opened.
     */
    public void refreshDemandSongDialog() {
        if (demandSongDialog != null) {
            demandSongDialog.refreshOrders();
        }
    }

    /**
     * The dialog is built once and reused; opening it also leaves fullscreen so the chrome around
     * the dialog is visible.
     */
    public void showFansDialog() {
        if (fansDialog == null) {
            fansDialog = new FansDialog(this);
        }
        fansDialog.show();
        if (fullscreen) {
            toggleFullscreen();
        }
    }

    /**
     * The first call builds the dialog with stat parameters describing the anchor and room, and
     * registers the share broadcast receiver once; onDestroy unregisters it.
     */
    public void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.setReportParams(StatsParams.getInstance()
                    .withParam("anchorId", liveDataManager.getAnchorUid())
                    .withParam("aRank", "" + liveDataManager.getAnchorLevel())
                    .withParam("pushType", "" + liveDataManager.getPushMode())
                    .withParam("roomId", liveDataManager.getRoomId()));
            if (shareReceiver == null) {
                registerShareReceiver();
            }
        }
        shareDialog.show();
        if (fullscreen) {
            toggleFullscreen();
        }
    }

    /**
     * Listens for the share result broadcast for the dialog; the receiver field stays non-null
     * until onDestroy unregisters it.
     */
    private void registerShareReceiver() {
        shareReceiver = new ShareReceiver(this);
        registerReceiver(shareReceiver, new IntentFilter("com.sohu.qianfan.extension.share"));
    }

    /**
     * Gift type data is processed off the main thread by GiftTypeLoadTask; nothing happens until
     * gifPlayBeans exists.
     */
    @Override
    public void onGiftTypeLoaded(GiftTypeBean bean) {
        if (gifPlayBeans != null) {
            new GiftTypeLoadTask(this, bean).execute();
        }
    }

    /**
     * Replaces entries only for gift ids that already have an entry; ids not yet in the map are
     * skipped, and a null or empty list leaves the map as it is.
     */
    void updateGifPlayBeans(SparseArray<GifPlayBean> gifPlayBeans, List<GiftBean> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        GifPlayBean bean;
        for (GiftBean item : list) {
            bean = gifPlayBeans.get(item.getId());
            if (bean == null) {
                continue;
            }
            gifPlayBeans.put(item.getId(), new GifPlayBean(item));
        }
    }

    /**
     * Same pattern as onGiftTypeLoaded, with the full gift list handed to GiftListLoadTask.
     */
    @Override
    public void onGiftListLoaded(List<GiftBean> list) {
        if (gifPlayBeans != null) {
            new GiftListLoadTask(this, list).execute();
        }
    }

    private void refreshGuardInfo() {
        if (guardLayout != null) {
            guardLayout.refresh();
        }
    }

    /**
     * A null message or type 0 means the show ended: the player is released, the recommend panel
     * appears and its next-show text is set. Type 1 is a start: when pushType is "1" and a stream
     * address is given, the player restarts in place with the new addresses; any other pushType
     * preloads the whole room again.
     */
    public void onAnchorStatusChange(CustomRoomBroadcastMessage.AnchorStatusChangeBC vo) {
        if (vo == null || vo.type == 0) { // 主播下播
            playerView.releasePlayer();
            showRecommend();
            if (recommendLayout != null) {
                recommendLayout.setNextShowTime(getString(R.string.please_expect));
            }
            return;
        }

        if (vo.type == 1) { // 主播开播
            if (!TextUtils.equals(vo.pushType, "1")) {
                LivePreloader.preLoadRoom(liveDataManager.getRoomId(), liveDataManager.getAnchorName(), this, true);
            } else {
                if (!TextUtils.isEmpty(vo.rUrl)) {
                    if (recommendLayout != null) {
                        recommendLayout.setVisibility(View.GONE);
                    }
                    // Both addresses are updated before requestPlayUrl, which picks between them
                    // by audioOnly.
                    preLoadInfo.setAudioUrl(vo.audio);
                    preLoadInfo.setrUrl(vo.rUrl);
                    playerView.requestPlayUrl(audioOnly);
                }
            }
        }
    }

    /**
     * Inflates the full-screen gift layer from its ViewStub once and sizes it to the whole screen;
     * later calls find giftAnimLayer set and do nothing.
     */
    private void initGiftAnimLayer() {
        if (giftAnimLayer == null) {
            giftAnimLayer = (FrameLayout) ((ViewStub) findViewById(R.id.vs_gift_anim_layer)).inflate();
            animatedWebpView = (SimpleDraweeView) giftAnimLayer.findViewById(R.id.sdv_animated_webp);
            smallGiftLayout = (RelativeLayout) giftAnimLayer.findViewById(R.id.rl_small_gift_layout_full);
            setLayoutSize(giftAnimLayer);
        }
    }

    /**
     * Plays the animations a gift message asks for, if animations are on and gift data is loaded.
     * A full-screen gift plays its webp file once, or once per unit when the gift repeats (amount
     * 5 gives 5 queued plays). A combined gift sent ten or more at a time also shows the small png
     * animation. A missing file starts a store check for that gift id; the play call still
     * receives the same file.
     */
    private void showLuxuryGift(GiftMessage msg) {
        if (msg == null || gifPlayBeans == null || !isAnimEnabled()) {
            return;
        }
        GifPlayBean data = gifPlayBeans.get(msg.giftId);
        boolean isRepeat = false;
        int showTime = 0;
        if (data != null) {
            isRepeat = data.isRepeat;
            showTime = data.showTime;
        }
        // Repeat flag and show time fall back to false and 0 when the gift id has no loaded entry.
        if (msg.isAppLuxury) {  //显示全屏特效
            String path = StoragePaths.getGiftDir() + msg.giftId + ".webp";
            File file = new File(path);
            if (!file.exists()) {
                CheckStoreService.startGiftCheck(this, msg.giftId);
            }
            if (isRepeat) {
                for (int i = 0; i < msg.amount; i++) {
                    snapshotHelper.showGiftAnim(file, animatedWebpView, showTime);
                }
            } else {
                snapshotHelper.showGiftAnim(file, animatedWebpView, showTime);
            }
        }

        if (msg.isAppCombine && msg.amount >= 10) {
            String path = StoragePaths.getGiftDir() + msg.giftId + ".png";
            File file = new File(path);
            if (!file.exists()) {
                CheckStoreService.startGiftCheck(this, msg.giftId);
            }
            snapshotHelper.showSmallGift(smallGiftLayout, msg.amount, file, showTime);
        }
    }

    /**
     * 显示打炸弹图标
     */
    private void showBombGame(com.valsaro.qfsdkpomelo.model.CustomBroadcastMessage.BombGameBroadcast bomb) {
        // A new bomb broadcast cancels the pending hide, so the button then stays for a full ten
        // seconds from the latest broadcast.
        mainHandler.removeCallbacks(bombHideTask);
        bombButton.setTag(bomb);
        bombButton.setVisibility(View.VISIBLE);
        mainHandler.postDelayed(bombHideTask, 1000 * 10);
    }

    /**
     * Hides the bomb button when the ten-second window ends; onClick removes it once the user has
     * taken the bomb.
     */
    private Runnable bombHideTask = new BombHideTask(this);

    /**
     * Dispatches site-wide broadcasts by acType: dig results are banners when the total reaches
     * 10000; notice and weekly messages become chat lines of type 14; demand orders become
     * banners; red packages and bombs go to their buttons. Other types are ignored.
     */
    private void handleBroadcast(CustomBroadcastMessage msg) {
        if (msg == null) return;
        switch (msg.acType) {
            case 1:
            case 2:
                if (msg.object != null) {
                    DigMessage digMessage = (DigMessage) msg.object;
                    // Only totals of at least 10000 reach the banner, e.g. "12000" is shown and
                    // "9999" or an empty total is not.
                    if (!TextUtils.isEmpty(digMessage.total) &&
                            Integer.parseInt(digMessage.total) >= 10000) {
                        showBroadcastMessage(48, digMessage);
                    }
                }
                break;
            case 5:
                if (msg.object != null) {
                    CustomBroadcastMessage.NoticeBroadcast noticeBroadcast = (CustomBroadcastMessage.NoticeBroadcast) msg.object;
                    if (noticeBroadcast.content != null) {
                        noticeBroadcast.type = 14;
                        addChatMessage(null, noticeBroadcast);
                    }
                }
                break;
            case 6:
            case 7:
                if (msg.object != null) {
                    CustomBroadcastMessage.WeeklyBroadcast weeklyBroadcast = (CustomBroadcastMessage.WeeklyBroadcast) msg.object;
                    weeklyBroadcast.type = 14;
                    addChatMessage(null, weeklyBroadcast);
                }
                break;
            case 10:
                showBroadcastMessage(64,
                        (CustomRoomBroadcastMessage.DemandOrderBroadcast) msg.object);
                break;
            case 11:
                // Site-wide red packages are tagged type 21, which makes handleRedPackage delay
                // them rather than queue them at once.
                CustomRoomBroadcastMessage.RedPackageBroadcast broadcast = (CustomRoomBroadcastMessage.RedPackageBroadcast) msg.object;
                broadcast.type = 21;
                handleRedPackage(broadcast);
                break;
            case 14:
                com.valsaro.qfsdkpomelo.model.CustomBroadcastMessage.BombGameBroadcast bomb = (com.valsaro.qfsdkpomelo.model.CustomBroadcastMessage.BombGameBroadcast) msg.object;
                // The user who threw the bomb does not get the button for it.
                if (!TextUtils.equals(liveDataManager.getUserId(), bomb.uid)) {  // 点炸弹的用户去除炸弹广播
                    showBombGame(bomb);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理当前房间广播
     */
    private void handleRoomBroadcast(CustomRoomBroadcastMessage msg) {
        // Dispatches broadcasts for this room by acType, changing chat lines, queues, role flags
        // and the player; types not listed fall through to the default case and are ignored.
        switch (msg.acType) {
            case 2:
                if (msg.object != null) {
                    coinsResult = (com.valsaro.qfsdkpomelo.model.CustomPersonBroadcastMessage.CoinsResultBroadcast) msg.object;
                }
                break;
            case 6:
                // Coin charts and broken lights go through queues so only one is on screen at a
                // time.
                enqueueCoinsChart((com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage.CoinsChartsBroadcast) msg.object);
                break;
            case 7:
                enqueueBrokenLight((com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage.BrokenLightBroadcast) msg.object);
                break;
            case 9: // 主播点歌
                CustomRoomBroadcastMessage.DemandOrderBroadcast demandOrderBroadcast = (CustomRoomBroadcastMessage.DemandOrderBroadcast) msg.object;
                demandOrderBroadcast.type = 25;
                addChatMessage(null, demandOrderBroadcast);
                refreshDemandSongDialog();
                break;
            case 16: // 当前直播间红包
                CustomRoomBroadcastMessage.RedPackageBroadcast broadcast = (CustomRoomBroadcastMessage.RedPackageBroadcast) msg.object;
                broadcast.type = 22;
                handleRedPackage(broadcast);
                break;
            case 22:
                CustomRoomBroadcastMessage.FanLevelChangeBc bc = (CustomRoomBroadcastMessage.FanLevelChangeBc) msg.object;
                // Fan level changes for other users are ignored; only the current user's level is
                // stored.
                if (TextUtils.equals(bc.uid, liveDataManager.getUserId())) {
                    liveDataManager.setUserFanLevel(bc.uLevel);
                }
                break;
            case 26: // 授权取消管理员
                CustomRoomBroadcastMessage.AuthoriseAdminBC authoriseBc = (CustomRoomBroadcastMessage.AuthoriseAdminBC) msg.object;
                authoriseBc.type = 103;
                addChatMessage(null, authoriseBc);
                // For the current user, opTypes 1 and 2 grant admin and 3 and 4 revoke it; the
                // chat line is added for everyone.
                if (TextUtils.equals(authoriseBc.uid, liveDataManager.getUserId())) {
                    if (authoriseBc.opType == 1 || authoriseBc.opType == 2) {
                        admin = true;
                    } else if (authoriseBc.opType == 3 || authoriseBc.opType == 4) {
                        admin = false;
                    }
                }
                break;
            case 27: // 管理员动作广播
                CustomRoomBroadcastMessage.AdminActionBC adminActionBC = (CustomRoomBroadcastMessage.AdminActionBC) msg.object;
                adminActionBC.type = 104;
                if (TextUtils.isEmpty(adminActionBC.userName)) {
                    adminActionBC.userName = "管理员";
                }
                // When the action is of handleType 2 and targets the current user, code 71 is
                // posted (toast, then KickTask after a second); any other admin action only
                // becomes a chat line.
                if (adminActionBC.handleType == 2 &&
                        TextUtils.equals(liveDataManager.getUserId(), adminActionBC.tUserId))
                {
                    showHandler.sendEmptyMessage(71);
                } else {
                    handleUserMessage(72, adminActionBC);
                }
                break;
            case 28: // 直播状态变更
                onAnchorStatusChange((CustomRoomBroadcastMessage.AnchorStatusChangeBC) msg.object);
                break;
            case 30:
                // Builds a local gift message for a vote: the ticket count becomes the amount and
                // the special id -400 marks it, so it shows as a chat line. Type 2 votes use a
                // fixed sender name instead of the voter's.
                CustomRoomBroadcastMessage.PgcAnchorBattleBroadcast broadcast1 = (CustomRoomBroadcastMessage.PgcAnchorBattleBroadcast) msg.object;
                GiftMessage message = new GiftMessage(null);
                if (broadcast1.type == 2) {
                    message.userName = "微信网友";
                } else {
                    message.userName = broadcast1.userName;
                }
                message.giftName = "最佳主播争夺票";
                message.amount = broadcast1.userTicket;
                message.giftId = -400;
                showGiftMessage(message);
                break;
            case 32:  // 多种礼物连击聚合消息
                if (!isAnimEnabled()) {
                    break;
                }
                CustomRoomBroadcastMessage.GiftSequenceHitBroadcast hitBc = (CustomRoomBroadcastMessage.GiftSequenceHitBroadcast) msg.object;
                // A gift id that is not numeric stays -1 and, like special ids, is dropped before
                // reaching the hit display.
                int id = -1;
                if (TextWidthUtils.isNumeric(hitBc.giftId)) {
                    id = Integer.parseInt(hitBc.giftId);
                }
                if (GiftMessage.isSpecialGiftId(id) || id == -1) {
                    break;
                }
                // The hit manager must exist and hold gift data before a hit is queued.
                initGiftHitShow();
                giftHitManager.enqueueHit(new GiftHitBean(hitBc));
                break;
            default:
                break;
        }
    }

    /**
     * 初始化连击
     */
    private void initGiftHitShow() {
        // Built lazily with both hit views; if it was built before gift data loaded, its empty
        // cache is filled from gifPlayBeans now.
        if (giftHitManager == null) {
            giftHitManager = new GiftHitManager(this, giftHitView1, giftHitView2, gifPlayBeans);
        }
        if (giftHitManager.isGifCacheEmpty()) {
            giftHitManager.setGifPlayBeans(gifPlayBeans);
        }
    }

    // 不保存界面状态
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    /**
     * Nothing is written to the bundle, and super is not called, so view and fragment state is not
     * kept when the system recreates the activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Opens the buy-guard dialog for this anchor and room, unless a back press was consumed
     * closing a panel or the user is not logged in (getLoginUserId then shows the login dialog).
     * The bean argument is not read.
     */
    public void showGuardDialog(RoomGuardsBean bean) {
        if (consumeBack() || TextUtils.isEmpty(getLoginUserId())) {
            return;
        }
        LiveShowBuyGuardDialog dialog = new LiveShowBuyGuardDialog(this, liveDataManager.getAnchorUid(),
                liveDataManager.getAnchorName(), liveDataManager.getRoomId());
        dialog.show();
    }

    /**
     * 显示广播消息
     *
     * @param type msg type
     * @param msg  msg content
     */
    public void showBroadcastMessage(int type, UserMessage msg) {
        // Banners are dropped silently if the banner layout is missing.
        if (broadcastLayout != null) {
            broadcastLayout.addMessage(type, msg);
        }
    }

    /**
     * Chat-line messages (64, 65, 66, 72 and 80) go to the room chat; 67 is a private message.
     * Code 80 first stores the anchor name as target and, when the sender is the current user,
     * marks them as guard and refreshes the guard row.
     */
    private void handleUserMessage(int what, UserMessage msg) {
        switch (what) {
            case 80:
                msg.tUserName = liveDataManager.getAnchorName(); // for chat text
                if (TextUtils.equals(msg.uid, liveDataManager.getUserId())) {
                    ShowActivity.this.guard = true;
                }
                refreshGuardInfo();
                // fall through
            case 64:
            case 65:
            case 66:
            case 72:
                addChatMessage(null, msg);
                break;
            // Private messages go to the private chat panel when it is visible, otherwise into its
            // cache. When shown, addMessage returning false lights the bottom menu's news dot for
            // messages not of type 1; when cached, that same type check decides the dot.
            case 67:
                initPersonChat();
                if (personChatLayout.getVisibility() == View.VISIBLE) {
                    ChatMessageHelper.ChatMessage chatMessage = new ChatMessageHelper.ChatMessage();
                    chatMessage.targetId = msg.uid;
                    chatMessage.targetName = msg.userName;
                    if (!personChatLayout.addMessage(chatMessage, msg)) {
                        if (msg.type != 1) {
                            bottomMenu.setNewsIndicate(true);
                        }
                    }
                } else {
                    ChatMessageHelper.ChatMessage chatMessage = new ChatMessageHelper.ChatMessage();
                    chatMessage.targetId = msg.uid;
                    chatMessage.targetName = msg.userName;
                    personChatLayout.cacheMessage(chatMessage, msg);
                    if (msg.type != 1) {
                        bottomMenu.setNewsIndicate(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the loaded gift name when one exists, otherwise the name the message carries; nothing
     * is added while gift data is missing.
     */
    private void showGiftMessage(GiftMessage msg) {
        if (gifPlayBeans != null) {
            GifPlayBean data = gifPlayBeans.get(msg.giftId);
            msg.giftName = data != null && !TextUtils.isEmpty(data.name) ? data.name : msg.giftName;
            addChatMessage(null, msg);
        }
    }

    /**
     * Visible chat takes the message at once; while hidden (private chat open) it is cached for
     * later.
     */
    private void addChatMessage(ChatMessageHelper.ChatMessage chatMessage, UserMessage userMessage) {
        if (chatLayout != null) {
            if (chatLayout.getVisibility() == View.VISIBLE) {
                chatLayout.addMessage(chatMessage, userMessage);
            } else {
                chatLayout.cacheMessage(chatMessage, userMessage);
            }
        }
    }

    /**
     * Order matters: initLiveData sets liveDataManager, which initPlayer fills from the intent;
     * initViews reads preLoadInfo from initPlayer; initCommon then starts requests with the room
     * id already stored; listeners are bound only after initViews has found the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.error("xxx", "Live activity onCreate");
        initLiveData();
        ShowService.start(this);
        // Runs the player library's binary file setup with the application context before any
        // playback.
        DecSohuBinaryFile.dec2SBF(getApplication(), null);
        Logger.error("xxx", "Live activity onCreate 2");
        setContentView(R.layout.activity_show);
        Logger.error("xxx", "Live activity onCreate 3");
        DeviceInfo.getInstance().init(this);
        initPlayer();
        LevelBadgeHelper.init(this);
        initViews();
        initCommon();
        bindClickListeners();
        registerNetworkReceiver();
        screenHelper = new ScreenHelper(this);
        keepScreenOn();
    }

    /**
     * Sizes the player area, reads the intent extras into liveDataManager and starts the first
     * stream when the room is live (getLive() returns 1). A missing PreLoadInfo throws, ending the
     * launch.
     */
    private void initPlayer() {
        playerView = (SohuPlaySurfaceView) findViewById(R.id.sfv_show);
        layoutPlayer();
        Intent intent = getIntent();
        if (intent != null) {
            Logger.error("xxx", "Live activity initPlayer()");
            String ip = getIntent().getStringExtra("ip");
            preLoadInfo = (PreLoadInfo) getIntent().getSerializableExtra("preinfo");
            if (preLoadInfo == null) {
                throw new IllegalArgumentException("PreLoadInfo can not be null !!!");
            }
            DLog.setDLog(preLoadInfo.isDebug);
            if (preLoadInfo.getLive() == 1) {
                playerView.playFirstStream();
            }
            liveDataManager.setIp(ip);
            liveDataManager.setLiveInfo(preLoadInfo);
            liveDataManager.setRoomId(preLoadInfo.getRoomId());
            audioUrl = preLoadInfo.getAudioUrl();
        }
    }

    /**
     * Inflates the recommend panel from its stub on first use and asks it to load recommended
     * anchors each time.
     */
    final void showRecommend() {
        if (recommendLayout == null) {
            recommendLayout = (ShowRecommendLayout) ((ViewStub)
                    findViewById(R.id.vs_show_recommend)).inflate();
            recommendLayout.setOnClickListener(this);
        }
        recommendLayout.getRecommendAnchor();
    }

    private NetworkReceiver networkReceiver;

    /**
     * Watches Wi-Fi and connectivity changes; the receiver ignores them until inRoom is set, and
     * onDestroy unregisters it.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Uses the shared LiveDataManager instance and starts LiveInitTask for the rest of the setup.
     */
    private void initLiveData() {
        liveDataManager = LiveDataManager.getInstance();
        new LiveInitTask(this).execute();
    }

    /**
     * Lays out the top of the screen: the usable height is the screen minus the status bar, and
     * the player sits at the bottom of the space left above the chat area. With a 1920 px screen,
     * a 63 px status bar, a 1080 px width (player 810 px) and chat dimension D, the player's top
     * margin is 1857 - 810 - D.
     */
    private void layoutPlayer() {
        screenWidth = DeviceInfo.getInstance().getScreenWidth();
        screenHeight = DeviceInfo.getInstance().getScreenHeight();
        playerHeight = screenWidth * 3 / 4;
        Resources r = getResources();
        // The status bar height is looked up by its platform resource name; when it is not found
        // the whole screen height is used.
        int resId = r.getIdentifier("status_bar_height", "dimen", "android");
        int layoutHeight;
        if (resId > 0) {
            layoutHeight = screenHeight - r.getDimensionPixelSize(resId);
        } else {
            layoutHeight = screenHeight;
        }
        int dimen = r.getDimensionPixelOffset(R.dimen.px_500);
        // On notched screens the status bar height is subtracted from both the chat area and the
        // usable height, and the chat layout height is set to match.
        if (NotchUtils.hasNotch(this)) {
            int notchHeight = NotchUtils.getStatusBarHeight(this);
            if (notchHeight > 0) {
                dimen -= notchHeight;
                findViewById(R.id.ll_chat_layout).getLayoutParams().height = dimen;
                layoutHeight -= notchHeight;
            }
        }
        chatTopMargin = layoutHeight - playerHeight - dimen;
        findViewById(R.id.rl_show_layout).getLayoutParams().height = layoutHeight;
        FrameLayout playerLayout = (FrameLayout) findViewById(R.id.rl_pcshow_player);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
        layoutParams.height = playerHeight;
        layoutParams.setMargins(0, chatTopMargin, 0, 0);
        playerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Finds views and inflates the stubs that are always needed (top bar, burst area, gift panel,
     * field recommend, gift animation layer). The gift panel starts hidden and reports gift data
     * loads back to this activity.
     */
    private void initViews() {
        ApiRequest.setStatusView((TextView) null);
        rootView = findViewById(R.id.root_view);
        topLayout = (RelativeLayout) ((ViewStub) findViewById(R.id.rl_top_layout)).inflate();
        ((ViewStub) findViewById(R.id.burst_layout)).inflate();
        favorLayout = (FavorLayout) findViewById(R.id.fl_show_star_anim);
        burstLightProgress = (BurstLightProgress) findViewById(R.id.burst_light_progress);
        marqueeAnimImage = (MarqueeAnimImage) findViewById(R.id.iv_marquee_anim);
        bombButton = findViewById(R.id.iv_show_right_bottom_bomb);
        redPackageButton = findViewById(R.id.iv_show_right_bottom_red);
        prepareCover = findViewById(R.id.ll_prepare_cover);
        peopleCountText = (TextView) findViewById(R.id.tv_show_people_numbers);
        sunlightText = (TextView) findViewById(R.id.tv_show_sunlight);
        audienceRecycler = (ShowAudiencesRecycler) findViewById(R.id.rv_pcshow_audience);
        bottomMenu = (ShowBottomMenuLayout) findViewById(R.id.sl_show_bottom_layout);
        chatLayout = (ShowChatLayout) findViewById(R.id.show_chat_layout);
        broadcastLayout = (BroadcastShowLayout) findViewById(R.id.bc_layout);
        giftHitView1 = (GiftsHitShowView) findViewById(R.id.gift_sequence_hit_layout1);
        giftHitView2 = (GiftsHitShowView) findViewById(R.id.gift_sequence_hit_layout2);
        guardLayout = (GuardLayout) findViewById(R.id.rl_guards_info_layout);
        pcMenuLayout = (MenuPCShowLayout) findViewById(R.id.layout_pcshow_menu);
        giftPanelStub = (ViewStub) findViewById(R.id.vs_gift_panel);
        giftPanelStub.inflate();
        giftPanel = (GiftPanelView) findViewById(R.id.gift_panel_layout);
        giftPanel.setVisibility(View.GONE);
        giftPanel.setOnGiftDataFinishListener(this);

        updateHdLogo(preLoadInfo.getHd());
        inflateFieldRecommend();
        initGiftAnimLayer();
    }

    private void setLayoutSize(View v) {
        if (v != null) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            v.setLayoutParams(layoutParams);
        }
    }

    /**
     * Opens private chat with the given target, or with the anchor when null. Chat mode 2 is used
     * for the anchor and 3 for anyone else; cached messages are then flushed and the news dot
     * cleared if nothing is pending.
     */
    public void openChat(ChatMessageHelper.ChatMessage chatMessage) {
        if (chatMessage == null) {    // 私聊
            chatMessage = new ChatMessageHelper.ChatMessage();
            chatMessage.targetId = liveDataManager.getAnchorUid();
            chatMessage.targetName = liveDataManager.getAnchorName();
        }
        showChatInput();
        setPersonChatVisible(true);
        if (TextUtils.equals(chatMessage.targetId, liveDataManager.getAnchorUid())) {
            chatInput.setChatMode(2, chatMessage);
        } else {
            chatInput.setChatMode(3, chatMessage);
        }

        personChatLayout.setSend(chatMessage);
        personChatLayout.flushCachedMessages();
        setNewsIndicate();
    }

    public void inflateFieldRecommend() {
        ViewStub inflateStub = (ViewStub) findViewById(R.id.vs_field_recommend_layout);
        inflateStub.inflate();
    }

    /**
     * The input layout is inflated on first use, then shown with focus.
     */
    public void showChatInput() {
        if (chatInput == null) {
            initChatInput();
        }
        chatInput.setVisibility(View.VISIBLE);
        chatInput.requestInputFocus();
    }

    /**
     * The input posts its messages to showHandler, so sending chat goes through the same handler
     * as incoming messages.
     */
    private void initChatInput() {
        chatInput = (ChatInputLayout) ((ViewStub) findViewById(R.id.vs_show_input_layout)).inflate();
        chatInput.setLiveDataManager(liveDataManager);
        chatInput.setHandler(showHandler);
        chatInput.setChatInputLayoutListener(new ChatInputListener(this));
    }

    /**
     * Showing private chat hides the top bar and main chat; hiding reverses that and also closes
     * the input.
     */
    public void setPersonChatVisible(boolean visible) {
        if (visible) {
            topLayout.setVisibility(View.INVISIBLE);
            initPersonChat();
            personChatLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            if (personChatLayout != null) {
                personChatLayout.setVisibility(View.GONE);
            }
            if (chatInput != null) {
                chatInput.hideAllInput(this);
            }
        }
        chatLayout.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Sets the private chat title only when both the panel and name exist, using the colored title
     * from buildPrivateChatTitle.
     */
    public void setPersonChatTitle(String name) {
        if (personChatLayout != null) {
            TextView pchatTitleText = (TextView) personChatLayout.findViewById(R.id.show_pchat_title);
            if (pchatTitleText != null && name != null) {
                pchatTitleText.setText(buildPrivateChatTitle(name));
            }
        }
    }

    /**
     * When the private panel still has pending messages, it stays open with the conversation
     * updateExpandVisibility picks (mode 2 for the anchor, 3 otherwise); otherwise the input
     * returns to mode 0.
     */
    public void hidePersonChat() {
        if (personChatLayout != null && personChatLayout.hasPendingMessages()) {
            setPersonChatVisible(true);
            ChatMessageHelper.ChatMessage chatMessage = personChatLayout.updateExpandVisibility();
            if (TextUtils.equals(chatMessage.targetId, liveDataManager.getAnchorUid())) {
                chatInput.setChatMode(2, chatMessage);
            } else {
                chatInput.setChatMode(3, chatMessage);
            }
            personChatLayout.flushCachedMessages();
            setNewsIndicate();
        } else {
            chatInput.setChatMode(0, null);
        }
    }

    /**
     * Whether gift animations play; read from settings in initCommon and saved back by toggleAnim.
     */
    private boolean animEnabled;

    /**
     * Starts the room, anchor and user requests, then a second room status load 200 ms later
     * through DelayedStatusTask.
     */
    private void initCommon() {
        snapshotHelper = new SnapshotHelper();
        animEnabled = SettingsUtils.isAnimEnabled(this);
        fetchRoomStatus();
        fetchAnchorInfo(liveDataManager.getRoomId());
        fetchUserInfo(liveDataManager.getRoomId());
        delayLoadRoomStatus(liveDataManager.getRoomId());
    }

    private void delayLoadRoomStatus(final String roomId) {
        mainHandler.postDelayed(new DelayedStatusTask(this, roomId), 200);
    }

    /**
     * Rank value copied from the current user's own 65 or 66 message and stamped onto gifts they
     * send; null until one arrives.
     */
    private String monumentRank = null;

    /**
     * For status 2 or 3 the room is preloaded again; other values change nothing.
     */
    final void replayOnStatus(int status) {
        if (status == 2 || status == 3) {
            LivePreloader.preLoadRoom(liveDataManager.getRoomId(), liveDataManager.getAnchorName(), this, true);
        }
    }

    /**
     * hd value 1 shows the HD logo, 2 the SD logo, and anything else hides the logo.
     */
    private void updateHdLogo(int hd) {
        if (hdLogo == null) {
            hdLogo = (ImageView) findViewById(R.id.iv_pcshow_hd);
        }
        switch (hd) {
            case 1:
                hdLogo.setImageResource(R.drawable.ic_show_hd_logo);
                break;
            case 2:
                hdLogo.setImageResource(R.drawable.ic_show_sd_logo);
                break;
            default:
                hdLogo.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Time of the last room info request, set just before it is sent.
     */
    long lastRoomInfoTime = 0;

    private void fetchRoomStatus() {
        lastRoomInfoTime = System.currentTimeMillis();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", liveDataManager.getRoomId());
        ApiRequest.getRoomInfo(new RoomInfoSuccess(this), new RoomInfoFailure(this), params);
    }

    /**
     * Shows the more menu for switching quality, passing the stored snapshot bitmap, which may be
     * null.
     */
    private void showHdSwitch(String argsHd) {
        MoreMenuHelper.showMenu(ShowActivity.this, getSnapshot(), argsHd, rootView,
                0, false, new HdSwitchListener(this));
    }

    /**
     * Re-reads online count and anchor sunshine from liveDataManager, then refreshes the guard row
     * and the menu.
     */
    final void refreshCounters() {
        setOnlineCount(liveDataManager.getOnlineCount() + "");
        setSunlightText(liveDataManager.getAnchorSunshine() + "");
        if (guardLayout != null) {
            guardLayout.refresh();
        }
        if (pcMenuLayout != null) {
            pcMenuLayout.updateMenu();
        }
    }

    private void setSunlightText(String sunlightText) {
        this.sunlightText.setText("千帆星:   " + sunlightText);
    }

    public void setOnlineCount(String onlineCount) {
        this.peopleCountText.setText("在线数:   " + onlineCount);
    }

    private boolean admin;

    /**
     * Every bound view shares this activity's onClick, which dispatches on view id.
     */
    private void bindClickListeners() {
        redPackageButton.setOnClickListener(this);
        bombButton.setOnClickListener(this);
        playerView.setOnClickListener(this);
        burstLightProgress.setOnClickListener(this);
        findViewById(R.id.iv_close_live).setOnClickListener(this);
    }

    /**
     * Connects room chat with the session held in liveDataManager; incoming messages go to
     * showHandler. Guests get a login receiver so the room can react to a later login.
     */
    final void connectChat() {
        chatManager = ChatManager.getInstance(new ChatManager.ChatSession(liveDataManager.getUserId(),
                liveDataManager.getRoomId(), liveDataManager.getToken2(), liveDataManager.getIp(), false),
                showHandler);
        chatManager.connect(false);
        if (TextUtils.isEmpty(liveDataManager.getUserId())) {
            registerLoginReceiver();
        }
    }

    /**
     * The player and recommend panel toggle fullscreen only once inRoom is set: a fullscreen view
     * always leaves fullscreen, while a normal view first lets consumeBack close a panel and
     * enters fullscreen only when nothing was closed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sfv_show || v.getId() == R.id.show_recommend_panel) {
            if (inRoom) {
                if (fullscreen || !consumeBack()) {
                    toggleFullscreen();
                }
            }
        } else if (v.getId() == R.id.iv_show_right_bottom_bomb) {
            if (consumeBack()) {
                return;
            }
            // The bomb tag is cleared and the button hidden after the tap, so the same bomb cannot
            // be taken twice.
            if (bombButton.getTag() != null && bombButton.getTag() instanceof com.valsaro.qfsdkpomelo.model.CustomBroadcastMessage.BombGameBroadcast) {
                com.valsaro.qfsdkpomelo.model.CustomBroadcastMessage.BombGameBroadcast bombBc = (com.valsaro.qfsdkpomelo.model.CustomBroadcastMessage.BombGameBroadcast) bombButton.getTag();
                requestLoginThen(bombBc.boomid, "" + bombBc.ticket);
                bombButton.setTag(null);
                bombButton.setVisibility(View.GONE);
                mainHandler.removeCallbacks(bombHideTask);
            }
        } else if (v.getId() == R.id.iv_show_right_bottom_red) {
            if (consumeBack()) {
                return;
            }
            // Opens the tapped package, then moves the button to the next queued package, or hides
            // it when the queue is empty.
            if (redPackageButton.getTag() != null && redPackageButton.getTag() instanceof CustomRoomBroadcastMessage.RedPackageBroadcast) {
                CustomRoomBroadcastMessage.RedPackageBroadcast hbBc = (CustomRoomBroadcastMessage.RedPackageBroadcast) redPackageButton.getTag();
                showRedPackageDialog(hbBc);
            }
            showNextRedPackage();
        } else if (v.getId() == R.id.btn_video_style) {
            toggleAudioStyle();
        } else if (v.getId() == R.id.burst_light_progress) {
            // The popup toggles on each tap, opens 100 dp left of the progress bar and closes
            // itself after three seconds.
            if (burstLightPopup == null) {
                burstLightPopup = new BurstLightPopup(this);
            }
            if (burstLightPopup.isShowing()) {
                burstLightPopup.dismiss();
            } else {
                if (lastLightMessage != null) {
                    burstLightPopup.bindMessage(lastLightMessage);
                    int[] location = new int[2];
                    burstLightProgress.getLocationOnScreen(location);
                    burstLightPopup.showAtLocation(burstLightProgress, Gravity.NO_GRAVITY,
                            location[0] - DensityUtil.dp2px(100),
                            location[1]);
                    mainHandler.postDelayed(new BurstPopupHideTask(this), 3000);
                }
            }
        } else if (v.getId() == R.id.iv_close_live) {
            finish();
        }
    }

    /**
     * Follows or unfollows depending on the current follow state; only following is reported to
     * stats.
     */
    public void toggleFollow() {
        if (!liveDataManager.isFocusAnchor()) {
            followAnchor();
            StatReporter.reportStat("room|follow", StatsParams.getInstance()
                    .withParam("anchorId", liveDataManager.getAnchorUid())
                    .withParam("aRank", "" + liveDataManager.getAnchorLevel())
                    .withParam("pushType", "" + liveDataManager.getPushMode())
                    .withParam("roomId", liveDataManager.getRoomId()));
        } else {
            unfollowAnchor();
        }
    }

    private boolean muted;

    /**
     * Switching needs a live room and an audio address; otherwise a toast explains why and nothing
     * changes.
     */
    public void toggleAudioStyle() {
        if (!liveDataManager.isLive()) {
            ToastUtils.show(this, "主播未开播");
        } else {
            if (TextUtils.isEmpty(audioUrl)) {
                ToastUtils.show(this, "当前房间不支持单播音频");
                return;
            }
            audioOnly = !audioOnly;
            showAudioStyle(audioOnly);
            playerView.requestPlayUrl(audioOnly);
        }
    }

    /**
     * Flips the flag, applies it to the music stream and shows the matching toast.
     */
    public void toggleMute() {
        muted = !muted;
        setMute(muted);
        showToast(muted ? R.string.close_sounds : R.string.open_sounds);
    }

    /**
     * Mutes or unmutes the system music stream, which affects other apps too; onPause therefore
     * unmutes and onResume applies the flag again.
     */
    private void setMute(boolean mute) {
        AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        amanager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
    }

    /**
     * If the user raises the volume while muted, the muted flag and the fans dialog switch are
     * cleared so they match the audible stream; the key itself is still handled by super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int volume = amanager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (muted && volume > 0) {
                muted = false;
                if (fansDialog != null) {
                    fansDialog.setMuted(false);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Flips and saves the animation setting and confirms it with a toast.
     */
    public void toggleAnim() {
        animEnabled = !animEnabled;
        SettingsUtils.setAnimEnabled(this, animEnabled);
        showToast(animEnabled ? R.string.open_anim : R.string.close_anim);
    }

    /**
     * On first show, inflates the audio cover, loads the anchor avatar into it and wires its
     * switch-back button to onClick. The image options use RGB_565 and memory caching only.
     */
    private void showAudioStyle(boolean show) {
        if (show) {
            if (audioStyleView == null) {
                if (displayOptions == null) {
                    displayOptions = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.ic_error_default_header)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .cacheOnDisk(false)
                            .cacheInMemory(true)
                            .build();
                }
                audioStyleView = ((ViewStub) findViewById(R.id.audio_style_stub)).inflate();
                ImageView stygleBg = (ImageView) audioStyleView.findViewById(R.id.iv_audio_style_anchor);
                imageLoader.displayImage(ImageLoader2.buildAvatarUrl(liveDataManager.getAnchorAvatar()),
                        stygleBg, displayOptions);
                Button changeStyleButton = (Button) audioStyleView.findViewById(R.id.btn_video_style);
                changeStyleButton.setOnClickListener(this);
            }
            audioStyleView.setVisibility(View.VISIBLE);
        } else {
            audioStyleView.setVisibility(View.GONE);
        }
    }

    /**
     * Outside a live show a tip dialog is shown instead; both dialogs are built once and reused.
     */
    private void showRedPackageDialog(CustomRoomBroadcastMessage.RedPackageBroadcast data) {
        if (!liveDataManager.isLive()) {
            if (redPackageTipDialog == null) {
                redPackageTipDialog = new MessageDialog(this,
                        R.string.in_live_for_loot_envelope, R.string.sure);
            }
            redPackageTipDialog.show();
        } else {
            if (redPackageDialog == null) {
                redPackageDialog = new LootEnvelopeDialog(this);
            }
            redPackageDialog.lootEnvelope(data, liveDataManager.getRoomId());
        }
    }

    MessageDialog rechargeDialog;

    /**
     * Inflates the private chat panel once, hidden until setPersonChatVisible shows it.
     */
    public void initPersonChat() {
        if (personChatLayout == null) {
            ViewStub chatStub = (ViewStub) findViewById(R.id.vs_show_pchat_panel);
            personChatLayout = (ShowPersonChatLayout) chatStub.inflate();
            personChatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the news dot only when the private panel exists and has nothing pending.
     */
    public void setNewsIndicate() {
        if (personChatLayout != null && !personChatLayout.hasPendingMessages()) {
            bottomMenu.setNewsIndicate(false);
        }
    }

    /**
     * Colors only the name part, e.g. for "Ann" the prefix is 2 characters, so the span covers
     * characters 2 to 5; a null name gives an empty title.
     */
    public SpannableStringBuilder buildPrivateChatTitle(String userName) {
        SpannableStringBuilder title = new SpannableStringBuilder();
        if (userName != null) {
            title.append("与 ");
            int length = title.length();
            title.append(userName);
            title.setSpan(new ForegroundColorSpan(0xFFFEB14A), length, length + userName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.append(" 私聊");
        }
        return title;
    }

    /**
     * True when liveDataManager.getAppVersion() is above 8; private messages require it, otherwise
     * a recharge dialog is offered.
     */
    public boolean hasEnoughLevel() {
        return liveDataManager.getAppVersion() > 8;
    }

    /**
     * Resumes the star counter, reapplies the mute flag and playback, and reloads the gift list;
     * the balance is refreshed only after it changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bottomMenu.startStarCount();
        setMute(muted);
        playerView.resumePlayback();
        if (giftPanel != null) {
            if (balanceChanged) {
                giftPanel.setBalanceText((int) UserPrefs.getCoin());
            }
            giftPanel.requestGiftList(showHandler, 1);
        }
    }

    /**
     * Unmuting here keeps the room's mute from silencing other apps while the room is in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setMute(false);
        bottomMenu.stopStarCount();
        playerView.pausePlayback();
    }

    /**
     * Back first closes panels; when nothing was closed, the first press shows a toast and a
     * second press within two seconds exits.
     */
    @Override
    public void onBackPressed() {
        if (!consumeBack()) {
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                ToastUtils.show(this, R.string.press_again_exit_show);
                lastBackTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
                finish();
            }
        }
    }

    /**
     * Closes the topmost item in this order: input with private chat, more panels, gift panel,
     * bomb fragment, burst fragment, web fragment, then fullscreen. Returns false only when none
     * of these was open.
     */
    private boolean consumeBack() {
        boolean consumed = true;
        if (chatInput != null && chatInput.getVisibility() == View.VISIBLE) {
            chatInput.hideAllInput(this);
            setPersonChatVisible(false);
        } else if (morePanel != null && morePanel.hidePanels()) {
            // 更多面板已处理
        } else if (giftPanel != null && giftPanel.handleBackPressed()) {
            // 礼物面板已处理
        } else if (BoomFragmentHelper.find(this) != null) {
            BoomFragmentHelper.remove(BoomFragmentHelper.find(ShowActivity.this));
        } else if (BurstFragmentHelper.isShowing(this)) {
            BurstFragmentHelper.hide(this);
        } else if (WebViewFragment.isShowing(this)) {
            WebViewFragment.hide(this);
        } else {
            if (fullscreen) {
                toggleFullscreen();
            } else {
                consumed = false;
            }
        }
        return consumed;
    }

    /**
     * Releases the player, chat connection and receivers, and reports the room exit; the login and
     * share receivers are unregistered only if they were registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerView.releasePlayer();
        if (chatManager != null) {
            chatManager.disconnect();
        }
        StatReporter.reportAttach("room|out", liveDataManager.getRoomId(), StatsParams.getInstance()
                .withParam("anchorId", liveDataManager.getAnchorUid())
                .withParam("aRank", "" + liveDataManager.getAnchorLevel())
                .withParam("pushType", "" + liveDataManager.getPushMode())
                .withParam("roomId", liveDataManager.getRoomId()));
        unregisterReceiver(networkReceiver);
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        ShowService.stop(this);
        bottomMenu.dismissRankDialog();
        if (shareReceiver != null) {
            unregisterReceiver(shareReceiver);
            shareReceiver = null;
        }
    }

    /**
     * Registered only for guests in connectChat; null otherwise.
     */
    BroadcastReceiver loginReceiver = null;

    private void registerLoginReceiver() {
        loginReceiver = new LoginReceiver(this);
        registerReceiver(loginReceiver, new IntentFilter("com.sohu.qianfan.receiver.login"));
    }

    /**
     * Keeps the screen on for the whole room session.
     */
    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Same room info request as fetchRoomStatus, answered by the live status callbacks instead.
     */
    final void fetchRoomInfo() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", liveDataManager.getRoomId());
        ApiRequest.getRoomInfo(new LiveStatusSuccess(this), new LiveStatusFailure(this), params);
    }

    /**
     * Loads configuration; ConfigSuccess and ConfigFailure receive the response.
     */
    final void fetchCoins() {
        ApiRequest.getConfig(new ConfigSuccess(this), new ConfigFailure(this));
    }

    public void stopPlayer() {
        playerView.requestPlayUrl(audioOnly);
    }

    /**
     * Starts the room's stream over (the more menu's hidden log copy).
     */
    public void restartPlayer() {
        playerView.requestPlayUrl(audioOnly);
    }

    public void fetchAnchorInfo(String roomId) {
        ApiRequest.getAnchorInfo(new AnchorInfoSuccess(this),
                new AnchorInfoFailure(this), roomId);
    }

    public void fetchUserInfo(String roomId) {
        LiveApi.getUserInfo(new UserInfoSuccess(this), new UserInfoFailure(this), roomId);
    }

    /**
     * Skipped until the anchor id is known; the current user id goes along even if empty.
     */
    final void fetchRankInfo() {
        if (!TextUtils.isEmpty(liveDataManager.getAnchorUid())) {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("anchorId", liveDataManager.getAnchorUid());
            params.put("uid", liveDataManager.getUserId());
            ApiRequest.getFansRank(new RankSuccess(this), new RankFailure(this), params);
        }
    }

    /**
     * Request 134 calls the registered result listener only on RESULT_OK; the share requests go to
     * the share dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 134) {
            if (resultCode == Activity.RESULT_OK && resultListener != null) {
                resultListener.onResult();
            }
        }
        // 用来回调QQ分享的结果
        if (requestCode == 10104 || requestCode == 10103) {
            if (shareDialog != null) {
                shareDialog.handleActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface OnResultListener {
        void onResult();
    }

    /**
     * The dialog is built once with its first message, but each call resets its listener and hint
     * text.
     */
    public void showGiftDialog(int messageResId, int type) {
        if (rechargeDialog == null) {
            rechargeDialog = new MessageDialog(this, messageResId, R.string.back, R.string.recharge_now);
        }
        rechargeDialog.setListener(new RechargeListener(this, rechargeDialog));
        rechargeDialog.setHintTextRes(messageResId);
        rechargeDialog.show();
    }

    /**
     * Cancels a pending hide before showing, so repeated toasts each stay 1500 ms from the latest
     * call.
     */
    public void showToast(int resId) {
        showToastView();
        showHandler.removeMessages(MSG_HIDE_TOAST);
        toastView.setVisibility(View.VISIBLE);
        toastView.setText(resId);
        showHandler.sendEmptyMessageDelayed(MSG_HIDE_TOAST, 1500);
    }

    private TextView toastView;

    private void showToastView() {
        if (toastView == null) {
            ViewStub vsToast = (ViewStub) findViewById(R.id.vs_show_toast);
            toastView = (TextView) vsToast.inflate();
        }
    }

    /**
     * Bitmap stored by setSnapshot and passed to the quality menu; null until set.
     */
    public Bitmap getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(Bitmap snapshot) {
        this.snapshot = snapshot;
    }

    private Bitmap snapshot;

    public boolean isGuard() {
        return guard;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isAnimEnabled() {
        return animEnabled;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public Handler getHandler() {
        return showHandler;
    }

    /**
     * Handles chat and input events on the main thread. The activity is held through a
     * SoftReference, and messages are dropped once it has been cleared.
     */
    static class ShowHandler extends Handler {
        private SoftReference<ShowActivity> activityRef;

        public ShowHandler(ShowActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShowActivity activity = activityRef.get();
            if (activity == null)
                return;
            GiftMessage giftMsg;
            switch (msg.what) {
                // Code 16 carries a JSON response; only result "03" shows its reason as a toast.
                case 16:
                    if (msg.obj != null) {
                        JSONObject response = (JSONObject) msg.obj;
                        String result = response.optString("result");
                        String reason = response.optString("reason");
                        if (result.equals("03")) {
                            ToastUtils.show(activity, reason);
                        }
                    }
                    break;
                // Private messages without a target go to the anchor.
                case 32:
                    if (activity.hasEnoughLevel()) {
                        ChatMessageHelper.ChatMessage contents = (ChatMessageHelper.ChatMessage) msg.obj;
                        String receiveId = contents.targetId == null ? activity.liveDataManager.getAnchorUid() : contents.targetId;  // 向主播id发送
                        activity.chatManager.sendPrivateMessage(receiveId,
                                UserInfoStore.getNickname(), contents.targetName, contents.content);
                    } else {
                        activity.showRechargeDialog();
                    }
                    break;
                // Room chat goes out through chatManager; it is skipped if chat is not connected
                // yet.
                case 33:
                    if (activity != null && activity.chatManager != null) {
                        ChatMessageHelper.ChatMessage contents = (ChatMessageHelper.ChatMessage) msg.obj;
                        activity.chatManager.sendChatMessage(contents.content, contents.targetId, contents.targetName);
                    }
                    break;
                // 34 is the user's own gift: the sender fields are filled from the current user
                // and stored role flags before display. 69 is a gift from others, displayed as
                // received.
                case 34:
                case 69:
                    if (msg.obj != null) {
                        giftMsg = (GiftMessage) msg.obj;
                        if (msg.what == 34) {
                            giftMsg.type = 4;
                            giftMsg.uid = activity.liveDataManager.getUserId();
                            giftMsg.userName = UserInfoStore.getNickname();
                            giftMsg.setLevel(activity.liveDataManager.getAppVersion());
                            giftMsg.ifGuard = activity.isGuard() ? 1 : 0;
                            giftMsg.ifAdmin = activity.isAdmin() ? 1 : 0;
                            giftMsg.ifVip = UserInfoStore.isVip() ? 1 : 0;
                            giftMsg.initialVip = activity.initialVip;
                            giftMsg.monumentRank = activity.monumentRank;
                        }

                        // Gift id -100 adds to the anchor's sunshine count, e.g. 200 plus an
                        // amount of 10 stores and shows 210.
                        if (giftMsg.giftId == -100) {   // 送千帆星后对千帆星总数进行改变
                            giftMsg.giftName = "千帆星";
                            int sunlightCount = activity.getLiveDataManager().getAnchorSunshine() + giftMsg.amount;
                            activity.getLiveDataManager().setAnchorSunshine(sunlightCount);
                            activity.setSunlightText("" + sunlightCount);
                        }

                        // The luxury animation and the chat line are both produced for every gift
                        // message.
                        activity.showLuxuryGift(giftMsg);
                        activity.showGiftMessage(giftMsg);
                    }
                    break;
                case 64:
                    if (msg.obj != null) {
                        UserMessage userMsg = (UserMessage) msg.obj;
                        activity.handleUserMessage(msg.what, userMsg);
                    }
                    break;
                // When the message is about the current user, the server's guard, admin, VIP and
                // rank values replace the local ones.
                case 65:
                case 66:
                    if (msg.obj != null) {
                        UserMessage userMsg = (UserMessage) msg.obj;
                        activity.handleUserMessage(msg.what, userMsg);
                        if (TextUtils.equals(activity.liveDataManager.getUserId(), userMsg.uid)) {
                            activity.guard = userMsg.ifGuard == 1;
                            activity.admin = userMsg.ifAdmin == 1;
                            activity.initialVip = userMsg.initialVip;
                            activity.monumentRank = userMsg.monumentRank;
                        }
                    }
                    break;
                case 67:
                    if (msg.obj != null) {
                        UserMessage userMsg = (UserMessage) msg.obj;
                        activity.handleUserMessage(msg.what, userMsg);
                    }
                    break;
                case 68:
                    if (msg.obj != null) {
                        activity.showBroadcastMessage(32, (BroadcastMessage) msg.obj);
                    }
                    break;
                // msgType "1" marks a VIP fly-screen message.
                case 70:
                    if (msg.obj != null) {
                        UserMessage userMsg = (UserMessage) msg.obj;
                        boolean vip = TextUtils.equals(userMsg.msgType, "1");
                        FlyScreenAnimBean flyScreenAnimBean = new FlyScreenAnimBean(userMsg.msg, userMsg.userName, vip, userMsg.avatar);
                        activity.showFlyScreen(flyScreenAnimBean);
                    }
                    break;
                // After the toast, KickTask runs a second later.
                case 71:
                    ToastUtils.show(QianFanContext.getContext(), "你被踢出直播间");
                    activity = activityRef.get();
                    postDelayed(new KickTask(this, activity), 1000);
                    break;
                case 72:
                case 80:
                    if (msg.obj != null) {
                        UserMessage userMsg = (UserMessage) msg.obj;
                        activity.handleUserMessage(msg.what, userMsg);
                    }
                    break;
                // Updates the count text and asks the audience list to load more.
                case 81: // 直播间在线人数
                    if (msg.obj != null) {
                        String onlineCount = (String) msg.obj;
                        activity.setOnlineCount(onlineCount);
                        if (activity.audienceRecycler != null) {
                            activity.audienceRecycler.loadMore();
                        }
                    }
                    break;
                case 82:
                    if (msg.obj != null) {
                        String currentFansCount = (String) msg.obj;
                        // Non-numeric fan counts are ignored.
                        if (TextWidthUtils.isNumeric(currentFansCount)) {
                            activity.liveDataManager.setFansCount(Integer.parseInt(currentFansCount));
                        }
                    }
                    break;
                // Headline type 5 is a banner of its own; other types except 4 need gift data and
                // get the loaded gift name, or null.
                case 85:
                    if (msg.obj != null) {
                        HeadLineMessage headLine = (HeadLineMessage) msg.obj;
                        if (headLine.hlType == 5) {
                            activity.showBroadcastMessage(16, headLine);
                        } else if (headLine.hlType != 4 && activity.gifPlayBeans != null) {
                            GifPlayBean data = activity.gifPlayBeans.get(headLine.giftId);
                            headLine.giftName = data != null && !TextUtils.isEmpty(data.name) ? data.name : null;
                            activity.showBroadcastMessage(80, headLine);
                        }
                    }
                    break;
                case 86:
                    if (msg.obj != null) {
                        LightMessage lightMsg = (LightMessage) msg.obj;
                        activity.burstLightProgress.showLightMessage(lightMsg);
                    }
                    break;
                case 87:
                    if (msg.obj != null) {
                        CustomBroadcastMessage bc = (CustomBroadcastMessage) msg.obj;
                        activity.handleBroadcast(bc);
                    }
                    break;
                case 88:
                    if (msg.obj != null) {
                        CustomRoomBroadcastMessage roomBc = (CustomRoomBroadcastMessage) msg.obj;
                        activity.handleRoomBroadcast(roomBc);
                    }
                    break;
                case MSG_HIDE_TOAST:
                    if (activity.toastView != null) {
                        activity.toastView.setVisibility(View.GONE);
                    }
                    break;
                // Opens the gift panel with no receiver and default title and tab.
                case 144:
                    activity.showGiftPanel(null, 0, 0);
                    activity.giftPanel.setVisibility(View.VISIBLE);
                    break;
                case 145:  // 连接弹幕 失败重试
                    activity.retryChat();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Retries chat up to three times with growing delays of 1500, 3000 and 4500 ms; the fourth
     * failure reports it and offers a reconnect dialog, shown only if the activity is not
     * finishing.
     */
    private void retryChat() {
        if (chatRetryCount < 3) {
            chatRetryCount++;
            mainHandler.postDelayed(new RetryChatTask(this), chatRetryCount * 1500);
        } else {
            ChatReporter.report(liveDataManager.getAnchorUid(),
                    liveDataManager.getRoomId(), "");
            MessageDialog dialog = new MessageDialog(this, R.string.chat_error_disconnect, R.string.chat_reconnect);
            dialog.setSingleListener(new ChatReconnectListener(this, dialog));
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Not enough coins for what the user asked: offers to recharge the given amount (yuan), with the
     * given message as its title.
     */
    public void showRechargeTip(int messageResId, int coin) {
        RechargeActivity.showRechargeDialog(this, "room|pay", coin, messageResId);
    }

    /**
     * Only offered while private chat is on screen.
     */
    private void showRechargeDialog() {
        if (personChatLayout == null || personChatLayout.getVisibility() == View.GONE) {
            return;
        }

        MessageDialog dialog = new MessageDialog(this, R.string.chat_unenough_pchat_tip,
                R.string.chat_back, R.string.chat_recharge);
        dialog.setListener(new RechargeListener(this, dialog));
        dialog.show();
    }

    /**
     * Counts chat retries since the last reset; retryChat reads it.
     */
    private int chatRetryCount = 0;

    /**
     * A reconnect asked for by the user starts the retry count over.
     */
    final void resetChatRetry() {
        chatRetryCount = 0;
    }
    private BroadcastReceiver shareReceiver;

    /**
     * Created with the activity's fields, before onCreate, so it exists when chat input and chat
     * manager are given it.
     */
    public Handler showHandler = new ShowHandler(this);

    /**
     * Reacts to network changes while in the room: no network stops playback and shows the cover;
     * cellular shows the tip, resumes playback and schedules a retry in two seconds; Wi-Fi
     * requests the stream again with its own retry.
     */
    class NetworkReceiver extends BroadcastReceiver {
        /**
         * Wi-Fi events less than 200 ms after the last handled one are ignored, so bursts of
         * broadcasts restart the stream once.
         */
        long lastSwitchTime;

        private NetworkReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !inRoom) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetStatusUtil.NetType type = NetStatusUtil.getNetType(ShowActivity.this);
                if (type == NetStatusUtil.NetType.NONE) {
                    playerView.stopPlayback();
                    prepareCover.setVisibility(View.VISIBLE);
                    ToastUtils.show(ShowActivity.this, R.string.net_error);
                } else if (type == NetStatusUtil.NetType.CELLULAR) {
                    showNetTips();
                    playerView.startPlayback(false);
                    mainHandler.postDelayed(new CellularRetryTask(ShowActivity.this), 2000);
                } else if (type == NetStatusUtil.NetType.WIFI) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastSwitchTime >= 200) {
                        lastSwitchTime = currentTime;
                        playerView.requestPlayUrl(audioOnly);
                        mainHandler.postDelayed(new WifiRetryTask(ShowActivity.this), 2000);
                    }
                }
            }
        }
    }

    boolean inRoom = false;
    View netTipView;

    /**
     * On cellular the tip is shown, and the room starts in audio-only mode when auto play is on,
     * the room is live and an audio address exists; on any other network audio-only is turned off.
     */
    final void checkNetwork() {
        NetStatusUtil.NetType type = NetStatusUtil.getNetType(this);
        if (type == NetStatusUtil.NetType.CELLULAR) {
            showNetTips();
            if (SettingsUtils.isAutoPlay(this) && preLoadInfo.getLive() == 1 &&
                    !TextUtils.isEmpty(audioUrl)) {
                audioOnly = true;
                showAudioStyle(audioOnly);
            } else {
                audioOnly = false;
            }
        } else {
            audioOnly = false;
        }
    }

    /**
     * The tip view is inflated once and hidden again three seconds after each show.
     */
    private void showNetTips() {
        if (netTipView == null) {
            ViewStub icon = (ViewStub) findViewById(R.id.vs_net_tips);
            netTipView = icon.inflate();
        }
        netTipView.setVisibility(View.VISIBLE);
        mainHandler.postDelayed(new NetTipsHideTask(this), 3000);
    }

    /**
     * getLoginUserId returns null for guests after showing the login dialog, so no request is sent
     * then.
     */
    private void followAnchor() {
        String userId = getLoginUserId();
        if (userId != null) {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("userId", userId);
            params.put("anchorId", liveDataManager.getAnchorUid());
            ApiRequest.follow(new FollowSuccess(this), new FollowFailure(this), params);
        }
    }

    /**
     * Stores the follow state as "1" or "0" and refreshes the menu's follow button.
     */
    public void setNoticeEnabled(boolean enabled) {
        if (enabled) {
            liveDataManager.setFocusAnchor("1");
        } else {
            liveDataManager.setFocusAnchor("0");
        }
        if (pcMenuLayout != null) {
            pcMenuLayout.refreshFollowState();
        }
    }

    private void unfollowAnchor() {
        String userId = getLoginUserId();
        if (userId != null) {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("userId", userId);
            params.put("anchorId", liveDataManager.getAnchorUid());
            ApiRequest.unfollow(new UnfollowSuccess(this), new UnfollowFailure(this), params);
        }
    }

    /**
     * 飞屏
     */
    public void showFlyScreen(FlyScreenAnimBean flyScreenAnimBean) {
        // Fly-screen messages queue in the scroll view, inflated on first use.
        if (flyScreenScroll == null) {
            flyScreenScroll = (FlyScreenScrollView) ((ViewStub) findViewById(R.id.vs_show_fly_screen)).inflate();
        }
        flyScreenScroll.enqueue(flyScreenAnimBean);
    }

    /**
     * Starts at once when nothing is showing; otherwise the broadcast waits in the queue.
     */
    public void enqueueBrokenLight(com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage.BrokenLightBroadcast bc) {
        brokenLightQueue.add(bc);
        if (!brokenLightShowing) {
            showNextBrokenLight();
        }
    }

    /**
     * Starts at once unless coinsChartShowing is set.
     */
    public void enqueueCoinsChart(com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage.CoinsChartsBroadcast bc) {
        coinsChartsQueue.add(bc);
        if (!coinsChartShowing) {
            showNextCoinsChart();
        }
    }

    /**
     * Shows the newest chart with the last coins result; if more remain, the next is scheduled
     * three seconds later.
     */
    public void showNextCoinsChart() {
        if (coinsChartsQueue.size() > 0) {
            com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage.CoinsChartsBroadcast bc = coinsChartsQueue.removeLast();
            if (coinsChartsDialog == null) {
                coinsChartsDialog = new CoinsChartsDialog(this);
            }
            coinsChartsDialog.setCoinsResult(coinsResult);
            coinsChartsDialog.setChart(bc);
            coinsChartsDialog.showChart();
            if (coinsChartsQueue.size() > 0) {
                mainHandler.postDelayed(new CoinsChartsNextTask(this), 3000);
            }
        }
    }

    /**
     * Clears the progress message and starts the progress animation, then schedules the start task
     * at 8 s and the end task at 21 s.
     */
    public void showBrokenLight(com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage.BrokenLightBroadcast bc) {
        burstLightProgress.showLightMessage(null);
        if (burstLightProgressAnim == null) {
            burstLightProgressAnim = (BurstLightProgressAnim) findViewById(R.id.burst_light_progress_anim);
            marqueeText = (MarqueeAnimTextView) findViewById(R.id.tv_show_marquee_text);
            marqueeBackground = (ImageView) findViewById(R.id.iv_text_marquee_background);
        }
        burstLightProgressAnim.startAnim();
        mainHandler.postDelayed(new BrokenLightStartTask(this, bc), 8000);
        mainHandler.postDelayed(new BrokenLightEndTask(this, bc), 21000);
    }

    /**
     * Inflates the star layer only if initViews did not find it.
     */
    public void initStarAnim() {
        if (favorLayout == null) {
            ViewStub favorStub = (ViewStub) findViewById(R.id.vs_show_star_anim);
            favorLayout = (FavorLayout) favorStub.inflate();
        }
    }

    private View burstFragmentLayer;

    /**
     * The inflated layer gets a fixed id so the fragment helper can place its fragment in it.
     */
    final void initBurstFragment() {
        if (burstFragmentLayer == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.vs_burst_fragment_layer);
            burstFragmentLayer = stub.inflate();
            burstFragmentLayer.setId(R.id.rl_show_burst_light);
        }
        BurstFragmentHelper.show(this, R.id.rl_show_burst_light);
    }

    private View boomFragmentLayer;

    /**
     * Same pattern as initBurstFragment, passing the bomb id and ticket count to the fragment.
     */
    private void showBoomFragment(String boomId, String ticketCount) {
        if (boomFragmentLayer == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.vs_boom_fragment_layer);
            boomFragmentLayer = stub.inflate();
            boomFragmentLayer.setId(R.id.rl_show_boom_layer);
        }
        BoomFragmentHelper.show(this, R.id.rl_show_boom_layer, boomId, ticketCount);
    }

    /**
     * Marks the animation as running before starting it so that new arrivals are queued.
     */
    public void showNextBrokenLight() {
        if (brokenLightQueue.size() > 0) {
            brokenLightShowing = true;
            showBrokenLight(brokenLightQueue.removeLast());
        }
    }

    /**
     * 红包
     *
     * @param broadcast
     */
    public void enqueueRedPackage(CustomRoomBroadcastMessage.RedPackageBroadcast broadcast) {
        // Stamps arrival time and schedules RedPackageExpireTask ten seconds later.
        broadcast.createtime = System.currentTimeMillis();
        redPackageQueue.add(broadcast);
        mainHandler.postDelayed(new RedPackageExpireTask(this, broadcast), 10000);
    }

    /**
     * Shows the oldest queued package, or hides the button when the queue is empty.
     */
    public void showNextRedPackage() {
        if (redPackageQueue.size() > 0) {
            CustomRoomBroadcastMessage.RedPackageBroadcast bc = redPackageQueue.removeFirst();
            if (bc != null) {
                showRedPackage(bc);
            }
        } else {
            hideRedPackage();
        }
    }

    /**
     * Site-wide packages (type 21) are handled three seconds later by RedPackageDelayTask; room
     * packages are queued and shown at once if the button is hidden.
     */
    private void handleRedPackage(CustomRoomBroadcastMessage.RedPackageBroadcast broadcast) {
        if (broadcast.type == 21) {
            mainHandler.postDelayed(new RedPackageDelayTask(this, broadcast), 3000);
        } else { // 红包入队列
            enqueueRedPackage(broadcast);
            if (redPackageButton.getVisibility() == View.GONE) {
                showNextRedPackage();
            }
        }
    }

    private void hideRedPackage() {
        redPackageButton.setTag(null);
        redPackageButton.setVisibility(View.GONE);
    }

    /**
     * The tag is the package the next red button tap will open.
     */
    private void showRedPackage(CustomRoomBroadcastMessage.RedPackageBroadcast broadcast) {
        redPackageButton.setTag(null);
        redPackageButton.setTag(broadcast);
        redPackageButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the user id, or shows the login dialog and returns null for guests.
     */
    public String getLoginUserId() {
        String loginId = null;
        if (TextUtils.isEmpty(liveDataManager.getUserId())) {
            LoginDialog.show(this, R.string.login_hints);
        } else {
            loginId = liveDataManager.getUserId();
        }
        return loginId;
    }

    /**
     * Sets receiver, title and tab, shows the panel and refreshes the user's info in it.
     */
    public void showGiftPanel(GiftPanelView.GiftReceiver receiver, int titleResId, int tabIndex) {
        giftPanel.setGiftReceiver(receiver);
        giftPanel.selectGift(titleResId, tabIndex);
        giftPanel.setVisibility(View.VISIBLE);
        giftPanel.fetchUserInfo();
    }

    public LiveDataManager getLiveDataManager() {
        return liveDataManager;
    }

    // The viewer and the room, as the chat panels (ui/fragment/BaseChatFragment) read them (the user id
    // through getLiveDataManager(): getUserId() is Context's own, an int).
    public String getUserName() {
        // Nickname from the stored user info.
        return UserInfoStore.getNickname();
    }

    public String getSessionId() {
        return UserPrefs.getToken();
    }

    public boolean isLoggedIn() {
        return UserPrefs.isLoggedIn();
    }

    public String getRoomId() {
        return liveDataManager.getRoomId();
    }

    private ViewStub giftPanelStub;

    /**
     * Shows or hides the cover over the player, using View visibility constants.
     */
    public void setPrepareCoverVisibility(int visibility) {
        prepareCover.setVisibility(visibility);
    }

    /**
     * The dig-treasure dialog, which a dig broadcast's click opens.
     */
    public void showDigDialog() {
        new com.sohu.qianfan.live.module.digger.DiggerDialog(this).show();
    }

    /**
     * Inflates the more panel once and opens it each time.
     */
    public void showMorePanel() {
        if (morePanel == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.vs_more_panel);
            morePanel = (ShowMoreLayout) stub.inflate();
        }
        morePanel.setVisibility(View.VISIBLE);
        morePanel.showPanel();
    }

    public void showRankDialog() {
        if (rankDialog == null) {
            rankDialog = new RankingDialog(this, liveDataManager.getAnchorUid(), liveDataManager.getRoomId());
        }
        rankDialog.show();
    }

    public void showDemandSongDialog() {
        if (demandSongDialog == null) {
            demandSongDialog = new DemandRepertoireDialog(this);
        }
        demandSongDialog.show();
    }

    /**
     * Opens the bomb fragment only for logged-in users and only when none is open; guests get the
     * login dialog.
     */
    public void requestLoginThen(String boomId, String ticketCount) {
        if (UserPrefs.isLoggedIn()) {
            if (BoomFragmentHelper.find(ShowActivity.this) == null) {
                showBoomFragment(boomId, ticketCount);
            }
        } else {
            LoginDialog.show(ShowActivity.this, R.string.login_hints);
        }
    }

    /**
     * 全屏与半全屏
     */
    private void toggleFullscreen() {
        // Entering fullscreen hides the guard row, menu and counters and switches the screen
        // helper to hide mode; leaving restores them.
        fullscreen = !fullscreen;
        if (fullscreen) {
            if (guardLayout != null) {
                guardLayout.hide();
            }
            if (pcMenuLayout != null) {
                pcMenuLayout.hide();
                screenHelper.setHideMode(true);
                // All channel values are 0, so the background is opaque black.
                int color = Color.rgb(Color.red(0), Color.green(0), Color.blue(0));
                screenHelper.setBackgroundColor(color);
            }
            peopleCountText.setVisibility(View.GONE);
            sunlightText.setVisibility(View.GONE);
        } else {
            if (guardLayout != null) {
                guardLayout.show();
            }
            if (pcMenuLayout != null) {
                pcMenuLayout.show();
                screenHelper.setHideMode(false);
            }
            peopleCountText.setVisibility(View.VISIBLE);
            sunlightText.setVisibility(View.VISIBLE);
        }
    }
}
