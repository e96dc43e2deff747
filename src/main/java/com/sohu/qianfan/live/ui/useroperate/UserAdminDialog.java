/*
 * Bottom-gravity menu for acting on one user in a live room: toggling room admin, silencing,
 * kicking out, reporting or cancelling. The constructor fills the title and button labels from the
 * UserFeatureBean. Each click goes through onClick to a handler that either sends a request
 * straight away when the user already has that status or opens a follow-up dialog: an admin type
 * picker, a silence duration picker, a confirmation or a report dialog. Silence and kick requests
 * take the room id from the RoomInfoManager singleton and go through the static
 * sendOperateRequest, which UserSilenceSelectDialog also calls.
 */
package com.sohu.qianfan.live.ui.useroperate;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.bean.UserFeatureBean;
import com.sohu.qianfan.live.ui.dialog.LiveShowReportTypeDialog;
import com.sohu.qianfan.live.ui.infocards.bean.ReportInfoBean;

import app.util.ToastUtils;

import com.sohu.qianfan.utils.LiveApi;

import app.util2.QianfanApi;

import app.stat.StatReporter;

import app.net.ResponseCallback;

import com.sohu.qianfan.base.view.ConfirmDialog;

import app.live2.RoomInfoManager;

import app.live.control.LiveStatisticManager;

import report.ReportDialog;

/**
 * des: 房间内操作菜单,可能切换身份,禁言,踢出,举报,取消
 */
public class UserAdminDialog extends BaseGravityDialog implements View.OnClickListener {

    /**
     * Assigned in onContentReady, not in the constructor.
     */
    public TextView adminButton, silenceButton, kickOutButton, reportButton;
    public UserFeatureBean userFeature;
    public TextView nicknameView;
    public ReportInfoBean reportInfo;

    public UserAdminDialog(Context context, UserFeatureBean userFeature, boolean canOperateAdminRole, ReportInfoBean reportInfo) {
        super(context);
        this.userFeature = userFeature;
        this.reportInfo = reportInfo;
        // The buttons used below are assigned in onContentReady, so this body relies on the base
        // constructor having already inflated the layout and called it.
        nicknameView = (TextView) findViewById(R.id.tv_operate_admin_nickname);
        String title = context.getString(R.string.live_user_operate_menu_title, userFeature.getNickname());
        nicknameView.setText(title);
        // Set before updateButtons, which hides adminButton again when the user cannot be dealt
        // with.
        adminButton.setVisibility(canOperateAdminRole ? View.VISIBLE : View.GONE);
        updateButtons();
    }

