/*
 * Bottom-anchored dialog that lets the viewer pick between an invite share and a live-room share.
 * onContentReady wires the two image buttons to onClick, which dismisses this dialog first, then
 * opens the chosen share flow on the same Activity and reports a stat event for that path. The
 * invite path takes its share parameters from whichever show mode LiveManager reports for the
 * current room.
 */
package com.sohu.qianfan.ui.dialog;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.CustomGravityDialog;
import com.sohu.qianfan.live.fluxbase.manager.LiveManager;
import com.sohu.qianfan.live.fluxbase.manager.RoomShareManager;
import com.sohu.qianfan.live.module.varietyshow.VarietyShowListener;
import com.sohu.qianfan.view.webapp.js.QFWebViewInviteShareFragment;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;

import cashout.VarietyInviteShare;
import friend.FriendInviteShare;
import com.sohu.qianfansdk.lucky.LuckyManager;
import pk.PkInviteShare;
import app.stat.StatReporter;

/**
 * 分享方式选择：邀请分享 / 直播间分享
 */
@NBSInstrumented
public class ShareOptDialog extends CustomGravityDialog implements View.OnClickListener {

    /**
     * Kept so onClick can cast it to Activity and FragmentActivity; the dialog must be built with
     * a FragmentActivity context or those casts throw ClassCastException.
     */
    private Context context;

    public ShareOptDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_share_opt;
    }

    @Override
    public int getBackgroundRes() {
        // Transparent window background, so only the layout's own drawing shows.
        return R.color.transparent;
    }

    @Override
    public int getDefaultGravity() {
        // Anchors the dialog to the bottom edge of the screen.
        return Gravity.BOTTOM;
    }

    @Override
    public void onContentReady(View view) {
        // Both buttons share this dialog as their listener; onClick tells them apart by view id.
        ImageView iv_code = (ImageView) view.findViewById(R.id.iv_share_opt_code);
        ImageView iv_room = (ImageView) view.findViewById(R.id.iv_share_opt_room);
        iv_code.setOnClickListener(this);
        iv_room.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click hooks come in pairs: every exit from onClick, including the early return, must
        // call onClickEventExit to match this enter.
        VdsAgent.onClick(this, v);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_share_opt_code:
                dismiss();
                InviteShareDialog.ShareParams source;
                // Show modes are checked in a fixed order (variety, PK, lucky, friend) and the
                // first true one wins; each builds ShareParams from its own module's share data,
                // the current room id and a fresh VarietyShowListener. Friend mode reads its share
                // data through getConfig().
                if (LiveManager.getInstance().isVarietyShow()) {
                    source = VarietyInviteShare
                            .buildShareSource(VarietyInviteShare.getInstance().getShareData(), LiveManager.getInstance().getRoomId(),
                                    new VarietyShowListener());
                } else if (LiveManager.getInstance().isPkShow()) {
                    source = PkInviteShare
                            .buildShareSource(PkInviteShare.getInstance().getShareData(), LiveManager.getInstance().getRoomId(),
                                    new VarietyShowListener());
                } else if (LiveManager.getInstance().isLuckyShow()) {
                    source = LuckyManager
                            .buildShareSource(LuckyManager.getInstance().getShareData(), LiveManager.getInstance().getRoomId(),
                                    new VarietyShowListener());
                } else if (LiveManager.getInstance().isFriendShow()) {
                    source = FriendInviteShare
                            .buildShareSource(FriendInviteShare.getInstance().getConfig().getShareData(),
                                    LiveManager.getInstance().getRoomId(),
                                    new VarietyShowListener());
                } else {
                    // No known show mode: the user only sees a toast and no share dialog opens,
                    // although this dialog has already been dismissed.
                    ToastUtil.show("该版本不支持此分享");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Opens the invite share dialog on the host Activity with the chosen parameters;
                // the stat is reported only after a dialog was requested.
                QFWebViewInviteShareFragment.showInviteShareDialog(source, (Activity) context, null);
                StatReporter.report(111118, 111, null);
                break;
            case R.id.iv_share_opt_room:
                dismiss();
                // Room share needs a FragmentActivity, unlike the invite path, which only needs an
                // Activity.
                RoomShareManager.getInstance().showShare((FragmentActivity) context);
                StatReporter.report(111119, 111, null);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
