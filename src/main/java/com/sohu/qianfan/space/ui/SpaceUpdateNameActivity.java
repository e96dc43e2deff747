/*
 * Edits a replay's title and, once the server accepts the change, returns the new name and the
 * list position to the caller. start launches it for a result with the old name, position and
 * video id. onCreate binds the views, prefills the input from those extras, then installs the
 * input filters and the clear button. The save icon validates the text, sends it with
 * updateVideoTitle, and only in the success callback sets RESULT_OK with NAME_EXTRA and
 * POSITION_EXTRA and finishes.
 */
package com.sohu.qianfan.space.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

import app.chat.span.TextLengthFilter;

import app.util2.EmojiUtil;
import app.util2.ForbiddenWords;
import app.util2.QianfanApi;

import app.net.ResponseCallback;

public class SpaceUpdateNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Limit handed to TextLengthFilter on the title input.
     */
    public static final int MAX_LENGTH = 24;
    public EditText nameInput;
    public String oldName;
    public TextView errorHint;
    /**
     * The caller's adapter position, returned unchanged so the caller can patch the same row.
     */
    public int position;
    /**
     * Video id sent with updateVideoTitle.
     */
    public int id;

    public static final String POSITION_EXTRA = "position";
    public static final String NAME_EXTRA = "name";

    public static void start(Activity activity, String oldName, int position, int id, int requestCode) {
        Intent intent = new Intent(activity, SpaceUpdateNameActivity.class);
        intent.putExtra("mOldName", oldName);
        intent.putExtra("mPosition", position);
        intent.putExtra("mId", id);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_update_name, "修改标题");
        initViews();
        // initViews must run first because initData and initListeners both use nameInput.
        initData();
        initListeners();
    }

    @Override
    public void initRightIcon(ImageView iv_right) {
        iv_right.setImageResource(R.drawable.ic_title_bar_save);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Newlines are removed after trimming, so "a\nb" is saved as "ab" and "  \n "
                // becomes empty and is rejected below.
                String newName = nameInput.getText().toString().trim().replace("\n", "");
                if (TextUtils.isEmpty(newName)) {
                    showErrorHint("输入标题不能为空");
                    return;
                }

                if (ForbiddenWords.getInstance().containsForbiddenWord(newName)) {
                    showErrorHint("包含敏感词");
                    return;
                }

                QianfanApi.updateVideoTitle(id, newName, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String s) throws Exception {
                        Intent intent = new Intent();
                        // NAME_EXTRA and POSITION_EXTRA are the keys that SpaceLiveFragment reads
                        // under request code 769.
                        intent.putExtra(NAME_EXTRA, newName);
                        intent.putExtra(POSITION_EXTRA, position);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });

            }
        });
    }

    public final void initViews() {
        nameInput = (EditText) findViewById(R.id.et_name_input);
        errorHint = (TextView) findViewById(R.id.tv_input_error_hint);
    }

    public final void initData() {
        oldName = getIntent().getExtras().getString("mOldName");
        position = getIntent().getExtras().getInt("mPosition");
        id = getIntent().getExtras().getInt("mId");

        nameInput.setText(oldName);
        // Places the cursor after the prefilled old name.
        nameInput.setSelection(nameInput.getText().length());
    }

    public final void initListeners() {
        findViewById(R.id.iv_delete_input).setOnClickListener(this);
        nameInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Inserts shorter than two characters pass through unchanged. Longer ones have any
                // emoji stripped and a hint shown, and the length filter then runs on what this
                // one returns.
                if (source.length() >= 2) {
                    if (EmojiUtil.containsEmoji(source)) {
                        showErrorHint("标题不能包含非法字符");
                        return EmojiUtil.removeEmoji(source);
                    }
                }
                return source;
            }
        }, new TextLengthFilter(MAX_LENGTH)});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete_input:
                nameInput.setText("");
                break;
        }
    }

    public final void showErrorHint(String hint) {
        // Once shown, the hint stays visible; later calls only replace its text.
        if (errorHint.getVisibility() != View.VISIBLE) {
            errorHint.setVisibility(View.VISIBLE);
        }
        errorHint.setText(hint);
    }
}
