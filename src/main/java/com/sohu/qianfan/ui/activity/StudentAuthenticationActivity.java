/*
 * Shows the student-verification screen. It first asks the server for the audit status of type 3.
 * Depending on the answer it shows either the passed panel or the request form, and adds a
 * highlighted rejection reason when the last request failed. In the form the user enters name,
 * school and entrance date and picks photos, and the submit button is enabled only while all four
 * are filled. Submitting uploads the photos through the base class; the upload callback then
 * builds a commit bean from the fields plus the uploaded picture list and commits it, and a
 * successful commit is reported and shown.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.AuthenticationCommitBean;
import com.sohu.qianfan.bean.AuthenticationStatusBean;
import com.sohu.qianfan.ui.dialog.StudentAuthenticationDateDialog;

import app.net.ResponseCallback;
import app.log.qf.Logger;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.util2.QianfanApi;
import app.util2.StringUtils;
import play.show.PlayShowTask;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * 学生认证
 */
public class StudentAuthenticationActivity extends BaseAuthenticationActivity {
    /**
     * Form fields read on every validity check and again when the commit bean is built; the date
     * view is filled from the date dialog's selection.
     */
    public EditText nameInput;
    public EditText schoolInput;
    public TextView entranceDateView;
    /**
     * Created on first use by showDateDialog and reused on later openings.
     */
    public StudentAuthenticationDateDialog dateDialog;

    /**
     * Rejection panel, made visible when the status request reports status 0 and hidden again by
     * its acknowledge button.
     */
    public RelativeLayout applyNoPassLayout;
    public TextView noPassReasonView;//未通过时的原因弹框显示

    /**
     * successLayout and requestContentLayout are toggled together by loadAuthStatus, so that
     * either the passed panel or the request form is shown.
     */
    public ViewGroup successLayout;
    public ViewGroup requestContentLayout;

    public static final String TAG = StudentAuthenticationActivity.class.getSimpleName();

