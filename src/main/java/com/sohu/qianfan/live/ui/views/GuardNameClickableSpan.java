package com.sohu.qianfan.live.ui.views;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sohu.qianfan.bean.RoomGuardsBean;

import com.sohu.qianfan.live.ui.infocards.LiveShowOperateUserDialog2;

class GuardNameClickableSpan extends ClickableSpan {
    final LiveShowGroupChatLayout groupChatLayout;
    final RoomGuardsBean guardBean;

    GuardNameClickableSpan(LiveShowGroupChatLayout layout, RoomGuardsBean bean) {
        groupChatLayout = layout;
        guardBean = bean;
    }

    @Override
    public void onClick(View v) {
        // Opens the user's info card, as the room's other name taps do; groupChatLayout is not used
        // here.
        LiveShowOperateUserDialog2.newInstance(v.getContext(), guardBean, null);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so neither the default link underline nor the link color is
        // applied.
        ds.setUnderlineText(false);
    }
}
