/*
 * Callback that receives the clicked view and its position in the list.
 */
package com.sohu.qianfan.base;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
