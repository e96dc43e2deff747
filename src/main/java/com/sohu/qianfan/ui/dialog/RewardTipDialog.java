/*
 * Shows a sign-in reward tip as a fragment dialog. show packs the message bean into the fragment
 * arguments and commits the fragment, onCreate reads the bean back, and initViews fills the gift
 * image, name and round text from it. The completion button dismisses the dialog.
 */
package com.sohu.qianfan.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.SignInMessageBean;

import app.image.ConfigHolder;

/**
 * Description:签到奖励提示弹窗
 */
public class RewardTipDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = RewardTipDialog.class.getSimpleName();

    public static final String KEY_MESSAGE_BEAN = "MESSAGE_BEAN";

    public SignInMessageBean signInMessage;

    /**
     * 实例化并显示自定义对话框
     *
     * @param bean    弹框显示礼物信息
     */
    public static RewardTipDialog show(Context context, SignInMessageBean bean) {

        // Returns null without showing anything when the context cannot host fragments or its
        // activity is finishing, so callers must handle a null result.
        if (!(context instanceof FragmentActivity)) {
            return null;
        }

        if (((FragmentActivity) context).isFinishing()) {
            return null;
        }
        RewardTipDialog rewardTipDialog = new RewardTipDialog();
        Bundle bundle = new Bundle();
        // A null bean leaves the bundle empty, and onCreate then keeps signInMessage null.
        if (bean != null) {
            bundle.putSerializable(KEY_MESSAGE_BEAN, bean);
        }
        rewardTipDialog.setArguments(bundle);

        //执行显示
        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        ft.add(rewardTipDialog, TAG);
        // Allowing state loss lets the commit go through even after the activity has saved its
        // state, at the cost of the fragment possibly being dropped on restore.
        ft.commitAllowingStateLoss();

        return rewardTipDialog;
    }

    @Override
    public void initViews() {
        ImageView ivGift = (ImageView) findView(R.id.iv_rewardstip_gift);
        TextView tvName = (TextView) findView(R.id.tv_rewardstip_giftname);
        TextView tvTips = (TextView) findView(R.id.tv_rewardstip_tips);
        // Without a message the views keep their layout defaults and only the button is wired.
        if (signInMessage != null) {
            ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header)
                    .displayWithDefaults(signInMessage.pic, ivGift);
            tvName.setText(signInMessage.name + "");
            // The round value is formatted into the signin_days_tip string resource.
            tvTips.setText(context.getResources().getString(R.string.signin_days_tip, signInMessage.round));
        }
        findView(R.id.btn_rewardstip_complete).setOnClickListener(this);
    }

    @Override
    public void applyWindowParams(Window window, WindowManager.LayoutParams params) {
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        super.applyWindowParams(window, params);
        // The dim is set after the base call and written back with setAttributes, so 0.5 is the
        // value actually applied.
        params.dimAmount = 0.5f;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rewardstip_complete) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // show always sets arguments, so the bundle itself is expected to exist; only its entry
        // may be missing.
        if (bundle.getSerializable(KEY_MESSAGE_BEAN) != null) {
            signInMessage = (SignInMessageBean) bundle.getSerializable(KEY_MESSAGE_BEAN);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_rewardstip;
    }

}
