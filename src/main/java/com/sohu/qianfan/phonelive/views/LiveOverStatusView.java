/*
 * Shows either the pre-live panel or the anchor-rest panel inside one frame, and finishes the
 * hosting activity when the rest panel is closed. The pre-live views are looked up after
 * inflation. The rest panel comes from a view stub that is inflated on the first setupAnchorRest
 * call, which then fills it from live data and makes it the visible panel. Following the anchor
 * sends a request whose reply listeners toast the outcome and hide the follow button on success.
 */
package com.sohu.qianfan.phonelive.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meg7.widget.SvgImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.utils.ApiRequest;
import image.ImageLoader;
import com.sohu.qianfan.utils.MoreMenuHelper;

import app.live.controller.LiveDataManager;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

import java.util.TreeMap;

/**
 * 直播前与主播休息状态的显示
 */
public class LiveOverStatusView extends FrameLayout implements View.OnClickListener {

    private Button returnButton;
    private ImageView closeImage;
    private TextView durationText;
    private SvgImageView avatarImage;
    private TextView nicknameText;
    private TextView fansText;
    /**
     * Package-visible and read by FollowSuccessListener, which hides it once a follow succeeds; it
     * stays null until the rest panel is inflated.
     */
    TextView followText;

    private String duration;
    private String nickname;
    private String avatarUrl;
    private String roomNumber;
    private String anchorId;
    /**
     * Set from live data in bindData and set to true after a successful follow; while it is true
     * the follow button stays hidden.
     */
    private boolean followed;
    private PhoneLiveActivity activity;

    //直播前
    private View livePrepareLayout;
    private TextView anchorNameText;//显示主播的名字

    //主播休息
    private View anchorRestLayout;
    /**
     * Root returned by the stub's inflate call; every rest-panel view is looked up under it.
     */
    private View restView;

    public LiveOverStatusView(Context context) {
        this(context, null);
    }

    public LiveOverStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveOverStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be the live activity, or inflating this view throws a
        // ClassCastException here.
        activity = (PhoneLiveActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        livePrepareLayout = findViewById(R.id.live_prepare_layout);
        anchorNameText = (TextView) findViewById(R.id.tv_live_prepare_anchor_name);
    }

    /**
     * 加载主播休息界面的View
     *
     * @param ldm 直播数据
     */
    private void inflateRestView(LiveDataManager ldm) {
        // anchorRestLayout doubles as the inflated-once flag, because a view stub can be inflated
        // only once. Later calls skip this block, so the share link wired here stays the one from
        // the first call.
        if (anchorRestLayout == null) {
            ViewStub vs = (ViewStub) findViewById(R.id.vs_anchor_rest);
            restView = vs.inflate();
            anchorRestLayout = restView.findViewById(R.id.live_anchor_rest_layout);
            closeImage = (ImageView) restView.findViewById(R.id.phone_live_over_imgClose);
            returnButton = (Button) restView.findViewById(R.id.phone_live_over_btnReturn);
            durationText = (TextView) restView.findViewById(R.id.phone_live_over_txtTime);
            avatarImage = (SvgImageView) restView.findViewById(R.id.iv_phonelive_user_anchor_avater);
            nicknameText = (TextView) restView.findViewById(R.id.iv_phonelive_user_anchor_nickname);
            fansText = (TextView) restView.findViewById(R.id.tv_phonelive_user_anchor_fans);
            followText = (TextView) restView.findViewById(R.id.tv_phone_live_foucs_bnt);

            closeImage.setOnClickListener(this);
            returnButton.setOnClickListener(this);
            followText.setOnClickListener(this);

            //设置分享事件
            share(ldm.getShareUrl());
        }
    }

    /**
     * 分享
     *
     * @param shareUrl 分享链接
     */
    private void share(String shareUrl) {
        MoreMenuHelper.share(activity, null, shareUrl, this, 0, false, null);
    }


