/*
 * Live-room slot that, once inflated from XML, asks for recommended anchors for the current room.
 * If any come back, it inflates a recommendation entry whose tap opens
 * LiveShowFieldRecommendDialog. If the list is empty or the request fails, it inflates the
 * activity-info layout instead. The dialog is built once with the anchors list and then reused.
 * trySendJs passes a script on to actInfoImage's bridge when both exist.
 */
package com.sohu.qianfan.live.module.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.FieldBean;
import com.sohu.qianfan.bean.FieldRecommendBean;
import com.sohu.qianfan.live.ui.views.LiveActInfoImageView;

import app.live2.RoomInfoManager;
import app.net.ResponseCallback;
import app.util2.QianfanApi;

import java.util.List;

public class LiveShowFieldRecommendLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Null until a non-empty response arrives; taps on the entry do nothing while it is null.
     */
    public List<FieldRecommendBean> anchors;
    public LiveShowFieldRecommendDialog recommendDialog;
    public Context context;
    public LiveActInfoImageView actInfoImage;


    public LiveShowFieldRecommendLayout(Context context) {
        this(context, null);
    }

    public LiveShowFieldRecommendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowFieldRecommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void reset() {
    }

    public void hide() {
        // INVISIBLE keeps the space the layout takes, unlike GONE.
        setVisibility(INVISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Hands a page script to the activity info's web page, when one is shown.
     */
    public void trySendJs(String js) {
        if (actInfoImage != null && actInfoImage.jsBridge != null) {
            actInfoImage.jsBridge.executeScript(js);
        }
    }

    public final void inflateRecommendView() {
        // The entry layout is attached as a child of this frame, and its icon becomes the only
        // view onClick responds to.
        inflate(context, R.layout.layout_live_field_recommend, this);
        findViewById(R.id.iv_live_show_field_recommend).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_live_show_field_recommend) {
            if (anchors == null) {
                return;
            }
            // Created on the first tap only; later taps show the same dialog instance.
            if (recommendDialog == null) {
                recommendDialog = new LiveShowFieldRecommendDialog(context, anchors);
            }
            recommendDialog.show();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The frame itself is also registered, but onClick ignores every id except the
        // recommendation icon.
        setOnClickListener(this);
        getFieldRecommendAnchor();
    }


    /**
     * 获取推荐列表数据
     */
    void getFieldRecommendAnchor() {
        QianfanApi.fetchStarRecommend(RoomInfoManager.getInstance().getRoomId2(), new ResponseCallback<FieldBean>() {
            @Override
            public void onSuccess(@NonNull FieldBean fieldBean) {
                // A null or empty anchor list falls back to the activity info, just as a failed
                // request does.
                if (fieldBean.getAnchors() == null || fieldBean.getAnchors().size() <= 0) {
                    // 推荐栏没有数据  显示活动信息
                    inflateActInfoView();
                    return;
                } else {
                    // 显示推荐
                    inflateRecommendView();
                    // The entry is inflated before anchors is set, so a tap cannot open the dialog
                    // until this assignment has run.
                    anchors = fieldBean.getAnchors();
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // 请求失败 显示活动信息
                inflateActInfoView();
            }
        });
    }


    public final void inflateActInfoView() {
        inflate(context, R.layout.layout_live_act_info, this);
    }
}
