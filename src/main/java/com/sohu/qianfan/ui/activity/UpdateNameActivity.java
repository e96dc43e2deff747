/*
 * Edits the user's nickname. The field starts with the old name, and an input filter caps it at
 * maxLength characters without splitting surrogate pairs and strips emoji, while a counter shows
 * the length. A time limit from the caller, in seconds, is shown as remaining days; when it has
 * run out and the user has never changed the name before, saving first asks for confirmation.
 * Saving checks for empty input and forbidden words, sends the nickname to the server, returns it
 * to the caller in the way chosen by updateType, and records that the first change has happened.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.util2.EmojiUtil;
import app.util2.ForbiddenWords;
import app.util2.QianfanApi;
import app.prefs.PrefsStore;
import com.sohu.qianfan.base.view.ConfirmDialog;

import java.util.TreeMap;

/**
 * 修改昵称
 */
public class UpdateNameActivity extends BaseActivity implements View.OnClickListener {
    // 昵称编辑、昵称保存提交
    public int updateType;

    /**
     * Values for updateType. RESULT_ONLY returns the name under "result" with result code 2, and
     * RESULT_AND_SAVE returns it under RESULT_KEY_NAME with RESULT_OK; any other value finishes
     * without setting a result.
     */
    public static final int TYPE_RESULT_ONLY = 1;
    public static final int TYPE_RESULT_AND_SAVE = 2;

    public ImageView clearButton;
    public EditText nameInput;
    public TextView leftNumView;
    /**
     * Limit applied by the input filter and shown in the counter; initViews also caps the initial
     * cursor position at 8.
     */
    public final int maxLength = 8;
    public TextView errorHintView;
    public String oldName;
    public TextView commonHintView;

    public TextView saveButton;

    public int nickNameLimit = -1;// 剩余多少秒可以修改昵称
    public long restDays = -1;// 剩余可修改天数

    /**
     * Preference flag that is true until the first successful nickname change and decides whether
     * the confirmation dialog is shown.
     */
    public static final String KEY_FIRST_UPDATE_NAME = "key_first_update_name";

    public static final String EXTRA_OLD_NAME = "oldName";
    public static final String EXTRA_UPDATE_TYPE = "updateType";
    public static final String EXTRA_NICK_NAME_LIMIT = "key_nick_name_limit";
    public static final int REQUEST_CODE = 10;
    public static final String RESULT_KEY_NAME = "update_name_result";

