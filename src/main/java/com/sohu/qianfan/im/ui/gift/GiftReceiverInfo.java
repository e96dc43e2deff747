package com.sohu.qianfan.im.ui.gift;

/**
 * One possible receiver of a gift in the landscape panel's receiver list.
 */
class GiftReceiverInfo {
    String uid;
    String name;
}
