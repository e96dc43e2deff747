/*
 * Full-screen, non-cancelable notice that this device is blocked; the quit button, handled by
 * ForbiddenQuitListener, clears the session and exits the app. checkForbidden sends this device's
 * unique id to the server and lets ForbiddenCheckCallback decide whether to show the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ApiRequests;
import app.runtime.DeviceInfo;

public class ForbiddenDialog extends Dialog {

    private String message;

    /**
     * Kept for ForbiddenQuitListener, which hands it to the app exit call.
     */
    Context context;

	public ForbiddenDialog(Context context, String message) {
		super(context, R.style.QFBaseDialog);
		setContentView(R.layout.dialog_forbidden);
		setCancelable(false);
        // The window is stretched to MATCH_PARENT both ways, so the tinted background covers the
        // whole screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(R.color.show_toast_bg);
        getWindow().setWindowAnimations(R.style.topDialogWindowAnim);
        // An empty or null message leaves the field null, so initViews keeps whatever text the
        // layout defines.
        if (!TextUtils.isEmpty(message)) this.message = message;
        this.context = context;
        initViews();
	}
	
    private void initViews() {
        TextView tvMessage = (TextView) findViewById(R.id.tv_forbidden_msg);
       
        if(!TextUtils.isEmpty(message)) tvMessage.setText(message);
        findViewById(R.id.btn_quit).setOnClickListener(new ForbiddenQuitListener(this));
    }
	
	public static void checkForbidden(Context context) {
        ApiRequests.queryDeviceForbidden(DeviceInfo.getInstance().getUniqId(),
                new ForbiddenCheckCallback(context));
	}
	
}
