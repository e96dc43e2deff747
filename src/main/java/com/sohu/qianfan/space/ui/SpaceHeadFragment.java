/*
 * Shows a user's space header: it loads header data for the uid from the extras, then fills in the
 * avatar, nickname, room number, fan count, anchor level, family and live status, and fetches a
 * background image. Results travel as events: success posts 3 with the bean and then 4, failure or
 * error posts 5, bindHeadInfo posts 2 with the like flag, and the background load posts 1 with the
 * bitmap. onEvent reloads on type 6 and applies types 1 and 2 to the background and the follow
 * button. Tapping follow calls LiveApi.setFollow and broadcasts "focus_change" on success.
 */
package com.sohu.qianfan.space.ui;

import app.image.ConfigHolder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.utils.BitmapUtils;
import com.sohu.qianfan.base.bean.SpaceHeadBean;
import app.net.ResponseCallback;
import app.util2.TimeUtils;
import com.sohu.qianfan.utils.LiveApi;
import app.live2.RoomLauncher;
import app.runtime.Event;
import app.util2.UserBadgeBuilder;
import app.util.UserPrefs;
/**
 * 空间头部个人信息
 */
@NBSInstrumented
public class SpaceHeadFragment extends BaseFragment implements View.OnClickListener, BaseFragmentActivity.ResultCallback {

    private ViewGroup headLayout;   // 背景父控件
    private ImageView backIcon;     // 返回按钮
    private TextView followIcon;    // 关注按钮
    private ImageView faceView;     // 主播头像
    private TextView topIcon;       // 主播家族
    private TextView bottomIcon;    // 主播等级
    private TextView nameView;      // 主播昵称
    private TextView roomIdView;    // 房间号
    private Button fanButton;       // 粉丝数
    private TextView liveView;      // 直播状态

    /**
     * Read from the "mUid" extra and used for both the header request and follow requests.
     */
    private String userId;          // 用户id
    /**
     * Replaced on each successful load. bindHeadInfo, loadHeadBackground and the live click read
     * it, so they depend on a load having succeeded.
     */
    SpaceHeadBean headBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_space_head, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregisterActivityListener in onDetach.
        registerActivityListener(this);
        UserBadgeBuilder.init2(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterActivityListener(this);
    }

    @Override
    public void initView(View root) {
        headLayout = root.findViewById(R.id.space_head_layout);
        backIcon = root.findViewById(R.id.space_back_icon);
        faceView = root.findViewById(R.id.space_head_face);
        followIcon = root.findViewById(R.id.space_follow_icon);
        topIcon = root.findViewById(R.id.space_head_top_icon);
        bottomIcon = root.findViewById(R.id.space_head_bottom_icon);
        nameView = root.findViewById(R.id.space_head_name);
        roomIdView = root.findViewById(R.id.space_head_roomid);
        fanButton = root.findViewById(R.id.space_head_fan);
        liveView = root.findViewById(R.id.space_head_live);
        bindListeners();
    }

    @Override
    public void initData() {
        userId = (String) getExtra("mUid");

        // When viewing one's own space, the follow button is hidden.
        if (UserPrefs.getUserId().equals(userId)) {
            followIcon.setVisibility(View.GONE);
        }
        loadHeadInfo();
    }

    /**
     * 加载头部信息
     */
    private void loadHeadInfo() {

        LiveApi.getSpaceHead(userId, new ResponseCallback<SpaceHeadBean>() {
            @Override
            public void onSuccess(SpaceHeadBean bean) throws Exception {
                // The bean is stored before binding, and events 3 and 4 are posted only after the
                // views and background request are set up.
                headBean = bean;
                setValue(1, headBean);
                bindHeadInfo();
                loadHeadBackground();
                postEvent(new Event(3, headBean));
                postEvent(new Event(4));
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                // Failure and error both post event 5, and headBean keeps any earlier value.
                postEvent(new Event(5));
            }

            @Override
            public void onError(int code, String msg) throws Exception {
                super.onError(code, msg);
                postEvent(new Event(5));
            }
        });
    }

