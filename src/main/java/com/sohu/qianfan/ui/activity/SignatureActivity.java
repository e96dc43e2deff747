/*
 * Edits the user's personal signature, capped at 20 characters, and saves it to the server.
 * onCreate installs the layout, sets up the input with its length filter and a watcher, and
 * pre-fills any signature passed in the intent. The watcher keeps the "n/20" counter and the clear
 * icon in step with the text. The toolbar's save button reports a stat and calls saveSignature. On
 * success it may show a review notice and closes the screen after 100 ms; on failure or error it
 * shows a toast and stays open.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

import app.net.ResponseCallback;
import app.stat.StatReporter;
import app.util.ToastUtils;
import app.util2.QianfanApi;

import java.util.Timer;
import java.util.TimerTask;

public class SignatureActivity extends BaseActivity implements View.OnClickListener {
    public static final String SIGNATURE_KEY = "key_signature";
    /**
     * Enforced by the LengthFilter below; showCount prints a literal "/20", so a change here must
     * be made there too.
     */
    public final int MAX_LENGTH = 20;
    public EditText input;
    public ImageView clearButton;
    public TextView countView;
    public String signature;

    public static void startWithSignature(String signature, Context context) {
        Intent intent = new Intent(context, SignatureActivity.class);
        intent.putExtra(SIGNATURE_KEY, signature);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_signature, "个性签名");
        initViews();
        loadSignature();
    }

    public final void initViews() {
        clearButton = findViewById(R.id.iv_delete_input);
        countView = findViewById(R.id.tv_left_num);

        input = findViewById(R.id.et_signature_input);
        // The filter also applies to setText, so a signature longer than 20 characters from the
        // intent is cut to 20 when loaded.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every change, including the setText("") from the clear icon, so
                // clearing gives "0/20" and hides the icon.
                showCount(s.length());
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(this);
        // Sets the starting counter to "0/20" before loadSignature possibly fills the field.
        showCount(input.getText().length());
    }

    public final void loadSignature() {
        String text = getIntent().getStringExtra(SIGNATURE_KEY);
        // A null or empty extra leaves the field blank.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        input.setText(text);
        // Puts the cursor at the end of the loaded text.
        input.setSelection(input.getText().length());
        showCount(input.getText().length());
    }

    public final void showCount(int length) {
        countView.setText(length + "/20");
    }

    public final void saveSignature() {
        // The text is captured when save is tapped; an empty value is still sent, and on success
        // it just skips the review toast.
        signature = input.getText().toString();
        QianfanApi.saveSignature(signature, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) throws Exception {
                if (!TextUtils.isEmpty(signature)) {
                    ToastUtils.showToastDefault("个性签名通过人工审核后将展示在你的用户卡片上");
                }
                // 延迟100ms关闭页面
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        SignatureActivity.this.finish();
                        timer.cancel();
                    }
                }, 100);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastDefault("签名保存失败，请稍后再试！");
            }

            // The server's message is shown directly, and the screen stays open for another try.
            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                ToastUtils.showToastDefault(msg);
            }
        });
    }

    @Override
    public void initRightTitle(TextView textView) {
        textView.setText("保存");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stat event is reported on every save tap, before the request goes out.
                StatReporter.report(107029, 107, null);
                saveSignature();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_delete_input) {
            input.setText("");
        }
    }
}
