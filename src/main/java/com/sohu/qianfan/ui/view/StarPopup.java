/*
 * Shows a small popup with two star-gift choices above a target view and sends the chosen count
 * through SunGiftManager.sendGift, using the stored target and live IDs. It registers itself with
 * EventCenter on construction, so a global close_all_dialog event dismisses it.
 * StarPopupDismissListener removes that registration when the popup is dismissed.
 */
package com.sohu.qianfan.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.live.controller.EventCenter;

import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.SunGiftManager;

public class StarPopup extends PopupWindow implements View.OnClickListener, EventCenter.EventCallback {

    private String targetId;
    private String liveId;
    private SunGiftManager tool;

    public StarPopup(Context context, SunGiftManager tool, String targetId, String liveId) {
        this.tool = tool;
        this.targetId = targetId;
        this.liveId = liveId;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popupwindow_star, null);
        setContentView(view);
        initContent(view);

        EventCenter.getInstance().addGlobalListener(this);
        setOnDismissListener(new StarPopupDismissListener(this));
    }

    private void initContent(View view) {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0));
        view.findViewById(R.id.tv_10_star).setOnClickListener(this);
        view.findViewById(R.id.tv_1_star).setOnClickListener(this);
    }

    public void showAbove(View targetView) {
        if (!isShowing()) {
            int[] location = new int[2];
            targetView.getLocationInWindow(location);
            // Offsets the popup upward by one and a half times the height of the target's parent.
            // For example, with a parent 80 px tall and the target at y 1000, the popup is placed
            // at y 880. A call while the popup is showing dismisses it instead.
            int verticalPos = ((View) targetView.getParent()).getHeight() * 3 / 2;
            showAtLocation(targetView, 0, location[0], location[1] - verticalPos);
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_10_star:
                sendStars(10);
                dismiss();
                break;
            case R.id.tv_1_star:
                // The one-star choice leaves the popup open so it can be tapped repeatedly, while
                // the ten-star choice closes it after sending.
                sendStars(1);
                break;
        }
    }

    private void sendStars(int num) {
        tool.sendGift(num, targetId, liveId);
    }

    @Override
    public void onEvent(String key, Object... args) {
        if (TextUtils.equals(key, "close_all_dialog")) {
            dismiss();
        }
    }
}
