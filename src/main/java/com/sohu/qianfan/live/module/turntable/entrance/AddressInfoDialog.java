/*
 * Full-screen transparent dialog that shows the postal address of a prize record. onContentReady
 * binds three text views and makes the back view dismiss the dialog, then showAddress fills those
 * views from a UserAddress and shows the dialog, so showAddress only works after onContentReady
 * has run.
 */
package com.sohu.qianfan.live.module.turntable.entrance;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.CustomGravityDialog;
import com.sohu.qianfan.live.module.turntable.bean.UserAddress;

public class AddressInfoDialog extends CustomGravityDialog {

    public TextView receiverNameView;
    public TextView receiverPhoneView;
    public TextView receiverAddressView;

    public AddressInfoDialog(Context context) {
        super(context);
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public float getDimAmount() {
        // Dims the window behind the dialog by 0.3 on the 0 to 1 scale, lighter than the 0.6 the
        // claim dialog uses.
        return 0.3f;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_user_address;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.FILL;
    }

    @Override
    public void onContentReady(View rootView) {
        receiverNameView = (TextView) rootView.findViewById(R.id.tv_gift_receiver_name);
        receiverPhoneView = (TextView) rootView.findViewById(R.id.tv_gift_receiver_phone);
        receiverAddressView = (TextView) rootView.findViewById(R.id.tv_gift_receiver_address);
        View backView = rootView.findViewById(R.id.iv_dial_back);
        //返回按钮
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * 展示用户的邮寄地址
     *
     * @param userAddress 用户的邮寄地址
     */
    public void showAddress(UserAddress userAddress) {
        // Each line is a formatted resource string with the field passed as its argument;
        // userAddress must be non-null, which the record page checks before calling.
        receiverNameView.setText(context.getString(R.string.dial_user_address_people, userAddress.uName));
        receiverPhoneView.setText(context.getString(R.string.dial_user_address_phone, userAddress.uPhone));
        receiverAddressView.setText(context.getString(R.string.dial_user_address_address, userAddress.address));
        show();
    }
}
