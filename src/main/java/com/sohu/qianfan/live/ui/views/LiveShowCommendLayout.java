/*
 * Shows up to three recommended anchors, each with avatar, name and level badge, and switches
 * rooms when an avatar is tapped. setRecommendAnchor copies a supplied list and redraws the slots.
 * A null or empty list instead triggers getRecommendAnchor, which requests three anchors from the
 * server only when none are held and redraws in its callback. onClick maps each avatar to its list
 * index and dispatches enter_other_show with that anchor's room id.
 */
package com.sohu.qianfan.live.ui.views;

import app.live.controller.EventCenter;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RandomAnchorBean;
import com.sohu.qianfan.bean.RecommendAnchorMessageBean;
import app.live.controller.LiveDataManager;
import app.live.control.LiveStatisticManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;
import app.util2.UserBadgeBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.image.ConfigHolder;
import app.log.qf.Logger;

/**
 * 直播间推荐
 */
public class LiveShowCommendLayout extends LinearLayout implements View.OnClickListener {

    private ImageView leftAvatar;
    private ImageView centerAvatar;
    private ImageView rightAvatar;
    private TextView leftName;
    private TextView centerName;
    private TextView rightName;
    private TextView nextShowTime;
    private View leftContainer;
    private View rightContainer;
    private View centerContainer;

    public LiveShowCommendLayout(Context context) {
        this(context, null);
    }

    public LiveShowCommendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowCommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LiveDataManager getLiveDataManager() {
        return LiveDataManager.getInstance();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftContainer = findViewById(R.id.rl_show_recommend_left);
        centerContainer = findViewById(R.id.rl_show_recommend_center);
        rightContainer = findViewById(R.id.rl_show_recommend_right);
        leftAvatar = (ImageView) findViewById(R.id.civ_show_recommend_left);
        centerAvatar = (ImageView) findViewById(R.id.civ_show_recommend_center);
        rightAvatar = (ImageView) findViewById(R.id.civ_show_recommend_right);
        leftName = (TextView) findViewById(R.id.tv_show_recommend_left);
        centerName = (TextView) findViewById(R.id.tv_show_recommend_center);
        rightName = (TextView) findViewById(R.id.tv_show_recommend_right);
        nextShowTime = (TextView) findViewById(R.id.tv_show_next_show_time);
        // Only the avatars are clickable; names and containers are not wired to onClick.
        leftAvatar.setOnClickListener(this);
        centerAvatar.setOnClickListener(this);
        rightAvatar.setOnClickListener(this);
    }

    public void setNextShowTime(String time) {
        nextShowTime.setText(time);
    }

    /**
     * Current recommendations, either copied in by setRecommendAnchor or taken from the server
     * response.
     */
    private List<RandomAnchorBean> anchors;

    /**
     * Fills slot i from anchors.get(i) for each of the first three entries and makes its container
     * visible; slots past the list size keep whatever visibility they had, and entries past the
     * third are ignored.
     */
    private void updateRecommendViews() {
        // 推荐主播不为空显示推荐改为推荐主播信息
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (anchors != null && anchors.size() > 0) {
            if (anchors.size() > 0) {
                leftContainer.setVisibility(VISIBLE);
                ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header)
                        .displayWithDefaults(anchors.get(0).getPic(), leftAvatar);
                leftName.setText(anchors.get(0).getName() + "");
                // The level icon goes into a shared builder, which each later slot clears first so
                // every level view gets only its own badge.
                UserBadgeBuilder.getInstance().appendLevelIcon(builder, anchors.get(0).getLv(), 0);
                TextView levelView = (TextView) findViewById(R.id.icon_left_level);
                levelView.setText(builder);
            }
            if (anchors.size() > 1) {
                centerContainer.setVisibility(VISIBLE);
                ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header)
                        .displayWithDefaults(anchors.get(1).getPic(), centerAvatar);
                centerName.setText(anchors.get(1).getName() + "");
                builder.clear();
                UserBadgeBuilder.getInstance().appendLevelIcon(builder, anchors.get(1).getLv(), 0);
                TextView levelView = (TextView) findViewById(R.id.icon_center_level);
                levelView.setText(builder);
            }
            if (anchors.size() > 2) {
                rightContainer.setVisibility(VISIBLE);
                ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header)
                        .displayWithDefaults(anchors.get(2).getPic(), rightAvatar);
                rightName.setText(anchors.get(2).getName() + "");
                builder.clear();
                UserBadgeBuilder.getInstance().appendLevelIcon(builder, anchors.get(2).getLv(), 0);
                TextView levelView = (TextView) findViewById(R.id.icon_right_level);
                levelView.setText(builder);
            }
        }
    }

    public void setRecommendAnchor(List<RandomAnchorBean> anchors) {
        if (anchors == null || anchors.isEmpty()) {
            getRecommendAnchor(); // 直播间推荐为空时去请求一次
            return;
        }

        if (this.anchors == null) {
            this.anchors = new ArrayList<>();
        }
        this.anchors.clear();
        // The elements are copied into a list this view owns, so later changes to the caller's
        // list do not alter what is shown or clicked.
        this.anchors.addAll(anchors);

        updateRecommendViews();

    }

    public void getRecommendAnchor() {

        // The request is skipped while anchors are already held, so repeated calls do not refetch.
        if (anchors == null || anchors.isEmpty()) {
            TreeMap<String, String> map = new TreeMap<>();
            // Asks for three anchors, one per slot.
            map.put("amount", "3");
            LiveApi.getRecommendAnchors(map, new ResponseCallback<RecommendAnchorMessageBean>() {
                @Override
                public void onSuccess(RecommendAnchorMessageBean response) throws Exception {
                    applyAnchors(response);
                }

                public void applyAnchors(RecommendAnchorMessageBean response) {

                    // The response's list becomes the held list, and the slots are redrawn from
                    // it.
                    anchors = response.getAnchors();

                    updateRecommendViews();
                }
            });
        }
    }




    @Override
    public void onClick(View v) {
        String roomId = null;
        switch (v.getId()) {
            case R.id.civ_show_recommend_left:
                // Each avatar acts only when the list has an entry at its index; otherwise the
                // click returns before reporting the switch statistic.
                if(anchors!=null&&anchors.size()>=1){
                    roomId = anchors.get(0).getRid();
                    LiveStatisticManager.getInstance().reportSwitch();
                    Logger.debug("TAG","roomId : " + roomId);
                }else{
                    return;//不往下执行
                }
                break;
            case R.id.civ_show_recommend_center:
                if(anchors!=null&&anchors.size()>=2){
                    roomId = anchors.get(1).getRid();
                    LiveStatisticManager.getInstance().reportSwitch();
                }else{
                    return;
                }
                break;
            case R.id.civ_show_recommend_right:
                if(anchors!=null&&anchors.size()>=3){
                    roomId = anchors.get(2).getRid();
                    LiveStatisticManager.getInstance().reportSwitch();
                }else{
                    return;
                }
                break;
            default:
                break;
        }

        // No switch is dispatched for an empty room id or while LiveDataManager reports the room
        // muted; otherwise enter_other_show carries the chosen room id.
        if (!TextUtils.isEmpty(roomId)) {
            if (getLiveDataManager().isRoomMuted()) {
                return;
            }
            EventCenter.getInstance().dispatchGlobal("enter_other_show", roomId);
        }

    }

}
