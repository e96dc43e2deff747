/*
 * Top bar of the link video screen, made of a title and a content frame that shows one of two
 * sub-layouts chosen by type. showLayout sets the title, creates the sub-layout on first use and
 * caches it by type, swaps it into the frame and passes it the data. The back icon mutes through
 * the LinkVideoManager singleton.
 */
package com.sohu.qianfan.live.module.linkvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;

import linkvideo.LinkVideoManager;

public class LinkVideoTopLayout extends RelativeLayout {

    public static final int TYPE_PREVIEW = 0;
    public static final int TYPE_CANCEL = 1;

    /**
     * Holds one instance per type. createLayout fills it and nothing clears it, so switching back
     * to a type reuses the same view.
     */
    public SparseArray<BaseLinkTopLayout> layoutCache = new SparseArray<>();

    public Context context;
    public FrameLayout contentFrame;
    public TextView titleText;


    public LinkVideoTopLayout(Context context) {
        this(context, null);
    }

    public LinkVideoTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkVideoTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_link_top, this);

        titleText = (TextView) findViewById(R.id.tv_top_title);

        rootView.findViewById(R.id.iv_back_press).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkVideoManager.getInstance().setMuted(true);
            }
        });
    }

    private void setTileText(String text) {
        titleText.setText(text);
    }

    private void setupTitle(int type) {
        // An unknown type leaves the current title unchanged.
        switch (type) {
            case TYPE_PREVIEW:
                setTileText("连麦预览");
                break;
            case TYPE_CANCEL:
                setTileText("申请连麦");
                break;
            default:
                break;
        }
    }

    /**
     * 使用指定Object作为数据源填充视图
     *
     * @param type 试图类型 关联 layout
     * @param data 用于填充视图的数据
     */
    public void showLayout(int type, Object data) {
        setupTitle(type);

        BaseLinkTopLayout targetLayout = layoutCache.get(type);
        if (null != targetLayout) {
            // 视图已经绑定 更新视图
            if (targetLayout == getContentView().getChildAt(0)) {
                targetLayout.bindData(data);
                return;
            }
        } else {
            targetLayout = createLayout(type);
        }

        // The frame holds one sub-layout at a time, so the previous one is detached before the
        // chosen one fills the frame.
        getContentView().removeAllViewsInLayout();
        getContentView().addView(targetLayout, ViewGroup
                .LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        targetLayout.bindData(data);
    }

    /**
     * create  specific layout
     */
    public final BaseLinkTopLayout createLayout(int type) {
        BaseLinkTopLayout result = null;
        switch (type) {
            case TYPE_PREVIEW:
                result = new LinkVideoPreviewLayout(context);
                break;
            case TYPE_CANCEL:
                result = new LinkVideoCancelLayout(context);
                break;
            default:
                // Any type other than TYPE_PREVIEW or TYPE_CANCEL throws, so showLayout fails
                // before the frame changes.
                throw new RuntimeException("DO NOT CREATE USELESS VIEW!");
        }
        layoutCache.put(type, result);
        return result;
    }

    private ViewGroup getContentView() {
        // Looked up once on first use and kept in contentFrame.
        if (contentFrame == null) {
            contentFrame = (FrameLayout) findViewById(R.id.fl_top_content);
        }
        return contentFrame;
    }
}
