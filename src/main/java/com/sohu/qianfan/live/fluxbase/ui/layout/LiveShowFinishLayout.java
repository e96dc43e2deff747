/*
 * Fills the end-of-live screen: a title, an optional next-show time, and two ViewStub sections, a
 * short-video list and a recommended-anchor list, that take turns being visible.
 * showShortVideoLayout hides both sections, inflates the short-video stub on first use, and then
 * calls refresh; the listener callbacks then set the title and choose which section is shown.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RandomAnchorBean;

import java.util.List;

/**
 * 直播结束布局
 */
public class LiveShowFinishLayout extends LinearLayout {
    /**
     * Bound in onFinishInflate, which setNextShowTime depends on.
     */
    public TextView titleText, nextShowTimeText;
    public LiveShowCommendLayout recommendLayout;
    public LiveShowShortVideoLayout shortVideoLayout;

    public LiveShowFinishLayout(Context context) {
        this(context, null);
    }

    public LiveShowFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.layout_title_tv);
        nextShowTimeText = (TextView) findViewById(R.id.tv_show_next_show_time);
    }

    public void setNextShowTime(Spanned time) {
        // A null or empty time hides the row, but the text is still set.
        nextShowTimeText.setVisibility(TextUtils.isEmpty(time) ? GONE : VISIBLE);
        nextShowTimeText.setText(time);
    }

    public void showShortVideoLayout() {
        findViewById(R.id.v_show_line).setVisibility(VISIBLE);
        // Both sections are hidden before refresh so old content is not shown while the listener
        // decides.
        if (recommendLayout != null) {
            recommendLayout.setVisibility(GONE);
        }
        if (shortVideoLayout != null) {
            shortVideoLayout.setVisibility(GONE);
        }
        // A ViewStub inflates only once, so the field keeps the result and later calls only
        // refresh it.
        if (shortVideoLayout == null) {
            shortVideoLayout = (LiveShowShortVideoLayout) ((ViewStub) findViewById(R.id.show_radio_layout)).inflate();
            shortVideoLayout.setOnLiveShowRecordListener(new LiveShowShortVideoLayout.LiveShowRecordListener() {
                @Override
                public void onRecordReset() {
                    // On reset the short-video section is shown.
                    titleText.setText("主播已下播，看看我的小视频");
                    shortVideoLayout.setVisibility(VISIBLE);
                }

                @Override
                public void onRecordAnchors(List<RandomAnchorBean> randomAnchorBeans) {
                    // On an anchor list the short videos are hidden; the recommend stub is
                    // inflated on the first non-empty list, and a null or empty list leaves both
                    // sections hidden with only the title changed.
                    titleText.setText("当前热门主播");
                    shortVideoLayout.setVisibility(GONE);
                    if (randomAnchorBeans != null && !randomAnchorBeans.isEmpty()) {
                        if (recommendLayout == null) {
                            recommendLayout = (LiveShowCommendLayout) ((ViewStub) findViewById(R.id.vs_show_recommend_layout)).inflate();
                        }
                        recommendLayout.setRecommendAnchor(randomAnchorBeans);
                        recommendLayout.setVisibility(VISIBLE);
                    }
                }
            });
        }

        // Runs on every call, so each call reloads the content through the listener.
        shortVideoLayout.refresh();
    }
}
