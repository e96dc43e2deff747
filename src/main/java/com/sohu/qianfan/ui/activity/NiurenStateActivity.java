/*
 * Shows the user's live-streaming expert certification state and sends them on to the next step. A
 * state bean passed in the intent with a nonzero status is drawn at once. Otherwise the type 1
 * status is fetched and saved to NiurenPrefs; a status of 0 hands off to NiurenApplyActivity and
 * closes this page, and any other status draws the status view. showStatusView styles the single
 * button and the background from statusBean, and onClick acts on the same field, so it must be set
 * before the button can be tapped. A REQUEST_RESULT success is passed back to the caller.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.view.CustomTextView;
import com.sohu.qianfan.bean.AuthenticationStatusBean;
import com.sohu.qianfan.bean.NiurenStateBean;
import com.sohu.qianfan.view.LoadingFrameLayout;

import app.util2.QianfanApi;
import com.sohu.qianfan.base.view.ConfirmDialog;
import app.net.ResponseCallback;
import app.image.ConfigHolder;
import play.show.PlayShowTask;
import app.prefs.NiurenPrefs;
import app.runtime.DeviceInfo;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.util.ToastUtils;
import app.util.UserPrefs;

/**
 * 页面：牛人申请状态页面
 */
public class NiurenStateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that startForResult uses when it opens this page.
     */
    public static final int REQUEST_APPLY = 1;
    /**
     * Only a result that arrives with this code and RESULT_OK is forwarded to the caller in
     * onActivityResult.
     */
    public static final int REQUEST_RESULT = 2;
    public static final String EXTRA_NIUREN_STATE = "NIUREN_STATE";
    /**
     * Current status. It is set from the intent or replaced by each successful fetch, and both
     * showStatusView and onClick read it.
     */
    private NiurenStateBean statusBean;
    private LoadingFrameLayout loadingLayout;
    private CustomTextView applyButton;


    /**
     * Passes no bean, so onCreate always fetches the status from the server.
     */
    public static void start(Activity activity) {
        startForResult(activity, null);
    }

    /**
     * A null bean, or one with status 0, makes onCreate fetch the status instead of drawing it.
     */
    public static void startForResult(Activity activity, NiurenStateBean stateBean) {
        Intent intent = new Intent(activity, NiurenStateActivity.class);
        intent.putExtra(EXTRA_NIUREN_STATE, stateBean);
        activity.startActivityForResult(intent, REQUEST_APPLY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_niuren_state2, R.string.niuren_qianfan_certification);
        loadingLayout = findViewById(R.id.lfl_niuren_state);
        loadingLayout.setListener(new LoadingFrameLayout.RetryListener() {
            @Override
            public void onRetry() {
                //重新获取认证信息
                loadStatus();
            }
        });

        statusBean = getIntent().getParcelableExtra(EXTRA_NIUREN_STATE);
        // A status of 0 from the intent is not drawn directly. It goes through loadStatus, which
        // can redirect to the apply page.
        if (statusBean != null && statusBean.getNiuRenStatus() != 0) {
            showStatusView();
        } else {
            loadStatus();
        }
    }

    /**
     * 获取该用户的认证状态 1直播认证  2职业认证
     */
    private void loadStatus() {
        loadingLayout.showError();
        // Type 1 asks for the live certification status; ProfessionAuthenticationActivity uses
        // type 2 for profession certification.
        QianfanApi.fetchAuditStatus(1, new ResponseCallback<AuthenticationStatusBean>() {
            @Override
            public void onSuccess(@NonNull AuthenticationStatusBean bean) throws Exception {
                super.onSuccess(bean);
                if (bean == null) {
                    onErrorOrFail();
                } else {
                    // Only the status and reason are copied into a fresh bean. It is saved before
                    // the branch, so the stored state matches what follows.
                    statusBean = new NiurenStateBean();
                    statusBean.setNiuRenStatus(bean.getNiuRenStatus());
                    statusBean.setReason(bean.getReason());
                    NiurenPrefs.saveNiurenState(statusBean);
                    if (statusBean.getNiuRenStatus() == 0) {
                        // Status 0 opens the apply page with no transition animation and closes
                        // this page, so the apply page replaces it without a visible switch.
                        NiurenApplyActivity.start2(activity, statusBean);
                        activity.overridePendingTransition(0, 0);
                        finish();
                    } else {
                        showStatusView();
                    }
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                loadingLayout.showLoading(false);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
            }
        });
    }


    /**
     * 页面显示各种状态：未申请、申请中、认证通过
     */
    private void showStatusView() {
        loadingLayout.showLoading(true);
        ImageView bgImage = this.findViewById(R.id.iv_niuren_bg);
        applyButton = this.findViewById(R.id.btn_niuren_apply);
        // 按钮上边距按750宽设计稿等比换算
        int lMargin = (int) (DeviceInfo.getInstance().getScreenWidth() * 676 * 1.0F / 750.0F);
        int bgRes = R.drawable.bg_niuren;
        // A status other than -2, -1 or 1 keeps the default background, the default margin and the
        // button styling from the layout.
        switch (statusBean.getNiuRenStatus()) {
            case -2:
                // 立即申请成为牛人
                applyButton.setSolidColor(Color.parseColor("#ffda44"));
                applyButton.setTextColor(Color.parseColor("#000000"));
                applyButton.setText("立即申请成为牛人");
                break;
            // -1 means an application is pending. The dim colors go with a button that onClick
            // ignores for this status.
            case -1:
                applyButton.setSolidColor(Color.parseColor("#333029"));
                applyButton.setTextColor(Color.parseColor("#756f60"));
                applyButton.setText("正在申请中...");
                break;
            // 1 means certified. It gets the success background and a higher button, for example
            // 1080 * 486 / 750 = 699.84, cast down to 699 pixels.
            case 1:
                bgRes = R.drawable.bg_niuren_success;
                applyButton.setSolidColor(Color.parseColor("#ffda44"));
                applyButton.setTextColor(Color.parseColor("#000000"));
                applyButton.setText("立即开播");
                lMargin = (int) (DeviceInfo.getInstance().getScreenWidth() * 486 * 1.0F / 750.0F);
                break;
        }
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) applyButton.getLayoutParams();
        // The left and right margins stay at 100 pixels whatever the screen width; only the top
        // margin scales.
        lParams.setMargins(100, lMargin, 100, 0);
        applyButton.setLayoutParams(lParams);
        applyButton.setOnClickListener(this);
        // The background drawable is loaded through the image loader by an android.resource URI
        // built from the package name and the resource id.
        ConfigHolder.getFreshConfig()
                .displayWithDefaults("android.resource://" + getPackageName() + "/" + bgRes,
                        bgImage);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same data is handed on to this page's caller before it closes. Any other result
        // leaves the page open.
        if (requestCode == REQUEST_RESULT && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_niuren_apply:
                // Only -2 and 1 react to a tap. Pending status -1 and any other value do nothing.
                if (statusBean.getNiuRenStatus() == -2) {
                    //牛人认证标识打点
                    StatReporter.reportStat("niubilityIdentify|authen", StatsParams.getInstance());
                    // 申请成为牛人
                    if (UserPrefs.loadUserInfo() == null) {
                        // Without cached user info the anchor check below cannot be made, so a
                        // connection error toast is shown and nothing opens.
                        ToastUtils.showToastRes(R.string.connect_error_tip);
                        return;
                    }
                    // Only anchors reach the apply page. Everyone else gets a dialog whose confirm
                    // button just closes it.
                    if (UserPrefs.isAnchor()) {
                        NiurenApplyActivity.start2(activity, statusBean);
                    } else {
                        // 未实名提示
                        final ConfirmDialog dialog = new ConfirmDialog(activity, R.string.niuren_nosign_tips, R.string.niuren_sure);
                        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else if (statusBean.getNiuRenStatus() == 1) {
                    // 立即开播
                    //牛人页认证点击打点
                    StatReporter.reportStat("niubilitytab|startnow", StatsParams.getInstance());
                    // The start-live flow here is the same one ProfessionAuthenticationActivity
                    // opens from its success view.
                    new PlayShowTask(activity).show();
                }
                break;
        }
    }
}
