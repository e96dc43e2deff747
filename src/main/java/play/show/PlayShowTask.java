/*
 * Drives the start-a-broadcast flow for a host activity. It checks login, posts a start request,
 * and then either shows the regulations dialog, goes on to a runtime permission request, or opens
 * one of several anchor-application dialogs depending on the server's error code. Once the
 * permissions are settled, the publish screen is opened. checkApplyStatus queries the application
 * state on its own and routes into the same dialogs. The apply, verify and rejection dialogs are
 * built on first use and kept in fields, so later calls reuse them.
 */
package play.show;

import app.camera.LiveConfig;
import app.camera.PublishConfig;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.net.HttpRequest;
import app.net.Response;
import app.net.ResponseCallback;
import app.log.qf.Logger;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.util.ToastUtils;
import app.util.UserPrefs;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.live.components.wantshow.PublishSelectDialog;
import com.sohu.qianfan.live.components.wantshow.RegulationsDialog;
import com.sohu.qianfan.live.components.wantshow.WantShowBean;
import com.sohu.qianfan.live.fluxbase.ui.activity.PublishActivity;
import com.sohu.qianfan.ui.activity.AuthenticationActivity;
import com.sohu.qianfan.ui.activity.BindPhoneActivity;
import com.sohu.qianfan.ui.activity.LiveAnchorApplyActivity;
import com.sohu.qianfan.view.QQVerifyInDialogLayoutI;
import com.sohu.qianfan.qfpermission.PermissionChecker;
import com.sohu.qianfan.qfpermission.PermissionManager;

import com.sohu.qianfan.base.view.ConfirmDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开播事任务
 */

public class PlayShowTask implements View.OnClickListener{

    //选择开播dialog
    private PublishSelectDialog publishSelectDialog;
    /**
     * Serves as the context for every dialog, clipboard lookup, fragment manager and activity
     * start in this class.
     */
    private FragmentActivity activity;

    /**
     * Loaded once, on the first call to show(), and then kept for later calls.
     */
    private PublishConfig showConfig;//我要开播需要弹对话框，开播类型可配置


    /**
     * Built lazily by the show methods below and then reused, so each dialog keeps the listeners
     * and text it was built with.
     */
    private ConfirmDialog anchorApplyDialog;
    private ConfirmDialog qqVerifyDialog;
    private ConfirmDialog applyRejectDialog;


