package com.sohu.qianfan.music.activity;

import android.content.DialogInterface;

/**
 * Cancels the delete question: the dialog closes and the track stays.
 */
class CancelListener implements DialogInterface.OnClickListener {
    final MusicMainActivity activity;

    CancelListener(MusicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
