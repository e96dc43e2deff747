/*
 * Shows a bottom or side sheet with a tapped chat user's profile: avatar, nickname with a gender
 * icon, number ID, city, fan and follow counts, level icons and signature, plus action buttons for
 * follow, welcome, manage, chat, private chat and gift. The constructor first works out how the
 * tapped uid relates to the current user and the room anchor and sets some views' visibility. It
 * then requests the profile through DeviceApi.getUserFeature; the reply flows through bindFeature
 * into updateActions, bindUserInfo and bindClicks. Click handlers report a statistic, act through
 * RoomInfoManager, FocusManager, LiveSocketHandler or the event Dispatcher, and usually dismiss
 * the dialog.
 */
package com.sohu.qianfan.live.ui.dialog;

import app.event.Dispatcher;
import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.AppConfig2;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.bean.UserFeatureBean;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.live.bean.ChatData;
import app.live2.RoomInfoManager;
import app.live2.LiveChatController;
import app.live.control.FocusManager;
import app.live.control.LiveSocketHandler;
import app.live.control.LiveStatisticManager;
import app.stat.StatReporter;
import app.util.ImageUtils;
import com.sohu.qianfan.live.fluxbase.manager.LiveStatusManager;
import com.sohu.qianfan.live.fluxbase.manager.FluxManagerEvents;
import com.sohu.qianfan.live.module.headline.ui.dialog.LiveHeadLineAnchorDialog;
import com.sohu.qianfan.live.ui.infocards.bean.ReportInfoBean;
import com.sohu.qianfan.live.ui.useroperate.UserAdminDialog;
import com.sohu.qianfan.live.ui.views.LiveShowUserBuyGoodNumberView;
import com.sohu.qianfan.live.ui.views.gift.GiftReceiver;
import app.net.ResponseCallback;
import com.sohu.qianfan.space.replay.RePlayActivity;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.ui.activity.MallActivity;
import com.sohu.qianfan.utils.DeviceApi;
import app.util2.DensityUtil;
import com.sohu.qianfan.utils.MedalDrawableFactory;
import com.sohu.qianfan.view.OpItemContentView;

import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import image.ImageLoader;

/**
 * 用户信息弹窗
 */
@NBSInstrumented
public class LiveShowOperateUserDialog extends BaseGravityDialog implements View.OnClickListener {
    private static final String TAG = "LiveShowOperateUserDialog";
    private TextView unIdView;
    private TextView modelView;
    private TextView levelView;
    private TextView unIdTipsView;
    private TextView welcomeView;
    private OpItemContentView focusItem;
    private ImageView avatarView;
    private ImageView managerIcon;
    private TextView signatureView;
    private ImageView sttIcon;
    private TextView beautyIconView;
    private UserMessage lastMessage;
    private TextView nameView;
    private TextView followView;
    private TextView locationView;
    private View privateChatView;
    private View giveGiftView;
    private View unIdContainer;
    private LinearLayout labelContainer;
    private LinearLayout.LayoutParams labelLayoutParams;
    private LiveShowUserBuyGoodNumberView buyGoodNumberView;
    private OpItemContentView fansItem;
    private View chatView;
    private ImageView unIdIcon;

    /**
     * True when the tapped user's uid equals the current user's uid from
     * RoomInfoManager.getUid2(); it shows the label row, the anchor level, the anchor medal and
     * the user labels, and it chooses the follow path.
     */
    private boolean isAnchorRoom;

    /**
     * True when the tapped user is the room anchor; in that case the welcome, manage, follow, chat
     * and private-chat views are hidden.
     */
    private boolean isOwnRoom;

    /**
     * True when the current user is the anchor of this room; it stops the lucky-number purchase
     * prompt and the mall link from appearing.
     */
    private boolean isSelfAnchor;

    //当前用户uid
    private String myUid;

    /**
     * Set only when a profile reply arrives in bindFeature, so it is null until then; the click
     * handlers and the follow callbacks read it.
     */
    private UserFeatureBean featureBean;


