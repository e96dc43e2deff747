package com.sohu.qianfan.im.ui.gift;

import android.content.Context;

/**
 * The landscape panel's gift count choices: the same popup as the portrait panel's.
 */
class CountDialog extends GiftCountPopup {

    CountDialog(Context context, boolean isLuxury) {
        super(context, isLuxury);
    }
}
