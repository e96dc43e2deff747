/*
 * Shows the viewer's "more" panel in a live room: a vertical list of feature entries, each a
 * string key, that opens the matching dialog, web page or action when tapped. addItem drops an
 * entry when a global SwitchConfig flag or the room's config hides it, and it ignores duplicates;
 * setupAdapter then binds the list to LiveShowMoreAdapter2. Each show() refreshes the adapter,
 * reports the menu view and fetches free danmu, broadcast and faction unread counts, which the
 * callbacks push into the adapter. applyConfig pushes another set of counts held on the dialog,
 * and most entries close the panel once their target is open.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.bean.FlyScreenBean;
import com.sohu.qianfan.im2.view.ImFragmentNavigator;
import com.sohu.qianfan.input.LiveShowMoreInputDialog;
import com.sohu.qianfan.live.module.envelope.ColoursEggSendDialog;
import com.sohu.qianfan.live.module.ondemand.DemandRepertoireDialog;
import com.sohu.qianfan.live.module.screenrecording.view.ScreenRecordFragment;
import com.sohu.qianfan.live.module.userlinkvideo.ui.UserLinkApplyDialog;
import com.sohu.qianfan.live.ui.adapter.LiveShowMoreAdapter2;

import app.util.UserPrefs;
import app.util.ToastUtils;

import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.eltetro.SendEnvelopeDialog;

import app.runtime.DeviceInfo;
import app.runtime.SwitchConfig;

import app.net.ResponseCallback;

import app.live2.EventKeys;
import app.live2.OrientationManager;
import app.live2.RoomInfoManager;
import app.live2.ShareManager;

import app.live.control.LiveStatisticManager;

import app.im.data.MessageDbHelper;

import linkvideo.LinkVideoManager;
import report.ReportDialog;

public class LiveShowMoreDialog extends BaseGravityDialog implements LiveShowMoreAdapter2.OnHorizontalItemClickListener {

    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public LiveShowMoreAdapter2 adapter;
    /**
     * Made on first use and reused for every later user-link click.
     */
    public UserLinkApplyDialog userLinkDialog;
    // 要显示的列表项
    public List<String> menuItems;
    /**
     * Last result of fetchMyFreeGoods; the broadcast entry hands it to the input dialog and opens
     * nothing while it is null.
     */
    public FlyScreenBean flyScreenBean;
    /**
     * Created on the first broadcast click and reused after that.
     */
    public LiveShowMoreInputDialog broadcastDialog;
    // Older danmu config (DanmuConfigCallback: keys danmuL, danmuH, broadcast), pushed by applyConfig
    public int danmuLow, danmuHigh, broadcastPrice;

    public static final String FLY_SCREEN = "fly_screen";
    public static final String USER_LINK = "user_link";//上下麦入口
    public static final String ACT_FLY_SCREEN = "act_fly_screen";//活动弹幕
    public static final String SHOW_BROADCAST = "show_broadcast";//全服广播
    public static final String NOBLEMAN = "nobleman";
    public static final String DEMAND_REPERTOIRE = "demand_repertoire";
    public static final String TURNTABLE_DIAL = "turntable_dial";
    public static final String RED_ENVELOPE = "red_envelope";
    public static final String COLOURS_EGG = "colours_egg";
    public static final String TREASURE_GAME = "treasure_game";
    public static final String VIDEO_RECORDING = "video_recording";
    public static final String IM_MESSAGE = "im_message";
    public static final String SHARE = "share";
    public static final String RECHARGE_DISCOUNT = "recharge_discount";
    public static final String PLAYER_QUALITY = "player_quality";
    public static final String ANCHOR_SHOW = "anchor_show";
    public static final String FACTION = "faction";

    public static final int MAX_VISIBLE_ITEMS = 4;

    public LiveShowMoreDialog(Context context) {
        super(context, R.style.NonTranslucentDialog);
    }

    public final RoomInfoManager getAccountInfo() {
        return RoomInfoManager.getInstance();
    }

    @Override
    public void onContentReady(View view) {
        super.onContentReady(view);
        recyclerView = findViewById(R.id.rv_live_show_more);
        recyclerView.setItemAnimator(null);
        // A vertical list; layoutManager is left unset here, so updateSpanCount does nothing
        // unless that field is set elsewhere.
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Only landscape sets a fixed width, taken from the px_420 dimension.
        if (OrientationManager.getInstance().isLandscape()) {
            setDialogWidth(context.getResources().getDimensionPixelOffset(R.dimen.px_420));
        }

    }

    @Override
    public void show() {
        // adapter must already exist here, so setupAdapter has to run before the first show.
        adapter.notifyDataSetChanged();
        super.show();
        // The counts are fetched again on every show, so each opening refreshes them.
        LiveStatisticManager.getInstance().reportMenu();
        loadFlyScreenData();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ImFragmentNavigator.noOp();
    }

    @Override
    public int getBackgroundRes() {
        return OrientationManager.getInstance().isLandscape() ?
                R.drawable.shape_ffffff_10_left_half_corner :
                R.drawable.shape_ffffff_10_top_half_corner;
    }

    @Override
    public int getLayoutRes(Context context) {
        return OrientationManager.getInstance().isLandscape() ?
                R.layout.layout_live_show_landscapse_more : R.layout.layout_live_show_more;
    }

    @Override
    public int getDefaultGravity() {
        return OrientationManager.getInstance().isLandscape() ? Gravity.RIGHT : Gravity.BOTTOM;
    }

    public LiveShowMoreDialog addItem(String item) {
        // Appends at the end; when there is no list yet, the index is 0.
        return addItem(item, menuItems == null ? 0 : menuItems.size());
    }

    /**
     * 添加列表项, 添加 index , item
     * i> 0 && i > list size : add last
     * i == 0 : add first
     *
     * @param item item标记
     * @param i    下标
     * @return LiveShowMoreDialog
     */
    public LiveShowMoreDialog addItem(String item, int i) {
        // The list is created before filtering, so even a filtered-out first entry leaves an empty
        // list behind.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        // Clamped before filtering: with 3 items, i = 9 becomes 3 and the item is appended. A
        // negative i is not clamped and reaches List.add, which throws.
        i = Math.min(i, menuItems.size());
        //1.宝箱游戏 前端控制入口 true 开放 false 隐藏
        if (TextUtils.equals(item, TREASURE_GAME)) {
            if (!SwitchConfig.waBaoMore) {
                return this;
            }
        }
        //2.转盘 前端控制入口 true 开放 false 隐藏
        if (TextUtils.equals(item, TURNTABLE_DIAL)) {
            if (!SwitchConfig.luckyDraw2) {
                return this;
            }
        }
        // 3.红包 前端入口开关控制，或房间管理关闭控制
        if (TextUtils.equals(item, RED_ENVELOPE)) {
            // The red envelope needs either of the two global flags, and room config can still
            // hide it afterwards. Example: redPacketMore false and redPacketAll true passes this
            // check. A null room config hides nothing here or in the checks below.
            if (!SwitchConfig.redPacketMore && !SwitchConfig.redPacketAll) {
                return this;//公共开关控制
            }
            //房间管理开关控制
            if (getAccountInfo().getRoomConfInfo() != null && getAccountInfo().getRoomConfInfo().isRedPacketHide()) {
                return this;
            }
        }
        // 4.彩蛋 前端入口开关控制，或房间管理关闭控制
        if (TextUtils.equals(item, COLOURS_EGG)) {
            //公共开关控制
            if (!SwitchConfig.elteTroMore) {
                return this;
            }
            //房间管理开关控制
            if (getAccountInfo().getRoomConfInfo() != null && getAccountInfo().getRoomConfInfo().isEggPacketHide()) {
                return this;
            }
        }
        //5.点歌台 房间管理关闭控制
        if (TextUtils.equals(item, DEMAND_REPERTOIRE)) {
            //房间管理开关控制
            if (getAccountInfo().getRoomConfInfo() != null && getAccountInfo().getRoomConfInfo().isDemandHide()) {
                return this;
            }
        }
        //6.连麦管理 前端入口控制
        if (TextUtils.equals(item, USER_LINK)) {
            if (!SwitchConfig.audienceMike) {
                return this;
            }
        }
        //7.充值优惠
        if (TextUtils.equals(item, RECHARGE_DISCOUNT)) {
            if (!SwitchConfig.discount) {
                return this;
            }
        }
        // A duplicate is ignored and keeps its first position.
        if (!menuItems.contains(item)) {
            menuItems.add(i, item);
        }
        return this;
    }

    /**
     * 创建并绑定 adapter
     */
    public void setupAdapter() {
        if (menuItems == null) { // 列表未初始化
            return;
        }
        updateSpanCount();
        adapter = new LiveShowMoreAdapter2(context, menuItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Pushes the older danmu config to the adapter: danmuH to the fly-screen item and broadcast to
     * the broadcast item, the same slots loadFlyScreenData fills from the depot's danmuH and
     * broadCast; danmuL has no item and stays on the dialog.
     */
    public void applyConfig() {
        // Returns until setupAdapter has made the adapter, so values set earlier show only after a
        // later call.
        if (adapter == null) {
            return;
        }
        adapter.setFlyScreenCount(danmuHigh);
        adapter.setBroadcastCount(broadcastPrice);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取弹幕相关数据
     * 有 VIP 广播时显示 VIP 广播数, 否则显示普通广播数
     */
    public void loadFlyScreenData() {
        QianfanApi.fetchMyFreeGoods(new ResponseCallback<FlyScreenBean>() {
            @Override
            public void onSuccess(@NonNull FlyScreenBean response) {
                flyScreenBean = response;
                if (flyScreenBean != null && flyScreenBean.depot != null) {
                    // danmuH fills the fly-screen count and danmuF the activity fly-screen count.
                    adapter.setFlyScreenCount(response.depot.danmuH);
                    adapter.setActFlyScreenCount(response.depot.danmuF);
                    // The VIP broadcast count wins when it is positive: broadCastVip 3 and
                    // broadCast 10 give 3, while broadCastVip 0 gives 10.
                    int broadcast = flyScreenBean.depot.broadCastVip > 0 ?
                            flyScreenBean.depot.broadCastVip :
                            flyScreenBean.depot.broadCast;
                    adapter.setBroadcastCount(broadcast);
                    // Redrawn only when the depot arrived; otherwise the adapter keeps its
                    // previous counts.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        QianfanApi.fetchLeagueUnread(new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(@NonNull JsonObject response) {
                // The num field of the response becomes the faction unread count, which the
                // FACTION entry uses to pick its page.
                adapter.setFactionCount(response.get("num").getAsInt());
                adapter.notifyDataSetChanged();
            }
        });
    }

    public final HashMap<String, String> buildParams() {
        // The same four parameters go with every web page this panel opens: viewer uid, anchor
        // uid, room id and app version.
        HashMap<String, String> params = new HashMap<>();
        params.put("useruid", RoomInfoManager.getInstance().getUid2());
        params.put("anchoruid", RoomInfoManager.getInstance().getAnchorUid());
        params.put("roomid", RoomInfoManager.getInstance().getRoomId2());
        params.put("var", DeviceInfo.getInstance().getVersion());
        return params;
    }

    /**
     * 移除某项
     *
     * @return true 移除成功
     */
    public boolean removeItem(String item) {
        if (menuItems == null) {
            return false;
        }
        // Returns false when the entry isn't in the list.
        return menuItems.remove(item);
    }

    /**
     * 列表项为 1-3 个时, spanCount 等于列表项数
     */
    public final void updateSpanCount() {
        // With 1 to 3 entries the span count equals the entry count, so 2 entries give 2 columns;
        // 0 entries, or 4 and more, leave it unchanged.
        if (layoutManager != null && menuItems.size() < 4 && menuItems.size() > 0) {
            layoutManager.setSpanCount(menuItems.size());
        }
    }

    /**
     * 彩蛋
     */
    public final void openColoursEgg() {
        LiveStatisticManager.getInstance().reportEvent("room|luckybag");
        new ColoursEggSendDialog(context).show();
        dismiss();//关闭更多面板
    }

    /**
     * 发红包
     */
    public final void openRedEnvelope() {
        LiveStatisticManager.getInstance().reportGiveRedPacket();
        // The envelope dialog receives whether the room is in landscape.
        new SendEnvelopeDialog(context,
                OrientationManager.getInstance().isLandscape()).open();
        dismiss();
    }

    /**
     * 点歌台
     */
    public final void openDemandRepertoire() {
        LiveStatisticManager.getInstance().reportProgram();
        new DemandRepertoireDialog(context).show();
        dismiss();
    }

    /**
     * 打开举报面板
     */
    public final void openReport() {
        new LiveShowReportTypeDialog(context).show();
        dismiss();//关闭更多面板
    }

    /**
     * Reports the current room to the app's own review with the given report type (7: the room).
     */
    public void submitReport(int type) {
        new ReportDialog(context).reportByType(type);
    }

    /**
     * 转盘
     */
    public final void openTurntableDial() {
        LiveShowGameDialog.openLuckDraw(context);
        dismiss();
    }

    public final void openUserLinkApply() {
        // Unlike the other open methods, this one leaves the panel open; the USER_LINK click
        // closes it before calling here.
        if (userLinkDialog == null) {
            userLinkDialog = new UserLinkApplyDialog(context);
        }
        userLinkDialog.show();
    }

    /**
     * 打开回放时间选择面板
     */
    public final void openReplayTimeChoose() {
        new VideoReplayTimeChooseDialog(context).show();
        dismiss();
    }

    /**
     * 点击菜单回调
     */
    @Override
    public void onItemClick(View view, String item) {
        if (item == null) {//类型为null
            return;
        }
        OrientationManager manager = OrientationManager.getInstance();
        switch (item) {
            case VIDEO_RECORDING://录屏
                // Recording is refused while the link layout is active. It opens only when context
                // is an Activity; otherwise nothing happens and the panel stays open.
                if (LinkVideoManager.getInstance().isLinkLayoutActive()) {
                    ToastUtils.showToastDefault("连麦中暂不支持录屏操作");
                } else {
                    if (context != null && context instanceof Activity) {
                        ScreenRecordFragment.show((Activity) context);//直播间录屏
                        dismiss();//关闭更多弹框
                    }
                }
                break;
            case DEMAND_REPERTOIRE:
                openDemandRepertoire();
                break;
            case SHARE:
                // Without a login, the login screen opens and the panel stays; share doesn't close
                // the panel in either case.
                if (!UserPrefs.isLoggedIn()) {
                    LoginActivityDialog.startLoginActivity(context);
                    return;
                }
                // context must be a FragmentActivity here; the same holds for IM_MESSAGE, FACTION
                // and the landscape NOBLEMAN path.
                ShareManager.getInstance().share((FragmentActivity) context);
                break;
            case IM_MESSAGE:
                // Closes the panel first, then shows the IM container and starts the IM navigator
                // on it with a height taken from px_820.
                dismiss();
                MessageDbHelper.getInstanceFor(getAccountInfo().getUid2());
                Bundle bundle = new Bundle();
                bundle.putInt("height", context.getResources().getDimensionPixelOffset(R.dimen.px_820));
                findViewById(R.id.ll_im_view).setVisibility(View.VISIBLE);
                ImFragmentNavigator.getInstance().init((FragmentActivity) context, bundle, new ImFragmentNavigator.StackEmptyListener() {
                    // The container is hidden again when the navigator's stack empties.
                    @Override
                    public void onStackEmpty() {
                        findViewById(R.id.ll_im_view).setVisibility(View.GONE);
                    }
                });
                break;
            case RED_ENVELOPE:
                openRedEnvelope();
                break;
            case COLOURS_EGG://彩蛋
                //彩蛋红点隐藏
                EventKeys.postEvent("notify_bottom_mark_point");
                // The red-dot event above is posted even when this check stops on an empty uid,
                // and the panel then stays open.
                if (TextUtils.isEmpty(getAccountInfo().getUidOrLogin(context))) {
                    return;
                }
                openColoursEgg();
                break;
            case USER_LINK://上下麦入口
                // Closes first and reports the click, then opens the apply dialog.
                dismiss();
                LiveStatisticManager.getInstance()
                        .reportEvent("room|micbtnfan");
                openUserLinkApply();
                break;
            case PLAYER_QUALITY://直播间主播再选择一次播放品质
                new LiveShowPlayerQualityDialog(getContext()).show();
                dismiss();
                break;
            case FACTION://会长联盟
                if (TextUtils.isEmpty(RoomInfoManager.getInstance().getUidOrLogin(context))) {
                    return;
                }
                OrientationManager manager2 = OrientationManager.getInstance();
                // Landscape is toggled before the page opens.
                if (manager2.isLandscape()) {
                    manager2.toggleOrientation((FragmentActivity) context);
                }
                // Picks the page by the unread count that loadFlyScreenData stored: a non-zero
                // count opens the message page, zero opens the index page.
                if (adapter.getFactionCount() != 0) {
                    String url = "https://h5.example/feh5/vu/special/faction.html#/h5/main/message";
                    QFWebViewActivity.openPresetWebView(context, url, buildParams(), 3);
                } else {
                    String url = "https://h5.example/feh5/vu/special/faction.html#/h5/main/index";
                    QFWebViewActivity.openPresetWebView(context, url, buildParams(), 3);
                }
                dismiss();
                break;
            case ANCHOR_SHOW://主播秀场
                String url = "https://h5.example/feh5/vu/special/playbill.html#/h5/main/index";
                QFWebViewActivity.openPresetWebView(context, url, buildParams(), 3);
                dismiss();
                break;
            case SHOW_BROADCAST://广播
                // The click is reported before the login check, so it is counted even when the
                // user stops at login.
                LiveStatisticManager.getInstance().reportBroadcast(null, null);
                //是否登录
                if (TextUtils.isEmpty(getAccountInfo().getUidOrLogin(context))) {
                    return;
                }
                //吊起界面 弹框直接引用数据源头 不重复请求
                if (flyScreenBean != null) {
                    // Reached only once flyScreenBean has been fetched; while it is null, nothing
                    // opens and the panel stays.
                    if (broadcastDialog == null) {
                        broadcastDialog = new LiveShowMoreInputDialog(context);
                    }
                    broadcastDialog.showWithData(flyScreenBean);
                    dismiss();
                }

                break;
            case TREASURE_GAME:
                LiveShowGameDialog.openShovel(context);
                //隐藏更多面板红点
                EventKeys.postEvent("notify_bottom_mark_point");
                dismiss();
                break;
            case RECHARGE_DISCOUNT: // 充值优惠
                String url2 = "https://h5.example/feh5/recharge-discount/index.html#/h5/nav?nav=1";
                QFWebViewActivity.openPresetWebView(context, url2, buildParams(), 3);
                dismiss();
                break;
            case NOBLEMAN://贵族中心
                if (TextUtils.isEmpty(RoomInfoManager.getInstance().getUidOrLogin(context))) {
                    return;
                }
                // Uses the manager read at the top of the method; as in FACTION, landscape is
                // toggled before the page opens.
                if (manager.isLandscape()) {
                    manager.toggleOrientation((FragmentActivity) context);
                }
                String url1 = "https://h5.example/feh5/vu/special/noble.html#/h5/main";
                QFWebViewActivity.openPresetWebView(context, url1, buildParams(), 3);
                dismiss();
                break;
            case TURNTABLE_DIAL://转盘
                // openTurntableDial already closes the panel; the red-dot event is posted
                // afterwards.
                openTurntableDial();
                EventKeys.postEvent("notify_bottom_mark_point");
                break;
            // Unknown keys, and entries with no case here such as FLY_SCREEN and ACT_FLY_SCREEN,
            // do nothing.
            default:
                break;
        }
    }
}
