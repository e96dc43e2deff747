/*
 * Shows a bottom card with a tapped user's profile in a live room and routes taps on it to follow,
 * chat, private chat, welcome, manage, report, space, faction and mall pages. newInstance runs its
 * gating checks, packs the user and report data into arguments, fetches the user's feature data
 * and adds the card only when that request finishes. onCreate derives the isSelf, isAnchorRoom,
 * isAdmin and isOffline flags. getLayoutId and every bind and load method branch on those flags,
 * so onCreate must run before them. The fetched userFeature is shared state: data binding and
 * every tap handler depend on it, and taps are ignored while it is null.
 */
package com.sohu.qianfan.live.ui.infocards;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.RoomGuardBeanV2;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.bean.UserFeatureBean;
import com.sohu.qianfan.live.bean.AnchorMediaBean;
import com.sohu.qianfan.live.bean.ChatData;
import com.sohu.qianfan.live.ui.dialog.LiveShowReportTypeDialog;
import com.sohu.qianfan.live.ui.infocards.bean.RankTopBean;
import com.sohu.qianfan.live.ui.infocards.bean.ReportInfoBean;
import com.sohu.qianfan.live.ui.infocards.view.SQLFlowLayout;
import com.sohu.qianfan.live.ui.useroperate.UserAdminDialog;
import com.sohu.qianfan.live.ui.views.LiveShowGuardDialog;
import com.sohu.qianfan.space.replay.RePlayActivity;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.ui.activity.MallActivity;
import com.sohu.qianfan.ui.dialog.BaseDialogFragment;

import app.util.ImageUtils;
import app.util.UserPrefs;


import app.util2.DebounceGuard;
import app.util2.DensityUtil;
import app.util2.AppUtils;

import app.live.control.FocusManager;
import app.live.control.LiveStatisticManager;
import app.live.control.LiveSocketHandler;
import app.log.qf.Logger;
import app.stat.StatReporter;
import app.live2.RoomInfoManager;
import app.live2.LiveChatController;
import app.live2.OrientationManager;
import app.live2.EventKeys;
import app.event.Dispatcher;
import app.image.ConfigHolder;
import app.net.ResponseCallback;
import app.util2.QianfanApi;
import app.util2.UserBadgeBuilder;
import app.runtime.SwitchConfig;
import report.ReportDialog;
import rank.RankApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 直播间点击用户操作弹窗
 *
 */
