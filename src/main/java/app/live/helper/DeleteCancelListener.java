/*
 * Negative-button handler for the missing-file dialog; a click only dismisses the dialog and
 * leaves the database row as it is.
 */
package app.live.helper;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener
{

  private final MusicPlayerBase outer;

  DeleteCancelListener(MusicPlayerBase outer)
  {
    this.outer = outer;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
