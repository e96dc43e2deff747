/*
 * Shows the screen a viewer sees after a broadcast ends: a title line, a next-show time, and
 * either a list of recommended anchors or the anchor's short videos. Each panel is inflated from
 * its ViewStub the first time it is needed. showRecommend inflates the recommendation list and
 * asks it to load anchors itself. showShortVideo inflates the short-video panel and attaches a
 * listener: loaded anchors switch the screen to the recommendation list, and a reset switches it
 * back to the videos. The title changes on each switch, so onFinishInflate must run before either
 * show method.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RandomAnchorBean;
import app.live.controller.LiveDataManager;

import java.util.List;

public class LiveShowFinishLayout extends LinearLayout {
    /**
     * Both panels stay null until their stub is inflated; a ViewStub can be inflated only once, so
     * every path checks for null before inflating.
     */
    private LiveShowCommendLayout recommendLayout;
    private LiveShowShortVideoLayout shortVideoLayout;
    private TextView nextShowTimeText;
    private TextView titleText;

    public LiveShowFinishLayout(Context context) {
        this(context, null);
    }

    public LiveShowFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    public LiveDataManager getLiveDataManager() {
        return LiveDataManager.getInstance();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = findViewById(R.id.layout_title_tv);
        nextShowTimeText = findViewById(R.id.tv_show_next_show_time);
    }


    public void getRecommendAnchor() {

    }

    /**
     * 显示主播推荐
     */
    public void showRecommend() {
        if (shortVideoLayout != null) {
            shortVideoLayout.setVisibility(GONE);
        }
        // The title is set and anchors are requested only on the first call; later calls just make
        // the existing list visible again.
        if (recommendLayout == null) {
            titleText.setText("主播已下播，为你推荐");
            ViewStub stub = findViewById(R.id.vs_show_recommend_layout);
            recommendLayout = (LiveShowCommendLayout) stub.inflate();
            recommendLayout.getRecommendAnchor();
        }
        recommendLayout.setVisibility(VISIBLE);
    }


    /**
     * 显示短视频
     */
    public void showShortVideo() {
        findViewById(R.id.v_show_line).setVisibility(VISIBLE);
        if (recommendLayout != null) {
            recommendLayout.setVisibility(GONE);
        }
        // An existing panel is hidden here and is shown again only through the listener's onReset
        // callback.
        if (shortVideoLayout != null) {
            shortVideoLayout.setVisibility(GONE);
        }
        if (shortVideoLayout == null) {
            ViewStub stub = findViewById(R.id.show_radio_layout);
            shortVideoLayout = (LiveShowShortVideoLayout) stub.inflate();
            shortVideoLayout.setOnLiveShowRecordListener(new LiveShowShortVideoLayout.LiveShowRecordListener() {
                @Override
                public void onAnchorsLoaded(List<RandomAnchorBean> anchors) {
                    // The recommendation list may not exist yet if showRecommend never ran; here
                    // it is filled with the anchors passed in rather than asked to load them.
                    if (recommendLayout == null) {
                        ViewStub stub = findViewById(R.id.vs_show_recommend_layout);
                        recommendLayout = (LiveShowCommendLayout) stub.inflate();
                    }
                    titleText.setText("主播已下播，为你推荐");
                    recommendLayout.setRecommendAnchor(anchors);
                    recommendLayout.setVisibility(VISIBLE);
                    shortVideoLayout.setVisibility(GONE);
                }

                @Override
                public void onReset() {
                    titleText.setText("主播已下播，看看我的小视频");
                    shortVideoLayout.setVisibility(VISIBLE);
                }
            });
        }
        // Runs on every call, including the first, after the listener is attached, so callbacks
        // caused by this refresh reach the code above.
        shortVideoLayout.refresh();
    }

    /**
     * Overloads for styled and plain hint text; both need onFinishInflate to have found the text
     * view first.
     */
    public void setNextShowTime(Spanned nextShowTime) {
        nextShowTimeText.setText(nextShowTime);
    }

    public void setNextShowTime(String nextShowTime) {
        nextShowTimeText.setText(nextShowTime);
    }
}
