/*
 * Collects and submits an application form: a name, a self-introduction and at least one photo, on
 * top of BaseAuthenticationActivity. That base holds commitButton, photoRecycler, photoPaths, user
 * and the upload and commit steps. start2 opens the screen for a result with request code 2 and a
 * NiurenStateBean, and the layout depends on that bean's status. The commit button stays disabled
 * until all three inputs are filled. A tap uploads the photos; onUploadSuccess builds the commit
 * bean, and onCommitSuccess returns the updated state to the caller and saves it. A keyboard
 * listener is registered in onCreate and released in onDestroy.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.AuthenticationCommitBean;
import com.sohu.qianfan.bean.NiurenStateBean;

import app.keyboard.KeyboardListener;
import app.keyboard.KeyboardObserverManager;
import app.prefs.NiurenPrefs;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import androidx.core.content.ContextCompat;
import app.util.ToastUtils;
import app.util2.EmojiUtil;
import app.util2.StringUtils;

import java.util.List;

public class NiurenApplyActivity extends BaseAuthenticationActivity {

    public ScrollView scrollView;
    public ImageView bottomConditionImage;
    public RelativeLayout noPassLayout;
    public TextView noPassReasonText,knowButton;
    public EditText nameEdit, seasonEdit;
    public TextView realNameTipText;
    public KeyboardListener stateListener;

    public NiurenStateBean niurenState;

    public static void start2(Activity activity, NiurenStateBean niurenStateBean) {
        Intent intent = new Intent(activity, NiurenApplyActivity.class);

        intent.putExtra("NIUREN_STATE", niurenStateBean);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required: initViews reads the status from it right away, so the screen must be opened
        // with this extra, as start2 does.
        niurenState = getIntent().getParcelableExtra("NIUREN_STATE");

        setContentViewWithTitle(R.layout.activity_niuren_apply, R.string.niuren_edit_info);
        // initViews must run first because it assigns the inherited photoRecycler and
        // commitButton. loadUserInfo ends in onUserLoaded, which fills nameEdit.
        initViews();
        initPhotoList();
        loadUserInfo();
        stateListener = new KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                // Redraw the commit button once the keyboard is gone
                if (commitButton != null) {
                    commitButton.postInvalidateDelayed(10);
                }
            }

            @Override
            public void onKeyboardHeightChange(int keyboardHeight) {
            }

            @Override
            public void onWindowSizeChange(int height) {
            }
        };
        // Paired with releaseActivity in onDestroy.
        KeyboardObserverManager.getInstance().register(this, stateListener);
    }

    public final void initViews() {
        scrollView = (ScrollView) findViewById(R.id.sv_niuren_apply);
        bottomConditionImage = (ImageView) findViewById(R.id.iv_niuren_apply_bottom_condition);
        noPassLayout = (RelativeLayout) findViewById(R.id.authentication_apply_no_pass);
        noPassReasonText = (TextView) findViewById(R.id.tv_no_pass_reason);
        knowButton = (TextView) findViewById(R.id.btn_apply_know);
        nameEdit = (EditText) findViewById(R.id.et_niurenapply_name);
        realNameTipText = (TextView) findViewById(R.id.tv_niuren_reallyname_tip);
        seasonEdit = (EditText) findViewById(R.id.et_niurenapply_season);
        photoRecycler = (RecyclerView) findViewById(R.id.rv_niurenapply_pictures);
        commitButton = (Button) findViewById(R.id.btn_niurenapply_apply);

        // Status 0 shows the no-pass panel with the reason, plus the bottom condition image, and
        // relabels the button for a resubmit. Any other status hides the panel.
        if (niurenState.getNiuRenStatus() == 0) {
            noPassLayout.setVisibility(View.VISIBLE);
            commitButton.setText(R.string.niuren_recommit);
            String reason = TextUtils.isEmpty(niurenState.getReason()) ? "牛人资料过于模糊" : niurenState.getReason();
            String failedReason = activity.getResources().getString(R.string.niuren_certification_failed_reason,reason);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(failedReason);
            // The color span starts at offset 10 and ends at reason length + 12. This relies on
            // the formatted string placing reason at offset 10, with two more characters after it
            // included in the span. For example, an 8-character reason colors offsets 10 to 20.
            stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.authentication_text_black))
                    , 10, reason.length() + 10 + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            noPassReasonText.setText(stringBuilder);
            bottomConditionImage.setVisibility(View.VISIBLE);
        } else {
            noPassLayout.setVisibility(View.GONE);
            commitButton.setText(R.string.niuren_commit);
        }
        // Both clicks go to this activity's onClick, which dispatches by view id.
        commitButton.setOnClickListener(this);
        knowButton.setOnClickListener(this);

        // Each edit of either field reruns the same enable check used when the photo set changes.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onPhotosChanged();
            }
        };

        // Only input of two or more characters is checked, such as a paste or an emoji surrogate
        // pair. Any emoji found is stripped and a toast is shown. Otherwise the source is accepted
        // unchanged.
        InputFilter[] inputFilters = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        CharSequence returnValue = source;
                        if (source.length() >= 2) {
                            if (EmojiUtil.containsEmoji(source)) {
                                ToastUtils.showToastDefault("不支持表情");
                                returnValue = EmojiUtil.removeEmoji(source);
                            }
                        }
                        return returnValue;
                    }
                }
        };
        nameEdit.setFilters(inputFilters);
        seasonEdit.setFilters(inputFilters);
        nameEdit.addTextChangedListener(textWatcher);
        seasonEdit.addTextChangedListener(textWatcher);

        // Runs once at setup so an empty form starts with the button disabled.
        onPhotosChanged();
    }

    @Override
    public void onPhotosChanged() {
        // Trimmed text is checked, so a field with only spaces counts as empty. All three, the
        // name, the introduction and at least one photo, must be present to enable submit.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())
                || TextUtils.isEmpty(seasonEdit.getText().toString().trim())
                || photoPaths.size() <= 0) {
            commitButton.setEnabled(false);
        } else {
            commitButton.setEnabled(true);
        }
    }

    @Override
    public boolean hasUnsavedChanges() {
        // When the real name is known, onUserLoaded has prefilled and locked the name field. It is
        // left out here, because otherwise that prefill alone would always count as a change.
        if (!TextUtils.isEmpty(user.getRealName())) { // 已经实名认证
            return !TextUtils.isEmpty(seasonEdit.getText().toString().trim())
                    || photoPaths.size() > 0;
        }
        return !TextUtils.isEmpty(nameEdit.getText().toString().trim())
                || !TextUtils.isEmpty(seasonEdit.getText().toString().trim())
                || photoPaths.size() > 0;
    }

    @Override
    public void onUploadSuccess(Object picUrls) {
        super.onUploadSuccess(picUrls);
        // Type 1 marks this commit kind. The picture URLs from the upload are joined into one
        // string by StringUtils.joinList, and the trimmed name and introduction are sent alongside
        // them.
        AuthenticationCommitBean niurenCommitBean = new AuthenticationCommitBean();
        niurenCommitBean.setType(1);
        niurenCommitBean.setRealName(nameEdit.getText().toString().trim());
        niurenCommitBean.setIntroduce(seasonEdit.getText().toString().trim());
        niurenCommitBean.setPics(StringUtils.joinList((List) picUrls));
        commit(niurenCommitBean);
    }

    @Override
    public void onCommitSuccess(Object o) {
        super.onCommitSuccess(o);
        Intent intent = new Intent();
        // The state is set to -1 before it goes into the result intent and prefs, so the caller
        // and later reads both see the post-commit status.
        niurenState.setNiuRenStatus(-1);
        intent.putExtra("NIUREN_STATE", niurenState);
        setResult(RESULT_OK, intent);
        NiurenPrefs.saveNiurenState(niurenState);

        StatReporter.reportStat("niubilityIdentify|success", StatsParams.getInstance());

        showCommitSuccess();
    }

    @Override
    public void onUserLoaded() {
        super.onUserLoaded();
        // Without a real name on the account, the field stays editable with a hint. With one, the
        // name is filled in and the field is locked so that value is what gets submitted.
        if (TextUtils.isEmpty(user.getRealName())) {
            realNameTipText.setVisibility(View.GONE);
            nameEdit.setHint("请填写真实姓名");
        } else {
            nameEdit.setText(user.getRealName());
            nameEdit.setFocusable(false);
            nameEdit.setClickable(false);
            nameEdit.setBackground(null);
            nameEdit.setCursorVisible(false);
            realNameTipText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCommitError(int errCode) {
        super.showCommitError(errCode);
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first. The commit button then reports the submit stat and
        // starts the photo upload, and the actual commit only happens after onUploadSuccess.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_apply_know:
                noPassLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_niurenapply_apply:
                StatReporter.reportStat("niubilityIdentify|submit", StatsParams.getInstance());
                uploadPhotos();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases this activity's keyboard registration before the base teardown runs.
        KeyboardObserverManager.getInstance().releaseActivity(this);
        super.onDestroy();
    }
}
