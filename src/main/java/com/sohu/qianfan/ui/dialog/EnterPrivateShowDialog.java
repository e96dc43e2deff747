/*
 * Dialog about entering an anchor's private show, driven by the anchor info's result code. The
 * constructor sets the layout first, then finds the views and binds the info, so findViewById
 * works and anchorInfo must be non-null there. Result 0 shows the avatar and nickname with a go
 * button. Result 1 shows only the nickname, and result 2 shows neither; both use an OK button. The
 * go button needs a logged-in user. Then only result 0 starts PrivateShowActivity before the
 * dialog closes; a user who is not logged in is sent to login and the dialog stays open.
 */
package com.sohu.qianfan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.ChargeAnchorInfo;
import com.sohu.qianfan.live.fluxbase.ui.activity.PrivateShowActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import com.sohu.qianfan.actionhook.ExposureTracker;
import app.util.UserPrefs;
import image.ImageLoader;

/**
 * Handles its own clicks for the close icon and the go button.
 */
@NBSInstrumented
public class EnterPrivateShowDialog extends Dialog implements View.OnClickListener {

    private de.hdodenhof.circleimageview.CircleImageView avatarView;
    private TextView nicknameView;
    private Button goButton;
    private TextView hintView;

    private ChargeAnchorInfo anchorInfo;
    private Context context;

    public EnterPrivateShowDialog(ChargeAnchorInfo anchorInfo, Context context) {
        super(context, R.style.QFBaseDialog);
        // Cancelable, so back or an outside touch can also close it.
        setCancelable(true);
        setContentView(R.layout.dialog_enter_private_show);
        this.context = context;
        this.anchorInfo = anchorInfo;
        initViews();
        bindAnchorInfo();

    }

    private void initViews() {
        findViewById(R.id.iv_private_dialog_close).setOnClickListener(this);
        goButton = (Button) findViewById(R.id.btn_private_dialog_go_show);
        hintView = (TextView) findViewById(R.id.tv_private_dialog_hint);
        avatarView = (de.hdodenhof.circleimageview.CircleImageView) findViewById(R.id.iv_private_dialog_avater);
        nicknameView = (TextView) findViewById(R.id.tv_private_dialog_nickname);
        goButton.setOnClickListener(this);
    }

    private void bindAnchorInfo() {
        // A result other than 0, 1 or 2 matches no case, so the texts stay empty and visibility
        // and background are left as the layout set them.
        String hintText = "";
        String goText = "";
        switch (anchorInfo.getResult()) {
            case 0:
                hintText = context.getResources().getString(R.string.invite_private_show_text);
                goText = context.getResources().getString(R.string.go_to_private_show);
                avatarView.setVisibility(View.VISIBLE);
                nicknameView.setVisibility(View.VISIBLE);
                // A failed avatar load falls back to the default header drawable.
                ImageLoader.getInstance().error(R.drawable.ic_error_default_header).display(anchorInfo.getAvatar(), avatarView);
                ((ViewGroup) avatarView.getParent()).setBackgroundResource(R.drawable.ic_private_info_avater_bg);
                break;
            case 1:
                hintText = context.getResources().getString(R.string.private_show_finished);
                goText = context.getResources().getString(R.string.is_ok);
                nicknameView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);
                ((ViewGroup) avatarView.getParent()).setBackgroundResource(R.drawable.ic_private_room_unavailable);
                break;
            case 2:
                hintText = context.getResources().getString(R.string.private_show_key_used);
                goText = context.getResources().getString(R.string.is_ok);
                nicknameView.setVisibility(View.GONE);
                avatarView.setVisibility(View.GONE);
                ((ViewGroup) avatarView.getParent()).setBackgroundResource(R.drawable.ic_private_room_unavailable);
                break;
        }
        hintView.setText(hintText);
        // The nickname text is set in every case, even when the view is hidden for result 2.
        nicknameView.setText(anchorInfo.getNickname());
        goButton.setText(goText);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.iv_private_dialog_close:
                dismiss();
                break;
            case R.id.btn_private_dialog_go_show:
                if (UserPrefs.isLoggedIn()) {
                    // Results 1 and 2 only close the dialog, which matches their OK label.
                    if (anchorInfo.getResult() == 0) {
                        // 进入私密直播间
                        enterPrivateShow();
                    }
                    dismiss();
                } else {
                    // The dialog is not dismissed, so it is still showing after the login screen
                    // returns.
                    PassportLoginActivity.launch(context, null);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void enterPrivateShow() {
        if (anchorInfo == null) {
            return;
        }
        PrivateShowActivity.start(context, anchorInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getWindow can be null, so the exposure report with the number 5 is made only when a
        // window exists.
        if (this.getWindow() != null) {
            ExposureTracker.track(this.getClass().getName(), 5, this.getWindow().getDecorView().getRootView());
        }
    }
}
