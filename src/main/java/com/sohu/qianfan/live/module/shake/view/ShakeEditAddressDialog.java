/*
 * Dialog fragment in which a shake winner picks a postal address and claims the prize. newInstance
 * packs the result id, expiry notice and tip flag into the arguments, onCreate reads them back,
 * and onCreateDialog builds the dialog and fetches saved addresses, showing the first one. Tapping
 * the address area, or confirming with none chosen, opens the address editor, whose result
 * replaces the shown address. Confirming posts the result id with the address fields; on success
 * it opens a share or success dialog, closes itself and notifies the claim callback, while
 * cancelling closes it and resumes shaking.
 */
package com.sohu.qianfan.live.module.shake.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.WinningListAdapter;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.BaseDialog;
import com.sohu.qianfan.bean.UserPost;
import com.sohu.qianfan.live.module.shake.bean.ShakeResultBean;
import com.sohu.qianfan.live.module.shake.bean.ShakeShareBean;
import app.net.ResponseCallback;
import app.net.HttpRequest;
import com.sohu.qianfan.ui.activity.UpdateUserPostActivity;
import com.sohu.qianfan.utils.LiveApi;
import com.sohu.qianfan.actionhook.ExposureTracker;
import app.login2.LoginManager;

import java.util.List;
import java.util.TreeMap;

/**
 * desc  摇一摇-弹窗-编辑地址弹窗
 *
 **/
