/*
 * Blocks use of the app when the server reports this device as forbidden. checkDeviceForbidden
 * sends the device id to a fixed endpoint; when the JSON "flag" is true, it shows a full-screen
 * dialog that cannot be cancelled and carries the server's message. The dialog's only action
 * dismisses it, logs out through SettingActivity.logout2 and finishes every activity held in
 * ActivityStack.
 */
package com.sohu.qianfan.module.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import app.runtime.DeviceInfo;
import util.ActivityStack;
import app.net.ResponseCallback;
import app.net.HttpRequest;
import com.sohu.qianfan.setting.SettingActivity;

import org.json.JSONObject;

import resources.R;

import java.util.TreeMap;

public class ForbiddenDialog extends Dialog {

    private static final String CHECK_URL = "https://api.example/audience/admin/forbid/isDeviceForbid.android";
    /**
     * Stays null when msg is empty, so the layout's default text remains in place.
     */
    private String message;
    private Context context;

    public ForbiddenDialog(Context context, String msg) {
        super(context, R.style.QFBaseDialog);
        this.context = context;
        setContentView(R.layout.dialog_forbidden);
        // Not cancelable, so back presses and outside touches do nothing; only the quit button
        // closes it.
        setCancelable(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(R.drawable.black_surface_bg);
        getWindow().setWindowAnimations(R.style.topDialogWindowAnim);

        if (!TextUtils.isEmpty(msg)) {
            message = msg;
        }

        showMessage();
    }

    private void showMessage() {
        TextView messageView = (TextView) findViewById(R.id.tv_forbidden_msg);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        findViewById(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Dismisses before logging out and finishing all activities, so the dialog is not
                // left attached to a finishing window.
                dismiss();
                SettingActivity.logout2(context);
                ActivityStack.getInstance().finishAll();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public static void checkDeviceForbidden(final Context context) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device", DeviceInfo.getInstance().getDeviceId(context));
        Log.i("testing", "device is " + map.get("device"));
        HttpRequest.get(CHECK_URL, map)
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String json) throws Exception {
                        super.onSuccess(json);
                        JSONObject jObj = NBSJSONObjectInstrumentation.init(json);
                        // getBoolean throws JSONException when "flag" is missing or not a boolean,
                        // and getString does the same for "msg" when flag is true; the exception
                        // leaves onSuccess, which is declared to throw.
                        boolean flag = jObj.getBoolean("flag");
                        String msg = "";
                        if (flag) {
                            msg = jObj.getString("msg");
                        }

                        if (flag) {
                            // The dialog is shown on the context passed to the check, which is the
                            // calling activity in CreatePasswordActivity.
                            new ForbiddenDialog(context, msg).show();
                        }
                    }
                });
    }

}
