/*
 * Result dialog shown for a bad network. It fills the base dialog's title, tips and button with
 * its own strings and a relive-card icon. Its button opens an invite share for the current game,
 * dismisses this dialog and reports an event.
 */
package com.sohu.qianfansdk.idiom.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.util2.DensityUtil;
import com.sohu.qianfansdk.varietyshow.data.ShareMessage;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;

import com.sohu.qianfansdk.idiom.IdiomGameManager;
import com.sohu.qianfan.R;

public class IdiomBadNetworkDialog extends IdiomBaseResultDialog{
    public IdiomBadNetworkDialog(@NonNull Context context) {
        super(context);
        // Unlike the base default, this dialog can be closed with back or by a touch outside.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void bindTitle(TextView title) {
        title.setText(R.string.qfsdk_idiom_bad_network_title);
    }

    @Override
    protected void bindTips(TextView tips) {
        tips.setText(R.string.qfsdk_idiom_bad_network_tips);
    }

    @Override
    protected void bindButton(Button button) {
        button.setText(R.string.qfsdk_idiom_bad_network_button);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.qfsdk_idiom_btn_icon_revivecard_small);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
        button.setCompoundDrawables(drawable, null, null, null);
        // The padding keeps a 10dp gap between the icon and the button text.
        button.setCompoundDrawablePadding(DensityUtil.dpToPx(getContext(), 10));
    }

    @Override
    protected View.OnClickListener getButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the dialog to be built with an Activity context; any other
                // context throws ClassCastException here.
                InviteShareDialog inviteShareDialog = new InviteShareDialog((Activity) context,
                        new InviteShareDialog.ShareListener() {
                            @Override
                            public void onShare(ShareMessage message) {
                                // A share chosen in the invite dialog is handed back to the game
                                // manager to send.
                                IdiomGameManager.getInstance().sendShare(message);
                            }
                        });
                // The invite code, share URL and game id are read from the manager at click time,
                // not when the dialog is built.
                inviteShareDialog.setShareParams(IdiomGameManager.createShareParams(
                        IdiomGameManager.getInstance().getInviteCode(),
                        IdiomGameManager.getInstance().getShareUrl(),
                        IdiomGameManager.getInstance().getGameId()
                )).loadShareInfo();
                dismiss();
                // This dialog is dismissed after the share dialog starts loading, and the click is
                // then reported with event code 115004.
                IdiomGameManager.getInstance().report(115004,null);
            }
        };
    }
}
