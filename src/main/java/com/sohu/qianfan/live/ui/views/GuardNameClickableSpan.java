package com.sohu.qianfan.live.ui.views;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sohu.qianfan.bean.RoomGuardsBean;

import app.live.controller.EventCenter;

class GuardNameClickableSpan extends ClickableSpan {
    final LiveShowGroupChatLayout groupChatLayout;
    final RoomGuardsBean guardBean;

    GuardNameClickableSpan(LiveShowGroupChatLayout layout, RoomGuardsBean bean) {
        groupChatLayout = layout;
        guardBean = bean;
    }

    @Override
    public void onClick(View v) {
        // Dispatches the guard bean globally under show_operate_panel; groupChatLayout is not used
        // here.
        EventCenter.getInstance().dispatchGlobal("show_operate_panel", guardBean);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so neither the default link underline nor the link color is
        // applied.
        ds.setUnderlineText(false);
    }
}