    /**
     * 更新直播时长时间
     *
     * @param lengTime 传递进来的直播时长
     */
    public void setTime(String lengTime) {
        // durationText exists only after the rest panel is inflated, so setupAnchorRest must have
        // run before this is called.
        durationText.setText(lengTime);
    }


    //===========关注主播
    private void requestFollow() {
        // Without a logged-in user id nothing is sent and no toast shows; anchorId is the one
        // stored by the last bindData call.
        if (activity == null || activity.getRoomInfo().getUserId() == null) {
            return;
        }
        String userId = activity.getRoomInfo().getUserId();
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("userId", userId);
        params.put("anchorId", anchorId);
        ApiRequest.follow(new FollowSuccessListener(this),
                new FollowErrorListener(this), params);
    }


    /**
     * 主播休息的时候显示该界面
     */
    public void setupAnchorRest(LiveDataManager ldm) {
        // The order matters: bindData writes into views that exist only after inflation, and
        // setupUI can show the rest layout only once it is non-null.
        inflateRestView(ldm);
        bindData(ldm);
        setupUI(true);
    }

    /**
     * 直播前状态
     */
    public void showPrepare() {
        if (activity != null) {
            if (activity.getRoomInfo() == null) {
                return;
            }
            // Without preload info the name line keeps its previous text, but the panel is still
            // switched.
            if (activity.getRoomInfo().preLoadInfo != null) {
                anchorNameText.setText(activity.getRoomInfo().preLoadInfo.getName());
            }
            setupUI(false);
        }
    }

    private void setupUI(boolean isRestViewVisibility) {
        // Each panel is toggled only if it exists, so before the stub is inflated this only shows
        // or hides the prepare layout.
        if (livePrepareLayout != null) {
            livePrepareLayout.setVisibility(isRestViewVisibility ? View.GONE : View.VISIBLE);
        }
        if (anchorRestLayout != null) {
            anchorRestLayout.setVisibility(isRestViewVisibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示数据
     */
    public void bindData(LiveDataManager ldm) {
        nickname = ldm.getAnchorName();
        avatarUrl = ldm.getAnchorAvatar();
        duration = ldm.getLiveDuration();
        // Concatenation turns the room id into text, whatever its type; it is shown after the
        // room-number label in the fans text view.
        roomNumber = ldm.getRoomId() + "";
        anchorId = ldm.getAnchorUid();
        followed = ldm.isFocusAnchor();

        ImageLoader.getInstance().displayImage(avatarUrl, avatarImage);
        setTime(duration);
        fansText.setText("房间号:  " + roomNumber);
        nicknameText.setText(nickname);
        followText.setVisibility((followed ? View.GONE : View.VISIBLE));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phone_live_over_imgClose:
            // The close icon and the return button both fall through to finishing the activity.
            case R.id.phone_live_over_btnReturn:
                exit();
                break;
            case R.id.tv_phone_live_foucs_bnt:
                follow();
                break;
        }
    }

    private void follow() {
        requestFollow();
    }

    private void exit() {
        activity.finish();
    }



    /**
     * A 200 answer means the anchor is followed now: the follow button goes.
     */
    static class FollowSuccessListener implements Response.Listener<String> {
        private final LiveOverStatusView view;

        FollowSuccessListener(LiveOverStatusView view) {
            this.view = view;
        }

        @Override
        public void onResponse(String response) {
            int status = -1;
            try {
                // Any reply other than a JSON body with status 200 counts as a failure, including
                // unparsable text, which leaves status at -1.
                status = new JSONObject(response).optInt("status", -1);
            } catch (Exception e) {
                status = -1;
            }
            if (status == 200) {
                view.followed = true;
                view.followText.setVisibility(View.GONE);
                ToastUtils.showShort(view.getContext(), "关注成功");
            } else {
                ToastUtils.showShort(view.getContext(), "关注失败");
            }
        }
    }

    static class FollowErrorListener implements Response.ErrorListener {
        private final LiveOverStatusView view;

        FollowErrorListener(LiveOverStatusView view) {
            this.view = view;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ToastUtils.showShort(view.getContext(), "关注失败");
        }
    }
}
