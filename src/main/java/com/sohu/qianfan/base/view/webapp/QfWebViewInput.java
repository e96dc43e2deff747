/*
 * A dialog anchored to the bottom of the screen that collects text for a web page and returns it
 * by running a JavaScript call through the WebHost. The constructor stores the function name and
 * host, then sets the keyboard type and any prefilled text. The confirm button builds
 * name("text"), runs it and closes the dialog.
 */
package com.sohu.qianfan.base.view.webapp;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import webhost.WebHost;

import app.util2.KeyboardUtil;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.CustomGravityDialog;

public class QfWebViewInput extends CustomGravityDialog {
    public EditText editText;
    public Button sureButton;

    public String functionName;
    public WebHost callback;

    public QfWebViewInput(Context context, String input, String name,
                          String value, WebHost host) {
        // editText must already be bound when super returns, because the lines below use it. That
        // means the parent constructor has to lead to onContentReady.
        super(context, R.style.QFBaseDialog);
        functionName = name;
        callback = host;

        // Only the exact string "num" switches to a numeric keyboard; any other value, including
        // null, keeps the layout's default input type.
        if (TextUtils.equals(input, "num")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        if (!TextUtils.isEmpty(value)) {
            editText.setText(value);
            // Puts the caret after the prefilled text; for example, a value of "42" gives
            // selection index 2.
            editText.setSelection(value.length());
        }
    }

    @Override
    public void onContentReady(View root) {
        super.onContentReady(root);
        editText = root.findViewById(R.id.webview_input);
        sureButton = root.findViewById(R.id.webview_input_sure);

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // escape the input so it stays a single JS string literal
                String value = editText.getText().toString()
                        .replace("\\", "\\\\")
                        .replace("\"", "\\\"")
                        .replace("\n", "\\n")
                        .replace("\r", "\\r");
                // Backslashes are escaped first so the backslashes added for quotes and newlines
                // are not doubled again. For example, name "onInput" and text a"b give
                // onInput("a\"b").
                String script = String.format("%s(\"%s\")", functionName, value);
                callback.executeScript(script);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Focus and the keyboard request are posted 120 ms later instead of being run right after
        // show().
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                KeyboardUtil.showKeyboard(context, editText);
            }
        }, 120);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_webview_input;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }
}
