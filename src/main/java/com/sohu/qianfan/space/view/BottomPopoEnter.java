/*
 * A small bottom popup with one send button, placed against the activity's space_coordinatorlayout
 * view. The constructor inflates the layout, sets the send icon and a fixed 154 x 64 dp size, but
 * gives the button no click handler. updateButton picks the icon and the click action. Types 0 and
 * 1 open a photo picker popup whose two choices launch SpaceEditCummunityActivity, and any other
 * type opens MyInfoActivity. showAtBottom shows this popup, and openPicPopup shows the picker over
 * the same anchor.
 */
package com.sohu.qianfan.space.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.space.ui.SpaceEditCummunityActivity;
import com.sohu.qianfan.ui.activity.MyInfoActivity;
import com.sohu.qianfan.view.SelectPicPopupWindow;

import app.stat.StatReporter;
import app.util2.DensityUtil;

import androidx.core.content.ContextCompat;

public class BottomPopoEnter extends PopupWindow {

    public BaseFragmentActivity activity;

    public View contentView;

    public TextView sendButton;

    public View coordinatorView;

    public SelectPicPopupWindow picPopup;

    public Drawable sendIcon;

    public Drawable sendDrawable;

    public BottomPopoEnter(BaseFragmentActivity activity) {
        this.activity = activity;
        coordinatorView = this.activity.findViewById(R.id.space_coordinatorlayout);
        // Failing here at construction means showAtBottom and openPicPopup never run without their
        // anchor view.
        if (coordinatorView == null) throw new IllegalStateException("Please check your activity " +
                "layout that is include id space_coordinatorlayout?");

        contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_space_bottom_enter,
                null);
        sendButton = (TextView) contentView.findViewById(R.id.enter_send_btn);
        sendButton.setText("");

        // sendIcon has just been declared with no value, so this branch runs on every
        // construction.
        if(sendIcon==null) {
            sendIcon = ContextCompat.getDrawable(this.activity, R.drawable.ic_space_send_icon);
            // setCompoundDrawables draws a drawable within its own bounds, so the icon stays
            // invisible unless its bounds are set first.
            sendIcon.setBounds(0, 0, sendIcon.getMinimumWidth(), sendIcon.getMinimumHeight());
        }
        sendButton.setCompoundDrawables(sendIcon, null, null, null);

        setContentView(contentView);
        setWidth(DensityUtil.dpToPx(activity, 154.0F));
        setHeight(DensityUtil.dpToPx(activity, 64.0F));
        setAnimationStyle(R.style.bottomAlphaDialogWindowAnim);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // update applies the size, animation and input mode set above to the popup window.
        update();
    }

    /**
     * Each call replaces the button's click listener, so the last type passed decides what a click
     * does. Types 0 and 1 share one branch, and every other value falls into the edit-info branch.
     */
    public void updateButton(int type){
        if(type==0 ||
                type==1){
            sendButton.setText("");
            // A fresh drawable is loaded on each call instead of reusing sendIcon, and its bounds
            // are set for the same reason as in the constructor.
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_space_send_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sendButton.setCompoundDrawables(drawable,null,null,null);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomPopoEnter.this.openPicPopup();
                }
            });
        }else{
            sendButton.setText("");
            Drawable drawable = ContextCompat.getDrawable(activity,R.mipmap.ic_edit_info);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            sendButton.setCompoundDrawables(drawable,null,null,null);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BottomPopoEnter.this.activity,MyInfoActivity.class);
                    BottomPopoEnter.this.activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * The picker popup is built on the first call and kept, so later calls only show it again with
     * the same click handler.
     */
    public final void openPicPopup() {
        if (picPopup == null) {
            picPopup = new SelectPicPopupWindow(activity, false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            // Both choices report the same stat and dismiss the picker before
                            // launching. The two launches differ only in their second argument.
                            if (id == R.id.bt_take_photo) {
                                StatReporter.report(107017, 107, "");
                                picPopup.dismiss();
                                SpaceEditCummunityActivity.launch(activity, 3, 772);
                            } else if (id == R.id.bt_gallery) {
                                StatReporter.report(107017, 107, "");
                                picPopup.dismiss();
                                SpaceEditCummunityActivity.launch(activity, 2, 772);
                            }
                        }
                    });
        }
        picPopup.showAtLocation(coordinatorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void showAtBottom() {
        // The popup sits horizontally centred, 10 dp above the bottom edge of the anchor.
        showAtLocation(coordinatorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                DensityUtil.dpToPx(getContentView().getContext(), 10.0F));
    }
}
