/*
 * Runnable that always returns RESULT_OK with the cell under "EXTRA_BIND_CELL" and finishes,
 * without the bindState check that BindResultClickListener makes.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Intent;

class BindResultReturnTask implements Runnable {
    final BindPhoneResultActivity activity;

    BindResultReturnTask(BindPhoneResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = activity.getIntent();
        intent.putExtra("EXTRA_BIND_CELL", activity.cell);
        activity.setResult(BindPhoneResultActivity.RESULT_OK, intent);
        activity.finish();
    }
}
