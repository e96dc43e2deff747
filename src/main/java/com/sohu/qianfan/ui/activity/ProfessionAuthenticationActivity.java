/*
 * Collects a real name, a chosen profession and photos for profession certification (type 2), and
 * shows where the user stands. On creation it fetches the type 2 audit status to choose between
 * the request form, a rejection notice with its reason, or the success view. The commit button is
 * enabled only while a name, a profession and at least one photo are present, and both text edits
 * and photo changes re-run that check. Submitting reports a stat and uploads the photos.
 * onUploadSuccess then commits the name, profession id and joined photo list, and onCommitSuccess
 * switches to the commit-success view.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.AuthenticationCommitBean;
import com.sohu.qianfan.bean.AuthenticationStatusBean;
import com.sohu.qianfan.bean.ProfessionBean;

import app.util2.QianfanApi;
import app.util2.StringUtils;
import androidx.core.content.ContextCompat;
import app.net.ResponseCallback;
import app.log.qf.Logger;
import play.show.PlayShowTask;
import app.runtime.StatsParams;
import app.stat.StatReporter;

import java.util.List;

public class ProfessionAuthenticationActivity extends BaseAuthenticationActivity {

    private static final String TAG = ProfessionAuthenticationActivity.class.getSimpleName();

    private EditText nameEdit;
    private TextView professionText;
    private TextView reasonText;
    private RelativeLayout noPassLayout;
    private ViewGroup successLayout;
    private ViewGroup requestContent;

    /**
     * Set only by the profession picker result. Its id is sent on commit.
     */
    private ProfessionBean selectedProfession;


    public static void start(Context context) {
        Intent intent = new Intent(context, ProfessionAuthenticationActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_profession_authentication, R.string.authentication_profession);
        initViews();
        // Runs after initViews, so the button starts disabled unless the fields are already
        // filled.
        initSubmitState();
    }

    private void initSubmitState() {
        onPhotosChanged();
    }


    @Override
    public void onPhotosChanged() {
        String nameInput = nameEdit.getText().toString().trim();
        String professionInput = professionText.getText().toString().trim();
        // For example, a filled name and profession with no photo still disables the button.
        if (TextUtils.isEmpty(nameInput) || TextUtils.isEmpty(professionInput) || photoPaths.isEmpty()) {
            commitButton.setEnabled(false);
        } else {
            commitButton.setEnabled(true);
        }
    }

    @Override
    public boolean hasUnsavedChanges() {
        // With no user loaded, this reports no changes.
        if (user == null) {
            return false;
        }

        // A prefilled real name comes from the user record rather than from input, so only the
        // profession or photos count as changes in that case.
        if (!TextUtils.isEmpty(user.getRealName())) {
            return !TextUtils.isEmpty(professionText.getText().toString().trim())
                    || !photoPaths.isEmpty();
        }

        return !TextUtils.isEmpty(nameEdit.getText().toString().trim())
                || !TextUtils.isEmpty(professionText.getText().toString().trim())
                || !photoPaths.isEmpty();
    }


    @Override
    public void onUploadSuccess(Object uploadResult) {
        super.onUploadSuccess(uploadResult);
        AuthenticationCommitBean commitBean = new AuthenticationCommitBean();
        // Type 2 marks a profession certification, matching the type used in loadAuthStatus.
        commitBean.setType(2);
        commitBean.setRealName(nameEdit.getText().toString().trim());
        commitBean.setProfessionalId(selectedProfession.getId());
        // The upload result is treated as a raw List and joined into one string.
        commitBean.setPics(StringUtils.joinList((List) uploadResult));
        commit(commitBean);
    }

    @Override
    public void onCommitSuccess(Object result) {
        super.onCommitSuccess(result);
        StatReporter.reportStat("profession|success", StatsParams.getInstance());
        // 页面显示提交认证资料成功
        showCommitSuccess();
    }


    private void initViews() {
        nameEdit = findViewById(R.id.name);
        professionText = findViewById(R.id.profession);
        photoRecycler = findViewById(R.id.recycler_view);
        commitButton = findViewById(R.id.btn_apply);

        noPassLayout = findViewById(R.id.authentication_apply_no_pass);
        reasonText = findViewById(R.id.tv_no_pass_reason);
        successLayout = findViewById(R.id.authentication_success);
        requestContent = findViewById(R.id.authentication_request_content);
        findViewById(R.id.btn_apply_know).setOnClickListener(this);
        findViewById(R.id.btn_start_live).setOnClickListener(this);
        professionText.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        initPhotoList();
        loadUserInfo();
        // Both fields share one watcher, so every edit re-checks the commit button.
        TextWatcher watcher = new TextWatcher() {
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
        nameEdit.addTextChangedListener(watcher);
        professionText.addTextChangedListener(watcher);


        // The status fetch starts last, after the views, the photo list and the user load are set
        // up.
        loadAuthStatus();
    }

    @Override
    public void onUserLoaded() {
        super.onUserLoaded();
        // 用户已有真实姓名时直接填入且不可编辑
        if (!TextUtils.isEmpty(user.getRealName())) {
            nameEdit.setText(user.getRealName());
            nameEdit.setFocusable(false);
            nameEdit.setClickable(false);
            nameEdit.setBackground(null);
            nameEdit.setCursorVisible(false);
        }
    }


    /**
     * 获取该用户的认证状态 1直播认证  2职业认证
     */
    private void loadAuthStatus() {
        showLoading();
        QianfanApi.fetchAuditStatus(2, new ResponseCallback<AuthenticationStatusBean>() {
            @Override
            public void onSuccess(@NonNull AuthenticationStatusBean bean) throws Exception {
                super.onSuccess(bean);
                // A null bean changes no views.
                if (bean != null) {
                    // Status 0 is a rejection. The form stays usable and the reason notice is
                    // shown above it.
                    if (bean.getProfessionalStatus() == 0) {
                        successLayout.setVisibility(View.GONE);
                        requestContent.setVisibility(View.VISIBLE);
                        noPassLayout.setVisibility(View.VISIBLE);
                        // The reason is wrapped in curly quotes and found inside the formatted
                        // sentence so that only that part is colored. For example, the reason
                        // "blurred" becomes a 9-character quoted text colored from index to index
                        // + 9.
                        String text = "“" + bean.getReason() + "”";
                        String rejectReason = activity.getResources().getString(R.string.profession_certification_failed_reason, text);
                        int index = rejectReason.indexOf(text);
                        SpannableStringBuilder ssb = new SpannableStringBuilder(rejectReason);
                        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ProfessionAuthenticationActivity.this, R.color.authentication_text_black)), index, index + text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        reasonText.setText(ssb);
                        Logger.d(TAG, "handleAuthenticationStatus==" + ssb.toString());
                    } else if (bean.getProfessionalStatus() == 1) {
                        successLayout.setVisibility(View.VISIBLE);
                        requestContent.setVisibility(View.GONE);
                    } else {
                        successLayout.setVisibility(View.GONE);
                        requestContent.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // On error the form is shown, so the user can still apply.
                requestContent.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 with RESULT_OK carries the picked ProfessionBean. Setting its name fires
        // the watcher and re-checks the commit button.
        if (resultCode == RESULT_OK && requestCode == 11) {
            selectedProfession = data.getParcelableExtra("key_profession_bean");
            professionText.setText(selectedProfession.getProfessional());
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click, then the ids of this page are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_apply:
                StatReporter.reportStat("profession|submit", StatsParams.getInstance());
                // The commit follows from onUploadSuccess once the photos are uploaded.
                uploadPhotos();
                break;
            case R.id.btn_apply_know:
                // Hides only the rejection notice; the form below stays visible.
                noPassLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_start_live:
                // startlive
                new PlayShowTask(activity).show();
                break;
            case R.id.profession:
                ProfessionSelectedActivity.start(this);
                break;
        }
    }
}
