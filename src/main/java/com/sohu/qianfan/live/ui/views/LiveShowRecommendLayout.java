/*
 * A LinearLayout that shows up to three recommended anchors, each with an avatar, name and level
 * icon, plus a line of next-show text, and turns a tap on an avatar into entering that anchor's
 * room. After inflation it finds its child views, listens for clicks on the three avatars and at
 * once asks for three anchors, passing itself to the request's callback. bindAnchors fills the
 * slots from the anchors list in index order, and onClick reads the same list by index, so both
 * treat a missing or short list as nothing to show or open.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RandomAnchorBean;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.ImageLoaderHelper;
import com.sohu.qianfan.utils.MedalDrawableFactory;
import com.sohu.qianfan.view.QfSvgImageView;
import app.live.controller.EventCenter;
import app.live.controller.LiveDataManager;
import app.live.controller.LiveShowStatistics;

import java.util.List;
import java.util.TreeMap;

public class LiveShowRecommendLayout extends LinearLayout implements View.OnClickListener {

    private QfSvgImageView leftAvatar, centerAvatar, rightAvatar;
    private View leftContainer, centerContainer, rightContainer;
    private TextView leftName, centerName, rightName;
    private TextView nextShowTimeText;
    /**
     * Backs the slots by index: 0 is left, 1 center, 2 right. It is package-visible, and null
     * until assigned.
     */
    List<RandomAnchorBean> anchors;

    public LiveShowRecommendLayout(Context context) {
        this(context, null);
    }

    public LiveShowRecommendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowRecommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LiveDataManager getLiveDataManager() {
        return LiveDataManager.getInstance();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation has finished, so the lookups and the first request
        // happen here rather than in a constructor.
        leftContainer = findViewById(R.id.rl_show_recommend_left);
        centerContainer = findViewById(R.id.rl_show_recommend_center);
        rightContainer = findViewById(R.id.rl_show_recommend_right);

        leftAvatar = (QfSvgImageView) findViewById(R.id.civ_show_recommend_left);
        centerAvatar = (QfSvgImageView) findViewById(R.id.civ_show_recommend_center);
        rightAvatar = (QfSvgImageView) findViewById(R.id.civ_show_recommend_right);

        leftName = (TextView) findViewById(R.id.tv_show_recommend_left);
        centerName = (TextView) findViewById(R.id.tv_show_recommend_center);
        rightName = (TextView) findViewById(R.id.tv_show_recommend_right);
        nextShowTimeText = (TextView) findViewById(R.id.tv_show_next_show_time);

        // Only the avatars take clicks, not the containers or the name texts, and onClick switches
        // on these avatar ids.
        leftAvatar.setOnClickListener(this);
        centerAvatar.setOnClickListener(this);
        rightAvatar.setOnClickListener(this);


        // Each inflation sends its own request.
        getRecommendAnchor();
    }

    public void setNextShowTime(String content) {
        nextShowTimeText.setText(content);
    }

    final void bindAnchors() {
        // One builder is reused for all three level icons and cleared before the center and right
        // slots, so an icon never carries over. With two anchors, only the left and center
        // containers are made visible, and the right one keeps the visibility the layout gave it.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (anchors != null && anchors.size() > 0) {
            if (anchors.size() > 0) {
                leftContainer.setVisibility(VISIBLE);
                ImageLoaderHelper.getInstance().displayImage2(ImageLoaderHelper.resolveUrl(anchors.get(0).getPic()), leftAvatar);
                // Concatenating with an empty string makes a null name show as the text "null"
                // instead of throwing.
                leftName.setText("" + anchors.get(0).getName());
                MedalDrawableFactory.getInstance().appendLevelIconIfAbove(builder, anchors.get(0).getLv(), 0);
                ((TextView) findViewById(R.id.icon_left_level)).setText(builder);
            }

            if (anchors.size() > 1) {
                centerContainer.setVisibility(VISIBLE);
                ImageLoaderHelper.getInstance().displayImage2(ImageLoaderHelper.resolveUrl(anchors.get(1).getPic()), centerAvatar);
                centerName.setText("" + anchors.get(1).getName());
                builder.clear();
                MedalDrawableFactory.getInstance().appendLevelIconIfAbove(builder, anchors.get(1).getLv(), 0);
                ((TextView) findViewById(R.id.icon_center_level)).setText(builder);
            }

            if (anchors.size() > 2) {
                rightContainer.setVisibility(VISIBLE);
                ImageLoaderHelper.getInstance().displayImage2(ImageLoaderHelper.resolveUrl(anchors.get(2).getPic()), rightAvatar);
                rightName.setText("" + anchors.get(2).getName());
                builder.clear();
                MedalDrawableFactory.getInstance().appendLevelIconIfAbove(builder, anchors.get(2).getLv(), 0);
                ((TextView) findViewById(R.id.icon_right_level)).setText(builder);
            }

        }
    }

    public void getRecommendAnchor() {
        TreeMap<String, String> param = new TreeMap<>();
        // Asks for three anchors, one for each slot, and the TreeMap keeps parameters sorted by
        // key.
        param.put("amount", "3");
        ApiRequests.getRecommendAnchors(param, new RecommendAnchorCallback(this));
    }

    @Override
    public void onClick(View v) {
        // Stays null for any other view id, so no event is sent.
        String roomId = null;
        switch (v.getId()) {
            case R.id.civ_show_recommend_left:
                // Each size check covers a tap that comes before the list arrives or after fewer
                // anchors came back than there are slots.
                if (anchors == null || anchors.size() < 1) {
                    return;
                }
                roomId = anchors.get(0).getRid();
                LiveShowStatistics.getInstance().statRecommend();
                // Only the left slot logs the room id.
                AppLogger.i("TAG", "roomId : " + roomId);
                break;
            case R.id.civ_show_recommend_center:
                if (anchors == null || anchors.size() < 2) {
                    return;
                }
                roomId = anchors.get(1).getRid();
                LiveShowStatistics.getInstance().statRecommend();
                break;
            case R.id.civ_show_recommend_right:
                if (anchors == null || anchors.size() < 3) {
                    return;
                }
                roomId = anchors.get(2).getRid();
                // No break is needed here because this is the last case.
                LiveShowStatistics.getInstance().statRecommend();
        }
        // An empty or null room id suppresses the event, even though the recommendation statistic
        // has already been recorded.
        if (!TextUtils.isEmpty(roomId)) {
            // Room entry goes through a global event named "enter_other_show", with the room id as
            // its payload.
            EventCenter.getInstance().dispatchGlobal("enter_other_show", roomId);
        }
    }
}