    public static void start4(Context context) {
        context.startActivity(new Intent(context, StudentAuthenticationActivity.class));
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before the ids below are matched; the cases here cover
        // this screen's own views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.date:
                showDateDialog();
                break;

            case R.id.tv_select_date_sure:
                // Copies the dialog's selection into the date view; the text watcher on that view
                // then re-checks whether submit can be enabled.
                entranceDateView.setText(dateDialog.getSelectedDate());
                dateDialog.dismiss();
                break;

            case R.id.btn_apply_know:
                applyNoPassLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_start_live:
                new PlayShowTask(hostActivity).show();
                break;

            case R.id.btn_apply:
                StatReporter.reportStat("student|submit", StatsParams.getInstance());
                // Photos are uploaded first; the form fields are read only later, in
                // onUploadSuccess.
                uploadPhotos();
                break;
        }
    }

    /**
     * 加载认证申请状态
     */
    public final void loadAuthStatus() {
        // Requests the audit status for type 3, the same type used when committing, and shows the
        // loading indicator until onFinish clears it.
        showLoading();
        QianfanApi.fetchAuditStatus(3, new ResponseCallback<AuthenticationStatusBean>() {
            @Override
            public void onSuccess(@NonNull AuthenticationStatusBean data) throws Exception {
                super.onSuccess(data);
                if (data != null) {
                    if (data.getStudentStatus() == 0) {//认证失败
                        successLayout.setVisibility(View.GONE);
                        requestContentLayout.setVisibility(View.VISIBLE);
                        applyNoPassLayout.setVisibility(View.VISIBLE);
                        String reasonStr = "“" + data.getReason() + "”";
                        String resultStr = hostActivity.getResources().getString(R.string.student_certification_failed_reason, reasonStr);
                        // The reason is wrapped in quotes, formatted into the string resource and
                        // found again with indexOf so that only that part gets the black span; a
                        // six-character reason becomes an eight-character quoted string, spanned
                        // from startIndex to startIndex + 8.
                        int startIndex = resultStr.indexOf(reasonStr);
                        SpannableStringBuilder builder = new SpannableStringBuilder(resultStr);
                        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                        ForegroundColorSpan blackSpan = new ForegroundColorSpan(ContextCompat.getColor(StudentAuthenticationActivity.this, R.color.authentication_text_black));
                        builder.setSpan(blackSpan, startIndex, startIndex + reasonStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        noPassReasonView.setText(builder);
                        Logger.d(TAG, "handleAuthenticationStatus==" + builder.toString());
                    } else if (data.getStudentStatus() == 1) {//已认证通过
                        successLayout.setVisibility(View.VISIBLE);
                        requestContentLayout.setVisibility(View.GONE);
                    } else {
                        // Any status other than 0 or 1 shows the form without the rejection panel.
                        successLayout.setVisibility(View.GONE);
                        requestContentLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // When the status request fails the form is shown, so the user can still apply.
                requestContentLayout.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the loading indicator started at the top of loadAuthStatus.
                dismissLoading();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run after the layout is set because it looks up every view; initData then
        // sets the initial button state.
        setContentViewWithTitle(R.layout.activity_student_authentication, R.string.authentication_student);
        initViews();
        initData();
    }

    public final void initData() {
        onPhotosChanged();
    }

    @Override
    public void onPhotosChanged() {
        // Despite its name this is the form's validity check, also run by the text watchers.
        // Submit is enabled only when name, date and school are non-blank after trimming and at
        // least one photo is chosen; whitespace-only input counts as empty.
        if (TextUtils.isEmpty(nameInput.getText().toString().trim()) ||
                TextUtils.isEmpty(entranceDateView.getText().toString().trim()) ||
                photoPaths.isEmpty() || TextUtils.isEmpty(schoolInput.getText().toString().trim())) {
            commitButton.setEnabled(false);
        } else {
            commitButton.setEnabled(true);
        }
    }

    /**
     * 是否有未保存的改动
     */
    @Override
    public boolean hasUnsavedChanges() {
        // With no user loaded there is nothing to compare against, so nothing counts as unsaved.
        if (user == null) {
            return false;
        }
        // When the profile already has a real name, onUserLoaded has put it into the locked name
        // field, so that field is ignored. Otherwise any non-blank field or chosen photo counts as
        // an unsaved change.
        return !TextUtils.isEmpty(user.getRealName()) ?
                !TextUtils.isEmpty(schoolInput.getText().toString().trim()) ||
                        !TextUtils.isEmpty(entranceDateView.getText().toString().trim()) ||
                        !photoPaths.isEmpty()
                :
                !TextUtils.isEmpty(nameInput.getText().toString().trim()) ||
                        !TextUtils.isEmpty(entranceDateView.getText().toString().trim()) ||
                        !photoPaths.isEmpty() ||
                        !TextUtils.isEmpty(schoolInput.getText().toString().trim());
    }

    @Override
    public void onUploadSuccess(Object data) {
        super.onUploadSuccess(data);
        // data is treated as the uploaded picture list and joined into one string for the pics
        // field; type 3 matches the status request in loadAuthStatus.
        AuthenticationCommitBean commitBean = new AuthenticationCommitBean();
        commitBean.setType(3);
        commitBean.setRealName(nameInput.getText().toString().trim());
        commitBean.setCollegeName(schoolInput.getText().toString().trim());
        commitBean.setEntranceTime(entranceDateView.getText().toString().trim());
        commitBean.setPics(StringUtils.join((List) data));
        commit(commitBean);
    }

    @Override
    public void onCommitSuccess(Object data) {
        super.onCommitSuccess(data);
        // Reports the success event before showing the success view; the submit event was already
        // reported when the button was pressed.
        StatReporter.reportStat("student|success", StatsParams.getInstance());
        showCommitSuccess();
    }

    @Override
    public void onUserLoaded() {
        super.onUserLoaded();

        // A real name already on the profile is shown and locked: not focusable, not clickable,
        // with no background and no cursor, so it is submitted unchanged.
        if (!TextUtils.isEmpty(user.getRealName())) {
            nameInput.setText(user.getRealName());
            nameInput.setFocusable(false);
            nameInput.setClickable(false);
            nameInput.setBackground(null);
            nameInput.setCursorVisible(false);
        }

    }

    public final void dismissDateDialog() {
        // Does nothing if the dialog was never created or is not showing.
        if (dateDialog != null && dateDialog.isShowing()) {
            dateDialog.dismiss();
        }
    }

    public final void showDateDialog() {
        if (dateDialog == null) {
            // The activity is passed as both arguments; the dialog's confirm id is handled in
            // onClick.
            dateDialog = new StudentAuthenticationDateDialog(this, this);
        }
        // Anchored at the bottom centre of the first child of the content view, which is the
        // screen's root layout.
        dateDialog.showAtLocation(
                ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public final void initViews() {
        nameInput = (EditText) findViewById(R.id.name);
        schoolInput = (EditText) findViewById(R.id.school);
        entranceDateView = (TextView) findViewById(R.id.date);

        // photoRecycler must be assigned before initPhotoList runs below.
        photoRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        commitButton = (Button) findViewById(R.id.btn_apply);
        applyNoPassLayout = (RelativeLayout) findViewById(R.id.authentication_apply_no_pass);
        noPassReasonView = (TextView) findViewById(R.id.tv_no_pass_reason);
        successLayout = (ViewGroup) findViewById(R.id.authentication_success);
        requestContentLayout = (ViewGroup) findViewById(R.id.authentication_request_content);

        findViewById(R.id.btn_apply_know).setOnClickListener(this);
        findViewById(R.id.btn_start_live).setOnClickListener(this);
        entranceDateView.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        initPhotoList();

        loadUserInfo();

        // All three fields share one watcher, so any edit re-runs the validity check in
        // onPhotosChanged.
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

        nameInput.addTextChangedListener(textWatcher);
        entranceDateView.addTextChangedListener(textWatcher);
        schoolInput.addTextChangedListener(textWatcher);

        // The status request is sent last, after the views it toggles have been found.
        loadAuthStatus();
    }
}