public class LiveShowOperateUserDialog2 extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Fragment tag used when the card is added, and argument keys read back in onCreate.
     */
    public static final String TAG = "LiveShowOperateUserDialog2";
    public static final String KEY_USER_INFO = "UserInfo";
    public static final String KEY_REPORT_MSG = "ReportMsg";
    /**
     * Set by setUserFeature from the fetch callback; stays null when that request never reaches
     * onSuccess.
     */
    public UserFeatureBean userFeature;
    public RoomGuardsBean userInfo;
    /**
     * Both derived in onCreate from the tapped user's uid; isAnchorRoom is true when the tapped
     * user is the room's anchor, and it picks the layout and the bind path.
     */
    public boolean isSelf, isAnchorRoom; // 是否是自己，是否是主播房间
    public boolean isAdmin;// 用户是否是管理员
    public boolean isOffline;// 用户是否离线
    public String anchorUid;
    public ReportInfoBean reportInfo;

    // 顶部信息
    public ImageView avatarView;
    public TextView nameView;//头像上面的用户名
    public TextView ipView;
    public View divideView;
    public TextView levelView;
    public TextView unIdView;
    public TextView signatureView;
    public SQLFlowLayout tagsLayout;

    // 操作
    public TextView reportButton;
    public TextView chatButton;
    public TextView privateChatButton;
    public TextView spaceButton;
    public TextView buyNumberButton;
    public LinearLayout factionLayout;
    public ImageView factionAvatarView;
    public TextView factionNameView;
    public TextView factionRoleView;
    /**
     * Copied from the feature data in bindUserProfile; the faction row sends it as the page id.
     */
    public int factionLeagueId = 0;

    public View avatarRingView;

    // 上月月top
    public View monthTopBgView;
    public View totalTopBgView;
    public ImageView monthTopImage;
    public TextView monthTopNameView;
    public ImageView totalTopImage;
    public TextView totalTopNameView;

    // 主播房间
    public TextView fansView;
    public TextView followButton;// 关注按钮
    // 主播房间底部显示 守护榜 ，勋章
    public TextView guardNumView;
    public TextView mediaNumView;
    // 观众房间下独有
    public TextView welcomeButton;// 欢迎
    public TextView manageButton;// 管理

    @Override
    public int getLayoutId() {

        // Reads isAnchorRoom, so it gives the right layout only after onCreate has set that flag;
        // before that the flag is false and the audience layout would be chosen.
        return isAnchorRoom ? R.layout.info_cards_layout_anchor_name_cards : R.layout.info_cards_layout_audience_name_cards;
    }

    /**
     * Returns null without showing anything when taps are debounced, no uid or login is available,
     * the host is a replay page, the screen is landscape, the context is not a FragmentActivity,
     * or the activity is finishing. Callers must handle that null.
     */
    public static LiveShowOperateUserDialog2 newInstance(final Context context, @NonNull final RoomGuardsBean userInfo,
                                                         ReportInfoBean reportInfo) {
        if (DebounceGuard.isDebounced(context, 500)) return null;
        if (TextUtils.isEmpty(RoomInfoManager.getInstance().getUidOrLogin(context))) return null;
        if (context instanceof RePlayActivity) return null;//回放页面不展示;
        if (OrientationManager.getInstance().isLandscape()) return null;
        if (!(context instanceof FragmentActivity)) return null;
        FragmentActivity activity = (FragmentActivity) context;
        if (activity.isFinishing()) return null;
        final LiveShowOperateUserDialog2 dialog = new LiveShowOperateUserDialog2();
        dialog.setCancelable(true);
        Bundle args = new Bundle();
        // The report info is optional, and onCreate drops it again unless its msg is non-empty.
        args.putParcelable(KEY_USER_INFO, userInfo);
        if (reportInfo != null) {
            args.putParcelable(KEY_REPORT_MSG, reportInfo);
        }
        dialog.setArguments(args);
        // The returned dialog is not attached yet; it is added to the activity only inside this
        // callback.
        QianfanApi.fetchUserPanel(userInfo.getUid(), RoomInfoManager.getInstance()
                        .getAnchorUid(),
                new ResponseCallback<UserFeatureBean>() {
                    @Override
                    public void onSuccess(@NonNull UserFeatureBean bean) {
                        // Attaches the tapped user's room record to the feature bean before the
                        // dialog stores it.
                        bean.setExtraDatas(userInfo);
                        dialog.setUserFeature(bean);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The card is added from onFinish rather than onSuccess. When onSuccess
                        // was not reached, userFeature stays null: onActivityCreated skips
                        // bindUserInfo and onClick ignores every tap.
                        FragmentTransaction transaction
                                = activity.getSupportFragmentManager().beginTransaction();
                        transaction.add(dialog, TAG);
                        // Lets the add go through even after the activity has saved its state, at
                        // the cost of the card not being restored with that state.
                        transaction.commitAllowingStateLoss();
                    }
                });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
    }

    @Override
    public void initViews() {
        // The common views must be bound first, because hideActionButtons and the later bind
        // methods use those fields.
        bindCommonViews();
        if (isAnchorRoom) {
            // Only one of the two view sets is looked up, so the other set's fields stay null for
            // the life of the card.
            bindAnchorViews();
        } else {
            bindAudienceViews();
        }
        // The tapped user is the viewer, so the action buttons make no sense.
        if (isSelf) {
            hideActionButtons();
        }
    }

    /**
     * Builds the page parameters from the room's anchor record rather than from userFeature; it is
     * reached only from the anchor layout, where the tapped user is that anchor.
     */
    private void openMedalsPage(View v) {
        Map<String, String> params = new HashMap<>();
        params.put("useruid", getAccount().getUid2());
        params.put("anchoruid", getAccount().getAnchorUid());
        params.put("roomid", getAccount().getRoomId2());
        params.put("avatar", getAccount().getAvatar2());
        params.put("nickName", getAccount().getAnchorName());
        params.put("level", String.valueOf(getAccount().getAnchorLevel()));
        QFWebViewConfig args = new QFWebViewConfig();
        args.params = params;
        args.fullWindow = true;
        args.immersive = true;
        // Opened full-window and immersive with the parameters appended.
        QFWebViewActivity.openUrlWithConfig(context, "https://live.example/feh5/vu/special/anchor_medals.html#/", args);
    }

    public final void hideActionButtons() {
        // INVISIBLE keeps each button's space so the layout does not shift.
        reportButton.setVisibility(View.INVISIBLE);
        chatButton.setVisibility(View.INVISIBLE);
        privateChatButton.setVisibility(View.INVISIBLE);
        // followButton exists only in the anchor layout, and welcome and manage only in the
        // audience layout, so only the bound set is touched.
        if (isAnchorRoom) {
            followButton.setVisibility(View.INVISIBLE);
        } else {
            welcomeButton.setVisibility(View.INVISIBLE);
            manageButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void applyWindowParams(Window window, WindowManager.LayoutParams params) {
        // A transparent decor lets the card's own rounded background show, with a 0.5 dim behind
        // it.
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.setWindowAnimations(R.style.bottomDialogWindowAnim);
        params.dimAmount = 0.5f;
        params.gravity = getGravity();
        // The anchor card is 325 dp wide and the audience card 330 dp, converted to pixels.
        params.width = DensityUtil.dip2px(isAnchorRoom ? 325 : 330);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView. Each registration must be paired, or events
        // arrive more than once.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
    }

    public final void bindCommonViews() {
        avatarView = (ImageView) findView(R.id.iv_show_operate_user_avater);
        avatarRingView = findView(R.id.v_show_operate_avatar_ring);
        nameView = (TextView) findView(R.id.tv_show_operate_user_name);
        ipView = (TextView) findView(R.id.tv_show_user_ipTerritory);
        divideView = findView(R.id.show_operate_user_divide);
        levelView = (TextView) findView(R.id.tv_show_operate_user_level);
        unIdView = (TextView) findView(R.id.tv_unid);
        signatureView = (TextView) findView(R.id.tv_anchor_signature);
        tagsLayout = (SQLFlowLayout) findView(R.id.vg_show_operate_user_tags);
        reportButton = (TextView) findView(R.id.tv_show_operate_user_report);
        chatButton = (TextView) findView(R.id.tv_show_operate_user_chat);
        privateChatButton = (TextView) findView(R.id.tv_show_operate_user_pchat);
        spaceButton = (TextView) findView(R.id.tv_show_operate_user_space);
        buyNumberButton = (TextView) findView(R.id.ll_live_show_user_buy_good_number);
        factionLayout = (LinearLayout) findView(R.id.ll_show_operate_faction);
        factionAvatarView = (ImageView) findView(R.id.iv_show_operate_faction_avatar);
        factionNameView = (TextView) findView(R.id.tv_show_operate_faction_name);
        factionRoleView = (TextView) findView(R.id.tv_show_operate_faction_role);
        // Disabled views ignore taps, so the click listeners set below never fire for an offline
        // user.
        if (isOffline) {
            chatButton.setEnabled(false);
            privateChatButton.setEnabled(false);
        }
        // The faction row and the space button may be absent from the inflated layout, so both are
        // null-checked before a listener is attached.
        if (factionLayout != null) {
            factionLayout.setOnClickListener(this);
        }
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        // A tap on the number is forwarded to buyNumberButton in onClick.
        unIdView.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        privateChatButton.setOnClickListener(this);
        if (spaceButton != null) {
            spaceButton.setOnClickListener(this);
        }
    }

    public final void bindAnchorViews() {
        monthTopImage = (ImageView) findView(R.id.iv_show_operate_month_top);
        monthTopNameView = (TextView) findView(R.id.tv_info_cards_top_month_nickname);
        monthTopBgView = findView(R.id.info_cards_top_month_bg);
        totalTopImage = (ImageView) findView(R.id.iv_show_operate_total_top);
        totalTopNameView = (TextView) findView(R.id.tv_info_cards_top_total_nickname);
        totalTopBgView = findView(R.id.info_cards_top_total_bg);
        fansView = (TextView) findView(R.id.tv_show_operate_user_fans);
        // Shares the common onClick, which sends it to onFollowClick.
        followButton = (TextView) findView(R.id.tv_show_operate_user_foucs);
        followButton.setOnClickListener(this);
        guardNumView = (TextView) findView(R.id.tv_info_cards_guard_num);
        mediaNumView = (TextView) findView(R.id.tv_info_cards_medias_num);

        // 查看主播守护榜
        findView(R.id.iv_show_operate_user_goto_guard).setOnClickListener(view -> onGuardClick(view));
        // 徽章
        findView(R.id.iv_show_operate_media_go).setOnClickListener(view -> openMedalsPage(view));
    }


    public final void bindAudienceViews() {
        welcomeButton = (TextView) findView(R.id.tv_show_operate_user_welcome);
        manageButton = (TextView) findView(R.id.tv_show_operate_user_manage);
        welcomeButton.setOnClickListener(this);
        manageButton.setOnClickListener(this);
    }

    private void onGuardClick(View view) {
        FragmentActivity activity = getActivity();
        // The guard list opens as a separate dialog and this card closes.
        new LiveShowGuardDialog().show(activity.getSupportFragmentManager(), "LiveShowGuardDialog");
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreate returned early in this case, so every flag is still false and nothing is bound.
        if (userInfo == null) {
            Logger.error(TAG, "Get User Info Error! Please Check!");
            return;
        }
        // Binds only when the fetch has already delivered the feature data by this point.
        if (userFeature != null) {
            bindUserInfo();
        }
        if (isAnchorRoom) {
            // Anchor-room data is loaded even without userFeature, because it depends only on
            // anchorUid and room state.
            updateFollowText(getAccount().isFocusingAnchor());
            loadRankTops();
            loadGuardCount(anchorUid);
            loadMediaCount(anchorUid);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap is ignored until the feature data has arrived.
        if (userFeature == null) return;
        switch (v.getId()) {
            case R.id.tv_show_operate_user_report:
                onReportClick();
                break;
            case R.id.iv_show_operate_user_avater:
            case R.id.tv_show_operate_user_name:
                onAvatarClick();
                break;
            case R.id.tv_show_operate_user_manage:
                onManageClick();
                break;
            case R.id.tv_show_operate_user_chat:
                onChatClick();
                break;
            case R.id.tv_show_operate_user_pchat:
                onPrivateChatClick();
                break;
            case R.id.tv_unid:
                // Runs whichever listener bindUserProfile put on the buy button; when none was
                // set, nothing happens.
                buyNumberButton.performClick();
                break;

            case R.id.tv_show_operate_user_foucs:
                onFollowClick();
                break;
            case R.id.tv_show_operate_user_space:
                // Opens the anchor's space, not the tapped user's.
                SpaceActivity.startByUid(context, getAccount().getAnchorUid());
                break;
            case R.id.tv_show_operate_user_welcome:
                onWelcomeClick();
                break;
            case R.id.ll_show_operate_faction:
                HashMap<String, String> params = new HashMap<>();
                // factionLeagueId is non-zero here, because bindUserProfile hides the faction row
                // when the id is 0.
                params.put("id", String.valueOf(factionLeagueId));
                QFWebViewActivity.openPresetWebView(context, "https://live.example/feh5/vu/special/faction.html#/h5/main/faction_detail?", params, 3);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onFocus(FocusManager.FocusCallbackImpl event) {
        if (userFeature != null) {
            userFeature.setFocus(getAccount().isFocusingAnchor());
        }
        updateFollowText(getAccount().isFocusingAnchor());
    }

    @Subscribe
    public void onDismiss(EventKeys.MenuEvent event) {
        dismiss();
    }

    @Subscribe
    public void onOrientation(OrientationManager.OrientationEvent event) {
        dismiss();
    }

    public final void onWelcomeClick() {
        // The stat channel is "1" when the viewer is an admin and "2" otherwise.
        String channelId = getAccount().isAdmin() ? "1" : "2";
        LiveStatisticManager.getInstance().reportEventPair("operation|welcome", channelId);
        ChatData.Send sendData = new ChatData.Send();
        // Sends a greeting naming the tapped user as a chat message through the socket handler,
        // then closes the card.
        sendData.msg = "欢迎 " + userFeature.getNickname() + " 进入直播间";
        Message message = LiveSocketHandler.getInstance().obtainMessage(33);
        message.obj = sendData;
        message.sendToTarget();
        dismiss();
    }

    public final void updateFollowText(boolean focus) {
        // followButton is bound only in the anchor layout, so this does nothing in the audience
        // layout.
        if (followButton == null) return;
        followButton.setText(focus ? "取消关注" : "+关注");
    }

    public final void onFollowClick() {
        // Channel "2" in an anchor room; otherwise "1" for an admin viewer and "3" for any other
        // viewer.
        String channelId = isAnchorRoom ? "2" : (getAccount().isAdmin() ? "1" : "3");
        LiveStatisticManager.getInstance().reportEventPair("operation|follow", channelId);
        // Outside an anchor room only the stat is reported.
        if (isAnchorRoom) {
            FocusManager.getInstance().toggleFollow(context);
        }
    }

    public final void onManageClick() {
        // The manage button is made visible only when the feature data allows dealing with the
        // user, so this runs only for such users.
        String channelId = getAccount().isAdmin() ? "1" : "2";
        LiveStatisticManager.getInstance().reportEventPair("operation|manage", channelId);
        // An admin viewer opens the admin dialog limited: only the anchor makes and unmakes admins.
        boolean isLimit = getAccount().isAdmin();
        UserAdminDialog dialog = new UserAdminDialog(context, userFeature, !isLimit, reportInfo);
        dialog.show();
        dismiss();
    }

    public final void onPrivateChatClick() {
        // Same channel choice as onFollowClick. The recipient uid comes from the room record and
        // the name from the feature data.
        String channelId = isAnchorRoom ? "2" : (getAccount().isAdmin() ? "1" : "3");
        LiveStatisticManager.getInstance().reportEventPair("operation|privateChat", channelId);
        ChatData.Send send = new ChatData.Send();
        send.tuid = userInfo.getUid();
        send.tUserName = userFeature.getNickname();
        // Private chat passes the user's avatar, while public chat passes null and sets type 1.
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LiveChatController.ChatSendEvent(send, false,
                userFeature.getAvatar(), 0L));
        dismiss();
    }

    public final void onChatClick() {
        String channelId = isAnchorRoom ? "2" : (getAccount().isAdmin() ? "1" : "3");
        LiveStatisticManager.getInstance().reportEventPair("operation|chat", channelId);
        ChatData.Send send = new ChatData.Send();
        send.tuid = userInfo.getUid();
        send.tUserName = userFeature.getNickname();
        // Type 1 sets this send apart from the private-chat send, which leaves type unset.
        send.type = 1;
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LiveChatController.ChatSendEvent(send, false, null, 0L));
        dismiss();
    }

    public final void onAvatarClick() {
        if (userFeature == null) return;
        // Only anchors have a space page opened from the avatar; for any other user the tap is a
        // no-op and the card stays open.
        if (!userFeature.getIfAnAnchor()) return;
        // Example: an admin viewer in an audience room gets "2"; a non-admin in an anchor room
        // gets "3".
        String channelId = isAnchorRoom ? (getAccount().isAdmin() ? "1" : "3") :
                (getAccount().isAdmin() ? "2" : "4");

        LiveStatisticManager.getInstance().reportEventPair("operation|photo", channelId);
        // The stat is sent before this check, so blocked taps are still counted. Blocked taps also
        // skip dismiss().
        if (app.live.controller.LiveDataManager.getInstance().isRoomSwitchLocked()) return;
        // Opens the tapped user's space, unlike the space button, which opens the anchor's.
        SpaceActivity.startByUid(context, userInfo.getUid());
        dismiss();
    }

    public final void onReportClick() {
        // In an anchor room the anchor-report dialog opens without reportInfo; an audience report
        // needs reportInfo. The card closes in both cases.
        if (isAnchorRoom) {
            LiveStatisticManager.getInstance().reportReport();
            new LiveShowReportTypeDialog(context).show();
        } else {
            if (reportInfo != null) {
                StatReporter.report(111022, 111, null);
                new ReportDialog(context, reportInfo).show();
            }
        }
        dismiss();
    }

    /**
     * Button visibility is settled first, then the shared profile, then the room-specific extras
     * that overwrite some of the profile's views and colours.
     */
    public final void bindUserInfo() {
        updateButtonVisibility(userFeature);
        bindUserProfile(userFeature);
        if (isAnchorRoom) {
            bindAnchorInfo(userFeature);
        } else {
            bindAudienceInfo(userFeature);
        }
    }

    public final void bindAnchorInfo(final UserFeatureBean userFeature) {
        unIdView.setText(String.format("帆号 %s", userFeature.getUnId()));
        // Fans are shown only when the count string is non-empty; the count is formatted by
        // AppUtils.
        if (!TextUtils.isEmpty(userFeature.getFans()))
            fansView.setText(String.format("粉丝 %s", AppUtils.formatCount(userFeature.getFans())));
        // The divider goes with the IP text and is hidden or shown together with it.
        if (userFeature.getIpTerritory().isEmpty()) {
            ipView.setVisibility(View.GONE);
            divideView.setVisibility(View.GONE);
        } else {
            ipView.setVisibility(View.VISIBLE);
            divideView.setVisibility(View.VISIBLE);
            ipView.setText("IP属地：" + userFeature.getIpTerritory());
        }
        // The level icon and name come from the room's anchor level, not from userFeature; level 1
        // maps to the first array entry.
        Drawable tag = UserBadgeBuilder.getInstance().getIconDrawable(getAccount().getAnchorLevel());
        String[] ranks = getContext().getResources().getStringArray(R.array.anchor_levels);
        String rankName = ranks[getAccount().getAnchorLevel() - 1];
        // A "/" entry carries two variants. For a male anchor, the second part's first two
        // characters are replaced by the first part; for example "ab/xyz" becomes "abz". Otherwise
        // the second part "xyz" is used as is.
        if (rankName.contains("/")) {
            String[] arr = rankName.split("/");
            if (userFeature.isMan()) {
                StringBuilder sb = new StringBuilder(arr[1]);
                rankName = sb.replace(0, 2, arr[0]).toString();
            } else {
                rankName = arr[1];
            }
        }
        levelView.setCompoundDrawables(tag, null, null, null);
        levelView.setText(rankName);

        // Clears tags left from an earlier bind before adding new ones.
        tagsLayout.removeAllViewsInLayout();
        boolean hasTag = false;
        boolean isHeadLineTag = getAccount().hasHeadLineFrame();
        // hasTag counts only frames and labels, so a headline anchor with neither also gets the
        // placeholder tag.
        if (isHeadLineTag) {
            View v = createTagView("头条主播");
            tagsLayout.addView(v);
        }
        List<String> userFrames = userFeature.getUserFrames();
        if (userFrames != null && userFrames.size() > 0) {
            for (String label : userFrames) {
                View v = createTagView(label);
                tagsLayout.addView(v);
                hasTag = true;
            }
        }
        List<String> userLabels = userFeature.getUserLabels();
        // Only the first label is shown, after every frame.
        if (userLabels != null && userLabels.size() > 0) {
            View v = createTagView(userLabels.get(0));
            tagsLayout.addView(v);
            hasTag = true;
        }
        if (!hasTag) {
            View v = createTagView("暂无标签");
            tagsLayout.addView(v);
        }
        int bgImg = 0;
        int avatarBgImg = 0;
        // Background precedence: a headline frame first, then a remote card image, then the first
        // frame containing a known keyword; when none applies the layout's own background stays.
        if (isHeadLineTag) {
            bgImg = R.drawable.info_cards_bg_headline;
            avatarBgImg = R.drawable.info_cards_avatar_ring_headline;
            rootView.setBackgroundResource(bgImg);
            avatarRingView.setBackgroundResource(avatarBgImg);
        } else if (!TextUtils.isEmpty(userFeature.getCardBg())) {
            // Loaded asynchronously, so the root background changes when the image arrives. The
            // avatar ring keeps its default in this branch.
            Glide.with(getActivity()).load(userFeature.getCardBg()).into(new
                    SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            rootView.setBackground(resource);
                        }
                    });
        } else if (userFrames != null && userFrames.size() > 0) {
            // 取第一个匹配的头衔作为卡片背景和头像框
            for (String s : userFrames) {
                // Frames are scanned in order and the first keyword hit wins. For example ["a新人",
                // "b人气"] stops at the first element and picks the newbie background.
                if (s.contains("人气")) {
                    bgImg = R.drawable.info_cards_bg_popularity;
                    avatarBgImg = R.drawable.info_cards_avatar_ring_popularity;
                    break;
                } else if (s.contains("周星")) {
                    bgImg = R.drawable.info_cards_bg_draredex;
                    avatarBgImg = R.drawable.info_cards_avatar_ring_draredex;
                    break;
                } else if (s.contains("新人")) {
                    bgImg = R.drawable.info_cards_bg_newbie;
                    avatarBgImg = R.drawable.info_cards_avatar_ring_newbie;
                    break;
                }
            }
            // bgImg stays 0 when no frame matched, and then neither background is touched.
            if (bgImg > 0) {
                rootView.setBackgroundResource(bgImg);
                avatarRingView.setBackgroundResource(avatarBgImg);
            }
        }
        try {
            // A missing or malformed colour string makes parseColor throw before any view is
            // recoloured, so the text keeps the layout colours.
            int textColor = Color.parseColor(this.userFeature.getCargBgFontColor());
            nameView.setTextColor(textColor);
            levelView.setTextColor(textColor);
            unIdView.setTextColor(textColor);
            ipView.setTextColor(textColor);
            fansView.setTextColor(textColor);
            findView(R.id.show_operate_user_divide)
                    .setBackgroundColor(textColor);
            signatureView.setTextColor(textColor);
            followButton.setTextColor(textColor);
            chatButton.setTextColor(textColor);
            reportButton.setTextColor(textColor);
            privateChatButton.setTextColor(textColor);
            spaceButton.setTextColor(textColor);
        } catch (Exception ignore) {
        }
    }

    public final void bindAudienceInfo(final UserFeatureBean userFeature) {
        // The number text comes from a string resource that takes the unId as its format argument.
        unIdView.setText(getResources().getString(R.string.card_room_name, userFeature.getUnId()));
        // The gender icon is chosen by isMan.
        ImageUtils.setCompoundDrawableIds(nameView, 0, userFeature.isMan() ? R.drawable.ic_boy :
                R.drawable
                        .ic_girl, 0, 0);
        if (userFeature.getIpTerritory().isEmpty()) {
            ipView.setVisibility(View.GONE);
        } else {
            // Shown only when the remote switch allows it; the text is set either way.
            if (SwitchConfig.ip) {
                ipView.setVisibility(View.VISIBLE);
            } else {
                ipView.setVisibility(View.GONE);
            }
            ipView.setText("IP属地：" + userFeature.getIpTerritory());
        }
        // The badges are built as styled text, and the link movement method is needed for any
        // clickable spans in it to receive taps.
        levelView.setText(UserBadgeBuilder.getInstance().buildUserBadges(userFeature, getChildFragmentManager()));
        levelView.setMovementMethod(LinkMovementMethod.getInstance());

        // Every frame becomes a tag. Any frame containing the keyword selects the special border
        // and ring, which take precedence over the diamond VIP styling below.
        List<String> tags = userFeature.getUserFrames();
        int avatarBgImg = 0;
        int borderImg = 0;
        if (tags != null && tags.size() > 0) {
            for (String tag : tags) {
                View tagView = createTagView(tag);
                tagsLayout.addView(tagView);
                if (tag.contains("壕")) {
                    borderImg = R.drawable.info_cards_bg_haoqi;
                    avatarBgImg = R.drawable.info_cards_avatar_ring_popularity;
                }
            }
        }
        if (borderImg > 0) {
            rootView.setBackgroundResource(borderImg);
            avatarRingView.setBackgroundResource(avatarBgImg);
        } else {
            // Diamond VIP users get white text, an orange signature, and a yellow number when it
            // is a lucky number.
            if (userFeature.getIfDiamondVip()) {
                rootView.setBackgroundResource(R.drawable.info_cards_bg_diamondvip);
                welcomeButton.setTextColor(0xffffffff);
                reportButton.setTextColor(0xffffffff);
                nameView.setTextColor(0xffffffff);
                ipView.setTextColor(0xffffffff);
                manageButton.setTextColor(0xffffffff);
                privateChatButton.setTextColor(0xffffffff);
                chatButton.setTextColor(0xffffffff);
                signatureView.setTextColor(0xFFFF9400);
                int color = userFeature.isLuckyNum() ? 0xFFFFEE00 : 0xffffffff;
                unIdView.setTextColor(color);
            }
        }
    }

    public final void bindUserProfile(final UserFeatureBean userFeature) {
        // Loads the avatar with a default header image while it loads.
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(userFeature.getAvatar(),
                avatarView);
        nameView.setText(userFeature.getNickname());
        String signature = userFeature.getSignature();
        // Without a signature the view keeps whatever the layout shows.
        if (!TextUtils.isEmpty(signature)) {
            signatureView.setText(String.format("签名：%s", signature));
        }
        // 粉团
        if (factionLayout != null) {
            // A league id of 0 means no faction, and the row is hidden.
            if (userFeature.getFactionLeagueId() == 0) {
                factionLayout.setVisibility(View.GONE);
            } else {
                factionLayout.setVisibility(View.VISIBLE);
                ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(userFeature.getFactionAvatar(),
                        factionAvatarView);
                factionNameView.setText(userFeature.getFactionName());
                if (userFeature.getFactionRole() == 1) {
                    // 团长
                    factionRoleView.setBackground(getResources().getDrawable(R.drawable.icon_faction_role_guild_leader));
                } else if (userFeature.getFactionRole() == 2) {
                    // 长老
                    factionRoleView.setBackground(getResources().getDrawable(R.drawable.icon_faction_role_elders));
                } else {
                    // 成员
                    factionRoleView.setBackground(getResources().getDrawable(R.drawable.icon_faction_role_member));
                }
                // Stored for the faction row's click, which sends it as the page id.
                factionLeagueId = userFeature.getFactionLeagueId();
            }
        }
        // Everything below depends on the user having a number; without one the buy button keeps
        // its layout state and has no listener.
        if (!TextUtils.isEmpty(userFeature.getUnId())) {
            // A lucky number gets a marker icon on its left; otherwise the icon is cleared.
            int res = userFeature.isLuckyNum() ? R.drawable.ic_lianghao : 0;
            unIdView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
            // No buy or gift offer on the viewer's own card, though the lucky marker above is
            // still set.
            if (isSelf) return;
            boolean canBuy = false;
            // If the user has a lucky number and UserPrefs.isLuckyNum() is false, a buy offer
            // opens the mall. If both are lucky numbers, no offer is shown. If the user has no
            // lucky number, a gift offer opens the mall aimed at that user.
            if (userFeature.isLuckyNum()) {
                if (!UserPrefs.isLuckyNum()) {
                    canBuy = true;
                    buyNumberButton.setText(R.string.buy_good_number);
                    buyNumberButton.setOnClickListener(new
                                                               View.OnClickListener() {
                                                                   @Override
                                                                   public void onClick(View view) {
                                                                       StatReporter.report(111078, 111, null);
                                                                       MallActivity.startWithTitle(view
                                                                               .getContext(), "靓号");
                                                                   }
                                                               });
                }
            } else {
                canBuy = true;
                buyNumberButton.setText(R.string.card_give_lianghao);
                buyNumberButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatReporter.report(111078, 111, null);
                        MallActivity.startWithUser(view.getContext(), "靓号", userFeature.getUid(),
                                userFeature.getNickname());
                    }
                });
            }
            if (canBuy) {
                // After a 300 delay, the button appears and scales up from nothing over 300 ms,
                // pivoting on its horizontal centre and bottom edge.
                buyNumberButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                                .5f, Animation
                                .RELATIVE_TO_SELF, 1);
                        anim.setDuration(300L);
                        buyNumberButton.setVisibility(View.VISIBLE);
                        buyNumberButton.startAnimation(anim);
                    }
                }, 300);
            }
        }
    }

    public void updateButtonVisibility(UserFeatureBean userFeature) {
        // 如果当前用户是主播
        if (isAnchorRoom) return;
        // 欢迎按钮显示
        boolean showWel = !isSelf && (userFeature.isCanDeal() || userFeature.isCanWel());
        if (showWel) {
            welcomeButton.setVisibility(View.VISIBLE);
        }
        boolean showManage = !isSelf && userFeature.isCanDeal();
        if (showManage) {
            manageButton.setVisibility(View.VISIBLE);
        }
        // Report shows only when onCreate kept a report bundle with a non-empty msg, since anchor
        // rooms return above.
        boolean showReport = !isSelf && (isAnchorRoom || reportInfo != null);
        if (showReport) {
            reportButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // May be null, and then the flags below stay false.
            userInfo = getArguments().getParcelable(KEY_USER_INFO);
            ReportInfoBean reportMsg = getArguments().getParcelable(KEY_REPORT_MSG);
            // A report bundle with an empty msg is dropped, so reportInfo stays null. The audience
            // report button then stays hidden, and tapping report does nothing but dismiss().
            if (reportMsg != null && !TextUtils.isEmpty(reportMsg.msg)) {
                reportInfo = reportMsg;
            }
        }
        if (userInfo == null) {
            Logger.error(TAG, "Get User Info Error! Please Check!");
            return;
        }
        // isSelf compares the tapped uid with the viewer's uid, and isAnchorRoom compares it with
        // the anchor's uid; both can be true when the anchor opens their own card.
        isSelf = TextUtils.equals(userInfo.getUid(), getAccount().getUid2());
        anchorUid = getAccount().getAnchorUid();
        isAnchorRoom = TextUtils.equals(userInfo.getUid(), anchorUid);
        // Both come from the viewer's account and the tapped room record at creation time and are
        // not refreshed later.
        isAdmin = getAccount().isAdmin();
        isOffline = userInfo.isOutline();
    }


    public final void loadGuardCount(String anchorUid) {
        TreeMap<String, String> params = new TreeMap<>();
        // The anchor uid is the only request parameter.
        params.put("anchor", anchorUid);
        QianfanApi.fetchAnchorProtectList(params, new ResponseCallback<RoomGuardBeanV2>() {

            @Override
            public void onSuccess(@NonNull RoomGuardBeanV2 roomGuardBean) {
                List<RoomGuardsBean> guardList = roomGuardBean.list;
                // A non-empty list shows its size as the guard count. A null or empty list leaves
                // the count as laid out and replaces the tip with the no-guard text.
                if (guardList != null && guardList.size() > 0) {
                    guardNumView.setText(String.valueOf(guardList.size()));
                } else {
                    TextView guardTipView = (TextView) findView(R.id.tv_info_cards_guard);
                    guardTipView.setText("暂无守护");
                }
            }
        });
    }

    public final void loadMediaCount(String anchorUid) {
        QianfanApi.fetchAnchorMedals(anchorUid, new ResponseCallback<List<AnchorMediaBean>>() {
            @Override
            public void onSuccess(@NonNull List<AnchorMediaBean> anchorMedals) {
                // A medal counts when its status parses to 2. A non-numeric status is logged and
                // skipped. An empty status counts only when a small image is present. For example,
                // statuses "2", "1", "x" and an empty one with an image count as 2.
                int medalNum = 0;
                for (AnchorMediaBean anchorMedia : anchorMedals) {
                    String status = anchorMedia.attach.status;
                    if (!TextUtils.isEmpty(status)) {
                        try {
                            if (Integer.parseInt(status) == 2) {
                                medalNum++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 如果没有返回小头像,不显示该勋章
                        if (TextUtils.isEmpty(anchorMedia.attach.img)) {
                            continue;
                        }
                        medalNum++;
                    }
                }
                mediaNumView.setText(String.valueOf(medalNum));
            }
        });
    }

    public final View createTagView(@NonNull final String text) {
        // Builds a small 9 sp centred tag with a translucent dark text colour on the tag
        // background; it needs the fragment's context, so it only works while attached.
        TextView tagView = new TextView(context);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tagView.setTextColor(0x99333333);
        tagView.setGravity(Gravity.CENTER);
        tagView.setText(text);
        tagView.setBackgroundResource(R.drawable.info_cards_bg_tag);
        return tagView;
    }

    public final void loadRankTops() {
        // Fills the month row from the entry under key "3" and the total row from the entry under
        // key "4"; a missing entry leaves that row as laid out.
        RankApi.fetchAnchorRank(anchorUid, new ResponseCallback<Map<String, RankTopBean>>() {
            @Override
            public void onSuccess(@NonNull Map<String, RankTopBean> rankTopBeanHashMap) throws
                    Exception {
                // The image fields are bound only in the anchor layout, hence the null checks.
                if (monthTopImage != null) {
                    RankTopBean topBean = rankTopBeanHashMap.get("3");
                    if (topBean != null) {
                        monthTopImage.setVisibility(View.VISIBLE);
                        monthTopNameView.setVisibility(View.VISIBLE);
                        monthTopNameView.setText(topBean.nickName);
                        monthTopBgView.setVisibility(View.VISIBLE);
                        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(topBean.img,
                                monthTopImage);
                    }
                }
                if (totalTopImage != null) {
                    RankTopBean topBean = rankTopBeanHashMap.get("4");
                    if (topBean != null) {
                        totalTopImage.setVisibility(View.VISIBLE);
                        totalTopNameView.setVisibility(View.VISIBLE);
                        totalTopNameView.setText(topBean.nickName);
                        totalTopBgView.setVisibility(View.VISIBLE);
                        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(topBean.img,
                                totalTopImage);
                    }
                }
            }
        });
    }

    /**
     * Only stores the bean. If it lands before onActivityCreated, the data is bound there; a later
     * call binds nothing but does enable taps.
     */
    public final void setUserFeature(UserFeatureBean bean) {
        userFeature = bean;
    }

    /**
     * Room and viewer state come from the shared RoomInfoManager singleton, not from the dialog's
     * arguments.
     */
    public final RoomInfoManager getAccount() {
        return RoomInfoManager.getInstance();
    }
}
