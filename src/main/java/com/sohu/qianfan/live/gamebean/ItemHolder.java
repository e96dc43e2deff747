package com.sohu.qianfan.live.gamebean;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One row of GameBeanCountAdapter: the row's view, a text cell or the footer.
 */
class ItemHolder extends RecyclerView.ViewHolder {

    final View view;

    ItemHolder(View view) {
        super(view);
        this.view = view;
    }
}
