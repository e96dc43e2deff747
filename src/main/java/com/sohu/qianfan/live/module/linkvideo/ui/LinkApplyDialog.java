package com.sohu.qianfan.live.module.linkvideo.ui;

import android.content.Context;
import android.view.Window;

import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.im.bean.LinkVideoMessage;

/**
 * Asks the anchor whether to take another anchor's link request: names who asks, with the
 * refuse/accept buttons of a ConfirmDialog.
 */
public class LinkApplyDialog extends ConfirmDialog {

    public LinkApplyDialog(Context context, CharSequence message, int leftRes, int rightRes) {
        super(context, message, leftRes, rightRes);
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setDimAmount(float amount) {
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(amount);
        }
    }

    public void setLinkInfo(LinkVideoMessage message) {
        if (message != null) {
            setMessage(message.aName + " 请求与你连麦");
        }
    }
}
