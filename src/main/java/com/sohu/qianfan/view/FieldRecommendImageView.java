/*
 * An image button that requests field-recommended anchors for the current room as soon as it is
 * inflated and, when clicked, shows them in a FieldRecommendDialog. The room comes from the
 * LiveDataManager of the hosting ShowActivity or PhoneLiveActivity, and RecommendCallback handles
 * the request's result.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sohu.qianfan.bean.FieldRecommendBean;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.ui.activity.ShowActivity;
import com.sohu.qianfan.live.module.recommend.FieldRecommendDialog;
import com.sohu.qianfan.utils.ApiRequests;
import app.live.controller.LiveDataManager;
import java.util.List;

/**
 * 领域分类推荐
 */
public class FieldRecommendImageView extends ImageView implements View.OnClickListener {
    /**
     * Stays null until assigned; while it is null, clicks do nothing.
     */
    List<FieldRecommendBean> recommendList;

    private Context context;
    private FieldRecommendDialog fieldRecommendDialog;
    private LiveDataManager liveDataManager;

    public FieldRecommendImageView(Context context) {
        this(context, null);
    }

    public FieldRecommendImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FieldRecommendImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);

        // Any other context leaves liveDataManager null, and the request below then throws a
        // NullPointerException.
        if (context instanceof ShowActivity) {
            liveDataManager = ((ShowActivity) context).getLiveDataManager();
        } else if (context instanceof PhoneLiveActivity) {
            liveDataManager = ((PhoneLiveActivity) context).getRoomInfo();
        }

        getFieldRecommendAnchor();
    }

    @Override public void onClick(View v) {
        if (recommendList != null) {
            // The dialog is built once from the list present at the first click; assigning a new
            // list to recommendList later does not reach it.
            if (fieldRecommendDialog == null) {
                fieldRecommendDialog = new FieldRecommendDialog(context, recommendList);
            }
            fieldRecommendDialog.show();
        }
    }

    /**
     * 获取领域分类推荐主播
     */
    private void getFieldRecommendAnchor() {
        // Called from onFinishInflate, so the request is made once per inflated view.
        ApiRequests.getStarRecommend(liveDataManager.getRoomId(), new RecommendCallback(this));
    }
}