    /**
     * @param guards      用户信息
     * @param lastMessage 用户发言
     */
    public LiveShowOperateUserDialog(Context ctx, RoomGuardsBean guards, UserMessage lastMessage) {
        // The steps below touch views that onContentReady assigns, so they rely on the base
        // constructor having inflated the layout and called onContentReady before it returns.
        super(ctx, R.style.NonTranslucentDialog);

        // Both flags compare the tapped uid with RoomInfoManager values read now, at construction
        // time, and are not updated later.
        isOwnRoom = isAnchorUid(guards.getUid());//是否点击主播自己
        isAnchorRoom = isSelfUid(guards.getUid());//是否自己开播
        isSelfAnchor = isSelfAnchor();

        // A message is kept only when it has non-empty text; a kept message makes the manage
        // button visible and is passed to UserAdminDialog as report data.
        if (lastMessage != null && !TextUtils.isEmpty(lastMessage.msg)) {
            //聊天消息是否不为空
            this.lastMessage = lastMessage;
        }
        // When the tapped user is the current user the label row is shown; otherwise it is GONE.
        setLabelsVisible(isAnchorRoom);//设置用户标签是否显示
        hideOperateViews(isOwnRoom);//是否隐藏--欢迎、管理、关注、聊天、私聊

        // This has to come before loadFeature, because loadFeature returns without a request when
        // myUid is empty.
        myUid = getLiveManager().getUid2();//获取当前用户id

        // The profile arrives asynchronously, so the fields that depend on it stay unbound until
        // the callback runs.
        loadFeature(guards);//加载用户信息
    }

    private RoomInfoManager getLiveManager(){
        return RoomInfoManager.getInstance();
    }

