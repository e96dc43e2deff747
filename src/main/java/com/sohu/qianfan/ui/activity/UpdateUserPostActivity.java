/*
 * Lets the user view and edit one postal address (name, phone, region and street detail) and save
 * it to the server. onCreate binds the views, builds the region picker and calls loadUserPost,
 * which fills the form from the first address the server returns and switches between the loading,
 * error and content panels. Tapping the error panel repeats the load. The title-bar save icon runs
 * validateAndSubmit, which checks the fields in a fixed order and copies them into the shared
 * userPost. submitUserPost then sends them with the phone encrypted, and on success broadcasts a
 * change, returns the post in the result intent and finishes.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.bean.UserPost;
import com.sohu.qianfan.view.SelectCityPopupWindow;

import app.log.qf.Logger;
import app.net.ResponseCallback;
import app.util.CryptoUtil;
import app.util2.PhoneValidator;
import app.util2.QianfanApi;
import com.sohu.qianfan.utils.LiveApi;

import java.util.List;
import java.util.TreeMap;

public class UpdateUserPostActivity extends BaseActivity {
    public static final String TAG = "UpdateUserPostActivity";

    /**
     * Key under which the saved UserPost is put into the result intent after a successful submit.
     */
    public static final String EXTRA_USER_POST = "UserPost";

    public EditText nameEdit;

    public EditText telephoneEdit;

    public EditText moreEdit;

    public TextView areaText;

    public TextView inputErrorText;

    public SelectCityPopupWindow cityPopupWindow;

    public View loadingView;

    public View errorView;

    public LinearLayout contentLayout;

    /**
     * The address being edited. It stays null until a load returns at least one post or the user
     * picks a region, and validateAndSubmit creates it if it is still null.
     */
    public UserPost userPost;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UpdateUserPostActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_post_address, R.string.address_layout_title);

        loadingView = findViewById(R.id.layout_info_loading);

        errorView = findViewById(R.id.layout_info_error);
        // Retry puts the screen back into the loading state before the request is issued again, so
        // the error panel cannot be tapped twice while a load is running.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoadingView().setVisibility(View.VISIBLE);
                getErrorView().setVisibility(View.GONE);
                getContentLayout().setVisibility(View.GONE);
                retryLoad();
            }
        });

        contentLayout = (LinearLayout) findViewById(R.id.layout_info_content);

        nameEdit = (EditText)findViewById(R.id.et_addr_name);
        telephoneEdit = (EditText)findViewById(R.id.et_addr_telephone);
        areaText = (TextView)findViewById(R.id.tv_addr_area);
        moreEdit = (EditText)findViewById(R.id.et_addr_more);
        inputErrorText = (TextView)findViewById(R.id.tv_addr_input_error);

        // When a region is picked, its three parts are joined with no separator (for example "A",
        // "B", "C" show as "ABC") and stored into userPost.
        cityPopupWindow = new SelectCityPopupWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAreaText().setText(getCityPopupWindow().getCurrentProvince() +
                        getCityPopupWindow().getCurrentCity() +
                        getCityPopupWindow().getCurrentArea());
                // A region can be picked before any post has loaded, or when the server returned
                // none, so the post is created here.
                if (getUserPost() == null) {
                    setUserPost(new UserPost());
                }
                getUserPost().setProvince(getCityPopupWindow().getCurrentProvince());
                getUserPost().setCity(getCityPopupWindow().getCurrentCity());
                getUserPost().setArea(getCityPopupWindow().getCurrentArea());
                getCityPopupWindow().dismiss();
            }
        }, true);
        // Loading starts only after every view and the picker exist, because the callbacks write
        // into them.
        loadUserPost();
    }

    /**
     * Only the first post in the list is used. An empty list leaves the form blank but still shows
     * the content panel so a new address can be entered.
     */
    public final void loadUserPost() {
        LiveApi.getUserPosts(new ResponseCallback<List<UserPost>>() {
            @Override
            public void onSuccess(@NonNull List<UserPost> userPosts) {
                new StringBuilder().append("onSuccess:").append(userPosts == null ? "null" : userPosts.size());
                if (userPosts != null && userPosts.size() > 0) {
                    setUserPost(userPosts.get(0));
                    // The server keeps the mobile number encrypted, matching the encrypt call in
                    // submitUserPost. It is decrypted in place, so userPost holds plain text from
                    // here on, and an empty value is left as it is.
                    if (!TextUtils.isEmpty(getUserPost().getMobile())) {
                        getUserPost().setMobile(CryptoUtil.decrypt(getUserPost().getMobile(), ""));
                    }

                    getNameEdit().setText(getUserPost().getRealname());
                    // Each field's caret is moved to the end of the loaded text.
                    getNameEdit().setSelection(getNameEdit().getText().length());

                    getTelephoneEdit().setText(getUserPost().getMobile());
                    getTelephoneEdit().setSelection(getTelephoneEdit().getText().length());

                    getAreaText().setText(getUserPost().getProvince() + getUserPost().getCity() + getUserPost().getArea());
                    // The picker is preset to the stored region so that opening it starts from the
                    // current selection.
                    getCityPopupWindow().selectLocation(getUserPost().getProvince(),
                    		getUserPost().getCity(),
                    		getUserPost().getArea());

                    getMoreEdit().setText(getUserPost().getAddress());
                    getMoreEdit().setSelection(getMoreEdit().getText().length());
                }
                //set hide loading view.
                getLoadingView().setVisibility(View.GONE);
                getErrorView().setVisibility(View.GONE);
                getContentLayout().setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                // A server-side error and a transport failure end in the same state: the error
                // panel is shown and tapping it retries.
                Logger.error(TAG, "onError status:" + code + " msg:" + msg);
                getLoadingView().setVisibility(View.GONE);
                getContentLayout().setVisibility(View.GONE);
                getErrorView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                Logger.exception(TAG, "onFail", e);
                getLoadingView().setVisibility(View.GONE);
                getContentLayout().setVisibility(View.GONE);
                getErrorView().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The title-bar save icon is the only trigger for validation and submit in this screen.
     */
    @Override
    public void initRightIcon(ImageView img) {
        img.setImageResource(R.drawable.ic_title_bar_save);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSubmit();
            }
        });
    }

    /**
     * Dispatches by view id, and ids not listed do nothing. The delete icons clear only the text
     * fields; userPost keeps its values until the next validateAndSubmit. The area row opens the
     * picker at the bottom centre of the screen.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_addr_name_del:
                getNameEdit().setText("");
                break;

            case R.id.iv_addr_telephone_del:
                getTelephoneEdit().setText("");
                break;

            case R.id.rl_addr_area_layout:
                getCityPopupWindow().showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.iv_addr_more_del:
                getMoreEdit().setText("");
                break;
        }
    }

    private void retryLoad() {
        loadUserPost();
    }

    /**
     * Checks the name, phone, region and street detail in that order. The first failure shows its
     * message and returns without submitting. Each field is written into userPost as soon as it
     * passes, so a later failure still leaves earlier fields updated. For example, "  Li  " trims
     * to "Li", which passes the 1 to 20 character name rule.
     */
    public final void validateAndSubmit() {
        if (userPost == null) {
            userPost = new UserPost();
        }

        String addressName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(addressName)) {
            showInputError(getString(R.string.address_name_empty_error));
            return;
        }
        if (addressName.length() > 20) {
            showInputError(getString(R.string.address_name_limit_error));
            return;
        }
        userPost.setRealname(addressName);

        String telephone = telephoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(telephone)) {
            showInputError(getString(R.string.address_telephone_empty_error));
            return;
        }
        // PhoneValidator decides the accepted format; the empty check before it gives a separate
        // message.
        if (!PhoneValidator.isPhoneNumber(telephone)) {
            showInputError(getString(R.string.address_telephone_format_error));
            return;
        }
        userPost.setMobile(telephone);

        // The region is checked through the province alone, which only the picker callback or a
        // load sets.
        if (TextUtils.isEmpty(userPost.getProvince())) {
            showInputError(getString(R.string.address_area_empty_error));
            return;
        }

        String moreAddress = moreEdit.getText().toString().trim();
        if (TextUtils.isEmpty(moreAddress)) {
            showInputError(getString(R.string.address_more_error));
            return;
        }
        // Street detail must be 1 to 40 characters after trimming.
        if (moreAddress.length() > 40) {
            showInputError(getString(R.string.address_more_limit_error));
            return;
        }
        userPost.setAddress(moreAddress);

        submitUserPost();
    }

    /**
     * Builds the request from userPost, which validateAndSubmit has just filled. The phone is
     * encrypted here because userPost holds it in plain text.
     */
    public final void submitUserPost() {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("mobile", CryptoUtil.encrypt(userPost.getMobile(), ""));
        param.put("realname", userPost.getRealname());
        param.put("address", userPost.getAddress());
        param.put("province", userPost.getProvince());
        param.put("city", userPost.getCity());
        param.put("area", userPost.getArea());
        QianfanApi.request(true, QianfanApi.URL_BASE + "user/v1/savePostInfo.android", param).enqueue(new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String result) {
                Logger.d(TAG, "updateUserPostInfo result:" + result);
                // The broadcast tells other listeners in the app that the address changed. The
                // result reuses the launching intent and adds the saved post under
                // EXTRA_USER_POST.
                sendBroadcast(new Intent("com.sohu.qianfan.receiver.ACTION_MODIFY_USER_POST"));
                Intent intent = getIntent();
                intent.putExtra(EXTRA_USER_POST, getUserPost());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // On failure the activity stays open and shows a fixed failure message in the same
                // error line used for input checks, so the user can tap save again.
                showInputError("修改收货地址失败");
            }
        });
    }

    /**
     * A single text view holds the latest message and replaces any earlier one. Nothing here hides
     * it again.
     */
    public final void showInputError(String error) {
        if (inputErrorText.getVisibility() != View.VISIBLE) {
            inputErrorText.setVisibility(View.VISIBLE);
        }
        inputErrorText.setText(error);
    }

    /**
     * Private accessors that the anonymous callbacks above use to reach the views and the current
     * post.
     */
    private SelectCityPopupWindow getCityPopupWindow() {
        return cityPopupWindow;
    }

    private EditText getMoreEdit() {
        return moreEdit;
    }

    private EditText getNameEdit() {
        return nameEdit;
    }

    private EditText getTelephoneEdit() {
        return telephoneEdit;
    }

    private LinearLayout getContentLayout() {
        return contentLayout;
    }

    private View getErrorView() {
        return errorView;
    }

    private View getLoadingView() {
        return loadingView;
    }

    private TextView getAreaText() {
        return areaText;
    }

    private UserPost getUserPost() {
        return userPost;
    }

    private void setUserPost(UserPost userPost) {
        this.userPost = userPost;
    }
}
