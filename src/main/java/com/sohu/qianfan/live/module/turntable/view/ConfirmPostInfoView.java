/*
 * Shows the receiver details a user entered for a physical prize, and sends clicks on its buttons
 * and background to one listener the caller supplies. onFinishInflate caches the three text views
 * from the inflated children. setUserPostInfo therefore works only on an instance inflated from
 * XML whose children carry these ids. A view built with the one-argument constructor has no such
 * children, and its fields stay null.
 */
package com.sohu.qianfan.live.module.turntable.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.turntable.bean.UserAddress;

/**
 * 领取实物 提交收件人信息
 */

public class ConfirmPostInfoView extends FrameLayout {

    public TextView receiverNameView;
    public TextView receiverPhoneView;
    public TextView receiverAddressView;

    public ConfirmPostInfoView(Context context) {
        super(context);
    }

    public ConfirmPostInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfirmPostInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ConfirmPostInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after XML inflation has added the children, which is why the lookups happen here
        // and not in the constructors.
        receiverNameView = findViewById(R.id.tv_confirm_receiver_name);
        receiverPhoneView = findViewById(R.id.tv_confirm_receiver_phone);
        receiverAddressView = findViewById(R.id.tv_confirm_receiver_address);
    }

    /**
     * 设置点击事件
     */
    public void setChildClickListener(View.OnClickListener onClickListener) {
        // One listener serves all four targets, including the background, so the listener has to
        // tell them apart by the clicked view's id.
        findViewById(R.id.cpiv_background).setOnClickListener(onClickListener);
        findViewById(R.id.tv_confirm_receiver_submit).setOnClickListener(onClickListener);
        findViewById(R.id.tv_confirm_receiver_modify).setOnClickListener(onClickListener);
        findViewById(R.id.tv_confirm_receiver_cancel).setOnClickListener(onClickListener);
    }

    /**
     * 显示用户地址
     */
    public void setUserPostInfo(UserAddress userAddress) {
        // Each value fills the placeholder of a formatted string resource; userAddress must not be
        // null, and onFinishInflate must already have run.
        receiverNameView.setText(getContext().getString(R.string.dial_user_address_people, userAddress.uName));
        receiverPhoneView.setText(getContext().getString(R.string.dial_user_address_phone, userAddress.uPhone));
        receiverAddressView.setText(getContext().getString(R.string.dial_receiver_info_address, userAddress.address));
    }

}
