package com.sohu.qianfan.im.ui.gift;

/**
 * One tab of the gift panel's tab strip. The panels keep a list of them; the titles themselves
 * come from the panels' tabTitleIds.
 */
class GiftTab {
}