    public PlayShowTask(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing if no select dialog has been assigned.
     */
    public void dismissSelectDialog(){
        if (publishSelectDialog!=null){
            publishSelectDialog.dismiss();
        }
    }

    /**
     * Returns early when there is no activity. Otherwise it always starts the request with type 0
     * after checking login.
     */
    public void show() {
        Logger.d("PlayShowTask","showPublishSelectPopWindow");
        if (activity==null){
            return;
        }
        if (showConfig == null) {
            showConfig = LiveConfig.getNetPublishConfig();
        }
        checkLoginAndShow(0);
    }

    @Override
    public void onClick(View v) {
        // The video button reports a stat and checks the account. The phone button starts the same
        // type 0 flow as show(). The select dialog is dismissed after any click, including ids
        // that match neither case.
        switch (v.getId()){
            case R.id.tv_live_type_choose_video:
                StatReporter.reportStat("showconfig|smallvideo",StatsParams.getInstance());
                checkAccountInfo();
                break;
            case R.id.tv_live_type_choose_phone:
                checkLoginAndShow(0);
                break;
        }
        dismissSelectDialog();
    }



    /**
     * 请求开播
     *
     * @param type
     */
    private void requestStartShow(int type) {
        Logger.d("PlayShowTask","wantToShow");

        // The response is handled asynchronously: onSuccess carries the parsed bean, onError
        // carries server codes, and onFail carries transport failures.
        HttpRequest.post("https://api.example/play/v1/startShow.android").setForceNetwork().enqueue(new ResponseCallback<WantShowBean>() {
            @Override
            public void onResponse(@NonNull Response<WantShowBean> response) throws Exception {
                // Only logs the server message; routing happens in the more specific callbacks.
                super.onResponse(response);
                //打印Log
                Logger.d("PlayShowTask","wantToShow rs->" + response.getMessage());

            }

            @Override
            public void onSuccess(@NonNull WantShowBean data) throws Exception {
                super.onSuccess(data);
                PublishData publishData = data.changeToPublishData();
                // Stores the requested type on the publish data so it travels with it into the
                // live screen.
                publishData.ifGame = type;

                // A first-time broadcaster sees the regulations dialog with the publish data, and
                // startLive is not called from here on that path.
                if (data.isFirstShow()) {
                    RegulationsDialog regulationsDialog = new RegulationsDialog();
                    regulationsDialog.setPublishData(publishData);
                    regulationsDialog.show(activity.getSupportFragmentManager(), RegulationsDialog.TAG);
                } else {
                    startLive(type, publishData);
                }
            }

            @Override
            public void onError(int code, @NonNull String message) {
                switch (code) {
                    case 1001://身份证号为空
                        AuthenticationActivity.start(activity);
                        break;
                    case 1002://申请状态无记录（需要申请主播）
                        showApplyDialog();
                        break;
                    case 1003://申请状态为未审核（申请后等待客服审核，需要弹出客服QQ）
                        showQqVerifyDialog();
                        break;
                    case 1004://申请状态为审核拒绝
                        showReviewRejected(message);
                        break;
                    // Any code not listed just shows the server's message as a toast.
                    default:
                        ToastUtils.showToastDefault(message);
                }
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                ToastUtils.showToastDefault("开播失败，请重试");
            }
        });
    }

    private void showReviewRejected(String message) {
        // The reason appears in the text only when the dialog is first built; later calls reuse
        // that dialog unchanged, whatever message they pass.
        String rejectStr = "资料审核不通过\n原因:" + message;
        if (applyRejectDialog == null) {
            applyRejectDialog = new ConfirmDialog(activity, rejectStr, R.string.cancel, R.string.immediate_update);
            applyRejectDialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    // Opens the application screen so the user can resubmit, then closes the
                    // dialog.
                    LiveAnchorApplyActivity.start(activity);
                    applyRejectDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    applyRejectDialog.dismiss();
                }
            });
        }
        applyRejectDialog.show();
    }

    /**
     * The confirm action copies the consult QQ string to the clipboard and toasts a hint; this
     * dialog has only a confirm button.
     */
    private void showQqVerifyDialog() {
        if (qqVerifyDialog == null) {
            QQVerifyInDialogLayoutI contentView = new QQVerifyInDialogLayoutI(activity, R.string.show_to_check);
            qqVerifyDialog = new ConfirmDialog(activity, contentView, R.string.sure);
            qqVerifyDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(activity.getResources().getString(R.string.consult_qq));
                    ToastUtils.showToastRes(R.string.copy_qq_tips);
                    qqVerifyDialog.dismiss();
                }
            });
        }
        qqVerifyDialog.show();
    }

    private void showApplyDialog() {
        if (anchorApplyDialog == null) {
            anchorApplyDialog = new ConfirmDialog(activity, R.string.no_anchor_begin_to_show, R.string.cancel, R.string.apply_show);
            anchorApplyDialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    LiveAnchorApplyActivity.start(activity);
                    anchorApplyDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    anchorApplyDialog.dismiss();
                }
            });
        }
        anchorApplyDialog.show();
    }

    /**
     * 未绑定手机时弹出绑定手机对话框
     *
     * @return 是否弹出了对话框
     */
    private boolean checkBindPhone() {
        // Unlike the cached dialogs, this one is built anew on every call while no mobile number
        // is stored. The method returns true only when it showed the dialog.
        if (TextUtils.isEmpty(UserPrefs.loadMobile())) {
            final ConfirmDialog bindPhoneDialog = new ConfirmDialog(activity, "请先绑定手机!", R.string.cancel, R.string.bind_phone);
            bindPhoneDialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(activity, BindPhoneActivity.class);
                    activity.startActivity(intent);
                    bindPhoneDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    bindPhoneDialog.dismiss();
                }
            });
            bindPhoneDialog.show();
            return true;
        }
        return false;
    }

    private void startLive(int type, PublishData publishData) {
        // Login is checked again because the permission retry path also calls this method. The
        // same four permissions are passed as both the group and the list, and the callback keeps
        // the list, data and type so it can retry.
        if (UserPrefs.isLoggedIn()) {
            String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            String[] permissionGroup = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            PermissionManager.request(activity, permissionGroup, permission, new PermissionCallback(publishData, permission, type));
        } else {
            LoginActivityDialog.startLoginActivity(activity);
        }
    }

    /**
     * Carries the publish data, permission list and type across the asynchronous permission
     * request so that granting, or retrying from the guide, can open the publish screen with the
     * same data.
     */
    private class PermissionCallback extends PermissionManager.PermissionCallbackAdapter {
        private final PublishData data;
        private final String[] permission;
        private final int type;

        public PermissionCallback(PublishData tmp, String[] permission, int type) {
            data = tmp;
            this.permission = permission;
            this.type = type;
        }

        @Override
        public void onGranted() {
            Logger.d("PlayShowTask","startLive -- onPermissionGranted");
            PublishActivity.startPublishActivity(activity, data);
        }

        @Override
        public void onDenied(@NonNull List<PermissionManager.NoPermission> list) {
            super.onDenied(list);
            StatReporter.reportAttach("deny|permission", new Gson().toJson(list),StatsParams.getInstance());
            Logger.d("PlayShowTask","startLive -- onPermissionDenied");
            // After a denial, the permissions that were never requested are looked up. If none
            // remain, the publish screen still opens.
            List<PermissionManager.NoPermission> noPermission = PermissionChecker.findUnrequested(activity, permission);
            if (noPermission.isEmpty()) {
                PublishActivity.startPublishActivity(activity, data);
            } else {
                // deniedPermissions and requestedPermissions are inherited from the adapter. With
                // nothing denied outright, a cancelable guide dialog appears whose button retries
                // startLive; otherwise the default guide is shown for the denied set.
                if (deniedPermissions.isEmpty()) {
                    Dialog dialog = PermissionGuideDialog.createPermissionDialog(activity,false,requestedPermissions,new PermissionGuideListener(this));
                    dialog.setCancelable(true);
                    dialog.show();
                } else {
                    PermissionGuideDialog.showActivityPermissionGuideDefault(activity,deniedPermissions);
                }
            }
        }

        public void onCancel(@NonNull List<String> cancelPermissions) {
        }


        /**
         * Restarts the whole startLive path with the stored type and data, which re-checks login
         * and requests the permissions again.
         */
        private class PermissionGuideListener implements View.OnClickListener {
            private final PermissionCallback callback;

            public PermissionGuideListener(PermissionCallback permissionCallback) {
                this.callback = permissionCallback;
            }

            @Override
            public void onClick(View v) {
                startLive(callback.type, callback.data);
            }
        }
    }

    /**
     * Public entry point that also receives the type, for example 0 from show() and from the phone
     * button.
     */
    public void checkLoginAndShow(int type) {
        if (!UserPrefs.isLoggedIn()) {
            LoginActivityDialog.startLoginActivity(activity);
        } else {
            requestStartShow(type);
        }

    }

    /**
     * Stops with a login prompt, or with a toast if the passport or token is empty; the stat
     * report runs only when both are present.
     */
    private void checkAccountInfo() {
        if (!UserPrefs.isLoggedIn()) {
            LoginActivityDialog.startLoginActivity(activity);
            return;
        }
        if (TextUtils.isEmpty(UserPrefs.getPassport()) || TextUtils.isEmpty(UserPrefs.getToken())) {
            ToastUtils.showToastDefault("账号信息有误，请重新登录再发布小视频");
            return;
        }
        StatReporter.report(109020,109,null);
    }



    /**
     * 检查是否申请状态
     *
     * @param progressDialog
     */
    public void checkApplyStatus(final Dialog progressDialog) {
        // The body is parsed by hand as JSON. The progress dialog passed in is dismissed in
        // onFinish, so callers must pass a non-null dialog.
        HttpRequest.post("https://api.example/play/v3/getApplyStatus.android").enqueue(new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String res) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(res);
                    // optInt returns 0 when the key is missing, so a response without userStatus
                    // opens the application screen. A status other than 0, 1 or 2 does nothing.
                    int status = jsonObject.optInt("userStatus");
                    String message = jsonObject.optString("reason");
                    if (status == 0) {  /*0：申请状态无记录（去申请页面）*/
                        LiveAnchorApplyActivity.start(activity);
                    } else if (status == 1) { /*1：申请状态为未审核（申请后等待客服审核，需要弹出客服QQ）*/
                        showQqVerifyDialog();
                    } else if (status == 2) { /*2：申请状态为审核拒绝*/
                        showReviewRejected(message);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON ends here with an error toast instead of any
                    // routing.
                    ToastUtils.showToastRes(R.string.error_play_reenter);
                }
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                // Network failures only toast; the dialog is still closed by onFinish.
                ToastUtils.showToastRes(R.string.live_network_error);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }


}
