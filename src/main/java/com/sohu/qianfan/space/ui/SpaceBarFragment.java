/*
 * Draws the space screen's top bar: the owner's name, a background image, a back button and a
 * follow toggle. Once the view is bound, initData makes the whole bar invisible by setting its
 * alpha to zero. It also hides the follow button when the viewed uid is the logged-in user's own.
 * Messages delivered to onEvent fill in the background, the follow label and the name. A follow
 * click sends a request through ApiRequests, and its result goes to FocusChangeCallback.
 */
package com.sohu.qianfan.space.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import app.runtime.Event;
import com.sohu.qianfan.base.bean.SpaceHeadBean;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.TextWidthUtils;
import com.sohu.qianfan.utils.UserInfoStore;

public class SpaceBarFragment extends BaseFragment
        implements View.OnClickListener, BaseFragmentActivity.ResultCallback {


    private ViewGroup root;
    private TextView nameView;
    private ImageView backgroundView;
    private ImageView backButton;
    private TextView followButton;

    /**
     * Id of the space owner, read from the "mUid" extra in initArguments and sent as the target of
     * follow requests.
     */
    private String uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_space_bar, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listens for messages from onActivityCreated until onDetach removes it.
        registerActivityListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterActivityListener(this);
    }

    @Override
    public void initView(View rootView) {
        root = (ViewGroup) rootView;
        followButton = (TextView) rootView.findViewById(R.id.space_bar_follow_btn);
        backButton = (ImageView) rootView.findViewById(R.id.space_bar_back);
        nameView = (TextView) rootView.findViewById(R.id.space_bar_name);
        backgroundView = (ImageView) rootView.findViewById(R.id.space_bar_bur_bg);
    }

    protected void initArguments() {
        // Needs root from initView. At alpha 0 the bar is still laid out but stays invisible until
        // setContentAlpha is called with a higher value.
        setContentAlpha(0);
        uid = (String) getExtra("mUid");

        // A null uid makes equals return false, so the follow button stays visible.
        if (UserInfoStore.getUserId().equals(uid)) {
            followButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        initArguments();
        followButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public int getHeaderHeight() {
        // Returns 0 until initView has set root, and getMeasuredHeight itself is 0 before the
        // first measure pass.
        if (root != null)
            return root.getMeasuredHeight();
        return 0;
    }

    public void setContentAlpha(float alpha) {
        root.setAlpha(alpha);
    }

    @Override
    public void onEvent(Event msg) {
        switch (msg.what) {
            case 1: {
                Bitmap bmp = (Bitmap) msg.obj;
                backgroundView.setImageBitmap(bmp);
                break;
            }
            case 2:
                // Example: flag true shows the follow label in #4cffffff, which is white at alpha
                // 0x4c (about 30%). Flag false shows the unfollow label in opaque white.
                followButton.setText(msg.flag ? TextWidthUtils.getAppString(R.string.follow)
                        : TextWidthUtils.getAppString(R.string.unfollow));
                followButton.setTextColor(msg.flag ? Color.parseColor("#4cffffff") : 0xFFFFFFFF);
                break;
            case 3: {
                String name = ((SpaceHeadBean) msg.obj).nickName;
                nameView.setText(name);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.space_bar_follow_btn:
                TextView view = (TextView) v;
                // The current label decides the request: isFocus is true only when the button
                // shows the unfollow string. The same flag goes to FocusChangeCallback, so the
                // callback gets the state the request was built from.
                final boolean isFocus = TextWidthUtils.getAppString(R.string.unfollow).equals(view.getText());
                ApiRequests.setAnchorFollow(isFocus, UserInfoStore.getUserId(), uid, new FocusChangeCallback(this, isFocus));
                break;
            case R.id.space_bar_back:
                // Back finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