    /**
     * 绑定头部人员信息
     */
    void bindHeadInfo() {
        //人物头像
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(headBean.avatar, faceView);
        //昵称
        nameView.setText(headBean.nickName);
        //房间号
        roomIdView.setText("帆号：" + headBean.roomId);
        //粉丝数
        fanButton.setText("粉丝数：" + headBean.fans);
        //主播等级
        SpannableStringBuilder descBuilder = new SpannableStringBuilder();
        UserBadgeBuilder.getInstance().appendLevelIcon(descBuilder, headBean.anchorLevel, 0);
        bottomIcon.setText(descBuilder);
        //家族
        if (!TextUtils.isEmpty(headBean.familyMedl)) {
            topIcon.setVisibility(View.VISIBLE);
            topIcon.setText(headBean.familyMedl);
        } else {
            topIcon.setVisibility(View.GONE);
        }
        //直播状态
        liveView.setOnClickListener(null);
        if (headBean.live) {
            liveView.setText("直播中...");
            liveView.setOnClickListener(this);
        } else if (headBean.lastLiveTime != 0L) {
            // lastLiveTime is multiplied by 1000 before formatting, so 90 becomes 90000. A value
            // of 0 falls through to the "未开播" text.
            liveView.setText(TimeUtils.formatRelativeTime(headBean.lastLiveTime * 1000) + "开播");
        } else {
            liveView.setText("未开播");
        }

        Event event = new Event(2);
        // The like flag is carried by event 2. In onEvent, true shows the follow string in
        // translucent white.
        event.flag = headBean.like;
        postEvent(event);
    }

    /**
     * 加载顶部背景
     */
    void loadHeadBackground() {
        // Only the loaded bitmap is used. It is passed on as event 1 rather than set on the view
        // here.
        BitmapUtils.loadIntoView(getActivity(), null, headBean.anchorPic, null, 0, false, new BitmapUtils.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                Event event = new Event(1);
                event.obj = bitmap;
                postEvent(event);
            }
        });
    }

    public void bindListeners() {
        backIcon.setOnClickListener(this);
        followIcon.setOnClickListener(this);
    }

    /**
     * Applies the given alpha to the whole header layout.
     */
    public void setHeadAlpha(float alpha) {
        headLayout.setAlpha(alpha);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.space_back_icon:
                getActivity().finish();
                break;
            case R.id.space_follow_icon:
                TextView follow = (TextView) v;
                // focus is true when the button currently shows the R.string.unfollow text, which
                // event 2 sets when its flag is false. The same value goes to setFollow and to the
                // broadcast, and the button text is not changed here.
                final boolean focus = getString(R.string.unfollow).equals(follow.getText());
                LiveApi.setFollow(focus, userId, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String bean) throws Exception {
                        Intent intent = new Intent("focus_change");
                        intent.putExtra("focus", focus);
                        activity.sendBroadcast(intent);
                    }
                });
                break;
            case R.id.space_head_live:
                // This listener is attached only while live, so headBean is loaded when this runs.
                RoomLauncher.launchWithReferrer(headBean.roomId, "11", activity, false);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onEvent(Event event) {
        switch (event.type) {
            case 6:
                loadHeadInfo();
                break;
            case 1:
                Bitmap bitmap = (Bitmap) event.obj;
                headLayout.setBackground(new BitmapDrawable(bitmap));
                break;
            case 2:
                followIcon.setText(event.flag ? getString(R.string.follow) : getString(R.string.unfollow));
                // Flag true gives the follow text in translucent white, with alpha 0x4c. Flag
                // false gives the unfollow text in opaque white.
                followIcon.setTextColor(event.flag ? Color.parseColor("#4cffffff") : Color.WHITE);
                break;
        }
    }
}
