/*
 * Shows the ranking page header, with a banner image and recommendation text, and handles its back
 * and share buttons. onFinishInflate looks up the views. setData then stores the model, fills in
 * the banner and text, and enables the share button. onClick finishes the hosting Activity for
 * back. For share, it reports a stat event, opens a share dialog built from the model's share
 * fields and reports the result of the share.
 */
package com.sohu.qianfan.shortvideo.ranking;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.share.QFShareUtil;
import com.sohu.qianfan.base.util.share.ShareDialogCallbacks;
import com.sohu.qianfan.bean.VideoRankingModel;

import app.stat.StatReporter;
import image.ImageLoader;

/**
 * 短视频排行-头部布局
 */
@NBSInstrumented
public class VideoRankingHeaderLayout extends LinearLayout implements View.OnClickListener {
    private ImageView headerBg, headerShare, headerBack;
    private TextView headerText;

    /**
     * Set by setData and read by the share handler, which is attached only after this is set.
     */
    private VideoRankingModel data;

    public VideoRankingHeaderLayout(Context context) {
        super(context);
    }

    public VideoRankingHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRankingHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerBg = findViewById(R.id.ranking_header_bg);
        headerBack = findViewById(R.id.ranking_header_back);
        headerShare = findViewById(R.id.ranking_header_share);
        headerText = findViewById(R.id.ranking_header_text);
        // Only back is wired here; share waits for setData because its handler reads data.
        headerBack.setOnClickListener(this);
    }

    public void setData(VideoRankingModel data) {
        this.data = data;
        // data must be non-null here, because its fields are read directly.
        ImageLoader.getInstance().displayImage(this.data.banner, headerBg);
        headerText.setText(this.data.recommend);
        headerShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The tracing enter and exit calls bracket the whole handler, so the exit call at the end
        // has to be reached on every path.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // getContext() is cast to Activity for both buttons, so this layout must be inflated with
        // an Activity context.
        if (view.getId() == R.id.ranking_header_back) {
            ((Activity) getContext()).finish();
        } else if (view.getId() == R.id.ranking_header_share) {
            StatReporter.reportSvideo(102077);

            QFShareUtil.ShareConfig shareConfig = new QFShareUtil.ShareConfig();
            shareConfig.shareUrl = data.shareUrl;
            shareConfig.shareTitle = data.title;
            shareConfig.shareDes = data.recommend;
            shareConfig.imageUrl = data.shareCover;

            ShareDialogCallbacks.show(((Activity) getContext()).getFragmentManager(), shareConfig)
                    .setShareListener(new QFShareUtil.ShareCallback() {
                        @Override
                        public void onShare(int type, int state, String errorMsg) {
                            String statState = "0";
                            // State 200 reports "0" and any other state reports "1". Example:
                            // state 200 sends state "0", with way set to the share type.
                            if (state != 200) {
                                statState = "1";
                            }
                            StatReporter.reportSvideo(102078,
                                    StatReporter.ParamBuilder.obtain()
                                            .put("state", statState)
                                            .put("way", type)
                                            .toJsonAndRecycle());
                        }
                    });
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
