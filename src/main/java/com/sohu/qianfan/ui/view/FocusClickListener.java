/*
 * Handles a tap on a news item's follow button. A user who is not logged in gets the login dialog
 * instead. Otherwise the NewsBean tag on the tapped TextView supplies the orderId passed to the
 * banner's followOrder, and views without such a tag are ignored.
 */
package com.sohu.qianfan.ui.view;

import android.view.View;
import android.widget.TextView;

import app.dialog.LoginDialog;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.NewsBean;
import app.util2.AppUtils;

/**
 * 关注
 */
class FocusClickListener implements View.OnClickListener {

    final NewsBanner presenter;

    FocusClickListener(NewsBanner newsBanner) {
        this.presenter = newsBanner;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isLoggedIn()) {
            LoginDialog.show(presenter.context, R.string.login_hints);
            return;
        }
        Object object = v.getTag();
        if (object != null && (v instanceof TextView) && object instanceof NewsBean) {
            presenter.followOrder(((NewsBean) object).orderId, (TextView) v);
        }
    }
}
