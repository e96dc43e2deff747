/*
 * Shows each chat-background entry from the user's backpack as a row and lets the user apply or
 * cancel it through network requests. convert picks the row's look from fragment.isAlive() and,
 * when alive, from the item's status. The button's click handler reads that status at click time
 * and calls applyUse or cancelUse. Both requests share the lazily created loadingDialog. On
 * success they ask the fragment to scroll to top and stop refreshing, every callback dismisses the
 * dialog if it is showing, and failures show a toast.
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
import com.sohu.qianfan.modules.backpack.fragment.ChatBackgroundFragment;
import com.sohu.qianfan.modules.tools.bean.ToolsBean;

import app.image.ConfigHolder;
import app.login2.LoginManager;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.DensityUtil;
import app.util2.QianfanApi;

import app.net.ResponseCallback;

import java.util.List;

public class ChatBackgroundAdapter extends BaseQianfanAdapter<ToolsBean.ListBean, BaseViewHolder> {

    /**
     * Owning fragment; convert reads its isAlive() state, and successful requests call its
     * scrollToTopAndStopRefresh().
     */
    public ChatBackgroundFragment fragment;
    /**
     * Shared by cancelUse and applyUse; it stays null until the first request creates it, and
     * later requests call show() on the same instance.
     */
    public Dialog loadingDialog;

    public ChatBackgroundAdapter(ChatBackgroundFragment chatBackgroundFragment, @Nullable List<ToolsBean.ListBean> data) {
        super(R.layout.item_chat_background, data);
        fragment = chatBackgroundFragment;
    }

    @Override
    public void convert(BaseViewHolder helper, ToolsBean.ListBean item) {
        ImageView productImage = helper.getView(R.id.iv_item_chat_bg_image);
        TextView nameText = helper.getView(R.id.tv_item_chat_bg_name);
        TextView timeText = helper.getView(R.id.tv_item_chat_bg_time);
        TextView statusText = helper.getView(R.id.tv_item_chat_bg_status);
        TextView button = helper.getView(R.id.tv_item_chat_bg_button);
        ViewGroup background = helper.getView(R.id.rl_item_chat_bg_bg);

        // The error header drawable serves as the loading image while the item's image URL loads.
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(item.getImg(), productImage);

        // When the fragment is not alive, every row takes the greyed branch below with no button,
        // whatever its status.
        if (fragment.isAlive()) {
            background.setBackgroundResource(R.color.app_theme);
            nameText.setTextColor(mContext.getResources().getColor(R.color.white));
            timeText.setTextColor(mContext.getResources().getColor(R.color.white));
            statusText.setTextColor(mContext.getResources().getColor(R.color.white));

            // 名字文案
            nameText.setText(item.getPropName());
            // 时间文案
            timeText.setText(item.getExpiryDateMsg());
            // Status 1 means usable, 2 means in use and 3 means expired; any other value leaves
            // the button and status text as the recycled view's previous binding set them.
            if (item.getStatus() == 1) {
                // 1-立即使用
                button.setVisibility(View.VISIBLE);
                button.setText(R.string.chat_background_use_immediately);
                setBottomMargin(button, 6);
                button.setBackgroundResource(R.drawable.shape_common_ffffff_pading_corner_rect);
                button.setTextColor(mContext.getResources().getColor(R.color.app_theme));
                button.setEnabled(true);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.chat_background_effective);
            } else if (item.getStatus() == 2) {
                // 2-取消使用
                button.setVisibility(View.VISIBLE);
                button.setText(R.string.chat_background_cancel_use);
                button.setBackgroundResource(R.drawable.shape_common_ffffff_pading_corner_rect);
                button.setTextColor(mContext.getResources().getColor(R.color.app_theme));
                setBottomMargin(button, 6);
                button.setEnabled(true);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.chat_background_using);

            } else if (item.getStatus() == 3) {
                // 3-已失效，按钮不展示
                button.setVisibility(View.GONE);
                button.setBackgroundResource(R.drawable.bg_half_app_theme);
                button.setTextColor(mContext.getResources().getColor(R.color.white));
                button.setEnabled(false);
                statusText.setVisibility(View.GONE);
            }
            // The listener captures this bind's item and checks its status only when tapped, so
            // status 3 or any other value does nothing.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getStatus() == 1) {
                        applyUse(item);
                    } else if (item.getStatus() == 2) {
                        cancelUse(item);
                    }
                }
            });
        } else {
            // The greyed-out style: theme text colours are replaced, the status text is fixed and
            // the button ends up disabled and GONE.
            background.setBackgroundResource(R.color.model_user_backpack_layout_bg);
            nameText.setTextColor(mContext.getResources().getColor(R.color.white_bg_text2));
            timeText.setTextColor(mContext.getResources().getColor(R.color.white_bg_text2));
            statusText.setTextColor(mContext.getResources().getColor(R.color.white_bg_text2));
            statusText.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.bg_half_app_theme);
            button.setVisibility(View.VISIBLE);
            button.setTextColor(mContext.getResources().getColor(R.color.white));
            nameText.setText(item.getPropName());
            statusText.setText("已失效");
            button.setEnabled(false);
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Converts dp to pixels with DensityUtil and writes the result into the view's existing layout
     * params. This casts them to MarginLayoutParams, so the view's parent must supply that type or
     * the cast throws. Calling setLayoutParams again applies the new margin.
     */
    public final void setBottomMargin(View view, int dp) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = DensityUtil.dip2px(mContext, dp);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 取消使用
     */
    public final void cancelUse(final ToolsBean.ListBean item) {
        // Only a dialog that already exists gets an explicit show() here; the first call just
        // creates it through LoginManager.
        if (loadingDialog == null) {
            loadingDialog = LoginManager.createLoadingDialog(mContext);
        } else {
            loadingDialog.show();
        }
        // Sends the entry's record id and prop type; the item's status is not changed locally, so
        // the row only updates when the data is bound again.
        QianfanApi.cancelDressProp(item.getId(), item.getPropType(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) {
                // Every path dismisses the dialog. The fail and error paths also show a
                // toast.
                fragment.scrollToTopAndStopRefresh();
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                // Runs the base callback's failure handling before dismissing the dialog and
                // toasting.
                super.onFail(throwable);
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                ToastUtils.showToastDefault("取消失败");
            }

            @Override
            public void onError(int resultCode, @NonNull String message) {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                ToastUtils.showToastDefault("取消错误");
            }
        });
    }

    /**
     * 申请使用
     */
    public final void applyUse(final ToolsBean.ListBean item) {
        if (loadingDialog == null) {
            loadingDialog = LoginManager.createLoadingDialog(mContext);
        } else {
            loadingDialog.show();
        }

        // Sends the record id, prop id, prop type and the current user id from UserPrefs.
        QianfanApi.useProp(item.getId(), item.getPropId(), item.getPropType(), UserPrefs.getUserId(), new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(@NonNull JsonObject jsonObject) {
                fragment.scrollToTopAndStopRefresh();
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                ToastUtils.showToastDefault("设置失败");
            }

            @Override
            public void onError(int resultCode, @NonNull String message) {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                // Shows the same toast as onFail, so server errors and transport failures look
                // alike to the user.
                ToastUtils.showToastDefault("设置失败");
            }
        });
    }
}
