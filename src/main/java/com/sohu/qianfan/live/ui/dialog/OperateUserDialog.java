/*
 * Shows a popup card for a user tapped in a live room, with the actions the viewer may take on
 * them. The constructor reads the session singleton, then requests the user's menu data; when
 * UserFeatureCallback returns, bindUserFeature fills labels, visibility and click handlers in that
 * order. One onClick sends taps to the gift, chat, welcome, follow, space, admin and punishment
 * flows, most of which close this card first and then open a confirm dialog or post an event. The
 * listeners and callbacks in this package call back into submitPunishment, setAdminType and
 * setBeautyIconState. popupHeight grows with the extra rows shown and is handed to the blur in
 * show().
 */
package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meg7.widget.SvgImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.bean.UserFeatureBean;
import com.sohu.qianfan.live.bean.TextSpanUtil;
import com.sohu.qianfan.live.ui.views.gift.GiftReceiver;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.utils.ApiRequests;
import app.image.ConfigHolder;
import com.sohu.qianfan.utils.MedalDrawableFactory;

import app.dialog.CommonMessageDialog;
import app.dialog.MessageDialog;
import app.dialog.SilenceAdminDialog;
import app.live.LiveNetApi;
import app.live.controller.BlurBackground;
import app.live.controller.EventCenter;
import app.live.controller.FocusManager;
import app.live.controller.LiveDataManager;
import app.live.controller.LiveShowStatistics;

public class OperateUserDialog extends BaseGravityDialog implements View.OnClickListener {
    /**
     * Starts at 150; binding adds 50 when the admin row shows and 25 each for the notice row or
     * the unId row, e.g. 150 + 50 + 25 = 225.
     */
    private int popupHeight = 150;
    /**
     * True when the shown user's uid equals the room's anchor uid; it selects the anchor branch of
     * bindUserInfo.
     */
    private boolean isSelf;
    private boolean followed;
    private TextView adminButton;
    private TextView beautyIconText;
    private TextView levelText;
    private TextView fansText;
    private TextView medalText;
    private TextView locationText;
    private TextView noticeText;
    private TextView unIdText;
    private TextView followText;
    private TextView nameText;
    private UserFeatureBean userFeature;
    private TextView spaceText;
    private TextView kickText;
    private TextView silenceText;
    private SvgImageView avatarView;
    private View adminLayout;
    private View chatLayout;
    private View welcomeView;
    /**
     * True when the guard's uid equals the session's user id; it hides the chat, admin and welcome
     * rows.
     */
    private boolean isAnchor;
    private String roomId;

    public OperateUserDialog(Context context, RoomGuardsBean guardBean) {
        super(context);
        isAnchor = isAnchorUid(guardBean.getUid());
        setAnchorControlsVisible(isAnchor);
        roomId = getRoomSession().getRoomId();
        // Runs after roomId is set because the request is skipped when roomId is empty; the reply
        // arrives later through UserFeatureCallback, so the card starts without user data.
        loadUserFeature(guardBean);
    }

    /**
     * A single shared instance, so removeCallbacks in setBeautyIconState can cancel a reset that
     * was posted earlier.
     */
    private Runnable resetBeautyIconTask = new ResetBeautyIconTask(this);

