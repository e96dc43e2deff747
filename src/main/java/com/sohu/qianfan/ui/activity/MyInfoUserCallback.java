/*
 * Fills MyInfoActivity's profile screen from a fetched UserBean. It stores the bean, marks empty
 * fields, loads the avatar and copies each present field into its view, then swaps the loading
 * layout for the content layout. Either failure hides the loading and content layouts and shows
 * the error layout. After any callback, exactly one of the three layouts is visible.
 */
package com.sohu.qianfan.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.UserBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ImageLoaderHelper;
import com.sohu.qianfan.utils.UserInfoStore;
import app.util2.AppUtils;

class MyInfoUserCallback extends ApiRequest.ResultCallback<UserBean> {

    final MyInfoActivity activity;

    MyInfoUserCallback(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserBean bean) {
        // The bean is stored on the activity first; every read below goes through that field, and
        // markEmptyFields runs before any view is filled.
        activity.userBean = bean;
        activity.markEmptyFields(activity.userBean);
        ImageLoaderHelper.getInstance().displayImage2(activity.userBean.getAvatar(),
                activity.avatarView);
        // The user id comes from the local store rather than the bean, and only when logged in
        // with a non-empty id; otherwise the view keeps its earlier text.
        if (AppUtils.isLoggedIn() && !TextUtils.isEmpty(UserInfoStore.getUserId())) {
            activity.userIdView.setText(UserInfoStore.getUserId());
        }
        // Null fields are skipped, leaving whatever text the view already had.
        if (activity.userBean.getUnId() != null) {
            activity.unidView.setText(activity.userBean.getUnId());
        }
        if (activity.userBean.getNickname() != null) {
            activity.nicknameView.setText(activity.userBean.getNickname());
        }
        // Sex codes: "1" shows 男 (male), "2" shows 女 (female), and any other value is shown
        // exactly as received.
        if (activity.userBean.getSex().equals("1")) {
            activity.sexView.setText("男");
        } else if (activity.userBean.getSex().equals("2")) {
            activity.sexView.setText("女");
        } else {
            activity.sexView.setText(activity.userBean.getSex());
        }
        if (activity.userBean.getBirthdate() != null) {
            activity.birthdayView.setText(activity.userBean.getBirthdate());
        }
        // The city view shows province and city joined with no separator, and only when both are
        // present.
        if (activity.userBean.getProvince() != null && activity.userBean.getCity() != null) {
            activity.cityView.setText(activity.userBean.getProvince()
                    + activity.userBean.getCity());
        }
        if (activity.userBean.getEmail() != null) {
            activity.emailView.setText(activity.userBean.getEmail());
        }

        // The cover-picture row is shown only when isAnchor equals 1 and is removed from the
        // layout otherwise.
        if (activity.userBean.getIsAnchor() == 1) {
            activity.coverPicView.setVisibility(View.VISIBLE);
        } else {
            activity.coverPicView.setVisibility(View.GONE);
        }

        activity.loadingLayout.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.GONE);
        activity.contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onServerError(int key, String message) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.contentLayout.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.contentLayout.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.VISIBLE);
    }
}