    public final void updateButtons() {
        // Report is shown for the anchor or whenever reportInfo is given; otherwise its visibility
        // stays as the layout defines it.
        if (TextUtils.equals(userFeature.getUid(), getUserManager().getAnchorUid()) || reportInfo != null) {
            reportButton.setVisibility(View.VISIBLE);
        }
        // Each label flips to the undo action for a status the user already has. Without
        // isCanDeal, only the report and cancel buttons can remain, and no title.
        if (userFeature.isCanDeal()) {
            adminButton.setText(userFeature.getIfAdmin() ? R.string.live_user_operate_cancel_admin : R.string.live_user_operate_make_admin);
            silenceButton.setText(userFeature.getIfFbMsg() ? R.string.live_user_operate_silence_cancel : R.string.live_user_operate_silence);
            kickOutButton.setText(userFeature.getIfKickOut() ? R.string.live_user_operate_cancel_kick_out : R.string.live_user_operate_kick_out);
        } else {
            adminButton.setVisibility(View.GONE);
            silenceButton.setVisibility(View.GONE);
            kickOutButton.setVisibility(View.GONE);
            nicknameView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public void onContentReady(View root) {
        adminButton = (TextView) findViewById(R.id.btn_operate_make_admin);
        silenceButton = (TextView) findViewById(R.id.btn_operate_silence);
        kickOutButton = (TextView) findViewById(R.id.btn_operate_kick_out);
        reportButton = (TextView) findViewById(R.id.btn_operate_report);
        adminButton.setOnClickListener(this);
        silenceButton.setOnClickListener(this);
        kickOutButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_user_operate_admin_menu;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_operate_make_admin) {
            onAdminClick();
        } else if (viewId == R.id.btn_operate_silence) {
            onSilenceClick();
        } else if (viewId == R.id.btn_operate_kick_out) {
            onKickOutClick();
        } else if (viewId == R.id.btn_operate_report) {
            onReportClick();
        } else if (viewId == R.id.btn_cancel) {
            dismiss();
        }
    }

    public final void onAdminClick() {
        // The menu is dismissed in both branches, while the confirm or picker dialog opened first
        // stays up on its own.
        if (userFeature.getIfAdmin()) {
            cancelAdminRole(userFeature.getUid(), userFeature.getAdminType());
        } else {
            new UserAdminSelectDialog(context, userFeature.getUid()).show();
        }
        dismiss();
    }

    /**
     * 撤销某个管理员的身份
     */
    public final void cancelAdminRole(final String uid, final int adminType) {
        // adminType 2 picks the platinum wording; any other value picks the gold one.
        String hint = adminType == 2 ? "确定取消" + "白金管理员资格" : "确定取消" + "黄金管理员资格";
        final ConfirmDialog confirmDialog = new ConfirmDialog(context, hint, R.string.cancel, R.string.sure);
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // The confirm dialog stays up until onFinish. A failed call shows a network toast
                // and error code 304 a privilege toast; other errors and success change nothing on
                // screen.
                LiveApi.deleteRoomAdmin(uid, adminType, new ResponseCallback<String>() {
                    @Override
                    public void onFail(@NonNull Throwable e) {
                        super.onFail(e);
                        ToastUtils.showToastDefault("网络错误,请重试");
                    }

                    @Override
                    public void onSuccess(@NonNull String s) {

                    }

                    @Override
                    public void onError(int code, @NonNull String msg) {
                        if (code == 304) {
                            ToastUtils.showToastDefault("用户拥有特权,操作被禁止");
                        }
                    }

                    @Override
                    public void onFinish() {
                        confirmDialog.dismiss();
                    }
                });
            }
        });
        confirmDialog.show();
    }

    public void onSilenceClick() {
        // Dismissed before the id check, so the menu closes even when nothing is sent.
        dismiss();
        String uid = userFeature.getUid();
        String roomId = getUserManager().getRoomId2();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(roomId)) return;
        // An already silenced user gets operate type 3 directly; otherwise the duration picker
        // sends the request.
        if (userFeature.getIfFbMsg()) {
            sendOperateRequest(uid, roomId, "3", "60");
        } else {
            new UserSilenceSelectDialog(context, userFeature.getNickname(), roomId, uid).show();
        }
    }

    public final void onKickOutClick() {
        final String uid = userFeature.getUid();
        final String roomId = getUserManager().getRoomId2();
        // This return comes before the dismiss at the end, so the menu stays open when either id
        // is empty.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(roomId)) return;
        // Already kicked users get type 4 at once. Others need confirmation, after which type 2 is
        // sent; both use min 60.
        if (userFeature.getIfKickOut()) {
            sendOperateRequest(uid, roomId, "4", "60");
        } else {
            String title = "将" + userFeature.getNickname() + "踢出房间";
            final ConfirmDialog confirmDialog = new ConfirmDialog(context, title, R.string.cancel, R.string.confirm);
            confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onCancel() {
                    confirmDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    sendOperateRequest(uid, roomId, "2", "60");
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        }
        dismiss();
    }

    public final void onReportClick() {
        // Without reportInfo the room-level report type dialog opens; with it, ReportDialog opens
        // for that user. Each path first fires its own statistics event.
        if (reportInfo == null){
            LiveStatisticManager.getInstance().reportReport();
            new LiveShowReportTypeDialog(context).show();
        }
        else {
            StatReporter.report(111022, 111, null);
            new ReportDialog(context,reportInfo).show();
        }
        dismiss();
    }

    public final RoomInfoManager getUserManager() {
        return RoomInfoManager.getInstance();
    }

    /**
     * Static so that picker dialogs can reuse it, and the id guard also covers those other
     * callers. Only success is handled here, showing the server's text when it is non-empty.
     */
    public static void sendOperateRequest(String userId, String roomId, String operateType, String min) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(roomId)) return;
        QianfanApi.updateSpRight(userId, roomId, operateType, min, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                if (!TextUtils.isEmpty(s)) {
                    ToastUtils.showToastDefault(s);
                }
            }
        });
    }

}
