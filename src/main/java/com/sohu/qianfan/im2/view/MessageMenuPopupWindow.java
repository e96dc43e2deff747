/*
 * A small popup menu with one delete entry whose click goes to a caller-supplied listener. The
 * constructor measures the content with unspecified limits, so showAbove can use its size before
 * the window has ever been drawn.
 */
package com.sohu.qianfan.im2.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sohu.qianfan.R;

public class MessageMenuPopupWindow extends PopupWindow {

    public MessageMenuPopupWindow(Context context, View.OnClickListener listener) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_message_menu, null);
        bindDeleteListener(contentView, listener);
        setContentView(contentView);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        View content = getContentView();
        if (content != null) {
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
    }

    /**
     * Centres the popup over the anchor, with its bottom edge on the anchor's top edge. For
     * example, an anchor at screen x 100 and width 200, with a popup 80 wide, gives x = 100 + 100
     * - 40 = 160.
     */
    public void showAbove(View anchor) {
        int height = getContentView().getMeasuredHeight();
        int width = getContentView().getMeasuredWidth();
        int[] positions = new int[2];
        anchor.getLocationOnScreen(positions);
        int x = positions[0] + anchor.getWidth() / 2 - width / 2;
        int y = positions[1] - height;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Only the delete view gets the listener; clicks elsewhere in the content are not routed to
     * it.
     */
    public final void bindDeleteListener(View contentView, View.OnClickListener listener) {
        View del = contentView.findViewById(R.id.tv_message_menu_delete);
        del.setOnClickListener(listener);
    }
}
