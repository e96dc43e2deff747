package com.sohu.qianfan.base;

import android.view.View;

/**
 * Told when a gift cell is tapped: the cell's view carries the gift as its tag.
 */
public interface GiftSelectListener {

    void onGiftSelected(View icon, int position);
}