@NBSInstrumented
public class ShakeEditAddressDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Request code for the address editor; onActivityResult accepts results only under this code.
     */
    public static final int REQUEST_ADDRESS = 0x100;

    /**
     * Called after a successful claim and skipped when null; it is not stored in the arguments, so
     * it has to be set on the same instance that is shown.
     */
    private WinningListAdapter.ClaimCallback submitListener;

    private View addressContentView;
    private TextView addressText;
    private Button confirmButton;
    private View emptyAddressView;

    private int resultId;
    private String expireContent;
    /**
     * The address that will be submitted; it stays null until the list loads or the editor returns
     * one, and the confirm button branches on that.
     */
    private UserPost userPost;

    /**
     * Host activity captured in onAttach; it is used to build the dialog and its follow-up dialogs
     * and to look up ShakeFragment.
     */
    private Activity activity;
    private boolean isTip;

    /**
     * @param shakeResultBean 结果 Bean
     * @param isTip           取消时是否提示
     * @return 摇一摇填写地址实例
     */
    public static ShakeEditAddressDialog newInstance(ShakeResultBean shakeResultBean, boolean isTip) {
        // The values go into the arguments bundle rather than into fields, so the framework can
        // hand them back when it recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putInt("resultId", shakeResultBean.resultId);
        bundle.putString("expireContent", shakeResultBean.expireContent);
        bundle.putBoolean("isTip", isTip);
        ShakeEditAddressDialog dialogFragment = new ShakeEditAddressDialog();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public void setSubmitListener(WinningListAdapter.ClaimCallback submitListener) {
        this.submitListener = submitListener;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // From API 23 the framework calls this overload, whose super call also reaches
        // onAttach(Activity); the version check there leaves the assignment to this method.
        activity = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Before API 23 only this overload is called, so the field is set here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.activity = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so instances have to come from newInstance; a missing
        // tip flag defaults to true.
        resultId = getArguments().getInt("resultId", 0);
        expireContent = getArguments().getString("expireContent", "");
        isTip = getArguments().getBoolean("isTip", true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new BaseDialog(activity, R.style.QFBaseDialog);
        dialog.setContentView(R.layout.dialog_shake_edit_address);
        // Back presses and outside touches cannot close it; only the buttons or a successful claim
        // do.
        setCancelable(false);
        initViews(dialog);
        // The request is asynchronous: until it returns, the empty-address view stays and userPost
        // is null, so confirming opens the editor.
        loadAddressList();
        return dialog;
    }

    private void loadAddressList() {
        LiveApi.getUserPosts(new ResponseCallback<List<UserPost>>() {
            @Override
            public void onSuccess(List<UserPost> posts) throws Exception {
                // A null or empty list keeps the empty-address state.
                if (posts == null || posts.isEmpty()) {
                    return;
                }
                // The first saved address becomes the default choice.
                userPost = posts.get(0);
                showAddress(userPost);
            }
        });
    }

    private void initViews(Dialog dialog) {
        dialog.findViewById(R.id.layout_address).setOnClickListener(this);
        emptyAddressView = dialog.findViewById(R.id.tv_nul_address);
        addressContentView = dialog.findViewById(R.id.layout_content_address);
        addressText = (TextView) dialog.findViewById(R.id.tv_content_address);
        confirmButton = (Button) dialog.findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(this);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        //不在摇一摇页面时隐藏顶部图片
        if (activity.getFragmentManager().findFragmentByTag(ShakeFragment.TAG) == null) {
            dialog.findViewById(R.id.iv_top1).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.iv_top2).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.layout_address: //编辑地址
                openAddressEditor();
                break;
            case R.id.btn_cancel:
                dismiss();
                // Cancelling closes the dialog first, then calls ShakeFragment.resumeShake with
                // the host activity.
                ShakeFragment.resumeShake(activity);
                if (isTip) {
                    ToastUtil.show(expireContent);
                }
                break;
            case R.id.btn_ok:
                // With no address chosen, confirm takes the same path as tapping the address area
                // instead of sending a request.
                if (userPost == null) {
                    openAddressEditor();
                    break;
                }
                // The loading dialog is closed in onFinish, whichever way the request ends.
                final Dialog loadingDialog = LoginManager.createLoadingDialog(activity);
                TreeMap<String, String> arg = new TreeMap<>();
                arg.put("resultId", String.valueOf(resultId));
                arg.put("phone", userPost.getMobile());
                arg.put("name", userPost.getRealname());
                arg.put("province", userPost.getProvince());
                arg.put("city", userPost.getCity());
                arg.put("area", userPost.getArea());
                arg.put("address", userPost.getAddress());
                // Sends the result id together with the recipient's phone, name, province, city,
                // area and street address, taken from the chosen UserPost.
                HttpRequest.post("https://api.example/event/yaoyao/v1/fetch.android", arg).enqueue(new ResponseCallback<ShakeShareBean>() {
                    @Override
                    public void onSuccess(ShakeShareBean shakeShareBean) throws Exception {
                        handleShare(shakeShareBean);
                    }

                    private void handleShare(final ShakeShareBean shareBean) throws Exception {
                        // Only isShare equal to 1 leads to the share dialog; any other value shows
                        // the success dialog.
                        if (shareBean.isShare == 1) {
                            ShakeShareDialog shareDialog = new ShakeShareDialog(activity, shareBean);
                            shareDialog.show();
                            shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    ShakeEditAddressDialog.this.dismiss();
                                }
                            });
                        } else {
                            new ShakeSuccessReceiveDialog(activity, shareBean).show();
                        }
                        // This runs in both branches, so the address dialog closes as soon as the
                        // follow-up dialog appears, and only then is the claim callback told.
                        ShakeEditAddressDialog.this.dismiss();
                        if (submitListener != null) {
                            submitListener.onClaimed();
                        }
                    }

                    @Override
                    public void onErrorOrFail() {
                        // On failure the dialog stays open with its address, so the user can press
                        // confirm again.
                        ToastUtil.show("领取失败，请重试");
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled editor, another request code or missing data leaves the current address
        // untouched.
        if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK && data != null) {
            userPost = data.getParcelableExtra("UserPost");
            showAddress(userPost);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showAddress(UserPost userPost) {
        // Switches from the empty state to the address block and relabels the confirm button to
        // submit, so the next tap sends the claim.
        emptyAddressView.setVisibility(View.GONE);
        addressContentView.setVisibility(View.VISIBLE);
        confirmButton.setText("提交");
        // The text has four lines: name, phone, province/city/area joined by full-width commas,
        // and the street address.
        String addressString = "姓名：" + userPost.getRealname()
                + "\n手机：" + userPost.getMobile()
                + "\n地址：" + userPost.getProvince() + "，"
                + userPost.getCity() + "，" + userPost.getArea()
                + "\n详细地址：" + userPost.getAddress();
        addressText.setText(addressString);
    }

    private void openAddressEditor() {
        Intent intent = new Intent(activity, UpdateUserPostActivity.class);
        // Starting the editor from the fragment routes its result back to this fragment's
        // onActivityResult.
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Records an exposure of type 3 on the dialog's root view, but only when both the
            // dialog and its window exist.
            ExposureTracker.track(getClass().getName(), 3, getDialog().getWindow().getDecorView().getRootView());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ExposureTracker.track(getClass().getName(), 3, view);
    }
}
