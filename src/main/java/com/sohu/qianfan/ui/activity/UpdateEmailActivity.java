/*
 * Lets the user change the account email. The screen opens with the old email filled in, or only a
 * hint when the old value is the unset marker. The title bar's save icon validates the input
 * before sending it to the server. On success the new address goes back to the caller under
 * RESULT_KEY_EMAIL with RESULT_OK, and any validation or server failure is shown in the error
 * hint.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

import app.net.ResponseCallback;
import app.util2.PhoneValidator;
import app.util2.QianfanApi;

import java.util.TreeMap;

public class UpdateEmailActivity extends BaseActivity implements View.OnClickListener {
    public EditText emailInput;
    public TextView errorHintView;

    public static final String EXTRA_OLD_EMAIL = "oldEmail";
    public static final int REQUEST_CODE = 11;
    public static final String RESULT_KEY_EMAIL = "emailResult";

    /**
     * Started for a result with REQUEST_CODE, so the caller receives the new address in
     * onActivityResult.
     */
    public static void start(Activity activity, String email) {
        Intent intent = new Intent(activity, UpdateEmailActivity.class);
        intent.putExtra(EXTRA_OLD_EMAIL, email);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_email_name, "修改邮箱");
        initViews();
    }

    public final void initViews() {
        emailInput = (EditText) findViewById(R.id.et_email_input);
        errorHintView = (TextView) findViewById(R.id.tv_input_error_hint);
        findViewById(R.id.iv_delete_input).setOnClickListener(this);

        String email = getIntent().getStringExtra(EXTRA_OLD_EMAIL);
        // Without an old email the field keeps the layout's own empty state and hint.
        if (TextUtils.isEmpty(email)) {
            return;
        }
        // The marker text for an unset email becomes a hint rather than editable text.
        if (TextUtils.equals(email, "未设置")) {
            emailInput.setHint("请输入你的邮箱地址");
        } else {
            emailInput.setText(email);
        }
    }

    @Override
    public void initRightIcon(ImageView saveButton) {
        saveButton.setImageResource(R.drawable.ic_title_bar_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is passed untrimmed, so leading or trailing spaces reach the format
                // check.
                validateAndSubmit(emailInput.getText().toString());
            }
        });
    }

    public boolean isValidEmail(String email) {
        // Rejects the empty string before delegating the format check to PhoneValidator.isEmail.
        if (email.length() <= 0)
            return false;
        return PhoneValidator.isEmail(email);
    }

    public final void showError(String error) {
        // The hint is made visible once, and later errors only replace its text; nothing here
        // hides it again.
        if (errorHintView.getVisibility() != View.VISIBLE) {
            errorHintView.setVisibility(View.VISIBLE);
        }
        errorHintView.setText(error);
    }

    public final void validateAndSubmit(final String email) {
        if (TextUtils.isEmpty(email)) {
            showError("邮箱不能为空");
            return;
        }
        if (!isValidEmail(email)) {
            showError("请输入正确的邮箱格式");
            return;
        }

        // The server receives only the email key, and the same address is returned to the caller
        // on success.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("email", email);
        QianfanApi.updateUserInfo(params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_KEY_EMAIL, email);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                showError("修改邮箱失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_delete_input) {
            // Clearing the field leaves any error hint as it was.
            emailInput.setText("");
        }
    }
}
