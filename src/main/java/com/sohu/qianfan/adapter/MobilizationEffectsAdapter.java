/*
 * Binds each owned effect prop to a row, styled by whether the host fragment reports itself alive
 * and by the item's status code, and wires the row button to apply or cancel that prop on the
 * server. Status 1 rows call applyEffect, status 2 rows call cancelEffect, and status 3 rows hide
 * the button and label. Both requests share one loading dialog field. On success they ask the
 * fragment to scroll to top and stop refreshing, and on error or failure they dismiss the dialog
 * and show a toast.
 */
package com.sohu.qianfan.adapter;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.modules.backpack.fragment.MobilizationEffectsFragment;
import com.sohu.qianfan.modules.tools.bean.ToolsBean;

import app.image.ConfigHolder;
import app.login2.LoginManager;
import app.net.ResponseCallback;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.DensityUtil;
import app.util2.QianfanApi;

import java.util.List;

public class MobilizationEffectsAdapter extends BaseQianfanAdapter<ToolsBean.ListBean, BaseViewHolder> {

    /**
     * Loading dialog shared by applyEffect and cancelEffect; it is created on first use and the
     * same instance is reused for every later request.
     */
    public Dialog dialog;
    /**
     * Host fragment, queried in convert through isAlive and told to scrollToTopAndStopRefresh
     * after a successful apply or cancel.
     */
    public MobilizationEffectsFragment fragment;

    public MobilizationEffectsAdapter(MobilizationEffectsFragment fragment, @Nullable List<ToolsBean.ListBean> data) {
        super(R.layout.item_mobilization_effects, data);
        this.fragment = fragment;
    }

