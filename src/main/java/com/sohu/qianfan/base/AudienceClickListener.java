package com.sohu.qianfan.base;

import android.view.View;

/**
 * A click on one audience of the room's audience row, with its position in the row.
 */
public interface AudienceClickListener {
    void onClick(View v, int position);
}