    /**
     * Showing cancels any pending reset before posting a new one, so the name stays a full 5000 ms
     * after the latest tap; hiding clears the text, which makes the next tap in onClick show it
     * again.
     */
    void setBeautyIconState(boolean show) {
        if (show) {
            beautyIconText.removeCallbacks(resetBeautyIconTask);
            beautyIconText.setBackgroundResource(R.drawable.shape_stroke_2a2a2a_rect_corner_normal);
            beautyIconText.setText(getRoomSession().getAnchorFsName());
            beautyIconText.postDelayed(resetBeautyIconTask, 5000);
        } else {
            beautyIconText.setText("");
            beautyIconText.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public int getLayoutRes(Context context) {
        // The same isPlaying flag picks the gravity below, and onContentReady looks up spaceText
        // only for the other layout, so spaceText stays null while playing.
        return getRoomSession().isPlaying() ? R.layout.dialog_live_show_operate_user_left
                : R.layout.dialog_live_show_operate_user;
    }

    @Override
    public void onContentReady(View contentView) {
        welcomeView = contentView.findViewById(R.id.tv_show_operate_user_welcome);
        adminLayout = contentView.findViewById(R.id.ll_show_operate_user_admin);
        silenceText = (TextView) contentView.findViewById(R.id.tv_show_operate_user_silence);
        kickText = (TextView) contentView.findViewById(R.id.tv_show_operate_user_kick);
        avatarView = (SvgImageView) contentView.findViewById(R.id.iv_show_operate_user_avater);
        levelText = (TextView) contentView.findViewById(R.id.tv_show_operate_user_level);
        nameText = (TextView) contentView.findViewById(R.id.tv_show_operate_user_name);
        fansText = (TextView) contentView.findViewById(R.id.tv_show_operate_user_fans);
        locationText = (TextView) contentView.findViewById(R.id.tv_show_operate_user_location);
        noticeText = (TextView) contentView.findViewById(R.id.tv_show_operate_user_notice);
        unIdText = (TextView) contentView.findViewById(R.id.tv_unid);
        medalText = (TextView) contentView.findViewById(R.id.tv_show_operate_user_medel);
        followText = (TextView) contentView.findViewById(R.id.tv_show_operate_user_foucs);
        chatLayout = contentView.findViewById(R.id.ll_show_operate_user_chat);
        adminButton = (TextView) contentView.findViewById(R.id.tv_show_operate_user_admin);
        beautyIconText = (TextView) contentView.findViewById(R.id.tv_anchor_beauty_icon);
        if (!getRoomSession().isPlaying())
            spaceText = (TextView) contentView.findViewById(R.id.tv_show_operate_user_space);
    }

    @Override
    public int getDefaultGravity() {
        return getRoomSession().isPlaying() ? Gravity.LEFT : Gravity.TOP;
    }

    /**
     * Only a true argument changes anything, hiding the chat, admin and welcome rows; chatLayout
     * and adminLayout are null-checked because they are assigned only in onContentReady.
     */
    protected void setAnchorControlsVisible(boolean visible) {
        if (visible) {
            if (chatLayout != null)
                chatLayout.setVisibility(View.GONE);
            if (adminLayout != null)
                adminLayout.setVisibility(View.GONE);
            welcomeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // applyBlur is called only here, so it receives popupHeight as it stands when show() runs.
        BlurBackground.getInstance().applyBlur(decorView, popupHeight, true);
        LiveShowStatistics.getInstance().statViewer();
    }

    public void loadUserFeature(final RoomGuardsBean guardBean) {
        // Without a guard bean or a room id no request is made, and the card keeps its unbound
        // layout.
        if (guardBean != null && !TextUtils.isEmpty(roomId)) {
            ApiRequests.getOpMenu(guardBean.getUid(), roomId, new UserFeatureCallback(this, guardBean));
        }
    }

    /**
     * A null reply changes nothing. The field is set before updateActionButtons and bindUserInfo
     * because both read this.userFeature, and onClick, which also reads it, is wired last.
     */
    public void bindUserFeature(UserFeatureBean userFeature) {
        if (userFeature != null) {
            isSelf = isCurrentUser(userFeature.getUid());
            // Taken from the session's follow state for the anchor, not from the reply.
            followed = getRoomSession().isFocusAnchor();
            this.userFeature = userFeature;
            updateActionButtons(userFeature);
            bindUserInfo(userFeature);
            bindClickListeners();
        }
    }

    protected void bindClickListeners() {
        // spaceText is null-checked because it is never looked up while playing; the other action
        // views are found again by id.
        adminButton.setOnClickListener(this);
        welcomeView.setOnClickListener(this);
        followText.setOnClickListener(this);
        beautyIconText.setOnClickListener(this);
        if (spaceText != null) {
            spaceText.setOnClickListener(this);
        }
        findViewById(R.id.tv_show_operate_user_chat).setOnClickListener(this);
        findViewById(R.id.tv_show_operate_user_pchat).setOnClickListener(this);
        findViewById(R.id.tv_show_operate_user_give_gift).setOnClickListener(this);
        findViewById(R.id.tv_show_operate_user_kick).setOnClickListener(this);
        findViewById(R.id.tv_show_operate_user_silence).setOnClickListener(this);
    }

    protected void updateActionButtons(UserFeatureBean userFeature) {
        boolean isAdmin = userFeature.isCanDeal();
        // && binds before ||, so welcome shows only for a non-anchor whose canDeal or canWel is
        // true; e.g. canDeal false, canWel true, isAnchor false gives VISIBLE.
        if (welcomeView != null)
            welcomeView.setVisibility(!userFeature.isCanDeal() && !userFeature.isCanWel() || isAnchor ? View.GONE : View.VISIBLE);
        if (adminLayout != null)
            adminLayout.setVisibility(!isAdmin || isAnchor ? View.GONE : View.VISIBLE);
        // The labels switch to the undo action when the user is already silenced or kicked;
        // silenceUser and kickUser branch on the same two flags.
        if (userFeature.isCanDeal()) {
            silenceText.setText(this.userFeature.getIfFbMsg() ? "解除禁言" : "禁止发言");
            kickText.setText(this.userFeature.getIfKickOut() ? "解禁踢出" : "踢出房间");
        }
        // Checked after the visibility is set, so the 50 is added only when the admin row is
        // actually shown.
        if (adminLayout != null && adminLayout.getVisibility() == View.VISIBLE)
            popupHeight += 50;
    }

    /**
     * Grey "unfollow" text when followed, white "follow" text otherwise; showing the button also
     * hides the welcome row.
     */
    protected void setFollowButton(boolean followed) {
        if (followed) {
            followText.setText("取消关注");
            followText.setTextColor(Color.parseColor("#666666"));
        } else {
            followText.setText("关注");
            followText.setTextColor(Color.parseColor("#ffffff"));
        }
        followText.setVisibility(View.VISIBLE);
        welcomeView.setVisibility(View.GONE);
    }

    /**
     * The caller passes isAnchorSelf as isSelf, so the button shows only in that case, with text
     * chosen by the current admin flag; setFlags replaces the paint's flags with underline alone.
     */
    private void setAdminButton(boolean isSelf, boolean adminPermission) {
        if (isSelf) {
            if (adminPermission)
                adminButton.setText("取消管理员");
            else
                adminButton.setText("设为管理员");
            adminButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            adminButton.setVisibility(View.VISIBLE);
        } else {
            adminButton.setVisibility(View.GONE);
        }
    }

    protected void bindUserInfo(UserFeatureBean userFeature) {
        ConfigHolder.getFreshConfig().displayWithDefaults(userFeature.getAvatar(), avatarView);
        nameText.setText(userFeature.getNickname());
        SpannableStringBuilder levelSpan = new SpannableStringBuilder();
        // A non-numeric level throws NumberFormatException here, before the level label is set.
        int level  =Integer.parseInt(userFeature.getLevel());
        // Anchor branch: level icon, fans, location, space, beauty icon, notice and medal come
        // from the session rather than the reply, and the admin controls are hidden.
        if (isSelf) {
            ((RelativeLayout.LayoutParams) levelText.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_show_operate_user_avater);
            int anchorLevel = getRoomSession().getAnchorLevel();
            MedalDrawableFactory.getInstance().appendLevelIconIfAbove(levelSpan, anchorLevel,0);
            fansText.setText("粉丝数: " + getRoomSession().getAnchorFan());
            locationText.setText(getRoomSession().getShowAddress());
            fansText.setVisibility(View.VISIBLE);
            locationText.setVisibility(View.VISIBLE);
            if (spaceText != null) {
                spaceText.setVisibility(getRoomSession().isSignTypeValid() ? View.VISIBLE : View.GONE);
            }
            beautyIconText.setVisibility(TextUtils.isEmpty(getRoomSession().getAnchorFsName()) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(getRoomSession().getCustomMessage())) {
                noticeText.setVisibility(View.VISIBLE);
                noticeText.setText(getRoomSession().getCustomMessage());
                // Only a shown notice row adds its 25 to the popup height.
                popupHeight += 25;
            }
            if(!TextUtils.isEmpty(getRoomSession().getMedal2())){
                medalText.setVisibility(View.VISIBLE);
                medalText.setText(getRoomSession().getMedal2());
            }
            adminLayout.setVisibility(View.GONE);
            // No follow button when isAnchorSelf is true.
            if (!getRoomSession().isAnchorSelf()) {
                setFollowButton(followed);
            }
            adminButton.setVisibility(View.GONE);
        } else {
            ((RelativeLayout.LayoutParams) levelText.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Other users: level and role icons come from the reply, anchor-only rows are hidden,
            // and the admin button depends on isAnchorSelf.
            MedalDrawableFactory.getInstance().appendUserIconsWithType(levelSpan, level, 0,userFeature.getAdminType(),userFeature.getIfVip(),userFeature.getIfGuard(),false,"","",false);
            fansText.setVisibility(View.GONE);
            locationText.setVisibility(View.GONE);
            if (spaceText != null) {
                spaceText.setVisibility(View.GONE);
            }
            setAdminButton(getRoomSession().isAnchorSelf(), this.userFeature.getIfAdmin());
            // Only a null unId hides the row; an empty string still shows it and adds 25.
            if (this.userFeature.getUnId()!=null){
                unIdText.setVisibility(View.VISIBLE);
                unIdText.setText("帆号："+this.userFeature.getUnId());
                popupHeight += 25;
            }
        }
        levelText.setText(levelSpan);
    }

    public UserFeatureBean getUserFeature() {
        return userFeature;
    }

    private LiveDataManager getRoomSession() {
        return LiveDataManager.getInstance();
    }

    private boolean isCurrentUser(String userId) {
        // Compares with the anchor uid, so isSelf means the shown user is the anchor;
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(userId, getRoomSession().getAnchorUid());
    }

    private boolean isAnchorUid(String userId) {
        // Compares with the session's user id; the result feeds isAnchor.
        return TextUtils.equals(userId, getRoomSession().getUserId());
    }

    void submitPunishment(String userId, String sayOrKickType, String times) {
        // Type "1" carries a chosen duration, "2" is sent with "60" after the kick confirm, and
        // "3" and "4" are sent with "60" when the user is already silenced or kicked; an empty uid
        // sends nothing, and failures surface through ErrorMessageCallback.
        if (!TextUtils.isEmpty(userId)) {
            ApiRequests.setSpeakRight(userId, roomId, sayOrKickType, times, new ErrorMessageCallback(this));
        }
    }

    @Override
    public void onClick(View view) {
        // Every handled branch except the beauty label closes this card; the space branch starts
        // SpaceActivity first and closes afterwards.
        switch (view.getId()) {
            case R.id.tv_show_operate_user_give_gift://送礼
                dismiss();
                GiftReceiver giftExtra = new GiftReceiver();
                giftExtra.userId = getUserFeature().getUid();
                giftExtra.userName = getUserFeature().getNickname();
                EventCenter.getInstance().dispatchGlobal("show_gift_panel", giftExtra);
                break;
            case R.id.tv_show_operate_user_foucs://关注或取关
                dismiss();
                FocusManager.getInstance().toggleFocus(context);
                break;
            case R.id.tv_show_operate_user_admin://设置取消管理员
                // An existing admin gets a cancel confirmation for their admin type; anyone else
                // gets the type chooser.
                if (userFeature.getIfAdmin()) {
                    dismiss();
                    confirmCancelAdmin(userFeature.getUid(), userFeature.getAdminType());
                } else {
                    dismiss();
                    chooseAdminType(userFeature.getUid());
                }
                break;
            case R.id.tv_anchor_beauty_icon://切换滤镜名称
                // Empty text means the name is hidden, so a tap shows it; a tap while it shows
                // hides it at once.
                setBeautyIconState(TextUtils.isEmpty(beautyIconText.getText()));
                break;
            case R.id.tv_show_operate_user_pchat://私聊
                dismiss();
                TextSpanUtil.StateSnapshot privateChatAnchorInfo = new TextSpanUtil.StateSnapshot();
                // The uid travels in the avatar field and the nickname in content; the chat branch
                // below differs only by setting index to 1.
                privateChatAnchorInfo.avatar = getUserFeature().getUid();
                privateChatAnchorInfo.content = getUserFeature().getNickname();
                EventCenter.getInstance().dispatchGlobal("show_chat_input", privateChatAnchorInfo);
                break;
            case R.id.tv_show_operate_user_chat://消息发送框
                dismiss();
                TextSpanUtil.StateSnapshot info = new TextSpanUtil.StateSnapshot();
                info.avatar = getUserFeature().getUid();
                info.content = getUserFeature().getNickname();
                info.index = 1;
                EventCenter.getInstance().dispatchGlobal("show_chat_input", info);
                break;
            case R.id.tv_show_operate_user_welcome://欢迎
                dismiss();
                TextSpanUtil.StateSnapshot h5Bean = new TextSpanUtil.StateSnapshot();
                h5Bean.name = "欢迎 " + getUserFeature().getNickname() + " 进入房间";
                EventCenter.getInstance().dispatchGlobal("deal_welcome_msg", h5Bean);
                break;
            case R.id.tv_show_operate_user_space:
                // Opens the anchor's space, which matches bindUserInfo showing this button only in
                // the anchor branch.
                SpaceActivity.start(context, getRoomSession().getAnchorUid(), getRoomSession().getRoomId());
                dismiss();
                break;
            case R.id.tv_show_operate_user_kick:
                kickUser();
                break;
            case R.id.tv_show_operate_user_silence:
                silenceUser();
                break;
            default:
                break;
        }
    }

    /**
     * An already-kicked user is undone at once with type "4"; otherwise a confirm dialog names the
     * user, and KickConfirmListener submits type "2".
     */
    protected void kickUser() {
        dismiss();
        if (getUserFeature().getIfKickOut())
            submitPunishment(getUserFeature().getUid(), "4", "60");
        else {
            String kickOut = "将" + getUserFeature().getNickname() + "踢出房间";
            MessageDialog kickOutDialog = new MessageDialog(context, kickOut, R.string.cancel, R.string.confirm);
            kickOutDialog.setListener(new KickConfirmListener(this, kickOutDialog));
            kickOutDialog.show();
        }
    }

    /**
     * An already-silenced user is undone at once with type "3"; otherwise the silence sheet lists
     * durations, and AdminTypeClickListener submits type "1" with the tapped one.
     */
    protected void silenceUser() {
        dismiss();
        if (getUserFeature().getIfFbMsg())
            submitPunishment(getUserFeature().getUid(), "3", "60");
        else {
            SilenceAdminDialog silenceDialog = new SilenceAdminDialog(context);
            silenceDialog.showSilence(getUserFeature().getNickname(), new AdminTypeClickListener(this, silenceDialog));
            silenceDialog.show();
        }
    }

    private void confirmCancelAdmin(String userId, int adminType) {
        // adminType 2 is worded as platinum admin status, and any other value as gold.
        String message = adminType == 2 ? "确定取消" + "白金管理员资格" :
                "确定取消" + "黄金管理员资格";
        MessageDialog chooseAdminTypeDialog = new MessageDialog(context, message, R.string.back, R.string.sure);
        chooseAdminTypeDialog.setListener(new UnsetAdminConfirmListener(this, chooseAdminTypeDialog, userId, adminType));
        chooseAdminTypeDialog.show();
    }

    private void chooseAdminType(String userId) {
        // SetAdminTypeListener turns the left tap into type "1" and the right tap into "2"; the
        // chooser stays open until SetAdminCallback closes it.
        CommonMessageDialog messageDialog = new CommonMessageDialog(context, "请选择要设置的管理员类型",
                R.string.admin_type_gold, R.string.admin_type_platina);
        messageDialog.setListener(new SetAdminTypeListener(this, messageDialog, userId));
        messageDialog.show();
    }

    void setAdminType(String adminType, CommonMessageDialog messageDialog, String userId) {
        // The chooser is handed to the callback so it can be dismissed when the request finishes.
        LiveNetApi.addRoomAdmin(userId, adminType, new SetAdminCallback(this, messageDialog));
    }

}