    @Override
    public void convert(BaseViewHolder helper, final ToolsBean.ListBean item) {
        ImageView effectsImage = helper.getView(R.id.iv_item_effects_image);
        TextView effectsName = helper.getView(R.id.tv_item_effects_name);
        TextView effectsTime = helper.getView(R.id.tv_item_effects_time);
        TextView effectsStatus = helper.getView(R.id.tv_item_effects_status);

        TextView effectsButton = helper.getView(R.id.tv_item_effects_button);

        ViewGroup itemLayout = helper.getView(R.id.rl_item_effects_bg);

        // Falls back to ic_error_default_header when the image cannot be loaded.
        ConfigHolder.getFreshConfig()
                .setErrorResource(R.drawable.ic_error_default_header)
                .displayWithDefaults(item.getImg(), effectsImage);

        // Rows are recycled, so the branches below reset colours, texts and visibility that an
        // earlier item may have set; a status outside 1 to 3 in this branch leaves the button and
        // label as the recycled row had them.
        if (fragment.isAlive()) {
            itemLayout.setBackgroundResource(R.color.app_theme);
            effectsName.setTextColor(mContext.getResources().getColor(R.color.white));
            effectsTime.setTextColor(mContext.getResources().getColor(R.color.white));
            effectsStatus.setTextColor(mContext.getResources().getColor(R.color.white));
            effectsName.setText(item.getPropName());
            effectsTime.setText(item.getExpiryDateMsg());

            if (item.getStatus() == 1) {//待使用
                effectsButton.setVisibility(View.VISIBLE);
                effectsButton.setText("立即使用");
                applyBottomMargin(effectsButton, 6);
                effectsButton.setBackgroundResource(R.drawable.shape_common_ffffff_pading_corner_rect);
                effectsButton.setTextColor(mContext.getResources().getColor(R.color.app_theme));
                effectsButton.setEnabled(true);

                effectsStatus.setVisibility(View.VISIBLE);
                effectsStatus.setText("生效中");
            } else if (item.getStatus() == 2) {//使用中
                effectsButton.setVisibility(View.VISIBLE);
                effectsButton.setText("取消使用");
                effectsButton.setBackgroundResource(R.drawable.shape_common_ffffff_pading_corner_rect);
                effectsButton.setTextColor(mContext.getResources().getColor(R.color.app_theme));
                effectsButton.setEnabled(true);
                applyBottomMargin(effectsButton, 6);

                effectsStatus.setVisibility(View.VISIBLE);
                effectsStatus.setText("使用中");
            } else if (item.getStatus() == 3) {//已失效
                effectsButton.setVisibility(View.GONE);
                effectsButton.setBackgroundResource(R.drawable.bg_half_app_theme);
                effectsButton.setTextColor(mContext.getResources().getColor(R.color.white));
                effectsButton.setEnabled(false);

                effectsStatus.setVisibility(View.GONE);
            }

            // The status is read again at click time rather than fixed by the branch above; any
            // value other than 1 or 2 makes the click do nothing.
            effectsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getStatus() == 1) {//待使用
                        applyEffect(item);
                    } else if (item.getStatus() == 2) {//使用中
                        cancelEffect(item);
                    }
                }
            });
        } else {
            // When the fragment is not alive, every item is drawn greyed with the 已失效 label and no
            // button, whatever its own status.
            itemLayout.setBackgroundResource(R.color.model_user_backpack_layout_bg);
            effectsName.setTextColor(mContext.getResources().getColor(R.color.white_bg_text2));
            effectsTime.setTextColor(mContext.getResources().getColor(R.color.white_bg_text2));
            effectsStatus.setTextColor(mContext.getResources().getColor(R.color.white_bg_text2));
            effectsStatus.setVisibility(View.VISIBLE);
            effectsButton.setBackgroundResource(R.drawable.bg_half_app_theme);
            effectsButton.setVisibility(View.VISIBLE);
            effectsButton.setTextColor(mContext.getResources().getColor(R.color.white));
            effectsName.setText(item.getPropName());
            effectsStatus.setText("已失效");
            effectsButton.setEnabled(false);
            effectsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Converts dpValue to pixels with DensityUtil and stores the result as the bottom margin. The
     * cast requires the view's layout params to be MarginLayoutParams, otherwise it throws
     * ClassCastException. setLayoutParams is called again so the new margin is laid out.
     */
    public final void applyBottomMargin(View view, int dpValue) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.bottomMargin = DensityUtil.dip2px(mContext, dpValue);
        view.setLayoutParams(lp);
    }

    /**
     * Sends the use-prop request for this item with the current user id. On the first call the
     * dialog is only created here; later calls re-show the existing one. On success the fragment
     * scrolls to top and stops refreshing before the dialog closes; onError and onFail both close
     * it and toast the same text.
     */
    public final void applyEffect(final ToolsBean.ListBean item) {
        if (null == dialog) {
            dialog = LoginManager.createLoadingDialog(mContext);
        } else {
            dialog.show();
        }

        QianfanApi.useProp(item.getId(), item.getPropId(), item.getPropType(), UserPrefs.getUserId(), new ResponseCallback<JsonObject>() {
            @Override public void onSuccess(@NonNull JsonObject data) {
                fragment.scrollToTopAndStopRefresh();
                // Dismisses only while the dialog is still showing, so a dialog that is already
                // closed is left alone.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override public void onError(int code, @NonNull String msg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.showToastDefault("设置失败");
            }

            @Override public void onFail(@NonNull Throwable e) {
                // Runs the base callback's failure handling before the local cleanup.
                super.onFail(e);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.showToastDefault("设置失败");
            }
        });
    }

    /**
     * Same flow as applyEffect for an item in use, except the cancel request takes only the record
     * id and prop type, and its callback receives a String body. onError and onFail toast
     * different texts, 取消错误 and 取消失败.
     */
    public final void cancelEffect(final ToolsBean.ListBean item) {
        if (null == dialog) {
            dialog = LoginManager.createLoadingDialog(mContext);
        } else {
            dialog.show();
        }

        QianfanApi.cancelDressProp(item.getId(), item.getPropType(), new ResponseCallback<String>() {
            @Override public void onSuccess(@NonNull String data) {
                fragment.scrollToTopAndStopRefresh();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override public void onError(int code, @NonNull String msg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.showToastDefault("取消错误");
            }

            @Override public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.showToastDefault("取消失败");
            }
        });

    }
}
