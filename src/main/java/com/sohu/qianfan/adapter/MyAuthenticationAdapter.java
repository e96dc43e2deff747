/*
 * Binds each authentication entry's name, a reminder dot, and a status text with its colour and
 * confirm icon. The reminder uses the row position to pick one of four AuthenticationState
 * mark/flag pairs. The status text comes from the item's status code.
 */
package com.sohu.qianfan.adapter;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.MyAuthenticationBean;

import app.prefs.AuthenticationState;

import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * 我的认证
 */
public class MyAuthenticationAdapter extends BaseQuickAdapter<MyAuthenticationBean, BaseViewHolder> {
    public MyAuthenticationAdapter(@LayoutRes int layoutResId, @Nullable List<MyAuthenticationBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MyAuthenticationBean item) {
        helper.setText(R.id.authentication_name, item.getName());
        // Position fixes the kind, so the list must keep this order: 0 realname, 1 niuren, 2
        // profession, 3 student. Rows past 3 keep the reminder as recycled. For any status other
        // than -2, the seen mark is written before the flag is read. With status -2 nothing is
        // marked, and the stored flag alone decides the dot.
        switch (helper.getAdapterPosition()) {
            case 0:
                if (item.getStatus() != -2) {
                    AuthenticationState.markRealnameAuthSeen();
                }
                helper.setVisible(R.id.remind, AuthenticationState.isRealnameAuthNew());
                break;
            case 1:
                if (item.getStatus() != -2) {
                    AuthenticationState.markNiurenAuthSeen();
                }
                helper.setVisible(R.id.remind, AuthenticationState.isNiurenAuthNew());
                break;
            case 2:
                if (item.getStatus() != -2) {
                    AuthenticationState.markProfessionAuthSeen();
                }
                helper.setVisible(R.id.remind, AuthenticationState.isProfessionAuthNew());
                break;
            case 3:
                if (item.getStatus() != -2) {
                    AuthenticationState.markStudentAuthSeen();
                }
                helper.setVisible(R.id.remind, AuthenticationState.isStudentAuthNew());
                break;
        }
        TextView view = helper.getView(R.id.authentication_status);
        // Status -2 shows authentication_at_once and -1 shows authentication_ing in grey. Status 1
        // shows authentication_success with the confirm icon, and 0 shows authentication_not_pass
        // in #f55742. Any other value keeps the text, colour and icon from the row's earlier
        // binding.
        switch (item.getStatus()) {
            case -2:
                helper.setVisible(R.id.authentication_confirm_icon, false);
                view.setTextColor(ContextCompat.getColor(mContext, R.color.authentication_text_black));
                view.setText(mContext.getString(R.string.authentication_at_once));
                break;
            case -1:
                helper.setVisible(R.id.authentication_confirm_icon, false);
                view.setTextColor(ContextCompat.getColor(mContext, R.color.authentication_reason_gray));
                view.setText(mContext.getString(R.string.authentication_ing));
                break;
            case 1:
                helper.setVisible(R.id.authentication_confirm_icon, true);
                view.setTextColor(ContextCompat.getColor(mContext, R.color.authentication_text_black));
                view.setText(mContext.getString(R.string.authentication_success));
                break;
            case 0:
                helper.setVisible(R.id.authentication_confirm_icon, false);
                view.setTextColor(Color.parseColor("#f55742"));
                view.setText(mContext.getString(R.string.authentication_not_pass));
                break;
        }
    }
}