    /**
     * Started for a result with REQUEST_CODE; nickLimit is the remaining wait in seconds, and -1
     * hides the limit hint.
     */
    public static void start(Activity activity, String oldName, int updateType, int nickLimit) {
        Intent intent = new Intent(activity, UpdateNameActivity.class);
        intent.putExtra(EXTRA_OLD_NAME, oldName);
        intent.putExtra(EXTRA_UPDATE_TYPE, updateType);
        intent.putExtra(EXTRA_NICK_NAME_LIMIT, nickLimit);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_setting_update_name, "昵称");
        initViews();
    }

    public final void initViews() {
        // 昵称修改时间限制
        if (getIntent() != null) {
            // -1 means the caller gave no limit; it hides the hint and skips the confirmation
            // path.
            nickNameLimit = getIntent().getIntExtra(EXTRA_NICK_NAME_LIMIT, -1);
        }
        commonHintView = (TextView) findViewById(R.id.tv_input_common_hint);
        clearButton = (ImageView) findViewById(R.id.iv_delete_input);
        leftNumView = (TextView) findViewById(R.id.tv_left_num);
        nameInput = (EditText) findViewById(R.id.et_name_input);
        errorHintView = (TextView) findViewById(R.id.tv_input_error_hint);

        nameInput.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // source 就是EditText中本次编辑的输入内容

                        // maxLength – dest.length() + (dend – dstart)获取可输入的长度
                        int remaining = maxLength - (dest.length() - (dend - dstart));

                        // 若remain <= 0,则返回 ""
                        if (remaining <= 0) {
                            return "";
                        }
                        // 若输入的长度 <= 可输入的长度,则返回null,
                        if (remaining >= (end - start)) {
                            // Input that fits is checked for emoji only when it is at least two
                            // chars long. Emoji are removed and an error is shown, instead of
                            // rejecting the whole edit.
                            if (source.length() >= 2 && EmojiUtil.containsEmoji(source)) {
                                showError("不支持表情昵称");
                                return EmojiUtil.removeEmoji(source);
                            }
                            return null;
                        } else {
                            // 若输入的长度 > 可输入的长度,则输入内容截取掉超出部分的内容
                            int keep = remaining + start;
                            // If the last kept char is the first half of a surrogate pair it is
                            // dropped as well, so no broken character is inserted; when that
                            // leaves nothing, the edit is rejected.
                            if (Character.isHighSurrogate(source.charAt(keep - 1)))
                                -- keep;
                            if (keep == start) {
                                return "";
                            }
                            return source.subSequence(start, keep);
                        }
                    }

                }
        });
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter and clear button follow every change, including the prefill and
                // clearing done in code.
                updateLeftNum(s.length());
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearButton.setOnClickListener(this);
        findViewById(R.id.iv_delete_input).setOnClickListener(this);

        // The default 0 matches neither type, so submitName then finishes without setting a
        // result.
        updateType = getIntent().getIntExtra(EXTRA_UPDATE_TYPE, 0);
        oldName = getIntent().getStringExtra(EXTRA_OLD_NAME);
        if (!TextUtils.isEmpty(oldName)) {
            if (TextUtils.equals(oldName, "未设置")) {//注册后没设置用户昵称
                nameInput.setHint("请输入你的昵称");
                return;
            }
            nameInput.setText(oldName);
            int length = nameInput.getText().length();
            // The cursor is placed at the end of the text, capped at 8 to match maxLength.
            nameInput.setSelection(length > 8 ? 8 : length);
        }

        updateLimitHint();
    }

    /**
     * Shows how many days remain before the name may change again; the hint is hidden when no
     * limit was given.
     */
    public final void updateLimitHint() {
        if (nickNameLimit == -1) {
            commonHintView.setVisibility(View.GONE);
        } else {
            commonHintView.setVisibility(View.VISIBLE);
            // The seconds are rounded up to whole days: 90000 seconds gives 1.04, shown as 2 days.
            // 0 gives 0, which allows a change now and shows the fifteen-day rule instead.
            restDays = (long) Math.ceil(nickNameLimit * 1.0f / 86400);
            if (0 == restDays) {
                commonHintView.setText("每十五天可以修改一次昵称");
            } else {
                commonHintView.setText(this.getString(R.string.rest_day_can_modify_nickname, restDays));
            }
        }
    }

    public final void showError(String error) {
        // The general hint and the error share the space below the field, so the hint is hidden
        // whenever an error is shown.
        commonHintView.setVisibility(View.GONE);
        if (errorHintView.getVisibility() != View.VISIBLE) {
            errorHintView.setVisibility(View.VISIBLE);
        }
        errorHintView.setText(error);
    }

    public final void updateLeftNum(int length) {
        // Shows the current length against maxLength, for example 5/8.
        leftNumView.setText(length + "/" + maxLength);
    }

    @Override
    public void initRightTitle(TextView saveButton) {
        this.saveButton = saveButton;
        saveButton.setText("保存");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // restDays为0，表示可以修改昵称
                if (nickNameLimit != -1 && 0 == restDays) {
                    // 新用户第一次修改昵称，15天内只能修改一次昵称
                    Object ob1 = PrefsStore.get(KEY_FIRST_UPDATE_NAME, true);
                    // The stored value defaults to true, so a user with no saved flag is treated
                    // as changing the name for the first time.
                    boolean first = (boolean) ob1;
                    if (first) {
                        // Only confirming the dialog submits; cancelling just closes it and keeps
                        // the typed text.
                        final ConfirmDialog dialog = new ConfirmDialog(hostActivity, "15天内只能修改一次昵称，确认要修改吗？"
                                , R.string.cancel, R.string.sure);
                        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                                submitName(nameInput.getText().toString().trim());
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        submitName(nameInput.getText().toString().trim());
                    }
                } else {
                    // Without a limit, or while days remain, the name is submitted directly.
                    submitName(nameInput.getText().toString().trim());
                }

            }
        });
    }

    public final void submitName(final String name) {
        // The name arrives trimmed, so whitespace-only input is reported as empty.
        if (TextUtils.isEmpty(name)) {
            showError("昵称不能为空");
            return;
        }

        TreeMap<String, String> params = new TreeMap<>();
        params.put("nickname", name);

        // Forbidden words are checked locally before any request is sent; the server can also
        // reject them with code 114.
        if (ForbiddenWords.getInstance().containsForbiddenWord(name)) {
            showError("包含敏感词");
            return;
        }
        // The stat is reported only for names that passed both local checks.
        StatReporter.reportStat("ucenter|nickname", StatsParams.getInstance());
        QianfanApi.updateUserInfo(params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) {
                Intent intent = new Intent();
                if (updateType == TYPE_RESULT_AND_SAVE) {//昵称和保存更新绑定
                    intent.putExtra(RESULT_KEY_NAME, name);
                    setResult(RESULT_OK, intent);
                } else if (updateType == TYPE_RESULT_ONLY) {//昵称仅回调更新，后不绑定
                    intent.putExtra("result", name);
                    setResult(2, intent);
                }
                // 变量置为非首次
                PrefsStore.put(KEY_FIRST_UPDATE_NAME, false);
                finish();
            }

            @Override
            public void onError(int code, @NonNull String message) {
                // Known server codes get fixed messages, 119 shows the server's own message, and
                // any other code shows a generic failure.
                switch (code) {
                    case 108:
                        showError("昵称已存在");
                        break;
                    case 112:
                        showError("昵称长度太长");
                        break;
                    case 114:
                        showError("包含敏感词");
                        break;
                    case 116:
                        showError("昵称长度太短");
                        break;
                    case 119:
                        showError(message);
                        break;
                    default:
                        showError("修改昵称失败");
                        break;
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                // Network-level failures show the same generic message as unknown error codes.
                super.onFail(e);
                showError("修改昵称失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_delete_input) {
            // Clearing fires the watcher, which resets the counter to 0 and hides the clear
            // button.
            nameInput.setText("");
        }
    }
}
