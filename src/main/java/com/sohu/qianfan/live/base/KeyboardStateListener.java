/*
 * Turns keyboard height callbacks into INPUT_STATUS_CHANGE broadcasts sent through the activity,
 * so a receiver registered for that action learns the keyboard height without holding the
 * observer. Each broadcast carries the height and an EVENT_INPUT_SHOW flag.
 */
package com.sohu.qianfan.live.base;

import android.content.Intent;

import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.KeyboardHeightObserver;

class KeyboardStateListener implements KeyboardHeightObserver.KeyboardListener {

    final BaseLiveShowActivity activity;

    KeyboardStateListener(BaseLiveShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        AppLogger.d("input", keyboardHeight + "===onKeyBoardShow");
        Intent it = new Intent("com.sohu.qianfan.INPUT_STATUS_CHANGE");
        it.putExtra("EVENT_INPUT_SHOW", 0);
        it.putExtra("EVENT_INPUT_HEIGHT_CHANGE", keyboardHeight);
        activity.sendBroadcast(it);
    }

    @Override
    public void onKeyboardChange(int keyboardHeight) {
        Intent it = new Intent("com.sohu.qianfan.INPUT_STATUS_CHANGE");
        // A height change while the keyboard stays up is tagged 1, while the show and hide
        // callbacks both tag 0.
        it.putExtra("EVENT_INPUT_SHOW", 1);
        it.putExtra("EVENT_INPUT_HEIGHT_CHANGE", keyboardHeight);
        activity.sendBroadcast(it);
    }

    @Override
    public void onKeyboardHide(int keyboardHeight) {
        AppLogger.d("input", keyboardHeight + "===onKeyBoardHide");
        Intent it = new Intent("com.sohu.qianfan.INPUT_STATUS_CHANGE");
        it.putExtra("EVENT_INPUT_SHOW", 0);
        it.putExtra("EVENT_INPUT_HEIGHT_CHANGE", keyboardHeight);
        activity.sendBroadcast(it);
    }

    /**
     * Window size changes produce no broadcast.
     */
    @Override
    public void onWindowSizeChange(int height) {

    }
}