    /**
     * The head-line icon is shown only when all three checks pass: this branch is taken, the room
     * has a head-line frame, and AppConfig2.SHOW_HEADLINE is set; otherwise it keeps its layout
     * visibility.
     */
    private void setLabelsVisible(boolean isAnchorRoom) {
        labelContainer.setVisibility(isAnchorRoom ? View.VISIBLE : View.GONE);
        if (isAnchorRoom && getLiveManager().hasHeadLineFrame() && AppConfig2.SHOW_HEADLINE){
            sttIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This only hides views; when the tapped user is not the anchor, each view keeps the
     * visibility its layout gives it.
     */
    private void hideOperateViews(boolean isOwnRoom) {
        if (isOwnRoom){
            welcomeView.setVisibility(View.GONE);
            managerIcon.setVisibility(View.GONE);
            followView.setVisibility(View.GONE);
            chatView.setVisibility(View.GONE);
            privateChatView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutRes(Context ctx) {
        // The left layout variant and the default variant share view ids, so the lookups in
        // onContentReady work with either one.
        return LiveStatusManager.getInstance().isLeftLayout() ? R.layout.dialog_live_show_operate_user_left : R.layout.dialog_live_show_operate_user;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public void onContentReady(View convertView) {
        signatureView = convertView.findViewById(R.id.tv_anchor_signature);
        welcomeView = convertView.findViewById(R.id.tv_show_operate_user_welcome);
        managerIcon = convertView.findViewById(R.id.tv_show_operate_user_manager);
        sttIcon = convertView.findViewById(R.id.iv_stt);
        nameView = convertView.findViewById(R.id.tv_show_operate_user_name);
        modelView = convertView.findViewById(R.id.tv_show_operate_user_medel);
        beautyIconView = convertView.findViewById(R.id.tv_anchor_beauty_icon);
        unIdView = convertView.findViewById(R.id.tv_unid);
        unIdTipsView = convertView.findViewById(R.id.tv_unid_tips);
        unIdIcon = convertView.findViewById(R.id.iv_unid);
        buyGoodNumberView = convertView.findViewById(R.id.ll_live_show_user_buy_good_number);
        unIdContainer = convertView.findViewById(R.id.ll_user_unid);
        locationView = convertView.findViewById(R.id.tv_show_operate_user_location);
        labelContainer = convertView.findViewById(R.id.ll_anchor_label);
        focusItem = convertView.findViewById(R.id.item_show_operate_user_focus);
        fansItem = convertView.findViewById(R.id.item_show_operate_user_fans);
        followView = convertView.findViewById(R.id.tv_show_operate_user_foucs);
        // These three views are looked up on the dialog window instead of convertView.
        chatView = findViewById(R.id.tv_show_operate_user_chat);
        privateChatView = findViewById(R.id.tv_show_operate_user_pchat);
        giveGiftView = findViewById(R.id.tv_show_operate_user_give_gift);
        avatarView = convertView.findViewById(R.id.iv_show_operate_user_avater);
        levelView = convertView.findViewById(R.id.tv_show_operate_user_level);
        sttIcon.setOnClickListener(this);
    }

    @Override
    public int getDefaultGravity() {
        // This matches the layout choice: the left layout is anchored to the right edge, and the
        // default layout to the bottom.
        return LiveStatusManager.getInstance().isLeftLayout() ? Gravity.RIGHT : Gravity.BOTTOM;
    }

    @Override
    public void show() {
        super.show();
    }

    @Subscribe
    public void onFocus(FocusManager.FocusCallbackImpl event){
        // When a focus event arrives from FocusManager, both the stored flag and the button take
        // the anchor focus state from RoomInfoManager.
        featureBean.setFocus(getLiveManager().isFocusingAnchor());
        updateFocusButton(getLiveManager().isFocusingAnchor());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * 加载用户信息
     *
     * @param bean 用户信息
     */
    public void loadFeature(RoomGuardsBean bean) {
        // A null bean or an unknown current uid skips the request, so the dialog stays on its
        // unbound layout.
        if (bean == null || TextUtils.isEmpty(myUid)) {
            return;
        }

        DeviceApi.getUserFeature(bean.getUid(), myUid, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull Object o) throws Exception {
                handleFeature((UserFeatureBean) o);
            }

            public void handleFeature(@NonNull UserFeatureBean feature) {
                // The room-guard data is attached to the reply before binding.
                feature.setExtraDatas(bean);
                bindFeature(feature);
            }
        });
    }

    /**
     * Order matters here: featureBean is stored first, because bindUserInfo reads
     * featureBean.isUserFocus() and not only its parameter.
     */
    public void bindFeature(UserFeatureBean bean) {
        if (bean == null) {
            return;
        }
        featureBean = bean;
        updateActions(bean);
        bindUserInfo(bean);
        bindClicks();
    }

    /**
     * Each of these views sends its clicks to onClick below, which dispatches on the view id; the
     * outer container ll_user_dialog dismisses the dialog.
     */
    protected void bindClicks() {
        welcomeView.setOnClickListener(this);
        managerIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        beautyIconView.setOnClickListener(this);
        followView.setOnClickListener(this);
        chatView.setOnClickListener(this);
        privateChatView.setOnClickListener(this);
        giveGiftView.setOnClickListener(this);
        giveGiftView.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_user_dialog).setOnClickListener(this);
    }

    protected void updateActions(UserFeatureBean bean) {
        if (welcomeView != null) {
            // Welcome shows when the profile reports either the deal permission or the welcome
            // permission.
            welcomeView.setVisibility((bean.isCanDeal() || bean.isCanWel()) ? View.VISIBLE : View.GONE);
        }
        // Manage appears for any user except the anchor, given at least one of three things: the
        // deal permission, a tap on the current user themselves, or a kept chat message.
        if (!isOwnRoom && (bean.isCanDeal() || isAnchorRoom || lastMessage != null)) {
            //点击自己不展示管理
            managerIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Following shows "已关注" with no background. Not following shows "关注", and it restyles only
     * when the tapped user is not the anchor, with a background that depends on the layout
     * variant.
     */
    private void updateFocusButton(boolean userFocus) {
        if (userFocus) {
            followView.setText("已关注");
            followView.setBackground(null);
            followView.setTextColor(context.getResources().getColor(R.color.black_bg_text2));
        } else {
            followView.setText("关注");
            //点击的不是主播
            if (!isOwnRoom) {
                int followBg = LiveStatusManager.getInstance().isLeftLayout() ? R.drawable.shape_stroke_ffda44_left_bottom_rect_corner10px : R.drawable.shape_stroke_cb9c64_rect_corner4px;
                followView.setBackgroundResource(followBg);
                followView.setTextColor(context.getResources().getColor(R.color.white_bg_text1));
            }
        }
    }

    private void bindUserInfo(UserFeatureBean bean) {
        // The default header drawable is shown until the avatar URL loads, and stays if the load
        // fails.
        ImageLoader.getInstance().placeholder(R.drawable.ic_error_default_header).load(bean.getAvatar(), avatarView);
        String nickname = bean.getNickname();
        // In the left layout, names longer than 8 characters are cut to 7 plus "..."; in the
        // default layout, names longer than 12 are cut to 11 plus "...". For example, a
        // 10-character name becomes its first 7 characters followed by "..." on the left and stays
        // whole at the bottom.
        if (nickname.length() > (LiveStatusManager.getInstance().isLeftLayout() ? 8 : 12)) {
            nickname = nickname.substring(0, LiveStatusManager.getInstance().isLeftLayout() ? 7 : 11) + "...";
            nameView.setText(nickname);
        } else {
            nameView.setText(nickname);
        }

        int genResid = bean.isMan() ? R.drawable.ic_boy : R.drawable.ic_girl;
        // 性别
        ImageUtils.setCompoundDrawableIds(nameView, null, genResid, null, null);
        // An empty unId leaves the ID views in their layout state.
        if (!TextUtils.isEmpty(bean.getUnId())) {
            unIdView.setVisibility(View.VISIBLE);
            if (unIdTipsView != null) {
                unIdTipsView.setVisibility(View.VISIBLE);
            }
            if (bean.isLuckyNum()) {
                unIdView.setText(bean.getUnId());
                // The lucky-number icon is made visible after the ID text has been laid out for
                // the first time; the listener removes itself, so this happens once.
                unIdView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        unIdView.removeOnLayoutChangeListener(this);
                        if (unIdIcon != null) {
                            unIdIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });

                //自己为主播则不请求靓号价格
                if (!isSelfAnchor && buyGoodNumberView != null) {
                    buyGoodNumberView.showAfterDelay();
                }

                // Tapping the ID row reports a statistic and opens the mall titled "靓号"; neither
                // this nor the price prompt above happens when the current user is the anchor.
                if (!isSelfAnchor && unIdContainer != null) {
                    unIdContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            StatReporter.report(111078, 111, null);
                            MallActivity.startWithTitle(getContext(), "靓号");
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                }
            } else {
                // For an ordinary ID the purchase prompt, the icon and the click target are
                // cleared, so nothing from a lucky-number state carries over.
                if (buyGoodNumberView != null) {
                    buyGoodNumberView.hide();
                }
                if (unIdIcon != null) {
                    unIdIcon.setVisibility(View.GONE);
                }
                if (unIdContainer != null) {
                    unIdContainer.setOnClickListener(null);
                }
                unIdView.setText(bean.getUnId());
            }
        }
        if (!TextUtils.isEmpty(bean.getCity())) {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(bean.getCity());
        }

        fansItem.setContent(bean.getFans());
        focusItem.setContent(bean.getFocus());

        // The follow count and fan count above come from the profile, and the button state is read
        // back from the stored featureBean.
        updateFocusButton(featureBean.isUserFocus());

        SpannableStringBuilder levelBuilder = new SpannableStringBuilder();
        // Integer.parseInt throws NumberFormatException when the level string is not a decimal
        // integer, so the profile's level has to be numeric.
        int level = Integer.parseInt(bean.getLevel());
        // When the tapped user is the current user, the level icon uses the anchor level, the
        // anchor's fan-club name and the medal from the room managers, and the labels are bound.
        // Any other user gets the level, admin, VIP and guard icons from their profile.
        if (isAnchorRoom){
            int anchorLevel = getLiveManager().getAnchorLevel();
            MedalDrawableFactory.getInstance().appendLevelIconIfAbove(levelBuilder, anchorLevel, 0);
            if (!TextUtils.isEmpty(app.live.controller.LiveDataManager.getInstance().getAnchorFsName())){
                beautyIconView.setText(app.live.controller.LiveDataManager.getInstance().getAnchorFsName());
                beautyIconView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(getLiveManager().getMedal2())){
                modelView.setVisibility(View.VISIBLE);
                modelView.setText(getLiveManager().getMedal2());
            }
            bindLabels(bean.getUserLabels());
        }else{
            MedalDrawableFactory.getInstance().appendUserIconsWithType(levelBuilder, level, 0, bean.getAdminType(), bean.getIfVip(), bean.getIfGuard(), false, "", "", false);
        }
        levelView.setText(levelBuilder);

        String signatureContent = bean.getSignature();
        if (!TextUtils.isEmpty(signatureContent)){
            signatureView.setText(signatureContent);
        }
    }

    private void bindLabels(List<String> userLabels) {
        // An empty or null list clears the container. A non-empty list adds one pill-shaped text
        // view per label, with 10dp horizontal padding.
        if (userLabels != null && userLabels.size() >= 1){
            int padding = DensityUtil.dp2px(context, 10.0F);
            labelContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < userLabels.size(); i++){
                TextView label = new TextView(context);
                label.setBackgroundResource(R.drawable.shape_stroke_fab10a_rect_corner_20);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                label.setTextColor(0xFFFAB10A);
                label.setPadding(padding, 0, padding, 0);
                label.setGravity(Gravity.CENTER);
                label.setText(userLabels.get(i));

                // 每个标签使用独立的布局参数，避免左边距影响前面的标签
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getLabelLayoutParams());
                // Each label after the first gets a 10dp left margin, so with three labels the
                // first has margin 0 and the next two have 10dp each.
                if (i > 0){
                    layoutParams.leftMargin = padding;
                    labelContainer.addView(label, layoutParams);
                }else{
                    labelContainer.addView(label, layoutParams);
                }
            }
        }else{
            labelContainer.removeAllViews();
        }
    }

    private LinearLayout.LayoutParams getLabelLayoutParams() {
        // The shared parameters are created once, as wrap-content width and match-parent height,
        // and act only as a template that bindLabels copies.
        if (labelLayoutParams == null){
            labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        return labelLayoutParams;
    }

    public UserFeatureBean getFeatureBean() {
        return featureBean;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Ids without a case fall through and only the trace-exit call runs.
        switch (view.getId()) {
            case R.id.iv_show_operate_user_avater:
                onAvatarClick();
                break;
            case R.id.tv_show_operate_user_foucs:
                onFollowClick();
                break;
            case R.id.tv_show_operate_user_manager:
                onManagerClick();
                break;
            case R.id.tv_show_operate_user_welcome:
                onWelcomeClick();
                break;
            case R.id.tv_show_operate_user_give_gift:
                onGiftClick();
                break;
            case R.id.tv_show_operate_user_chat:
                onChatClick();
                break;
            case R.id.tv_show_operate_user_pchat:
                onPrivateChatClick();
                break;
            case R.id.iv_stt:
                onSttClick();
                break;
            case R.id.ll_user_dialog:
                dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void onSttClick() {
        // A statistic is reported, then the anchor head-line dialog is loaded and shown, then this
        // dialog closes.
        LiveStatisticManager.getInstance().reportEvent("room|anchorheadline");
        LiveHeadLineAnchorDialog dialog = new LiveHeadLineAnchorDialog(getContext());
        dialog.loadHeadLines(false, true, null);
        dialog.show();
        dismiss();
    }

    private void onManagerClick() {
        // The tracking value is "1" when the current user is the anchor and "2" otherwise.
        String trackForm = getLiveManager().isSelfAnchor() ? "1" : "2";
        LiveStatisticManager.getInstance().reportEventPair("operation|manage", trackForm);
        // The kept chat message becomes report data for the admin dialog; with no message, null is
        // passed.
        ReportInfoBean reportInfo = lastMessage == null ? null : new ReportInfoBean(lastMessage.uid, lastMessage.userName, lastMessage.msg);
        new UserAdminDialog(context, featureBean,getLiveManager().isSelfAnchor(), reportInfo).show();
        dismiss();
    }

    private void onAvatarClick() {
        if (featureBean == null) {
            return;
        }

        // Four tracking values are possible: "1" for a self tap by the anchor, "3" for a self tap
        // by a viewer, "2" for the anchor tapping someone else, and "4" for a viewer tapping
        // someone else.
        String trackForm = isAnchorRoom ? getLiveManager().isSelfAnchor() ? "1" : "3" : getLiveManager().isSelfAnchor() ? "2" : "4";
        LiveStatisticManager.getInstance().reportEventPair("operation|photo", trackForm);

        // The statistic above is reported even when a room-switch lock stops the jump to the
        // user's space page.
        if (app.live.controller.LiveDataManager.getInstance().isRoomSwitchLocked()){
            return;
        }

        SpaceActivity.startByUid(context, featureBean.getUid());
        dismiss();
    }

    private void onFollowClick() {

        //trackingForm
        String trackForm = isAnchorRoom ? "2" : getLiveManager().isSelfAnchor() ? "1" : "3";
        // The tracking value is "2" for a self tap; otherwise it is "1" if the current user is the
        // anchor and "3" if not.
        LiveStatisticManager.getInstance().reportEventPair("operation|follow", trackForm);

        // A tap on the current user toggles the anchor follow through FocusManager, whose event
        // reaches onFocus. Any other user is followed or unfollowed directly with the profile's
        // uid.
        if (isAnchorRoom) {
            FocusManager.getInstance().toggleFollow(context);
        } else {
            // An empty token, or a profile that has not loaded yet, ends the click without any
            // request.
            String token = getLiveManager().getTokenOrLogin(context);
            if (featureBean == null || TextUtils.isEmpty(token)) {
                return;
            }
            if (featureBean.isUserFocus()) {
                unfollow();
            } else {
                follow();
            }
        }
    }

    private void onWelcomeClick() {
        //trackingForm
        String trackForm = getLiveManager().isSelfAnchor() ? "1" : "2";
        LiveStatisticManager.getInstance().reportEventPair("operation|welcome", trackForm);

        ChatData.Send send = new ChatData.Send();
        // The welcome text embeds the tapped user's nickname, and LiveSocketHandler receives it as
        // message code 33.
        send.msg = "欢迎 " + getFeatureBean().getNickname() + " 进入直播间";
        // The message is delivered to LiveSocketHandler itself via sendToTarget.
        Message message = LiveSocketHandler.getInstance().obtainMessage(33);//欢迎
        message.obj = send;
        message.sendToTarget();
        dismiss();
    }


    private void onGiftClick() {
        //trackingForm
        String trackForm = isAnchorRoom ? getLiveManager().isSelfAnchor() ? "1" : "3" : getLiveManager().isSelfAnchor() ? "2" : "4";
        // This uses the same four-way tracking values as the avatar click.
        LiveStatisticManager.getInstance().reportEventPair("operation|consumption", trackForm);

        // The gift panel is opened through a GiftEvent that carries the tapped user's uid and
        // nickname as the receiver.
        GiftReceiver data = new GiftReceiver();
        data.userId = getFeatureBean().getUid();
        data.userName = getFeatureBean().getNickname();
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new FluxManagerEvents.GiftEvent(data, true));

        dismiss();
    }

    private void onPrivateChatClick() {
        //trackingForm
        String trackForm = isAnchorRoom ? "2" : getLiveManager().isSelfAnchor() ? "1" : "3";
        LiveStatisticManager.getInstance().reportEventPair("operation|privateChat", trackForm);

        ChatData.Send send = new ChatData.Send();
        // Chat and private chat post the same ChatSendEvent with the same target; only chat sets
        // type 1, and private chat leaves type at its default.
        send.tuid = getFeatureBean().getUid();
        send.tUserName = getFeatureBean().getNickname();
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LiveChatController.ChatSendEvent(send, false, null, 0L));
        dismiss();
    }

    private void onChatClick() {
        //trackingForm
        String trackForm = isAnchorRoom ? "2" : getLiveManager().isSelfAnchor() ? "1" : "3";
        LiveStatisticManager.getInstance().reportEventPair("operation|chat", trackForm);

        ChatData.Send send = new ChatData.Send();
        send.tuid = getFeatureBean().getUid();
        send.tUserName = getFeatureBean().getNickname();
        send.type = 1;
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LiveChatController.ChatSendEvent(send, false, null, 0L));
        dismiss();
    }


    private void unfollow() {
        // The uid is captured before the request so that the focus broadcast in the callback uses
        // the uid that was sent.
        TreeMap<String, String> param = new TreeMap<>();
        final String uid = featureBean.getUid();
        param.put("userId", uid);
        DeviceApi.unfollowUser(param, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull Object o) throws Exception {
                onUnfollowResult((String) o);
            }

            public void onUnfollowResult(@NonNull String bean) throws Exception {
                ToastUtil.show(R.string.hint_unfocus_success);
                // Only a successful reply updates the stored flag, the button and the broadcast;
                // if the request fails, the UI is unchanged.
                featureBean.setFocus(false);
                updateFocusButton(false);
                FocusManager.sendFocusBroadcast(context, false, uid);
            }
        });
    }

