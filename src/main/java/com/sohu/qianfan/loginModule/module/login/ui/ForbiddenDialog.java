/*
 * Checks with the server whether this device is banned and, if so, shows a full-screen dialog that
 * cannot be cancelled. The dialog's only way out is the quit button, which dismisses it, logs out
 * and returns to the home screen. The check is skipped while the app is in the background. The
 * message shown is the server's msg when it has one, and otherwise the layout's own text.
 */
package com.sohu.qianfan.loginModule.module.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.setting.SettingActivity;

import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.runtime.DeviceInfo;
import util.ActivityStack;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * DESC：被封禁弹窗
 */
public class ForbiddenDialog extends Dialog {

    public static final String DEVICE_FORBID_URL = "https://mbl.service.example/audience/admin/forbid/isDeviceForbid.android";

    public Context context;
    public String forbidMessage;

    public static void checkDeviceForbidden(final Context context) {
        if (QianFanContext.getInstance().inBackground) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("device", DeviceInfo.getInstance().getDeviceId(context));
        new StringBuilder().append("device is ").append(params.get("device"));
        HttpRequest.get(DEVICE_FORBID_URL, params).enqueue(new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                super.onSuccess(s);
                JSONObject object = new JSONObject(s);
                // "flag" must be present, since getBoolean throws when it is missing; "msg" is
                // read only when the device is banned.
                boolean forbidden = object.getBoolean("flag");
                String forbidMessage = forbidden ? object.getString("msg") : "";
                if (forbidden) {
                    ForbiddenDialog forbiddenDialog = new ForbiddenDialog(context, forbidMessage);
                    forbiddenDialog.show();
                }
            }
        });
    }

    public ForbiddenDialog(Context context, String message) {
        super(context, R.style.QFBaseDialog);
        this.context = context;
        setContentView(R.layout.dialog_forbidden);
        // Back and touches outside do not close the dialog, so quitting is the only exit.
        setCancelable(false);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        getWindow().setBackgroundDrawableResource(R.color.black_surface_bg);
        getWindow().setWindowAnimations(R.style.topDialogWindowAnim);

        // An empty message leaves forbidMessage null, and setupViews then keeps the layout's
        // default text.
        if (!TextUtils.isEmpty(message)) {
            forbidMessage = message;
        }
        setupViews();
    }

    public final void setupViews() {
        TextView messageView = findViewById(R.id.tv_forbidden_msg);
        if (!TextUtils.isEmpty(forbidMessage)) {
            messageView.setText(forbidMessage);
        }
        findViewById(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Logging out before returning home means the user leaves the banned state signed
                // out, not only with the dialog closed.
                SettingActivity.logout2(context);
                ActivityStack.getInstance().returnToHome();
            }
        });
    }
}
