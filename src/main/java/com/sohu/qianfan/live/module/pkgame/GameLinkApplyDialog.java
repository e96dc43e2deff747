/*
 * Shows a centred dialog that cannot be cancelled, with another player's avatar and nickname,
 * before a link-up. onContentReady finds the two views, so showPlayer must come after it.
 * showPlayer fills them and returns the dialog so a show call can be chained. The caller passes
 * one listener for both buttons and tells them apart by view id.
 */
package com.sohu.qianfan.live.module.pkgame;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import image.ImageLoader;

/**
 * 连麦前通知
 */
public class GameLinkApplyDialog extends BaseGravityDialog {
    private CircleImageView avatar;
    private TextView nicknameText;

    public GameLinkApplyDialog(Context context) {
        super(context);
    }

    @Override
    public void onContentReady(View contentView) {
        if (getWindow() != null) {
            // The window can be null at this point, so the dim is set only when it exists.
            getWindow().setDimAmount(0.35f);
        }
        avatar = (CircleImageView) contentView.findViewById(R.id.iv_pkgame_link_header);
        nicknameText = (TextView) contentView.findViewById(R.id.tv_pkgame_link_nickname);
        // Back presses and taps outside the dialog do not close it.
        setCancelable(false);
    }

    public Dialog showPlayer(String header, String nickname) {
        ImageLoader.getInstance().setErrorImage(R.drawable.ic_error_default_header).displayImage(header, avatar);
        nicknameText.setText(nickname);
        return this;
    }

    public void setButtonListener(View.OnClickListener clickListener) {
        // contentView comes from the base dialog, so this must be called once the content is
        // ready.
        contentView.findViewById(R.id.tv_pkgame_link_cancel).setOnClickListener(clickListener);
        contentView.findViewById(R.id.tv_pkgame_link_zoom).setOnClickListener(clickListener);
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_pkgame_apply_link;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }
}
