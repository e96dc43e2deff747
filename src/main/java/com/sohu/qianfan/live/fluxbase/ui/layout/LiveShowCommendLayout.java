/*
 * Shows up to two recommended anchors, left and right, each with an avatar and a name, and opens
 * the matching anchor's room when its avatar is tapped. onFinishInflate looks up the views,
 * setRecommendAnchor copies the data in and binds it, and onClick reads the room id from the same
 * stored list.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ConfigHolder;
import app.live.control.LiveStatisticManager;
import app.live2.RoomLauncher;
import app.log.qf.Logger;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RandomAnchorBean;

import java.util.ArrayList;
import java.util.List;

// 直播间推荐展示的View
public class LiveShowCommendLayout extends LinearLayout implements View.OnClickListener {

    public List<RandomAnchorBean> recommendAnchors;
    public ImageView leftAvatar, rightAvatar;
    public TextView leftName, rightName;
    public View leftContainer, rightContainer;

    public LiveShowCommendLayout(Context context) {
        this(context, null);
    }

    public LiveShowCommendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowCommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        leftContainer = findViewById(R.id.rl_show_recommend_left);
        rightContainer = findViewById(R.id.rl_show_recommend_right);
        leftAvatar = findViewById(R.id.civ_show_recommend_left);
        rightAvatar = findViewById(R.id.civ_show_recommend_right);
        leftName = findViewById(R.id.tv_show_recommend_left);
        rightName = findViewById(R.id.tv_show_recommend_right);

        leftAvatar.setOnClickListener(this);
        rightAvatar.setOnClickListener(this);
    }

    /**
     * Null or empty input is ignored, so the previously shown anchors stay on screen; otherwise
     * the list is copied into this view's own list before binding.
     */
    public void setRecommendAnchor(List<RandomAnchorBean> anchors) {
        if (anchors == null || anchors.isEmpty()) {
            return;
        }
        if (recommendAnchors == null) {
            recommendAnchors = new ArrayList<>();
        }
        recommendAnchors.clear();
        recommendAnchors.addAll(anchors);
        bindRecommendViews();
    }

    /**
     * Only the first two entries are used, and each container is only ever made visible, so a
     * later list with a single anchor still shows the old right-hand entry.
     */
    public final void bindRecommendViews() {
        if (recommendAnchors == null) {
            return;
        }

        if (recommendAnchors.size() > 0) {
            leftContainer.setVisibility(VISIBLE);
            ConfigHolder.getFreshConfig().displayWithDefaults(recommendAnchors.get(0).getPic51(), leftAvatar);
            leftName.setText(recommendAnchors.get(0).getName());
        }

        if (recommendAnchors.size() > 1) {
            rightContainer.setVisibility(VISIBLE);
            ConfigHolder.getFreshConfig().displayWithDefaults(recommendAnchors.get(1).getPic51(), rightAvatar);
            rightName.setText(recommendAnchors.get(1).getName());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        String roomId = null;
        if (id == R.id.civ_show_recommend_left) {
            if (null != recommendAnchors && recommendAnchors.size() >= 1) {
                roomId = recommendAnchors.get(0).getRid();
                Logger.debug("TAG", "roomId : " + roomId);
            } else {
                return;
            }
        } else if (id == R.id.civ_show_recommend_right) {
            if (null != recommendAnchors && recommendAnchors.size() >= 2) {
                roomId = recommendAnchors.get(1).getRid();
            } else {
                return;
            }
        }

        if (!TextUtils.isEmpty(roomId)) {
            RoomLauncher.launchDefault(roomId, getContext());
            LiveStatisticManager.getInstance().reportCount(
                    111120, 111);
        }
    }
}
