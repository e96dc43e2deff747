/*
 * Builds one confirm dialog per activity up front, and show can reuse it.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sohu.qianfan.R;

/**
 * Asks before leaving a room whose exit needs confirming; leaving finishes the room screen.
 */
public class ExitConfirmDialog {

    private final AlertDialog dialog;

    public ExitConfirmDialog(final Activity activity) {
        // The cancel button has no listener, so it only closes the dialog. Confirming finishes the
        // activity passed in, which the listener holds on to.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_room)
                .setNegativeButton(R.string.quit_cancel, null)
                .setPositiveButton(R.string.quit_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        activity.finish();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