    private void follow() {
        TreeMap<String, String> param = new TreeMap<>();
        final String uid = featureBean.getUid();
        param.put("userId", uid);
        // Follow sends source "1" besides the userId; unfollow sends only the userId.
        param.put("source", "1");
        DeviceApi.followUser(param, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull Object o) throws Exception {
                onFollowResult((String) o);
            }

            public void onFollowResult(@NonNull String bean) throws Exception {
                ToastUtil.show(R.string.hint_focus_success);
                featureBean.setFocus(true);
                updateFocusButton(true);
                FocusManager.sendFocusBroadcast(context, true, uid);
            }
        });
    }

    /**
     * @param roomGuardsBean 用户信息
     * @param message        用户消息
     * @param context        当前上下文
     */
    public static void showDialog(RoomGuardsBean roomGuardsBean, UserMessage message, Context context) {
        // The dialog is not created when there is no login token, or when the context is the
        // replay activity.
        if (TextUtils.isEmpty(RoomInfoManager.getInstance().getTokenOrLogin(context))){
            return;
        }
        if (context instanceof RePlayActivity) {
            // 回放页面屏蔽点击用户展示弹窗
            return;
        }
        new LiveShowOperateUserDialog(context, roomGuardsBean, message).show();
    }

    private boolean isSelfUid(String uid){
        // Both the current uid and the anchor uid are read live from RoomInfoManager on each call,
        // and TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(uid, getLiveManager().getUid2());
    }

    private boolean isAnchorUid(String uid){
        return TextUtils.equals(uid, getLiveManager().getAnchorUid());
    }

    private boolean isSelfAnchor(){
        return TextUtils.equals(getLiveManager().getUid2(), getLiveManager().getAnchorUid());
    }

}
