/*
 * Positive-button handler for the missing-file dialog: deletes the music row by its primary-key
 * id, then refreshes any open music list fragments so the entry disappears.
 */
package app.live.helper;

import android.content.DialogInterface;

import app.music.data.MusicDao;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
  private final int id;
  private final MusicPlayerBase outer;
  DeleteConfirmListener(MusicPlayerBase outer, int id)
  {
    this.outer = outer;
    this.id = id;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    MusicDao.deleteById(id);
    outer.refreshFragments();
  }
}
