package com.sohu.qianfan.music.adapter;

import android.view.View;

/**
 * Told when a row's action button is clicked, with the row's position at click time and the item
 * the row was bound to.
 */
public interface ItemActionListener<T> {
    void onItemAction(View view, int position, T item);
}
