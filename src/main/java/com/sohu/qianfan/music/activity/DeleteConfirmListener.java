package com.sohu.qianfan.music.activity;

import android.content.DialogInterface;

import app.music.data.MusicDao;

/**
 * Confirms deleting a track whose file is gone: its row is removed and the list reloaded.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final MusicMainActivity activity;
    final int id;

    DeleteConfirmListener(MusicMainActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MusicDao.deleteById(id);
        dialog.dismiss();
        activity.reloadMusicList();
    }
}
