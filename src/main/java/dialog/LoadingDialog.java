/*
 * A Dialog whose only content is a ProgressBar, on a transparent window.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.sohu.qianfan.R;

/**
 * A small modal spinner shown while a request runs; the caller shows and dismisses it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.QFBaseDialog);
        // Back may cancel it but a touch outside may not, so a stray tap cannot close it while the
        // request runs.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(new ProgressBar(context));
        Window window = getWindow();
        if (window != null) {
            // Clearing the window background leaves only the spinner itself showing.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }
}
