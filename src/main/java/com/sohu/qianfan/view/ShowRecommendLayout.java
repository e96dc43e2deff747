/*
 * Shows up to three recommended anchors, each with an avatar, a name and a level icon, plus a text
 * line for the next show time. As soon as the layout is inflated, it asks LiveApi for three
 * anchors. The success callback stores the list in anchors, and renderAnchors fills the slots by
 * index 0, 1 and 2. Tapping an avatar reads the same list at the matching index, opens that
 * anchor's room through RoomLauncher and reports a recommend stat built from the current room's
 * anchor data. Each successful fetch replaces the list, so clicks use the latest result.
 */
package com.sohu.qianfan.view;

import app.image.ConfigHolder;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.runtime.StatsParams;
import app.stat.StatReporter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RandomAnchorBean;
import com.sohu.qianfan.ui.activity.ShowActivity;
import com.sohu.qianfan.utils.LiveApi;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.MedalDrawableFactory;
import app.log.qf.Logger;
import app.live2.RoomLauncher;

import java.util.List;
import java.util.TreeMap;

/**
 * desc：随机推荐三个主播
 */
public class ShowRecommendLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Hosting show screen, used to launch the next room and to read the current anchor's data for
     * stats.
     */
    private ShowActivity activity;

    /**
     * Slot containers for the three anchors; renderAnchors makes each one visible once its index
     * has data.
     */
    private View itemLeft, itemCenter, itemRight;

    /**
     * Only these avatars get click listeners; the name and level texts are not wired to onClick.
     */
    private QfSvgImageView avatarLeft, avatarCenter, avatarRight;

    private TextView nameLeft, nameCenter, nameRight, nextShowTime;

    /**
     * Result of the last successful fetch, null until the first response; both renderAnchors and
     * onClick read it.
     */
    List<RandomAnchorBean> anchors;

    public ShowRecommendLayout(Context context) {
        this(context, null);
    }

    public ShowRecommendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowRecommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be a ShowActivity; otherwise this cast fails at construction.
        this.activity = (ShowActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemLeft = findViewById(R.id.rl_show_recommend_left);
        itemCenter = findViewById(R.id.rl_show_recommend_center);
        itemRight = findViewById(R.id.rl_show_recommend_right);

        avatarLeft = (QfSvgImageView) findViewById(R.id.civ_show_recommend_left);
        avatarCenter = (QfSvgImageView) findViewById(R.id.civ_show_recommend_center);
        avatarRight = (QfSvgImageView) findViewById(R.id.civ_show_recommend_right);

        nameLeft = (TextView) findViewById(R.id.tv_show_recommend_left);
        nameCenter = (TextView) findViewById(R.id.tv_show_recommend_center);
        nameRight = (TextView) findViewById(R.id.tv_show_recommend_right);

        nextShowTime = (TextView) findViewById(R.id.tv_show_next_show_time);

        avatarLeft.setOnClickListener(this);
        avatarCenter.setOnClickListener(this);
        avatarRight.setOnClickListener(this);

        // The fetch starts only after every view it renders into has been looked up, so the
        // callback finds them assigned.
        getRecommendAnchor();
    }

    /**
     * 设置下次作秀时间
     * @param nextShowTime
     */
    public void setNextShowTime(String nextShowTime) {
        this.nextShowTime.setText(nextShowTime);
    }

    /**
     * 随机获取主播中取三个主播进行展示
     */
    final void renderAnchors() {
        // One builder is reused for all three level icons and cleared before each later slot, so a
        // slot does not also show the previous anchor's icon.
        SpannableStringBuilder ss = new SpannableStringBuilder();
        // A null or empty list returns early and leaves every slot as it was.
        if (anchors == null || anchors.size() <= 0){
            return;
        }
        if (anchors.size() > 0) {
            itemLeft.setVisibility(VISIBLE);
            ConfigHolder.getFreshConfig()
                    .displayWithDefaults(anchors.get(0).getPic(), avatarLeft);
            // String concatenation turns the name into text even if getName returns null.
            nameLeft.setText("" + anchors.get(0).getName());
            // With 0 as the last argument, the level icon goes into the shared builder, which is
            // then set on the level text next to this avatar.
            MedalDrawableFactory.getInstance().appendLevelIconIfAbove(ss, anchors.get(0).getLv(), 0);
            ((TextView)findViewById(R.id.icon_left_level)).setText(ss);
        }

        // With only two anchors, just the left and centre slots are filled, and the right slot's
        // views are left untouched.
        if (anchors.size() > 1) {
            itemCenter.setVisibility(VISIBLE);
            ConfigHolder.getFreshConfig()
                    .displayWithDefaults(anchors.get(1).getPic(),avatarCenter);
            nameCenter.setText("" + anchors.get(1).getName());
            ss.clear();
            MedalDrawableFactory.getInstance().appendLevelIconIfAbove(ss, anchors.get(1).getLv(), 0);
            ((TextView)findViewById(R.id.icon_center_level)).setText(ss);
        }
        if (anchors.size() > 2) {
            itemRight.setVisibility(VISIBLE);
            ConfigHolder.getFreshConfig()
                    .displayWithDefaults(anchors.get(2).getPic(),avatarRight);
            nameRight.setText("" + anchors.get(2).getName());
            ss.clear();
            MedalDrawableFactory.getInstance().appendLevelIconIfAbove(ss, anchors.get(2).getLv(), 0);
            ((TextView)findViewById(R.id.icon_right_level)).setText(ss);
        }
    }

    /**
     * 随机获取主播列表
     */
    public void getRecommendAnchor() {
        TreeMap<String, String> task = new TreeMap<String, String>();
        // Asks for three anchors, one for each slot.
        task.put("amount", "3");
        // Only onSuccess is overridden here, so only a successful response updates anchors and the
        // slots.
        LiveApi.getRecommendAnchors(task, new ResponseCallback<List<RandomAnchorBean>>() {
            @Override
            public void onSuccess(@NonNull List<RandomAnchorBean> randomAnchorBeen) {
                // The new list replaces the old one before rendering, so later clicks refer to the
                // anchors now on screen.
                anchors = randomAnchorBeen;
                renderAnchors();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.civ_show_recommend_left:
                // The size check stops a tap on a slot without data from indexing past the list.
                // With two anchors, for example, a tap on the right avatar does nothing.
                if (anchors != null && anchors.size() >= 1) {
                    String rid = anchors.get(0).getRid();
                    String name = anchors.get(0).getName();
                    Logger.log("TAG", "roomId : " + rid);
                    // An empty room id skips both the launch and the stat.
                    if (!TextUtils.isEmpty(rid)) {
                        RoomLauncher.launchWithFinish(rid, activity, true);
                        // The stat records the current room's anchor id, level and push mode
                        // together with the target room id, not the clicked anchor's own data.
                        StatReporter.reportStat("room|recommend", StatsParams.getInstance()
                                .withParam("anchorId", activity.liveDataManager.getAnchorUid())
                                .withParam("aRank", activity.liveDataManager.getAnchorLevel() + "")
                                .withParam("pushType", activity.liveDataManager.getPushMode() + "")
                                .withParam("roomId", rid));
                    }
                }
                break;
            case R.id.civ_show_recommend_center:
                // Same flow as the left avatar, for index 1; it needs at least two anchors.
                if (anchors != null && anchors.size() >= 2) {
                    String rid = anchors.get(1).getRid();
                    String name = anchors.get(1).getName();
                    if (!TextUtils.isEmpty(rid)) {
                        RoomLauncher.launchWithFinish(rid, activity, true);
                        StatReporter.reportStat("room|recommend", StatsParams.getInstance()
                                .withParam("anchorId", activity.liveDataManager.getAnchorUid())
                                .withParam("aRank", activity.liveDataManager.getAnchorLevel() + "")
                                .withParam("pushType", activity.liveDataManager.getPushMode() + "")
                                .withParam("roomId", rid));
                    }
                }
                break;
            case R.id.civ_show_recommend_right:
                // Same flow for index 2; it needs all three anchors.
                if (anchors != null && anchors.size() >= 3) {
                    String rid = anchors.get(2).getRid();
                    String name = anchors.get(2).getName();
                    if (!TextUtils.isEmpty(rid)) {
                        RoomLauncher.launchWithFinish(rid, activity, true);
                        StatReporter.reportStat("room|recommend", StatsParams.getInstance()
                                .withParam("anchorId", activity.liveDataManager.getAnchorUid())
                                .withParam("aRank", activity.liveDataManager.getAnchorLevel() + "")
                                .withParam("pushType", activity.liveDataManager.getPushMode() + "")
                                .withParam("roomId", rid));
                    }
                }
                break;
        }
    }
}
