/*
 * Holds one count choice: count 0 marks the custom entry, and isPreset selects the short label
 * style.
 */
package com.sohu.qianfan.live.ui.views.gift;

public class GiftCountOption {

    public int count = 0;
    public boolean isPreset;

    public GiftCountOption(int count, boolean isPreset) {
        this.count = count;
        this.isPreset = isPreset;
    }
}
